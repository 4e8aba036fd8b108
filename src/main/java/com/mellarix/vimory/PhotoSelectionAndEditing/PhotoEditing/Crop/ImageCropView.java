package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;

import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.UtilityClass;

/**
 * Shows the image under a fixed square crop rect. The image centre (imageX, imageY) is in view
 * pixels; the image is scaled, then turned by imageRotation degrees (clockwise), and flip state 1
 * mirrors it left to right before the turn. The crop rect in original-image pixels is measured in
 * the original turned and mirrored the same way about its own centre, so at rotation 0 without
 * flip it is the plain pixel rect.
 */
public class ImageCropView extends ViewGroup implements CropGestureDetector.GestureListener {
    private static final float MIN_SCALE_FACTOR = 0.5f;
    private static final float MAX_SCALE_FACTOR = 10;

    private CropRegionIndicatorView cropRegionIndicatorView;
    private CropGestureDetector cropGestureDetector;
    private ResetManager resetManager;
    private Bitmap image;
    private Paint paint;
    private RectF cropRect = new RectF();

    private float imageX;
    private float imageY;
    private float imageScale = 1;
    private float imageRotation;
    private int imageFlipState;
    private float lastIntentionalScale = 1;
    private boolean stateSet;
    // A left-right mirror about the crop rect centre laid over the state while a flip or a reset
    // animates; 1 when none runs.
    private float flipScaleX = 1;
    private ValueAnimator flipAnimator;

    private int cropRegionBackgroundColor = Color.WHITE;
    private Bitmap cropRegionBackgroundImage;
    private boolean cropRegionBackgroundImageUsed;
    private boolean cropRegionBackgroundDrawingEnabled = true;

    private int cropRectCoveringMode;
    private CropRectCoveringModeChangeListener cropRectCoveringModeChangeListener;

    public interface CropRectCoveringModeChangeListener {
        void onCropRectCoveringModeChange(int cropRectCoveringMode, int lastCropRectCoveringMode);
    }

    public ImageCropView(Context context) {
        super(context);
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        cropRegionIndicatorView = new CropRegionIndicatorView(context);
        // The indicator keeps this instance, so later changes to the crop rect reach it.
        cropRegionIndicatorView.setCropRect(cropRect);
        addView(cropRegionIndicatorView);

        cropGestureDetector = new CropGestureDetector(context);
        cropGestureDetector.setGestureListener(this);
        resetManager = new ResetManager(this);
    }

    CropRegionIndicatorView getCropRegionIndicatorView() {
        return cropRegionIndicatorView;
    }

    public ResetManager getResetManager() {
        return resetManager;
    }

    public void setCropRectCoveringModeChangeListener(CropRectCoveringModeChangeListener listener) {
        cropRectCoveringModeChangeListener = listener;
    }

    /**
     * 0 while the image covers the whole crop rect, 1 while the background shows in it.
     */
    public int getCropRectCoveringMode() {
        return cropRectCoveringMode;
    }

    /**
     * The image is framed to cover the crop rect, now or at the first layout.
     */
    public void setImage(Bitmap image) {
        this.image = image;
        stateSet = false;
        setDefaultState();
        invalidate();
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public float getImageScale() {
        return imageScale;
    }

    public float getImageRotation() {
        return imageRotation;
    }

    public int getImageFlipState() {
        return imageFlipState;
    }

    public float getLastIntentionalScale() {
        return lastIntentionalScale;
    }

    public void setLastIntentionalScale(float lastIntentionalScale) {
        this.lastIntentionalScale = lastIntentionalScale;
    }

    public void setStateValues(float x, float y, float scale, float rotation) {
        imageX = x;
        imageY = y;
        imageScale = scale;
        imageRotation = rotation;
        stateSet = true;
        onStateChanged();
    }

    public void setImageFlipState(int flipState) {
        imageFlipState = flipState;
        onStateChanged();
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public void setCropRegionBackgroundColor(int color) {
        cropRegionBackgroundColor = color;
        cropRegionBackgroundImageUsed = false;
        invalidate();
    }

    /**
     * Once set, the image is used instead of the colour until a colour is set again; null draws
     * nothing there.
     */
    public void setCropRegionBackgroundImage(Bitmap bitmap) {
        cropRegionBackgroundImage = bitmap;
        cropRegionBackgroundImageUsed = true;
        invalidate();
    }

    public Bitmap getCropRegionBackgroundImage() {
        return cropRegionBackgroundImage;
    }

    public void setCropRegionBackgroundDrawingEnabled(boolean enabled) {
        cropRegionBackgroundDrawingEnabled = enabled;
        invalidate();
    }

    /**
     * The crop rect in pixels of the original at path (EXIF orientation applied), measured in that
     * original turned and mirrored like the image here. Example: an original twice as wide as the
     * shown image, with a crop rect 300 view px wide at image scale 0.5, gives a rect 1200 wide.
     */
    public Rect getCropRectOfOriginalImage(String path) {
        Point size = getOriginalImageSize(path);
        // View pixels per original pixel.
        float factor = imageScale * image.getWidth() / size.x;
        int left = Math.round(size.x / 2f + (cropRect.left - imageX) / factor);
        int top = Math.round(size.y / 2f + (cropRect.top - imageY) / factor);
        return new Rect(left, top, left + Math.round(cropRect.width() / factor), top + Math.round(cropRect.height() / factor));
    }

    /**
     * Turns the image by delta degrees about the crop rect centre. With keepCovering, an image
     * that covered the crop rect is zoomed (never below the last intentional scale) and moved so
     * that it still covers it.
     */
    public void rotateImage(float delta, boolean keepCovering) {
        boolean covering = cropRectCoveringMode == 0;
        float[] center = {imageX, imageY};
        Matrix matrix = new Matrix();
        matrix.setRotate(delta, cropRect.centerX(), cropRect.centerY());
        matrix.mapPoints(center);
        imageX = center[0];
        imageY = center[1];
        imageRotation += delta;

        if (keepCovering && covering) {
            float scale = Math.max(lastIntentionalScale, getCoveringScale(imageRotation));
            scaleImage(scale / imageScale, cropRect.centerX(), cropRect.centerY());
            moveToCoverCropRect();
        }
        onStateChanged();
    }

    public void rotateImage(float delta) {
        rotateImage(delta, true);
    }

    /**
     * Mirrors the picture left to right about the crop rect centre, animated over duration ms.
     */
    public void flip(int duration) {
        endFlipAnimation();
        flipAnimator = ValueAnimator.ofFloat(1, -1);
        flipAnimator.setDuration(duration);
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFlipScaleX((float) animation.getAnimatedValue());
            }
        });
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flipScaleX = 1;
                mirrorState();
                onStateChanged();
            }
        });
        flipAnimator.start();
    }

    public void reset(int duration) {
        endFlipAnimation();
        resetManager.reset(duration);
    }

    public void stopAllImageAnimation() {
        endFlipAnimation();
        resetManager.stop();
    }

    private void endFlipAnimation() {
        if (flipAnimator != null && flipAnimator.isRunning()) {
            flipAnimator.end();
        }
    }

    float getFlipScaleX() {
        return flipScaleX;
    }

    void setFlipScaleX(float flipScaleX) {
        this.flipScaleX = flipScaleX;
        invalidate();
    }

    /**
     * The same picture after a left-right mirror about the crop rect centre: the mirror flips the
     * image's own flip state and turns its rotation the other way.
     */
    void mirrorState() {
        imageX = 2 * cropRect.centerX() - imageX;
        imageRotation = -imageRotation;
        imageFlipState = imageFlipState == 1 ? 0 : 1;
    }

    /**
     * The scale of the default framing: unturned and just covering the crop rect.
     */
    float getDefaultScale() {
        return getCoveringScale(0);
    }

    private void setDefaultState() {
        if (image == null || cropRect.isEmpty()) return;
        imageX = cropRect.centerX();
        imageY = cropRect.centerY();
        imageRotation = 0;
        imageFlipState = 0;
        imageScale = getDefaultScale();
        lastIntentionalScale = imageScale;
        stateSet = true;
        onStateChanged();
    }

    /**
     * The least scale at which the image, centred on the crop rect and turned by rotation,
     * covers it.
     */
    private float getCoveringScale(float rotation) {
        double radians = Math.toRadians(rotation);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        float width = cropRect.width() * cos + cropRect.height() * sin;
        float height = cropRect.width() * sin + cropRect.height() * cos;
        return Math.max(width / image.getWidth(), height / image.getHeight());
    }

    private void scaleImage(float factor, float pivotX, float pivotY) {
        imageX = pivotX + (imageX - pivotX) * factor;
        imageY = pivotY + (imageY - pivotY) * factor;
        imageScale *= factor;
    }

    /**
     * Moves the image along its own axes by as much as the crop rect corners stick out of it.
     */
    private void moveToCoverCropRect() {
        float[] corners = getCropRectCornersInImage();
        float minX = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
        float maxX = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
        float minY = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
        float maxY = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));

        float[] shift = {0, 0};
        if (minX < 0) shift[0] = minX;
        else if (maxX > image.getWidth()) shift[0] = maxX - image.getWidth();
        if (minY < 0) shift[1] = minY;
        else if (maxY > image.getHeight()) shift[1] = maxY - image.getHeight();

        getImageMatrix(false).mapVectors(shift);
        imageX += shift[0];
        imageY += shift[1];
    }

    /**
     * Without the flip animation's mirror, which never changes what the symmetric crop rect
     * covers.
     */
    private float[] getCropRectCornersInImage() {
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top
                , cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        Matrix inverse = new Matrix();
        getImageMatrix(false).invert(inverse);
        inverse.mapPoints(corners);
        return corners;
    }

    private Matrix getImageMatrix(boolean withFlipAnimation) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
        matrix.postScale(imageFlipState == 1 ? -imageScale : imageScale, imageScale);
        matrix.postRotate(imageRotation);
        matrix.postTranslate(imageX, imageY);
        if (withFlipAnimation) {
            matrix.postScale(flipScaleX, 1, cropRect.centerX(), cropRect.centerY());
        }
        return matrix;
    }

    private void onStateChanged() {
        invalidate();
        if (image == null || cropRect.isEmpty()) return;

        int mode = 0;
        float[] corners = getCropRectCornersInImage();
        // One view pixel of slack, so rounding never shows the background.
        float slack = 1 / imageScale;
        for (int i = 0; i < corners.length; i += 2) {
            if (corners[i] < -slack || corners[i] > image.getWidth() + slack
                    || corners[i + 1] < -slack || corners[i + 1] > image.getHeight() + slack) {
                mode = 1;
                break;
            }
        }

        if (mode != cropRectCoveringMode) {
            int lastMode = cropRectCoveringMode;
            cropRectCoveringMode = mode;
            if (cropRectCoveringModeChangeListener != null) {
                cropRectCoveringModeChangeListener.onCropRectCoveringModeChange(mode, lastMode);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cropRegionIndicatorView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * The crop rect is the largest centred square that leaves 16dp around it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        cropRegionIndicatorView.layout(0, 0, width, height);

        float size = Math.min(width, height) - 2 * UtilityClass.convertDpToPixel(16, getContext());
        cropRect.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        cropRegionIndicatorView.invalidate();
        if (!stateSet) setDefaultState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropRegionBackgroundDrawingEnabled) {
            if (!cropRegionBackgroundImageUsed) {
                canvas.save();
                canvas.clipRect(cropRect);
                canvas.drawColor(cropRegionBackgroundColor);
                canvas.restore();
            } else if (cropRegionBackgroundImage != null) {
                canvas.drawBitmap(cropRegionBackgroundImage, null, cropRect, paint);
            }
        }
        if (image != null && stateSet) {
            canvas.drawBitmap(image, getImageMatrix(true), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        cropGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDown(float x, float y) {
    }

    @Override
    public void onDoubleTap(float x, float y) {
    }

    /**
     * The image centre is kept inside the crop rect, so part of the image always stays in it.
     */
    @Override
    public void onScroll(float dx, float dy) {
        imageX = Math.max(cropRect.left, Math.min(cropRect.right, imageX + dx));
        imageY = Math.max(cropRect.top, Math.min(cropRect.bottom, imageY + dy));
        onStateChanged();
    }

    /**
     * Pinching may shrink the image to half the covering scale, showing the background, or
     * enlarge it ten times.
     */
    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float coveringScale = getDefaultScale();
        float scale = Math.max(coveringScale * MIN_SCALE_FACTOR, Math.min(coveringScale * MAX_SCALE_FACTOR, imageScale * scaleFactor));
        scaleImage(scale / imageScale, focusX, focusY);
        lastIntentionalScale = imageScale;
        onStateChanged();
    }

    @Override
    public void onFling(float velocityX, float velocityY) {
    }

    /**
     * Cuts cropRectInOriginal (see getCropRectOfOriginalImage) from the original at path, turned
     * by rotation and mirrored for flipState 1 about the original's centre, into an outW x outH
     * bitmap. Where the rect leaves the original, bgOrNull (stretched) or else bgColor shows. The
     * original is decoded at the largest halving that keeps the rect at least the output size.
     */
    public static Bitmap cropImage(String path, Rect cropRectInOriginal, float rotation, int flipState, int bgColor, Bitmap bgOrNull, int outW, int outH) {
        Point size = getOriginalImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        while (cropRectInOriginal.width() / (options.inSampleSize * 2) >= outW
                && cropRectInOriginal.height() / (options.inSampleSize * 2) >= outH) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        Bitmap original = BitmapOperation.getBitmapFixingExifOrientation(path, decoded);
        if (original != decoded) decoded.recycle();

        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawColor(bgColor);
        if (bgOrNull != null) {
            canvas.drawBitmap(bgOrNull, null, new RectF(0, 0, outW, outH), paint);
        }

        float centerX = size.x / 2f;
        float centerY = size.y / 2f;
        Matrix matrix = new Matrix();
        // Decoded pixels back to original pixels first, so the rect applies as given.
        matrix.setScale((float) size.x / original.getWidth(), (float) size.y / original.getHeight());
        matrix.postScale(flipState == 1 ? -1 : 1, 1, centerX, centerY);
        matrix.postRotate(rotation, centerX, centerY);
        matrix.postTranslate(-cropRectInOriginal.left, -cropRectInOriginal.top);
        matrix.postScale((float) outW / cropRectInOriginal.width(), (float) outH / cropRectInOriginal.height());
        canvas.drawBitmap(original, matrix, paint);
        original.recycle();
        return result;
    }

    /**
     * The size as shown: quarter turns in the EXIF orientation swap the sides.
     */
    private static Point getOriginalImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int orientation = BitmapOperation.getExifOrientation(path);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
            return new Point(options.outHeight, options.outWidth);
        }
        return new Point(options.outWidth, options.outHeight);
    }
}
