package com.mellarix.vimory.Utils;

import android.view.Choreographer;
import android.view.animation.Interpolator;

/**
 * One-shot animator driven by Choreographer frames. Elapsed time comes from
 * System.currentTimeMillis, not frameTimeNanos, and pauses are excluded from it.
 */
public class MyValueAnimator implements Choreographer.FrameCallback {
    private long startDelay = 0;
    private long duration = 300;
    private Interpolator interpolator;

    private UpdateListener updateListener;
    private AnimationListener animationListener;

    private boolean started;
    private boolean running;
    private long timeAtRun;
    private long spentTime = 0;
    private long spentTimeAtRun = 0;


    public MyValueAnimator() {
    }

    public MyValueAnimator(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setAnimationListener(AnimationListener  animationListener) {
        this.animationListener = animationListener;
    }


    public void play() {
        // Ignored while started, including while paused, so use resume after pause. After stop the
        // animator can play again from 0.
        if(!started && !running) {
            started = true;
            running = true;
            spentTime = 0;
            markRunTime();
            postFrameCallback();

            if(animationListener != null)
                animationListener.onStart(this);
        }
    }


    public void pause() {
        // spentTime is kept so resume continues from the same point.
        if(started) {
            running = false;
            removeFrameCallback();
        }
    }

    public void resume() {
        if(started) {
            running = true;
            markRunTime();
            postFrameCallback();
        }
    }

    /**
     * onEnd runs before the flags reset, so isStarted() is still true inside the callback. The
     * frame callback is removed even when the animator was never started.
     */
    public void stop() {
        removeFrameCallback();
        if(started){
            if(animationListener != null)
                animationListener.onEnd(this);

            started = false;
            running = false;
            spentTime = 0;
        }
    }

    private void markRunTime() {
        // Rebases timing at each play or resume. Example: paused at spentTime 120 and resumed, a
        // frame 50 ms later sets spentTime to 170.
        timeAtRun = System.currentTimeMillis();
        spentTimeAtRun = spentTime;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // postFrameCallback removes before posting, so at most one callback stays pending. stop()
        // later in this frame removes the one just posted.
        postFrameCallback();
        if(started && running) {
            long spent = System.currentTimeMillis() - timeAtRun;
            // Guards against the wall clock moving backwards.
            spent = Math.max(spent, 0);
            spentTime = spentTimeAtRun + spent;
            // No update is reported until the start delay has strictly passed.
            if (spentTime > startDelay) {
                // The end test uses the play time, so the animation ends once the duration has
                // passed, whatever the interpolator returns.
                float value = getAnimatedValue();
                long playTime = getCurrentPlayTime();

                if (updateListener != null)
                    updateListener.onUpdate(this, value, playTime);

                // stop if duration ended
                if (playTime >= getDuration()) {
                    stop();
                } else {
                    postFrameCallback();
                }
            }
        }
    }


    /**
     * Returns whether this animator has already started. This is set to true when
     * {@link #play()} is called and set to false when {@link #stop()} is called.
     *
     * @return Whether this animator has already started. This is set to true when
     * {@link #play()} is called and set to false when {@link #stop()} is called.
     */
    public boolean isStarted() {
        return started;
    }


    /**
     * Returns true if the animation is currently playing, false otherwise.
     * after {@link #play()} is called it returns false until {@link #startDelay} has passed.
     * it returns false when {@link #stop()} is called, even automatically after {@link #duration} + {@link #startDelay} passed
     * if {@link #pause()} is called it returns false until to call {@link #resume()}
     */
    public boolean isRunning() {
        return running && spentTime > startDelay;
    }

    /**
     * The amount of time, in milliseconds, to delay starting the animation after
     * {@link #play()} is called.
     *
     * @return the number of milliseconds to delay running the animation
     */
    public long getStartDelay() {
        return startDelay;
    }

    /**
     * Gets the length of the animation. The default duration is 300 milliseconds.
     *
     * @return The length of the animation, in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Gets the interpolator assigned to this animation, note that it can be null.
     * if so we assume it is a linear interpolator
     * @return the interpolator assigned to this animation
     */
    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * it is sum of {@link #duration} and {@link #startDelay}
     * @return totalDuration of this animation.
     */
    public long getTotalDuration() {
        return getStartDelay() + getDuration();
    }


    /**
     * @return  animated value between 0.0f and 1.0f
     *          return true value specified value of {@link #interpolator}
     *          if null it is linear
     */

    public float getAnimatedValue() {
        // Example: duration 300 and play time 150 give 0.5 before interpolation.
        float value = getDuration() == 0 ? 1f : (float) ((double) getCurrentPlayTime() / getDuration());

        // clamp to get no more than 1.0f and no less than 0.0f
        value = Math.max(value, 0f);
        value = Math.min(value, 1f);

        if (interpolator != null) {
            value = interpolator.getInterpolation(value);

            // clamp to get no more than 1.0f and no less than 0.0f
            value = Math.max(value, 0f);
            value = Math.min(value, 1f);
        }
        return value;
    }

    /**
     * @return the time spent running since {@link #play()} was called, without paused time,
     * even if start delay hasn't passed yet
     */
    public long getSpentTime() {
        return spentTime;
    }

    /**
     * @return the duration between startDelay has passed and now.
     * totalDuration = getCurrentPlayTime() + getStartDelay();
     */
    public long getCurrentPlayTime() {
        // Equal to spentTime - startDelay clamped to 0..duration. Example: delay 100, duration 300
        // and spentTime 250 give diff 150, so the value is 150.
        long totalDuration = getTotalDuration();
        long spentTime = getSpentTime();

        long diff = totalDuration - spentTime;
        long value = getDuration() - diff;

        value = Math.max(value, 0);
        value = Math.min(value, getDuration());

        return value;
    }

    private void postFrameCallback() {
        Choreographer.getInstance().removeFrameCallback(this);
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void removeFrameCallback() {
        Choreographer.getInstance().removeFrameCallback(this);
    }



    public interface UpdateListener {
        void onUpdate(MyValueAnimator valueAnimator, float value, long playTime);
    }

    public interface AnimationListener {
        void onStart(MyValueAnimator valueAnimator);
        void onEnd(MyValueAnimator valueAnimator);
    }
}
