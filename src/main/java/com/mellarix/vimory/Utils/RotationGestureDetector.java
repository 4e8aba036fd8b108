package com.mellarix.vimory.Utils;

import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports how far it turned since the last
 * event, in degrees, counter-clockwise on screen being positive.
 */
public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    private OnRotationGestureListener listener;
    private int pointerId1 = INVALID_POINTER_ID;
    private int pointerId2 = INVALID_POINTER_ID;
    private float lastAngle;

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector, float angle);
    }

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                pointerId1 = event.getPointerId(0);
                pointerId2 = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (pointerId2 == INVALID_POINTER_ID) {
                    pointerId2 = event.getPointerId(event.getActionIndex());
                    lastAngle = getAngle(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pointerId2 != INVALID_POINTER_ID) {
                    float angle = getAngle(event);
                    // Screen angles grow clockwise, so the previous minus the current one is the
                    // counter-clockwise turn. Kept within -180..180 across the atan2 seam.
                    float delta = lastAngle - angle;
                    if (delta > 180) delta -= 360;
                    if (delta < -180) delta += 360;
                    lastAngle = angle;
                    if (listener != null) {
                        listener.OnRotation(this, delta);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int upId = event.getPointerId(event.getActionIndex());
                // Losing either finger of the pair ends the rotation; the other one stays first.
                if (upId == pointerId1) {
                    pointerId1 = pointerId2;
                    pointerId2 = INVALID_POINTER_ID;
                } else if (upId == pointerId2) {
                    pointerId2 = INVALID_POINTER_ID;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                pointerId1 = INVALID_POINTER_ID;
                pointerId2 = INVALID_POINTER_ID;
                break;
            }
        }
        return true;
    }

    private float getAngle(MotionEvent event) {
        int index1 = event.findPointerIndex(pointerId1);
        int index2 = event.findPointerIndex(pointerId2);
        if (index1 < 0 || index2 < 0) return lastAngle;
        float dx = event.getX(index2) - event.getX(index1);
        float dy = event.getY(index2) - event.getY(index1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
