/*
 * Draws two dashed rounded-rectangle borders over the view's bounds before its text: a 2 dp stroke
 * in the first colour, then a 1 dp stroke in the second colour over the same dashes. The text
 * drawn by the base class then sits on top. The colours default to black and white until setColors
 * replaces them.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatTextView;

import com.mellarix.vimory.Utils.UtilityClass;

public class BorderBlinkView extends AppCompatTextView {

    /**
     * Boxed so onDraw can skip both borders while either is null; setColors assigns primitive
     * ints, so after a call to it both are set.
     */
    Integer firstColor = Color.BLACK;
    Integer secondColor = Color.WHITE;

    public BorderBlinkView(Context context) {
        super(context);
    }

    /**
     * Only stores the colours; nothing here invalidates the view, so the new colours appear on its
     * next draw.
     */
    public void setColors(int color1, int color2){
        firstColor = color1;
        secondColor = color2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (firstColor != null && secondColor != null) {
            float BORDER_WIDTH = UtilityClass.convertDpToPixel(2, getContext());
            float DASH_LINE = UtilityClass.convertDpToPixel(5, getContext());
            float DASH_GAP = UtilityClass.convertDpToPixel(5, getContext());
            // The corner radius grows with the width: a 400 px wide view gets 10 px corners.
            float CORNER_RADIUS = getWidth() * 0.025f;
            float PADDING = 0f;
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setPathEffect(new DashPathEffect(new float[]{DASH_LINE, DASH_GAP}, 0));

            RectF rectF =
                    new RectF(PADDING, PADDING, (getWidth() - PADDING),
                            (getHeight() - PADDING));

            // Both passes share the dash pattern and phase, so the half-width second-colour dashes
            // land in the middle of the first-colour dashes, leaving a thin first-colour edge on
            // each side.
            borderPaint.setColor(firstColor);
            borderPaint.setStrokeWidth(BORDER_WIDTH);
            canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, borderPaint);

            borderPaint.setColor(secondColor);

            borderPaint.setStrokeWidth(BORDER_WIDTH / 2);
            canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, borderPaint);
        }
        // Called after the borders so the text is painted over them.
        super.onDraw(canvas);
    }
}
