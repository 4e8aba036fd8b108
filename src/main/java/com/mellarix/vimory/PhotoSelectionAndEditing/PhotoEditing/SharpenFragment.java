/*
 * Lets the user pick a sharpening strength on a two-sided slider and applies it through a
 * RenderScript sharpen filter. The slider midpoint stands for 0. The left half runs down to
 * MIN_VALUE and the right half up to MAXVALUE. onProgressChanged turns progress into value, moves
 * the label and triggers editing. Reset animates back to the midpoint, and the static editImage
 * applies a strength without the fragment.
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
import com.mellarix.vimory.PhotoFilter.RenderScriptFilter;
import com.mellarix.vimory.R;

public class SharpenFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener
{
    private BothSidedSeekBar seekBar;
    private TextView progressTextView;
    /**
     * The range is asymmetric, -0.25 at the far left and 0.8 at the far right, so each half of the
     * slider has its own scale.
     */
    public static final float MAXVALUE = 0.8f;
    public static final float MIN_VALUE = -.25f;
    public static final float DEFAULT_VALUE = 0;
    private float value = DEFAULT_VALUE;

    public SharpenFragment(EditPhotoActivity.Option option)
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

        getLayoutInflater().inflate(R.layout.fragment_edit_sharpen_options_view, optionsHolderFL);

        seekBar = optionsHolderFL.findViewById(R.id.seek_bar);
        seekBar.setProgressColor(getContext().getResources().getColor(R.color.main_content_color));
        seekBar.setOnSeekBarChangeListener(this);
        progressTextView = optionsHolderFL.findViewById(R.id.progress_text);
        int progress;
        // Inverse of onProgressChanged. A negative value is placed in the left half and zero or
        // more in the right half, so MIN_VALUE lands at 0, zero at max/2 and MAXVALUE at max.
        if (value < 0)
            progress = Math.round(Helper.mapValueToNewRange(value, MIN_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, seekBar.getMax() / 2));
        else
            progress = Math.round(Helper.mapValueToNewRange(value, DEFAULT_VALUE, MAXVALUE, (int) (seekBar.getMax() / 2), seekBar.getMax()));
        seekBar.setProgress(progress);
        setProgressText();

        super.onViewCreated(view, savedInstanceState);
    }

    private void reset()
    {
        parentActivity.setTouchEnabled(false);
        // Touch is off while the thumb animates to the midpoint over 250 ms. Each animated step
        // passes through onProgressChanged. The end handler then sets value to exactly
        // DEFAULT_VALUE and edits once more before touch is restored.
        ObjectAnimator animator = ObjectAnimator.ofInt(seekBar, "progress", seekBar.getProgress(), seekBar.getMax() / 2);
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
        float actualHalf = seekBar.getMax() / 2f;
        // Below half, progress 0..half maps onto MIN_VALUE..0. The rest maps half..max onto
        // 0..MAXVALUE, so both halves meet at zero.
        if (i < actualHalf)
            value = Helper.mapValueToNewRange(i, DEFAULT_VALUE, actualHalf, MIN_VALUE, DEFAULT_VALUE);
        else
            value = Helper.mapValueToNewRange(i, actualHalf, seekBar.getMax(), DEFAULT_VALUE, MAXVALUE);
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
        // The label uses a -100 to 100 scale, so the midpoint reads 0 whatever the strength limits
        // are.
        progressTextView.setText(((int) Helper.mapValueToNewRange(seekBar.getProgress(), 0, seekBar.getMax(), -100, 100) + ""));

        // Posted so that the seek bar and label widths are measured before the label is
        // positioned.
        progressTextView.post(new Runnable()
        {
            @Override
            public void run()
            {
                float actualSeekWidth = (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
                // Centers the label over the thumb. For example, a 600-pixel bar with 20 pixels of
                // padding on each side and max 100 gives a 560-pixel track. Progress 50 then puts
                // cx at 280, plus the bar's screen x, plus 20.
                float cx = (actualSeekWidth / seekBar.getMax()) * seekBar.getProgress();
                int[] seekLoc = new int[2];
                seekBar.getLocationOnScreen(seekLoc);
                cx += seekLoc[0] + seekBar.getPaddingLeft();

                progressTextView.setX(cx - progressTextView.getWidth() / 2f);
            }
        });
    }

    public static Bitmap editImage(Bitmap srcImage, Context context, float value)
    {
        // Zero strength returns the source object itself without creating a filter, so the result
        // may be the same bitmap as the input.
        if(value == 0) return srcImage;
        RenderScriptFilter renderScriptFilter = new RenderScriptFilter(context);
        Bitmap result = renderScriptFilter.getSharpBitmap(srcImage, value);
        // The filter is destroyed as soon as the sharpened bitmap is produced.
        renderScriptFilter.destroy();
        return result;
    }

    @Override
    protected Bitmap edit(Bitmap srcImage)
    {
        return editImage(srcImage, getContext(), value);
    }
}
