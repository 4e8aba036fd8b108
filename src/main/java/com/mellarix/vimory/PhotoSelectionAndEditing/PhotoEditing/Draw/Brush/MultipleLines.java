package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

/**
 * Thin parallel lines spread diagonally across the brush size, drawn as one path so crossings
 * keep the stroke's opacity.
 */
public class MultipleLines extends Brush {

    private static final int LINE_COUNT = 5;

    @Override
    public Brush createNew() {
        return new MultipleLines();
    }

    @Override
    protected void drawStroke(Canvas canvas, Random random) {
        Paint paint = createPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, size / (LINE_COUNT * 2)));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Path path = new Path();
        for (int i = 0; i < LINE_COUNT; i++) {
            // From -size/2 to size/2 along the diagonal.
            float offset = (i / (float) (LINE_COUNT - 1) - 0.5f) * size * 0.7071f;
            path.addPath(getSmoothPath(offset, offset));
        }
        canvas.drawPath(path, paint);
    }
}
