/*
 * A horizontal ruler whose current value, kept within -value to value, changes by dragging, by
 * flinging through the inner Scroller, or by setCurrentValue. Every change goes through
 * setCurrentValue, which clamps, redraws and calls onValueChanged. Drags convert pixel movement to
 * units by dividing by unitWidth. On lift, the tracked velocity either starts a fling or, if it is
 * below the system's minimum fling speed, reports at once that scrolling stopped. The fling runs
 * in pixels (currentValue times unitWidth) and advances one step per animation frame. onDraw
 * places each whole unit relative to the current value at the centre.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.mellarix.vimory.Utils.UtilityClass;

/**
 * A ruler of whole units from -value to value that is dragged or flung under a fixed centre
 * indicator; the unit under the indicator is the current value.
 */
public class ValueScrollerView extends View {
    /**
     * Half the range, so the default 45 allows -45 to 45.
     */
    private float value = 45;
    /**
     * Starts at 0 and can be fractional during drags and flings.
     */
    private float currentValue;
    private int currentValueIndicatorColor = Color.WHITE;
    private ValueListener valueListener;
    private Paint paint;
    /**
     * Pixels per unit, from 8 dp; converts drag distances and fling positions between pixels and
     * units.
     */
    private float unitWidth;
    /**
     * X of the previous touch event, so each MOVE applies only the distance moved since the last
     * one.
     */
    private float lastTouchX;
    /**
     * Exists only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, when it is recycled and
     * cleared.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    public interface ValueListener {
        void onValueChanged(float currentValue, float previousValue);

        void onValueScrollingStopped(float currentValue);
    }

    public ValueScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        unitWidth = UtilityClass.convertDpToPixel(8, context);
        // Inner-class instance bound to this view; it reads value, unitWidth and currentValue when
        // a fling starts.
        scroller = new Scroller();
    }

    /**
     * Half the range: the current value runs from -value to value.
     */
    public void setValue(float value) {
        this.value = value;
        // Narrowing the range pulls the current value in: with value 10, a current value of 30
        // becomes 10. The listener is not called here.
        currentValue = Math.max(-value, Math.min(value, currentValue));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /**
     * Kept within the range; the listener hears every call.
     */
    public void setCurrentValue(float currentValue) {
        float previousValue = this.currentValue;
        // With value 45, a request of 50 stores 45 and a request of -60 stores -45.
        this.currentValue = Math.max(-value, Math.min(value, currentValue));
        invalidate();
        if (valueListener != null) {
            // Called even when clamping leaves the value unchanged, for example while dragging
            // past an end.
            valueListener.onValueChanged(this.currentValue, previousValue);
        }
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValueIndicatorColor(int color) {
        currentValueIndicatorColor = color;
        invalidate();
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public Scroller getScroller() {
        return scroller;
    }

    private void notifyScrollingStopped() {
        if (valueListener != null) {
            valueListener.onValueScrollingStopped(currentValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops a running fling without a stopped notification; this gesture's UP or
                // CANCEL sends one instead.
                scroller.abort();
                lastTouchX = event.getX();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Keeps ancestors from intercepting the rest of this gesture once it has begun
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            // Example: with unitWidth 16 px, moving the finger 32 px right lowers the current
            // value by 2.
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(event);
                // The ruler follows the finger, so moving right brings smaller units under the
                // indicator.
                setCurrentValue(currentValue - (event.getX() - lastTouchX) / unitWidth);
                lastTouchX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.addMovement(event);
                // 1000 gives pixels per second, the unit that fling expects.
                velocityTracker.computeCurrentVelocity(1000);
                // Negated to match the drag direction, where moving right lowers the value; fling
                // takes velocity as positive towards larger values.
                int velocity = (int) -velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Below the minimum fling speed, the listener hears now that scrolling stopped;
                // after a fling, it hears this when the fling ends.
                if (Math.abs(velocity) >= ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    scroller.fling(velocity);
                } else {
                    notifyScrollingStopped();
                }
                break;
            }
            // A cancelled gesture never flings; it reports stopped at the current value.
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.recycle();
                velocityTracker = null;
                notifyScrollingStopped();
                break;
            }
        }
        // Claims every event, so this view receives the MOVE and UP events that follow DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unit i is drawn (i - currentValue) * unitWidth from the centre, so at 3.5, unit 4 sits
        // half a unit right of the indicator.
        float centerX = getWidth() / 2f;
        float height = getHeight();

        // Every unit gets a short tick, every fifth a longer one and 0 the longest.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(unitWidth / 5);
        // ceil(-value) is the first whole unit inside the range: for value 4.5 the loop runs from
        // -4 to 4.
        for (int i = (int) Math.ceil(-value); i <= value; i++) {
            float x = centerX + (i - currentValue) * unitWidth;
            // Units that fall outside the view's width are not drawn.
            if (x < 0 || x > getWidth()) continue;
            // i % 5 is also 0 for -5 and -10, so the long ticks are symmetric about 0.
            float tickHeight = i == 0 ? height * 0.6f : (i % 5 == 0 ? height * 0.45f : height * 0.25f);
            canvas.drawLine(x, (height - tickHeight) / 2, x, (height + tickHeight) / 2, paint);
        }

        paint.setColor(currentValueIndicatorColor);
        paint.setStrokeWidth(unitWidth / 3);
        // Drawn after the ticks, so it covers the tick under the centre.
        canvas.drawLine(centerX, height * 0.15f, centerX, height * 0.85f, paint);
    }

    /**
     * Flings the ruler; the listener hears that scrolling stopped when a fling ends.
     */
    public class Scroller {
        /**
         * Works in pixels; positions are divided by unitWidth to get back to units.
         */
        private OverScroller overScroller = new OverScroller(getContext());
        /**
         * True from a fling's start until it finishes or is aborted; it stops flingStep from
         * acting after abort.
         */
        private boolean flinging;

        private final Runnable flingStep = new Runnable() {
            @Override
            public void run() {
                // A step that was already queued when flinging became false does nothing.
                if (!flinging) return;
                // Advances the OverScroller to the current time and returns false once it has
                // finished.
                boolean running = overScroller.computeScrollOffset();
                // Converts pixels to units; setCurrentValue clamps and notifies on every frame.
                setCurrentValue(overScroller.getCurrX() / unitWidth);
                // Reposts itself for the next animation frame until the fling ends, then reports
                // stopped once.
                if (running && !overScroller.isFinished()) {
                    postOnAnimation(this);
                } else {
                    flinging = false;
                    notifyScrollingStopped();
                }
            }
        };

        /**
         * Velocity in pixels per second, positive towards larger values. 0 stops a running fling,
         * which then counts as stopped scrolling.
         */
        public void fling(int velocity) {
            // Read before abort clears it, so a zero velocity knows whether it interrupted a
            // running fling.
            boolean wasFlinging = flinging;
            abort();
            if (velocity != 0) {
                // Bounds in pixels: value 45 with unitWidth 16 gives -720 to 720, so a fling stops
                // at the ends of the range.
                int limit = Math.round(value * unitWidth);
                // Only x moves; the y start, velocity and bounds are all 0.
                overScroller.fling(Math.round(currentValue * unitWidth), 0, velocity, 0, -limit, limit, 0, 0);
                flinging = true;
                postOnAnimation(flingStep);
            } else if (wasFlinging) {
                notifyScrollingStopped();
            }
        }

        /**
         * Stops without notifying; used before every fling and on touch down.
         */
        private void abort() {
            overScroller.forceFinished(true);
            flinging = false;
            removeCallbacks(flingStep);
        }
    }
}
