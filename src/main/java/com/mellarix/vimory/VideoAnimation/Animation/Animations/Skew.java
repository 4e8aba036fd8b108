package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

/**
 * Skew transition scales both images around a shared pivot chosen by the sub category.
 * The lower image grows from its normal size to double size, while the upper image
 * grows from zero to full size on top of it.
 */

public class Skew extends BaseAnimation{
    private ImageView upperImageView;
    private ImageView lowerImageView;

    public Skew(AnimationLayerFrameLayout animationLayerFrameLayout, int width, int heigth) {
        super(animationLayerFrameLayout, width, heigth);

    }

    @Override
    public void setReset(Bitmap lowerBitmap, Bitmap upperBitmap, int index) {
        super.setReset(lowerBitmap, upperBitmap, index);

        lowerImageView = new ImageView(context);
        upperImageView = new ImageView(context);

        //add views to layout
        animationsContainer.addView(lowerImageView);
        // This is added after the lower view, so it draws on top.
        animationsContainer.addView(upperImageView);

        //put images on views
        lowerImageView.setImageBitmap(lowerBitmap);
        upperImageView.setImageBitmap(upperBitmap);
        performMixing(4);

    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(position);

        // The lower view grows to twice its size while the upper view grows from nothing to full
        // size. Both use one eased position.
        float initialScaleSkewLower = 1,finalScaleSkewLower = 2;
        float initialScaleSkewUpper = 0,finalScaleSkewUpper = 1;


        //pivot depends on the sub category; any other value scales from the top left corner
        float pivotX = 0;
        float pivotY = 0.8f;
        if (subCategory == 1) {
            pivotX = 0.2f;
            pivotY = 0.2f;
        } else if (subCategory == 2) {
            pivotX = 0.8f;
        } else if (subCategory == 3) {
            pivotX = 0.8f;
            pivotY = 0.2f;
        } else if (subCategory == 4) {
            pivotX = 0.2f;
        } else {
            pivotY = 0;
        }

        // Pivots are fractions of the container size, so 1080 by 1920 with sub category 2 gives
        // (864, 1536). Both views share the pivot, so the upper image grows out of the point the
        // lower one expands away from.
        lowerImageView.setPivotX(pivotX * containerWidth);
        lowerImageView.setPivotY(pivotY * containerHeight);
        lowerImageView.setScaleX(getValue(initialScaleSkewLower, finalScaleSkewLower, currentFramePosition));
        lowerImageView.setScaleY(getValue(initialScaleSkewLower, finalScaleSkewLower, currentFramePosition));

        upperImageView.setPivotX(pivotX * containerWidth);
        upperImageView.setPivotY(pivotY * containerHeight);
        upperImageView.setScaleX(getValue(initialScaleSkewUpper, finalScaleSkewUpper, currentFramePosition));
        upperImageView.setScaleY(getValue(initialScaleSkewUpper, finalScaleSkewUpper, currentFramePosition));

        super.perform(position);

    }
}
