/*
 * Draws a single LayerObject while animating its placement from start values to end values. The
 * caller sets the object, the on-screen rect it should draw into and the start/end pairs, then
 * drives setProgress, which triggers a redraw. onDraw writes the interpolated values straight into
 * the object's fields, so after the last frame the object keeps the values for the final progress.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LayerObjectAnimationView extends View {

    public LayerObjectAnimationView(Context context) {
        super(context);
        }

    public LayerObjectAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        }

    public LayerObjectAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        }

    public LayerObjectAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        }

    private float startScale;
    private float endScale;
    private float startRotation;
    private float endRotation;
    private float startCenterXFactor;
    private float endCenterXFactor;
    private float startCenterYFactor;
    private float endCenterYFactor;
    private LayerObject layerObject;
    /**
     * The rect is in screen coordinates; onDraw converts it to this view's local coordinates on
     * each frame.
     */
    private RectF layerObjectDrawRectOnScreen = new RectF();
    private float progress;
    /**
     * When true, each value runs from its end value back to its start value.
     */
    private boolean reverse;

    public void setLayerObject(LayerObject layerObject) {
        this.layerObject = layerObject;
        }

    public void setLayerObjectDrawRectOnScreen(RectF rectF) {
        this.layerObjectDrawRectOnScreen = rectF;
        }

    public void setScaleAnimationValue(float start, float end) {
        startScale = start;
        endScale = end;
        }

    public void setRotationAnimationValue(float start, float end) {
        startRotation = start;
        endRotation = end;
        }

    public void setCenterXAnimationValue(float start, float end) {
        startCenterXFactor = start;
        endCenterXFactor = end;
        }

    public void setCenterYAnimationValue(float start, float end) {
        startCenterYFactor = start;
        endCenterYFactor = end;
        }

    public RectF getLayerObjectDrawRectOnScreen() {
        return layerObjectDrawRectOnScreen;
        }

    public void setReverse(boolean isReverse) {
        reverse = isReverse;
        }

    public void setProgress(float progress) {
        // Redraws every time progress changes, since the interpolation happens in onDraw.
        this.progress = progress;
        invalidate();
        }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layerObject != null) {
            layerObject.scale = getCurrentValue(startScale, endScale, progress);
            layerObject.rotation = getCurrentValue(startRotation, endRotation, progress);
            layerObject.centerXFactor = getCurrentValue(startCenterXFactor, endCenterXFactor, progress);
            layerObject.centerYFactor = getCurrentValue(startCenterYFactor, endCenterYFactor, progress);

            int[] xy = new int[2];
            getLocationOnScreen(xy);
            RectF outputRect = new RectF();
            // Subtracts this view's screen position so the layer lands on the same screen pixels
            // wherever the view sits. For example, a rect at screen (50, 400) in a view at (0,
            // 100) draws at (50, 300).
            outputRect.left = layerObjectDrawRectOnScreen.left - xy[0];
            outputRect.top = layerObjectDrawRectOnScreen.top - xy[1];
            outputRect.right = outputRect.left + layerObjectDrawRectOnScreen.width();
            outputRect.bottom = outputRect.top + layerObjectDrawRectOnScreen.height();
            layerObject.draw(canvas, outputRect);
            }

        }

    public float getCurrentValue(float v1, float v2, float progress) {
        if (reverse) {
            // Linear interpolation. With v1 = 1, v2 = 2 and progress 0.25, the forward result is
            // 1.25 and the reverse result is 2 + 0.25 × (1 − 2) = 1.75. Progress values outside 0
            // to 1 are not clamped and overshoot.
            return v2 + progress * (v1 - v2);
            } else {
            return v1 + progress * (v2 - v1);
            }
        }
    }
