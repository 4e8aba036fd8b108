/*
 * Configures and applies a focus effect that keeps a radial or linear region of a photo unblurred
 * and blurs the rest. Six string values, indexed by the Value enum, hold the type, a normalized
 * rectangle and a rotation. onViewCreated parses them into a FocusView and highlights the matching
 * option button, and onFocus writes the view's reported state back into them. editImage is static
 * and works only from those strings, so it can run on any bitmap without the fragment. It scales a
 * mask to the rectangle, rotates it, and draws the masked original over a blurred copy.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.mellarix.vimory.CustomView.FocusView;
import com.mellarix.vimory.PhotoFilter.RenderScriptFilter;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;

import java.util.ArrayList;
import java.util.List;

public class FocusFragment extends BaseEditFragment implements FocusView.FocusListener
{
    private List<ImageView> optionButtons;
    /**
     * Holds the settings as strings, one slot per Value constant in ordinal order. editImage reads
     * the same layout, so the enum order and this array must stay in step.
     */
    private String values[] = new String[Value.values().length];
    private FocusView focusView;

    public static enum Value
    {
        /**
         * Ordinals index the values array. RECT_* are fractions of the image width and height.
         * TYPE is 0 for off, 1 for radial and 2 for linear, which matches the button tags and the
         * branches in editImage.
         */
        TYPE, RECT_L, RECT_T, RECT_R, RECT_B, ROTATION
    }

    public FocusFragment(EditPhotoActivity.Option option)
    {
        super(option);
        enableGeneralEditingSystem();
    }

    /**
     * Every slot ends up as "0", so a fresh settings array means focus off, an all-zero rectangle
     * and no rotation.
     */
    public static void setupDefaultValues(String[] values)
    {
        for(int i = 0; i < values.length; i++)
        {
            if(i == Value.TYPE.ordinal()) values[i] = Integer.toString(0);
            else values[i] = "0";
        }
    }

    /**
     * Copies element by element instead of keeping the caller's array. The argument needs at least
     * as many entries as there are Value constants, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public void setValues(String[] values)
    {
        for(int i = 0; i < this.values.length; i++)
            this.values[i] = values[i];
    }

    /**
     * Returns the live internal array, so later onFocus calls change what the caller holds.
     */
    public String[] getValues()
    {
        return values;
    }

    private static String getValue(String[] st, Value pos)
    {
        return st[pos.ordinal()];
    }

    private String getValue(Value pos)
    {
        return getValue(values, pos);
    }

    private void setValue(Value pos, String val)
    {
        values[pos.ordinal()] = val;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        topNavBar.nextButton.setVisibility(View.GONE);
        getLayoutInflater().inflate(R.layout.fragment_edit_focus_options_view, optionsHolderFL);

        optionButtons = new ArrayList<>();
        ImageView option_off_btn = optionsHolderFL.findViewById(R.id.option_off_button);
        ImageView option_radial_btn = optionsHolderFL.findViewById(R.id.option_radial_button);
        ImageView option_linear_btn = optionsHolderFL.findViewById(R.id.option_linear_button);
        // Each tag is the focus type its button selects. The click handler and
        // performButtonSelection read the tag back as an int.
        option_off_btn.setTag(0);
        option_radial_btn.setTag(1);
        option_linear_btn.setTag(2);

        optionButtons.add(option_off_btn);
        optionButtons.add(option_radial_btn);
        optionButtons.add(option_linear_btn);

        for (int i = 0; i < optionButtons.size(); i++)
        {
            setClickListener(optionButtons.get(i));
            optionButtons.get(i).setOnTouchListener(new PressedStateOnTouchListener());
            optionButtons.get(i).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Switching type updates the FocusView and the highlight. The stored TYPE
                    // value changes only when the FocusView reports back through onFocus.
                    int tag = (int) v.getTag();
                    focusView.setFocusType(tag);
                    performButtonSelection(tag);
                }
            });
        }

        // The photo preview is added first, so the FocusView added after it draws on top.
        previewImageView = new ImageView(parentActivity);
        preview.addView(previewImageView);

        focusView = new FocusView(parentActivity);
        // Parsing expects numeric strings, as setupDefaultValues or onFocus leave them. A
        // non-numeric entry throws here, and nothing catches it.
        int type = Integer.parseInt(getValue(Value.TYPE));
        float l = Float.parseFloat(getValue(Value.RECT_L));
        float t = Float.parseFloat(getValue(Value.RECT_T));
        float r = Float.parseFloat(getValue(Value.RECT_R));
        float b = Float.parseFloat(getValue(Value.RECT_B));
        float degree = Float.parseFloat(getValue(Value.ROTATION));
        focusView.setFocusType(type);
        focusView.setDefaultNormalizedFocusRect(new RectF(l, t, r, b));
        focusView.setDefaultRotation(degree);
        focusView.setFocusListener(this);
        preview.addView(focusView);
        setImageToPreviewImageView();

        // Highlights the button whose tag equals the restored type. A type with no matching tag
        // leaves all three buttons untinted.
        performButtonSelection(type);

        super.onViewCreated(view, savedInstanceState);
    }

    private void performButtonSelection(int id)
    {
        // Tints only the button whose tag matches id with the main content color and clears the
        // tint on the others, so one button or none looks selected.
        int color = parentActivity.getResources().getColor(R.color.main_content_color);
        for (int i = 0; i < optionButtons.size(); i++)
        {
            if (id == (int) optionButtons.get(i).getTag())
                ImageViewCompat.setImageTintList(optionButtons.get(i), ColorStateList.valueOf(color));
            else
                ImageViewCompat.setImageTintList(optionButtons.get(i), null);
        }
    }

    @Override
    public void onFocus(int id, float l, float t, float r, float b, float rotation, FocusView v)
    {
        // Stores the FocusView's full state (type, rectangle and rotation) before startEditing, so
        // whatever startEditing runs sees the new settings.
        setValue(Value.TYPE, Integer.toString(id));
        setValue(Value.RECT_L, Float.toString(l));
        setValue(Value.RECT_T, Float.toString(t));
        setValue(Value.RECT_R, Float.toString(r));
        setValue(Value.RECT_B, Float.toString(b));
        setValue(Value.ROTATION, Float.toString(rotation));
        startEditing();
    }

    @Override
    protected Bitmap edit(Bitmap b)
    {
        return editImage(b, (Context) parentActivity, values);
    }

    public static Bitmap editImage(Bitmap input, Context context, String[] values)
    {
        try
        {
            // A TYPE of 0 returns the input object itself, and no new bitmap is created.
            int type = Integer.parseInt(values[Value.TYPE.ordinal()]);
            if (type == 0)
                return input;

            RectF normalizedRect = new RectF();
            float l = Float.parseFloat(values[Value.RECT_L.ordinal()]);
            float t = Float.parseFloat(values[Value.RECT_T.ordinal()]);
            float r = Float.parseFloat(values[Value.RECT_R.ordinal()]);
            float b = Float.parseFloat(values[Value.RECT_B.ordinal()]);
            float rotation = Float.parseFloat(values[Value.ROTATION.ordinal()]);
            RectF actualRect = normalizedRect;
            // Scales the normalized rectangle to pixels. For example, on a 1000x800 input, 0.25,
            // 0.25, 0.75, 0.75 becomes 250, 200, 750, 600, a 500x400 region centered at 500, 400.
            actualRect.set(l * input.getWidth(), t * input.getHeight(), r * input.getWidth(), b * input.getHeight());

            Bitmap mask = null;

            int maskW = 0;
            int maskH = 0;

            // A radial mask is scaled to twice the rectangle in both directions, so the 500x400
            // example gets a 1000x800 mask. A linear mask keeps the rectangle width and doubles
            // only the height, giving 500x800.
            if (type == 1) //RADIAL
            {
                mask = new BitmapOperation(context).getBitmapFromResource(R.drawable.radial_focus_mask);
                maskW = Math.round(actualRect.width() * 2);
                maskH = Math.round(actualRect.height() * 2);
            } else if (type == 2) //LINEAR
            {
                mask = new BitmapOperation(context).getBitmapFromResource(R.drawable.linear_focus_mask);
                maskW = Math.round(actualRect.width());
                maskH = Math.round(actualRect.height() * 2);
            }
            // If TYPE is neither 1 nor 2, mask is still null here, and scaling throws into the
            // catch. createScaledBitmap can return the source object when no scaling is needed,
            // which is why identity is checked before recycling.
            Bitmap resizedMask = Bitmap.createScaledBitmap(mask, maskW, maskH, true);
            if (mask != resizedMask)
                mask.recycle();
            mask = resizedMask;

            // Starts from a transparent bitmap the size of the input, so pixels outside the drawn
            // mask stay fully transparent.
            Bitmap rotatedMask = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
            Canvas canvas = new Canvas(rotatedMask);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.save();
            // The rotation, in degrees, pivots on the rectangle center, and the mask is drawn
            // centered on that same point, so rotating never moves the focus center.
            canvas.rotate(rotation, actualRect.centerX(), actualRect.centerY());
            canvas.drawBitmap(mask, actualRect.centerX() - mask.getWidth() / 2f, actualRect.centerY() - mask.getHeight() / 2f, null);
            canvas.restore();
            if (mask != rotatedMask)
                mask.recycle();

            // The rotated mask is recycled only when it is neither the masked result nor the
            // input.
            Bitmap maskedImage = BitmapOperation.getMaskedBitmap(input, rotatedMask);
            if (rotatedMask != maskedImage && rotatedMask != input)
                rotatedMask.recycle();

            /**
             * Blurring the unwanted parts
             */
            RenderScriptFilter renderScriptFilter = new RenderScriptFilter(context);
            // Blurs the whole input with an argument of 10f and releases the RenderScript filter
            // right away.
            Bitmap blurredImage = renderScriptFilter.getBlurredBitmap(input, 10f);
            renderScriptFilter.destroy();
            Bitmap res = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
            canvas = new Canvas(res);
            // The blurred copy goes down first and the masked original over it. Wherever the
            // masked bitmap has visible pixels, those cover the blur.
            canvas.drawBitmap(blurredImage, 0, 0, null);
            canvas.drawBitmap(maskedImage, 0, 0, null);
            // Intermediate bitmaps are recycled only when they differ from both the result and the
            // input, which the caller still owns.
            if (blurredImage != res && blurredImage != input)
                blurredImage.recycle();
            if (maskedImage != res && maskedImage != input)
                maskedImage.recycle();

            return res;
        } catch (Exception ex)
        {
            return input;
        }
    }
}
