/*
 * Builds a wipe from views: one full view of the upper bitmap lies under eight equal-width strips,
 * each a FrameLayout cropping an ImageView that shows its own slice of the lower bitmap. Each
 * perform call slides the bottom view from one strip width left to 0 and slides every slice right
 * by one strip width inside its strip. Past the halfway point it also fades the slices out, so the
 * upper image shows through.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

/**
 * Shutter transition has a view with the upper image that slides in horizontally from the left.
 * Above the moving view, there are eight views that contain portions of the lower image. Like as if
 * they are part of a shutter, they shift to the right and fade out.
 */

public class Shutter extends BaseAnimation{
    /**
     * Despite its name, this view shows upperBitmap; it is added first so the strips cover it.
     */
    private ImageView lowerImageViewShutter;
    private int divisionShutter = 8;
    private ImageView[] imageViewsShutter;
    private FrameLayout[] frameLayoutsShutter;

    public Shutter(AnimationLayerFrameLayout animationLayerFrameLayout, int width, int heigth) {
        super(animationLayerFrameLayout, width, heigth);

    }

    @Override
    public void setReset(Bitmap lowerBitmap, Bitmap upperBitmap, int index) {
        super.setReset(lowerBitmap, upperBitmap, index);
        lowerImageViewShutter = new ImageView(context);
        animationsContainer.addView(lowerImageViewShutter);
        lowerImageViewShutter.setImageBitmap(upperBitmap);

        imageViewsShutter = new ImageView[divisionShutter];
        frameLayoutsShutter = new FrameLayout[divisionShutter];
        for (int division = 0; division < divisionShutter; division++) {
            //add views to layout
            frameLayoutsShutter[division] = new FrameLayout(context);
            animationsContainer.addView(frameLayoutsShutter[division]);
            // Strip width uses integer division; a 1080 px container gives 135 px strips at x = 0,
            // 135, ..., 945.
            setWidthHeight(frameLayoutsShutter[division], containerWidth / divisionShutter, containerHeight);
            frameLayoutsShutter[division].setX(containerWidth / divisionShutter * division);

            imageViewsShutter[division] = new ImageView(context);
            frameLayoutsShutter[division].addView(imageViewsShutter[division]);
            setWidthHeight(imageViewsShutter[division], containerWidth / divisionShutter, containerHeight);
            //put images on views
            Matrix matrix = new Matrix();
            // The bitmap is scaled to the container, then shifted left by the strip's x so each
            // strip shows its own slice; ScaleType MATRIX is needed for the image matrix to apply.
            // For strip 3 of 1080 px the shift is -405, which shows columns 405-540.
            matrix.postScale((float) containerWidth / lowerBitmap.getWidth(), (float) containerHeight / lowerBitmap.getHeight());
            matrix.postTranslate(-(containerWidth / divisionShutter * division), 0);
            imageViewsShutter[division].setScaleType(ImageView.ScaleType.MATRIX);
            imageViewsShutter[division].setImageMatrix(matrix);
            imageViewsShutter[division].setImageBitmap(lowerBitmap);
        }

    }

    @Override
    public void perform(float position) {
        //animate
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(position);

        float initialXShutterBottomLayer = -containerWidth / divisionShutter, finalXShutterBottomLayer = 0;

        float initialXShutterTopLayer = 0, finalXShutterTopLayer = containerWidth / divisionShutter;
        float initialAlphaShutterTopLayer = 1, finalAlphaShutterTopLayer = 0;
        float sub = 0.2f;


        // currentFramePosition is reused for the fade, so the slide position is saved here and
        // restored on each loop pass; without that, later strips would move by the fade value.
        float positionShutterTopLayer = currentFramePosition;

        lowerImageViewShutter.setX(getValue(initialXShutterBottomLayer, finalXShutterBottomLayer, currentFramePosition));

        for (int division = 0; division < divisionShutter; division++) {
            currentFramePosition = positionShutterTopLayer;
            // setX moves the ImageView inside its FrameLayout, which clips it, so the slice slides
            // out past the strip's right edge and uncovers the upper image from the left.
            imageViewsShutter[division].setX(getValue(initialXShutterTopLayer, finalXShutterTopLayer, currentFramePosition));
            // The fade uses the raw position; up to 0.5 the alpha is left unchanged.
            if (position > 0.5) {
                currentFramePosition = getDifferentPosition(0.5f, 0.5f - sub, position, "accdec");
                imageViewsShutter[division].setAlpha(getValue(initialAlphaShutterTopLayer, finalAlphaShutterTopLayer, currentFramePosition));
            }

        }

        super.perform(position);

    }
}
