/*
 * Combines a GestureDetector and a ScaleGestureDetector behind one touch entry point and relays
 * their callbacks to a single GestureListener as plain floats. Every callback returns true, and
 * callbacks are dropped while no listener is set.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CropGestureDetector {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureListener gestureListener;

    public CropGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GeneralGestureDetector());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * Both detectors see every event, so one move can produce both onScroll and onScale.
     */
    public void onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
    }


    private class GeneralGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onDown(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onDoubleTap(e.getX(), e.getY());
            }
            return true;
        }

        /**
         * distanceX is the previous position minus the current one, so negating it gives movement
         * in the finger's direction; e.g. a 5 px drag right gives distanceX -5, which becomes dx
         * +5.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (gestureListener != null) {
                gestureListener.onScroll(-distanceX, -distanceY);
            }
            return true;
        }

        /**
         * Velocities are passed through unchanged, in pixels per second.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (gestureListener != null) {
                gestureListener.onFling(velocityX, velocityY);
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (gestureListener != null) {
                gestureListener.onScale(
                        detector.getScaleFactor()
                        , detector.getFocusX()
                        , detector.getFocusY());

            }
            return true;
        }
    }

    /**
     * Receives the relayed gestures; x and y are the event coordinates as given by MotionEvent.
     */
    public interface GestureListener {
        void onDown(float x, float y);

        void onDoubleTap(float x, float y);

        void onScroll(float dx, float dy);

        void onScale(float scaleFactor, float focusX, float focusY);

        void onFling(float velocityX, float velocityY);
    }
}
