/*
 * Sets a vignette strength from 0 to 1 on a one-sided slider and applies it with MiscFilter.
 * Slider progress maps straight onto value, and the label shows it as 0 to 100 centered over the
 * thumb. Each change triggers editing. Reset animates the slider back to 0, and the static
 * editImage applies a given strength to any bitmap.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellarix.vimory.CustomView.BothSidedSeekBar;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoFilter.MiscFilter;
import com.mellarix.vimory.R;

public class VignetteFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener
{
    private BothSidedSeekBar seekBar;
    private TextView progressTextView;
    public static final float MAXVALUE = 1f;
    public static final float DEFAULT_VALUE = 0;
    private float value = DEFAULT_VALUE;

    public VignetteFragment(EditPhotoActivity.Option option)
    {
        super(option);
        enableActiveInactivePreviewSystem();
        enableGeneralEditingSystem();
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    public float getValue()
    {
        return value;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        topNavBar.nextButtonText.setText("Reset");
        topNavBar.nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                reset();
            }
        });

        getLayoutInflater().inflate(R.layout.fragment_edit_vignette_options_view, optionsHolderFL);

        seekBar = optionsHolderFL.findViewById(R.id.seek_bar);
        // One-sided mode: progress 0 means no vignette and the full bar means MAXVALUE, with no
        // midpoint zero as in the sharpen slider.
        seekBar.setUseBothSideType(false);
        seekBar.setProgressColor(getContext().getResources().getColor(R.color.main_content_color));
        seekBar.setOnSeekBarChangeListener(this);
        progressTextView = optionsHolderFL.findViewById(R.id.progress_text);
        // Restores the slider from a value set earlier by mapping 0..MAXVALUE onto 0..max.
        int progress = Math.round(Helper.mapValueToNewRange(value, DEFAULT_VALUE, MAXVALUE, 0, seekBar.getMax()));
        seekBar.setProgress(progress);
        setProgressText();

        super.onViewCreated(view, savedInstanceState);
    }

    private void reset()
    {
        parentActivity.setTouchEnabled(false);
        // Touch is off while the thumb animates to 0 over 250 ms, and each step passes through
        // onProgressChanged. When the animation ends, value is set to exactly DEFAULT_VALUE, the
        // edit runs once more and touch is restored.
        ObjectAnimator animator = ObjectAnimator.ofInt(seekBar, "progress", seekBar.getProgress(), 0);
        animator.setDuration(250);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                value = DEFAULT_VALUE;
                startEditing();
                parentActivity.setTouchEnabled(true);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b)
    {
        // Progress 0..max maps onto 0..MAXVALUE, so a full bar gives 1.
        value = Helper.mapValueToNewRange(i, 0, seekBar.getMax(), DEFAULT_VALUE, MAXVALUE);
        setProgressText();
        startEditing();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    private void setProgressText()
    {
        // The label shows progress on a 0 to 100 scale.
        progressTextView.setText(((int) Helper.mapValueToNewRange(seekBar.getProgress(), 0, seekBar.getMax(), 0, 100) + ""));

        // Posted so that the bar and label widths are measured before the label is placed.
        progressTextView.post(new Runnable()
        {
            @Override
            public void run()
            {
                float actualSeekWidth = (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
                // The track width excludes the padding. Progress times track width per step, plus
                // the bar's screen x and left padding, gives the thumb's x, and the label is then
                // centered on it.
                float cx = (actualSeekWidth / seekBar.getMax()) * seekBar.getProgress();
                int[] seekLoc = new int[2];
                seekBar.getLocationOnScreen(seekLoc);
                cx += seekLoc[0] + seekBar.getPaddingLeft();

                progressTextView.setX(cx - progressTextView.getWidth() / 2f);
            }
        });
    }

    public static Bitmap editImage(Bitmap src, Context context, float value)
    {
        // Zero strength returns the source object itself, with no filtering.
        if(value == 0) return src;
        return MiscFilter.getVignettedBitmap(src, value);
    }

    @Override
    protected Bitmap edit(Bitmap b)
    {
        return editImage(b, getContext(), value);
    }
}
