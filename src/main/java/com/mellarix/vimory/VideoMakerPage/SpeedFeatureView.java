/*
 * Lets the user set a playback speed multiplier with a SeekBar and shows the value in a label that
 * follows the thumb. Progress runs from 0 to 1,000,000 and is converted to and from the
 * lowestSpeed to highestSpeed range with Helper.mapValueToNewRange. Every progress change updates
 * currentSpeed and the label, but the listener set with setListener hears the speed only when a
 * touch on the bar ends.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.R;

public class SpeedFeatureView extends BaseFeatureView {

    private View speedFeatureView;
    private TextView speedTimesValueText;
    private SeekBar speedControllerSeekBar;

    private final float seekBarMin = 0;
    /**
     * The large maximum gives fine steps when progress is converted back to a float speed.
     */
    private final float seekBarMax = 1000000;

    private float currentSpeed;
    private Listener listener;
    float lowestSpeed;
    float highestSpeed;

    public SpeedFeatureView(RelativeLayout featureViewArea, float recentSpeed, float lowestSpeed, float highestSpeed) {
        this.currentSpeed = recentSpeed;
        this.lowestSpeed = lowestSpeed;
        this.highestSpeed = highestSpeed;

        LayoutInflater inflater = LayoutInflater.from(featureViewArea.getContext());
        speedFeatureView = inflater.inflate(R.layout.speed_feature_view, featureViewArea, false);
        featureViewArea.addView(speedFeatureView);
        speedTimesValueText = speedFeatureView.findViewById(R.id.speed_times_value_text);
        speedControllerSeekBar = speedFeatureView.findViewById(R.id.speed_controller_seek_bar);
        speedControllerSeekBar.setMax((int) seekBarMax);
        speedControllerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                performProgressChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Reported only when the user lets go, not for each intermediate progress
                    // value and not for the initial setting.
                    listener.onSpeedChanged(getCurrentSpeedTimes());
                }
            }
        });

        // The initial progress is applied after layout so that the label placement can read the
        // bar's real width.
        speedControllerSeekBar.post(new Runnable() {
            @Override
            public void run() {
                int newProgress = Math.round(Helper.mapValueToNewRange(currentSpeed, lowestSpeed, highestSpeed, seekBarMin, seekBarMax));
                speedControllerSeekBar.setProgress(newProgress);
                performProgressChange(newProgress);
            }
        });
    }

    @Override
    public View getView() {
        return speedFeatureView;
    }

    private void performProgressChange(final int progress) {
        currentSpeed = Helper.mapValueToNewRange(progress, seekBarMin, seekBarMax, lowestSpeed, highestSpeed);
        // Shown with two decimals and an x suffix, formatted in the default locale.
        speedTimesValueText.setText(String.format("%.02f", currentSpeed) + "x");

        // Posted so that the label's width reflects the new text before the label is centred on
        // the thumb.
        speedTimesValueText.post(new Runnable() {
            @Override
            public void run() {
                int widthAmount = speedControllerSeekBar.getWidth() - speedControllerSeekBar.getPaddingLeft() - speedControllerSeekBar.getPaddingRight();
                // Pixels per progress step; a 1000 px track gives 0.001, so progress 500,000 lies
                // 500 px past the left padding.
                float sliderPercent = (float) widthAmount / speedControllerSeekBar.getMax();

                float currentSliderPosition = progress * sliderPercent;
                int[] speedControllerSeekBarLocation = new int[2];
                speedControllerSeekBar.getLocationOnScreen(speedControllerSeekBarLocation);
                float currentSliderScreenPosition = currentSliderPosition + speedControllerSeekBarLocation[0] + speedControllerSeekBar.getPaddingLeft();

                int[] featureViewAreaLocation = new int[2];
                speedFeatureView.getLocationOnScreen(featureViewAreaLocation);

                // Centres the label on the thumb, converting from screen coordinates by
                // subtracting speedFeatureView's screen position.
                speedTimesValueText.setX(currentSliderScreenPosition - speedTimesValueText.getWidth() / 2.0f - featureViewAreaLocation[0]);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public float getCurrentSpeedTimes() {
        return currentSpeed;
    }

    public interface Listener {
        void onSpeedChanged(float newSpeedTimes);
    }
}
