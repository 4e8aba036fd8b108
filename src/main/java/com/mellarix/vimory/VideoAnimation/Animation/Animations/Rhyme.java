/*
 * Draws the transition onto a canvas each frame: it paints the lower bitmap, then three stacked
 * layers, each a pair of corner triangles scaled up by its own share of currentFramePosition, the
 * last layer clipped to show the upper bitmap. Between positions 0.15 and 0.7 it also draws two
 * white rounded line segments, copied into opposite corners by rotating the canvas. onSetup must
 * run before onDraw, because it builds the paths, the Paint and the default color and alpha that
 * onDraw goes back to after each change.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

/**
 * In Rhyme transition, six triangular shapes grow over the lower image from two opposite corners.
 * Over them, pairs of line segments perform an animation along the diagonal.
 * This is why it is among the animations that need drawing.
 */

public class Rhyme extends BaseAnimationForDrawing {

    private final int NUMBER_OF_SECTIONS = 2;
    private final int NUMBER_OF_TRIANGLE_LAYERS = 3;

    /**
     * These offsets push the triangles' far vertices past the container edges; a 1000 x 1600
     * container gives 75 and 144 px.
     */
    private float triangleBaseOffset = containerWidth * 0.075f;
    private float triangleHeightOffset = containerHeight * 0.09f;
    private Path lowerTrianglePath;
    private Path upperTrianglePath;
    /**
     * Layers 0 and 1 fill with this color; layer 2 uses the paint's default color instead.
     */
    private int triangleColor = getColor(1.0f, 0.971f, 0.757f, 0.251f);
    /**
     * Only layer 0 uses this alpha (range 0-255); layer 1 keeps the same color at the paint's
     * default alpha.
     */
    private int triangleAlpha = 80;

    private float lineBoundMidX;
    private float lineBoundMidY;
    private float lineBoundWidth;
    private float lineLeftBound;
    private float lineHeight;
    private Path drawPath;
    private android.graphics.Paint paint;
    private int defPaintColor;
    private int defPaintAlpha;
    private Matrix drawMatrix;

    public Rhyme(AnimationLayerFrameLayout animationLayerFrameLayout, int width, int heigth) {
        super(animationLayerFrameLayout, width, heigth);


    }

    @Override
    protected void onSetup(Bitmap lower, Bitmap upper, int index) {
        //the triangle base path
        lowerTrianglePath = new Path();
        // The triangle is anchored at the bottom-left corner: it runs along the bottom edge to
        // triangleBaseOffset short of the right edge, then up to a point triangleHeightOffset
        // above the top-left corner.
        lowerTrianglePath.moveTo(0, containerHeight);
        lowerTrianglePath.lineTo(containerWidth - triangleBaseOffset, containerHeight);
        lowerTrianglePath.lineTo(0, -triangleHeightOffset);
        lowerTrianglePath.close();

        // Mirror of the lower triangle, anchored at the top-right corner.
        upperTrianglePath = new Path();
        upperTrianglePath.moveTo(containerWidth, 0);
        upperTrianglePath.lineTo(triangleBaseOffset, 0);
        upperTrianglePath.lineTo(containerWidth, containerHeight + triangleHeightOffset);
        upperTrianglePath.close();

        //setup the animations that uses dual line segments
        lineBoundMidX = containerWidth * 0.37f;
        lineBoundMidY = containerWidth * 0.37f;
        // The span the segments travel is 85% of the diagonal of a box 2*lineBoundMidX by
        // 2*lineBoundMidY; with a width of 1000 the box is 740 x 740, its diagonal about 1046.5,
        // so lineBoundWidth is about 889.5.
        lineBoundWidth = (float) (Math.sqrt(Math.pow(lineBoundMidX * 2, 2) + Math.pow(lineBoundMidY * 2, 2)) * 0.85f);
        // This centers the span on lineBoundMidX; in the example above 370 - 444.8 gives about
        // -74.8, so the span starts left of the container.
        lineLeftBound = lineBoundMidX - lineBoundWidth / 2f;
        lineHeight = containerHeight * 0.01f;
        //set up drawing helps
        paint = getNewDrawPaint();
        drawPath = new Path();
        drawMatrix = new Matrix();
        // These are captured once so onDraw can return the paint to them after drawing tinted or
        // faded shapes.
        defPaintColor = paint.getColor();
        defPaintAlpha = paint.getAlpha();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The lower image goes first so every later layer paints over it; it is drawn with the
        // default color and alpha, because layer 2 restored them at the end of the previous frame.
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), paint);
        //triangle layers
        for (int layer = 0; layer < NUMBER_OF_TRIANGLE_LAYERS; layer++) {
            // Layers get start values 0, 0.18 and 0.22 for getDifferentPosition; each later layer
            // is drawn on top of the earlier ones.
            int color = triangleColor, alpha = triangleAlpha;
            float from = 0, to = 0.65f;
            if (layer == 1) {
                from = 0.18f;
                to = 0.72f;
                alpha = defPaintAlpha;
            } else if (layer == 2) {
                from = 0.22f;
                to = 0.78f;
                color = defPaintColor;
                alpha = defPaintAlpha;
            }
            paint.setColor(color);
            // Alpha is set after the color because Paint.setColor also replaces the alpha.
            paint.setAlpha(alpha);
            float position = getDifferentPosition(from, to, currentFramePosition, "dec");
            float scale = getValue(0, 1, position);
            for (int part = 0; part < NUMBER_OF_SECTIONS; part++) {
                if (part == 0) {
                    // Scaling about the triangle's own corner keeps that corner fixed while the
                    // rest grows outward; at scale 0 the path collapses and nothing shows.
                    drawMatrix.setScale(scale, scale, 0, containerHeight);
                    lowerTrianglePath.transform(drawMatrix, drawPath);
                } else {
                    drawMatrix.setScale(scale, scale, containerWidth, 0);
                    upperTrianglePath.transform(drawMatrix, drawPath);
                }
                // save and restore limit the clip to this one triangle; without them the clips
                // would intersect across parts and layers.
                canvas.save();
                canvas.clipPath(drawPath);
                // Only the top layer shows the upper bitmap; the other layers fill the clipped
                // triangle with flat color.
                if (layer == 2)
                    canvas.drawBitmap(upperBitmap, null, getContainerRectF(), paint);
                else
                    canvas.drawRect(getContainerRectF(), paint);
                canvas.restore();
            }
        }

        //setup values for the animating line segments
        boolean goAhead = false;
        // Each "right" value is a segment length that is added to its left offset, not an x
        // coordinate; To values left unset stay 0, so in the second phase the lengths shrink to
        // nothing.
        float pos1 = 0, left1From = 0, left1To = 0, right1From = 0, right1To = 0;
        float pos2 = 0, left2From = 0, left2To = 0, right2From = 0, right2To = 0;
        // Phase one, (0.15, 0.4]: both segments grow from zero length with one ease-in position;
        // segment 1 reaches 65% of the span at offset 10%, and segment 2 reaches 45% at offset
        // 30%.
        if (currentFramePosition > 0.15f && currentFramePosition <= 0.4f) {
            goAhead= true;
            float from = 0.15f, to = 0.25f;
            float position = getDifferentPosition(from, to, currentFramePosition, null);
            position = AnimationHelper.getPositionWithEaseInInterpolation(position);
            pos1 = position;
            pos2 = position;
            right1To = lineBoundWidth * 0.65f;
            left1To = lineBoundWidth * 0.1f;

            left2To = lineBoundWidth * 0.3f;
            right2To = lineBoundWidth * 0.45f;

        } else if (currentFramePosition > 0.4f && currentFramePosition <= 0.4f + 0.3f) {
            // Phase two, (0.4, 0.7]: both left edges slide to the end of the span while the
            // lengths shrink to zero; segment 1 eases in and out and segment 2 eases out, so they
            // move apart. Outside both phases goAhead stays false and no segments are drawn.
            goAhead = true;
            float from = 0.4f, to = 0.3f;
            float position = getDifferentPosition(from, to, currentFramePosition, null);
            pos1 = AnimationHelper.getPositionWithEaseInOutInterpolation(position);
            pos2 = AnimationHelper.getPositionWithEaseOutInterpolation(position);

            left1From = lineBoundWidth * 0.1f;
            right1From = lineBoundWidth * 0.65f;

            left2From = lineBoundWidth * 0.3f;
            right2From = lineBoundWidth * 0.45f;
            left1To = lineBoundWidth;
            left2To = lineBoundWidth;

        }
        if (goAhead) {
            RectF lineRect1, lineRect2;
            // Each rectangle is lineHeight tall and centered on lineBoundMidY, and spans from
            // lineLeftBound plus the left offset to that point plus the length.
            lineRect1 = new RectF(lineLeftBound + getValue(left1From, left1To, pos1),
                    lineBoundMidY - lineHeight / 2,
                    lineLeftBound + getValue(left1From, left1To, pos1) + getValue(right1From, right1To, pos1),
                    lineBoundMidY - lineHeight / 2 + lineHeight);
            lineRect2 = new RectF(lineLeftBound + getValue(left2From, left2To, pos2),
                    lineBoundMidY - lineHeight / 2,
                    lineLeftBound + getValue(left2From, left2To, pos2) + getValue(right2From, right2To, pos2),
                    lineBoundMidY - lineHeight / 2 + lineHeight);

            //paint lines
            paint.setColor(Color.WHITE);

            for (int section = 0; section < NUMBER_OF_SECTIONS; section++) {
                // Section 0 rotates about the center of the line box near the top-left; section 1
                // shifts that box so it ends at the bottom-right corner and turns it 180 degrees
                // from section 0, so the two copies mirror each other.
                float angle = 135;
                float translateX = 0, translateY = 0;
                if (section == 1) {
                    angle = -45;
                    translateX = (containerWidth - lineBoundMidX * 2);
                    translateY = (containerHeight - lineBoundMidY * 2);
                }
                canvas.save();
                canvas.translate(translateX, translateY);
                canvas.rotate(angle, lineBoundMidX, lineBoundMidY);
                // Segment 1 is faint at alpha 50 and segment 2 uses the default alpha; the color
                // is already white, so only the alpha changes here.
                paint.setAlpha(50);
                canvas.drawRoundRect(lineRect1, lineHeight * 0.5f, lineHeight * 0.5f, paint);

                paint.setAlpha(defPaintAlpha);
                canvas.drawRoundRect(lineRect2, lineHeight * 0.5f, lineHeight * 0.5f, paint);

                canvas.restore();
            }
            //end of line segments
            paint.setColor(defPaintColor);
        }

    }
}
