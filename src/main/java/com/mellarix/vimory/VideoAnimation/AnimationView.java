/*
 * Plays a set of bitmaps as an animated slideshow, stacking a transition layer, a particle layer,
 * a frame overlay and an optional watermark, with music alongside. Callers set the bitmaps, model,
 * frame rate and video mode, then call configure to build the per-slot time and frame lists, then
 * play. play waits for a global layout before the inner Animation and all parts start. Each slot
 * runs a wait phase (x) and then a transition phase (y), each driven by a new MyAnimator. In video
 * mode playback ends after the last slot and reports completion; otherwise it loops back to the
 * first slot.
 */
package com.mellarix.vimory.VideoAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.R;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationChooser;
import com.mellarix.vimory.VideoAnimation.Frame.Frame;
import com.mellarix.vimory.VideoAnimation.Music.Music;
import com.mellarix.vimory.VideoAnimation.Particle.Particle;

import java.util.ArrayList;
import java.util.List;

public class AnimationView extends FrameLayout {
    /**
     * Playback states; pause and resume do nothing in STATE_STOP, and play only acts from it.
     */
    public static final int STATE_STOP = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_RESUME = 3;

    public static final int WATER_MARK_BG_COLOR = Color.parseColor("#B313181e");

    private String TAG = this.getClass().getName();
    private Particle particle;
    private Frame frame, preLoadedFrame;
    private Music music;
    private AnimationLayerFrameLayout animationLayerView;
    private FrameLayout particleLayerView, frameLayerView;

    private ImageView watermarkView;
    private Size waterMarkSize = new Size(0, 0);
    private boolean watermarkEnabled = false;
    private LayoutListener layoutListener;

    private VideoListener videoListener;
    private float frameRate = 30;
    private int currentState = STATE_STOP;

    /**
     * Kept here so that run copies them into every new animator and they survive each animator
     * being replaced.
     */
    private boolean videoUpdatePaused = false, videoUpdateHeld = false;

    public AnimationView(Context context) {
        super(context);
        setup();
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * The order of addView sets the drawing order: transitions at the bottom, particles above
     * them, the frame on top. The watermark is added later and so sits above all of them.
     */
    private void setup() {
        addView(animationLayerView = new AnimationLayerFrameLayout(getContext()));
        addView(particleLayerView = new FrameLayout(getContext()));
        addView(frameLayerView = new FrameLayout(getContext()));
        particle = new Particle(particleLayerView);
        frame = new Frame(getContext());
        music = new Music(getContext());

        animationModel = new AnimationModel();
    }

    /**
     * Passes the flag to the transition layer, particles and music; the frame does not receive it.
     */
    public void setForVideo(boolean forVideo) {
        this.forVideo = forVideo;

        animationLayerView.setForVideo(forVideo);
        particle.setForVideo(forVideo);
        music.setForVideo(forVideo);
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }


    private AnimationModel animationModel;
    private Bitmap[] animatingBitmaps;
    private int numberOfImages, numberOfAnimations, totalFrames;
    private float totalAnimationDuration;

    /**
     * numberOfImages comes from the array length and is read by configure and isAnimatable, so
     * this must be called before configure.
     */
    public void setAnimatingBitmaps(Bitmap[] animatingBitmaps) {
        this.animatingBitmaps = animatingBitmaps;
        numberOfImages = animatingBitmaps.length;
    }

    /**
     * Per slot, x is the wait-phase length and y the transition-phase length; framesPerAnimation
     * holds the same split in frame counts.
     */
    private List<PointF> timesPerAnimation;
    private List<Point> framesPerAnimation;

    public void setAnimationModel(AnimationModel animationModel) {
        this.animationModel = animationModel;
    }

    private AnimationListener animationListener;
    private Animation animation;
    private boolean forVideo;

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Multi-image durations come from the helper. A single image gets 4 equal slots when
     * animatable, otherwise 1 slot with total 1. Each phase gets total/(slots*2): a total of 8
     * with 4 slots gives 1 per phase, and a non-animatable image gives 0.5 and 0.5. The else
     * branch uses locals that shadow the fields; the fields are set after it from the final list.
     */
    public void configure() {
        if (timesPerAnimation == null)
            timesPerAnimation = new ArrayList<>();
        if (framesPerAnimation == null)
            framesPerAnimation = new ArrayList<>();
        timesPerAnimation.clear();
        framesPerAnimation.clear();

        if (numberOfImages > 1) {
            timesPerAnimation = AnimationViewHelper.getAnimationTimeList(animationModel, numberOfImages, animationModel.speed);
        } else {
            float totalAnimationDuration = AnimationViewHelper.getTotalAnimationDuration(animationModel, numberOfImages, 1);
            if (!isAnimatable())
                totalAnimationDuration = 1;
            int numberOfAnimations = isAnimatable() ? 4 : 1;
            totalAnimationDuration = totalAnimationDuration / (numberOfAnimations * 2);
            for (int i = 0; i < numberOfAnimations; i++)
                timesPerAnimation.add(new PointF(totalAnimationDuration, totalAnimationDuration));
        }
        totalAnimationDuration = AnimationViewHelper.getTotalAnimationDuration(timesPerAnimation);

        framesPerAnimation = AnimationViewHelper.getAnimationFrameList(timesPerAnimation, frameRate);
        totalFrames = AnimationViewHelper.getTotalAnimationFrames(framesPerAnimation);
        numberOfAnimations = timesPerAnimation.size();

        particle.setParticle(animationModel.particleId, animationModel.particleSubId, totalFrames, frameRate);
        // A preloaded frame is used as it is in onGlobalLayout, so only the built-in frame is
        // configured here.
        if (preLoadedFrame == null) {
            frame.setExtraTexts(animationModel.extraFrameTexts);
            frame.set(animationModel.frameId, animationModel.frameSubId);
        }
        music.setDeviceMusicUri(animationModel.deviceMusicUri);
        music.set(animationModel.musicId, animationModel.musicSubId, totalAnimationDuration);
    }

    /**
     * Ignored unless stopped. Any pending start is cancelled, and a fresh one-shot layout listener
     * plus requestLayout make playback begin once the view has been laid out.
     */
    public void play() {
        if (currentState == STATE_STOP) {
            currentState = STATE_PLAY;
            if (layoutListener != null) {
                layoutListener.cancel();
                layoutListener.removeMe();
            }
            layoutListener = new LayoutListener();
            layoutListener.addMe();
            requestLayout();
        }
    }

    /**
     * Tears down playback, clears the transition and frame layers, removes the watermark and
     * cancels any start still waiting on layout. The configured lists are kept.
     */
    public void stop() {
        currentState = STATE_STOP;
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        animationLayerView.removeAllViews();
        particle.stop();
        frameLayerView.removeAllViews();
        music.stop();
        if (watermarkView != null) {
            removeView(watermarkView);
            watermarkView = null;
        }

        if (layoutListener != null) {
            layoutListener.cancel();
            layoutListener.removeMe();
        }
    }

    /**
     * Animation.stop also rewinds to the wait start of the current slot, but only when the slot
     * index is below the image count.
     */
    public void pause() {
        if (currentState == STATE_STOP)
            return;
        currentState = STATE_PAUSE;
        if (animation != null)
            animation.stop();
        particle.pause();
        music.pause();
    }

    /**
     * Animation.play restarts the run from the current slot's phase.
     */
    public void resume() {
        if (currentState == STATE_STOP)
            return;
        currentState = STATE_RESUME;
        if (animation != null)
            animation.play();
        particle.resume();
        music.resume();
    }

    /**
     * pos is a slot index; Animation.seekTo ignores values outside 0 to numberOfImages-1.
     */
    public void seekTo(int pos) {
        if (animation != null)
            animation.seekTo(pos);
    }

    public int getCurrentlyShownImageIndex() {
        return animation != null ? animation.getCurrentlyShownImageIndex() : 0;
    }

    public boolean isAnimatable() {
        return numberOfImages > 1 || animationModel.isAnimatableForSinglePhoto();
    }

    public float getDuration() {
        return totalAnimationDuration;
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public void setPreLoadedFrame(Frame preLoadedFrame) {
        this.preLoadedFrame = preLoadedFrame;
    }

    public void setFrameListener(Frame.FrameListener frameListener) {
        frame.setListener(frameListener);
    }

    public void setFrameTextEditable(boolean textEditable) {
        frame.setTextEditable(textEditable);
    }

    public void setFrameShowTextBorder(boolean showTextBorder) {
        frame.setShowTextBorder(showTextBorder);
    }

    public void setPlayFullMusic(boolean playFullMusic) {
        music.setPlayFullMusic(playFullMusic);
    }

    public void setMuted(boolean muted) {
        music.setMuted(muted);
    }

    public boolean isMusicEnabled() {
        return music.isEnabled();
    }

    public float getMusicDuration() {
        return music.getMusicDuration();
    }

    public float getMusicEndPosition() {
        return music.getMusicEndPosition();
    }

    public float getMusicFadeDuration() {
        return music.getFadeOutDuration();
    }

    public Uri getMusicUri() {
        return music.getMusicUri();
    }

    public boolean isMuted() {
        return music.isMuted();
    }

    /**
     * Scales with the view: 1080x1920 gives (int)224.64 = 224 by (int)133.12 = 133.
     */
    private void setWaterMarkSize() {
        int waterMarkSizeWidth = (int) (getWidth() * 0.208f);
        int waterMarkSizeHeight = (int) (getHeight() * 0.06933333f);
        waterMarkSize = new Size(waterMarkSizeWidth, waterMarkSizeHeight);
    }

    public Size getWaterMarkSize() {
        return waterMarkSize;
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }

    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
    }

    /**
     * Also applied to the running animator, if any, so the change takes effect immediately.
     */
    public void setVideoUpdatePaused(boolean videoUpdatePaused) {
        this.videoUpdatePaused = videoUpdatePaused;
        if (animation != null && animation.animator != null)
            animation.animator.setUpdatePaused(videoUpdatePaused);
    }

    public void setVideoUpdateHeld(boolean videoUpdateHeld) {
        this.videoUpdateHeld = videoUpdateHeld;
        if (animation != null && animation.animator != null)
            animation.animator.setUpdateHeld(videoUpdateHeld);
    }

    public boolean isVideoUpdatePaused() {
        return videoUpdatePaused;
    }

    public void setUseAnimationLayerBitmapDrawing(boolean useBitmapDrawing) {
        animationLayerView.setUseBitmapDrawing(useBitmapDrawing);
    }


    /**
     * Progress is elapsed time divided by the total animation duration.
     */
    public interface AnimationListener {
        void onAnimationProgress(AnimationView animationView, float progress);

        void onAnimationStarted(AnimationView animationView);

        void onNewTransitionStart(AnimationView animationView, int newPosition);
    }

    public interface VideoListener {
        void onProgress();

        void onCompleted();
    }


    /**
     * One playback run over all slots. It is created fresh in onGlobalLayout after each play.
     */
    private class Animation {
        private AnimationChooser animationChooser;
        private Motion motion;
        private int animationCount = 0;
        private MyAnimator animator;
        /**
         * True during the wait phase of slot animationCount, false during its transition.
         */
        private boolean animationInWaitCondition = true;
        private boolean running = false;

        /**
         * A single image replaces the model's list with one fixed entry.
         */
        Animation() {
            List<TwoValues> animationList = animationModel.getAnimationList();
            if (numberOfImages == 1) {
                animationList = new ArrayList<>();
                animationList.add(new TwoValues(-5e6f, 0f));
            }
            animationChooser = new AnimationChooser(animationLayerView, numberOfAnimations, animationList);
            motion = new Motion(animationLayerView, animationModel.motion);
        }

        /**
         * Loads the current image and the next one (wrapping to 0) into the chooser. Motion is
         * given the slot's full x+y duration.
         */
        private void setReset(int animationCount) {
            int index1 = getImagePosition(animationCount);
            int index2 = getNextImagePosition(index1);
            animationChooser.setReset(animatingBitmaps[index1], animatingBitmaps[index2], index1);
            PointF pointF = timesPerAnimation.get(animationCount);
            motion.setReset(pointF.x + pointF.y, numberOfAnimations, animationCount);
            animationLayerView.setPerformingMotionEnabled(true);
        }

        /**
         * Replaces any previous animator. A wait phase resets images and motion first; a
         * transition phase reports the index of the incoming image.
         */
        private void run() {
            stopValueAnimator();

            float duration;
            int frame;
            if (animationInWaitCondition) {
                duration = timesPerAnimation.get(animationCount).x;
                frame = framesPerAnimation.get(animationCount).x;
                setReset(animationCount);
            } else {
                duration = timesPerAnimation.get(animationCount).y;
                frame = framesPerAnimation.get(animationCount).y;
                if (animationListener != null) {
                    animationListener.onNewTransitionStart(AnimationView.this, getNextImagePosition(getImagePosition(animationCount)));
                }
            }

            animator = new MyAnimator(forVideo);
            animator.setDuration(duration);
            animator.setFrame(frame);
            animator.setUpdatePaused(videoUpdatePaused);
            animator.setUpdateHeld(videoUpdateHeld);
            animator.setListener(new MyAnimator.Listener() {
                @Override
                public void onAnimationUpdate(float value) {
                    update(value);
                }

                @Override
                public void onAnimationEnd() {
                    // Phases go slot 0 wait, slot 0 transition, slot 1 wait, so the count only
                    // grows when a new wait phase begins.
                    animationInWaitCondition = !animationInWaitCondition;
                    if (animationInWaitCondition)
                        animationCount++;

                    // Video ends after the last slot and calls onCompleted; preview wraps to slot
                    // 0 and keeps looping.
                    if (forVideo) {
                        if (animationCount < numberOfAnimations) {
                            run();
                        } else {
                            if (videoListener != null)
                                videoListener.onCompleted();
                        }
                    } else {
                        if (animationCount >= numberOfAnimations) {
                            animationCount = 0;
                        }
                        run();
                    }
                }
            });
            animator.start();
        }

        /**
         * value runs 0 to 1 within a phase. Motion gets 0 to 0.5 in the wait phase and 0.5 to 1 in
         * the transition, so one motion spans the whole slot: value 0.4 in a transition gives 0.7.
         */
        private void update(float value) {
            float halfValue = value / 2;
            float animationValue;

            animationLayerView.setPerformingMotionEnabled(true);

            if (animationInWaitCondition) {
                animationValue = halfValue;
            } else {
                animationValue = halfValue + 0.5f;
                // A transition that moves the layer itself switches off the layer's own motion
                // transform for that draw.
                if (animationChooser.getCurrentAnimation() != null) {
                    if (animationChooser.getCurrentAnimation().isMotionHandled())
                        animationLayerView.setPerformingMotionEnabled(false);
                }

            }
            motion.perform(animationValue);

            if (!animationInWaitCondition)
                animationChooser.perform(value);

            particle.perform();
            if (animationListener != null) {
                // Elapsed time = completed slots, plus this slot's wait if transitioning, plus the
                // phase fraction. With slots (1,1),(1,1), slot 1 transitioning at value 0.5 gives
                // 2 + 1 + 0.5 = 3.5, so progress is 3.5/4 = 0.875.
                float traveledDuration = getDuration(animationCount - 1);
                PointF pointF = timesPerAnimation.get(animationCount);
                if (!animationInWaitCondition)
                    traveledDuration += pointF.x;
                traveledDuration += (animationInWaitCondition ? pointF.x : pointF.y) * value;

                animationListener.onAnimationProgress(AnimationView.this, traveledDuration / totalAnimationDuration);
            }
            if (videoListener != null)
                videoListener.onProgress();
        }

        private void stopValueAnimator() {
            if (animator != null) {
                animator.setListener(null);
                animator.stop();
                animator = null;
            }
        }

        /**
         * Jumps to the wait start of the given slot and draws its first frame at once through
         * update(0).
         */
        void seekTo(int duration) {
            if (duration >= 0 && duration < numberOfImages) {
                animationCount = duration;
                animationInWaitCondition = true;
                setReset(duration);
                update(0f);
            }
        }

        /**
         * Sums x+y for slots 0 to index inclusive. It returns 0 for a negative index (the first
         * slot), or when the list size differs from numberOfAnimations.
         */
        private float getDuration(int index) {
            float duration = 0;
            if (timesPerAnimation != null) {
                if (timesPerAnimation.size() == numberOfAnimations) {
                    if (index >= 0 && index < numberOfAnimations) {
                        for (int i = 0; i <= index; i++) {
                            PointF pointF = timesPerAnimation.get(i);
                            duration += pointF.y + pointF.x;
                        }
                    }
                }
            }
            return duration;
        }

        /**
         * Indexes past the last image map to 0. With one image and 4 slots, both this and
         * getNextImagePosition always give 0.
         */
        private int getImagePosition(int animationCount) {
            return animationCount >= numberOfImages ? 0 : animationCount;
        }

        private int getNextImagePosition(int animationCount) {
            return animationCount + 1 >= numberOfImages ? 0 : animationCount + 1;
        }

        /**
         * During a transition the incoming image counts as shown.
         */
        int getCurrentlyShownImageIndex() {
            int position = getImagePosition(animationCount);
            if (!animationInWaitCondition)
                position = getNextImagePosition(position);
            return position;
        }

        /**
         * The running flag stops a second call from starting a parallel animator.
         */
        void play() {
            if (!running) {
                run();
                running = true;
            }
        }

        /**
         * Removes the animator's listener before stopping, so no end callback starts another
         * phase.
         */
        void stop() {
            if (running) {
                stopValueAnimator();
                seekTo(animationCount);
                running = false;
            }
        }
    }

    /**
     * One-shot start trigger. It waits for the next global layout, then posts the start so it runs
     * after the layout pass. The canceled flag covers a start already posted when stop or play
     * runs again.
     */
    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        boolean canceled = false;

        void addMe() {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        void removeMe() {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        void cancel() {
            canceled = true;
        }

        @Override
        public void onGlobalLayout() {
            AnimationView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (canceled) return;
                    // If stop ran before the posted start, nothing is built.
                    if (currentState != STATE_STOP) {
                        animation = new Animation();
                        animation.play();

                        particle.play();

                        if (preLoadedFrame == null) {
                            frame.make(frameLayerView);
                        } else {
                            preLoadedFrame.make(frameLayerView);
                        }

                        music.play();

                        // Sized here because the view's width and height are known only after
                        // layout.
                        setWaterMarkSize();
                        if (watermarkEnabled && watermarkView == null) {
                            LayoutParams lp = new LayoutParams(waterMarkSize.getWidth(), waterMarkSize.getHeight());
                            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            watermarkView = new ImageView(getContext());
                            watermarkView.setImageResource(R.drawable.watermark_1);
                            watermarkView.setBackgroundColor(WATER_MARK_BG_COLOR);
                            addView(watermarkView, lp);
                        }
                    }
                    // If pause ran while the start was pending, the parts that were just started
                    // are paused straight away.
                    if (currentState == STATE_PAUSE) {
                        pause();
                    }
                    if (currentState != STATE_STOP) {
                        if (animationListener != null) {
                            animationListener.onAnimationStarted(AnimationView.this);
                        }
                    }
                }
            });
            // Removes itself after the first layout, so playback is started only once per play
            // call.
            removeMe();
        }
    }
}
