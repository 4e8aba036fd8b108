/*
 * Draws the crop overlay: everything outside cropRect is shaded with inactiveRegionColor at
 * inactiveRegionAlpha, and a 3×3 grid is drawn over cropRect. Each setter stores its value and
 * calls invalidate() so the view redraws. setCropRect keeps the passed RectF itself, so later
 * changes to that object show at the next draw.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

class CropRegionIndicatorView extends View {
    /**
     * Starts empty, so nothing is drawn until a crop rect is set.
     */
    private RectF cropRect = new RectF();

    private int activeRegionGridLineColor = Color.WHITE;
    private int inactiveRegionColor = Color.BLACK;
    private float activeRegionGridLineWidth = 3;
    private float inactiveRegionAlpha = 0.65f;


    CropRegionIndicatorView(Context context) {
        super(context);
    }

    void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
        invalidate();
    }

    public int getActiveRegionGridLineColor() {
        return activeRegionGridLineColor;
    }

    public void setActiveRegionGridLineColor(int activeRegionGridLineColor) {
        this.activeRegionGridLineColor = activeRegionGridLineColor;
        invalidate();
    }

    public int getInactiveRegionColor() {
        return inactiveRegionColor;
    }

    public void setInactiveRegionColor(int inactiveRegionColor) {
        this.inactiveRegionColor = inactiveRegionColor;
        invalidate();
    }

    public float getActiveRegionGridLineWidth() {
        return activeRegionGridLineWidth;
    }

    public void setActiveRegionGridLineWidth(float activeRegionGridLineWidth) {
        this.activeRegionGridLineWidth = activeRegionGridLineWidth;
        invalidate();
    }

    public float getInactiveRegionAlpha() {
        return inactiveRegionAlpha;
    }

    public void setInactiveRegionAlpha(float inactiveRegionAlpha) {
        this.inactiveRegionAlpha = inactiveRegionAlpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-width or zero-height rect skips the shading as well as the grid.
        if (cropRect.width() == 0 || cropRect.height() == 0) return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        { /*to draw outer region*/
            Path cropRegionPath = new Path();
            cropRegionPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);

            Path cropRectPath = new Path();
            cropRectPath.addRect(cropRect, Path.Direction.CW);
            // DIFFERENCE leaves the whole view minus the crop rect, a frame around the crop.
            cropRegionPath.op(cropRectPath, Path.Op.DIFFERENCE);

            paint.setColor(inactiveRegionColor);
            // Alpha must be set after setColor, which replaces it; 0.65 gives (int) 165.75 = 165.
            paint.setAlpha((int) (255 * inactiveRegionAlpha));
            canvas.drawPath(cropRegionPath, paint);
        }
        { /*to draw crop region grid*/

            final int regionCutCount = 3;
            float xStep = cropRect.width() / regionCutCount;
            float yStep = cropRect.height() / regionCutCount;


            paint.setColor(activeRegionGridLineColor);
            // The paint is reused from the shading step, so alpha goes back to fully opaque here.
            paint.setAlpha(255);
            paint.setStrokeWidth(activeRegionGridLineWidth);

            // Runs four times, i = 0 to 3, drawing the crop borders plus two inner lines each way;
            // e.g. for a 300-wide rect, xStep is 100 and vertical lines fall at left, +100, +200
            // and +300.
            for (int i = 0; i <= regionCutCount; i++) {
                /*horizontal*/
                float startX = cropRect.left;
                float stopX = cropRect.right;
                float startY = cropRect.top + i * yStep;
                float stopY = startY;
                canvas.drawLine(startX, startY, stopX, stopY, paint);

                /*vertical*/
                startX = cropRect.left + i * xStep;
                stopX = startX;
                startY = cropRect.top;
                stopY = cropRect.bottom;
                canvas.drawLine(startX, startY, stopX, stopY, paint);

            }
        }
    }


}
