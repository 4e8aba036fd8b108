/*
 * Checks that PaintView's undo rebuilds its drawing bitmap by replaying the strokes it still
 * holds, so undoing an eraser line gives back exactly the pixels from before it, including a
 * 0.6-opacity pen stroke and a spray stroke. Strokes are fed as synthetic touch events straight
 * into onTouchEvent of a view laid out at 120x120.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushTest {

    @Test
    public void undoReplaysTheRemainingStrokesToTheLivePixels() {
        PaintView paintView = new PaintView(RuntimeEnvironment.getApplication());
        paintView.layout(0, 0, 120, 120);
        paintView.setBrushOpacity(0.6f);
        stroke(paintView, 10, 10, 110, 60);
        paintView.setKindOfBrush(new Spray());
        // The final array comparison requires the replayed spray stroke to produce the same pixels
        // it made when first drawn.
        stroke(paintView, 10, 100, 110, 20);
        int[] live = pixels(paintView);

        paintView.setBrushType(Brush.TYPE.ERASER);
        paintView.setKindOfBrush(new SimplePen());
        stroke(paintView, 60, 0, 60, 120);
        // Makes sure the eraser line really changed pixels, otherwise the undo check below would
        // pass without proving anything.
        assertFalse(Arrays.equals(live, pixels(paintView)));

        paintView.unDo();
        assertArrayEquals(live, pixels(paintView));
    }

    private static void stroke(PaintView paintView, float x0, float y0, float x1, float y1) {
        // Eleven events, i = 0 to 10: DOWN at the start, nine MOVEs, UP at the end, each a tenth
        // further; for the first stroke that is 10 px in x and 5 px in y per event, with event
        // time i ms.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, i, action, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0);
            paintView.onTouchEvent(event);
            event.recycle();
        }
    }

    private static int[] pixels(PaintView paintView) {
        Bitmap bitmap = paintView.getDrawBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width packs the rows back to back into the array.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
