/*
 * Paints a rounded, colored shape behind the lines of an EditText and draws the glyphs itself in a
 * stored color. The view's own text color stays transparent, so the stock drawing adds only the
 * cursor and selection. TextOptions builds the shape into one reused Path, which both onDraw and
 * getTextPathRectOnScreen rebuild from the current layout. A hidden flag suppresses all drawing,
 * and the keyboard back key goes to a listener.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditPhotoCustomEditText extends AppCompatEditText {
    private final String TAG = "logTag";

    private int textBackgroundColor;
    /**
     * When true, onDraw draws nothing at all, not even the cursor or the hint.
     */
    private boolean contentHidden;
    private Path textLinesPath;
    private int textColor;

    private KeyboardBackPressListener keyboardBackPressListener;

    public EditPhotoCustomEditText(Context context) {
        super(context);
        init();
    }

    public EditPhotoCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditPhotoCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLineSpacing(0, 1);
        setIncludeFontPadding(false);

        textLinesPath = new Path();
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
        invalidate();
    }

    public void setContentHidden(boolean contentHidden) {
        this.contentHidden = contentHidden;
        invalidate();
    }

    public void setKeyboardBackPressListener(KeyboardBackPressListener keyboardBackPressListener) {
        this.keyboardBackPressListener = keyboardBackPressListener;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    /**
     * The radius tracks the text size, so 80px text gives 20px corners; TextEditDialog.close()
     * copies this value into the layer object.
     */
    public float getTextBgCornerRadius() {
        return getTextSize() * 0.25f;
    }

    @Override
    public void setTextColor(int color) {
        // Only stores the color; super gets TRANSPARENT, so the stock text drawing is invisible
        // and onDraw paints the glyphs instead.
        this.textColor = color;
        super.setTextColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contentHidden) {
            return;
        }

        if (getText() != null && getText().length() > 0) {
            canvas.save();

            Rect lineBounds = new Rect();
            getLineBounds(0, lineBounds);
            canvas.translate(lineBounds.left, lineBounds.top);

            TextOptions.getTextLayoutBackgroundPath(getLayout(), getTextBgCornerRadius(), textLinesPath);

            // The paint is shared with super.onDraw, so its color and path effect are restored
            // after the shape is drawn rather than leaking into later drawing.
            int prevColor = getPaint().getColor();
            PathEffect prevPathEffect = getPaint().getPathEffect();

            getPaint().setColor(textBackgroundColor);
            getPaint().setPathEffect(new CornerPathEffect(getTextBgCornerRadius()));
            canvas.drawPath(textLinesPath, getPaint());

            getPaint().setColor(prevColor);
            getPaint().setPathEffect(prevPathEffect);

            // The layout paint is switched to textColor for this one draw and then put back, so
            // super.onDraw below redraws the text in the previous color, which is transparent once
            // setTextColor has run.
            int prevLayoutColor = getLayout().getPaint().getColor();
            getLayout().getPaint().setColor(textColor);
            getLayout().draw(canvas);
            getLayout().getPaint().setColor(prevLayoutColor);

            canvas.restore();

            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Path bounds start in layout coordinates. Adding the total padding and subtracting the scroll
     * moves them into the view, and adding the view's screen location moves them onto the screen.
     * Example: path left 0, padding 24, no scroll and the view at x 100 give a left of 124. With
     * no lines the padding shift is skipped.
     */
    public RectF getTextPathRectOnScreen() {
        RectF rectF = new RectF();
        if (getLayout() != null) {
            TextOptions.getTextLayoutBackgroundPath(getLayout(), getTextBgCornerRadius(), textLinesPath);
        }
        textLinesPath.computeBounds(rectF, true);

        if (getLineCount() > 0) {
            float left = rectF.left + getTotalPaddingLeft() - getScrollX();
            float top = rectF.top + getTotalPaddingTop() - getScrollY();
            rectF.set(left, top, left + rectF.width(), top + rectF.height());
        }

        int[] screenLocation = new int[2];
        getLocationOnScreen(screenLocation);

        RectF rectOnScreen = new RectF();
        rectOnScreen.left = screenLocation[0] + rectF.left;
        rectOnScreen.top = screenLocation[1] + rectF.top;
        rectOnScreen.right = rectOnScreen.left + rectF.width();
        rectOnScreen.bottom = rectOnScreen.top + rectF.height();

        return rectOnScreen;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the back key-up is consumed, before the input method gets it; every other key,
        // including the back key-down, takes the normal path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyboardBackPressListener != null) {
                keyboardBackPressListener.onKeyboardBackPressed();
            }

            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public interface KeyboardBackPressListener {
        void onKeyboardBackPressed();
    }
}
