/*
 * Records finger strokes as Brush objects over an optional background image. Each touch-down
 * clones the prototype kindOfBrush and copies the current type, size, opacity and color into it;
 * the stroke draws straight onto an offscreen bitmap while the finger moves and joins the brushes
 * list when it lifts. Undo, redo and clear move strokes between brushes and the backupOfBrushes
 * stack, then wipe the bitmap and replay every remaining stroke. onDraw paints the background
 * image scaled to the view with the stroke bitmap on top, and DrawListener is told whenever the
 * stroke list may have changed.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Brush;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Brush.TYPE;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.SimplePen;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PaintView extends View {


    private List<Brush> brushes = new ArrayList<Brush>();
    /**
     * Redo stack: undo and clear push onto it, redo pops from it, and any finished new stroke
     * empties it.
     */
    private Stack<Brush> backupOfBrushes = new Stack<Brush>();
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Prototype: touchDown draws with a fresh copy obtained from createNew rather than with this
     * object.
     */
    private Brush kindOfBrush = new SimplePen();

    private TYPE brushType = TYPE.BRUSH;
    private float brushSize = 20;
    private float brushOpacity = 1;
    private int brushColor = Color.BLACK;
    private Brush currentBrush;
    private boolean drawing;
    private DrawListener drawListener;
    private Bitmap mainImageBitmap;

    public PaintView(Context context) {
        super(context);
        init();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Makes the view render in software instead of through hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Replaces the list by reference, so later strokes, undo and clear change the caller's list;
     * the bitmap is not redrawn until the next size change, undo, redo or clear.
     */
    public void setBrushes(List<Brush> brushes) {
        this.brushes = brushes;
    }

    public List<Brush> getBrushes() {
        return brushes;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change makes a new stroke bitmap of the new size and replays all strokes, so
        // drawn content survives but keeps its pixel coordinates.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Brush brush : brushes) {
            brush.draw(canvas);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp(x, y);
                invalidate();
                break;
        }

        // Returning true keeps the view receiving the MOVE and UP events of the gesture; other
        // actions such as cancel are ignored.
        return true;
    }

    private void touchDown(float x, float y) {
        // An eraser stroke is only started once at least one brush stroke exists.
        boolean hasBrush = false;
        for (Brush brush : brushes) {
            if (brush.getType() == TYPE.BRUSH) {
                hasBrush = true;
                break;
            }
        }
        // Returning here leaves currentBrush null, so the move and up events of this gesture draw
        // and record nothing.
        if (getBrushType() == TYPE.ERASER && !hasBrush) {
            return;
        }

        drawing = true;
        // Settings are copied at touch-down, so setters called mid-stroke only affect the next
        // stroke.
        currentBrush = kindOfBrush.createNew();
        currentBrush.setType(getBrushType());
        currentBrush.setSize(getBrushSize());
        currentBrush.setOpacity(getBrushOpacity());
        currentBrush.setColor(getBrushColor());
        currentBrush.onDrawStart(x, y, bitmap, canvas);
    }

    private void touchMove(float x, float y) {
        if (currentBrush != null) {
            currentBrush.onDrawContinue(x, y, canvas);
        }
    }

    private void touchUp(float x, float y) {
        if (currentBrush != null) {
            currentBrush.onDrawEnd(x, y, canvas);
            drawing = false;
            brushes.add(currentBrush);
            // A new stroke invalidates the redo history.
            backupOfBrushes.clear();
            currentBrush = null;
            if (drawListener != null) {
                drawListener.onBrushListSizeMightChanged(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getMainImageBitmap() != null) {
            // The background is stretched to the full view bounds; strokes are drawn unscaled at
            // the origin on top of it.
            canvas.drawBitmap(getMainImageBitmap(), null, new RectF(0, 0, getWidth(), getHeight()), null);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void unDo() {
        // Example: with strokes A, B, C, undo leaves A, B and pushes C; redo then appends C back.
        // With no strokes the list is unchanged, but the canvas is still wiped and replayed and
        // the listener notified.
        if (brushes.size() > 0) {
            backupOfBrushes.push(brushes.get(brushes.size() - 1));
            brushes.remove(brushes.size() - 1);
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //redraw all
        for (Brush brush : brushes) {
            brush.draw(canvas);
        }
        invalidate();
        if (drawListener != null) {
            drawListener.onBrushListSizeMightChanged(this);
        }
    }

    public void redo() {
        if (!backupOfBrushes.empty()) {
            // Only the top of the stack comes back, so repeated redo restores strokes in the
            // reverse order of their undo.
            brushes.add(backupOfBrushes.peek());
            backupOfBrushes.pop();
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Brush brush : brushes) {
            brush.draw(canvas);
        }
        invalidate();
        if (drawListener != null) {
            drawListener.onBrushListSizeMightChanged(this);
        }
    }

    public void clear() {
        // Drops earlier redo history. The cleared strokes become the redo stack with the first
        // stroke on top, so redo returns them one by one in their original order.
        backupOfBrushes.clear();

        for (int i = brushes.size() - 1; i >= 0; i--) {
            backupOfBrushes.push(brushes.get(i));
        }
        brushes.clear();

        // The list is empty by now, so this only wipes the canvas.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // redraw all
        for (Brush brush : brushes) {
            brush.draw(canvas);
        }
        invalidate();
        if (drawListener != null) {
            drawListener.onBrushListSizeMightChanged(this);
        }
    }

    public boolean canUndo() {
        return brushes.size() > 0;
    }

    public boolean canRedo() {
        return !backupOfBrushes.empty();
    }

    public boolean canClear() {
        return brushes.size() > 0;
    }

    public Bitmap getMainImageBitmap() {
        return mainImageBitmap;
    }

    public void setMainImageBitmap(Bitmap mainImageBitmap) {
        this.mainImageBitmap = mainImageBitmap;
        invalidate();
    }

    public Brush getKindOfBrush() {
        return kindOfBrush;
    }

    public void setKindOfBrush(Brush kindOfBrush) {
        // A null prototype is rejected here because touchDown calls createNew on it for every
        // stroke.
        if (kindOfBrush == null)
            throw new IllegalArgumentException("kindOfBrush can't be null.");
        this.kindOfBrush = kindOfBrush;
    }

    public TYPE getBrushType() {
        return brushType;
    }

    public void setBrushType(TYPE brushType) {
        this.brushType = brushType;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public float getBrushOpacity() {
        return brushOpacity;
    }

    public void setBrushOpacity(float brushOpacity) {
        this.brushOpacity = brushOpacity;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public Bitmap getDrawBitmap() {
        return bitmap;
    }

    public int getDrawWidth() {
        // Zero until the first size change creates the bitmap.
        if (getDrawBitmap() == null)
            return 0;
        return getDrawBitmap().getWidth();
    }

    public int getDrawHeight() {
        if (getDrawBitmap() == null)
            return 0;
        return getDrawBitmap().getHeight();
    }

    public interface DrawListener {
        /**
         * Called after a stroke ends and after every undo, redo or clear, even when nothing
         * changed.
         */
        void onBrushListSizeMightChanged(PaintView painter);
    }
}
