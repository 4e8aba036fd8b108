/*
 * Builds a FrameLayout holding a CustomTextView with a BorderBlinkView on top, adds it to the
 * given parent, and forwards position, size, rotation and text-styling calls to those views. The
 * border view stays hidden until runBorderBlink fades it in and out three times. setFrame depends
 * on the layout params created when the constructor adds the frame to its parent.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.widget.TextViewCompat;

import com.mellarix.vimory.CustomView.BorderBlinkView;
import com.mellarix.vimory.CustomView.CustomTextView;

public class TextViewForFrame {

    /**
     * Counts completed fade steps. An even count fades in and an odd count fades out, and the
     * sequence stops at 6, which is three blinks.
     */
    private int blinkAnimationCount = 0;

    FrameLayout textViewForFrame;
    CustomTextView frameTextView;
    BorderBlinkView borderBlinkView;

    TextViewForFrame(Context context, ViewGroup parent) {

        textViewForFrame = new FrameLayout(context);
        // Children may draw outside the frame's bounds.
        textViewForFrame.setClipChildren(false);
        // Adding the frame to the parent here gives it the layout params that setFrame later
        // changes.
        parent.addView(textViewForFrame);

        frameTextView = new CustomTextView(context);
        borderBlinkView = new BorderBlinkView(context);

        textViewForFrame.addView(frameTextView);
        // The blink view is added last so that it draws above the text.
        textViewForFrame.addView(borderBlinkView);

        frameTextView.setGravity(Gravity.CENTER);
        frameTextView.setIncludeFontPadding(false);
        // setBreakStrategy and setHyphenationFrequency are only available from API 23, so older
        // devices keep their default line breaking.
        if (Build.VERSION.SDK_INT >= 23) {
            frameTextView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
            frameTextView.setHyphenationFrequency(LineBreaker.HYPHENATION_FREQUENCY_NONE);
        }

        borderBlinkView.setVisibility(View.GONE);
    }

    /**
     * Width and height are written straight into the existing layout params, and requestLayout
     * applies them.
     */
    void setFrame(float x, float y, int width, int height) {
        textViewForFrame.setX(x);
        textViewForFrame.setY(y);
        textViewForFrame.getLayoutParams().width = width;
        textViewForFrame.getLayoutParams().height = height;
        textViewForFrame.requestLayout();
    }

    void setMaxLines(int maxLines) {
        frameTextView.setMaxLines(maxLines);
    }

    void setLineSpacing(float lineSpacing) {
        // The value is added as extra spacing, and the multiplier of 1 leaves the font's own line
        // height unchanged.
        frameTextView.setLineSpacing(lineSpacing, 1);
    }

    void setText(String text) {
        frameTextView.setText(text);
    }

    void setTypeface(Typeface typeface) {
        frameTextView.setTypeface(typeface);
    }

    void setFontSize(int fontSize) {
        // setTextSize(int) uses sp units, but the auto-size range below is in pixels. Auto-size
        // then shrinks the text in 1 px steps from fontSize px down to 1 px to fit the frame.
        frameTextView.setTextSize(fontSize);
        int maxFontSize = fontSize;
        // Auto-size rejects a maximum that is not above the minimum of 1. A fontSize of 0 or 1
        // therefore becomes a maximum of 2.
        if (maxFontSize < 2)
            maxFontSize = 2;
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(frameTextView, 1, maxFontSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    void setTextColor(int color) {
        frameTextView.setTextColor(color);
    }

    void setTextAlignment(int textAlignment) {
        frameTextView.setTextAlignment(textAlignment);
    }

    public void setTextBackgroundColor(int backgroundColor) {
        frameTextView.setTextBackgroundColor(backgroundColor);
    }

    public void setTextBackgroundExtraOutsideLength(float length) {
        frameTextView.setTextBackgroundExtraOutsideLength(length);
    }

    public void setRotation(float rotation) {
        textViewForFrame.setRotation(rotation);
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        frameTextView.setShadow(radius, dx, dy, color);
    }

    public void setTextBorder(int borderColor, float borderWidth) {
        frameTextView.setTextBorder(borderColor, borderWidth);
    }

    public void setPadding(int padding) {
        // Only top and bottom padding is set, and left and right stay at zero.
        frameTextView.setPadding(0, padding, 0, padding);
    }

    public void runBorderBlink() {
        // The Handler posts to the calling thread's looper. After 250 ms the count is reset and
        // the border is shown before the first fade.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkAnimationCount = 0;
                borderBlinkView.setVisibility(View.VISIBLE);
                blinkAnimation();
            }
        }, 250);
    }

    /**
     * Each step waits 50 ms and then fades for 150 ms, so six steps take about 1.2 s. Steps 0, 2
     * and 4 fade in, and steps 1, 3 and 5 fade out. Once the count reaches 6 after the last
     * fade-out, the view is hidden again.
     */
    private void blinkAnimation() {
        if (blinkAnimationCount % 2 == 1) {
            borderBlinkView.setAlpha(1);
            borderBlinkView.animate().alpha(0).setDuration(150).setStartDelay(50).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    blinkAnimationCount++;
                    if (blinkAnimationCount < 6) {
                        blinkAnimation();
                    } else {
                        borderBlinkView.setVisibility(View.GONE);
                    }
                }
            }).start();
        } else {
            borderBlinkView.setAlpha(0);
            borderBlinkView.animate().alpha(1).setDuration(150).setStartDelay(50).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    blinkAnimationCount++;
                    if (blinkAnimationCount < 6) {
                        blinkAnimation();
                    } else {
                        borderBlinkView.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }
}
