/*
 * Draws a transition frame by frame onto a Canvas: the lower bitmap first, then three centred
 * circles that grow until they reach the corners, the last one filled with the upper bitmap
 * through a shader, and in the early part of the run eight white rounded bars radiating from the
 * centre. onSetup must run before onDraw, because it creates the paint and shader and records the
 * paint's default colour, alpha and shader. onDraw changes one shared paint for each shape and
 * puts those defaults back afterwards, so the next shape starts clean.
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

public class Bloom extends BaseAnimationForDrawing {

    private Paint paint;
    private BitmapShader upperBitmapShader;
    private Shader defPaintShader;
    /**
     * Snapshot of the paint's defaults taken in onSetup; onDraw restores them after each tinted or
     * shaded shape because the same paint also draws the bitmap and the bars.
     */
    private int defPaintColor, defPaintAlpha;
    private final int NUMBER_OF_CIRCLES = 3;
    private final int CIRCLE_COLOR = getColor(1.0f, 0.341f, 0.702f, 0.792f);
    private final int NUMBER_OF_LINES = 8;
    private float lineBoundWidth;
    private float lineLeftBound;
    private float lineHeight;

    public Bloom(AnimationLayerFrameLayout animationsContainer, int animationType, int subAnimationType) {
        super(animationsContainer, animationType, subAnimationType);

        // Bar geometry: bars start at the horizontal centre and may reach 0.43 of the width beyond
        // it; a 1000 px wide container gives lineBoundWidth 430 and lineLeftBound 500.
        lineBoundWidth = containerWidth * 0.43f;
        lineLeftBound = containerWidth / 2f;
        lineHeight = containerHeight * 0.0167f;
    }

    @Override
    protected void onSetup(Bitmap lowerBitmap, Bitmap upperBitmap, int subAnimationType) {
        paint = getNewDrawPaint();
        defPaintAlpha = paint.getAlpha();
        defPaintColor = paint.getColor();
        defPaintShader = paint.getShader();
        upperBitmapShader = getBitmapShader(upperBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), paint);

        for (int n = 0; n < NUMBER_OF_CIRCLES; n++) {
            // Staggered windows: circle 0 gets 0 and 0.65, circle 1 gets 0.15 and 0.70, circle 2
            // gets 0.25 and 0.75, so each later circle starts behind the one below it.
            float st = n == 0 ? 0f : 0.1f * n + 0.05f;
            float et = 0.65f + 0.05f * n;
            float differentPosition = getDifferentPosition(st, et, currentFramePosition, null);
            float value = getValue(0, 1, AnimationHelper.getPositionWithEaseInOutInterpolation(differentPosition));

            if (n < 2) {
                paint.setColor(CIRCLE_COLOR);
            }

            // Alpha is set after the colour because Paint.setColor also replaces the alpha; this
            // makes the first circle a faint tint.
            if (n == 0) {
                paint.setAlpha(80);
            }

            // The third circle is painted with the upper bitmap instead of a flat colour, so the
            // new image shows inside it.
            if (n >= 2) {
                paint.setShader(upperBitmapShader);
            }

            // Half the diagonal is the distance from the centre to any corner, so at value 1 the
            // circle covers the whole container.
            float radius = getContainerDiagonal() / 2f * value;
            canvas.drawCircle(containerWidth / 2f, containerHeight / 2f, radius, paint);

            paint.setShader(defPaintShader);
            paint.setColor(defPaintColor);
            paint.setAlpha(defPaintAlpha);
        }

        float st, et;

        // A: start values, B: end values of the line's left edge offset and length
        float lineLeftA;
        float lineRightA;
        float lineLeftB;
        float lineRightB;
        boolean shouldDrawLines;

        // Two phases: over (0.1, 0.3] the bars grow and move outward, and over (0.3, 0.6] they
        // keep moving out while shrinking to zero length; outside both, no bars are drawn.
        if (currentFramePosition > 0.1f && currentFramePosition <= 0.3f) {
            shouldDrawLines = true;
            st = 0.1f;
            et = 0.2f;

            // Phase one carries the bar's start from 0.15 to 0.65 of lineBoundWidth and its length
            // from 0 to 0.30; with 430 that is a start offset of 64.5 to 279.5 and a length of 0
            // to 129.
            lineLeftA = 0.15f * lineBoundWidth;
            lineRightA = 0.0f * lineBoundWidth;
            lineLeftB = 0.65f * lineBoundWidth;
            lineRightB = 0.30f * lineBoundWidth;
        } else if (currentFramePosition > 0.3f && currentFramePosition <= 0.6f) {
            shouldDrawLines = true;
            st = 0.3f;
            et = 0.3f;

            lineLeftA = 0.65f * lineBoundWidth;
            lineRightA = 0.3f * lineBoundWidth;
            // Phase two ends with the start at the full bound and zero length, so the bar vanishes
            // at the outer edge, 930 px in the 1000 px example.
            lineLeftB = lineBoundWidth;
            lineRightB = 0;
        } else {
            shouldDrawLines = false;
            st = 0;
            et = 0;

            lineLeftA = 0;
            lineRightA = 0;
            lineLeftB = 0;
            lineRightB = 0;
        }

        if (shouldDrawLines) {
            float differentPosition = getDifferentPosition(st, et, currentFramePosition, null);
            // Ease-in for the first phase and ease-out for the second; the test uses the same 0.3
            // limit as the first branch.
            float interpolatedPosition = currentFramePosition <= 0.3f ? AnimationHelper.getPositionWithEaseInInterpolation(differentPosition) : AnimationHelper.getPositionWithEaseOutInterpolation(differentPosition);

            float left = lineLeftBound + getValue(lineLeftA, lineLeftB, interpolatedPosition);
            float right = left + getValue(lineRightA, lineRightB, interpolatedPosition);
            // Bars are vertically centred, and a corner radius of half their height gives them
            // rounded ends.
            float top = containerHeight / 2f - lineHeight / 2f;
            float bottom = top + lineHeight;

            paint.setColor(Color.WHITE);
            for (int l = 0; l < NUMBER_OF_LINES; l++) {
                // Each bar is turned 45 degrees more than the last around the centre, so eight
                // bars cover the full circle; save/restore makes each rotation absolute instead of
                // cumulative.
                canvas.save();
                canvas.rotate(45f * l, containerWidth / 2f, containerHeight / 2f);
                canvas.drawRoundRect(left, top, right, bottom, lineHeight * 0.5f, lineHeight * 0.5f, paint);
                canvas.restore();
            }
            paint.setColor(defPaintColor);
        }
    }
}
