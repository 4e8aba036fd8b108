/*
 * Perspective-correction screen: it places a PerspectiveView over the shared preview, loads the
 * editable image and lets the user pick the horizontal or vertical axis, then drag a value
 * scroller whose range is mapped onto factors between -0.4 and 0.4. The chosen axis lives in
 * isCurrentPerspectiveHorizontal; switching it reloads the scroller from the view's factor for
 * that axis, and scroller changes write back only to that axis. getPerspectiveParams reports the
 * view's live factors once it exists, and the static editImage applies saved params to a bitmap
 * without any view.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Perspective;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.mellarix.vimory.CustomView.ValueScrollerView;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.BaseEditFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.R;

import java.text.DecimalFormat;

public class PerspectiveFragment extends BaseEditFragment  implements ValueScrollerView.ValueListener{
    private PerspectiveView perspectiveView;

    /**
     * Largest factor magnitude in either direction; the scroller's full range maps onto -0.4 to
     * 0.4.
     */
    private static final float MAX_PERSPECTIVE_FACTOR = 0.4f;
    /**
     * Shows at most one decimal place, so 12.34 displays as 12.3 and 5.0 as 5.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    private ValueScrollerView valueScrollerView;
    private TextView scrollerTextView;

    /**
     * These factors reach the view only in onViewCreated, so setDefaultPerspectiveParams affects
     * the view only when called before that.
     */
    private PerspectiveParams perspectiveParams = new PerspectiveParams();
    private boolean isCurrentPerspectiveHorizontal = true;

    private ImageButton horizontalButton;
    private ImageButton verticalButton;

    public PerspectiveFragment(EditPhotoActivity.Option option) {
        super(option);
    }

    public void setDefaultPerspectiveParams(PerspectiveParams perspectiveParams) {
        this.perspectiveParams = perspectiveParams;
    }

    public PerspectiveParams getPerspectiveParams() {
        // Once the view exists its factors are the source of truth and are copied into a fresh
        // object; before that the stored defaults are returned as they are.
        if (perspectiveView != null) {
            return new PerspectiveParams(perspectiveView.getHorizontalPerspectiveFactor(), perspectiveView.getVerticalPerspectiveFactor());
        }

        return perspectiveParams;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getLayoutInflater().inflate(R.layout.fragment_edit_perspective_options_view, optionsHolderFL);

        topNavBar.nextButton.setVisibility(View.GONE);

        perspectiveView = new PerspectiveView(preview.getContext());

        preview.addView(perspectiveView);
        perspectiveView.setInEffectiveRegionColor(getResources().getColor(R.color.main_bg_color));
        perspectiveView.setImage(mainEditableImage);
        perspectiveView.setPerspectiveFactors(perspectiveParams.horizontalFactor, perspectiveParams.verticalFactor);

        valueScrollerView = (ValueScrollerView) optionsHolderFL.findViewById(R.id.value_scroller);
        scrollerTextView = optionsHolderFL.findViewById(R.id.scroller_value_text);

        // The scroller's value is the symmetric bound of its range, read back through getValue()
        // in both mappings, so for factors in range the shown number lies between -20 and 20.
        valueScrollerView.setValue(20f);

        valueScrollerView.setBackgroundColor(getContext().getResources().getColor(R.color.main_bg_color));
        valueScrollerView.setCurrentValueIndicatorColor(getContext().getResources().getColor(R.color.main_content_color));
        valueScrollerView.setValueListener(this);

        horizontalButton = (ImageButton) optionsHolderFL.findViewById(R.id.horizontal_button);
        verticalButton = (ImageButton) optionsHolderFL.findViewById(R.id.vertical_button);

        horizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an axis only switches which factor the scroller edits; both factors stay
                // applied in the view.
                isCurrentPerspectiveHorizontal = true;
                setCurrentPerspectiveStates();
            }
        });

        verticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCurrentPerspectiveHorizontal = false;
                setCurrentPerspectiveStates();
            }
        });

        // Posting defers the first sync of scroller position, label and button tints to the view's
        // message queue, so it runs after this setup instead of inside onViewCreated.
        valueScrollerView.post(() -> {
            setCurrentPerspectiveStates();
        });
    }

    @Override
    protected void setPreviewRectOnScreen(Rect imageRect) {
        // Offsets the view-relative image rect by the view's screen position; right and bottom are
        // built from the truncated left and top plus the size. Example: view at (0, 100) and image
        // rect left 10.6, top 5, width 300, height 200 give (10, 105, 310, 305).
        int[] location = new int[2];
        perspectiveView.getLocationOnScreen(location);

        RectF rectF = perspectiveView.getImageRectInView();

        int left = (int) (location[0] + rectF.left);
        int top = (int) (location[1] + rectF.top);
        int right = (int) (left + rectF.width());
        int bottom = (int) (top + rectF.height());

        super.setPreviewRectOnScreen(new Rect(left, top, right, bottom));
    }

    /**
     * Refreshes scroller position and label for the active axis, then marks its button: the active
     * one is disabled, so it cannot be tapped again, and tinted with the content color, while the
     * other stays enabled and gray.
     */
    private void setCurrentPerspectiveStates() {
        setCurrentValueToValueScrollerView();
        setScrollValueText();

        int selectedColor = getContext().getResources().getColor(R.color.main_content_color);
        int unselectedColor = getContext().getResources().getColor(R.color.light_gray);

        ColorStateList selectedColorStateList = ColorStateList.valueOf(selectedColor);
        ColorStateList unselectedColorStateList = ColorStateList.valueOf(unselectedColor);

        if (isCurrentPerspectiveHorizontal) {
            horizontalButton.setEnabled(false);
            ImageViewCompat.setImageTintList(horizontalButton, selectedColorStateList);

            verticalButton.setEnabled(true);
            ImageViewCompat.setImageTintList(verticalButton, unselectedColorStateList);
        } else {
            horizontalButton.setEnabled(true);
            ImageViewCompat.setImageTintList(horizontalButton, unselectedColorStateList);

            verticalButton.setEnabled(false);
            ImageViewCompat.setImageTintList(verticalButton, selectedColorStateList);
        }
    }

    private void setCurrentValueToValueScrollerView() {
        float currentFactor = 0;

        if (isCurrentPerspectiveHorizontal) {
            currentFactor = perspectiveView.getHorizontalPerspectiveFactor();
        } else {
            currentFactor = perspectiveView.getVerticalPerspectiveFactor();
        }

        // Turns the active axis's factor into a scroller position, the inverse of the mapping in
        // onValueChanged.
        float value = Helper.mapValueToNewRange(currentFactor, -MAX_PERSPECTIVE_FACTOR, MAX_PERSPECTIVE_FACTOR, -valueScrollerView.getValue(), valueScrollerView.getValue());

        valueScrollerView.setCurrentValue(value);
    }

    private void setScrollValueText() {
        float currentValue = valueScrollerView.getCurrentValue();
        // Appends a degree sign to the formatted scroller value.
        scrollerTextView.setText(decimalFormat.format(currentValue) + "\u00b0");
    }

    @Override
    public void onValueChanged(float currentValue, float changeAmount) {
        // Maps the scroller position back into -0.4..0.4 and writes it only to the active axis.
        float newFactor = Helper.mapValueToNewRange(currentValue, -valueScrollerView.getValue(), valueScrollerView.getValue(), -MAX_PERSPECTIVE_FACTOR, MAX_PERSPECTIVE_FACTOR);

        if (isCurrentPerspectiveHorizontal) {
            perspectiveView.setHorizontalPerspectiveFactor(newFactor);
        } else {
            perspectiveView.setVerticalPerspectiveFactor(newFactor);
        }

        setScrollValueText();
    }

    @Override
    public void onValueScrollingStopped(float value) {
        //snap to zero when stopped close to it
        if (value >= -0.3f && value <= 0.3f) {
            valueScrollerView.setCurrentValue(0f);
        }
    }

    public static Bitmap editImage(Bitmap croppedImage, PerspectiveParams perspectiveParams) {
        // Static so saved params can be applied to a bitmap without a fragment or view; the work
        // is done by PerspectiveView.
        return PerspectiveView.getPerspectiveCorrectedImage(croppedImage, perspectiveParams.horizontalFactor, perspectiveParams.verticalFactor);
    }
}
