package com.mellarix.vimory;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. While touch is disabled every touch event is swallowed.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean touchEnabled = true;

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
