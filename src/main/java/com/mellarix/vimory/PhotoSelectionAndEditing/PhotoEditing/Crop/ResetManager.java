/*
 * ImageCropView.reset ends any flip animation and calls reset(duration). reset ends any reset
 * still running, takes the view's current centre, scale, rotation and flip mirror as start values,
 * and then moves them toward the default framing on each animator frame through setFlipScaleX and
 * setStateValues. The optional listener hears start, each fraction and the end.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.mellarix.vimory.Helper.Helper;

/**
 * Animates an ImageCropView back to its default framing: centred, unturned, unmirrored and just
 * covering the crop rect.
 */
public class ResetManager {
    private ImageCropView imageCropView;
    private ValueAnimator animator;
    private AnimationListener animationListener;

    public interface AnimationListener {
        void onResetAnimationStart();

        void onResetAnimationUpdate(float fraction);

        void onResetAnimationStop();
    }

    ResetManager(ImageCropView imageCropView) {
        this.imageCropView = imageCropView;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    void reset(int duration) {
        // Ending a running reset runs its last update and end listener first, so this one starts
        // from a finished state.
        stop();
        // A mirrored image becomes the same picture unmirrored under a -1 flip scale, which then
        // animates back to 1.
        if (imageCropView.getImageFlipState() == 1) {
            imageCropView.mirrorState();
            imageCropView.setFlipScaleX(-1);
        }
        final float startX = imageCropView.getImageX();
        final float startY = imageCropView.getImageY();
        final float startScale = imageCropView.getImageScale();
        // After the mirror above this is -1; otherwise it is 1, since ImageCropView.reset has
        // already ended any flip.
        final float startFlipScaleX = imageCropView.getFlipScaleX();
        // The shortest way back to 0, e.g. 270 turns back through -90.
        float rotation = imageCropView.getImageRotation() % 360;
        if (rotation > 180) rotation -= 360;
        // Java's % keeps the dividend's sign, so -270 stays -270 and then becomes 90 here.
        if (rotation < -180) rotation += 360;
        final float startRotation = rotation;

        // getCropRect returns a copy, so the targets stay fixed even if a relayout moves the crop
        // rect mid-animation.
        final RectF cropRect = imageCropView.getCropRect();
        final float endScale = imageCropView.getDefaultScale();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                imageCropView.setFlipScaleX(Helper.getCurrentValue(startFlipScaleX, 1, fraction));
                // setStateValues marks the state set and reruns the covering check, so the
                // covering-mode listener can fire during the animation.
                imageCropView.setStateValues(
                        Helper.getCurrentValue(startX, cropRect.centerX(), fraction),
                        Helper.getCurrentValue(startY, cropRect.centerY(), fraction),
                        Helper.getCurrentValue(startScale, endScale, fraction),
                        Helper.getCurrentValue(startRotation, 0, fraction));
                if (animationListener != null) animationListener.onResetAnimationUpdate(fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Later keep-covering rotations then zoom no further than the default scale, not
                // to an earlier pinch.
                imageCropView.setLastIntentionalScale(endScale);
                if (animationListener != null) animationListener.onResetAnimationStop();
            }
        });
        if (animationListener != null) animationListener.onResetAnimationStart();
        animator.start();
    }

    /**
     * Jumps a running reset to its end.
     */
    void stop() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }
}
