/*
 * Lets the user reorder a LinearLayout's children by long press and drag. dispatchTouchEvent arms
 * a long-press timer on a press over a visible child; moving past the slop, lifting or a second
 * finger disarms it. When it fires, startDrag hides the child, and from then on every event goes
 * to onDragTouchEvent, which moves the lifted rect and calls reorderIfNeeded. Each swap moves the
 * hidden child one slot, tells the MoveListener and waits for layout, where onLayout slides the
 * displaced neighbour. endDrag animates the rect back into its slot and shows the child again,
 * while an optional ancestor auto-scrolls when the item is held past its edges.
 */
package com.mellarix.vimory.CustomView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.Utils.UtilityClass;

/**
 * LinearLayout whose children are reordered by dragging. A long press on a child lifts it; it then
 * follows the finger along the layout's axis and swaps places with each neighbour whose centre it
 * passes. On release it settles into its slot. A tap stays a click of the child. Rects reported to
 * the DragStateListener are on screen.
 */
public class ReorderLinearLayout extends LinearLayout {
    /**
     * Size of the lifted item relative to its slot while held.
     */
    private static final float DRAG_SCALE = 1.1f;
    /**
     * Duration of both the neighbour's slide and the settle after release.
     */
    private static final long SETTLE_DURATION_MS = 150;

    private MoveListener moveListener;
    private DragStateListener dragStateListener;
    private boolean dragItemDrawingEnabled = true;
    private View parentScrollableView;

    private final int touchSlop;
    /**
     * Cap on auto-scroll per frame: 12 dp in pixels.
     */
    private final int maxAutoScrollStep;
    /**
     * Screen coordinates, so they stay valid while the layout scrolls or moves under a drag.
     */
    private float downRawX, downRawY, lastRawX, lastRawY;
    /**
     * Child under the finger at the press, or -1; the long press lifts this index.
     */
    private int pressedIndex = -1;

    private boolean dragging;
    /**
     * Set once per drag after the children get their cancel event.
     */
    private boolean childrenCancelled;
    private int dragIndex = -1;
    private View dragView;
    private Bitmap dragBitmap;
    /**
     * touchOffset is the finger's place inside the child at lift; dragCenterFixed is the
     * cross-axis centre, fixed because the item moves along the axis only.
     */
    private float touchOffsetX, touchOffsetY, dragWidth, dragHeight, dragCenterFixed;
    private final RectF dragRect = new RectF();
    /**
     * Non-null only while settling; a new press ends it at once so state is reset first.
     */
    private ValueAnimator settleAnimator;

    // A swap is judged on laid-out positions, so the next one waits for the layout pass.
    private boolean layoutPending;
    private View displacedView;
    /**
     * Neighbour's left or top before a swap, from which onLayout slides it.
     */
    private int displacedOldStart;

    /**
     * Fires after the long-press timeout unless a move past slop, a release, a cancel or a second
     * finger removed it first.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag(pressedIndex);
        }
    };

    /**
     * Re-posts itself each animation frame while dragging; it stops when dragging ends or no
     * scrollable ancestor is set.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging || parentScrollableView == null) {
                return;
            }
            Rect parentRect = UtilityClass.getRectOnScreen(parentScrollableView);
            // How far the lifted rect sticks out past the ancestor along the axis: negative before
            // its start, positive past its end.
            float overflow = 0;
            if (isHorizontal()) {
                if (dragRect.left < parentRect.left) overflow = dragRect.left - parentRect.left;
                else if (dragRect.right > parentRect.right) overflow = dragRect.right - parentRect.right;
            } else {
                if (dragRect.top < parentRect.top) overflow = dragRect.top - parentRect.top;
                else if (dragRect.bottom > parentRect.bottom) overflow = dragRect.bottom - parentRect.bottom;
            }
            if (overflow != 0) {
                // Faster the further the item sticks out, at least 1 px per frame.
                int step = (int) Math.signum(overflow) * Math.max(1, Math.min(maxAutoScrollStep, Math.round(Math.abs(overflow) * 0.2f)));
                // E.g. 30 px past the bottom scrolls 6 px down this frame; 2 px past still scrolls
                // 1 px.
                parentScrollableView.scrollBy(isHorizontal() ? step : 0, isHorizontal() ? 0 : step);
                // Scrolling moves the children under a still finger, so swaps are rechecked
                // without a move event.
                reorderIfNeeded();
            }
            postOnAnimation(this);
        }
    };

    public ReorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxAutoScrollStep = UtilityClass.convertDpToPixel(12, context);
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    /**
     * When false the layout does not draw the lifted item; the DragStateListener draws it from the
     * reported rects.
     */
    public void setDragItemDrawingEnabled(boolean enabled) {
        this.dragItemDrawingEnabled = enabled;
    }

    /**
     * The scrollable ancestor that scrolls on its own while the lifted item is held past its edges.
     */
    public void setParentScrollableView(View parentScrollableView) {
        this.parentScrollableView = parentScrollableView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once lifted, the whole gesture is handled here and is not routed normally to children.
        if (dragging) {
            onDragTouchEvent(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ending a running settle restores the previous item and its state before this
                // gesture begins.
                if (settleAnimator != null) {
                    settleAnimator.end();
                }
                downRawX = lastRawX = ev.getRawX();
                downRawY = lastRawY = ev.getRawY();
                // -1 when the press misses every visible child; then no long press is armed.
                pressedIndex = findChildIndexAt(ev.getRawX(), ev.getRawY());
                if (pressedIndex != -1) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                // Past the slop the gesture is a scroll or swipe, so the lift is dropped, but
                // children still get the events.
                if (Math.hypot(lastRawX - downRawX, lastRawY - downRawY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger also cancels the pending lift.
            case MotionEvent.ACTION_POINTER_DOWN:
                removeCallbacks(longPressRunnable);
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Keeps the gesture on a child that takes no touches, so it can still be dragged.
        return handled || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && pressedIndex != -1);
    }

    private void onDragTouchEvent(MotionEvent ev) {
        if (!childrenCancelled) {
            // The pressed child must not see the release as a click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // Sent through super so the cancel reaches the children rather than coming back into
            // drag handling.
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            childrenCancelled = true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                // Progress 1 keeps the item lifted under the finger.
                updateDragRect(1f);
                reorderIfNeeded();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both settle the item; swaps already made stay.
                endDrag();
                break;
        }
    }

    /**
     * Runs from the long-press timer with the pressed index.
     */
    private void startDrag(int index) {
        dragging = true;
        childrenCancelled = false;
        dragIndex = index;
        dragView = getChildAt(index);

        Rect childRect = UtilityClass.getRectOnScreen(dragView);
        dragWidth = childRect.width();
        dragHeight = childRect.height();
        // Kept so the item does not jump to centre itself on the finger.
        touchOffsetX = lastRawX - childRect.left;
        touchOffsetY = lastRawY - childRect.top;
        dragCenterFixed = isHorizontal() ? childRect.exactCenterY() : childRect.exactCenterX();
        if (dragItemDrawingEnabled) {
            dragBitmap = UtilityClass.getBitmapOfView(dragView);
        }

        // Stops ancestors such as a scroll view from taking the gesture mid-drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Listeners take their picture of the child before it is hidden.
        if (dragStateListener != null) {
            dragStateListener.onDragBegin(index);
        }
        // Hidden, not removed: it keeps its slot and is what reorderIfNeeded moves, while the
        // lifted copy is drawn on top.
        dragView.setVisibility(INVISIBLE);
        updateDragRect(1f);
        postOnAnimation(autoScrollRunnable);
    }

    /**
     * Places the lifted rect under the finger, moved along the layout's axis only. progress goes
     * from 1 (lifted) to 0 (back in its slot) while settling.
     */
    private void updateDragRect(float progress) {
        // Horizontal example: finger at 500, offset 20, width 100 gives a centre of 530.
        float centerX = isHorizontal() ? lastRawX - touchOffsetX + dragWidth / 2f : dragCenterFixed;
        float centerY = isHorizontal() ? dragCenterFixed : lastRawY - touchOffsetY + dragHeight / 2f;
        float scale = Helper.getCurrentValue(1f, DRAG_SCALE, progress);
        // While settling, the centre is blended with the slot centre by progress.
        if (progress < 1f) {
            RectF slot = getSlotRectOnScreen(dragView);
            centerX = Helper.getCurrentValue(slot.centerX(), centerX, progress);
            centerY = Helper.getCurrentValue(slot.centerY(), centerY, progress);
        }
        float halfWidth = dragWidth * scale / 2f;
        float halfHeight = dragHeight * scale / 2f;
        dragRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);

        // Every rect is reported, settle frames included, so a listener can draw the item itself.
        if (dragStateListener != null) {
            dragStateListener.listenDragRectOnScreen(dragRect.left, dragRect.top, dragRect.right, dragRect.bottom);
        }
        if (dragItemDrawingEnabled) {
            invalidate();
        }
    }

    /**
     * Moves the lifted child at most one slot per call. E.g. with slots centred at 50, 150 and 250
     * and the item at index 0, a centre of 160 moves it to index 1, and 140 leaves it.
     */
    private void reorderIfNeeded() {
        // While a swap awaits layout, slots still show old positions, so nothing is judged.
        if (!dragging || layoutPending) {
            return;
        }
        float dragCenter = isHorizontal() ? dragRect.centerX() : dragRect.centerY();
        int target = dragIndex;
        if (dragIndex + 1 < getChildCount() && dragCenter > getCenterOnScreen(getChildAt(dragIndex + 1))) {
            target = dragIndex + 1;
        } else if (dragIndex > 0 && dragCenter < getCenterOnScreen(getChildAt(dragIndex - 1))) {
            target = dragIndex - 1;
        }
        if (target == dragIndex) {
            return;
        }

        displacedView = getChildAt(target);
        // Read before the move, while left and top still describe the neighbour's old slot.
        displacedOldStart = isHorizontal() ? displacedView.getLeft() : displacedView.getTop();
        int from = dragIndex;
        // Removing and re-adding the same view moves it in the child list and requests a layout.
        removeViewAt(from);
        addView(dragView, target);
        dragIndex = target;
        layoutPending = true;
        if (moveListener != null) {
            // Reported after the move with the indices before and after it.
            moveListener.onChildMoved(from, target);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (displacedView != null) {
            // The neighbour slides from its old place into its new one.
            float shift = displacedOldStart - (isHorizontal() ? displacedView.getLeft() : displacedView.getTop());
            if (isHorizontal()) {
                displacedView.setTranslationX(shift);
                displacedView.animate().translationX(0).setDuration(SETTLE_DURATION_MS).start();
            } else {
                displacedView.setTranslationY(shift);
                displacedView.animate().translationY(0).setDuration(SETTLE_DURATION_MS).start();
            }
            displacedView = null;
        }
        if (layoutPending) {
            layoutPending = false;
            // A fast drag may have passed more than one neighbour.
            post(new Runnable() {
                @Override
                public void run() {
                    reorderIfNeeded();
                }
            });
        }
    }

    /**
     * Dragging turns false first so touches and auto-scroll stop; dragView, the bitmap and the
     * index stay until the settle ends, since drawing still needs them.
     */
    private void endDrag() {
        dragging = false;
        removeCallbacks(autoScrollRunnable);
        if (dragStateListener != null) {
            dragStateListener.onDragEnd();
        }

        // Progress runs from 1 to 0, moving the rect into its slot and its scale back to 1.
        settleAnimator = ValueAnimator.ofFloat(1f, 0f);
        settleAnimator.setDuration(SETTLE_DURATION_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateDragRect((float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                // The final index after all swaps, read before the reset.
                int index = dragIndex;
                // The child is visible again before the listener hears onDragItemHide.
                dragView.setVisibility(VISIBLE);
                dragView = null;
                dragBitmap = null;
                dragIndex = -1;
                invalidate();
                if (dragStateListener != null) {
                    dragStateListener.onDragItemHide(index);
                }
            }
        });
        settleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the lifted copy sits on top.
        super.dispatchDraw(canvas);
        if (dragItemDrawingEnabled && dragBitmap != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            RectF localRect = new RectF(dragRect);
            // dragRect is on screen; subtracting this layout's screen position gives canvas
            // coordinates.
            localRect.offset(-location[0], -location[1]);
            canvas.drawBitmap(dragBitmap, null, localRect, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending callbacks so neither runs on a detached view.
        removeCallbacks(longPressRunnable);
        removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    private boolean isHorizontal() {
        return getOrientation() == HORIZONTAL;
    }

    private int findChildIndexAt(float rawX, float rawY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Screen coordinates are truncated to whole pixels; the first visible child that
            // contains the point wins.
            if (child.getVisibility() == VISIBLE && UtilityClass.getRectOnScreen(child).contains((int) rawX, (int) rawY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * From the laid-out position, so a neighbour still sliding counts where it will rest.
     */
    private RectF getSlotRectOnScreen(View child) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new RectF(location[0] + child.getLeft(), location[1] + child.getTop(),
                location[0] + child.getRight(), location[1] + child.getBottom());
    }

    /**
     * The slot centre along the axis, which reorderIfNeeded compares with the lifted centre.
     */
    private float getCenterOnScreen(View child) {
        RectF slot = getSlotRectOnScreen(child);
        return isHorizontal() ? slot.centerX() : slot.centerY();
    }

    /**
     * The two indices always differ by one, since each swap moves the child a single slot.
     */
    public interface MoveListener {
        void onChildMoved(int fromPosition, int toPosition);
    }

    /**
     * Called in order: onDragBegin while the child is still visible, listenDragRectOnScreen on
     * each move and settle frame, onDragEnd at release, onDragItemHide once settled.
     */
    public interface DragStateListener {
        void onDragBegin(int position);

        void onDragEnd();

        void listenDragRectOnScreen(float left, float top, float right, float bottom);

        void onDragItemHide(int position);
    }
}
