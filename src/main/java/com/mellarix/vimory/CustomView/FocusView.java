/*
 * Shows an overlay where the user places a focus area, either a circle (radial) or a band spanning
 * the view (linear), with drag, pinch and rotate gestures, and reports it to a listener as
 * fractions of the view size. Each touch event goes to three detectors whose callbacks only store
 * deltas in the trans fields. setFocus then applies those deltas to the active FocusItem, clamps
 * them, redraws and notifies the listener, after which the deltas are zeroed. onMeasure sizes both
 * items from the view dimensions and the default normalized rectangle. viewReady, set by a
 * runnable posted from setup, keeps setFocusType and onMeasure from calling setFocus before then.
 * The outline hides 1.5 seconds after the last update.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mellarix.vimory.Utils.RotationGestureDetector;
import com.mellarix.vimory.Utils.UtilityClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FocusView extends View {

    private String TAG = this.getClass().getName();

    public static final int FOCUS_TYPE_NONE = 0;
    public static final int FOCUS_TYPE_RADIAL = 1;
    public static final int FOCUS_TYPE_LINEAR = 2;


    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private RotationGestureDetector rotationGestureDetector;

    /**
     * Fractions of the view width and height, applied in onMeasure only to the item of the current
     * type; left empty, it gives a scale of 0, which the next setFocus raises to minScale.
     */
    private RectF defaultNormalizedFocusRect;
    private float defaultRotation = 0;

    /**
     * Each type keeps its own item, so switching types and back restores the earlier placement;
     * focusItem points at the active one or is null.
     */
    private FocusItem radialFocusItem;
    private FocusItem linearFocusItem;
    private FocusItem focusItem;
    private int focusType = FOCUS_TYPE_NONE;
    /**
     * The view's four edges, rebuilt on each size change and used to stretch the linear band's
     * axis to the view borders.
     */
    private List<Line> viewRectLines;

    private Paint paint;
    private boolean viewReady = false;
    /**
     * Starting at -1 means the first measure pass always initializes the items.
     */
    private int measuredW = -1;
    private int measuredH = -1;


    private Handler focusIndicatorHandler;
    private Runnable focusIndicatorHidingRunnable;

    private boolean focusIndicatorVisible = true;

    private FocusListener focusListener;

    /**
     * Per-event deltas written by the gesture listeners, consumed once by setFocus and zeroed
     * after every touch event.
     */
    private float transX = 0;
    private float transY = 0;
    private float transScale = 0;
    private float transRotation = 0;


    public interface FocusListener {
        /**
         * Coordinates are fractions of the view size, and rotation is in degrees; with no focus
         * type the rectangle is all zeros and the rotation is 0.
         */
        void onFocus(int focusType, float left, float top, float right, float bottom, float rotation, FocusView focusView);
    }


    /**
     * Not static because getRect reads the outer focusType, so its shape follows the view's
     * current type, not the item it belongs to.
     */
    private class FocusItem {
        int baseWidth, baseHeight;
        float scale, minScale, maxScale;
        PointF center = new PointF();
        float rotation;

        /**
         * Radial scales both sides, and linear scales only the height while keeping the long base
         * width; the result is not rotated, and any other type gives a zero-size rectangle at the
         * center.
         */
        RectF getRect() {
            float w = 0, h = 0;
            if (focusType == FOCUS_TYPE_RADIAL) {
                w = baseWidth * scale;
                h = baseHeight * scale;
            }
            if (focusType == FOCUS_TYPE_LINEAR) {
                w = baseWidth;
                h = baseHeight * scale;
            }
            float left = center.x - w / 2;
            float top = center.y - h / 2;
            float right = left + w;
            float bottom = top + h;

            return new RectF(left, top, right, bottom);
        }
    }

    private static class Line {
        float x1, y1;
        float x2, y2;

        Line() {
        }

        Line(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        PointF getPoint1() {
            return new PointF(x1, y1);
        }

        PointF getPoint2() {
            return new PointF(x2, y2);
        }

        PointF getMidPoint() {
            return new PointF((x1 + x2) / 2, (y1 + y2) / 2);
        }
    }


    public FocusView(Context context) {
        super(context);
        setup();
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        radialFocusItem = new FocusItem();
        linearFocusItem = new FocusItem();
        viewRectLines = new ArrayList<>();
        defaultNormalizedFocusRect = new RectF();
        gestureDetector = new GestureDetector(getContext(), new ScrollListener());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        rotationGestureDetector = new RotationGestureDetector(new RotationListener());

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UtilityClass.convertDpToPixel(2, getContext()));
        paint.setAntiAlias(true);

        focusIndicatorHandler = new Handler();
        // Fires after the delay set in setFocus, hides the outline and redraws; a newer setFocus
        // cancels and re-posts it.
        focusIndicatorHidingRunnable = new Runnable() {
            @Override
            public void run() {
                focusIndicatorVisible = false;
                invalidate();
            }
        };

        // Runs from the message queue after setup, then reapplies the current type so the listener
        // gets a first report once the view is ready.
        post(new Runnable() {
            @Override
            public void run() {
                viewReady = true;
                setFocusType(focusType);
            }
        });
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
        // Any other value leaves the previously active item in place.
        if (focusType == FOCUS_TYPE_NONE)
            focusItem = null;
        else if (focusType == FOCUS_TYPE_RADIAL)
            focusItem = radialFocusItem;
        else if (focusType == FOCUS_TYPE_LINEAR)
            focusItem = linearFocusItem;

        if (viewReady)
            setFocus();
    }

    /**
     * The rectangle is stored, not copied, and is read only when onMeasure sees a new size, so it
     * must be set before the view is measured.
     */
    public void setDefaultNormalizedFocusRect(RectF normalizedFocusRect) {
        this.defaultNormalizedFocusRect = normalizedFocusRect;
    }

    public void setDefaultRotation(float defaultRotation) {
        this.defaultRotation = defaultRotation;
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }


    private class RotationListener implements RotationGestureDetector.OnRotationGestureListener {
        @Override
        public void OnRotation(RotationGestureDetector rotationDetector, float angle) {
            // Replaces, not adds to, the pending rotation delta for this event.
            transRotation = angle;
        }
    }

    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // GestureDetector reports the distance scrolled since the last call as previous minus
            // current position, so negating it gives the finger's movement.
            transX = -distanceX;
            transY = -distanceY;

            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // A scale factor of 1.1 gives 0.3, which is added to the item's scale, so pinching
            // acts three times stronger than the raw factor.
            transScale = (detector.getScaleFactor() - 1) * 3;

            return true;
        }
    }


    private void resetTransValues() {
        transX = 0;
        transY = 0;
        transScale = 0;
        transRotation = 0;
    }

    private void setFocus() {

        // Every update restarts the 1.5 second hide timer and shows the outline again.
        focusIndicatorHandler.removeCallbacks(focusIndicatorHidingRunnable);
        focusIndicatorHandler.postDelayed(focusIndicatorHidingRunnable, 1500);
        focusIndicatorVisible = true;

        if (focusItem != null) {

            focusItem.center.x += transX;
            focusItem.center.y += transY;
            // Linear centers stay inside the view; radial limits are widened below.
            float leftLimit = 0, rightLimit = getWidth(), topLimit = 0, bottomLimit = getHeight();
            if (focusType == FOCUS_TYPE_RADIAL) {
                float size = focusItem.baseWidth * focusItem.scale;
                float margin = 0.3f * size;
                // The center may leave the view by 0.2 of the diameter, so 30% of it stays inside:
                // a 200 px circle can center at -40, spanning -140 to 60.
                float sizeDiffToScreenSize = size / 2 - margin;
                leftLimit = -sizeDiffToScreenSize;
                rightLimit = getWidth() + sizeDiffToScreenSize;
                topLimit = -sizeDiffToScreenSize;
                bottomLimit = getHeight() + sizeDiffToScreenSize;
            }
            if (focusItem.center.x < leftLimit)
                focusItem.center.x = leftLimit;
            if (focusItem.center.x > rightLimit)
                focusItem.center.x = rightLimit;
            if (focusItem.center.y < topLimit)
                focusItem.center.y = topLimit;
            if (focusItem.center.y > bottomLimit)
                focusItem.center.y = bottomLimit;

            // Moves the center to the middle of the band's axis across the view, so only movement
            // across the band's direction persists.
            if (focusType == FOCUS_TYPE_LINEAR) {
                Line line = getLineInViewBondsForPoint(focusItem.center);
                focusItem.center = line.getMidPoint();
            }

            // Scale is clamped after position, so the radial position limits above use the
            // previous scale.
            focusItem.scale += transScale;
            if (focusItem.scale < focusItem.minScale)
                focusItem.scale = focusItem.minScale;
            if (focusItem.scale > focusItem.maxScale)
                focusItem.scale = focusItem.maxScale;

            focusItem.rotation -= transRotation;
            // Java's remainder keeps the sign, so the angle stays strictly between -360 and 360.
            focusItem.rotation = focusItem.rotation % 360;


        }


        invalidate();

        RectF r = new RectF();
        float rotation = 0;
        if (focusItem != null) {
            r = focusItem.getRect();
            rotation = focusItem.rotation;
        }

        // A view with zero width or height makes these fractions non-finite.
        if (focusListener != null)
            focusListener.onFocus(focusType, r.left / getWidth(), r.top / getHeight(), r.right / getWidth(), r.bottom / getHeight(), rotation, this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches all three detectors, and setFocus runs even with zero deltas, so any
        // touch restarts the hide timer; returning true keeps the whole gesture.
        scaleGestureDetector.onTouchEvent(event);
        rotationGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        setFocus();
        // Zeroing here means each delta is applied only once.
        resetTransValues();

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (focusItem != null && focusIndicatorVisible) {
            RectF r = focusItem.getRect();

            canvas.save();
            // getRect is unrotated, so the canvas is rotated about the item's center to draw it at
            // its angle.
            canvas.rotate(focusItem.rotation, focusItem.center.x, focusItem.center.y);

            if (focusType == FOCUS_TYPE_RADIAL)
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
            else if (focusType == FOCUS_TYPE_LINEAR)
                canvas.drawRect(r, paint);

            canvas.restore();
        }

    }

    /**
     * Rotates a 60 px horizontal segment through the point by the item's angle, then intersects
     * its infinite line with each edge line. In a 400x300 view at angle 0, the point (100, 50)
     * meets the side edges at (0, 50) and (400, 50), and the top and bottom are parallel, so the
     * resulting midpoint is (200, 50).
     */
    private Line getLineInViewBondsForPoint(PointF p1) {

        Line line = lineAfterRotation(new Line(p1.x - 30, p1.y, p1.x + 30, p1.y), focusItem.rotation);

        List<PointF> intersections = new ArrayList<>();

        for (int i = 0; i < viewRectLines.size(); i++) {
            Line l = viewRectLines.get(i);
            PointF i1 = lineLineIntersection(line.getPoint1(), line.getPoint2(), l.getPoint1(), l.getPoint2());
            intersections.add(i1);
        }

        // sort intersections by distance to the center of the screen
        for (int x = 0; x < intersections.size(); x++) {
            for (int i = 1; i < intersections.size() - x; i++) {
                int i1 = i - 1;
                int i2 = i;

                PointF p_1 = intersections.get(i1);
                PointF p_2 = intersections.get(i2);

                float d1 = (float) Math.sqrt(Math.pow(getWidth() / 2f - p_1.x, 2) + Math.pow(getHeight() / 2f - p_1.y, 2));
                float d2 = (float) Math.sqrt(Math.pow(getWidth() / 2f - p_2.x, 2) + Math.pow(getHeight() / 2f - p_2.y, 2));

                if (d1 > d2) {
                    Collections.swap(intersections, i1, i2);
                }
            }
        }

        // The two points nearest the view center are taken as the ends of the band's axis.
        PointF iPoint1 = intersections.get(0);
        PointF iPoint2 = intersections.get(1);

        return new Line(iPoint1.x, iPoint1.y, iPoint2.x, iPoint2.y);
    }

    /**
     * Treats both pairs of points as infinite lines and solves them by Cramer's rule.
     */
    private static PointF lineLineIntersection(PointF A, PointF B, PointF C, PointF D) {
        // Line AB represented as a1x + b1y = c1
        float a1 = B.y - A.y;
        float b1 = A.x - B.x;
        float c1 = a1 * (A.x) + b1 * (A.y);

        // Line CD represented as a2x + b2y = c2
        float a2 = D.y - C.y;
        float b2 = C.x - D.x;
        float c2 = a2 * (C.x) + b2 * (C.y);

        float determinant = a1 * b2 - a2 * b1;

        if (determinant == 0) {
            // The lines are parallel. This is simplified
            // by returning a pair of FLT_MAX
            return new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
        } else {
            float x = (b2 * c1 - b1 * c2) / determinant;
            float y = (a1 * c2 - a2 * c1) / determinant;
            return new PointF(x, y);
        }
    }

    /**
     * Uses Android's Matrix rotation, where the angle is in degrees about the pivot.
     */
    private static PointF pointAfterRotation(PointF p1, float angle, PointF pivotPoint) {

        Matrix m = new Matrix();
        m.setRotate(angle, pivotPoint.x, pivotPoint.y);
        float[] arr = {p1.x, p1.y};
        m.mapPoints(arr);

        return new PointF(arr[0], arr[1]);
    }

    private static Line lineAfterRotation(Line line, float angle, PointF pivotPoint) {

        PointF point1 = new PointF(line.x1, line.y1);
        PointF point2 = new PointF(line.x2, line.y2);

        point1 = pointAfterRotation(point1, angle, pivotPoint);
        point2 = pointAfterRotation(point2, angle, pivotPoint);

        return new Line(point1.x, point1.y, point2.x, point2.y);
    }

    /**
     * Rotates the segment about its own midpoint, so that point does not move.
     */
    private Line lineAfterRotation(Line line, float angle) {
        return lineAfterRotation(line, angle, line.getMidPoint());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // A re-measure at the same size returns here and keeps the current gesture state.
        if (w == measuredW && h == measuredH)
            return;
        measuredW = w;
        measuredH = h;
        int screenSize = w > h ? h : w;
        // The view's diagonal, for example 2203 for 1080x1920.
        int maxFocusSize = (int) Math.ceil(Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)));

        // 35% of the shorter side, 378 for 1080x1920, which gives a maxScale of about 5.54 so the
        // circle can reach 95% of the diagonal.
        radialFocusItem.baseWidth = Math.round(screenSize * 0.35f);
        radialFocusItem.baseHeight = radialFocusItem.baseWidth;
        radialFocusItem.maxScale = (maxFocusSize - maxFocusSize * 0.05f) / radialFocusItem.baseHeight;
        radialFocusItem.minScale = 0.3f;
        radialFocusItem.scale = 1f;
        // A measure pass with a new size resets both items, so earlier gesture changes are
        // replaced by the defaults.
        radialFocusItem.center = new PointF(w / 2f, h / 2f);
        radialFocusItem.rotation = 0;

        if (focusType == FOCUS_TYPE_RADIAL) {
            // For example, a normalized height of 0.2 in a 1920 px view gives 384 / 378, about
            // 1.02.
            radialFocusItem.scale = h * defaultNormalizedFocusRect.height() / radialFocusItem.baseHeight;
            radialFocusItem.center = new PointF(w * defaultNormalizedFocusRect.centerX(), h * defaultNormalizedFocusRect.centerY());
            radialFocusItem.rotation = defaultRotation;
        }

        // Twice the diagonal (4406 for 1080x1920), so the band covers the view at any rotation;
        // its height is 881 and its maxScale about 2.38.
        linearFocusItem.baseWidth = Math.round(2 * maxFocusSize);
        linearFocusItem.baseHeight = Math.round(linearFocusItem.baseWidth * 0.2f);
        linearFocusItem.maxScale = (maxFocusSize - maxFocusSize * 0.05f) / linearFocusItem.baseHeight;
        linearFocusItem.minScale = 0.3f;
        linearFocusItem.scale = 1f;
        linearFocusItem.center = new PointF(w / 2f, h / 2f);
        linearFocusItem.rotation = 0;

        if (focusType == FOCUS_TYPE_LINEAR) {
            linearFocusItem.scale = h * defaultNormalizedFocusRect.height() / linearFocusItem.baseHeight;
            linearFocusItem.center = new PointF(w * defaultNormalizedFocusRect.centerX(), h * defaultNormalizedFocusRect.centerY());
            linearFocusItem.rotation = defaultRotation;
        }

        viewRectLines.clear();
        // The edges in order: top, right, bottom, left.
        viewRectLines.add(new Line(0, 0, w, 0));
        viewRectLines.add(new Line(w, 0, w, h));
        viewRectLines.add(new Line(w, h, 0, h));
        viewRectLines.add(new Line(0, h, 0, 0));

        // Deferred because getWidth and getHeight, which setFocus uses for limits and
        // normalization, change only at layout, after this measure pass.
        if (viewReady)
            post(new Runnable() {
                @Override
                public void run() {
                    setFocus();
                }
            });


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so it does not run after the view leaves the window.
        focusIndicatorHandler.removeCallbacks(focusIndicatorHidingRunnable);
    }

}
