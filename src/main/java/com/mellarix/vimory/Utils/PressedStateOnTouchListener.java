package com.mellarix.vimory.Utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the touched view while it is held down. It never consumes the touch, so the view's click
 * listener still fires.
 */
public class PressedStateOnTouchListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA_FACTOR = 0.5f;

    private float normalAlpha = 1;
    private boolean pressed;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && !pressed) {
            pressed = true;
            normalAlpha = view.getAlpha();
            view.setAlpha(normalAlpha * PRESSED_ALPHA_FACTOR);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pressed) {
            pressed = false;
            view.setAlpha(normalAlpha);
        }
        return false;
    }
}
