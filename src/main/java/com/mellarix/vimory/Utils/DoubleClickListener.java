package com.mellarix.vimory.Utils;

import android.view.View;

/**
 * A tap within 300 ms of the previous tap counts as a double click. The first tap of a pair has
 * already fired onSingleClick, so a double tap calls both methods.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    // The time in which the second tap should be done in order to qualify as
    // a double click
    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }
        // Updated on every click, so a third quick tap counts as another double click.
        lastClickTime = clickTime;
    }

    public abstract void onSingleClick(View v);
    public abstract void onDoubleClick(View v);
}
