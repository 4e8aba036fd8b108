/*
 * Shows one slider per image adjustment, keeps the chosen values in an array indexed by Option
 * ordinal, and runs the picture through a RenderScriptFilter with those values. onViewCreated
 * builds a row per option and places each slider from the stored value. Each slider move turns
 * progress back into a value, stores it and calls startEditing. Reset animates every slider to its
 * midpoint, then writes the exact defaults and re-enables touch. The static helpers let other code
 * create, fill and apply the same value array without the fragment.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellarix.vimory.CustomView.BothSidedSeekBar;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoFilter.RenderScriptFilter;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.UtilityClass;

public class AdjustmentFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener {
    private String TAG = getTag();
    /**
     * One slot per Option, in declaration order, so Option.ordinal() is the index everywhere in
     * this class.
     */
    private float optionValues[] = new float[Option.values().length];
    /**
     * Filled in Option order by onViewCreated, so optionItemViews[ordinal] is the row for that
     * option; it stays null until then, and reset and the text helpers rely on it.
     */
    private View optionItemViews[];

    public AdjustmentFragment(EditPhotoActivity.Option option) {
        super(option);
        enableActiveInactivePreviewSystem();
        enableGeneralEditingSystem();
    }

    /**
     * Each option has its own range with the default between min and max; the slider midpoint
     * always stands for defaultValue, and each half of the slider covers one side of that range.
     */
    public enum Option {
        EXPOSURE("Exposure", -1.3f, 0.0f, 0.7f),
        BRIGHTNESS("Brightness", -0.3f, 0.0f, 0.3f),
        CONTRAST("Contrast", 0.5f, 1.0f, 1.5f),
        SATURATION("Saturation", 0.0f, 1.0f, 2.0f),
        TEMPERATURE("Warmth", -.2f, 0.0f, .2f),
        HIGHLIGHTS("Highlights", -1.0f, 0.0f, 1f),
        SHADOWS("Shadows", -1.0f, 0.0f, 1f),;

        /**
         * A separate field from Enum.name(): option.name gives the label shown in the row, for
         * example "Warmth" for TEMPERATURE.
         */
        final String name;
        final float minValue;
        final float defaultValue;
        final float maxValue;

        Option(String name, float minValue, float defaultValue, float maxValue) {
            this.name = name;
            this.minValue = minValue;
            this.defaultValue = defaultValue;
            this.maxValue = maxValue;
        }
    }


    //values are out of progress bar ranges
    public void setOptionValues(float[] values) {
        // Copies element by element, so later changes to the caller's array don't reach this
        // fragment; values must have at least as many entries as Option has constants (seven).
        for (int i = 0; i < optionValues.length; i++)
            optionValues[i] = values[i];
    }

    public static void setupDefaultValues(float[] optionValues) {
        // Writes each Option's defaultValue into the given array; a longer array keeps its extra
        // entries, and a shorter one throws.
        for (int i = 0; i < optionValues.length; i++)
            optionValues[i] = Option.values()[i].defaultValue;
    }

    public float[] getOptionValues() {
        // Returns the live array, not a copy, so callers see and can change later slider edits.
        return optionValues;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The top bar's next button is relabelled and rewired to reset the sliders instead of
        // moving on.
        topNavBar.nextButtonText.setText("Reset");

        topNavBar.nextButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        // The option rows scroll inside a fixed 200 dp tall area in optionsHolderFL.
        ScrollView scrollView = new ScrollView(getContext());
        optionsHolderFL.addView(scrollView,
                new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UtilityClass.convertDpToPixel(200, getContext())));

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        optionItemViews = new View[Option.values().length];

        for (int i = 0; i < optionItemViews.length; i++) {
            final Option option = Option.values()[i];
            // Rows are added in Option order, which keeps the row index equal to the ordinal
            // stored in the slider tag.
            optionItemViews[i] = getLayoutInflater().inflate(R.layout.photo_editing_adjustment_seek_item, null);
            linearLayout.addView(optionItemViews[i]);
            TextView nameText = optionItemViews[i].findViewById(R.id.name_text);
            nameText.setText(option.name);
            BothSidedSeekBar seekBar = optionItemViews[i].findViewById(R.id.seek_bar);

            //large max for fine-grained values
            seekBar.setMax(1_000_000);


            int progress;

            //this is the half, because this progress bar has values on two sides
            int seekMax = seekBar.getMax() / 2;

            //based on an option's value, showing progress
            float optionValue = getOptionValue(option);

            // Each side uses its own scale: for EXPOSURE, -1.3 to 0 fills progress 0 to 500,000
            // and 0 to 0.7 fills 500,000 to 1,000,000, so equal slider distances mean different
            // amounts on each side.
            if (optionValue < option.defaultValue)
                progress = Math.round(
                        Helper.mapValueToNewRange(optionValue, option.minValue, option.defaultValue,
                                0, seekMax)
                );
            else
                progress = Math.round(
                        Helper.mapValueToNewRange(optionValue, option.defaultValue, option.maxValue,
                                seekMax, seekBar.getMax())
                );

            // The listener is attached only afterwards, so placing the initial progress neither
            // rewrites optionValues nor starts an edit.
            seekBar.setProgress(progress);
            // The ordinal tag is how the shared listener methods find the option and its row.
            seekBar.setTag(option.ordinal());
            seekBar.setProgressColor(getContext().getResources().getColor(R.color.main_content_color));

            seekBar.setOnSeekBarChangeListener(this);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    private void reset() {
        // Touch stays off until the last animation ends, so the user can't move sliders while they
        // return to the midpoint.
        parentActivity.setTouchEnabled(false);
        for (int i = 0; i < optionItemViews.length; i++) {
            SeekBar seekBar = optionItemViews[i].findViewById(R.id.seek_bar);
            // Animating the progress property goes through setProgress, so onProgressChanged runs
            // on each frame and updates the values and preview as the slider moves.
            ObjectAnimator anim = ObjectAnimator.ofInt(seekBar, "progress", seekBar.getProgress(), seekBar.getMax() / 2);


            //animation
            anim.setDuration(250);
            anim.start();

            //managing states
            if (i == optionItemViews.length - 1) {
                // Only the last slider's animator gets the end listener; every animator has the
                // same 250 ms length and they start in the same loop.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Writes the exact defaults, not the values mapped from the midpoint, so
                        // every entry equals its defaultValue and editImage can skip filtering.
                        AdjustmentFragment.setupDefaultValues(optionValues);
                        startEditing();
                        parentActivity.setTouchEnabled(true);
                    }
                });
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int ordinal = (int) seekBar.getTag();
        final Option option = Option.values()[ordinal];

        // The displayed number is always -100 to 100 across the whole slider, whatever the
        // option's real range; the midpoint is the boundary between the negative and positive
        // sides.
        setVisibleOptionProgressText(ordinal, Math.round(
                Helper.mapValueToNewRange(seekBar.getProgress(),
                0, seekBar.getMax(), -100, 100)
                )
        );


        float value = 0;
        float seekMax = seekBar.getMax() / 2f;

        // Progress exactly at the midpoint takes the upper branch, which starts at defaultValue;
        // this mirrors the split used when placing progress in onViewCreated.
        if (progress < seekMax)
            value = Helper.mapValueToNewRange(progress, 0, seekMax,
                    option.minValue, option.defaultValue);
        else
            value = Helper.mapValueToNewRange(progress, seekMax, seekBar.getMax(),
                    option.defaultValue, option.maxValue);

        setOptionValue(option, value);
        // Runs on every change, whether from the user or from the reset animation.
        startEditing();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the slider is dragged, the row fades its name out and its numeric value in;
        // onStopTrackingTouch reverses this.
        showOptionProgressValue((int) seekBar.getTag());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        hideOptionProgressValue((int) seekBar.getTag());
    }

    private void showOptionProgressValue(int which) {
        View itemView = optionItemViews[which];
        View textView = itemView.findViewById(R.id.value_text);
        textView.animate().alpha(1).start();
        itemView.findViewById(R.id.name_text).animate().alpha(0).start();
    }

    private void hideOptionProgressValue(int which) {
        View itemView = optionItemViews[which];
        View textView = itemView.findViewById(R.id.value_text);
        textView.animate().alpha(0).start();
        itemView.findViewById(R.id.name_text).animate().alpha(1).start();
    }

    private void setVisibleOptionProgressText(int which, int text) {
        View itemView = optionItemViews[which];
        TextView textView = itemView.findViewById(R.id.value_text);
        textView.setText(text + "");
    }

    private void setOptionValue(Option option, float value) {
        optionValues[option.ordinal()] = value;
    }

    private float getOptionValue(Option option) {
        return optionValues[option.ordinal()];
    }


    @Override
    protected Bitmap edit(Bitmap bitmap) {
        // Uses the fragment's live value array, so the result follows the latest slider positions.
        return editImage(bitmap, parentActivity, optionValues);
    }

    public static Bitmap editImage(Bitmap bitmap, Context context, final float[] optionValues) {
        boolean shouldDo = false;


        //default values will be no changed bitmap
        for (int i = 0; i < optionValues.length; i++) {
            // Exact float comparison against defaultValue; one entry that differs is enough to run
            // the filter.
            if (optionValues[i] != Option.values()[i].defaultValue) {
                shouldDo = true;
                break;
            }
        }


        if (shouldDo) {

            RenderScriptFilter renderScriptFilter = new RenderScriptFilter(context);

            // Values are passed by Option ordinal in a fixed order: exposure, brightness,
            // contrast, saturation, temperature, highlights, shadows.
            bitmap = renderScriptFilter.adjustImage(bitmap,
                    optionValues[Option.EXPOSURE.ordinal()],
                    optionValues[Option.BRIGHTNESS.ordinal()],
                    optionValues[Option.CONTRAST.ordinal()],
                    optionValues[Option.SATURATION.ordinal()],
                    optionValues[Option.TEMPERATURE.ordinal()],
                    optionValues[Option.HIGHLIGHTS.ordinal()],
                    optionValues[Option.SHADOWS.ordinal()]);

            // A new filter is created and destroyed on each call that needs one.
            renderScriptFilter.destroy();
        }

        // When all values equal their defaults this is the same Bitmap instance that was passed
        // in.
        return bitmap;
    }

}
