/*
 * Expands a circle from one corner of the container: a solid flash colour fills it, and the upper
 * bitmap is drawn into the same circle with rising opacity, so the flash gives way to the new
 * image. onSetup picks the colour and corner from subCategory and records the paint's defaults,
 * and onDraw restores those defaults after each draw.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Colors extends BaseAnimationForDrawing {

    private Paint drawPaint;
    private BitmapShader upperBitmapShader;
    private int defPaintColor, defPaintAlpha;
    private Shader defPaintShader;
    private int flashColor;
    private float circleCx;
    private float circleCy;

    public Colors(AnimationLayerFrameLayout animationsContainer, int animationType, int subAnimationType) {
        super(animationsContainer, animationType, subAnimationType);
    }

    @Override
    protected void onSetup(Bitmap lowerBitmap, Bitmap upperBitmap, int subAnimationType) {
        performMixing(4);

        String hex = "#FF7350";
        boolean centerX = false;
        boolean centerY = false;

        // Corner choice: categories 0 and 1, and any other value, use the top-left corner; 2 uses
        // bottom-right, 3 bottom-left and 4 top-right.
        if (subCategory == 0 || subCategory == 1) {
            hex = "#FF7350";
        } else if (subCategory == 2) {
            hex = "#36E0F7";
            centerX = true;
            centerY = true;
        } else if (subCategory == 3) {
            hex = "#FF4CBE";
            centerY = true;
        } else if (subCategory == 4) {
            hex = "#F2DC5C";
            centerX = true;
        }

        flashColor = Color.parseColor(hex);
        circleCx = centerX ? containerWidth : 0;
        circleCy = centerY ? containerHeight : 0;
        drawPaint = getNewDrawPaint();
        defPaintColor = drawPaint.getColor();
        defPaintAlpha = drawPaint.getAlpha();
        defPaintShader = drawPaint.getShader();
        upperBitmapShader = getBitmapShader(upperBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), drawPaint);
        float interpolatedPosition = AnimationHelper.getPositionWithDecelerateInterpolation(currentFramePosition);
        // From a corner, the farthest point of the container is a full diagonal away, so by the
        // end the circle reaches all of it.
        float radius = getValue(0, getContainerDiagonal(), interpolatedPosition);
        // Opacity follows the raw frame position, not the decelerated one, so the circle grows
        // faster early on than the image becomes visible, and the flash colour shows first. The
        // cast truncates toward zero.
        int alpha = (int) getValue(0, 255, currentFramePosition);

        drawPaint.setColor(flashColor);
        canvas.drawCircle(circleCx, circleCy, radius, drawPaint);

        drawPaint.setColor(defPaintColor);
        // Alpha is set after setColor, which would otherwise overwrite it; the shader then
        // supplies the pixels of the second circle.
        drawPaint.setAlpha(alpha);
        drawPaint.setShader(upperBitmapShader);
        canvas.drawCircle(circleCx, circleCy, radius, drawPaint);
        drawPaint.setAlpha(defPaintAlpha);
        drawPaint.setShader(defPaintShader);
    }
}
