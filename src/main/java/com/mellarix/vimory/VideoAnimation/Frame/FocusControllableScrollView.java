/*
 * A ScrollView whose automatic scrolling to a focused child, or to a requested child rectangle,
 * can be switched off. This is off by default. bringViewInVisibleParentRectSmoothly still lets
 * callers scroll a chosen view into sight on demand.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class FocusControllableScrollView extends ScrollView {

    private boolean autoScrollToFocusedEnabled = false;

    public FocusControllableScrollView(final Context context) {
        super(context);
    }

    public FocusControllableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusControllableScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(final Rect rect) {
        if (autoScrollToFocusedEnabled) {
            return super.computeScrollDeltaToGetChildRectOnScreen(rect);
        } else {
            // A delta of 0 means ScrollView does not move when focus changes or a child asks to be
            // shown.
            return 0;
        }
    }

    public void setAutoScrollToFocusedChild(boolean autoScrollToFocusedEnabled) {
        this.autoScrollToFocusedEnabled = autoScrollToFocusedEnabled;
    }

    public boolean getAutoScrollToChildEnabled() {
        return autoScrollToFocusedEnabled;
    }


    public void bringViewInVisibleParentRectSmoothly(View mView) {
        // The bounds come from the view's own parent. The delta therefore matches the scroll
        // content's coordinates only when that parent is the scroll view's direct child.
        Rect rectangle = new Rect(mView.getLeft(), mView.getTop(), mView.getRight(), mView.getBottom());

        // Calling the superclass directly skips the enable flag, so this works even while
        // auto-scroll is off.
        final int scrollDelta = super.computeScrollDeltaToGetChildRectOnScreen(rectangle);

        smoothScrollBy(0, scrollDelta);
    }
}
