/*
 * Crossfades by stacking the upper image's view over the lower one and raising its alpha from 0 to
 * 1 with accelerate-decelerate easing; setReset creates the two views and must run before perform.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Fade extends BaseAnimation {

    private ImageView lowerImageView;
    private ImageView upperImageView;

    public Fade(AnimationLayerFrameLayout animationsContainer, int animationType, int subAnimationType) {
        super(animationsContainer, animationType, subAnimationType);
    }

    @Override
    public void setReset(Bitmap lowerBitmap, Bitmap upperBitmap, int subAnimationType) {
        super.setReset(lowerBitmap, upperBitmap, subAnimationType);

        lowerImageView = new ImageView(context);
        upperImageView = new ImageView(context);
        animationsContainer.addView(lowerImageView);
        animationsContainer.addView(upperImageView);

        lowerImageView.setImageBitmap(lowerBitmap);
        upperImageView.setImageBitmap(upperBitmap);
    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);
        upperImageView.setAlpha(getValue(0, 1, currentFramePosition));
        // super.perform gets the raw position, not the eased one used for the alpha.
        super.perform(position);
    }
}
