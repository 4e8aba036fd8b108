/*
 * Reveals the upper bitmap through three circles that each travel along their own cubic Bézier
 * curve while their size follows a set of keyframes. onSetup builds the curves from container
 * fractions, along with the diameters and keyframe sets, and gives the paint an upper bitmap
 * shader. onDraw then draws the lower bitmap and, for each circle, turns the frame position into a
 * delayed local position that drives both the scale and the point along the curve. A single
 * PathMeasure is reused for all circles and is rebound to each path before measuring.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Bubble extends BaseAnimationForDrawing {

    private Paint paint;
    private PathMeasure pathMeasure;
    private final int NUMBER_OF_CIRCLES = 3;
    private Path[] circleMovePaths;
    private BaseAnimationForDrawing.KeyFrame[] circleScaleInterpolations;
    private float[] circleDiameters;
    private final float DURATION = 0.65f;
    /**
     * Circle c is delayed by DELAY * c, so the starts are 0, 0.175 and 0.35; for the last circle
     * 0.35 + 0.65 comes to 1.0, the end of the position range.
     */
    private final float DELAY = 0.17500001f;

    public Bubble(AnimationLayerFrameLayout animationsContainer, int animationType, int subAnimationType) {
        super(animationsContainer, animationType, subAnimationType);
    }

    @Override
    protected void onSetup(Bitmap lowerBitmap, Bitmap upperBitmap, int subAnimationType) {
        circleMovePaths = new Path[NUMBER_OF_CIRCLES];
        circleDiameters = new float[NUMBER_OF_CIRCLES];
        circleScaleInterpolations = new BaseAnimationForDrawing.KeyFrame[NUMBER_OF_CIRCLES];

        for (int n = 0; n < NUMBER_OF_CIRCLES; n++) {
            // These defaults describe circle 0, and the switch overrides them for circles 1 and 2.
            // Points are fractions of the container's width and height, so the paths scale with
            // the container.
            PointF p1 = new PointF(0.07f, 0.93f);
            PointF cp1 = new PointF(0.35f, 0.78f);
            PointF cp2 = new PointF(0.41f, 0.52f);
            PointF p2 = new PointF(0.18f, 0.32f);
            float scale = 0.75f;
            KeyFrame keyFrames = new KeyFrame(0f, 0.15f, 0.2f, 0.25f, 1.0f);

            switch (n) {
                case 1:
                    p1 = new PointF(0.84f, 0.93f);
                    cp1 = new PointF(0.61f, 0.83f);
                    cp2 = new PointF(0.52f, 0.43f);
                    p2 = new PointF(0.68f, 0.31f);
                    scale = 0.9f;
                    keyFrames = new KeyFrame(0f, 0.1f, 0.2f, 0.25f, 1.0f);
                    break;
                case 2:
                    p1 = new PointF(0.93f, 0.65f);
                    cp1 = new PointF(0.7f, 0.72f);
                    cp2 = new PointF(0.52f, 0.9f);
                    // Circle 2 ends at 1.12 of the height, below the bottom edge, and with scale
                    // 1.45 its diameter is wider than the container.
                    p2 = new PointF(0.5f, 1.12f);
                    scale = 1.45f;
                    keyFrames = new KeyFrame(0f, 0.05f, 0.1f, 0.15f, 1.0f);
                    break;
            }

            Path path = new Path();
            path.moveTo(containerWidth * p1.x, containerHeight * p1.y);
            path.cubicTo(containerWidth * cp1.x, containerHeight * cp1.y,
                    containerWidth * cp2.x, containerHeight * cp2.y,
                    containerWidth * p2.x, containerHeight * p2.y);

            circleMovePaths[n] = path;
            // Diameter depends on width only: a 1000 px wide container gives 750, 900 and 1450 px.
            circleDiameters[n] = containerWidth * scale;
            circleScaleInterpolations[n] = keyFrames;
        }

        paint = getNewDrawPaint();
        // Every circle is filled with the upper bitmap through this shader, so the circles act as
        // windows onto the new image.
        paint.setShader(getBitmapShader(upperBitmap));

        pathMeasure = new PathMeasure();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), paint);

        for (int c = 0; c < NUMBER_OF_CIRCLES; c++) {
            Path path = circleMovePaths[c];
            float radius = circleDiameters[c] / 2f;
            float delay = DELAY * c;
            float differentPosition = getDifferentPosition(delay, DURATION, currentFramePosition, null);

            // Scale and movement read the same local position through different curves: ease-out
            // for size, accelerate-decelerate for travel along the path.
            float interpolatedPositionForScale = AnimationHelper.getPositionWithEaseOutInterpolation(differentPosition);
            float scale = circleScaleInterpolations[c].getValue(interpolatedPositionForScale);

            float interpolatedPositionForMove = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(differentPosition);
            float[] posXY = new float[2];
            pathMeasure.setPath(path, false);
            // The interpolated fraction times the path length gives the distance along the curve;
            // getPosTan writes the point there into posXY, and no tangent is requested.
            pathMeasure.getPosTan(interpolatedPositionForMove * pathMeasure.getLength(), posXY, null);

            canvas.save();
            canvas.drawCircle(posXY[0], posXY[1], radius * scale, paint);
            canvas.restore();
        }
    }
}
