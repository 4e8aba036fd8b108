/*
 * A text layer that holds a string plus colour, background, alignment, style and font indices, and
 * draws them on the photo. The text is laid out lazily with StaticLayout. Setters that change
 * layout inputs raise a dirty flag, and getRect and draw rebuild the layout first when the flag is
 * set. The bounds of the rounded background path built from that layout fix the layer's
 * proportions on the photo. Draw fits the path and glyphs into that rect with one canvas
 * transform. Clones copy every value through the setters, and the values round-trip through a
 * string map keyed by field name.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerObject;

import java.util.HashMap;

public class TextLayerObject extends LayerObject {

    /**
     * Stored with leading and trailing newlines removed by setText.
     */
    private String text = "";

    // text layout is used to draw the text and to get textBgPath and the text draw rect
    // if any of the text related properties are changed, we set "layoutSetupNeeded" to true and
    // the layout is set up again lazily before the next measuring or drawing of the text
    private StaticLayout textLayout;
    /**
     * Reused across rebuilds; TextOptions.getTextLayoutBackgroundPath refills it from the current
     * layout.
     */
    private Path textLayoutLinesPath = new Path();
    /**
     * Bounds of the background path in layout coordinates. getRect and draw take the layer's
     * measured size from this, not from the layout width.
     */
    private RectF textLayoutTextBound = new RectF();
    private boolean layoutSetupNeeded = true;


    private TextPaint textPaint = new TextPaint();
    /**
     * The paint's path effect as it was at construction. It is put back before the glyphs are
     * drawn, so the corner effect only shapes the background.
     */
    private PathEffect paintDefaultPathEffect;

    private int colorId;
    private int backgroundStyleIndex;
    private int alignmentIndex;
    private int textStyleIndex;
    private int fontIndex;
    /**
     * The base size and width are in layout units. Their on-photo size comes from scale and the
     * photo width in getRect.
     */
    private float baseTextSize;
    private int baseTextLayoutWidth;
    private float textBgCornerRadius;
    /**
     * Rebuilt whenever the radius changes, so it always matches textBgCornerRadius.
     */
    private CornerPathEffect textBgCornerPathEffect;

    public TextLayerObject() {
        textPaint.setAntiAlias(true);
        paintDefaultPathEffect = textPaint.getPathEffect();
        // The radius is still 0 here.
        textBgCornerPathEffect = new CornerPathEffect(textBgCornerRadius);

        // layoutSetupNeeded starts true, so this builds a layout from the defaults: empty text,
        // size 0 and width 0.
        setupTextLayout();
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getBackgroundStyleIndex() {
        return backgroundStyleIndex;
    }

    /**
     * Colour and background style are read only while drawing, so neither setter marks the layout
     * dirty.
     */
    public void setBackgroundStyleIndex(int backgroundStyleIndex) {
        this.backgroundStyleIndex = backgroundStyleIndex;
    }

    public int getAlignmentIndex() {
        return alignmentIndex;
    }

    public void setAlignmentIndex(int alignmentIndex) {
        // Only a real change raises the flag, so setting the same value again triggers no rebuild.
        if (this.alignmentIndex != alignmentIndex) {
            this.alignmentIndex = alignmentIndex;
            layoutSetupNeeded = true;
        }
    }

    public int getTextStyleIndex() {
        return textStyleIndex;
    }

    public void setTextStyleIndex(int textStyleIndex) {
        if (this.textStyleIndex != textStyleIndex) {
            this.textStyleIndex = textStyleIndex;
            layoutSetupNeeded = true;
        }
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        if (this.fontIndex != fontIndex) {
            this.fontIndex = fontIndex;
            layoutSetupNeeded = true;
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Inner newlines are kept. For example, "\n\nHi\nyou\n" gives startIndex 2 and endIndex 8,
     * which stores "Hi\nyou". Empty or newline-only input leaves both indices at -1 and stores "".
     * A null argument throws at the length call.
     */
    public void setText(String newText) {
        // trim \n from start and end
        int startIndex = -1;
        for (int i = 0; i < newText.length(); i++) {
            if (newText.charAt(i) != '\n') {
                startIndex = i;
                break;
            }
        }

        int endIndex = -1;
        for (int i = newText.length() - 1; i >= 0; i--) {
            if (newText.charAt(i) != '\n') {
                endIndex = i;
                break;
            }
        }

        String textTobeSet = "";
        if (startIndex != -1 && endIndex != -1) {
            textTobeSet = newText.substring(startIndex, endIndex+1);
        }

        // Compares against the trimmed value, so input that differs only in outer newlines does
        // not rebuild the layout.
        if (!text.equals(textTobeSet)) {
            text = textTobeSet;
            layoutSetupNeeded = true;
        }
    }

    public float getBaseTextSize() {
        return baseTextSize;
    }

    public void setBaseTextSize(float baseTextSize) {
        if (this.baseTextSize != baseTextSize) {
            this.baseTextSize = baseTextSize;
            layoutSetupNeeded = true;
        }
    }

    public int getBaseTextLayoutWidth() {
        return baseTextLayoutWidth;
    }

    public void setBaseTextLayoutWidth(int baseTextLayoutWidth) {
        if (this.baseTextLayoutWidth != baseTextLayoutWidth) {
            this.baseTextLayoutWidth = baseTextLayoutWidth;
            layoutSetupNeeded = true;
        }
    }

    public float getTextBgCornerRadius() {
        return textBgCornerRadius;
    }

    /**
     * The radius feeds both the corner effect and the background path built in setupTextLayout, so
     * both are refreshed.
     */
    public void setTextBgCornerRadius(float textBgCornerRadius) {
        if (this.textBgCornerRadius != textBgCornerRadius) {
            this.textBgCornerRadius = textBgCornerRadius;
            textBgCornerPathEffect = new CornerPathEffect(this.textBgCornerRadius);
            layoutSetupNeeded = true;
        }
    }

    @Override
    public LayerObject getCloned() {
        // The new object has already built a default layout. The setters below mark it dirty
        // again, so the copied values are laid out on first use.
        TextLayerObject textLayerObject = new TextLayerObject();

        setItsPropertiesToObject(textLayerObject);
        textLayerObject.setColorId(getColorId());
        textLayerObject.setBackgroundStyleIndex(getBackgroundStyleIndex());
        textLayerObject.setAlignmentIndex(getAlignmentIndex());
        textLayerObject.setTextStyleIndex(getTextStyleIndex());
        textLayerObject.setFontIndex(getFontIndex());
        textLayerObject.setText(getText());
        textLayerObject.setBaseTextSize(getBaseTextSize());
        textLayerObject.setBaseTextLayoutWidth(getBaseTextLayoutWidth());
        textLayerObject.setTextBgCornerRadius(getTextBgCornerRadius());

        return textLayerObject;
    }

    @Override
    public HashMap<String, String> getHashMapOfValues() {
        // Every value is stored as a string, with the text saved in its trimmed form.
        HashMap<String, String> stringHashMap = super.getHashMapOfValues();
        stringHashMap.put("colorId", String.valueOf(colorId));
        stringHashMap.put("backgroundStyleIndex", String.valueOf(backgroundStyleIndex));
        stringHashMap.put("alignmentIndex", String.valueOf(alignmentIndex));
        stringHashMap.put("textStyleIndex", String.valueOf(textStyleIndex));
        stringHashMap.put("fontIndex", String.valueOf(fontIndex));
        stringHashMap.put("text", text);
        stringHashMap.put("baseTextSize", String.valueOf(baseTextSize));
        stringHashMap.put("baseTextLayoutWidth", String.valueOf(baseTextLayoutWidth));
        stringHashMap.put("textBgCornerRadius", String.valueOf(textBgCornerRadius));
        return stringHashMap;
    }

    @Override
    public void setValuesFromHashMap(HashMap<String, String> hashMap) {
        // A missing key makes its parse call throw; for the text key, setText fails on null.
        // Values go through the setters, so the layout is rebuilt lazily afterwards.
        super.setValuesFromHashMap(hashMap);
        setColorId(Integer.parseInt(hashMap.get("colorId")));
        setBackgroundStyleIndex(Integer.parseInt(hashMap.get("backgroundStyleIndex")));
        setAlignmentIndex(Integer.parseInt(hashMap.get("alignmentIndex")));
        setTextStyleIndex(Integer.parseInt(hashMap.get("textStyleIndex")));
        setFontIndex(Integer.parseInt(hashMap.get("fontIndex")));
        setText(hashMap.get("text"));
        setBaseTextSize(Float.parseFloat(hashMap.get("baseTextSize")));
        setBaseTextLayoutWidth(Integer.parseInt(hashMap.get("baseTextLayoutWidth")));
        setTextBgCornerRadius(Float.parseFloat(hashMap.get("textBgCornerRadius")));
    }

    @Override
    public RectF getRect(RectF photoRect) {
        // The bounds used below come from the layout, so it must be current before anything is
        // measured.
        setupTextLayout();

        float fullWidth = (photoRect.width()) * (textLayoutTextBound.width() / textLayout.getWidth()) * scale;
        float fullHeight = (textLayoutTextBound.height() / textLayoutTextBound.width()) * fullWidth;

        float centerX = photoRect.left+centerXFactor*(photoRect.width());
        float centerY = photoRect.top+centerYFactor*(photoRect.height());

        RectF drawRect = new RectF(
                (centerX - (fullWidth / 2f)),
                (centerY - (fullHeight / 2f)),
                (centerX - (fullWidth / 2f)) + (fullWidth),
                (centerY - (fullHeight / 2f)) + (fullHeight));
        return drawRect;
    }

    @Override
    public void draw(Canvas canvas, RectF photoRect) {
        setupTextLayout();

        RectF drawRect = getRect(photoRect);

        // scale the layout's background bounds to fit the draw rect
        final float resultScale = drawRect.width() / textLayoutTextBound.width();

        // The canvas calls apply to points in reverse order. The translate moves the bound's
        // centre onto the rect's centre, and the scale and rotation about that centre then leave
        // it fixed, so the result is centred and rotated in place.
        final float xToCenterTranslate = drawRect.centerX() - textLayoutTextBound.centerX();
        final float yToCenterTranslate = drawRect.centerY() - textLayoutTextBound.centerY();

        canvas.save();
        canvas.rotate(rotation, drawRect.centerX(), drawRect.centerY());
        canvas.scale(resultScale, resultScale, drawRect.centerX(), drawRect.centerY());
        canvas.translate(xToCenterTranslate, yToCenterTranslate);


        // draw background path
        int textBackgroundColor = TextOptions.getTextBackgroundColor(colorId, backgroundStyleIndex);

        // The corner effect rounds the joins of the per-line background path.
        textPaint.setPathEffect(textBgCornerPathEffect);

        textPaint.setColor(textBackgroundColor);
        canvas.drawPath(textLayoutLinesPath, textPaint);

        int textColor = TextOptions.getTextColor(colorId, backgroundStyleIndex);

        // draw text over background path
        textPaint.setPathEffect(paintDefaultPathEffect);

        textPaint.setColor(textColor);
        textLayout.draw(canvas);

        // Undoes the rotate, scale and translate so later drawing on this canvas is not
        // transformed.
        canvas.restore();
    }

    private void setupTextLayout() {
        // The flag is cleared before the rebuild; the only reset comes from a setter changing a
        // value.
        if (!layoutSetupNeeded) return;
        layoutSetupNeeded = false;

        int textLayoutWidth = baseTextLayoutWidth;

        // Size, font and style must all be set on the paint before the layout is built, since
        // StaticLayout measures with it.
        textPaint.setTextSize(baseTextSize);
        TextOptions.setFontAndTextStyleToPaint(textPaint, fontIndex, textStyleIndex);

        Layout.Alignment alignment = TextOptions.getLayoutAlignmentForAlignmentIndex(alignmentIndex);

        // Both branches use spacing multiplier 1, extra spacing 0 and no font padding, so the
        // result is the same on every API level.
        if (Build.VERSION.SDK_INT >= 23) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textLayoutWidth);
            builder.setAlignment(alignment);
            builder.setLineSpacing(0, 1);
            builder.setIncludePad(false);
            textLayout = builder.build();
        } else {
            textLayout = new StaticLayout(text, textPaint, (int) (textLayoutWidth), alignment, 1, 0, false);
        }

        // background path for the text lines
        TextOptions.getTextLayoutBackgroundPath(textLayout, textBgCornerRadius, textLayoutLinesPath);
        // Computed exactly, these bounds give the measured text size used by getRect and draw.
        textLayoutLinesPath.computeBounds(textLayoutTextBound, true);
    }
}
