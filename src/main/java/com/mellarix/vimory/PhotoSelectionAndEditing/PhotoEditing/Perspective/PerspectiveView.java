package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Perspective;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Shows the image fitted in the view with a keystone correction. The parts of the warped image
 * that leave the image rect are dimmed with the in-effective region colour, since the result
 * keeps only the rect.
 */
public class PerspectiveView extends View {
    private Bitmap image;
    private float horizontalPerspectiveFactor;
    private float verticalPerspectiveFactor;
    private int inEffectiveRegionColor = Color.BLACK;
    private Paint paint;

    public PerspectiveView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    public void setPerspectiveFactors(float horizontalFactor, float verticalFactor) {
        horizontalPerspectiveFactor = horizontalFactor;
        verticalPerspectiveFactor = verticalFactor;
        invalidate();
    }

    public float getHorizontalPerspectiveFactor() {
        return horizontalPerspectiveFactor;
    }

    public void setHorizontalPerspectiveFactor(float horizontalPerspectiveFactor) {
        this.horizontalPerspectiveFactor = horizontalPerspectiveFactor;
        invalidate();
    }

    public float getVerticalPerspectiveFactor() {
        return verticalPerspectiveFactor;
    }

    public void setVerticalPerspectiveFactor(float verticalPerspectiveFactor) {
        this.verticalPerspectiveFactor = verticalPerspectiveFactor;
        invalidate();
    }

    public void setInEffectiveRegionColor(int color) {
        inEffectiveRegionColor = color;
        invalidate();
    }

    /**
     * The image fitted and centred in the view; empty without an image or a size.
     */
    public RectF getImageRectInView() {
        if (image == null || getWidth() == 0 || getHeight() == 0) return new RectF();
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float width = image.getWidth() * scale;
        float height = image.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        RectF rect = getImageRectInView();

        Matrix matrix = getPerspectiveMatrix(image.getWidth(), image.getHeight(), horizontalPerspectiveFactor, verticalPerspectiveFactor);
        matrix.postScale(rect.width() / image.getWidth(), rect.height() / image.getHeight());
        matrix.postTranslate(rect.left, rect.top);
        paint.setAlpha(255);
        canvas.drawBitmap(image, matrix, paint);

        Path path = new Path();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Path rectPath = new Path();
        rectPath.addRect(rect, Path.Direction.CW);
        path.op(rectPath, Path.Op.DIFFERENCE);
        paint.setColor(inEffectiveRegionColor);
        paint.setAlpha(166);
        canvas.drawPath(path, paint);
    }

    /**
     * Keystone: the source quad has one edge shortened by factor times its length, half at each
     * end, and is stretched onto the full w x h rect, so that side comes out enlarged. A positive
     * horizontal factor shortens the right edge and a negative one the left; a positive vertical
     * factor the bottom edge and a negative one the top. Example: w 100, h 100, horizontal 0.4
     * maps (100, 20) and (100, 80) to the right corners.
     */
    private static Matrix getPerspectiveMatrix(float w, float h, float horizontalFactor, float verticalFactor) {
        float[] src = {0, 0, w, 0, w, h, 0, h};
        float dy = Math.abs(horizontalFactor) * h / 2;
        if (horizontalFactor > 0) {
            src[3] += dy;
            src[5] -= dy;
        } else {
            src[1] += dy;
            src[7] -= dy;
        }
        float dx = Math.abs(verticalFactor) * w / 2;
        if (verticalFactor > 0) {
            src[4] -= dx;
            src[6] += dx;
        } else {
            src[0] += dx;
            src[2] -= dx;
        }
        float[] dst = {0, 0, w, 0, w, h, 0, h};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        return matrix;
    }

    /**
     * A new bitmap of the same size, filled entirely by the corrected image.
     */
    public static Bitmap getPerspectiveCorrectedImage(Bitmap bitmap, float horizontalFactor, float verticalFactor) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, getPerspectiveMatrix(bitmap.getWidth(), bitmap.getHeight(), horizontalFactor, verticalFactor), paint);
        return result;
    }
}
