/*
 * Wraps a WebView so its touch handling can be switched off at runtime. When touch is disabled,
 * onTouchEvent returns false and never passes the event to the WebView, so it does not react to
 * touches.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    /**
     * Starts enabled, so the view behaves like a plain WebView until setTouchEnabled(false) is
     * called.
     */
    private boolean touchEnabled = true;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchEnabled) return super.onTouchEvent(event);
        return false;
    }

}
