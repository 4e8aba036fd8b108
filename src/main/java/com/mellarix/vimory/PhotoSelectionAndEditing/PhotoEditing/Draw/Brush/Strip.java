/*
 * Fills one path built from a nib rectangle at every stroke point plus, between each pair of
 * neighbouring points, the quad the nib sweeps along that segment; drawing it once with the brush
 * paint gives their union.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.Random;

/**
 * A flat nib held vertically (orientation 0) or horizontally (1): the stroke is wide or thin
 * depending on the direction of movement.
 */
public class Strip extends Brush {

    private final int orientation;

    public Strip(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public Brush createNew() {
        return new Strip(orientation);
    }

    @Override
    protected void drawStroke(Canvas canvas, Random random) {
        float halfLength = size / 2;
        float halfThickness = Math.max(1, size / 10);
        // (nx, ny) is half the nib as a vector, vertical for orientation 0 and horizontal for any
        // other value; (tx, ty) are the rectangle half-extents, long along the nib and
        // halfThickness across it.
        float nx = orientation == 0 ? 0 : halfLength;
        float ny = orientation == 0 ? halfLength : 0;
        float tx = orientation == 0 ? halfThickness : halfLength;
        float ty = orientation == 0 ? halfLength : halfThickness;

        // All parts run clockwise, so the non-zero fill gives their union and overlaps are
        // painted once.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            path.addRect(p.x - tx, p.y - ty, p.x + tx, p.y + ty, Path.Direction.CW);
            if (i > 0) {
                PointF q = points.get(i - 1);
                float[] quad = {q.x - nx, q.y - ny, p.x - nx, p.y - ny, p.x + nx, p.y + ny, q.x + nx, q.y + ny};
                float area = 0;
                for (int k = 0; k < 8; k += 2) {
                    // Shoelace sum, twice the signed area; positive means clockwise on screen,
                    // where y grows downward, matching the CW rectangles.
                    area += quad[k] * quad[(k + 3) % 8] - quad[(k + 2) % 8] * quad[k + 1];
                }
                // Zero when the move runs along the nib, for example straight up with the vertical
                // nib: the quad is flat and is left out.
                if (area == 0) {
                    continue;
                }
                boolean clockwise = area > 0;
                for (int k = 0; k < 4; k++) {
                    // A counter-clockwise quad is traced backwards, corners 3, 2, 1, 0, so it too
                    // runs clockwise.
                    int j = (clockwise ? k : 3 - k) * 2;
                    if (k == 0) {
                        path.moveTo(quad[j], quad[j + 1]);
                    } else {
                        path.lineTo(quad[j], quad[j + 1]);
                    }
                }
                path.close();
            }
        }
        Paint paint = createPaint();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }
}
