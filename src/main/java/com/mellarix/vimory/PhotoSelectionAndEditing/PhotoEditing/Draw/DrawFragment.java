/*
 * Runs the freehand drawing step of the photo editor. It puts undo, redo and clear controls in the
 * top bar, adds size and opacity seek bars and horizontal lists of draw options, brush tips and
 * magic brushes, and lays a PaintView over the preview. Taps and seek bar moves are pushed into
 * the PaintView, and its DrawListener callback comes back here to refresh the button states. Size
 * limits depend on the PaintView's laid-out size, so they are set in a runnable posted after
 * layout. On done, the strokes and the canvas size go into drawParams, and the static editImage
 * later paints them onto a full-size bitmap.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.BaseEditFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Brush;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.SimplePen;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.PremiumDialog;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.Utils.ColorPickerDialog;
import com.mellarix.vimory.Utils.ListSpacingRecyclerItemDecoration;
import com.mellarix.vimory.Utils.UtilityClass;

import java.util.ArrayList;
import java.util.List;

public class DrawFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener, DrawOptionsAdapter.ClickListener,
        BrushTipsAdapter.SelectionListener, MagicBrushAdapter.SelectionListener, PaintView.DrawListener {

    /**
     * Opacity range that seek bar 1 maps onto; unlike the size range it is fixed and known before
     * layout.
     */
    private float MIN_BRUSH_OPACITY = 0.1f;
    private float MAX_BRUSH_OPACITY = 1f;
    private float DEFAULT_BRUSH_OPACITY = 1f;

    /**
     * Holds the strokes and the canvas size they were drawn at. setDrawParams copies into this
     * same instance, and its brush list is handed to the PaintView in onViewCreated, so it must be
     * set before then for earlier strokes to reappear.
     */
    private DrawParams drawParams = new DrawParams();

    /**
     * Pixel sizes that stay zero until the post-layout runnable in onViewCreated computes them
     * from the PaintView's size.
     */
    private float MIN_BRUSH_SIZE, MAX_BRUSH_SIZE, DEFAULT_BRUSH_SIZE;
    private PaintView paintView;
    /**
     * Brush used again when BRUSH is picked after erasing; replaced by magic brush 0 for
     * MAGIC_BRUSH and by each tip the user selects.
     */
    private Brush lastBrush = BrushTipData.getBrush(0);

    /**
     * Index 0 is the size row and index 1 the opacity row; each seek bar carries its index as its
     * tag so the shared listener can tell them apart.
     */
    private View[] seekItems = new View[2];
    private DrawOptionsAdapter drawOptionsAdapter;
    private BrushTipsAdapter brushTipsAdapter;
    private MagicBrushAdapter magicBrushAdapter;

    /**
     * Set to the id of the locked tip whose tap opened the premium dialog.
     */
    private int currentBrushTipIdForReward;
    /**
     * Ids of paid tips that are unlocked without a purchase; setRewardedIds replaces the list
     * reference itself.
     */
    private List<Integer> rewardedIds = new ArrayList<>();

    /**
     * Index into showHideViews of the list now shown: 0 for draw options, 1 for brush tips. onDone
     * and onCancel read it to step back from the tips list instead of leaving.
     */
    private int showHideViewsShowIndex;
    private List<View> showHideViews = new ArrayList<>();
    private final TYPE type;

    /**
     * Items of the draw options list, each with a label and an icon; onDrawOptionClicked
     * dispatches on them.
     */
    public enum DrawOption {
        BRUSH("Brush", R.drawable.draw_brush_icon), ERASE("Erase", R.drawable.draw_erase_icon),
        BRUSH_TIP("Brush Tip", R.drawable.draw_brush_tip_icon), COLOR("Color", R.drawable.draw_color_icon);

        private final String name;
        private final int iconId;

        DrawOption(String name, int iconId) {
            this.name = name;
            this.iconId = iconId;
        }

        public String getName() {
            return name;
        }

        public int getIconId() {
            return iconId;
        }
    }

    /**
     * NORMAL shows the draw options list; MAGIC_BRUSH shows the magic brush list, starts from
     * magic brush 0 and uses a smaller size range.
     */
    public enum TYPE {NORMAL, MAGIC_BRUSH}

    public DrawFragment(EditPhotoActivity.Option option, TYPE type) {
        super(option);
        this.type = type;
    }

    public void setRewardedIds(List<Integer> rewardedIds) {
        this.rewardedIds = rewardedIds;
    }

    /**
     * Copies values into the existing instance rather than replacing it; a null argument is
     * ignored and the current values stay.
     */
    public void setDrawParams(DrawParams drawParams) {
        if (drawParams != null) {
            this.drawParams.set(drawParams);
        }
    }

    public DrawParams getDrawParams() {
        return drawParams;
    }

    public TYPE getType() {
        return type;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done before the PaintView is built below, so it starts with the magic brush instead of
        // the default tip.
        if (type == TYPE.MAGIC_BRUSH) {
            lastBrush = BrushTipData.getMagicBrush(0, getContext());
        }
        // set optionsHolderFL margins to 0
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionsHolderFL.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        optionsHolderFL.requestLayout();

        FrameLayout nextButton = topNavBar.nextButton;
        // The base bar's next button content is swapped out for the undo, redo and clear controls.
        nextButton.removeAllViews();
        getLayoutInflater().inflate(R.layout.draw_top_bar_right_layout, nextButton, true);
        nextButton.findViewById(R.id.undo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        nextButton.findViewById(R.id.redo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });
        nextButton.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });


        getLayoutInflater().inflate(R.layout.fragment_edit_draw_options_view, optionsHolderFL, true);
        LinearLayout seekBarsHolderLayout = optionsHolderFL.findViewById(R.id.seek_bars_holder);

        // Builds the two seek rows; every row but the last gets a 7dp bottom margin. Rows stay
        // invisible until the post-layout runnable has set their initial progress.
        for (int i = 0; i < seekItems.length; i++) {
            seekItems[i] = getLayoutInflater().inflate(R.layout.draw_seek_item, seekBarsHolderLayout, false);

            if (i < seekItems.length - 1) {
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                itemLayoutParams.bottomMargin = UtilityClass.convertDpToPixel(7, getContext());
                seekBarsHolderLayout.addView(seekItems[i], itemLayoutParams);
            } else {
                seekBarsHolderLayout.addView(seekItems[i]);
            }

            seekItems[i].setVisibility(View.INVISIBLE);

            TextView nameTV = (TextView) seekItems[i].findViewById(R.id.name_text);
            SeekBar seekBar = (SeekBar) seekItems[i].findViewById(R.id.seek_bar);
            // The tag is the row index read back in onProgressChanged and the touch callbacks.
            seekBar.setTag(i);
            seekBar.setOnSeekBarChangeListener(this);
            nameTV.setText(i == 0 ? "Size" : "Opacity");
        }

        RecyclerView drawOptionsRecycler = optionsHolderFL.findViewById(R.id.options_recycler);
        drawOptionsAdapter = new DrawOptionsAdapter();
        drawOptionsAdapter.setClickListener(this);

        ListSpacingRecyclerItemDecoration listSpacingRecyclerItemDecoration = new ListSpacingRecyclerItemDecoration(
                UtilityClass.convertDpToPixel(5, getContext()), 0);

        drawOptionsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        drawOptionsRecycler.setAdapter(drawOptionsAdapter);
        drawOptionsRecycler.addItemDecoration(listSpacingRecyclerItemDecoration);

        RecyclerView brushTipsRecycler = optionsHolderFL.findViewById(R.id.brush_tips_recycler);
        brushTipsAdapter = new BrushTipsAdapter(this);
        brushTipsAdapter.setSelectionListener(this);

        listSpacingRecyclerItemDecoration = new ListSpacingRecyclerItemDecoration(
                UtilityClass.convertDpToPixel(5, getContext()), 0);

        brushTipsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        brushTipsRecycler.setAdapter(brushTipsAdapter);
        brushTipsRecycler.addItemDecoration(listSpacingRecyclerItemDecoration);


        // The order here sets the indices used by showView: the options list is 0 and the tips
        // list is 1. The magic brush list is not added.
        showHideViews.add(drawOptionsRecycler);


        showHideViews.add(brushTipsRecycler);

        RecyclerView magicBrushRecycler = optionsHolderFL.findViewById(R.id.magic_brush_recycler);

        magicBrushAdapter = new MagicBrushAdapter(this);
        magicBrushAdapter.setSelectionListener(this);

        listSpacingRecyclerItemDecoration = new ListSpacingRecyclerItemDecoration(
                UtilityClass.convertDpToPixel(5, getContext()), 0);

        magicBrushRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        magicBrushRecycler.setAdapter(magicBrushAdapter);
        magicBrushRecycler.addItemDecoration(listSpacingRecyclerItemDecoration);

        paintView = new PaintView(getContext());
        paintView.setMainImageBitmap(mainEditableImage);
        paintView.setKindOfBrush(lastBrush);
        paintView.setBrushColor(Color.GRAY);
        paintView.setBrushOpacity(DEFAULT_BRUSH_OPACITY);
        // Shows strokes restored through setDrawParams; the listener is attached afterwards.
        paintView.setBrushes(drawParams.brushes);
        paintView.setDrawListener(this);

        preview.addView(paintView);

        // Runs after the PaintView is laid out, since its width and height are zero before that.
        paintView.post(new Runnable() {
            @Override
            public void run() {

                // Example: a 1000 by 800 view gives 900, so MIN is 9, MAX 225 and DEFAULT 27
                // pixels; for MAGIC_BRUSH MAX becomes 63 and DEFAULT 18.
                float averageImagePXSize = (float) (paintView.getWidth() + paintView.getHeight()) / 2.0f;

                MIN_BRUSH_SIZE = 0.01f * averageImagePXSize;
                MAX_BRUSH_SIZE = 0.25f * averageImagePXSize;
                DEFAULT_BRUSH_SIZE = 0.03f * averageImagePXSize;

                if (getType() == TYPE.MAGIC_BRUSH) {
                    MAX_BRUSH_SIZE = 0.07f * averageImagePXSize;
                    DEFAULT_BRUSH_SIZE = 0.02f * averageImagePXSize;
                }

                paintView.setBrushSize(DEFAULT_BRUSH_SIZE);
                for (int i = 0; i < seekItems.length; i++) {
                    seekItems[i].setVisibility(View.VISIBLE);
                    SeekBar seekBar = (SeekBar) seekItems[i].findViewById(R.id.seek_bar);

                    // Sets each bar from its default. If the progress changes, onProgressChanged
                    // pushes the value into the PaintView; the explicit label update below covers
                    // the case where it does not change.
                    seekBar.setProgress((int) (i == 0 ? Helper.mapValueToNewRange(DEFAULT_BRUSH_SIZE, MIN_BRUSH_SIZE,
                            MAX_BRUSH_SIZE, 0, seekBar.getMax()) :
                            Helper.mapValueToNewRange(DEFAULT_BRUSH_OPACITY, MIN_BRUSH_OPACITY, MAX_BRUSH_OPACITY,
                                    0, seekBar.getMax())));
                    setSeekBarProgressText(i);
                }
            }
        });

        // Initial states reflect any strokes restored from drawParams.
        setStateOfUndoRedoClearButton();
        setDrawOptionColorButtonColor();
        setEraseButtonState();

        if (getType() == TYPE.NORMAL) {
            drawOptionsRecycler.setVisibility(View.VISIBLE);
            magicBrushRecycler.setVisibility(View.INVISIBLE);
        } else if (getType() == TYPE.MAGIC_BRUSH) {
            drawOptionsRecycler.setVisibility(View.INVISIBLE);
            magicBrushRecycler.setVisibility(View.VISIBLE);
        }

    }

    private void setEraseButtonState() {
        // Erasing is offered only while at least one stroke exists.
        drawOptionsAdapter.setEraseButtonEnabled(paintView.getBrushes().size() > 0);
        drawOptionsAdapter.notifyDataSetChanged();
    }

    private void setDrawOptionColorButtonColor() {
        drawOptionsAdapter.setColorButtonColor(paintView.getBrushColor());
        drawOptionsAdapter.notifyDataSetChanged();
    }

    /**
     * Enables and tints each control from what the PaintView reports; clear is a text button, so
     * it gets a text colour instead of a tint.
     */
    private void setStateOfUndoRedoClearButton() {
        FrameLayout nextButton = topNavBar.nextButton;
        ImageButton undoBtn = nextButton.findViewById(R.id.undo_btn);
        ImageButton redoBtn = nextButton.findViewById(R.id.redo_btn);
        TextView clearBtn = nextButton.findViewById(R.id.clear_btn);

        int activeColor = getContext().getResources().getColor(R.color.main_content_color);
        int nonActiveColor = getContext().getResources().getColor(R.color.light_gray);

        ColorStateList activeColorStateList = ColorStateList.valueOf(activeColor);
        ColorStateList nonActiveColorStateList = ColorStateList.valueOf(nonActiveColor);

        if (paintView.canUndo()) {
            undoBtn.setEnabled(true);
            ImageViewCompat.setImageTintList(undoBtn, activeColorStateList);
        } else {
            undoBtn.setEnabled(false);
            ImageViewCompat.setImageTintList(undoBtn, nonActiveColorStateList);
        }

        if (paintView.canRedo()) {
            redoBtn.setEnabled(true);
            ImageViewCompat.setImageTintList(redoBtn, activeColorStateList);
        } else {
            redoBtn.setEnabled(false);
            ImageViewCompat.setImageTintList(redoBtn, nonActiveColorStateList);
        }
        if (paintView.canClear()) {
            clearBtn.setEnabled(true);
            clearBtn.setTextColor(activeColor);
        } else {
            clearBtn.setEnabled(false);
            clearBtn.setTextColor(nonActiveColor);
        }
    }

    private void undo() {
        // paintView is null until onViewCreated builds it, so clicks before then do nothing.
        if (paintView != null) {
            paintView.unDo();
            setStateOfUndoRedoClearButton();
        }
    }

    private void redo() {
        if (paintView != null) {
            paintView.redo();
            setStateOfUndoRedoClearButton();
        }
    }

    private void clear() {
        if (paintView != null) {
            paintView.clear();
            setStateOfUndoRedoClearButton();
        }
    }

    @Override
    public void onBrushListSizeMightChanged(PaintView paintView) {
        setStateOfUndoRedoClearButton();
        setEraseButtonState();
    }

    @Override
    public void onDrawOptionClicked(DrawOption drawOption) {
        if (drawOption == DrawOption.BRUSH) {
            paintView.setBrushType(Brush.TYPE.BRUSH);
            // Passes a new instance made from lastBrush rather than lastBrush itself.
            paintView.setKindOfBrush(lastBrush.createNew());
        } else if (drawOption == DrawOption.ERASE) {
            paintView.setBrushType(Brush.TYPE.ERASER);
            // Erasing always uses a SimplePen, whatever tip was selected.
            paintView.setKindOfBrush(new SimplePen());
        } else if (drawOption == DrawOption.BRUSH_TIP) {
            showView(1);
        } else if (drawOption == DrawOption.COLOR) {
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getContext());
            colorPickerDialog.setInitialColor(paintView.getBrushColor());
            // Updates both the pen colour and the swatch on the COLOR button.
            colorPickerDialog.setColorListener(color -> {
                paintView.setBrushColor(color);
                setDrawOptionColorButtonColor();
            });
            colorPickerDialog.create();
            colorPickerDialog.show();
        }
    }

    @Override
    public boolean onPreSelectBrush(int index, Drawable drawable) {
        BrushTipItem item = brushTipsAdapter.getBrushTipItems().get(index);
        if (item.getId() == -1001) {
            startActivity(new Intent(getContext(), StoreActivity.class));
            return false;
        } else if (isBrushItemLocked(index)) {
            currentBrushTipIdForReward = brushTipsAdapter.getBrushTipItems().get(index).getId();
            PremiumDialog premiumDialog = new PremiumDialog(getContext(), true);
            premiumDialog.create();
            premiumDialog.show();
            return false;
        }

        return true;
    }

    @Override
    public void onBrushTipSelected(int index) {
        BrushTipItem item = brushTipsAdapter.getBrushTipItems().get(index);
        // The tip is rebuilt from its id, so it becomes the brush restored when BRUSH is picked
        // after erasing.
        lastBrush = BrushTipData.getBrush(item.getId());
        paintView.setKindOfBrush(lastBrush);
    }

    @Override
    public boolean onPreSelectMagicBrush(int index, Drawable drawable) {

        BrushTipItem item = magicBrushAdapter.getBrushTipItems().get(index);
        if (item.getId() == -1001) {
            startActivity(new Intent(getContext(), StoreActivity.class));
            return false;
        } else if (isMagicBrushItemLocked(index)) {
            currentBrushTipIdForReward = magicBrushAdapter.getBrushTipItems().get(index).getId();
            PremiumDialog premiumDialog = new PremiumDialog(getContext(), true);
            premiumDialog.create();
            premiumDialog.show();
            return false;
        }

        return true;
    }

    @Override
    public void onMagicBrushSelected(int index) {
        BrushTipItem item = magicBrushAdapter.getBrushTipItems().get(index);
        // Same as onBrushTipSelected, but built through the magic brush factory, which needs a
        // Context.
        lastBrush = BrushTipData.getMagicBrush(item.getId(), getContext());
        paintView.setKindOfBrush(lastBrush);
    }

    public boolean isBrushItemLocked(int index) {
        return isBrushItemLocked(brushTipsAdapter.getBrushTipItems().get(index));
    }

    public boolean isMagicBrushItemLocked(int index) {
        // Uses the same locking rule as brush tips, applied to the magic brush list.
        return isBrushItemLocked(magicBrushAdapter.getBrushTipItems().get(index));
    }

    /**
     * An unpaid item is never locked. A paid item is unlocked when the app is purchased, or else
     * only if its id is in rewardedIds; for example, a paid tip with id 7 is locked unless 7 has
     * been added there.
     */
    public boolean isBrushItemLocked(BrushTipItem item) {
        if (!item.isPaid()) {
            return false;
        } else {
            if (StoreActivity.isAppPurchased(getContext())) {
                return false;
            } else {
                return !rewardedIds.contains(item.getId());
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is refreshed on every change, whether from the user or from setProgress.
        setSeekBarProgressText((int) seekBar.getTag());
        if (((int) seekBar.getTag()) == 0) {

            // Maps the bar position onto the pixel range set after layout.
            float newSize = Helper.mapValueToNewRange(progress, 0, seekBar.getMax(), MIN_BRUSH_SIZE, MAX_BRUSH_SIZE);

            paintView.setBrushSize(newSize);
        } else {
            float newOpacity = Helper.mapValueToNewRange(progress, 0, seekBar.getMax(), MIN_BRUSH_OPACITY, MAX_BRUSH_OPACITY);
            paintView.setBrushOpacity(newOpacity);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While dragging, the numeric value fades in and the row name fades out;
        // onStopTrackingTouch reverses this.
        showSeekBarProgressValue((int) seekBar.getTag());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        hideSeekBarProgressValue((int) seekBar.getTag());
    }

    @Override
    protected void onDone() {
        {
            // With the tips list open, done only returns to the options list and nothing is saved.
            if (showHideViewsShowIndex == 1) {
                showView(0);
            } else {
                // Saves the strokes together with the canvas size they were drawn at, which
                // editImage needs to scale them.
                drawParams.brushes = paintView.getBrushes();
                drawParams.width = paintView.getDrawWidth();
                drawParams.height = paintView.getDrawHeight();
                super.onDone();
            }
        }
    }

    @Override
    protected void onCancel() {
        {
            // Like onDone, cancel first closes the tips list before leaving the step.
            if (showHideViewsShowIndex == 1) {
                showView(0);
            } else {
                super.onCancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the tip lists on return, for example from the store activity started by a tip
        // tap; the null checks cover a resume before onViewCreated has built the adapters.
        if (brushTipsAdapter != null) {
            brushTipsAdapter.notifyDataSetChanged();
        }
        if (magicBrushAdapter != null) {
            magicBrushAdapter.notifyDataSetChanged();
        }
    }

    private void showSeekBarProgressValue(int index) {
        View item = seekItems[index];
        item.findViewById(R.id.value_text).animate().alpha(1).start();
        item.findViewById(R.id.name_text).animate().alpha(0).start();
    }

    private void hideSeekBarProgressValue(int index) {
        View item = seekItems[index];
        item.findViewById(R.id.value_text).animate().alpha(0).start();
        item.findViewById(R.id.name_text).animate().alpha(1).start();
    }

    private void setSeekBarProgressText(int index) {
        View item = seekItems[index];
        SeekBar seekBar = item.findViewById(R.id.seek_bar);
        int progress = seekBar.getProgress();
        // The label always reads on a 1 to 100 scale, whatever the row's real range, and is
        // truncated to an int.
        float imageProgress = Helper.mapValueToNewRange(progress, 0, seekBar.getMax(), 1, 100);

        TextView valueText = item.findViewById(R.id.value_text);
        valueText.setText("" + (int) imageProgress);
    }

    private void showView(int index) {
        // Does nothing when the list is already shown, so repeated taps do not restart the fade.
        if (showHideViewsShowIndex == index) return;
        final View nextView = showHideViews.get(index);
        final View previousView = showHideViews.get(showHideViewsShowIndex);

        // Updated before the animations start, so onDone and onCancel see the new list at once.
        showHideViewsShowIndex = index;

        // Cross-fades over 200 ms; the outgoing list is hidden only when its fade ends.
        nextView.setAlpha(0f);
        nextView.setVisibility(View.VISIBLE);
        nextView.animate().alpha(1f).setDuration(200).start();

        previousView.setAlpha(1f);
        previousView.setVisibility(View.VISIBLE);
        previousView.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                previousView.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * Returns the input unchanged when there is nothing to draw or the stored size is not
     * positive. Otherwise it returns a new bitmap: a copy of the input with the strokes drawn over
     * it.
     */
    public static Bitmap editImage(Bitmap bitmap, DrawParams drawParams) {
        if (drawParams == null || drawParams.brushes == null || drawParams.brushes.size() < 1 ||
                drawParams.width < 1 || drawParams.height < 1) {
            return bitmap;
        }
        // Strokes are drawn first onto a transparent bitmap of the PaintView's size, in their
        // original coordinates.
        Bitmap brushesBitmap = Bitmap.createBitmap(drawParams.width, drawParams.height, Bitmap.Config.ARGB_8888);
        Canvas brushesCanvas = new Canvas(brushesBitmap);

        for (Brush brush : drawParams.brushes) {
            brush.draw(brushesCanvas);
        }

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float scale;
        {
            // scale the drawing from the paint view size to the bitmap size along its longer side
            if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
                scale = resultBitmap.getWidth() / (float) drawParams.width;
            } else {
                scale = resultBitmap.getHeight() / (float) drawParams.height;
            }
        }
        // save and restore keep the scale from affecting anything drawn on this canvas afterwards.
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(brushesBitmap, 0, 0, null);
        canvas.restore();

        // Frees the temporary stroke bitmap; the input bitmap is left as it was.
        brushesBitmap.recycle();
        return resultBitmap;
    }
}
