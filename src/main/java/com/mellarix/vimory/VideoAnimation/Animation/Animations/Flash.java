/*
 * Crossfades from the first bitmap to the second while a tinted blur flashes over both. setReset
 * puts a FrameLayout holding the two images into the container, with a BlurView above it that
 * blurs that layout. perform then fades the second image in over the whole run, raises the blur to
 * full opacity and lowers it again, and redraws the blur on every frame. setReset must run before
 * perform, because perform uses the views that setReset creates.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mellarix.vimory.CustomView.BlurView;
import com.mellarix.vimory.R;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Flash extends BaseAnimation {
    private ImageView lowerImageView;
    private ImageView imageViewFlash;
    private BlurView blurViewFlash;
    private FrameLayout frameLayout;

    public Flash(AnimationLayerFrameLayout animationLayerFrameLayout, int i, int i2) {
        super(animationLayerFrameLayout, i, i2);
    }

    public void setReset(Bitmap bitmap, Bitmap bitmap2, int i) {
        super.setReset(bitmap, bitmap2, i);
        this.frameLayout = new FrameLayout(this.context);
        this.blurViewFlash = new BlurView(this.context);
        this.animationsContainer.addView(this.frameLayout);
        setWidthHeight(this.frameLayout, this.containerWidth, this.containerHeight);
        this.animationsContainer.addView(this.blurViewFlash);
        this.blurViewFlash.setOverlayColor(ContextCompat.getColor(this.context, R.color.blurViewOverlayColorFlash));
        // The blur view sits above frameLayout in the container and renders that layout's
        // contents, which is why both image views go inside frameLayout and not into the
        // container.
        this.blurViewFlash.setBlurredView(this.frameLayout);
        this.lowerImageView = new ImageView(this.context);
        this.imageViewFlash = new ImageView(this.context);
        this.frameLayout.addView(this.lowerImageView);
        this.frameLayout.addView(this.imageViewFlash);
        this.lowerImageView.setImageBitmap(bitmap);
        this.imageViewFlash.setImageBitmap(bitmap2);
    }

    public void perform(float valueAnimation) {
        //update values

        this.currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(valueAnimation);
        this.imageViewFlash.setAlpha(this.getValue(0, 1, this.currentFramePosition));
        // The image under the blur has just changed its alpha, so the blur is redrawn here;
        // without this it would keep showing the previous frame.
        this.blurViewFlash.invalidate();

        // The run splits at 0.4: the blur fades in over the window (0, 0.4) and fades out over the
        // window (0.4, 0.6). The two pairs meet at 0.4 and add up to 1.0. For example, at 0.2 the
        // blur is rising and at 0.7 it is falling.
        if (valueAnimation <= 0.4) {
            this.currentFramePosition = this.getDifferentPosition(0f, 0.4f, valueAnimation, "accdec");
            this.blurViewFlash.setAlpha(this.getValue(0, 1, this.currentFramePosition));
        } else {
            this.currentFramePosition = this.getDifferentPosition(0.4f, 0.6f, valueAnimation, "accdec");
            this.blurViewFlash.setAlpha(this.getValue(1f, 0, this.currentFramePosition));
        }

        super.perform(valueAnimation);
    }

}
