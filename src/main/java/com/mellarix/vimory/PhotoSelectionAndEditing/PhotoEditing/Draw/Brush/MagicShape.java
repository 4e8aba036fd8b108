/*
 * Fills a unit heart path at each spaced point of the stroke, with a random colour from five
 * shades, a width of 0.6 to 1.2 times the brush size and a tilt of -30 to 30 degrees; the path is
 * built once per stroke and reused for every heart.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.Random;

/**
 * Hearts of pink and red shades along the stroke, each with its own size and tilt.
 */
public class MagicShape extends Brush {

    private static final int[] COLORS = {Color.rgb(255, 64, 129), Color.rgb(233, 30, 99), Color.rgb(244, 67, 54),
            Color.rgb(255, 138, 128), Color.rgb(248, 187, 208)};

    @Override
    public Brush createNew() {
        return new MagicShape();
    }

    @Override
    protected void drawStroke(Canvas canvas, Random random) {
        Paint paint = createPaint();
        paint.setStyle(Paint.Style.FILL);
        // Read before the loop because setColor also sets the colour's own full alpha, so the
        // brush alpha is put back after each colour change.
        int alpha = paint.getAlpha();
        Path heart = getHeart();
        for (PointF p : getSpacedPoints(Math.max(1, size * 1.2f))) {
            float scale = size * (0.6f + 0.6f * random.nextFloat());
            float rotation = -30 + 60 * random.nextFloat();
            paint.setColor(COLORS[random.nextInt(COLORS.length)]);
            paint.setAlpha(alpha);
            canvas.save();
            canvas.translate(p.x, p.y);
            canvas.rotate(rotation);
            // Scaling last turns the unit path's coordinates into pixels about the point: size 30
            // gives hearts 18 to 36 pixels wide.
            canvas.scale(scale, scale);
            canvas.drawPath(heart, paint);
            canvas.restore();
        }
    }

    /**
     * A heart one unit wide, centred on the origin.
     */
    private static Path getHeart() {
        Path path = new Path();
        path.moveTo(0, 0.5f);
        path.cubicTo(-0.15f, 0.35f, -0.5f, 0.1f, -0.5f, -0.15f);
        path.cubicTo(-0.5f, -0.4f, -0.15f, -0.55f, 0, -0.25f);
        path.cubicTo(0.15f, -0.55f, 0.5f, -0.4f, 0.5f, -0.15f);
        path.cubicTo(0.5f, 0.1f, 0.15f, 0.35f, 0, 0.5f);
        path.close();
        return path;
    }
}
