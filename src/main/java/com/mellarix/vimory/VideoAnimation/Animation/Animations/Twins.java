/*
 * Runs a transition that builds two masked copies of the front image. The copies slide diagonally
 * in from the top-left and bottom-right corners until they meet at the origin over the back image.
 * The mask bitmaps are decoded once in the constructor and reused by every setReset.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Twins extends BaseAnimation {

    private Bitmap maskTwinsBitmapUp, maskTwinsBitmapDown;
    private ImageView lowerImageView, maskImageView1, maskImageView2;

    public Twins(AnimationLayerFrameLayout container, int w, int h) {
        super(container, w, h);
        maskTwinsBitmapUp = bitmapOperation.getBitmapFromResource(R.drawable.mask_twins_up);
        maskTwinsBitmapDown = bitmapOperation.getBitmapFromResource(R.drawable.mask_twins_down);
    }

    @Override
    public void setReset(Bitmap backBitmap, Bitmap frontBitmap, int canvasColor) {
        super.setReset(backBitmap, frontBitmap, canvasColor);

        lowerImageView = new ImageView(context);
        correctingImageView = new ImageView(context);
        maskImageView1 = new ImageView(context);
        maskImageView2 = new ImageView(context);

        // Stacking order from the bottom: the back image, the hidden correcting view, then both
        // masked halves.
        animationsContainer.addView(lowerImageView);
        animationsContainer.addView(correctingImageView);
        correctingImageView.setVisibility(View.GONE);
        animationsContainer.addView(maskImageView1);
        animationsContainer.addView(maskImageView2);

        lowerImageView.setImageBitmap(backBitmap);
        correctingImageView.setImageBitmap(frontBitmap);

        maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(frontBitmap, maskTwinsBitmapUp));
        maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(frontBitmap, maskTwinsBitmapDown));
    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(position);


        // With decelerate easing, each half starts one full container size away and slows as it
        // reaches (0, 0).
        maskImageView1.setX(getValue(-containerWidth, 0, currentFramePosition));
        maskImageView1.setY(getValue(-containerHeight, 0, currentFramePosition));
        maskImageView2.setX(getValue(containerWidth, 0, currentFramePosition));
        maskImageView2.setY(getValue(containerHeight, 0, currentFramePosition));

        // The correction is given 0.70 and 0.30 here, whereas Slice and Wave pass 0 and 1.
        performCorrection(0.70f, 0.30f, position, "accdec");

        super.perform(position);
    }
}
