package com.mellarix.vimory.PhotoFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import java.util.Random;

/**
 * Filters done with plain Canvas drawing. Each returns a new bitmap and leaves its inputs alone.
 */
public class MiscFilter {

    /**
     * Draws top over bottom, stretched to bottom's size, at topAlpha (0..1). A null mode is plain
     * alpha blending.
     */
    public static Bitmap getBlendedBitmap(Bitmap bottom, Bitmap top, PorterDuff.Mode mode, float topAlpha) {
        Bitmap result = bottom.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * topAlpha));
        if (mode != null) {
            paint.setXfermode(new PorterDuffXfermode(mode));
        }
        canvas.drawBitmap(top, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    /**
     * Darkens the edges: clear in the middle, black at the corners with the given strength (0..1).
     */
    public static Bitmap getVignettedBitmap(Bitmap bitmap, float strength) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float cx = result.getWidth() / 2f;
        float cy = result.getHeight() / 2f;
        float radius = (float) Math.hypot(cx, cy);
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(cx, cy, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(Math.round(255 * strength), 0, 0, 0)},
                new float[]{0, 0.45f, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    /**
     * Opaque noise: each pixel a random colour, or a random grey.
     */
    public static Bitmap getRandomColoredImage(boolean gray, int width, int height) {
        Random random = new Random();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            if (gray) {
                int v = random.nextInt(256);
                pixels[i] = Color.rgb(v, v, v);
            } else {
                pixels[i] = random.nextInt() | 0xFF000000;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getBlackWhiteBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
