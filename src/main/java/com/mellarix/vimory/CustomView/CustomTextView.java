/*
 * Extends the AppCompat text view to paint extra layers around its laid-out text: a rectangle
 * behind each line, an unblurred offset copy of the text as a solid shadow, and a stroked outline.
 * The setters only store values in nullable fields, and a null field turns its layer off. onDraw
 * draws the layers in a fixed order (background, shadow, normal text through super, border), each
 * shifted by the same vertical centering offset. Text size set through either setTextSize overload
 * is recorded in pixels, so the shadow offset and border width scale by the ratio of the current
 * text size to that recorded size.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    private String TAG = getClass().getName();

    /**
     * Null means no background rectangles are drawn.
     */
    private Integer textBackgroundColor = null;
    /**
     * Padding added outward on all four sides of every line rectangle; null means none, and the
     * getter then reports 0.
     */
    private Float textBackgroundExtraOutsideLength = null;
    /**
     * The three solid-shadow fields are set only by setShadow with a zero radius, and the shadow
     * is drawn only when all three are non-null.
     */
    private Float solidShadowDx = null;
    private Float solidShadowDy = null;
    private Integer solidShadowColor = null;

    /**
     * The border is drawn only when both this and the thickness are non-null.
     */
    private Integer textBorderColor = null;
    private Float textBorderThickness = null;

    /**
     * Separate from the text paint and used only for background rectangles; its original color is
     * kept in defPaintColor and put back after each use.
     */
    private Paint drawPaint = new Paint();
    private int defPaintColor;

    /**
     * The last size given to setTextSize, in pixels; it starts as the inflated text size and is
     * the denominator of the scale ratio in onDraw.
     */
    private float actualFontSize;


    public CustomTextView(Context context) {
        super(context);
        actualFontSize = getTextSize();

        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        defPaintColor = drawPaint.getColor();

        getPaint().setAntiAlias(true);
        getPaint().setDither(true);

    }


//    background:

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor != null ? textBackgroundColor : 0;
    }

    public void setTextBackgroundExtraOutsideLength(float textBackgroundExtraSize) {
        this.textBackgroundExtraOutsideLength = textBackgroundExtraSize;
    }

    public float getTextBackgroundExtraOutsideLength() {
        return textBackgroundExtraOutsideLength != null ? textBackgroundExtraOutsideLength : 0f;
    }


//    shadow:

    public void setShadow(float radius, float dx, float dy, int color) {
        // a zero radius draws a solid (unblurred) copy of the text as shadow
        if (radius == 0) {
            this.solidShadowDx = dx;
            this.solidShadowDy = dy;
            this.solidShadowColor = color;
        } else {
            // A blurred shadow goes to the platform shadow layer, and the solid-shadow fields are
            // left as they are, so a solid shadow set earlier keeps drawing.
            setShadowLayer(radius, dx, dy, color);
        }
    }


//    border:

    public void setTextBorder(int color, float thickness) {
        this.textBorderColor = color;
        this.textBorderThickness = thickness;
    }


//    font size:

    @Override
    public void setTextSize(float size) {
        // Unlike the platform default of scaled pixels, a size without a unit is taken here as raw
        // pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float textSize) {
        // The unit argument is not used, so a value of 20 is applied as 20 px whatever unit is
        // passed.
        actualFontSize = textSize;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }



    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // For example, a recorded size of 60 px with a current text size of 30 px gives 0.5, which
        // halves the shadow offset and border width.
        float sizeChangeRatio = getTextSize() / actualFontSize;

        Layout lo = getLayout();

        // super.onDraw is also inside this check, so with no layout or empty text nothing at all
        // is drawn.
        if (lo != null && getText() != null && getText().length() > 0) {

            // The layout's own paint; the shadow and border passes change it temporarily and must
            // restore it, or the normal text would be drawn with their color or style.
            TextPaint pt = lo.getPaint();

            // offsets that center the layout vertically in the view
            float paintXOffset = 0;
            // For example, a 100 px tall view with a 60 px layout gives an offset of 20.
            float paintYOffset = getHeight() / 2f - lo.getHeight() / 2f;

            if (textBackgroundColor != null) {
                float lineSpacingExtra = getLineSpacingExtra();
                int lines = lo.getLineCount();
                drawPaint.setColor(textBackgroundColor);
                canvas.save();
                canvas.translate(paintXOffset, paintYOffset);
                for (int i = 0; i < lines; i++) {
                    float left = lo.getLineLeft(i);
                    float right = lo.getLineRight(i);
                    float top = lo.getLineTop(i);
                    float bottom = lo.getLineBottom(i);
                    // Every line but the last has lineSpacingExtra taken off its bottom, so the
                    // gap between lines is left uncovered.
                    if (i != lines - 1) {
                        bottom = bottom - lineSpacingExtra;
                    }
                    if (textBackgroundExtraOutsideLength != null) {
                        left = left - textBackgroundExtraOutsideLength;
                        top = top - textBackgroundExtraOutsideLength;
                        right = right + textBackgroundExtraOutsideLength;
                        bottom = bottom + textBackgroundExtraOutsideLength;
                    }
                    canvas.drawRect(left, top, right, bottom, drawPaint);
                }
                canvas.restore();
                drawPaint.setColor(defPaintColor);
            }

            // Drawn before super.onDraw so the normal text covers the shadow copy.
            if (solidShadowDx != null && solidShadowDy != null && solidShadowColor != null) {
                int defaultColor = pt.getColor();
                pt.setColor(solidShadowColor);

                // For example, a dx of 4 with a ratio of 1.5 shifts the copy 6 px.
                float shadowDx = solidShadowDx * sizeChangeRatio;
                float shadowDy = solidShadowDy * sizeChangeRatio;

                canvas.save();
                canvas.translate(paintXOffset + shadowDx, paintYOffset + shadowDy);
                lo.draw(canvas);
                canvas.restore();
                pt.setColor(defaultColor);
            }

            // The normal text goes over the background and shadow and under the border.
            super.onDraw(canvas);

            if (textBorderColor != null && textBorderThickness != null) {
                // For example, a thickness of 2 with a ratio of 0.5 gives a 1 px stroke.
                float scaledBorderThickness = textBorderThickness * sizeChangeRatio;

                int defaultColor = pt.getColor();
                Paint.Style defaultStyle = pt.getStyle();
                float defaultWidth = pt.getStrokeWidth();

                pt.setColor(textBorderColor);
                pt.setStyle(Paint.Style.STROKE);
                pt.setStrokeWidth(scaledBorderThickness);

                canvas.save();
                canvas.translate(paintXOffset, paintYOffset);
                lo.draw(canvas);
                canvas.restore();

                // Color, style and width are put back so the next frame's normal text is drawn
                // filled in its own color.
                pt.setColor(defaultColor);
                pt.setStyle(defaultStyle);
                pt.setStrokeWidth(defaultWidth);
            }

        }

    }

}
