/*
 * Draws one emoji string as a layer on the edited photo. setEmojiText lays the text out into a
 * StaticLayout as wide as the text, using a fixed 200 px paint. draw renders that layout into a
 * temporary bitmap and scales it about the layer's centre. Its on-screen size therefore follows
 * the container size and the layer scale, not the paint size. getRect reports the same scaled box.
 * The hash-map methods save the emoji under "emojiText" and run it through EmojiCompat again on
 * restore when EmojiCompat is loaded.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerObject;

import java.util.HashMap;

public class EmojiLayerObject extends LayerObject {
    /**
     * Size of the emoji box relative to the container at layer scale 1: 20% of its width and 20%
     * of its height.
     */
    private final float BASE_TEXT_SIZE_FACTOR = 0.2f;


    private CharSequence emojiText;
    private StaticLayout textLayout;
    private TextPaint textPaint;


    public EmojiLayerObject() {
        super();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // Fixed render size; the visible size comes from the canvas scale in draw, so this value
        // sets the bitmap's resolution.
        textPaint.setTextSize(200.0f);
        textPaint.setColor(Color.WHITE);

        // Builds a layout right away, so textLayout is never null before the picker sets real
        // text.
        setEmojiText("");
    }

    public void setEmojiText(CharSequence emojiText) {
        this.emojiText = emojiText;
        setupTextLayout();
    }

    public CharSequence getEmojiText() {
        return emojiText;
    }

    @Override
    public LayerObject getCloned() {
        EmojiLayerObject emojiLayerObject = new EmojiLayerObject();
        setItsPropertiesToObject(emojiLayerObject);
        emojiLayerObject.setEmojiText(getEmojiText());
        return emojiLayerObject;
    }

    @Override
    public HashMap<String, String> getHashMapOfValues() {
        HashMap<String, String> hashMap = super.getHashMapOfValues();
        // Saved as plain text, which drops any EmojiCompat spans; setValuesFromHashMap processes
        // the text again for that reason.
        hashMap.put("emojiText", emojiText.toString());
        return hashMap;
    }

    @Override
    public void setValuesFromHashMap(HashMap<String, String> hashMap) {
        super.setValuesFromHashMap(hashMap);
        CharSequence cs = hashMap.get("emojiText");
        if (EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            cs = EmojiCompat.get().process(cs);
        }
        setEmojiText(cs);
    }

    @Override
    public RectF getRect(RectF containerRect) {
        // The box is centred on the text position but sized from the container, not the text; e.g.
        // a 1000x800 container at scale 1 gives 200x160.
        RectF textRect = getActualRect(containerRect);
        RectF r = new RectF();
        float w = containerRect.width() * getTotalScale();
        float h = containerRect.height() * getTotalScale();
        r.left = textRect.centerX() - w / 2;
        r.top = textRect.centerY() - h / 2;
        r.right = r.left + w;
        r.bottom = r.top + h;
        return r;
    }

    @Override
    public void draw(Canvas canvas, RectF editingLayoutRect) {
        if (emojiText.length() > 0) {
            RectF r = getActualRect(editingLayoutRect);

            // These ratios map the unscaled text bounds onto the getRect box; e.g. 200 / 240 px of
            // text gives 0.83. Width and height scale separately, so the emoji takes the
            // container's aspect ratio.
            float wr = editingLayoutRect.width() * getTotalScale() / r.width();
            float hr = editingLayoutRect.height() * getTotalScale() / r.height();

            canvas.save();
            canvas.scale(wr, hr, r.centerX(), r.centerY());
            canvas.rotate(rotation, r.centerX(), r.centerY());
            Bitmap b = getBitmapOfTextLayout();
            // A new bitmap is made on every draw and recycled right after use.
            canvas.drawBitmap(b, r.left, r.top, textPaint);
            b.recycle();
            canvas.restore();
        }
    }


    private float getTotalScale() {
        return scale * BASE_TEXT_SIZE_FACTOR;
    }

    private RectF getActualRect(RectF editingLayoutRect) {
        Rect bound = getTextBound();
        RectF r = new RectF();
        // The centre factors are fractions of the container size; the unscaled text box is centred
        // at that point.
        r.left = editingLayoutRect.left + (centerXFactor * editingLayoutRect.width() - bound.width() / 2.0f);
        r.top = editingLayoutRect.top + (centerYFactor * editingLayoutRect.height() - bound.height() / 2.0f);
        r.right = r.left + bound.width();
        r.bottom = r.top + bound.height();
        return r;
    }

    private Rect getTextBound() {
        Rect bound = new Rect();
        // Empty text can give a layout with no lines, which leaves a zero-sized Rect.
        if (textLayout.getLineCount() > 0) {
            textLayout.getLineBounds(0, bound);
        }
        return bound;
    }

    private void setupTextLayout() {
        // The layout is exactly as wide as the text, so a single emoji stays on one line; empty
        // text gives width 0.
        int intrinsicWidth = Math.round(StaticLayout.getDesiredWidth(emojiText, textPaint));

        // Uses the Builder on API 23 and above and the older constructor otherwise, both with the
        // same alignment, spacing and padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textLayout =
                    StaticLayout.Builder.obtain(emojiText, 0, emojiText.length(), textPaint, intrinsicWidth)
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setLineSpacing(0.0f, 0.0f)
                            .setIncludePad(false)
                            .build();
        } else {
            textLayout = new StaticLayout(emojiText, textPaint, intrinsicWidth, Layout.Alignment.ALIGN_CENTER, 0.0f, 0.0f, false);
        }
    }

    private Bitmap getBitmapOfTextLayout() {

        // Each side is at least 1 because createBitmap rejects zero sizes, which would happen for
        // empty text.
        Bitmap b = Bitmap.createBitmap(Math.max(1, textLayout.getWidth()), Math.max(1, textLayout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        textLayout.draw(c);
        return b;
    }
}
