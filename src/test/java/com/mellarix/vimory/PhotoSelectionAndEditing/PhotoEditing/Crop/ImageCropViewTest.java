/*
 * Checks that ImageCropView.cropImage reads a photo from a file path, turns or mirrors it, cuts
 * out a rect, scales the cut to the asked width and height, and fills any part of the rect outside
 * the photo with the background colour. The test draws a four-colour 40x40 picture, writes it to a
 * temporary PNG, and samples pixels well inside each expected colour area so that edge blending
 * cannot change the result.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropViewTest {

    @Test
    public void cropImageCutsTheRectOfTheTurnedOrMirroredOriginal() throws Exception {
        // 40x40 in quadrants: red top-left, green top-right, blue bottom-left, yellow bottom-right.
        Bitmap original = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(original);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row, so i = 3 paints the square from (20, 20)
            // to (40, 40) yellow.
            canvas.drawRect(i % 2 * 20, i / 2 * 20, i % 2 * 20 + 20, i / 2 * 20 + 20, paint);
        }
        File file = File.createTempFile("original", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the colours read back exactly as drawn.
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = file.getPath();

        // The 20x20 top-right quadrant shrinks to 10x10, and pixel (5, 5) falls in the middle of
        // the green square.
        Bitmap plain = ImageCropView.cropImage(path, new Rect(20, 0, 40, 20), 0, 0, Color.BLACK, null, 10, 10);
        assertEquals(10, plain.getWidth());
        assertEquals(10, plain.getHeight());
        assertEquals(Color.GREEN, plain.getPixel(5, 5));
        // Turned clockwise by 90 the bottom-left quadrant comes to the top-left; by 180 the
        // bottom-right; mirrored, the top-right.
        assertEquals(Color.BLUE, ImageCropView.cropImage(path, new Rect(0, 0, 20, 20), 90, 0, Color.BLACK, null, 10, 10).getPixel(5, 5));
        assertEquals(Color.YELLOW, ImageCropView.cropImage(path, new Rect(0, 0, 20, 20), 180, 0, Color.BLACK, null, 10, 10).getPixel(5, 5));
        assertEquals(Color.GREEN, ImageCropView.cropImage(path, new Rect(0, 0, 20, 20), 0, 1, Color.BLACK, null, 10, 10).getPixel(5, 5));

        // A rect half outside the original shows the background colour there.
        Bitmap outside = ImageCropView.cropImage(path, new Rect(-20, 0, 20, 40), 0, 0, Color.MAGENTA, null, 20, 20);
        // The 40x40 rect from x -20 to 20 shrinks by half into 20x20, so output x 4 maps to source
        // x -12, off the photo and magenta; output x 14 maps to source x 8, in the left column;
        // output y 15 maps to source y 30, in the blue bottom row.
        assertEquals(Color.MAGENTA, outside.getPixel(4, 4));
        assertEquals(Color.RED, outside.getPixel(14, 4));
        assertEquals(Color.BLUE, outside.getPixel(14, 15));
    }
}
