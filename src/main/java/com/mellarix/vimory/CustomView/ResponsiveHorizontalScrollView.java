package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll change, and reports state 2 once a scroll or
 * fling that the user's finger started has come to rest. Scrolls made by code while no finger is
 * down never lead to state 2.
 */
public class ResponsiveHorizontalScrollView extends HorizontalScrollView {
    private static final int SCROLL_STATE_USER_SCROLL_ENDED = 2;
    private static final long REST_CHECK_DELAY_MS = 100;

    private ScrollListener scrollListener;
    private boolean touching;
    private boolean userScrolled;
    private int lastCheckedScrollX;

    private final Runnable restChecker = new Runnable() {
        @Override
        public void run() {
            // A fling still moves scrollX between two checks; rest is two equal readings.
            if (getScrollX() != lastCheckedScrollX) {
                lastCheckedScrollX = getScrollX();
                postDelayed(this, REST_CHECK_DELAY_MS);
                return;
            }
            userScrolled = false;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(ResponsiveHorizontalScrollView.this, SCROLL_STATE_USER_SCROLL_ENDED);
            }
        }
    };

    public ResponsiveHorizontalScrollView(Context context) {
        super(context);
    }

    public ResponsiveHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A new touch takes over from a fling that is still settling.
                removeCallbacks(restChecker);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Checked after super, which starts any fling on ACTION_UP.
        if (!touching && userScrolled) {
            lastCheckedScrollX = getScrollX();
            removeCallbacks(restChecker);
            postDelayed(restChecker, REST_CHECK_DELAY_MS);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching) {
            userScrolled = true;
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(restChecker);
        super.onDetachedFromWindow();
    }

    public interface ScrollListener {
        void onScrollChanged(ResponsiveHorizontalScrollView scrollView, int l, int t);

        void onScrollStateChanged(ResponsiveHorizontalScrollView scrollView, int scrollState);
    }
}
