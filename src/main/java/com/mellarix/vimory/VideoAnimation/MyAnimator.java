/*
 * Feeds a listener progress values from 0 to 1 followed by an end call, in one of two modes fixed
 * at construction. In video mode a background thread steps through a set number of frames. It runs
 * each step on the Handler's thread and waits for it before the next, and the steps can be paused
 * or held. Otherwise MyValueAnimator runs for the duration given in seconds. start reads the frame
 * count or duration set beforehand and first stops any earlier run of the same mode, while stop
 * ends both.
 */
package com.mellarix.vimory.VideoAnimation;

import android.os.Handler;

import com.mellarix.vimory.Utils.MyValueAnimator;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class MyAnimator {
    private float duration;
    private int frame;
    private FrameAnimator frameAnimator;
    private Listener listener;
    private boolean forVideo;
    // this value is false by default
    private boolean updatePaused = false;

    /**
     * Only the frame thread checks these flags: while either is true its posted steps do nothing,
     * so the count does not advance and the thread keeps posting until both are cleared.
     */
    private boolean updateHeld = false;
    private MyValueAnimator myValueAnimator;

    public MyAnimator(boolean forVideo) {
        this.forVideo = forVideo;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public void start() {
        if(forVideo) {
            startFrameAnimator();
        }
        else  {
            startValueAnimator();
        }
    }

    public void stop() {
        stopValueAnimator();
        stopFrameAnimator();
    }

    private void startValueAnimator() {
        stopValueAnimator();

        myValueAnimator = new MyValueAnimator();
        // Duration is kept in seconds and turned into whole milliseconds, so 2.5 becomes 2500.
        myValueAnimator.setDuration(Math.round(duration * 1000));

        myValueAnimator.setUpdateListener((animator, value, playTime) -> {
            if (listener != null) {
                listener.onAnimationUpdate(value);
            }
        });

        myValueAnimator.setAnimationListener(new MyValueAnimator.AnimationListener() {
            @Override
            public void onEnd(MyValueAnimator animator) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onStart(MyValueAnimator animator) {

            }
        });

        myValueAnimator.play();
    }

    private void startFrameAnimator() {
        stopFrameAnimator();

        frameAnimator = new FrameAnimator(this.frame);
        frameAnimator.begin();
    }

    private void stopValueAnimator() {
        if(myValueAnimator != null) {
            // The listeners are detached before stopping, so the stopped animator no longer holds
            // this listener.
            myValueAnimator.setUpdateListener(null);
            myValueAnimator.setAnimationListener(null);
            myValueAnimator.stop();
            myValueAnimator = null;
        }
    }

    private void stopFrameAnimator() {
        if(frameAnimator != null) {
            // cancel only sets a flag: the thread leaves at its next loop check, and a step that
            // is already posted skips its work.
            frameAnimator.cancel();
            frameAnimator = null;
        }
    }

    public void setUpdatePaused(boolean updatePaused) {
        this.updatePaused = updatePaused;
    }

    public void setUpdateHeld(boolean updateHeld) {
        this.updateHeld = updateHeld;
    }

    private class FrameAnimator extends Thread {
        private boolean cancelled = false;
        private final int frame;
        private int frameCounter;
        private Handler handler;

        FrameAnimator(int frame) {
            this.frame = frame;
            // The no-argument Handler binds to the looper of the creating thread, which is where
            // listener callbacks run; creating it on a thread without a looper fails.
            this.handler = new Handler();
        }

        public void begin() {
            frameCounter = 0;
            start();
        }

        public void cancel() {
            cancelled = true;
        }



        @Override
        public void run() {
            // With frame 3 the steps report 1/3, 2/3 and 1, then the end, which leaves
            // frameCounter at 4 and stops the loop; with frame 0 the first step reports only the
            // end.
            while (!cancelled && frameCounter <= frame) {

                Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        if(!cancelled && frameCounter <= frame ) {
                            if (listener != null && !updatePaused && !updateHeld) {

                                // advance one frame, or report the end once the last frame is reached
                                float progress;
                                if (frameCounter < frame) {
                                    frameCounter++;
                                    progress = (float) frameCounter / frame;
                                    listener.onAnimationUpdate(progress);
                                } else if(frameCounter == frame) {
                                    frameCounter++;
                                    listener.onAnimationEnd();
                                }
                            }
                        }
                    }
                };

                FutureTask<Void> futureTask = new FutureTask<Void>(r, null);
                // Waiting on the FutureTask keeps at most one step queued at a time; its
                // exceptions are ignored and the loop goes on.
                handler.post(futureTask);

                try {
                    futureTask.get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                }

                try {
                    // The pace therefore comes from how quickly the Handler's thread runs each
                    // step plus this pause, not from a clock.
                    Thread.sleep(3);
                } catch (Exception e){}

            }

        }

    }

    public class ValueAnimator extends Thread {
        private final long duration;
        private  boolean cancelled, ended;
        private long startTime;
        private long previousFrameEndTime;

        private final long timesPerFrame = Math.round(1000.0 / 60.0);
        private Handler mainThreadHandler;

        ValueAnimator(long duration) {
            this.duration = duration;

            mainThreadHandler = new Handler();
        }

        public synchronized void begin() {
            startTime = System.currentTimeMillis();
            previousFrameEndTime = startTime;
            start();
        }

        public synchronized void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {

            while (!cancelled && !ended) {
                // Progress is the elapsed wall time over the duration, clamped to 0..1; once it
                // reaches 1 the loop ends, and the same posted step sends the last update and then
                // the end.
                final float animatedValue = (float) Math.min( // just in case it is more than 1
                        Math.max(0,(System.currentTimeMillis() - startTime) / (double) duration) // just in case it is less than zero
                        , 1.0);

                if(animatedValue >= 1) {
                    ended = true;
                }


                Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        if(!cancelled && listener != null) {
                            listener.onAnimationUpdate(animatedValue);

                            if(ended) {
                                listener.onAnimationEnd();
                            }
                        }


                    }
                };

                FutureTask<Void> futureTask = new FutureTask<Void>(r, null);
                mainThreadHandler.post(futureTask);

                try {
                    futureTask.get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                }

                // This measures the time since the previous pass ended. If a pass took 5 ms the
                // thread sleeps 12 ms, keeping about 17 ms per update; if it took longer, it
                // sleeps only 1 ms.
                long timeLeftInMilliSeconds =  System.currentTimeMillis() - previousFrameEndTime;
                long sleepTime = 1;
                if(timeLeftInMilliSeconds < timesPerFrame) {
                    sleepTime = timesPerFrame - timeLeftInMilliSeconds;
                }

                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                }

                previousFrameEndTime = System.currentTimeMillis();
            }
        }
    }




    public interface Listener{
        void onAnimationUpdate(float progress);
        void onAnimationEnd();
    }
}
