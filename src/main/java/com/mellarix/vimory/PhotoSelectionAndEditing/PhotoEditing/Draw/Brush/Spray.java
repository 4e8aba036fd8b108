/*
 * Around points spaced a quarter of the brush size apart, at least 1 pixel, scatters twelve filled
 * dots at random positions inside a circle whose diameter is the brush size.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.Random;

/**
 * Small dots scattered within the brush size around the stroke.
 */
public class Spray extends Brush {

    private static final int DOTS_PER_DAB = 12;

    @Override
    public Brush createNew() {
        return new Spray();
    }

    @Override
    protected void drawStroke(Canvas canvas, Random random) {
        Paint paint = createPaint();
        paint.setStyle(Paint.Style.FILL);
        float radius = size / 2;
        // One twenty-fifth of the size, at least 1 pixel: size 50 gives dots of radius 2.
        float dotRadius = Math.max(1, size / 25);
        for (PointF p : getSpacedPoints(Math.max(1, size / 4))) {
            for (int i = 0; i < DOTS_PER_DAB; i++) {
                // The square root spreads the dots evenly over the circle's area.
                double distance = radius * Math.sqrt(random.nextDouble());
                // Polar coordinates about the point, turned into x and y below.
                double angle = 2 * Math.PI * random.nextDouble();
                canvas.drawCircle(p.x + (float) (distance * Math.cos(angle)),
                        p.y + (float) (distance * Math.sin(angle)), dotRadius, paint);
            }
        }
    }
}
