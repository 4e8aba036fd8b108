/*
 * Draws a blurred snapshot of another view under an overlay colour. Each draw sizes a small bitmap
 * to the target's size over DOWNSAMPLE and draws the target into it scaled down. It blurs that
 * bitmap in place with paired box passes and draws it scaled back up at the target's offset from
 * this view. The bitmap, its canvas and both pixel arrays are reused across draws and reallocated
 * only when the small size changes. The overlay is drawn last, or alone when there is no target or
 * it has no size.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a blurred copy of another view, placed where that view is, under an overlay colour.
 * The copy is drawn into a bitmap at 1/DOWNSAMPLE of the size, box blurred there and scaled back
 * up with filtering, so it works on any canvas, software bitmap canvases included.
 */
public class BlurView extends View {

    private static final int DOWNSAMPLE = 8;
    /**
     * Each pass averages 5 pixels along one axis.
     */
    private static final int BLUR_RADIUS = 2;
    private static final int BLUR_ITERATIONS = 2;

    private View blurredView;
    private int overlayColor;

    private Bitmap smallBitmap;
    private Canvas smallCanvas;
    private int[] pixels, tempPixels;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] location = new int[2];
    private final int[] blurredViewLocation = new int[2];

    public BlurView(Context context) {
        super(context);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A target that is not laid out has zero size, so only the overlay is drawn.
        if (blurredView != null && blurredView.getWidth() > 0 && blurredView.getHeight() > 0) {
            int width = blurredView.getWidth();
            int height = blurredView.getHeight();
            prepareSmallBitmap(width, height);

            // Cleared first so transparent parts of the target do not keep the last frame's
            // pixels.
            smallBitmap.eraseColor(0);
            smallCanvas.save();
            // E.g. a 1080 px wide target drawn into a 135 px bitmap is scaled by 0.125.
            smallCanvas.scale(smallBitmap.getWidth() / (float) width, smallBitmap.getHeight() / (float) height);
            blurredView.draw(smallCanvas);
            smallCanvas.restore();
            blur(smallBitmap);

            getLocationInWindow(location);
            blurredView.getLocationInWindow(blurredViewLocation);
            canvas.save();
            // The offset between the two views in the window lines the copy up with the target
            // wherever this view sits.
            canvas.translate(blurredViewLocation[0] - location[0], blurredViewLocation[1] - location[1]);
            canvas.scale(width / (float) smallBitmap.getWidth(), height / (float) smallBitmap.getHeight());
            canvas.drawBitmap(smallBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }

        canvas.drawColor(overlayColor);
    }

    private void prepareSmallBitmap(int width, int height) {
        // Ceiling division keeps the edge pixels, e.g. 1080 by 1921 gives 135 by 241; max 1 keeps
        // at least one pixel.
        int smallWidth = Math.max(1, (width + DOWNSAMPLE - 1) / DOWNSAMPLE);
        int smallHeight = Math.max(1, (height + DOWNSAMPLE - 1) / DOWNSAMPLE);
        if (smallBitmap == null || smallBitmap.getWidth() != smallWidth || smallBitmap.getHeight() != smallHeight) {
            smallBitmap = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
            smallCanvas = new Canvas(smallBitmap);
            pixels = new int[smallWidth * smallHeight];
            tempPixels = new int[smallWidth * smallHeight];
        }
    }

    private void blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each iteration goes horizontal into tempPixels, then vertical back into pixels, so the
        // result always ends in pixels.
        for (int i = 0; i < BLUR_ITERATIONS; i++) {
            boxBlur(pixels, tempPixels, width, height, true);
            boxBlur(tempPixels, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Each output pixel is the mean of the 2 * BLUR_RADIUS + 1 pixels around it along one axis,
     * with the edge pixels repeated past the border.
     */
    private static void boxBlur(int[] source, int[] destination, int width, int height, boolean horizontal) {
        int count = 2 * BLUR_RADIUS + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int index = horizontal
                            ? y * width + Math.min(width - 1, Math.max(0, x + k))
                            : Math.min(height - 1, Math.max(0, y + k)) * width + x;
                    int color = source[index];
                    // Unsigned shift reads alpha 0xff as 255 rather than a negative value.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                // Channel sums are divided with truncation, so no channel exceeds 255 and nothing
                // spills into its neighbour.
                destination[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
