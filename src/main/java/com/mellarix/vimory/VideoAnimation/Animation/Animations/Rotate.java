/*
 * Animates the upper ImageView over the lower one. setReset adds both views and sets the upper
 * view's start offset from subCategory. Each perform call then moves that view from half scale,
 * -90 degrees and the start offset to full scale, no rotation and position 0. All five properties
 * use one decelerated position, so they reach their end values together.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

/**
 * Rotate transition animates the upper image view: it scales up and rotates into place
 * from a start position chosen by the sub category.
 */

public class Rotate extends BaseAnimation {

    private ImageView upperImageView;
    private ImageView lowerImageView;

    /**
     * These are start values for the upper view; the end values return it to the container origin
     * at normal size and angle.
     */
    private float initialXRotate = 0, finalXRotate = 0;
    private float initialYRotate = 0, finalYRotate = 0;
    private float initialScaleRotate = 0.5f, finalScaleRotate = 1;
    private float initialRotationRotate = -90, finalRotationRotate = 0;


    public Rotate(AnimationLayerFrameLayout animationLayerFrameLayout, int width, int heigth) {
        super(animationLayerFrameLayout, width, heigth);

    }

    @Override
    public void setReset(Bitmap lowerBitmap, Bitmap upperBitmap, int index) {
        super.setReset(lowerBitmap, upperBitmap, index);

        lowerImageView = new ImageView(context);
        upperImageView = new ImageView(context);

        //add views to layout
        animationsContainer.addView(lowerImageView);
        animationsContainer.addView(upperImageView);

        //put images on views
        lowerImageView.setImageBitmap(lowerBitmap);
        upperImageView.setImageBitmap(upperBitmap);
        performMixing(4);

        //start position depends on the sub category; 0 keeps the default
        if (subCategory == 1) {
            // These start offsets place the view partly or fully outside the container; with a
            // 1000 px width, subCategory 1 starts at x = -750 and subCategory 2 at x = 1250.
            initialXRotate = -0.75f * containerWidth;
            initialYRotate = 0.5f * containerHeight;
        } else if (subCategory == 2) {
            initialXRotate = 1.25f * containerWidth;
            initialYRotate = 0;
        } else if (subCategory == 3) {
            initialXRotate = 0;
            initialYRotate = -0.75f * containerHeight;
        } else if (subCategory == 4) {
            initialXRotate = 0.5f * containerWidth;
            initialYRotate = 1.25f * containerHeight;
        }

    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(position);


        // Scale and rotation use the view's default pivot, its center, so it grows and turns in
        // place while setX and setY move it.
        upperImageView.setScaleX(getValue(initialScaleRotate, finalScaleRotate, currentFramePosition));
        upperImageView.setScaleY(getValue(initialScaleRotate, finalScaleRotate, currentFramePosition));
        upperImageView.setX(getValue(initialXRotate, finalXRotate, currentFramePosition));
        upperImageView.setY(getValue(initialYRotate, finalYRotate, currentFramePosition));
        upperImageView.setRotation(getValue(initialRotationRotate, finalRotationRotate, currentFramePosition));

        super.perform(position);

    }
}
