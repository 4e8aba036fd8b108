/*
 * Sweeps four coloured panels and then the upper bitmap across the lower bitmap, each as a large
 * square that swings into view around the container's bottom-left corner. onSetup places the
 * square off screen, fills the palette and stores the shader's starting local matrix. onDraw makes
 * five passes with staggered start times and rotates the canvas by up to 90 degrees in each. The
 * first four passes draw a coloured square clipped around a light circle, and the last draws the
 * upper bitmap with a counter-rotated shader so the image lands aligned with the container.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Chroma extends BaseAnimationForDrawing {

    private RectF colorRect;
    private int[] colors;
    private final int numberOfColors = 4;
    private final int circleColor = getColor(0.4f, 1f, 1f, 1f);
    private final float duration = 0.4f;
    private final float delay = 0.15f;
    private Matrix shaderMatrix, tempShaderMatrix;
    private Paint paint;
    private BitmapShader upperBitmapShader;
    private Shader defPaintShader;
    private int defPaintColor;

    public Chroma(AnimationLayerFrameLayout animationsContainer, int animationType, int subAnimationType) {
        super(animationsContainer, animationType, subAnimationType);

    }

    @Override
    protected void onSetup(Bitmap lowerBitmap, Bitmap upperBitmap, int subAnimationType) {
        float containerDiagonal = getContainerDiagonal();
        // The square has side D, the container diagonal, and its bottom-right corner sits on the
        // container's bottom-left corner (0, H), so at angle 0 it lies wholly to the left. Turned
        // 90 degrees clockwise around that corner it spans x 0..D and y H-D..H, which covers the
        // container because D is at least the width and the height.
        colorRect = new RectF(-containerDiagonal, containerHeight - containerDiagonal, -containerDiagonal + containerDiagonal, containerHeight - containerDiagonal + containerDiagonal);

        colors = new int[numberOfColors];
        for (int c = 0; c < numberOfColors; c++) {
            int color = getColor(1f, 0.871f, 0.126f, 0.322f);

            if (c == 1) {
                color = getColor(1f, 0.937f, 0.353f, 0.298f);
            } else if (c == 2) {
                color = getColor(1f, 0.973f, 0.757f, 0.251f);
            } else if (c == 3) {
                color = getColor(1f, 0.341f, 0.702f, 0.792f);
            }

            colors[c] = color;
        }

        paint = getNewDrawPaint();
        defPaintColor = paint.getColor();
        defPaintShader = paint.getShader();
        upperBitmapShader = getBitmapShader(upperBitmap);
        shaderMatrix = new Matrix();
        tempShaderMatrix = new Matrix();
        // Base matrix of the shader, kept so that each frame's counter-rotation starts from it and
        // not from the previous frame's rotation.
        upperBitmapShader.getLocalMatrix(shaderMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(lowerBitmap, null, getContainerRectF(), paint);

        // The inclusive bound gives five passes: indices 0 to 3 use the palette and index 4 draws
        // the upper bitmap. Delays are 0, 0.15, 0.3, 0.45 and 0.6, and 0.6 plus the 0.4 duration
        // reaches 1.0.
        for (int n = 0; n <= numberOfColors; n++) {
            float delay = this.delay * n;
            float differentPosition = getDifferentPosition(delay, duration, currentFramePosition, null);
            float interpolatedPosition = AnimationHelper.getPositionWithEaseOutInterpolation(differentPosition);
            float angle = getValue(0, 90, interpolatedPosition);

            float size = 0.4f;
            float margin = 0.15f;

            // Index 0 falls to default, as does index 4, whose size and margin go unused. Case 1
            // keeps size 0.4 and case 2 keeps margin 0.15 from the initial values.
            switch (n) {
                case 1:
                    margin = 0.5f;
                    break;
                case 2:
                    size = 0.3f;
                    break;
                case 3:
                    margin = 0.4f;
                    size = 0.35f;
                    break;
                default:
                    margin = 0.3f;
                    size = 0.3f;
                    break;
            }

            size = size * containerWidth;
            margin = margin * containerWidth;

            // The circle is placed in the square's unrotated coordinates near its bottom-right
            // corner, so it turns with the square. With width 1000 on pass 1, size is 400 and
            // margin 500, which gives cx = -340 and cy = H - 900.
            float cx = colorRect.right - 0.85f * size;
            float cy = colorRect.bottom - size - margin;


            canvas.save();
            canvas.rotate(angle, colorRect.right, colorRect.bottom);
            if (n == numberOfColors) {
                // Counter-rotate the shader so the upper image stays upright inside the rotated rect
                tempShaderMatrix.set(shaderMatrix);
                tempShaderMatrix.postRotate(-angle, colorRect.right, colorRect.bottom);
                upperBitmapShader.setLocalMatrix(tempShaderMatrix);
                paint.setShader(upperBitmapShader);
                canvas.drawRect(colorRect, paint);
                paint.setShader(defPaintShader);
                // Put the base matrix back so the shader is unrotated again before the next frame
                // copies it.
                upperBitmapShader.setLocalMatrix(shaderMatrix);
            } else {
                // Clipping to the square keeps the circle inside its panel; restore removes the
                // clip before the next pass.
                canvas.clipRect(colorRect);
                paint.setColor(colors[n]);
                canvas.drawRect(colorRect, paint);
                paint.setColor(circleColor);
                canvas.drawCircle(cx, cy, size, paint);
                paint.setColor(defPaintColor);
            }
            canvas.restore();
        }
    }
}
