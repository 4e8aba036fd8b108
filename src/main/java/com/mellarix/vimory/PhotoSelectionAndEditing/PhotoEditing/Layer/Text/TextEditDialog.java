/*
 * Runs a full-screen editor for the text and style of one TextLayerObject. onCreate copies the
 * object's settings into the edit text and option buttons, then shows the keyboard. Once the
 * window resizes for it, or the input method reports that no resize is coming, a copy of the layer
 * animates from its rect on the photo to the edit text's shape while the controls fade in. Done or
 * back writes the text and layout metrics back and plays the animation in reverse, and the
 * Listener hears the start and end of both. The object and the draw rect must be set before the
 * dialog is shown.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.mellarix.vimory.CustomView.ColorPickerView;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerObjectAnimationView;
import com.mellarix.vimory.R;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;

public class TextEditDialog extends Dialog implements View.OnClickListener, ColorPickerView.SelectionListener, EditPhotoCustomEditText.KeyboardBackPressListener {
    public interface Listener {
        void onTextEditWindowOpeningAnimationStart(TextEditDialog dialog);

        void onTextEditWindowOpeningAnimationEnd(TextEditDialog dialog);

        void onTextEditWindowClosingAnimationStart(TextEditDialog dialog);

        void onTextEditingWindowClosingAnimationEnd(TextEditDialog dialog);
    }

    /**
     * Shared by the open and close animators; callers can read it through
     * getOpenCloseAnimationDuration.
     */
    private final long openCloseAnimationDuration = 500L;

    private TopNavBar topNavBar;
    private EditPhotoCustomEditText editText;
    private ViewGroup allContentsHolder, root;

    private View textOptions;
    private ImageView colorPickerButton, backgroundStyleButton, alignmentButton, textStyleButton;
    private TextView fontChooserButton;

    private View colorPickerContents, colorPickerCloseButton;

    /**
     * Edited in place by every option button and by close(). This fresh default is used only if
     * setTextLayerObject is never given a non-null object.
     */
    private TextLayerObject textLayerObject = new TextLayerObject();
    /**
     * The layer's drawing area on screen, held by reference; the centre factors and the layer's
     * rect are measured against it.
     */
    private RectF layerObjectDrawRectOnScreen = new RectF();

    private Listener listener;
    private ValueAnimator valueAnimator;

    private CharSequence titleText;
    private Point screenSize;

    /**
     * True only from the moment the opening animation starts until close() runs, so close() acts
     * at most once and never before opening.
     */
    private boolean closingEnabled = false;
    /**
     * False while an open or close animator runs; dispatchTouchEvent swallows every touch in the
     * meantime.
     */
    private boolean touchEnabled = true;
    /**
     * Both the layout listener and the input method result can post the opening start, and this
     * flag lets only the first one run it.
     */
    private boolean openingAnimationStarted = false;

    private LayerObjectAnimationView layerObjectAnimationView;

    public TextEditDialog(Context context, Listener listener, CharSequence titleText) {
        super(context, R.style.EditPhotoTextEditWindowTheme);

        // Back therefore never cancels the dialog; onBackPressed routes to close(), which only
        // animates and notifies the listener and does not dismiss anything.
        setCancelable(false);

        this.titleText = titleText;
        this.listener = listener;
        screenSize = UtilityClass.getScreenSize(getContext());
    }

    /**
     * A null argument is ignored and the current object is kept.
     */
    public void setTextLayerObject(TextLayerObject textLayerObject) {
        if (textLayerObject != null) {
            this.textLayerObject = textLayerObject;
        }
    }

    public TextLayerObject getTextLayerObject() {
        return textLayerObject;
    }


    public void setLayerObjectDrawRectOnScreen(RectF layerObjectDrawRectOnScreen) {
        this.layerObjectDrawRectOnScreen = layerObjectDrawRectOnScreen;
    }

    public LayerObjectAnimationView getLayerObjectAnimationView() {
        return layerObjectAnimationView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.edit_photo_text_edit_text_layout);

        root = findViewById(R.id.root);
        allContentsHolder = findViewById(R.id.all_content_holder);
        layerObjectAnimationView = findViewById(R.id.layer_object_animationView);

        topNavBar = new TopNavBar(findViewById(R.id.top_bar));
        topNavBar.setBackgroundColor(getContext().getResources().getColor(R.color.main_bg_color));
        topNavBar.titleText.setText(titleText);
        topNavBar.backButton.setVisibility(View.GONE);
        topNavBar.nextButtonText.setText("Done");
        topNavBar.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        editText = findViewById(R.id.edit_text);
        editText.setKeyboardBackPressListener(this);
        editText.clearFocus();
        // The text size is 7% of the screen width, so a 1080px-wide screen gives 75.6px, which
        // close() later stores as the base text size.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) screenSize.x * 0.07f);
        editText.setText(textLayerObject.getText());

        textOptions = findViewById(R.id.text_options);
        colorPickerContents = findViewById(R.id.color_picker_contents);

        colorPickerButton = findViewById(R.id.color_picker_button);
        backgroundStyleButton = findViewById(R.id.background_style_button);
        alignmentButton = findViewById(R.id.alignment_button);
        textStyleButton = findViewById(R.id.text_style_button);

        fontChooserButton = findViewById(R.id.font_chooser_button);
        // The font button's label shrinks uniformly between 1 and 16dp so that it fits the button.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(fontChooserButton, 1, 16, 1, TypedValue.COMPLEX_UNIT_DIP);

        colorPickerCloseButton = findViewById(R.id.color_picker_close_button);

        setClickListener(colorPickerButton);
        setClickListener(backgroundStyleButton);
        setClickListener(alignmentButton);
        setClickListener(textStyleButton);
        setClickListener(fontChooserButton);
        setClickListener(colorPickerCloseButton);

        editText.setText(textLayerObject.getText());
        // The stored style is applied before any animation, so the shape measured by
        // getTextPathRectOnScreen already reflects the layer's colors, alignment and font.
        setTextColorAndTextBgColor();
        setBackgroundStyleButtonRes();

        final ColorPickerView colorPickerView = findViewById(R.id.color_picker_view);
        // Posted so the picker has its size before the selection is set; the listener is attached
        // only after the initial selection.
        colorPickerView.post(new Runnable() {
            @Override
            public void run() {
                colorPickerView.setSelectionId(textLayerObject.getColorId());
                colorPickerView.setSelectionListener(TextEditDialog.this);
            }
        });

        setTextAlignment();
        setAlignmentButtonRes();

        setFontAndTextStyle();
        setTextStyleButtonRes();
        setFontChooserButtonText();

        // Controls start transparent and the text hidden, so during opening only the animation
        // view shows the layer.
        allContentsHolder.setAlpha(0.0f);
        editText.setContentHidden(true);
        // Posted to run after the first layout; the listener is registered before the keyboard is
        // requested, so it cannot miss the resize.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Opening the keyboard resizes the window (adjustResize), which changes
                        // the edit text's height. The opening animation waits for that change,
                        // unless openKeyboard() learns that no new keyboard is shown. The listener
                        // runs once and removes itself. Until the animation starts,
                        // closingEnabled stays false, so Done and back do nothing.
                        if ((bottom - top) != (oldBottom - oldTop)) {
                            editText.removeOnLayoutChangeListener(this);

                            postStartOpeningAnimation();
                        }
                    }
                });

                // Puts the cursor at the end of any existing text.
                if (editText.getText().length() > 0) {
                    editText.setSelection(editText.getText().length());
                }

                editText.requestFocus();
                openKeyboard();
            }
        });
    }

    /**
     * Posting lets the resize layout finish before the edit text's shape is measured, and the flag
     * makes repeated posts harmless.
     */
    private void postStartOpeningAnimation() {
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (openingAnimationStarted) {
                    return;
                }
                openingAnimationStarted = true;

                setupLayerObjectAnimationView(true);
                startAnimation(true);

                if (listener != null) {
                    listener.onTextEditWindowOpeningAnimationStart(TextEditDialog.this);
                }
                // Done and back are accepted only from this point on.
                closingEnabled = true;
            }
        });
    }

    private void setClickListener(final View view) {
        // Every option control gets the pressed-state touch listener and routes its clicks to
        // onClick.
        view.setOnTouchListener(new PressedStateOnTouchListener());
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each style button asks TextOptions for the next index, stores it in the layer object,
        // reapplies it to the edit text and refreshes that button's icon or label. The background
        // style also recolors the text, because both colors depend on it.
        switch (view.getId()) {
            case R.id.color_picker_button: {
                showColorPickerContents();
                break;
            }
            case R.id.background_style_button: {
                int next = TextOptions.getBackgroundStyleNextIndex(textLayerObject.getBackgroundStyleIndex());
                textLayerObject.setBackgroundStyleIndex(next);
                setTextColorAndTextBgColor();
                setBackgroundStyleButtonRes();
                break;
            }
            case R.id.alignment_button: {
                int next = TextOptions.getAlignmentNextIndex(textLayerObject.getAlignmentIndex());
                textLayerObject.setAlignmentIndex(next);
                setTextAlignment();
                setAlignmentButtonRes();
                break;
            }
            case R.id.text_style_button: {
                int next = TextOptions.getTextStyleNextIndex(textLayerObject.getTextStyleIndex());
                textLayerObject.setTextStyleIndex(next);
                setFontAndTextStyle();
                setTextStyleButtonRes();
                break;
            }
            case R.id.font_chooser_button: {
                int next = TextOptions.getFontNextIndex(textLayerObject.getFontIndex());
                textLayerObject.setFontIndex(next);
                setFontAndTextStyle();
                setFontChooserButtonText();
                break;
            }
            case R.id.color_picker_close_button: {
                hideColorPickerContents();
                break;
            }
        }
    }

    @Override
    public void onColorSelectionChanged(int colorId, int position, ColorPickerView colorPickerView) {
        // Only the color id is stored; the actual text and background colors are derived again
        // from it and the background style.
        textLayerObject.setColorId(colorId);
        setTextColorAndTextBgColor();
    }

    private void setTextColorAndTextBgColor() {
        // Both colors come from the pair of color id and background style index, so a change to
        // either one needs this call.
        int textColor = TextOptions.getTextColor(textLayerObject.getColorId(), textLayerObject.getBackgroundStyleIndex());
        int textBgColor = TextOptions.getTextBackgroundColor(textLayerObject.getColorId(), textLayerObject.getBackgroundStyleIndex());

        editText.setTextColor(textColor);
        editText.setTextBackgroundColor(textBgColor);
    }

    private void setTextAlignment() {
        int gravity = TextOptions.getEditTextGravityForAlignmentIndex(textLayerObject.getAlignmentIndex());
        editText.setGravity(gravity);
    }

    private void setFontAndTextStyle() {
        TextOptions.setFontAndTextStyleToEditText(editText, textLayerObject.getFontIndex(), textLayerObject.getTextStyleIndex());
    }

    private void setBackgroundStyleButtonRes() {
        int res = TextOptions.getBackgroundStyleResId(textLayerObject.getBackgroundStyleIndex());
        backgroundStyleButton.setImageResource(res);
    }

    private void setAlignmentButtonRes() {
        int res = TextOptions.getAlignmentResId(textLayerObject.getAlignmentIndex());
        alignmentButton.setImageResource(res);
    }

    private void setTextStyleButtonRes() {
        int res = TextOptions.getTextStyleResId(textLayerObject.getTextStyleIndex());
        textStyleButton.setImageResource(res);
    }

    private void setFontChooserButtonText() {
        String str = TextOptions.getFontName(textLayerObject.getFontIndex());
        // The font name is shown in that same font, with style index 0.
        Typeface typeface = TextOptions.getFont(textLayerObject.getFontIndex(), 0);
        fontChooserButton.setTypeface(typeface);
        fontChooserButton.setText(str);
    }

    private void showColorPickerContents() {
        colorPickerContents.setVisibility(View.VISIBLE);
        // The panel starts one panel width to the right of x 0 and slides to x 0 over 200ms while
        // the options fade out.
        colorPickerContents.setX(colorPickerContents.getWidth());

        textOptions.animate()
                .alpha(0)
                .setDuration(200L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The options become INVISIBLE once faded, so they no longer take clicks.
                        textOptions.setVisibility(View.INVISIBLE);
                    }
                })
                .start();

        colorPickerContents.animate()
                .x(0)
                .setDuration(200L)
                .start();
    }

    private void hideColorPickerContents() {
        // The options are made visible before fading in, since showing the picker left them
        // INVISIBLE. The panel slides back off to the right but stays VISIBLE.
        textOptions.setVisibility(View.VISIBLE);
        textOptions.animate()
                .alpha(1)
                .setDuration(200L)
                .start();

        colorPickerContents.animate()
                .x(colorPickerContents.getWidth())
                .setDuration(200L)
                .start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consuming the event here blocks every touch during the open and close animations.
        if (!touchEnabled) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Both back paths end in close(), which ignores calls until the opening animation has
        // started.
        close();
    }

    @Override
    public void onKeyboardBackPressed() {
        close();
    }

    private void close() {
        if (!closingEnabled) {
            return;
        }

        // Cleared first, so a second Done or back during the closing animation does nothing.
        closingEnabled = false;

        // The layout's text, width, text size and corner radius are stored as the layer's base
        // values before the closing animation clones the layer.
        textLayerObject.setText(editText.getLayout().getText().toString());
        textLayerObject.setBaseTextLayoutWidth(editText.getLayout().getWidth());
        textLayerObject.setBaseTextSize(editText.getLayout().getPaint().getTextSize());
        textLayerObject.setTextBgCornerRadius(editText.getTextBgCornerRadius());
        // The edit text is hidden and the animation view shown, so the layer copy takes over from
        // the edit field.
        editText.setContentHidden(true);
        layerObjectAnimationView.setVisibility(View.VISIBLE);

        setupLayerObjectAnimationView(false);
        startAnimation(false);

        closeKeyboard();

        if (listener != null) {
            listener.onTextEditWindowClosingAnimationStart(this);
        }
    }

    /**
     * Gives the animation view textLayerObject.getCloned() and computes where the layer must end
     * up to overlay the edit text's shape. Opening and closing use the same values with reverse
     * flipped. The final scale is the layer scale times the path width over the layer rect width:
     * scale 1, a 600px path and a 300px rect give 2. The centre factors are fractions of the draw
     * rect, with 0.5 at its centre: left 0, width 1000 and a path centre x of 250 give 0.25. The
     * draw rect and the layer rect need a non-zero size.
     */
    private void setupLayerObjectAnimationView(boolean opening) {
        layerObjectAnimationView.setLayerObject(textLayerObject.getCloned());
        layerObjectAnimationView.setReverse(!opening);

        layerObjectAnimationView.setLayerObjectDrawRectOnScreen(layerObjectDrawRectOnScreen);

        RectF drawRectOnScreen = layerObjectDrawRectOnScreen;
        RectF pathRectOnScreen = editText.getTextPathRectOnScreen();
        RectF rectOfLayerObject = textLayerObject.getRect(drawRectOnScreen);

        float scaleAnimationFinalValue = textLayerObject.scale * pathRectOnScreen.width() / rectOfLayerObject.width();
        float centerXAnimationFinalValue = (pathRectOnScreen.centerX() - drawRectOnScreen.left) * (0.5f / (drawRectOnScreen.centerX() - drawRectOnScreen.left));
        float centerYAnimationFinalValue = (pathRectOnScreen.centerY() - drawRectOnScreen.top) * (0.5f / (drawRectOnScreen.centerY() - drawRectOnScreen.top));

        float rotationAnimationFinalValue = 0f;
        // Rotation ends at 0, so the start is swapped for its equivalent across 360 when that is
        // nearer zero. For example, 300 becomes -60 and -270 becomes 90, while 90 stays because
        // -270 is farther from zero.
        float rotationAnimationStartValue = textLayerObject.rotation;
        if (rotationAnimationStartValue != 0) {
            float r1 = rotationAnimationStartValue - 360;
            if (rotationAnimationStartValue < 0) {
                r1 = rotationAnimationStartValue + 360;
            }

            if (Math.abs(r1) < Math.abs(rotationAnimationStartValue)) {
                rotationAnimationStartValue = r1;
            }
        }

        layerObjectAnimationView.setScaleAnimationValue(textLayerObject.scale, scaleAnimationFinalValue);
        layerObjectAnimationView.setRotationAnimationValue(rotationAnimationStartValue, rotationAnimationFinalValue);
        layerObjectAnimationView.setCenterXAnimationValue(textLayerObject.centerXFactor, centerXAnimationFinalValue);
        layerObjectAnimationView.setCenterYAnimationValue(textLayerObject.centerYFactor, centerYAnimationFinalValue);
    }

    private void startAnimation(final boolean open) {
        // The running animator's listeners are removed before it is ended, so its end callbacks
        // never fire over the new animation.
        if (valueAnimator != null) {
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.end();
        }

        touchEnabled = false;

        // Progress runs from 0 to 1 with deceleration; the animation view uses it directly, and
        // the controls' alpha comes from getCurrentValue.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(openCloseAnimationDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                layerObjectAnimationView.setProgress(value);

                // open:  HIDDEN -> NORMAL, reverse: false
                // close: NORMAL -> HIDDEN, reverse: true
                allContentsHolder.setAlpha(getCurrentValue(
                        0f,
                        1f,
                        value,
                        !open));
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // After opening, the real edit text replaces the animation view; after closing,
                // the animation view stays visible.
                if (open) {
                    editText.setContentHidden(false);
                    layerObjectAnimationView.setVisibility(View.INVISIBLE);
                }

                if (listener != null) {
                    if (open) {
                        listener.onTextEditWindowOpeningAnimationEnd(TextEditDialog.this);
                    } else {
                        listener.onTextEditingWindowClosingAnimationEnd(TextEditDialog.this);
                    }
                }

                // Touch returns only when this animator finishes.
                touchEnabled = true;
            }
        });

        valueAnimator.start();
    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Uses SHOW_IMPLICIT; the receiver runs on the main looper, so the opening start is posted
        // from the UI thread.
        boolean requested = imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Only a newly shown keyboard resizes the window, so any other result starts now.
                if (resultCode != InputMethodManager.RESULT_SHOWN) {
                    postStartOpeningAnimation();
                }
            }
        });
        // If the request was not even made, the opening starts without waiting for a resize.
        if (!requested) {
            postStartOpeningAnimation();
        }
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * A linear blend from hiddenValue to normalValue, run backwards when reverse is true. With
     * hidden 0, normal 1 and progress 0.25, it gives 0.25 when opening and 0.75 when closing.
     */
    public float getCurrentValue(float hiddenValue, float normalValue, float progress, boolean reverse) {
        if (reverse) {
            return normalValue + progress * (hiddenValue - normalValue);
        } else {
            return hiddenValue + progress * (normalValue - hiddenValue);
        }
    }

    public long getOpenCloseAnimationDuration() {
        return openCloseAnimationDuration;
    }

}
