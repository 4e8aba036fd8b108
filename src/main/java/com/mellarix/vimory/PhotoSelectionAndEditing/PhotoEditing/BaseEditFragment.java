/*
 * Builds a shared screen for one photo-editing option from a single layout: a top bar, a preview
 * area, an options area, a cancel/done bottom bar and a banner ad. Subclasses opt in through flags
 * set before view creation. The active/inactive preview system stacks two image views so that
 * holding the preview reveals the lower one. The general editing system runs edit() on a
 * background AsyncTask, passes the result through the parent activity and shows it on the preview.
 * Done and cancel go to the hosting EditPhotoActivity, and the view stays invisible until the
 * preview's screen rectangle is known.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BaseEditFragment extends Fragment implements View.OnClickListener {

    protected EditPhotoActivity parentActivity;
    protected TopNavBar topNavBar;

    protected EditPhotoActivity.Option editOption;

    protected ConstraintLayout previewHolderCL;
    protected FrameLayout preview;
    /**
     * Allocated once and updated in place with set, so a reference from getPreviewRectOnScreen
     * sees later values; it stays empty until the posted runnable in onViewCreated runs.
     */
    protected Rect previewRectOnScreen = new Rect();
    protected ImageView previewImageView, inactivePreviewImageView;
    protected FrameLayout optionsHolderFL;
    protected FrameLayout bottomBarHolderFL;
    protected LinearLayout bottomBarLL;
    protected TextView cancelButtonTV, doneButtonTV;

    protected Bitmap mainEditableImage;
    protected Bitmap previewImage; // it is the image that is displayed on previewImageView
    protected Bitmap inactivePreviewImage; // it is the image that is displayed on inactivePreviewImageView
    private boolean ready;
    private DoneOrCancelListenerOfIndividualEditOption doneOrCancelListener;
    private EditingTask editingTask;
    protected ReadyListener readyListener = null;

    /**
     * Read only in onCreateView, so it must be switched on before the view is created, for example
     * from a subclass constructor.
     */
    protected boolean activeInactivePreviewSystemEnabled = false;
    /**
     * When false, startEditing returns at once and no background edit ever runs.
     */
    private boolean generalEditingSystemEnabled = false;

    public BaseEditFragment(EditPhotoActivity.Option option) {
        editOption = option;
    }

    public interface ReadyListener {
        void onReady();
    }

    public interface DoneOrCancelListenerOfIndividualEditOption {

        void onIndividualOptionEditingDone(BaseEditFragment individualEditFragment);

        void onIndividualOptionEditingCanceled(BaseEditFragment individualEditFragment);
    }

    public void setDoneOrCancelListener(DoneOrCancelListenerOfIndividualEditOption listener) {
        doneOrCancelListener = listener;
    }

    public void enableActiveInactivePreviewSystem() {
        activeInactivePreviewSystemEnabled = true;
    }

    public void enableGeneralEditingSystem() {
        generalEditingSystemEnabled = true;
    }

    public void setMainEditableImage(Bitmap mainEditableImage) {
        this.mainEditableImage = mainEditableImage;
    }

    public void setInactivePreviewImage(Bitmap inactivePreviewImage) {
        this.inactivePreviewImage = inactivePreviewImage;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public View getPreview() {
        return preview;
    }

    public Rect getPreviewRectOnScreen() {
        return previewRectOnScreen;
    }

    public boolean isActiveInactivePreviewSystemEnabled() {
        return activeInactivePreviewSystemEnabled;
    }

    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    protected String getTitleText() {
        // An absent option gives an empty back-button label instead of a NullPointerException.
        if (editOption == null) return "";
        return editOption.name;
    }

    /**
     * Final, so subclasses add their own controls in onViewCreated instead. The cast requires the
     * host context to be an EditPhotoActivity, which also becomes the done/cancel listener.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentActivity = ((EditPhotoActivity) getContext());
        setDoneOrCancelListener(parentActivity);

        final View view = inflater.inflate(R.layout.fragment_base_edit_photo, container, false);

        topNavBar = new TopNavBar((ViewGroup) view.findViewById(R.id.top_bar));
        topNavBar.titleText.setVisibility(View.GONE);
        topNavBar.useTextAsBackButton();
        topNavBar.backButtonText.setTextColor(getContext().getResources().getColor(R.color.text_color_general));
        topNavBar.backButtonText.setText(getTitleText());
        topNavBar.backButtonText.setTypeface(topNavBar.backButtonText.getTypeface(), Typeface.BOLD);
        topNavBar.nextButton.setOnClickListener(this);

        previewHolderCL = view.findViewById(R.id.preview_holder);
        preview = view.findViewById(R.id.preview);
        optionsHolderFL = view.findViewById(R.id.options_holder);
        bottomBarHolderFL = view.findViewById(R.id.bottom_bar_holder);
        bottomBarLL = view.findViewById(R.id.bottom_bar);


        cancelButtonTV = view.findViewById(R.id.cancel_button);
        doneButtonTV = view.findViewById(R.id.done_button);

        cancelButtonTV.setOnTouchListener(new PressedStateOnTouchListener());
        doneButtonTV.setOnTouchListener(new PressedStateOnTouchListener());
        cancelButtonTV.setOnClickListener(this);
        doneButtonTV.setOnClickListener(this);


        // Without this flag both image views stay null, and the setImageTo... methods then do
        // nothing.
        if (activeInactivePreviewSystemEnabled) {
            previewImageView = new ImageView(parentActivity);
            inactivePreviewImageView = new ImageView(parentActivity);

            // Adding the inactive view first places it underneath, so the active preview covers
            // it.
            preview.addView(inactivePreviewImageView);
            preview.addView(previewImageView);

            // holding the preview shows the inactive (original) image underneath
            preview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        previewImageView.setVisibility(View.INVISIBLE);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        previewImageView.setVisibility(View.VISIBLE);
                    // Consuming ACTION_DOWN keeps the rest of the gesture coming here, so UP or
                    // CANCEL restores the active preview.
                    return true;
                }
            });

            // Shows any bitmaps passed through the setters before the view existed.
            setImageToInactivePreviewImageView();
            setImageToPreviewImageView();
        }

        AdView mAdView = view.findViewById(R.id.ad_view);
        // Purchased installs hide the banner; all others get a fresh ad request.
        if (StoreActivity.isAppPurchased(getContext())) {
            mAdView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hide it now and show after the rectOnScreen is calculated
        view.setVisibility(View.INVISIBLE);

        // Posting defers the work until after the first layout pass, when the preview has real
        // screen coordinates.
        view.post(new Runnable() {
            @Override
            public void run() {
                // set preview rect
                setPreviewRectOnScreen(UtilityClass.getRectOnScreen(preview));
                // show the view and inform the listener that this fragment is ready
                view.setVisibility(View.VISIBLE);
                // The listener is told before ready is set.
                if (readyListener != null) readyListener.onReady();
                ready = true;
            }
        });
    }

    protected void setPreviewRectOnScreen(Rect rectOnScreen) {
        previewRectOnScreen.set(rectOnScreen);
    }

    protected void setClickListener(View view) {
        view.setOnTouchListener(new PressedStateOnTouchListener());
        view.setOnClickListener(this);
    }

    /**
     * Keeps the bar transparent until a posted runnable can read its laid-out height. The bar then
     * starts one height below its slot and slides to 0 over 300 ms. For example, with a height of
     * 120 it starts at y 120.
     */
    public void onAddingStarted() {
        if (bottomBarLL != null) {
            bottomBarLL.setAlpha(0);
            bottomBarLL.post(new Runnable() {
                @Override
                public void run() {
                    bottomBarLL.setY(bottomBarLL.getHeight());
                    bottomBarLL.setAlpha(1);
                    bottomBarLL.animate().y(0).setDuration(300).start();
                }
            });
        }
    }

    public void onAddingFinished() {
    }

    public void onRemovingStarted() {
        // The reverse slide is shorter, at 200 ms, and does nothing before the view exists.
        if (bottomBarLL != null)
            bottomBarLL.animate().y(bottomBarLL.getHeight()).setDuration(200).start();
    }

    public void onRemovingFinished() {
    }

    @Override
    public void onClick(View view) {

        // Only the cancel and done ids are handled. Other views registered through
        // setClickListener, or the next button, do nothing here unless a subclass overrides
        // onClick.
        switch (view.getId()) {
            case R.id.cancel_button:
                onCancel();
                break;
            case R.id.done_button:
                onDone();
                break;
        }
    }

    protected void onDone() {
        if (doneOrCancelListener != null) {
            doneOrCancelListener.onIndividualOptionEditingDone(this);
        }
    }

    protected void onCancel() {
        if (doneOrCancelListener != null)
            doneOrCancelListener.onIndividualOptionEditingCanceled(this);
    }

    /**
     * Routing back through onCancel means subclass overrides of onCancel also apply to the back
     * key.
     */
    public void onBackPressed() {
        onCancel();
    }

    protected void setImageToPreviewImageView() {
        if (previewImageView != null && previewImage != null)
            previewImageView.setImageBitmap(previewImage);
    }

    protected void setImageToInactivePreviewImageView() {
        if (inactivePreviewImageView != null && inactivePreviewImage != null)
            inactivePreviewImageView.setImageBitmap(inactivePreviewImage);
    }

    /**
     * First redisplays the last preview, then cancels any running task before starting a new one,
     * so only the latest settings reach the screen.
     */
    protected void startEditing() {
        if (!generalEditingSystemEnabled) return;

        setImageToPreviewImageView();
        cancelEditing();
        editingTask = new EditingTask();
        editingTask.execute();
    }

    protected void cancelEditing() {
        // cancel(false) does not interrupt a running doInBackground. That call still finishes, but
        // its post-execute display is skipped.
        if (editingTask != null)
            editingTask.cancel(false);
    }

    /**
     * Runs on the worker thread. The parent activity turns the edit output into the final preview.
     * The intermediate is recycled only when it is neither the source nor that result, so
     * mainEditableImage is never recycled here.
     */
    protected void performEditingTaskExecutionAction() {
        if (mainEditableImage != null && parentActivity != null) {
            Bitmap newImage = edit(mainEditableImage);
            previewImage = parentActivity.getPostEditedImage(newImage, editOption);

            if (newImage != mainEditableImage && newImage != previewImage)
                newImage.recycle();
        }
    }

    protected void performEditingTaskPostExecutionAction() {
        setImageToPreviewImageView();
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a pending task from updating the preview after the fragment is
        // gone.
        cancelEditing();
        super.onDestroy();
    }

    /**
     * The identity default means that, without an override, the preview is just the parent's
     * post-edit of the source.
     */
    protected Bitmap edit(Bitmap img) {
        return img;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the image
     * view is only touched on the UI thread; the returned string carries no data.
     */
    private class EditingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (!isCancelled())
                performEditingTaskExecutionAction();

            return "executed";
        }

        @Override
        protected void onPostExecute(String key) {
            if (!isCancelled())
                performEditingTaskPostExecutionAction();
        }
    }
}
