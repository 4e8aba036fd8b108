/*
 * Draws a seek bar's track itself instead of using the built-in progress layers: a flat bar 2 dp
 * thick, centred vertically on the thumb, with a coloured span whose ends depend on the mode. The
 * tint overrides capture the requested colours and hand the base class transparent tints, so the
 * built-in progress is invisible and draw paints the track before super.draw adds the thumb. In
 * two-sided mode the span runs between the track's middle and the thumb, and a dot marks the
 * middle; otherwise it runs from the left padding to the thumb.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatSeekBar;

public class BothSidedSeekBar extends AppCompatSeekBar {

    private Paint paint;
    private int progressBgColor;
    private int progressColor;
    /**
     * Track thickness in whole pixels, set to 2 dp in setup.
     */
    private int progressHeight;

    /**
     * True makes the filled span start at the track's middle; false makes it start at the left
     * padding.
     */
    private boolean useBothSideType = true;

    public BothSidedSeekBar(Context context) {
        super(context);
        setup();
    }

    public BothSidedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BothSidedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Calling the overridden tint setters records yellow and grey as the drawn colours while the
     * base class receives transparent tints.
     */
    private void setup(){
        paint = new Paint();
        paint.setAntiAlias(true);

        setProgressTintList(ColorStateList.valueOf(Color.YELLOW));
        setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

        progressHeight = convertDpToPixel(2, getContext());
    }

    public void setUseBothSideType(boolean useBothSideType) {
        this.useBothSideType = useBothSideType;
    }

    public void setProgressBackgroundColor(int color){
        progressBgColor = color;
    }
    public void setProgressColor(int color){
        progressColor = color;
    }

    @Override
    public void setProgressTintList(ColorStateList tint) {
        setProgressColor(tint.getDefaultColor());
        super.setProgressTintList(ColorStateList.valueOf(Color.TRANSPARENT));
    }

    @Override
    public void setProgressBackgroundTintList(ColorStateList tint) {
        setProgressBackgroundColor(tint.getDefaultColor());
        super.setProgressBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect thumbRect = getThumb().getBounds();

        float left = getPaddingLeft();
        // The track is centred on the thumb's vertical centre, not on the view's.
        float top = thumbRect.centerY() - progressHeight/2.0f;
        float right = getWidth() - getPaddingRight();
        float bottom = thumbRect.centerY() + progressHeight/2.0f;
        float centerX = left + (right - left)/2.0f;
        float centerY = top + (bottom - top)/2.0f;

        //draw background

        paint.setColor(progressBgColor);
        canvas.drawRect(left, top, right, bottom, paint);

        //progress color ...
        float colorLeft, colorRight;

        if(useBothSideType){
            // With max 100, progress 70 fills from the middle rightwards to the thumb and 30 fills
            // from the thumb to the middle; exactly 50 takes the second branch, giving an almost
            // empty span.
            if(getProgress() > getMax()/2.0f){
                colorLeft = centerX;
                colorRight = thumbRect.centerX() + getThumbOffset();
            } else {
                colorLeft = thumbRect.centerX() + getThumbOffset();
                colorRight = centerX;
            }
        } else {
            colorLeft = left;
            colorRight = thumbRect.centerX() + getThumbOffset();
        }

        // The span is painted over the background bar in the progress colour.
        paint.setColor(progressColor);
        canvas.drawRect(colorLeft, top, colorRight, bottom, paint);

        // The middle dot has radius 1.4 × track height, so a 6 px track gives an 8.4 px dot.
        if(useBothSideType)
            canvas.drawCircle(centerX, centerY, progressHeight * 1.4f, paint);

        //draw thumb
        super.draw(canvas);
    }

    /**
     * densityDpi / 160 is the pixels-per-dp ratio: 2 dp at 480 dpi is 2 × 3 = 6 px, rounded to a
     * whole pixel.
     */
    private static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }
}
