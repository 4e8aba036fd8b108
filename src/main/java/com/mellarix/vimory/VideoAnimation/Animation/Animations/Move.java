/*
 * Slides the incoming bitmap in from one edge while the outgoing bitmap moves half the container
 * the same way. The inherited subCategory chooses the direction. setReset stacks the two images
 * and calls performMixing with 4; perform then sets both positions on each frame before the
 * superclass runs.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Move extends BaseAnimation {

    private ImageView lowerImageView;
    private ImageView upperImageView;

    public Move(AnimationLayerFrameLayout parentView, int x, int y) {
        super(parentView, x, y);
    }

    @Override
    public void setReset(Bitmap bitmap1, Bitmap bitmap2, int duration) {
        super.setReset(bitmap1, bitmap2, duration);
        lowerImageView = new ImageView(context);
        upperImageView = new ImageView(context);

        animationsContainer.addView(lowerImageView);
        // The upper view is added second so it draws above the outgoing image as it enters.
        animationsContainer.addView(upperImageView);

        lowerImageView.setImageBitmap(bitmap1);
        upperImageView.setImageBitmap(bitmap2);

        performMixing(4);
    }

    @Override
    public void perform(float fraction) {
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(fraction);
        // Values 1 to 4 bring the incoming image in from the left, right, top or bottom. A value
        // of 0, or any other value, leaves both views where they are.
        if (subCategory != 0) {
            if (subCategory == 1) {
                // For subCategory 1 with a 1000-pixel container, the outgoing view moves from 0 to
                // 500 while the incoming view moves from -1000 to 0, both driven by the
                // decelerated position.
                lowerImageView.setX(getValue(0, containerWidth / 2, currentFramePosition));
                upperImageView.setX(getValue(-containerWidth, 0, currentFramePosition));
            } else if (subCategory == 2) {
                lowerImageView.setX(getValue(0, -containerWidth / 2, currentFramePosition));
                upperImageView.setX(getValue(containerWidth, 0, currentFramePosition));
            } else if (subCategory == 3) {
                lowerImageView.setY(getValue(0, containerHeight / 2, currentFramePosition));
                upperImageView.setY(getValue(-containerHeight, 0, currentFramePosition));
            } else if (subCategory == 4) {
                lowerImageView.setY(getValue(0, -containerHeight / 2, currentFramePosition));
                upperImageView.setY(getValue(containerHeight, 0, currentFramePosition));
            }
        }

        super.perform(fraction);
    }
}
