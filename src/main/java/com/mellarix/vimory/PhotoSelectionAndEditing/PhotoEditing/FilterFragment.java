/*
 * Applies a photo filter chosen from a horizontal list, with an optional intensity slider. The
 * settings are four strings indexed by Value ordinal: type, sub-type, intensity and list position.
 * Picking an item or moving the slider updates them and calls startEditing, whose background
 * edit() runs the static editImage to filter the image and blend it with the source by intensity.
 * Intensities confirmed with done are stored per position in the parent activity's
 * filterIntensityHashMap and reused when that item or the slider returns. Both optional systems of
 * the base fragment are switched on in the constructor.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Feature.FeatureData;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoFilter.MiscFilter;
import com.mellarix.vimory.PhotoFilter.PhotoFilter;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.PremiumDialog;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.VideoMakerPage.FeatureRecyclerAdapter;

public class FilterFragment extends BaseEditFragment implements FeatureRecyclerAdapter.RecyclerItemActionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Intensity lives in 0..1 in the values array and maps onto the seek bar's 0..max.
     */
    private static final float INTENSITY_MIN = 0, INTENSITY_MAX = 1.0f;

    /**
     * Declaration order fixes each setting's index in every values array, and setValues and
     * setupDefaultValues depend on it.
     */
    public enum Value {
        TYPE("0"), SUB_TYPE("0"), INTENSITY(Float.toString(INTENSITY_MAX)), POSITION("0");

        final String defaultValue;

        Value(String val) {
            defaultValue = val;
        }
    }

    private ThisApplication application;
    private FeatureRecyclerAdapter recyclerAdapter;
    private boolean isFilterIntensityControllerPresent = false;
    /**
     * Entries stay null until setValues runs, and onViewCreated parses the position, so setValues
     * must be called before the view is created.
     */
    private String[] values = new String[Value.values().length];

    public FilterFragment(EditPhotoActivity.Option option) {
        super(option);
        enableActiveInactivePreviewSystem();
        enableGeneralEditingSystem();
    }

    /**
     * Default type and sub-type (0 and 0) return the input object unchanged. Otherwise the
     * filtered bitmap is returned as is at intensity 1.0, or blended with the source. For example,
     * {"3","1","0.5","7"} filters with type 3 and sub-type 1, then blends at 0.5 and recycles the
     * filtered intermediate unless it is the blend result or the input.
     */
    public static Bitmap editImage(Bitmap bitmap, Context context, String[] values) {
        int type = getTypeOrSubType(values, Value.TYPE);
        int subType = getTypeOrSubType(values, Value.SUB_TYPE);

        if (type == Integer.valueOf(Value.TYPE.defaultValue) && subType == Integer.valueOf(Value.SUB_TYPE.defaultValue))
            return bitmap;

        // apply filter
        PhotoFilter photoFilter = new PhotoFilter(context);
        Bitmap newBitmap = photoFilter.getFilteredBitmap(type, subType, bitmap);
        photoFilter.destroy();

        // apply intensity
        float intensity = getIntensity(values);
        if (intensity == Float.valueOf(Value.INTENSITY.defaultValue))
            return newBitmap;

        Bitmap intensityAppliedBitmap = MiscFilter.getBlendedBitmap(bitmap, newBitmap, null, intensity);
        if (newBitmap != intensityAppliedBitmap && newBitmap != bitmap)
            newBitmap.recycle();

        return intensityAppliedBitmap;
    }

    /**
     * Index i selects the Value constant, so the array may not be longer than the enum.
     */
    public static void setupDefaultValues(String[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = Value.values()[i].defaultValue;
        }
    }

    /**
     * Copies entries into this fragment's own array by ordinal, so the caller's array is not kept.
     * It must hold at least four entries.
     */
    public void setValues(String[] values) {
        int i = 0;
        for (Value val : Value.values()) {
            this.values[i++] = values[val.ordinal()];
        }
    }

    /**
     * Returns the live array, so later edits made by this fragment show through to the caller.
     */
    public String[] getValues() {
        return values;
    }

    /**
     * Needs mainEditableImage already set for the 150x150 list thumbnails. makeSelection restores
     * the saved list position. Building the options before super means they exist before the base
     * class posts its ready callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        application = (ThisApplication) getContext().getApplicationContext();

        topNavBar.nextButton.setVisibility(View.GONE);
        getLayoutInflater().inflate(R.layout.fragment_edit_filter_options_view, optionsHolderFL);

        RecyclerView filterOptions = optionsHolderFL.findViewById(R.id.filter_recycler_view);
        filterOptions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerAdapter = new FeatureRecyclerAdapter(filterOptions, Feature.FILTER, application.getFeatureData(Feature.FILTER));
        recyclerAdapter.setFilterBaseImage(Bitmap.createScaledBitmap(mainEditableImage, 150, 150, true));
        recyclerAdapter.setSelectedIconIdForFilter(R.drawable.filter_adjust_icon);
        recyclerAdapter.setActionListener(this);
        filterOptions.setAdapter(recyclerAdapter);
        recyclerAdapter.makeSelection(getFilterPosition(), 0);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRecyclerItemClicked(FeatureRecyclerAdapter adapter, Feature feature, FeatureData item, int position, int id) {
        // Loads the intensity saved for that position, or 1.0 if none, before asking the adapter
        // to perform the selection.
        setValue(Value.INTENSITY, getIntensityFromHashMap(Integer.toString(position)));
        setValue(Value.POSITION, Integer.toString(position));
        recyclerAdapter.performSelection(position, id);
    }

    @Override
    public void onRecyclerItemSelected(Feature feature, int type, int subType, boolean isApplyIcon) {
        // Unless the apply icon is chosen, the new type and sub-type are stored and a re-render
        // starts. The apply icon instead opens the slider preset to the current intensity.
        if (!isApplyIcon) {
            setValue(Value.TYPE, Integer.toString(type));
            setValue(Value.SUB_TYPE, Integer.toString(subType));
            startEditing();
        } else {
            SeekBar filterIntensityController = optionsHolderFL.findViewById(R.id.filter_intensity_controller_seek_bar);
            int progress = Math.round(Helper.mapValueToNewRange(Float.parseFloat(getValue(Value.INTENSITY)), INTENSITY_MIN, INTENSITY_MAX, INTENSITY_MIN, filterIntensityController.getMax()));
            // Detaching the listener keeps this programmatic setProgress from firing
            // onProgressChanged and starting another edit.
            filterIntensityController.setOnSeekBarChangeListener(null);
            filterIntensityController.setProgress(progress);
            filterIntensityController.setOnSeekBarChangeListener(this);
            setSeekBarProgressText();

            showIntensityController();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setSeekBarProgressText();

        // For example, progress 30 with max 100 stores "0.3".
        String intensity = Float.toString(((float) progress) / seekBar.getMax());

        setValue(Value.INTENSITY, intensity);

        // Each progress step cancels the previous edit task and starts a new one.
        startEditing();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void setSeekBarProgressText() {
        final SeekBar seekBar = optionsHolderFL.findViewById(R.id.filter_intensity_controller_seek_bar);
        final TextView filterIntensityText = optionsHolderFL.findViewById(R.id.filter_intensity_text);
        // Shows progress as a whole percentage from 0 to 100.
        int intensity = (int) Helper.mapValueToNewRange(seekBar.getProgress(), INTENSITY_MIN, seekBar.getMax(), INTENSITY_MIN, 100);
        filterIntensityText.setText(intensity + "");

        // center the text above the seek bar thumb
        filterIntensityText.post(new Runnable() {
            @Override
            public void run() {
                float value;
                int[] location = new int[2];
                seekBar.getLocationOnScreen(location);
                // Thumb position is the track width (width minus both paddings) divided by max,
                // times progress, plus the bar's screen x and left padding. For example, width 540
                // with 20 padding on each side, max 100 and progress 40 gives 200 + 0 + 20 = 220.
                // Subtracting half of a 40-wide text then gives 200.
                value = (float) (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / seekBar.getMax()
                        * seekBar.getProgress() + location[0] + seekBar.getPaddingLeft();
                value -= filterIntensityText.getWidth() / 2f;
                filterIntensityText.setX(value);
            }
        });
    }

    private void showIntensityController() {
        // Touch is blocked during the 150 ms fade, and the list is hidden only after the slider is
        // fully shown.
        parentActivity.setTouchEnabled(false);

        isFilterIntensityControllerPresent = true;
        final View controller = optionsHolderFL.findViewById(R.id.filter_intensity_controller_view);
        controller.setAlpha(0);
        controller.setVisibility(View.VISIBLE);
        controller.animate().alpha(1).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                optionsHolderFL.findViewById(R.id.filter_recycler_view).setVisibility(View.INVISIBLE);
                parentActivity.setTouchEnabled(true);
            }
        }).start();
    }

    private void hideIntensityController() {
        parentActivity.setTouchEnabled(false);

        isFilterIntensityControllerPresent = false;
        // The list is made visible at once, so it sits underneath while the slider fades out.
        optionsHolderFL.findViewById(R.id.filter_recycler_view).setVisibility(View.VISIBLE);
        final View controller = optionsHolderFL.findViewById(R.id.filter_intensity_controller_view);
        controller.setAlpha(1);
        controller.animate().alpha(0).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                controller.setVisibility(View.INVISIBLE);
                parentActivity.setTouchEnabled(true);
            }
        }).start();
    }

    @Override
    protected void onDone() {
        if (isFilterIntensityControllerPresent) {
            parentActivity.filterIntensityHashMap.put(getValue(Value.POSITION), getValue(Value.INTENSITY));
            hideIntensityController();
        } else if (application.ifLockedItemSelected(Integer.parseInt(getValue(Value.TYPE)), Integer.parseInt(getValue(Value.SUB_TYPE)), Feature.FILTER)) {
            PremiumDialog premiumDialog = new PremiumDialog(getContext(), true);
            premiumDialog.create();
            premiumDialog.show();
        } else
            super.onDone();
    }

    @Override
    protected void onCancel() {
        // Reverts to the last committed intensity for this position, or 1.0, and re-renders before
        // closing the slider.
        if (isFilterIntensityControllerPresent) {
            setValue(Value.INTENSITY, getIntensityFromHashMap(getValue(Value.POSITION)));
            startEditing();
            hideIntensityController();
        } else
            super.onCancel();
    }

    private String getIntensityFromHashMap(String position) {
        // Float.toString(1.0f) gives "1.0", so an unsaved position falls back to full intensity.
        String intensity = Value.INTENSITY.defaultValue;
        if (parentActivity.filterIntensityHashMap.containsKey(position))
            intensity = parentActivity.filterIntensityHashMap.get(position);
        return intensity;
    }

    private String getValue(Value val) {
        return values[val.ordinal()];
    }

    private void setValue(Value val, String s) {
        values[val.ordinal()] = s;
    }

    private int getFilterPosition() {
        return Integer.parseInt(values[Value.POSITION.ordinal()]);
    }

    @Override
    protected Bitmap edit(Bitmap img) {
        return editImage(img, parentActivity, values);
    }

    private static int getTypeOrSubType(String[] values, Value val) {
        return Integer.valueOf(values[val.ordinal()]);
    }

    private static float getIntensity(String[] values) {
        return Float.valueOf(values[Value.INTENSITY.ordinal()]);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerAdapter != null)
            recyclerAdapter.notifyDataSetChanged();
    }
}
