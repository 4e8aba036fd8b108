/*
 * Covers the whole view with translucent black (alpha 150 of 255) except a centred square whose
 * side is 80% of the width, by filling the full rectangle with that square cut out.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class CropView extends View {


    private Paint paint = new Paint();
    public CropView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);

        // For a 1000×1600 view the square is 800 px with its corner at (100, 400); if the height
        // is below 0.8 × width, the square extends past the top and bottom.
        int size = (int)(getWidth() * 0.8f);
        float left = getWidth()/2.0f - size/2.0f;
        float top = getHeight()/2.0f - size/2.0f;
        Path cropRect = new Path();
        cropRect.addRect(left, top, left+size, top+size, Path.Direction.CW);
        path.op(cropRect, Path.Op.DIFFERENCE);

        paint.setColor(Color.argb(150, 0, 0, 0));

        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
