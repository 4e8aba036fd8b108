/*
 * Runs a transition that cross-fades two wave-masked layers over the back image. The back layer
 * expands and fades out, while the front layer shrinks into place and fades in. The masks are
 * decoded once in the constructor, and setReset rebuilds the views for each pair of bitmaps.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Wave extends BaseAnimation {

    private Bitmap maskWaveBitmap1, maskWaveBitmap2;
    private ImageView lowerImageView, maskImageView1, maskImageView2;

    public Wave(AnimationLayerFrameLayout container, int w, int h) {
        super(container, w, h);
        maskWaveBitmap1 = bitmapOperation.getBitmapFromResource(R.drawable.mask_wave_1);
        maskWaveBitmap2 = bitmapOperation.getBitmapFromResource(R.drawable.mask_wave_2);
    }

    @Override
    public void setReset(Bitmap backBitmap, Bitmap frontBitmap, int canvasColor) {
        super.setReset(backBitmap, frontBitmap, canvasColor);

        lowerImageView = new ImageView(context);
        correctingImageView = new ImageView(context);
        maskImageView1 = new ImageView(context);
        maskImageView2 = new ImageView(context);

        // Stacking order from the bottom: the back image, the hidden correcting view, mask 1, then
        // mask 2.
        animationsContainer.addView(lowerImageView);
        animationsContainer.addView(correctingImageView);
        correctingImageView.setVisibility(View.GONE);
        animationsContainer.addView(maskImageView1);
        animationsContainer.addView(maskImageView2);

        lowerImageView.setImageBitmap(backBitmap);
        correctingImageView.setImageBitmap(frontBitmap);

        // The back image is cut by the first mask and the front image by the second mask.
        maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(backBitmap, maskWaveBitmap1));
        maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(frontBitmap, maskWaveBitmap2));
    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);

        // Mask 1 grows to 1.25 times its size while fading out. Mask 2 shrinks from 1.25 to its
        // natural size while fading in, so at the end only the front layer is opaque.
        maskImageView1.setScaleX(getValue(1, 1.25f, currentFramePosition));
        maskImageView1.setScaleY(getValue(1, 1.25f, currentFramePosition));
        maskImageView1.setAlpha(getValue(1, 0, currentFramePosition));

        maskImageView2.setScaleX(getValue(1.25f, 1, currentFramePosition));
        maskImageView2.setScaleY(getValue(1.25f, 1, currentFramePosition));
        maskImageView2.setAlpha(getValue(0, 1, currentFramePosition));

        performCorrection(0, 1, position, "accdec");

        super.perform(position);
    }
}
