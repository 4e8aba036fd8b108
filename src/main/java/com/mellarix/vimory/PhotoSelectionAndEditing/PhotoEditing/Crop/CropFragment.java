/*
 * Runs the crop editing screen. Before the view is built, the host passes in the source bitmap,
 * the saved CropParams, the image path, the output size and two special picker images.
 * onViewCreated then inflates the options panel, adds an ImageCropView to the preview and applies
 * the saved state in a posted Runnable. The flip button, the 90° rotate button and the fine
 * rotation scroller all turn the ImageCropView. The top-bar Reset button animates everything back,
 * and the reset callbacks keep the scroller in step. The area outside the crop shows either a
 * picker color or, for ids -2 and -1, a blurred copy of the image built on an AsyncTask.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.mellarix.vimory.CustomView.ColorPickerView;
import com.mellarix.vimory.CustomView.ValueScrollerView;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoFilter.RenderScriptFilter;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.BaseEditFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.ColorPicker;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;

import java.text.DecimalFormat;

public class CropFragment extends BaseEditFragment implements ValueScrollerView.ValueListener
        , ResetManager.AnimationListener, ImageCropView.CropRectCoveringModeChangeListener, ColorPickerView.SelectionListener {
    /**
     * Fraction of croppedImageSize used as the width of the bitmap that gets blurred; e.g. a size
     * of 1080 gives a 270-pixel-wide blur source.
     */
    public static final float BLURRED_BACKGROUND_IMAGE_SIZE_FACTOR = 0.25f;
    private String TAG = this.getClass().getName();
    private Bitmap cropImageBitmap;
    private ImageCropView imageCropView;
    private ValueScrollerView rotationScroller;
    /**
     * Last angle reported by the 90° rotation animator, so each frame applies only the change
     * since the previous frame.
     */
    private float previousRotation;
    private ValueAnimator rotationAnimator;
    /**
     * Scroller value taken when Reset is pressed; the reset animation moves the scroller from this
     * value to 0.
     */
    private float scrollRotationBeforeReset;
    /**
     * Only used to size the bitmap that BlurBackgroundTask blurs.
     */
    private int croppedImageSize;
    private CropParams defaultCropParams;
    /**
     * Background id for the area outside the crop. Ids -2 and -1 select blurred images, and any
     * other id goes to ColorPicker.getColor. It starts at -2, which is also the value that Reset
     * uses and the value onDone falls back to in covering mode 0.
     */
    private int cropRegionBgColorId = -2;
    private ColorPickerView colorPickerView;
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");
    /**
     * True while the color picker is shown; onCancel and onDone branch on it so they close the
     * picker instead of leaving the screen.
     */
    private boolean colorPickerViewVisible;
    private BlurBackgroundTask blurBackgroundTask;
    private String imagePath;
    /**
     * Set only at the very end of onViewCreated; getCropParams and onDone use it to avoid touching
     * views that do not exist yet.
     */
    private boolean viewCreated;
    private Bitmap colorPickerViewSpecialImage1;
    private Bitmap colorPickerViewSpecialImage2;



    public CropFragment(EditPhotoActivity.Option option) {
        super(option);
    }

    public void setCroppedImageSize(int croppedImageSize) {
        this.croppedImageSize = croppedImageSize;
    }

    public void setCropImageBitmap(Bitmap cropImageBitmap) {
        this.cropImageBitmap = cropImageBitmap;
    }

    public void setDefaultCropParams(CropParams defaultCropParams) {
        this.defaultCropParams = defaultCropParams;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setColorPickerViewSpecialImages(Bitmap colorPickerViewSpecialImage1, Bitmap colorPickerViewSpecialImage2) {
        this.colorPickerViewSpecialImage1 = colorPickerViewSpecialImage1;
        this.colorPickerViewSpecialImage2 = colorPickerViewSpecialImage2;
    }

    /**
     * Takes rotation45 from the scroller rather than from the view, and maps the crop rectangle
     * onto the original image through imagePath. Returns null before onViewCreated has finished.
     */
    public CropParams getCropParams() {
        if (!viewCreated) return null;

        CropParams cropParams = new CropParams();
        cropParams.x = imageCropView.getImageX();
        cropParams.y = imageCropView.getImageY();
        cropParams.scale = imageCropView.getImageScale();
        cropParams.rotation = imageCropView.getImageRotation();
        cropParams.rotation45 = rotationScroller.getCurrentValue();
        cropParams.flipState = imageCropView.getImageFlipState();
        Rect rect = imageCropView.getCropRectOfOriginalImage(imagePath);
        cropParams.imageCropRectLeft = rect.left;
        cropParams.imageCropRectTop = rect.top;
        cropParams.imageCropRectRight = rect.right;
        cropParams.imageCropRectBottom = rect.bottom;
        cropParams.lastIntentionalScale = imageCropView.getLastIntentionalScale();
        cropParams.backgroundId = cropRegionBgColorId;
        return cropParams;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        /*constraint set and aspect ratio*/
        ConstraintSet constraintSet = new ConstraintSet();
        // Clearing the dimension ratio removes the preview's fixed aspect ratio inside the holder.
        constraintSet.clone(previewHolderCL);
        constraintSet.setDimensionRatio(preview.getId(), null);
        constraintSet.applyTo(previewHolderCL);

        /*hide back button and set reset text*/
        topNavBar.backButton.setVisibility(View.GONE);
        // The top bar's next button becomes Reset; its clicks reach onClick as
        // top_bar_next_button.
        topNavBar.nextButtonText.setText("Reset");

        /*adding options*/
        getLayoutInflater().inflate(R.layout.fragment_edit_crop_photo_options_view, optionsHolderFL);


        /*setting button listeners*/
        View flipButton = optionsHolderFL.findViewById(R.id.flip_button);
        View rotateButton = optionsHolderFL.findViewById(R.id.rotate_button);
        View changeBgButton = optionsHolderFL.findViewById(R.id.change_background_button);
        flipButton.setOnTouchListener(new PressedStateOnTouchListener());
        rotateButton.setOnTouchListener(new PressedStateOnTouchListener());
        changeBgButton.setOnTouchListener(new PressedStateOnTouchListener());
        flipButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        changeBgButton.setOnClickListener(this);

        /*init last changed values*/
        if (defaultCropParams != null) {
            cropRegionBgColorId = defaultCropParams.backgroundId;
        }

        colorPickerView = (ColorPickerView) optionsHolderFL.findViewById(R.id.color_picker_view);
        colorPickerView.setColorSectionSize(convertDpToPixel(36));
        colorPickerView.setStartColorId(-2);
        colorPickerView.setImageForSpecialID1(colorPickerViewSpecialImage1);
        colorPickerView.setImageForSpecialID2(colorPickerViewSpecialImage2);
        // Runs after the picker has been laid out; the listener is attached only after the
        // restored selection is set, so this call cannot reach onColorSelectionChanged.
        colorPickerView.post(new Runnable() {
            @Override
            public void run() {
                colorPickerView.setSelectionId(cropRegionBgColorId);
                colorPickerView.setSelectionListener(CropFragment.this);
            }
        });


        rotationScroller = (ValueScrollerView) optionsHolderFL.findViewById(R.id.rotation_scroller);
        rotationScroller.setBackgroundColor(getContext().getResources().getColor(R.color.main_bg_color));
        rotationScroller.setCurrentValueIndicatorColor(getContext().getResources().getColor(R.color.main_content_color));
        // The saved value is set before the listener is attached, so restoring it does not call
        // onValueChanged and rotate the image a second time.
        if (defaultCropParams != null) {
            rotationScroller.setCurrentValue(defaultCropParams.rotation45);
        }
        setScrollRotationText(rotationScroller.getCurrentValue());
        rotationScroller.setValueListener(CropFragment.this);


        /*adding image view to preview layout*/

        imageCropView = new ImageCropView(getContext());
        preview.addView(imageCropView);

        /*set values to image crop view*/
        imageCropView.getCropRegionIndicatorView().setActiveRegionGridLineWidth(convertDpToPixel(1));
        imageCropView.getCropRegionIndicatorView().setInactiveRegionColor(getContext().getResources().getColor(R.color.main_bg_color));
        imageCropView.setImage(cropImageBitmap);
        imageCropView.getResetManager().setAnimationListener(CropFragment.this);
        imageCropView.setCropRectCoveringModeChangeListener(CropFragment.this);
        // Kept hidden until the posted Runnable has applied the saved position, scale, rotation
        // and flip, so the unrestored state is never shown.
        imageCropView.setVisibility(View.INVISIBLE);
        imageCropView.post(new Runnable() {
            @Override
            public void run() {

                if (defaultCropParams != null) {
                    imageCropView.setStateValues(defaultCropParams.x, defaultCropParams.y,defaultCropParams.scale, defaultCropParams.rotation);
                    imageCropView.setLastIntentionalScale(defaultCropParams.lastIntentionalScale);
                    imageCropView.setImageFlipState(defaultCropParams.flipState);
                }
                imageCropView.setVisibility(View.VISIBLE);
            }
        });
        // Applies the restored background; for -2 or -1 this starts a blur task.
        setCropRegionBackground(cropRegionBgColorId);
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    /**
     * Replaces the default rect with the crop rectangle in screen coordinates, found by adding the
     * view's on-screen origin to the crop rect offsets; e.g. origin (0, 200) and crop rect left
     * 40, top 60, size 1000×800 gives Rect(40, 260, 1040, 1060).
     */
    @Override
    protected void setPreviewRectOnScreen(Rect defaultRect) {
        int[] location = new int[2];
        imageCropView.getLocationOnScreen(location);

        RectF cropRect = imageCropView.getCropRect();
        int left = (int) (location[0] + cropRect.left);
        int top = (int) (location[1] + cropRect.top);
        int right = (int) (left + cropRect.width());
        int bottom = (int) (top + cropRect.height());
        Rect rect = new Rect(left, top, right, bottom);
        super.setPreviewRectOnScreen(rect);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the crop-specific buttons are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.flip_button: {
                imageCropView.flip(300);
                break;
            }
            case R.id.rotate_button: {
                start90Rotation();
                break;
            }
            // Reset hides the background button and sets both the stored id and the picker back to
            // -2. It also stops a running 90° turn and any scroller fling so that neither moves
            // the image while the view animates back over 300 ms.
            case R.id.top_bar_next_button: {
                optionsHolderFL.findViewById(R.id.change_background_button).setVisibility(View.INVISIBLE);
                cropRegionBgColorId = -2;
                colorPickerView.setSelectionId(-2);
                stop90Rotation();
                stopScrollerFling();
                // Must be taken before reset starts, because onResetAnimationUpdate moves the
                // scroller from this value.
                scrollRotationBeforeReset = rotationScroller.getCurrentValue();
                imageCropView.reset(300);
                break;
            }
            case R.id.change_background_button: {
                showOrHideColorPickerView(true);
                break;
            }
        }
    }

    /**
     * end() jumps the animator to -90 and fires the update listener, so an interrupted turn is
     * completed rather than left partway.
     */
    private void stop90Rotation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.end();
        }
    }

    /**
     * Animates from 0 to -90 over 200 ms and applies only each frame's delta, so the turns add up
     * to exactly -90 however the frames fall; e.g. frames at -30 and -75 rotate by -30 and then
     * -45. Because stop90Rotation finishes any pending turn first, two quick taps give -180.
     */
    private void start90Rotation() {
        stop90Rotation();
        // Each new animation starts at 0, so the delta base must start there too.
        previousRotation = 0;
        rotationAnimator = ValueAnimator.ofFloat(0, -90);
        rotationAnimator.setDuration(200);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentAngle = (float) animation.getAnimatedValue();
                imageCropView.rotateImage(currentAngle - previousRotation, false);
                previousRotation = currentAngle;
            }
        });
        rotationAnimator.start();
    }

    /**
     * Shows at most one decimal; e.g. 12.34 becomes "12.3°" and 5.0 becomes "5°".
     */
    private void setScrollRotationText(float rotation) {
        ((TextView) optionsHolderFL.findViewById(R.id.scrolling_rotation_text)).setText(decimalFormat.format(rotation) + "°");
    }

    private void stopScrollerFling() {
        rotationScroller.getScroller().fling(0);
    }

    /**
     * Any pending blur is cancelled first so that a late blur result cannot replace a plain color
     * chosen after it.
     */
    private void setCropRegionBackground(int colorId) {
        cancelBlurBackgroundTask();

        /*special ids -2 and -1 use a blurred image instead of a plain color*/
        if (colorId != -2 && colorId != -1) {
            imageCropView.setCropRegionBackgroundColor(ColorPicker.getColor(colorId, 1));
        } else {
            applyBlurredBackground(colorId);
        }
    }

    @Override
    public void onColorSelectionChanged(int itemID, int pos, ColorPickerView colorPickerView) {
        setCropRegionBackground(itemID);
    }

    @Override
    public void onCropRectCoveringModeChange(int cropRectCoveringMode, int lastCropRectCoveringMode) {
        View backgroundChangeButton = optionsHolderFL.findViewById(R.id.change_background_button);
        // Only covering mode 1 shows the background button; every other mode hides it.
        if (cropRectCoveringMode == 1) {
            backgroundChangeButton.setVisibility(View.VISIBLE);
        } else {
            backgroundChangeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both values are snapped to 0 inside ±0.3, and the image turns by the difference of the
     * snapped values. For example, 0.2 to 1.5 turns the image by 1.5, and 0.1 to 0.25 turns it by
     * nothing. The text shows the snapped value.
     */
    @Override
    public void onValueChanged(float currentValue, float previousValue) {
        Log.d(TAG, "onValueChanged: " + currentValue + " " + previousValue);
        if (currentValue >= -0.3f && currentValue <= 0.3f) {
            currentValue = 0;

        }
        if (previousValue >= -0.3f && previousValue <= 0.3f) {
            previousValue = 0;
        }
        imageCropView.rotateImage(currentValue - previousValue);
        setScrollRotationText(currentValue);
    }

    /**
     * When scrolling stops inside ±0.3, the scroller is set to exactly 0, which matches the
     * snapped rotation already applied to the image.
     */
    @Override
    public void onValueScrollingStopped(float currentValue) {
        if (currentValue >= -0.3f && currentValue <= 0.3f) {
            rotationScroller.setCurrentValue(0);
        }
    }

    /**
     * Detaches the scroller listener so the scroller moves during reset without rotating the image
     * again. It also detaches the covering-mode listener and turns off background drawing;
     * onResetAnimationStop restores all three.
     */
    @Override
    public void onResetAnimationStart() {
        rotationScroller.setValueListener(null);
        imageCropView.setCropRectCoveringModeChangeListener(null);
        imageCropView.setCropRegionBackgroundDrawingEnabled(false);
    }

    /**
     * Moves the scroller and its text toward 0 in step with the reset fraction, starting from the
     * value taken when Reset was pressed.
     */
    @Override
    public void onResetAnimationUpdate(float fraction) {
        float rotation45 = Helper.getCurrentValue(scrollRotationBeforeReset, 0, fraction);
        rotationScroller.setCurrentValue(rotation45);
        setScrollRotationText(rotation45);
    }

    @Override
    public void onResetAnimationStop() {
        rotationScroller.setValueListener(CropFragment.this);
        imageCropView.setCropRectCoveringModeChangeListener(CropFragment.this);
        imageCropView.setCropRegionBackgroundDrawingEnabled(true);
    }

    /**
     * Cross-fades the main options and the picker over 200 ms. Both views are made visible first
     * so that both can fade, and only the one fading out is set INVISIBLE in its end action. The
     * flag changes at once, not when the fade ends.
     */
    private void showOrHideColorPickerView(final boolean show) {
        final View contentsWithoutColorPickerView = optionsHolderFL.findViewById(R.id.contents_without_colorPicker_view);
        final View colorPickerView = optionsHolderFL.findViewById(R.id.color_picker_view);

        contentsWithoutColorPickerView.setAlpha(show ? 1 : 0);
        contentsWithoutColorPickerView.setVisibility(View.VISIBLE);
        contentsWithoutColorPickerView.animate().alpha(show ? 0 : 1).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    contentsWithoutColorPickerView.setVisibility(View.INVISIBLE);
                }
            }
        }).start();

        colorPickerView.setAlpha(show ? 0 : 1);
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.animate().alpha(show ? 1 : 0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {

                if (!show) {
                    colorPickerView.setVisibility(View.INVISIBLE);
                }
            }
        }).start();

        colorPickerViewVisible = show;
    }

    /**
     * Keeps at most one blur task pending by cancelling the previous one before starting another.
     */
    private void applyBlurredBackground(int blurredBackgroundId) {
        cancelBlurBackgroundTask();
        blurBackgroundTask = new BlurBackgroundTask(blurredBackgroundId);
        blurBackgroundTask.execute();
    }

    /**
     * cancel(false) lets a running doInBackground go on, but that method checks isCancelled after
     * the center crop, and AsyncTask does not pass a cancelled task's result to onPostExecute.
     */
    void cancelBlurBackgroundTask() {
        if (blurBackgroundTask != null) { /*to cancel previous task*/
            blurBackgroundTask.cancel(false);
            blurBackgroundTask = null;
        }
    }

    /**
     * Id -2 blurs with radius 10 and any other id with radius 20; the filter is created and
     * destroyed on every call.
     */
    public static Bitmap getBlurredImageForSpecialBackgroundId(int id, Bitmap sourceBitmap, Context context) {
        Bitmap blurredFullImage;
        RenderScriptFilter renderScriptFilter = new RenderScriptFilter(context);
        float radius;
        if (id == -2) {
            radius = 10;
        } else {
            radius = 20;
        }
        blurredFullImage = renderScriptFilter.getBlurredBitmap(sourceBitmap, radius);
        renderScriptFilter.destroy();

        return blurredFullImage;
    }

    /**
     * While the picker is open, cancel puts the picker back on the committed id and closes it;
     * otherwise the base class handles cancel.
     */
    @Override
    protected void onCancel() {
        if (colorPickerViewVisible) {
            colorPickerView.setSelectionId(cropRegionBgColorId);
            showOrHideColorPickerView(false);
        } else {
            super.onCancel();
        }
    }

    /**
     * While the picker is open, done commits the picked id and closes the picker. Otherwise, in
     * covering mode 0 the background falls back to -2 before the base class finishes.
     */
    @Override
    protected void onDone() {
        if (colorPickerViewVisible) {
            cropRegionBgColorId = colorPickerView.getSelectionId();
            colorPickerView.setSelectionId(cropRegionBgColorId);
            showOrHideColorPickerView(false);
        } else {
            if(viewCreated && imageCropView.getCropRectCoveringMode() == 0){
                cropRegionBgColorId = -2;
            }
            super.onDone();
        }
    }

    /**
     * Stops both rotations, the fling, image animations and the blur task so that no callback
     * touches the views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stop90Rotation();
        stopScrollerFling();
        imageCropView.stopAllImageAnimation();
        cancelBlurBackgroundTask();
    }

    /**
     * Builds the blurred background off the main thread and installs it on the main thread in
     * onPostExecute.
     */
    private class BlurBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        private int id;

        BlurBackgroundTask(int id) {
            this.id = id;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Width is truncated; e.g. croppedImageSize 1000 gives 250.
            int blurredWidth = (int) (croppedImageSize * BLURRED_BACKGROUND_IMAGE_SIZE_FACTOR);
            Bitmap blurringBitmap = BitmapOperation.getCenterCroppedBitmap(cropImageBitmap, blurredWidth);
            if (isCancelled()) return null;

            Bitmap result = getBlurredImageForSpecialBackgroundId(id, blurringBitmap, getContext());

            // The intermediate bitmap is recycled only if it is neither the shared source nor the
            // returned result, since either call may hand back the same object.
            if (blurringBitmap != cropImageBitmap && blurringBitmap != result) {
                blurringBitmap.recycle();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (this.isCancelled()) return;
            if (bitmap != null) {
                // The old image is detached before it is recycled, so the view never holds a
                // recycled bitmap.
                Bitmap oldBitmap = imageCropView.getCropRegionBackgroundImage();
                if (oldBitmap != null) {
                    imageCropView.setCropRegionBackgroundImage(null);
                    oldBitmap.recycle();
                }

                imageCropView.setCropRegionBackgroundImage(bitmap);
            }
        }
    }

    private int convertDpToPixel(float dp) {
        return UtilityClass.convertDpToPixel(dp, getContext());
    }
}
