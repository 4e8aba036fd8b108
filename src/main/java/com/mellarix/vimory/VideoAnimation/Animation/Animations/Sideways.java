/*
 * Draws the lower bitmap, then paints three vertical rectangles with a shader of the upper bitmap;
 * each rectangle's left edge moves from the container's right edge to its own third. onSetup must
 * run first to create the paint and shader, and onDraw swaps the shader in and back out.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;

import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

/**
 * Sideways transition slides three vertical portions of the upper image in from the right,
 * one after another, over the lower image.
 */

public class Sideways extends BaseAnimationForDrawing {

    private final int NUMBER_OF_PORTIONS = 3;

    private float portionWidth = containerWidth / (float) NUMBER_OF_PORTIONS;
    private float portionHeight = containerHeight;
    private android.graphics.Paint paint;
    private Shader defPaintShader;
    private BitmapShader upperBitmapShader;
    /**
     * Each rectangle reaches this far into its right neighbor so adjacent portions overlap; a 1080
     * px width gives 7.2 px.
     */
    private float correctionPixel = portionWidth * 0.02f;

    public Sideways(AnimationLayerFrameLayout animationLayerFrameLayout, int width, int heigth) {
        super(animationLayerFrameLayout, width, heigth);

    }

    @Override
    protected void onSetup(Bitmap lower, Bitmap upper, int index) {
        //set up drawing helps
        paint = getNewDrawPaint();
        defPaintShader = paint.getShader();
        upperBitmapShader = getBitmapShader(upper);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), paint);
        paint.setShader(upperBitmapShader);
        for (int portion = 0; portion < NUMBER_OF_PORTIONS; portion++) {
            // The timing pairs are (0, 0.8), (0.3, 0.6) and (0.6, 0.4) for portions 0 to 2, so the
            // left portion gets the earliest start value.
            float position = getDifferentPosition(0.3f * portion, 0.4f + 0.2f * (NUMBER_OF_PORTIONS - 1 - portion), currentFramePosition, "dec");
            float left = portion * portionWidth;
            left = getValue(containerWidth, left, position);
            canvas.drawRect(left, 0, left + portionWidth + correctionPixel, 0 + portionHeight, paint);
        }
        paint.setShader(defPaintShader);
    }


}
