/*
 * Strokes the stroke's smoothed path as one round-capped, round-joined line whose width is the
 * brush size.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A round line of the brush size.
 */
public class SimplePen extends Brush {

    @Override
    public Brush createNew() {
        return new SimplePen();
    }

    @Override
    protected void drawStroke(Canvas canvas, Random random) {
        Paint paint = createPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Zero offsets, where MultipleLines passes a shifted pair for each of its lines.
        canvas.drawPath(getSmoothPath(0, 0), paint);
    }
}
