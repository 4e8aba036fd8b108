/*
 * Draws a ParticleDrawable onto this TextureView from a background thread, at up to about 60
 * frames per second. Progress is based on elapsed wall-clock time, and the animation wraps to the
 * start when it passes the composition length. Drawing runs only while threadRun is set and the
 * surface exists. play() or resume() start the thread at once if the texture is ready; otherwise
 * onSurfaceTextureAvailable starts it later. The UI thread resets passedDuration only after
 * stopThread has joined the draw thread, so the two threads never write it at the same time.
 */
package com.mellarix.vimory.VideoAnimation.Particle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class ParticleView extends TextureView implements TextureView.SurfaceTextureListener {
    private final String TAG = getClass().getName();


    private ParticleDrawable lottieDrawable;
    private long passedDuration;
    /**
     * Composition length in milliseconds.
     */
    private long duration;
    private DrawThread drawThread;
    public boolean threadRun = true;
    /**
     * round(1000 / 60) = 17 ms, the shortest time one frame may take.
     */
    private int maxFrameTime;

    {
        setOpaque(false);
        setSurfaceTextureListener(this);
    }


    public ParticleView(Context context, ParticleDrawable lottieDrawable) {
        super(context);
        this.lottieDrawable = lottieDrawable;
        lottieDrawable.setCallback(this);
        this.duration = (long) lottieDrawable.getComposition().getDuration();
        maxFrameTime = Math.round(1000 / 60f);




        init();
    }

    private void init() {

        threadRun = false;

        this.passedDuration = 0;



    }


    /**
     * Restarts from progress 0: it stops any running thread, then clears passedDuration.
     */
    public void play() {

        stopThread();
        init();

        threadRun = true;
        if (isAvailable()) {
            startThread();
        }


    }

    /**
     * Keeps passedDuration, so resume() continues from the same point.
     */
    public void pause() {
        threadRun = false;
        stopThread();
    }

    public void resume() {
        threadRun = true;
        if (isAvailable()) {
            startThread();
        }
    }

    public void stop() {
        threadRun = false;
        stopThread();
        init();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (!threadRun) return;

        startThread();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Stopping here means the draw thread never locks a canvas on a released surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopThread();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void startThread() {
        stopThread();
        drawThread = new DrawThread();
        drawThread.start();
    }

    /**
     * join waits until run() has exited, so a new thread or a reset cannot overlap the old loop.
     */
    private void stopThread() {
        if (drawThread != null) {
            drawThread.cancel();
            try {
                drawThread.join();
            } catch (InterruptedException ignore) {
            }
            drawThread = null;
        }
    }

    /**
     * cancelled is volatile so that cancel() from the UI thread is seen by this loop. It is
     * checked again before drawing so that no frame is drawn after cancellation.
     */
    private class DrawThread extends Thread {

        private volatile boolean cancelled;

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            long lastFrameTime = System.currentTimeMillis();
            while (!cancelled) {
                Canvas canvas = null;
                if ((canvas = lockCanvas()) != null) {



                    if (!cancelled) {

                        // For example, 1500 ms passed of a 3000 ms composition gives 0.5.
                        float progress = (float) (passedDuration / (double)(duration));


                        lottieDrawable.setProgress(progress);


                        // Fits the drawable's bounds inside the canvas while keeping its aspect
                        // ratio. A 540x540 drawable on a 1080x1920 canvas gives min(2.0, 3.56) =
                        // 2.0.
                        float scale = Math.min(canvas.getWidth() / (float) lottieDrawable.getBounds().width(), canvas.getHeight() / (float) lottieDrawable.getBounds().height());

                        canvas.scale(scale, scale);

                        if (!cancelled) {
                            // Clears the previous frame to full transparency before drawing the
                            // next one.
                            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                            lottieDrawable.draw(canvas);


                        }
                    }
                }
                try {
                    unlockCanvasAndPost(canvas);

                } catch (IllegalArgumentException e) {
                    // Eat the illegal argument exception
                }
                // Pads short frames to the minimum time. A frame that took 5 ms sleeps 12 ms more.
                long currentFrameTime = System.currentTimeMillis() - lastFrameTime;
                if (currentFrameTime < maxFrameTime) {
                    try {
                        if (!cancelled) {
                            Thread.sleep(maxFrameTime - currentFrameTime);
                        }
                    } catch (InterruptedException e) {
                        // Do nothing
                    }
                }


                // The measured time includes the sleep. Past the composition length, progress
                // restarts at 0 rather than carrying over the excess.
                passedDuration += System.currentTimeMillis() - lastFrameTime;
                if (passedDuration > duration) {
                    passedDuration = 0;
                }

                lastFrameTime = System.currentTimeMillis();
            }
        }
    }
}
