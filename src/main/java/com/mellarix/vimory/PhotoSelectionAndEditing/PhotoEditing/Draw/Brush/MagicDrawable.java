/*
 * Stamps images picked at random from the array at the stroke's spaced points; each stamp is
 * scaled so its longer side is 0.6 to 1.2 times the brush size, tilted by -45 to 45 degrees and
 * drawn centred on its point with the brush opacity. createNew gives the copy the same array.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * Stamps the given images along the stroke, each picked at random with its own size and tilt.
 */
public class MagicDrawable extends Brush {

    /**
     * Needs at least one drawable, since nextInt(0) throws.
     */
    private final Drawable[] drawables;

    public MagicDrawable(Drawable[] drawables) {
        this.drawables = drawables;
    }

    @Override
    public Brush createNew() {
        return new MagicDrawable(drawables);
    }

    @Override
    protected void drawStroke(Canvas canvas, Random random) {
        int alpha = Math.round(255 * opacity);
        for (PointF p : getSpacedPoints(Math.max(1, size * 1.2f))) {
            Drawable drawable = drawables[random.nextInt(drawables.length)];
            float scale = 0.6f + 0.6f * random.nextFloat();
            float rotation = -45 + 90 * random.nextFloat();
            // The longer side of the image gets the brush size.
            float longerSide = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Example: a 100x50 image with size 40 and scale 1 gives halfW 20 and halfH 10, so
            // bounds of 40x20 centred on the origin.
            float halfW = size * scale * drawable.getIntrinsicWidth() / longerSide / 2;
            float halfH = size * scale * drawable.getIntrinsicHeight() / longerSide / 2;
            drawable.setBounds(Math.round(-halfW), Math.round(-halfH), Math.round(halfW), Math.round(halfH));
            drawable.setAlpha(alpha);
            canvas.save();
            canvas.translate(p.x, p.y);
            canvas.rotate(rotation);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
