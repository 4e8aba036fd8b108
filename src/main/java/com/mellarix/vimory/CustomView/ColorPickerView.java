/*
 * Shows a horizontally scrolling row of circular swatches, one per id from startColorId to
 * endColorId inclusive, and tracks one selected id. A single ColorView child sized to fit every
 * section does the drawing; ids -2 and -1 show caller-supplied bitmaps and all others use
 * ColorPicker.getColor. A tap is handled in two steps: the touch listener records where the finger
 * went down, then the click listener turns that x into a section index and calls setSelectionId.
 * setSelectionId accepts only in-range ids that differ from the current one, notifies the
 * listener, redraws, and scrolls so the selection stays at least half a section away from either
 * edge.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.mellarix.vimory.Utils.ColorPicker;

public class ColorPickerView extends HorizontalScrollView {

    /**
     * Called by setSelectionId only when the id actually changes, with the new id, the id it
     * replaced and this picker.
     */
    public interface SelectionListener {
        void onColorSelectionChanged(int newSelectionId, int previousSelectionId, ColorPickerView colorPickerView);
    }

    /**
     * Both bounds are inclusive, so the defaults give 26 sections.
     */
    private int startColorId = 0;  // initial id of colors shown at most or leftmost
    private int endColorId = 25;  // final id of colors shown at most or rightmost

    private Paint paint;

    private int defaultPaintColor;
    private Paint.Style defaultPaintStyle;
    private float defaultPaintStrokeWidth;
    /**
     * Diameter of each swatch circle in pixels; starts at 30 dp.
     */
    private float colorSectionSize;
    private float colorSectionBorderWidth;
    private float colorSectionLeftRightMargin;

    private Bitmap imageForSpecialID1;
    private Bitmap imageForSpecialID2;

    /**
     * Starts at 0 without passing through setSelectionId, so no listener call and no scroll happen
     * for that initial value.
     */
    private int selectionId = 0;
    private SelectionListener selectionListener;

    /**
     * Written on ACTION_DOWN and read by the click listener; it is in ColorView's own coordinates,
     * which move with the scrolled content, so no scroll offset is needed.
     */
    private PointF touchDownPoint = new PointF();

    private ColorView colorView;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        defaultPaintStyle = paint.getStyle();
        defaultPaintStrokeWidth = paint.getStrokeWidth();
        defaultPaintColor = paint.getColor();

        colorSectionSize = convertDpToPixel(30);
        colorSectionBorderWidth = convertDpToPixel(1);
        colorSectionLeftRightMargin = convertDpToPixel(7);

        setHorizontalScrollBarEnabled(false);

        colorView = new ColorView(getContext());
        // The 0×0 size has no effect, because ColorView.onMeasure ignores the specs and sets its
        // own size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;

        ColorPickerView.this.addView(colorView, lp);

        colorView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                    touchDownPoint.set(event.getX(), event.getY());
                }

                // Returning false leaves the event to the view's normal handling, so the click
                // listener below still fires.
                return false;
            }
        });

        colorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 160 dpi the defaults give 30 + 1 + 14 = 45 px per section; a touch at x = 100
                // gives ceil(2.22) = 3, minus 1 = index 2. x = 0 yields index -1, an id below the
                // range that setSelectionId rejects.
                int sectionId = (int) Math.ceil(touchDownPoint.x / (getOneColorSectionTotalWidth()));
                sectionId--;

                int id = sectionId + startColorId;

                setSelectionId(id);
            }
        });
    }

    public void setImageForSpecialID1(Bitmap image){
        imageForSpecialID1 = image;
    }

    public void setImageForSpecialID2(Bitmap image){
        imageForSpecialID2 = image;
    }

    /**
     * called after selection id changed
     */
    public void setSelectionListener(SelectionListener listener){
        selectionListener = listener;
    }

    /**
     * These setters only store values; nothing re-measures or redraws here.
     */
    public void setColorSectionSize(float sectionSize){
        this.colorSectionSize = sectionSize;
    }

    public void setColorSectionBorderWidth(float sectionBorderWidth){
        this.colorSectionBorderWidth = sectionBorderWidth;
    }

    public void setColorSectionLeftRightMargin(float sectionLeftRightMargin){
        this.colorSectionLeftRightMargin = sectionLeftRightMargin;
    }

    public void setStartColorId(int startColorId){
        this.startColorId = startColorId;
    }

    public void setEndColorId(int endColorId){
        this.endColorId = endColorId;
    }

    /**
     * An id equal to the current one or outside startColorId..endColorId leaves the selection and
     * listener untouched, but the scroll step below runs either way.
     */
    public void setSelectionId(int selectionId){

        int oldValue = this.selectionId;

        if(selectionId != this.selectionId && (selectionId >= startColorId && selectionId <= endColorId)){
            this.selectionId = selectionId;

            // Redraws the strip so the selection dot moves to the new section.
            this.colorView.invalidate();

            if(this.selectionListener != null){
                this.selectionListener.onColorSelectionChanged(this.selectionId, oldValue, this);
            }
        }

        int sectionID = this.selectionId - startColorId;
        float oneSectionWidth = getOneColorSectionTotalWidth();
        // The section's left edge relative to the visible area, found by subtracting the current
        // scroll.
        float sectionStartX = sectionID * oneSectionWidth - getScrollX();
        float sectionEndX = sectionStartX + oneSectionWidth;
        float translateX = 0;
        // Half a section is kept as clearance between the selected section and either edge of the
        // picker.
        float margin = oneSectionWidth/2.0f;

        // With 45 px sections, a 300 px wide picker and no scroll, section 6 spans 270 to 315; 315
        // exceeds 300 − 22.5 = 277.5, so the picker scrolls right by 37.5, rounded to 38.
        if(sectionStartX < margin){
            translateX = sectionStartX - margin;
        } else if(sectionEndX > getWidth() - margin){
            translateX = sectionEndX -(getWidth() - margin);
        }

        // HorizontalScrollView.smoothScrollBy limits the move to the scrollable range, so near
        // either end of the strip the scroll stops at that end.
        smoothScrollBy(Math.round(translateX), 0);
    }

    public float getColorSectionSize() {
        return colorSectionSize;
    }

    public float getColorSectionBorderWidth() {
        return colorSectionBorderWidth;
    }

    public float getColorSectionLeftRightMargin() {
        return colorSectionLeftRightMargin;
    }

    public int getStartColorId() {
        return startColorId;
    }

    public int getEndColorId() {
        return endColorId;
    }

    public int getSelectionId() {
        return selectionId;
    }

    public float getOneColorSectionTotalWidth(){
        // Diameter, plus one border width because half the ring stroke sticks out on each side,
        // plus the left and right margins.
        return colorSectionSize + colorSectionBorderWidth + colorSectionLeftRightMargin * 2;
    }

    public float getOneColorSectionTotalHeight(){
        // There is no vertical margin, only the diameter plus the border stroke that extends past
        // the circle top and bottom.
        return colorSectionSize + colorSectionBorderWidth;
    }

    public int getTotalNumberOfColors(){
        return endColorId - startColorId + 1;
    }

    private int convertDpToPixel(float dp){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }


    /**
     * Content child of the scroll view: a single strip that draws every section side by side.
     */
    private class ColorView extends View {

        public ColorView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The size ignores the parent's specs, so the strip can be wider than the picker and
            // is then scrolled.
            setMeasuredDimension((int)Math.ceil(getTotalNumberOfColors() * getOneColorSectionTotalWidth()),
                    (int)Math.ceil(getOneColorSectionTotalHeight()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            float sectionTotalWidth = getOneColorSectionTotalWidth();
            float sectionTotalHeight = getOneColorSectionTotalHeight();

            for (int x = 0; x < getTotalNumberOfColors(); x++){

                // Each circle is centred in its section, so the margins fall equally on both
                // sides.
                float centerX = x * sectionTotalWidth + sectionTotalWidth/2.0f;
                float centerY = sectionTotalHeight/2.0f;
                float sectionRadius = colorSectionSize/2.0f;
                int id = startColorId + x;

                // Id -2 uses imageForSpecialID1 and id -1 uses imageForSpecialID2; with no image
                // set, only the white ring is drawn.
                if(id == -2 || id ==-1){

                    Bitmap image = (id == -2) ? imageForSpecialID1 : imageForSpecialID2;

                    if(image != null){
                        // The shorter side is scaled to the diameter: a 200×100 image at 30 px
                        // diameter gets 0.3 and becomes 60×30.
                        float scaleF = (2 * sectionRadius) / (image.getWidth() < image.getHeight() ? image.getWidth() : image.getHeight());
                        Path path = new Path();
                        path.addCircle(centerX, centerY, sectionRadius, Path.Direction.CW);

                        float left = centerX - sectionRadius;
                        float top = centerY - sectionRadius;

                        // save and restore undo the clip and the scale before the next section is
                        // drawn.
                        canvas.save();
                        canvas.clipPath(path);
                        // Pivoting at the circle's top-left keeps the bitmap's corner there, so
                        // the circle shows the part of the scaled image nearest that corner.
                        canvas.scale(scaleF, scaleF, left, top);
                        canvas.drawBitmap(image, left, top, paint);
                        canvas.restore();
                    }

                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(ColorPicker.getColor(id, 1));
                    canvas.drawCircle(centerX, centerY, sectionRadius, paint);
                }

                // Every section, colour or image, gets the white ring drawn over it.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(colorSectionBorderWidth);

                canvas.drawCircle(centerX, centerY, sectionRadius, paint);

                if(id == selectionId){


                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);

                    float innerCircleRadius = sectionRadius * 0.3f;

                    // A black shadow blurred by the dot's own radius; it is cleared right after so
                    // later circles drawn with the shared paint have none.
                    paint.setShadowLayer(innerCircleRadius, 0, 0, Color.BLACK);
                    canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
                    paint.clearShadowLayer();
                }

                // The shared paint is reset each iteration because the branches above change its
                // style, colour and stroke width.
                paint.setStyle(defaultPaintStyle);
                paint.setStrokeWidth(defaultPaintStrokeWidth);
                paint.setColor(defaultPaintColor);
            }
        }
    }
}
