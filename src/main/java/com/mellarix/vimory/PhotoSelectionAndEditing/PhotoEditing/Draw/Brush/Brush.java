package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One stroke: its settings, its touch points and the seed of its random parts. While the stroke is
 * live, every move restores the pixels from before the stroke and paints the whole stroke again,
 * so the live result is the same as a later replay through draw(Canvas).
 */
public abstract class Brush {

    public enum TYPE {BRUSH, ERASER}

    private static final Paint RESTORE_PAINT = new Paint();

    static {
        RESTORE_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private TYPE type = TYPE.BRUSH;
    protected float size;
    protected float opacity = 1;
    protected int color;
    protected final List<PointF> points = new ArrayList<>();
    private long seed;
    private Bitmap bitmapBeforeStroke;

    /**
     * A new, empty stroke of the same kind.
     */
    public abstract Brush createNew();

    /**
     * Paints the whole stroke. The random source starts from the stroke's seed on every call.
     */
    protected abstract void drawStroke(Canvas canvas, Random random);

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void onDrawStart(float x, float y, Bitmap bitmap, Canvas canvas) {
        seed = System.nanoTime();
        bitmapBeforeStroke = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        addPoint(x, y);
        redraw(canvas);
    }

    public void onDrawContinue(float x, float y, Canvas canvas) {
        addPoint(x, y);
        redraw(canvas);
    }

    public void onDrawEnd(float x, float y, Canvas canvas) {
        addPoint(x, y);
        redraw(canvas);
        bitmapBeforeStroke.recycle();
        bitmapBeforeStroke = null;
    }

    public void draw(Canvas canvas) {
        drawStroke(canvas, new Random(seed));
    }

    private void addPoint(float x, float y) {
        PointF last = points.isEmpty() ? null : points.get(points.size() - 1);
        if (last == null || last.x != x || last.y != y) {
            points.add(new PointF(x, y));
        }
    }

    private void redraw(Canvas canvas) {
        canvas.drawBitmap(bitmapBeforeStroke, 0, 0, RESTORE_PAINT);
        draw(canvas);
    }

    /**
     * Colour and opacity of the stroke; an eraser clears what it covers instead.
     */
    protected Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(Math.round(255 * opacity));
        if (type == TYPE.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * Points at even distances along the stroke, starting with its first point, so stamps do not
     * bunch up where the finger moved slowly.
     */
    protected List<PointF> getSpacedPoints(float spacing) {
        List<PointF> spaced = new ArrayList<>();
        if (points.isEmpty()) {
            return spaced;
        }
        PointF previous = points.get(0);
        spaced.add(new PointF(previous.x, previous.y));
        float carried = 0;
        for (int i = 1; i < points.size(); i++) {
            PointF p = points.get(i);
            float length = (float) Math.hypot(p.x - previous.x, p.y - previous.y);
            float d = spacing - carried;
            while (d <= length) {
                float t = d / length;
                spaced.add(new PointF(previous.x + (p.x - previous.x) * t, previous.y + (p.y - previous.y) * t));
                d += spacing;
            }
            carried = length - (d - spacing);
            previous = p;
        }
        return spaced;
    }

    /**
     * The stroke's points joined by quadratic curves through their midpoints.
     */
    protected Path getSmoothPath(float dx, float dy) {
        Path path = new Path();
        PointF first = points.get(0);
        path.moveTo(first.x + dx, first.y + dy);
        for (int i = 1; i < points.size(); i++) {
            PointF previous = points.get(i - 1);
            PointF p = points.get(i);
            path.quadTo(previous.x + dx, previous.y + dy, (previous.x + p.x) / 2 + dx, (previous.y + p.y) / 2 + dy);
        }
        PointF last = points.get(points.size() - 1);
        path.lineTo(last.x + dx, last.y + dy);
        return path;
    }
}
