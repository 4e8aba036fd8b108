/*
 * Reveals the incoming bitmap through three squares drawn at the container's center. Each square
 * is filled with the incoming image by a bitmap shader, over a full draw of the outgoing bitmap.
 * onSetup builds the paint, shader, paths and matrix once. onDraw then computes each square's size
 * and rotation from currentFramePosition: square 0 is a hollow frame, square 1 is a solid square
 * that starts at 0.35, and square 2 is a solid square spanning the container width that starts at
 * 0.7. Later squares draw over earlier ones.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Shader;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Kernel extends BaseAnimationForDrawing {


    private android.graphics.Paint paint;
    private BitmapShader upperBitmapShader;
    private Shader defPaintShader;
    private Path firsRectInnerPath;
    private Path path;
    private Matrix pathMatrix;

    /**
     * onDraw has branches only for indexes 1 and 2 and treats any other index like square 0.
     */
    private final int NUMBER_OF_RECTS = 3;

    public Kernel(AnimationLayerFrameLayout parentView, int x, int y) {
        super(parentView, x, y);
    }

    @Override
    protected void onSetup(Bitmap lowerBitmap, Bitmap upperBitmap, int duration) {
        paint = getNewDrawPaint();
        path = new Path();
        firsRectInnerPath = new Path();
        pathMatrix = new Matrix();
        // Saved so the shader can be put back after each square is drawn.
        defPaintShader = paint.getShader();
        upperBitmapShader = getBitmapShader(upperBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), paint);
        for (int i = 0; i < NUMBER_OF_RECTS; i++) {
            // A square of side w/√2 has a diagonal of w, so at 45 degrees its corners reach the
            // container's left and right edges; for w of 1000 the side is about 707.1.
            float sideLength = (float) Math.sqrt((Math.pow(containerWidth, 2)) / 2);
            float startPosition = 0.35f;
            float angleFrom;
            float angleTo;
            float fromScale = 0;
            float delay;
            if (i == 1) {
                // This works out to 0.715 of the base side, about 505.6 for w of 1000. That is
                // slightly more than the 0.7 hole left by square 0's 15% border, so this square
                // covers the hole's edge.
                sideLength = sideLength - 0.15f*sideLength*2 + 0.15f*sideLength*0.1f;
                angleFrom = 65;
                angleTo = -45;
                delay = 0.35f;
            } else if (i == 2) {
                sideLength = containerWidth;
                angleFrom = 0;
                angleTo = 0;
                startPosition = 0.3f;
                delay = 0.7f;
                fromScale= 0.5f;
            } else {
                angleFrom = - 75;
                angleTo = 45;
                delay = 0;
                startPosition = 0.4f;
            }

            // Shifts this square's timeline by its delay and startPosition, then eases it out to
            // drive both scale and angle.
            float position = getDifferentPosition(delay, startPosition, currentFramePosition, null);
            float sideLengthChangingPercent = AnimationHelper.getPositionWithEaseOutInterpolation(position);

            float scale = getValue(fromScale, 1, sideLengthChangingPercent);
            float angle = getValue(angleFrom, angleTo, sideLengthChangingPercent);
            // Until the frame position passes the square's delay, scale and angle are forced to 0,
            // so the square collapses to a point at the center and shows nothing.
            if (currentFramePosition <= delay) {
                scale = 0;
                angle = 0;
            }

            sideLength *= scale;

            float squareLeftTop = (containerWidth / 2f) - (sideLength / 2);
            float squareTopTop = (containerHeight / 2f) - (sideLength / 2);

            float squareRightTop = squareLeftTop + sideLength;
            float squareBottomTop = squareTopTop + sideLength;


            // The shared path still holds the previous square, so it is cleared on each pass.
            path.reset();
            path.addRect(squareLeftTop, squareTopTop, squareRightTop, squareBottomTop, Path.Direction.CW);
            if (i == 0) {
                firsRectInnerPath.reset();
                // The border is 15% of the scaled side on each edge, so the hole is 70% of the
                // side.
                float b = sideLength*0.15f;
                firsRectInnerPath.addRect(squareLeftTop + b, squareTopTop + b, squareRightTop - b, squareBottomTop - b, Path.Direction.CW);
                //Path.Op.DIFFERENCE means that the shape which is in the center (transparent one) should be empty.
                path.op(firsRectInnerPath, Path.Op.DIFFERENCE);
            }
            // Rotates about the container center, the same point the square is centered on, so the
            // square turns in place.
            pathMatrix.setRotate(angle, containerWidth/2f, containerHeight/2f);
            path.transform(pathMatrix);

            paint.setShader(upperBitmapShader);
            canvas.drawPath(path, paint);
            // Restores the shader saved in onSetup, so each square leaves the paint as it found
            // it.
            paint.setShader(defPaintShader);
        }
    }
}
