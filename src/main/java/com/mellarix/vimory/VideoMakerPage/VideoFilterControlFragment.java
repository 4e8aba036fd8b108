/*
 * Shows a panel with an intensity seek bar and cancel and done buttons over an image that is being
 * filtered. When the view is created it starts a background FilterTask to build the filtered
 * bitmap while the panel fades in and the bottom bar slides up. When the bitmap arrives it goes
 * into the caller's image view, and from then on the seek bar sets that view's alpha. Cancel, done
 * and back each notify the Listener and then call finish, which stops the task, animates the panel
 * out and removes the fragment when the fade ends.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoFilter.PhotoFilter;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;

public class VideoFilterControlFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private FragmentManager fragmentManager;
    /**
     * Intensity in the range 0 to 1. The seek bar, the task result and getFilterIntensity all
     * share it, so the caller can read the last chosen value after the Listener fires.
     */
    private float filterIntensity;
    private Bitmap imageToBeFiltered;
    private int filterId, filterSubId;
    private ImageView filteredImageView;
    /**
     * Set only after a non-null filtered bitmap is shown. Until then, seek bar moves only update
     * filterIntensity, and onPostExecute applies whatever value is current at that point.
     */
    private boolean filterDone;
    private Listener listener;
    private SeekBar seekBar;
    private FilterTask filterTask;

    public VideoFilterControlFragment(float filterIntensity, int filterId, int filterSubId, ImageView filteredImageView, Bitmap imageToBeFiltered, FragmentManager fragmentManager, Listener listener) {
        this.filterIntensity = filterIntensity;
        this.filterId = filterId;
        this.filterSubId = filterSubId;
        this.filteredImageView = filteredImageView;
        this.imageToBeFiltered = imageToBeFiltered;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_control, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seekBar = view.findViewById(R.id.filter_intensity_controller_seek_bar);
        // Turns the 0 to 1 intensity into a seek bar position, rounded to the nearest whole step,
        // so the bar opens where the caller's intensity was.
        int initialProgress = Math.round(Helper.mapValueToNewRange(filterIntensity, 0, 1, 0, seekBar.getMax()));
        seekBar.setProgress(initialProgress);
        seekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressText();
        setClickListener(view.findViewById(R.id.cancel_button));
        setClickListener(view.findViewById(R.id.done_button));

        filterTask = new FilterTask();
        filterTask.execute();

        View filterIntensityControllerView = view.findViewById(R.id.filter_intensity_controller_view);
        filterIntensityControllerView.setAlpha(0);
        filterIntensityControllerView.animate().alpha(1).setDuration(getShowAnimationDuration()).start();

        // The bar starts invisible and is moved in a posted runnable, because its height is still
        // 0 until layout has run.
        final View bottomBar = getView().findViewById(R.id.bottom_bar);
        bottomBar.setAlpha(0);

        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                bottomBar.setAlpha(1);
                // Places the bar one bar-height below its top and animates it up to y 0, so it
                // slides into view.
                bottomBar.setY(bottomBar.getHeight());
                bottomBar.animate().y(0).setDuration(getShowAnimationDuration()).start();
            }
        });

        // The view needs focus, or the key listener below never receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is consumed. The matching down event returns false, so the back
                // action runs once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onVideoFilterFragmentFinish(VideoFilterControlFragment.this, false);
                    }
                    finish();
                    return true;
                }

                return false;
            }
        });
    }

    private void setClickListener(View cancelButton) {
        cancelButton.setOnTouchListener(new PressedStateOnTouchListener());
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 35 with a max of 100 gives an intensity of 0.35, which becomes the
        // image view's alpha.
        filterIntensity = ((float) progress / seekBar.getMax());
        setSeekBarProgressText();
        if (filterDone) {
            filteredImageView.setAlpha(filterIntensity);
        }
    }

    private void setSeekBarProgressText() {
        final TextView filterIntensityText = getView().findViewById(R.id.filter_intensity_text);
        // The label shows the position as a whole percentage from 0 to 100, cut to an int.
        filterIntensityText.setText(((int)Helper.mapValueToNewRange(seekBar.getProgress(), 0, seekBar.getMax(), 0, 100)) + "");

        filterIntensityText.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that widths are measured. The x position along the usable track is
                // progress/max times the width minus both paddings. With width 600, padding 20 on
                // each side and progress 50 of 100, that gives 280.
                float pos= (float) (seekBar.getProgress()) / (float)seekBar.getMax()*(seekBar.getWidth()-seekBar.getPaddingLeft() - seekBar.getPaddingRight());
                int[] loc = new int[2];
                seekBar.getLocationOnScreen(loc);
                // Adds the bar's left edge on screen and its left padding, then centres the label
                // on that point. In the example, with the left edge at 0 and a label 40 wide, the
                // label's x is 300 − 20 = 280.
                pos+=loc[0]+seekBar.getPaddingLeft();
                filterIntensityText.setX(pos-filterIntensityText.getWidth()/2f);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            if (listener != null) {
                // Only the done button reports okClicked true. Cancel and the back key both report
                // false.
                listener.onVideoFilterFragmentFinish(this, false);
            }
            finish();
        } else if (v.getId() == R.id.done_button) {
            if (listener != null) {
                listener.onVideoFilterFragmentFinish(this, true);
            }
            finish();
        }
    }

    private void finish() {
        if (filterTask != null) {
            // cancel(false) does not interrupt doInBackground. The filtering may still finish, but
            // onPostExecute then returns at once and the image view is left as it was.
            filterTask.cancel(false);
            filterTask = null;
        }

        View bottomBar = getView().findViewById(R.id.bottom_bar);
        bottomBar.animate().y(bottomBar.getHeight()).setDuration(getHideAnimationDuration()).start();
        // The fragment is removed only when the 200 ms fade ends, so the views stay in place while
        // the hide animations run.
        getView().findViewById(R.id.filter_intensity_controller_view).animate().alpha(0).setDuration(getHideAnimationDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                fragmentManager.beginTransaction().remove(VideoFilterControlFragment.this).commit();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the task here as well, for a fragment that is destroyed without passing through
        // finish.
        if (filterTask != null) {
            filterTask.cancel(false);
            filterTask = null;
        }
    }

    public long getHideAnimationDuration () {
        return 200;
    }

    public long getShowAnimationDuration() {
        return 250;
    }

    public static interface Listener {
        void onVideoFilterFragmentFinish(VideoFilterControlFragment fragment, boolean okClicked);
    }

    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            // Builds a PhotoFilter for this one run and destroys it right after use, so no filter
            // object outlives the task.
            PhotoFilter filter = new PhotoFilter(getContext());

            Bitmap filteredImage = filter.getFilteredBitmap(filterId, filterSubId, imageToBeFiltered);
            filter.destroy();

            return filteredImage;
        }

        @Override
        protected void onPostExecute(Bitmap o) {
            if (isCancelled()) {
                return;
            }

            // A null result leaves filterDone false, so the seek bar never changes the image
            // view's alpha.
            if (o != null) {
                filteredImageView.setImageBitmap(o);
                filteredImageView.setAlpha(filterIntensity);
                filterDone = true;
            }
        }
    }
}
