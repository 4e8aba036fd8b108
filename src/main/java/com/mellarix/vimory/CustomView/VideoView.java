/*
 * Extends the platform VideoView so that, from start() until pause(), stopPlayback() or detachment
 * from the window, a runnable checks every 50 ms and passes getCurrentPosition() to the listener
 * while the video is playing. The paused flag records whether pause() or start() was called last.
 */
package com.mellarix.vimory.CustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.VideoView that reports the playing position to a ProgressListener and remembers
 * whether it was paused.
 */
public class VideoView extends android.widget.VideoView {
    /**
     * About 20 progress reports per second while playing.
     */
    private static final long PROGRESS_INTERVAL_MS = 50;

    private ProgressListener progressListener;
    /**
     * Set by pause() and cleared by start(); stopPlayback() leaves it as it is.
     */
    private boolean paused;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Started before the player is prepared, so it reports only while really playing.
            if (progressListener != null && isPlaying()) {
                progressListener.onProgress(getCurrentPosition());
            }
            // Reposts even when it reported nothing, so the loop keeps running until one of the
            // removeCallbacks calls stops it.
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * True after pause() until the next start().
     */
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        super.start();
        paused = false;
        // Removing first keeps repeated start() calls from running two loops at once.
        removeCallbacks(progressRunnable);
        // Posted rather than run directly, so the first check happens on a later pass of the main
        // looper.
        post(progressRunnable);
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        removeCallbacks(progressRunnable);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        removeCallbacks(progressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it does not keep reposting after the view leaves the window.
        removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }

    public interface ProgressListener {
        void onProgress(int currentDuration);
    }
}
