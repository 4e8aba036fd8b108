/*
 * A down on an object selects the topmost one found by getLayerObjectAt; until up or cancel, every
 * event goes to both gesture detectors, which scale and turn that object, and moves of the
 * pointers' mean shift its centre in fractions of the active rect. startMoving and stopMoving
 * bracket a drag: they call the listener's onShow and onHide and animate showFraction, which
 * onDraw reads for the dim and the remove button. A gesture that never passes the touch slop and
 * never adds a finger is reported as a click on up.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.mellarix.vimory.Utils.RotationGestureDetector;
import com.mellarix.vimory.Utils.UtilityClass;

/**
 * Draws the photo in the active rect with its layer objects on top, and lets a finger on an
 * object move it, two fingers scale and turn it, and a tap report it as clicked. While an object
 * is moved the view is shown: the dim outside the active rect lightens and a remove button
 * appears near the bottom; releasing the object over it removes it.
 */
public class LayerView extends View {
    /**
     * Milliseconds; exposed so callers can time their own changes with the show and hide.
     */
    private static final long SHOW_HIDE_ANIMATION_DURATION = 200;

    private Bitmap image;
    private LayerObjectList layerObjectList;
    private RectF activeRect = new RectF();
    private int inactiveColor = Color.BLACK;
    private Paint paint;
    private Listener listener;
    private LayerObjectClickListener layerObjectClickListener;

    private ScaleGestureDetector scaleGestureDetector;
    private RotationGestureDetector rotationGestureDetector;
    /**
     * Set on a down over an object and cleared on up or cancel; the detector callbacks use it
     * unchecked, which holds because events reach them only while it is set.
     */
    private LayerObject selectedLayerObject;
    private float downX, downY;
    /**
     * Mean pointer position from the previous event; a move shifts the object by the change in
     * this mean.
     */
    private float lastFocusX, lastFocusY;
    /**
     * False during a possible tap; true once pointer 0 passes the slop or a second finger lands.
     */
    private boolean moving;
    private float touchSlop;

    /**
     * 0 when hidden, 1 when shown, animated between them.
     */
    private float showFraction;
    private ValueAnimator showHideAnimator;
    private float removeButtonRadius;
    private boolean overRemoveButton;

    public interface Listener {
        void onShow(LayerView layerView);

        void onHide(LayerView layerView);

        void onLayerObjectRemove(LayerObject layerObject);
    }

    public interface LayerObjectClickListener {
        void onLayerObjectClicked(LayerObject layerObject);
    }

    public LayerView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        removeButtonRadius = UtilityClass.convertDpToPixel(26, context);

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so the products accumulate:
                // 1.1 then 1.1 gives 1.21 times.
                selectedLayerObject.scale *= detector.getScaleFactor();
                invalidate();
                return true;
            }
        });
        rotationGestureDetector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public void OnRotation(RotationGestureDetector rotationDetector, float angle) {
                // The angle is counter-clockwise and the object's rotation clockwise.
                selectedLayerObject.rotation -= angle;
                invalidate();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLayerObjectClickListener(LayerObjectClickListener layerObjectClickListener) {
        this.layerObjectClickListener = layerObjectClickListener;
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        invalidate();
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    public void setLayerObjectList(LayerObjectList layerObjectList) {
        this.layerObjectList = layerObjectList;
        invalidate();
    }

    /**
     * Redraws after the list or an object in it changed.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * In this view's coordinates: where the photo is drawn and what the layer positions refer to.
     */
    public void setActiveRect(float left, float top, float right, float bottom) {
        activeRect.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * Offsets a copy of the active rect by the view's position on screen; the field itself is not
     * changed.
     */
    public RectF getActiveRectOnScreen() {
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        RectF rect = new RectF(activeRect);
        rect.offset(xy[0], xy[1]);
        return rect;
    }

    public long getShowHideAnimationDuration() {
        return SHOW_HIDE_ANIMATION_DURATION;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing, not even the dim, is drawn until an active rect is set.
        if (activeRect.isEmpty()) return;
        if (image != null) {
            paint.setAlpha(255);
            // A null source rect stretches the whole bitmap into the active rect.
            canvas.drawBitmap(image, null, activeRect, paint);
        }
        if (layerObjectList != null) {
            // List order is painting order, so later objects lie on top; the hit test walks the
            // list backwards to match.
            for (int i = 0; i < layerObjectList.size(); i++) {
                layerObjectList.get(i).draw(canvas, activeRect);
            }
        }

        // Outside the active rect nothing is kept; it lightens to half while shown so a moved
        // object can still be seen there.
        Path path = new Path();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Path activePath = new Path();
        activePath.addRect(activeRect, Path.Direction.CW);
        path.op(activePath, Path.Op.DIFFERENCE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inactiveColor);
        // showFraction 0 gives alpha 255, and 1 gives 127.
        paint.setAlpha((int) (255 * (1 - 0.5f * showFraction)));
        canvas.drawPath(path, paint);

        if (showFraction > 0) {
            drawRemoveButton(canvas);
        }
    }

    private void drawRemoveButton(Canvas canvas) {
        float cx = getRemoveButtonCenterX();
        float cy = getRemoveButtonCenterY();
        // Grows by a fifth while hovered, the same radius the hover test in onTouchEvent uses.
        float radius = overRemoveButton ? removeButtonRadius * 1.2f : removeButtonRadius;
        int alpha = (int) (255 * showFraction);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overRemoveButton ? Color.RED : Color.BLACK);
        // The disc gets half the alpha, and the white ring and cross get the full alpha.
        paint.setAlpha(alpha / 2);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 10);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, paint);
        float arm = radius * 0.35f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private float getRemoveButtonCenterX() {
        return getWidth() / 2f;
    }

    private float getRemoveButtonCenterY() {
        // Centre 2.5 radii above the bottom edge: with the 26dp radius, 65dp.
        return getHeight() - removeButtonRadius * 2.5f;
    }

    /**
     * The topmost object whose turned rect holds the point, or null.
     */
    private LayerObject getLayerObjectAt(float x, float y) {
        if (layerObjectList == null) return null;
        for (int i = layerObjectList.size() - 1; i >= 0; i--) {
            LayerObject layerObject = layerObjectList.get(i);
            RectF rect = layerObject.getRect(activeRect);
            float[] point = {x, y};
            Matrix matrix = new Matrix();
            // Turning the point back by the object's rotation about the rect centre puts it in the
            // unturned frame, so a plain contains test works.
            matrix.setRotate(-layerObject.rotation, rect.centerX(), rect.centerY());
            matrix.mapPoints(point);
            if (rect.contains(point[0], point[1])) return layerObject;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            selectedLayerObject = getLayerObjectAt(event.getX(), event.getY());
            // Returning false for a down on empty space leaves the gesture to other views, and
            // this view gets none of its later events.
            if (selectedLayerObject == null) return false;
            downX = event.getX();
            downY = event.getY();
            moving = false;
            overRemoveButton = false;
            // -1 skips no pointer.
            setLastFocus(event, -1);
        }
        // Guards any later event that arrives without a selected object.
        if (selectedLayerObject == null) return false;

        // Fed before the switch and with every event, so both detectors follow the pointers as
        // they go down and up.
        scaleGestureDetector.onTouchEvent(event);
        rotationGestureDetector.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger starts the drag at once, so a pinch is never reported as a
                // click.
                startMoving();
                // The mean is recomputed whenever the pointer count changes, so the next move does
                // not treat the jump in the mean as a drag.
                setLastFocus(event, -1);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifting pointer is still in this event, so it is left out of the mean.
                setLastFocus(event, event.getActionIndex());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The slop is measured for pointer 0 from the down position.
                if (!moving && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    startMoving();
                }
                if (moving) {
                    float lastX = lastFocusX;
                    float lastY = lastFocusY;
                    setLastFocus(event, -1);
                    // Example: a 10-pixel move in a 500-pixel-wide active rect adds 0.02.
                    selectedLayerObject.centerXFactor += (lastFocusX - lastX) / activeRect.width();
                    selectedLayerObject.centerYFactor += (lastFocusY - lastY) / activeRect.height();
                    // Hover counts only with one finger, measured at pointer 0 against the
                    // enlarged radius.
                    overRemoveButton = event.getPointerCount() == 1 && Math.hypot(event.getX() - getRemoveButtonCenterX()
                            , event.getY() - getRemoveButtonCenterY()) <= removeButtonRadius * 1.2f;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!moving) {
                    if (layerObjectClickListener != null) {
                        layerObjectClickListener.onLayerObjectClicked(selectedLayerObject);
                    }
                } else {
                    // Removal is reported before stopMoving, which clears overRemoveButton.
                    if (overRemoveButton && listener != null) {
                        listener.onLayerObjectRemove(selectedLayerObject);
                    }
                    stopMoving();
                }
                selectedLayerObject = null;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel neither clicks nor removes.
                if (moving) stopMoving();
                selectedLayerObject = null;
                break;
            }
        }
        return true;
    }

    /**
     * The mean of the pointers, leaving out the one at skipIndex (a lifting finger).
     */
    private void setLastFocus(MotionEvent event, int skipIndex) {
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        // count is at least 1 at every call: skipIndex is only given on a pointer-up, when two or
        // more pointers are down.
        lastFocusX = sumX / count;
        lastFocusY = sumY / count;
    }

    private void startMoving() {
        // Both the slop and a second finger call this, so the guard keeps onShow to one call per
        // drag.
        if (moving) return;
        moving = true;
        if (listener != null) listener.onShow(this);
        animateShowFraction(1);
    }

    private void stopMoving() {
        moving = false;
        overRemoveButton = false;
        if (listener != null) listener.onHide(this);
        animateShowFraction(0);
    }

    private void animateShowFraction(float to) {
        if (showHideAnimator != null) showHideAnimator.cancel();
        // Starting from the current fraction and cancelling the old animator lets a reversal
        // midway continue smoothly, without two animators writing showFraction.
        showHideAnimator = ValueAnimator.ofFloat(showFraction, to);
        showHideAnimator.setDuration(SHOW_HIDE_ANIMATION_DURATION);
        showHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        showHideAnimator.start();
    }
}
