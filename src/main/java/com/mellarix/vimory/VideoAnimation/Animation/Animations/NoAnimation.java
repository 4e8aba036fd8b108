/*
 * Shows the incoming bitmap at once in a single view and leaves every frame to the superclass.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class NoAnimation extends BaseAnimation {

    /**
     * Public constant identifier for this transition, set to -5,000,000.
     */
    public static final int ID = - 5_000_000;
    private ImageView imageView;

    public NoAnimation(AnimationLayerFrameLayout parentView, int x, int y) {
        super(parentView, x, y);
    }

    @Override
    public void setReset(Bitmap bitmap1, Bitmap bitmap2, int duration) {
        super.setReset(bitmap1, bitmap2, duration);

        imageView = new ImageView(context);
        animationsContainer.addView(imageView);
        imageView.setImageBitmap(bitmap2);
    }

    @Override
    public void perform(float fraction) {
        super.perform(fraction);
    }
}
