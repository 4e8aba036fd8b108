/*
 * Draws a transition on a canvas, working in a space rotated by 45 degrees. The back image shows
 * until the front image is uncovered as a diagonal band that widens from the centre line. Over
 * each layer, three pairs of blurred, magnified strips sweep across the frame in opposite
 * directions. onSetup prepares the shaders and matrices, and onDraw then paints the back layer
 * before the front layer on every frame.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoFilter.RenderScriptFilter;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Surge extends BaseAnimationForDrawing {

    private RenderScriptFilter renderScriptFilter;
    private Paint paint;
    private Shader defPaintShader;
    private BitmapShader upperBitmapShader, lowerBlurredBitmapShader, upperBlurredBitmapShader;

    /**
     * shaderMatrix and lowerShaderMatrix scale a bitmap to container size and rotate it 45 degrees
     * about the centre. The canvas is rotated by -45 degrees while drawing, so the images appear
     * upright while the rectangles become diagonal bands. tempShaderMatrix is reused for every
     * strip.
     */
    private Matrix shaderMatrix, tempShaderMatrix, lowerShaderMatrix;
    private RectF upperRect;
    private float containerDiagonal;

    public Surge(AnimationLayerFrameLayout container, int w, int h) {
        super(container, w, h);
        renderScriptFilter = new RenderScriptFilter(context);
        containerDiagonal = getContainerDiagonal();
    }

    @Override
    protected void onSetup(Bitmap backBitmap, Bitmap frontBitmap, int canvasColor) {
        upperRect = new RectF();
        paint = getNewDrawPaint();
        defPaintShader = paint.getShader();

        shaderMatrix = new Matrix();
        shaderMatrix.postScale((float) containerWidth / frontBitmap.getWidth(), (float) containerHeight / frontBitmap.getHeight());
        shaderMatrix.postRotate(45, containerWidth / 2.0f, containerHeight / 2.0f);

        lowerShaderMatrix = new Matrix();
        lowerShaderMatrix.postScale((float) containerWidth / backBitmap.getWidth(), (float) containerHeight / backBitmap.getHeight());
        lowerShaderMatrix.postRotate(45, containerWidth / 2.0f, containerHeight / 2.0f);

        upperBitmapShader = getBitmapShader(frontBitmap, shaderMatrix);
        // Blurred copies at strength 4 fill the moving strips, while the sharp front shader fills
        // the growing reveal band.
        lowerBlurredBitmapShader = getBitmapShader(renderScriptFilter.getBlurredBitmap(backBitmap, 4), lowerShaderMatrix);
        upperBlurredBitmapShader = getBitmapShader(renderScriptFilter.getBlurredBitmap(frontBitmap, 4), shaderMatrix);

        tempShaderMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The back layer is drawn first, so the front reveal and its strips paint over it.
        draw(canvas, false);
        draw(canvas, true);
    }

    private void draw(Canvas canvas, boolean drawFront) {
        // The back layer stops after 0.67, the float sum of 0.45 and 0.22 that closes the front
        // reveal window below. The front layer starts at 0.45, so both layers are drawn between
        // 0.45 and 0.67.
        if ((drawFront && currentFramePosition > 0.45f) || (!drawFront && currentFramePosition <= 0.66999996f)) {
            if (drawFront) {
                float curPos = getDifferentPosition(0.45f, 0.22f, currentFramePosition, null);
                curPos = AnimationHelper.getPositionWithEaseInOutInterpolation(curPos);

                upperRect.set(getCropRect(curPos));

                canvas.save();

                canvas.rotate(-45, containerWidth / 2.0f, containerHeight / 2.0f);
                paint.setShader(upperBitmapShader);
                canvas.drawRect(upperRect, paint);
                paint.setShader(defPaintShader);

                canvas.restore();
            } else {
                canvas.drawBitmap(lowerBitmap, getBitmapRect(lowerBitmap), getContainerRectF(), paint);
            }

            BitmapShader bitmapShader = drawFront ? upperBlurredBitmapShader : lowerBlurredBitmapShader;
            Matrix baseShaderMatrix = drawFront ? shaderMatrix : lowerShaderMatrix;
            paint.setShader(bitmapShader);

            // Square with side containerDiagonal, centred on the container; in the rotated space
            // the strips travel across it.
            float rectLeft = containerWidth / 2.0f - containerDiagonal / 2;
            float rectTop = containerHeight / 2.0f - containerDiagonal / 2;
            float rectRight = rectLeft + containerDiagonal;
            float rectBottom = rectTop + containerDiagonal;

            int stripCnt = 3;

            for (int i = 0; i < stripCnt; i++) {
                // Each strip starts 0.06 later than the one before and lasts 0.88, so the third
                // strip, starting at 0.12, ends exactly at 1.
                float curPos = getDifferentPosition(i * 0.06f, 0.88f, currentFramePosition, null);
                curPos = AnimationHelper.getPositionWithEaseInOutInterpolation(curPos);
                // The outer strips are 13.86 percent of the container height and magnified 1.4
                // times. The middle strip is 11.88 percent and magnified 1.2 times. At a 1000 px
                // height, that gives 138.6 px and 118.8 px.
                float rectHeightPer = 0.1386f;
                float scale = 1.4f;
                if (i == 1) {
                    rectHeightPer = 0.1188f;
                    scale = 1.2f;
                }
                float rectHeight = containerHeight * rectHeightPer;
                // Each strip starts one strip height above the square and ends one below, so it
                // enters and leaves from fully outside. Side 0 moves down and side 1 moves up, and
                // they cross midway.
                float rectTopStart = rectTop - rectHeight;
                float rectBottomStart = rectBottom + rectHeight;

                canvas.save();

                canvas.rotate(-45, containerWidth / 2.0f, containerHeight / 2.0f);

                tempShaderMatrix.set(baseShaderMatrix);
                // The extra scale about the centre makes the blurred content inside each strip
                // look magnified compared with the image beneath.
                tempShaderMatrix.postScale(scale, scale, containerWidth / 2.0f, containerHeight / 2.0f);
                bitmapShader.setLocalMatrix(tempShaderMatrix);

                for (int side = 0; side < 2; side++) {
                    float strTop;
                    if (side == 0) {
                        strTop = getValue(rectTopStart, rectBottomStart, curPos);
                    } else {
                        strTop = getValue(rectBottomStart, rectTopStart, curPos);
                    }

                    RectF stripRectF = new RectF(rectLeft, strTop, rectRight, strTop + rectHeight);

                    if (drawFront) {
                        // On the front layer, strips are clipped to the reveal band, so they show
                        // only where the front image is already visible.
                        canvas.drawRect(Helper.getIntersectionRect(stripRectF, upperRect), paint);
                    } else {
                        canvas.drawRect(stripRectF, paint);
                    }
                }


                // Puts the base matrix back, so the next draw using this shader starts without the
                // strip's extra scale.
                bitmapShader.setLocalMatrix(baseShaderMatrix);

                canvas.restore();
            }

            paint.setShader(defPaintShader);
        }
    }


    /**
     * Returns a band as wide as containerDiagonal whose height grows from 0 to containerDiagonal
     * around the vertical centre. At curPos 0.5, the band is half the diagonal tall.
     */
    private RectF getCropRect(float curPos) {
        float result = getValue(0, containerDiagonal, curPos);
        float left = containerWidth / 2.0f - containerDiagonal / 2;
        float top = containerHeight / 2.0f - result / 2;
        float right = left + containerDiagonal;

        return new RectF(left, top, right, top + result);
    }
}
