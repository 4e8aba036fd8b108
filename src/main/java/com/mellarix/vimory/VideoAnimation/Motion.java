/*
 * Moves and scales an AnimationLayerFrameLayout a little between frames. setReset records the
 * view's current motion offsets and scales as the start, and picks a target for the next frame;
 * perform then eases the view from that start to the target as progress grows. Most frames get a
 * slight zoom, and a shift chosen by the frame index modulo 8. The last frame, and most frames
 * whose index is a multiple of 4, go back to no offset at scale 1. When motion is off, both calls
 * do nothing.
 */
package com.mellarix.vimory.VideoAnimation;

import com.mellarix.vimory.Helper.FourValues;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.Helper.TwoValues;

public class Motion {

    private AnimationLayerFrameLayout motionView;

    private int containerWidth;
    private int containerHeight;

    private float initialX;
    private float initialY;
    private float initialScaleX;
    private float initialScaleY;

    private FourValues motionParams;

    private boolean motionOn;


    /**
     * The container size is read only once, here, so perform measures its offsets against the size
     * the view had at construction time.
     */
    public Motion(AnimationLayerFrameLayout motionView, boolean motionOn) {
        this.motionView = motionView;
        containerWidth = motionView.getWidth();
        containerHeight = motionView.getHeight();

        this.motionOn = motionOn;

        motionView.resetMotionParams();
    }


    /**
     * When motion is on this must run before perform, since motionParams is only assigned here;
     * the start values are what the view holds now, so each step continues from where the last one
     * stopped.
     */
    public void setReset(final float motionStrength, final int totalFramesToActCount, final int currentFramesToActCount) {

        if(!motionOn) return;

        initialX = motionView.getMotionX();
        initialY = motionView.getMotionY();
        initialScaleX = motionView.getMotionScaleX();
        initialScaleY = motionView.getMotionScaleY();

        motionParams = getMotionParams(motionStrength, totalFramesToActCount, currentFramesToActCount);
    }

    public void perform(float progress) {
        if(!motionOn) return;

        // Progress is only capped from above, so the view stops exactly on the target; easing is
        // applied after the cap.
        if(progress > 1) progress = 1;

        progress = Helper.getPositionWithAccelerateDecelerateInterpolation(progress);

        // Targets are points in the container, so half its size is subtracted to turn them into
        // offsets from the centre; an unshifted target is the centre, which gives an offset of 0.
        float motionX = Helper.getCurrentValue(initialX, motionParams.val1 - containerWidth/2, progress);
        float motionY = Helper.getCurrentValue(initialY, motionParams.val2 - containerHeight/2, progress);
        float motionScaleX = Helper.getCurrentValue(initialScaleX, motionParams.val3, progress);
        float motionScaleY = Helper.getCurrentValue(initialScaleY, motionParams.val4, progress);

        motionView.setMotionX(motionX);
        motionView.setMotionY(motionY);
        motionView.setMotionScaleX(motionScaleX);
        motionView.setMotionScaleY(motionScaleY);

        motionView.applyMotionParams();



    }

    private FourValues getMotionParams(final float motionStrength, final int totalFramesToActCount, final int currentFramesToActCount) {
        final float BASIC_MOTION_FACTOR = 0.025f;
        // With strength 2 the factor is 0.05, so scale becomes 1.05 and a shift moves the target
        // by 2.5% of the container width or height.
        float effectiveMotionFactor = motionStrength * BASIC_MOTION_FACTOR;


        float motionScaleX = 1;
        float motionScaleY = 1;

        int maxMotionState = 8;
        int maxInwardIntensityMotionState = 4;

        int nextFramesToActCount = currentFramesToActCount + 1;

        // no motion on the last frame, nor on every fourth frame unless it is one of the last two
        boolean applyMotionEffect = nextFramesToActCount != totalFramesToActCount
                && (nextFramesToActCount % maxInwardIntensityMotionState != 0 || nextFramesToActCount >= totalFramesToActCount - 1);

        TwoValues translateTo = new TwoValues(containerWidth/2f,containerHeight/2f);
        if(applyMotionEffect) {
            int motionState = nextFramesToActCount % maxMotionState;
            switch (motionState) {
                case 7:
                    translateTo = new TwoValues(translateTo.val1, translateTo.val2 - containerHeight * effectiveMotionFactor / 2);
                    break;
                case 6:
                    translateTo = new TwoValues(translateTo.val1 - containerWidth * effectiveMotionFactor / 2, translateTo.val2);
                    break;
                case 5:
                    translateTo = new TwoValues(translateTo.val1 + containerWidth * effectiveMotionFactor / 2, translateTo.val2);
                    break;
                case 3:
                    translateTo = new TwoValues(translateTo.val1, translateTo.val2 + containerHeight * effectiveMotionFactor / 2);
                    break;
                case 2:
                    translateTo = new TwoValues(translateTo.val1 - containerWidth * effectiveMotionFactor / 2, translateTo.val2);
                    break;
            }

            motionScaleX = 1 + effectiveMotionFactor;
            motionScaleY = 1 + effectiveMotionFactor;

        }

        return new FourValues(translateTo.val1, translateTo.val2, motionScaleX, motionScaleY);

    }
}
