/*
 * An edit text for use inside a scrolling parent. While it has focus and can still scroll its own
 * text in the direction of a vertical drag, it asks the parent not to intercept the gesture, so
 * the drag scrolls the text instead of the container.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    float x,y;
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    public int getMaxYScroll() {
        // The maximum is the laid-out text height minus the area inside the vertical padding,
        // floored at 0. Example: text 500 tall in a view 300 tall with padding 10 and 10 gives
        // 220.
        int scrollMaximum=this.getLayout().getHeight()-(this.getHeight() - getPaddingTop() - getPaddingBottom());
        if (scrollMaximum<0) {
            scrollMaximum=0;
        }
        return scrollMaximum;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The reference point is stored only on touch-down, so each move is compared with
                // where the finger first landed, not with the previous move.
                x=event.getRawX();
                y=event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float newX=event.getRawX();
                float newY=event.getRawY();
                boolean up=false, down=false;
                if (newY<y) {
                    up=true;
                }
                else if (newY>y) {
                    down=true;
                }
                else {
                    up=false;
                    down=false;
                }


                if (hasFocus()) {
                    // A finger moving up scrolls toward the end, so the text keeps the gesture
                    // unless it is already at the maximum. Moving down, it keeps the gesture
                    // unless it is already at the top.
                    if (
                            (up && getScrollY()!=getMaxYScroll())
                            ||
                            (down && getScrollY()!=0)
                    ) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                }

                break;
            case MotionEvent.ACTION_UP:
                // On release, on lifting a second pointer, or on cancel, the same request is sent
                // again.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
        }
        // The superclass result is always returned, so normal editing, cursor and selection
        // handling still run.
        return super.onTouchEvent(event);
    }
}
