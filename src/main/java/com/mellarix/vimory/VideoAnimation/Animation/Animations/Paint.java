package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

/**
 * Reveals upperBitmap over lowerBitmap in FRACTION horizontal brush strokes of alternating
 * direction. Each stroke is drawn once the key frame reaches its band.
 */
public class Paint extends BaseAnimationForDrawing {
    private final int FRACTION = 5;    //number of height portions
    private float correctionPixel;

    float fractionHeight;
    float verticalOffset;

    private Bitmap maskImage1, maskImage2;
    private final KeyFrame keyFrame;

    //drawing
    private android.graphics.Paint paint;
    private Xfermode dstInXfermode;
    private Xfermode defPaintXfermode;

    public Paint(AnimationLayerFrameLayout parentView, int x, int y) {
        super(parentView, x, y);
        keyFrame = new KeyFrame(FRACTION);
        fractionHeight = containerHeight / (float) FRACTION;
        // For a 1920 px height, bands are 384 px and the offset is 76.8 px. Each band is one
        // offset taller than its step, so neighbours overlap by 76.8 px, and the first starts
        // 30.72 px above the top. These are computed once, from the height at construction.
        verticalOffset = fractionHeight / FRACTION;

        maskImage1 = bitmapOperation.getBitmapFromResource(R.drawable.mask_paintbrush_1);
        maskImage2 = BitmapOperation.getFlippedBitmap(maskImage1, "x");
    }

    @Override
    protected void onSetup(Bitmap lowerBitmap, Bitmap upperBitmap, int duration) {
        // Strokes start 0.7% of the width outside the edge, 7.56 px at 1080 px, so the edge column
        // is covered.
        correctionPixel = containerWidth * 0.007f;
        paint = getNewDrawPaint();
        defPaintXfermode = paint.getXfermode();
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), paint);

        //Save the current canvas to a temp layer but with no transparency
        //So we can work on the transparent part
        canvas.saveLayer(getContainerRectF(), paint);

        canvas.drawBitmap(upperBitmap, null, getContainerRectF(), paint);

        //Now change paint to use special Xfermode and save the current top layer of that canvas with
        //limited transparency. So the new layer we got now will be added on top of that layer.
        //But the eventual transparent pixels of the newest layer, will regard to its below layer
        //and clear its pixels.
        paint.setXfermode(dstInXfermode);
        canvas.saveLayer(getContainerRectF(), paint);

        //now reset the paint xfermode, we need to draw the main layer without any xfermode
        paint.setXfermode(defPaintXfermode);
        //we need to draw a transparent layer, which will be areas that user see while looking
        //to the image. which will be the secondary layer of main bitmap (upperBitmap).
        //Right now the canvas has no transparent layer. So the "drawColor" should be called.
        canvas.drawColor(Color.TRANSPARENT);

        int currentFractionPortion = keyFrame.getCurrentFractionPortion(this.currentFramePosition);

        for (int i = 1; i <= currentFractionPortion; i++) {
            //getApplicablePositionValue will return the current animation position smartly, based on i (as the portion number)
            float position = keyFrame.getApplicablePositionValue(i, this.currentFramePosition);

            //this getPositionWithAccelerateDecelerateInterpolation, will accelerate the position in start, and decelerate it in end
            //so the animation will be more lovable
            position = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);

            // Overshoots the width by 12%, so a finished stroke reaches past the far side.
            float opening = getValue(0, containerWidth * 1.12f, position);

            float left = 0 - correctionPixel;

            float right = left + opening;
            Bitmap maskImage = maskImage1;
            // Even bands grow leftwards from the right edge and use the x-flipped mask.
            if (i % 2 == 0) {
                right = containerWidth + correctionPixel;
                left = right - opening;
                maskImage = maskImage2;
            }

            float top = (i - 1) * fractionHeight - verticalOffset * 0.4f;
            float bottom = top + fractionHeight + verticalOffset;

            RectF maskRect = new RectF(left, top, right, bottom);

            canvas.drawBitmap(maskImage, getBitmapRect(maskImage), maskRect, paint);
        }

        //using restore() -> Xfermode.DST_IN is applied. Then using another restore()
        //canvas is main bitmap again
        canvas.restore();
        // Must pair with the two saveLayer calls above.
        canvas.restore();
    }
}
