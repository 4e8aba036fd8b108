/*
 * Draws its child views with a pan-and-scale "motion": an x/y offset plus x/y scale factors about
 * the view centre. Outside video mode the transform is applied straight to the drawing canvas, and
 * applyMotionParams asks for a redraw. In video mode with bitmap drawing on, the children are
 * drawn untransformed into an offscreen bitmap. That bitmap is then painted through a shader whose
 * local matrix carries the same offset and scale. The setters only store values, so a change shows
 * on the next draw or after applyMotionParams.
 */
package com.mellarix.vimory.VideoAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.FrameLayout;

public class AnimationLayerFrameLayout extends FrameLayout {

    private String TAG = this.getClass().getName();
    private Canvas bitmapCanvas;
    private BitmapShader bitmapShader;
    private Matrix matrix;
    private RectF viewRect;
    private Paint paint;
    /**
     * Offscreen target with its canvas and shader. It is allocated only in onSizeChanged while
     * forVideo is true, so forVideo has to be set before the view gets its size, or dispatchDraw
     * falls back to drawing directly.
     */
    private Bitmap bitmap;
    private boolean forVideo;
    private boolean useBitmapDrawing;

    /**
     * When false, dispatchDraw skips the canvas transform, but the bitmap path at the end of
     * dispatchDraw still applies the motion matrix.
     */
    private boolean performingMotionEnabled;
    private float motionX, motionY, motionScaleX, motionScaleY;

    AnimationLayerFrameLayout(Context context) {
        super(context);
        resetMotionParams();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        matrix = new Matrix();
        viewRect = new RectF();
    }

    public void setForVideo(boolean forVideo) {
        this.forVideo = forVideo;
    }

    public void setUseBitmapDrawing(boolean useBitmapDrawing) {
        this.useBitmapDrawing = useBitmapDrawing;
    }

    /**
     * Restores the identity motion (no offset, scale 1) and re-enables motion. It is safe from the
     * constructor because applyMotionParams only calls invalidate.
     */
    public void resetMotionParams() {
        motionX = 0;
        motionY = 0;
        motionScaleX = 1;
        motionScaleY = 1;
        setPerformingMotionEnabled(true);
        applyMotionParams();
    }

    public void setPerformingMotionEnabled(boolean performingMotionEnabled) {
        this.performingMotionEnabled = performingMotionEnabled;
    }

    public boolean isPerformingMotionEnabled() {
        return performingMotionEnabled;
    }

    public void setMotionX(float x) {
        motionX = x;
    }

    public void setMotionY(float y) {
        motionY = y;
    }

    public void setMotionScaleX(float scaleX) {
        motionScaleX = scaleX;
    }

    public void setMotionScaleY(float scaleY) {
        motionScaleY = scaleY;
    }

    public float getMotionX() {
        return motionX;
    }

    public float getMotionY() {
        return motionY;
    }

    public float getMotionScaleX() {
        return motionScaleX;
    }

    public float getMotionScaleY() {
        return motionScaleY;
    }

    /**
     * In video mode no redraw is requested here; the new values are used on the next dispatchDraw.
     */
    public void applyMotionParams() {
        if (isPerformingMotionEnabled() && !forVideo) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Frees the bitmap of the old size before a new one is made for the new size.
        if (bitmap != null)
            bitmap.recycle();
        if (forVideo) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
        }
        // The whole view area; the shader-backed paint fills it in dispatchDraw.
        viewRect.set(0, 0, w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Canvas usableCanvas;
        if (forVideo && useBitmapDrawing && bitmap != null) {
            usableCanvas = bitmapCanvas;
            // Clears the reused bitmap to fully transparent so the previous frame does not show
            // through.
            bitmap.eraseColor(0);
        } else
            usableCanvas = canvas;
        // Save and restore keep the motion transform from leaking into later drawing on the same
        // canvas.
        usableCanvas.save();

        if (isPerformingMotionEnabled())
            setMotionParamsToCanvas(usableCanvas);

        super.dispatchDraw(usableCanvas);

        usableCanvas.restore();

        if (forVideo && useBitmapDrawing && bitmap != null) {
            // Scales about the canvas centre, then shifts by the offset, the same mapping as
            // setMotionParamsToCanvas. Example: scale 2 about centre (500,400) sends point
            // (600,400) to (700,400), and motionX 10 moves it to (710,400).
            matrix.setScale(motionScaleX, motionScaleY, (float) canvas.getWidth() / 2, (float) canvas.getHeight() / 2);
            matrix.postTranslate(motionX, motionY);
            bitmapShader.setLocalMatrix(matrix);
            canvas.drawRect(viewRect, paint);
        }
    }

    /**
     * Only acts outside video mode; in video mode the shader matrix in dispatchDraw carries the
     * motion instead.
     */
    public void setMotionParamsToCanvas(Canvas canvas) {
        if (!forVideo) {
            canvas.translate(motionX, motionY);
            canvas.scale(motionScaleX, motionScaleY, (float) canvas.getWidth() / 2, (float) canvas.getHeight() / 2);
        }
    }
}
