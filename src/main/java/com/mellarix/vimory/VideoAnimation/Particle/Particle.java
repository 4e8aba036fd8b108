/*
 * Loads a Lottie particle animation from the app's assets, picked by an integer type, and shows it
 * in an ImageView added to the given FrameLayout. Call setForVideo before setParticle, because
 * setParticle reads forVideo to decide whether to build the per-loop frame table. After play(), a
 * non-video particle loops on Lottie's own timer. A video particle only moves when perform() is
 * called once per output frame, and it replays the composition as many times as fit the video's
 * length. The frame table and the counters frameCount, loopCount and currentRequiredFrame are
 * written by set() and then advanced by perform().
 */
package com.mellarix.vimory.VideoAnimation.Particle;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import java.io.InputStream;

public class Particle {

    private FrameLayout holderView;
    private ImageView imageView;


    private String TAG = getClass().getName();


    /**
     * Frame length of the loop now playing. It is 0 right after set(), so the first perform() call
     * rolls over at once and loads requiredFramesArray[0].
     */
    private int currentRequiredFrame;
    /**
     * Frames given to each pass of the particle across the video. Entries differ by at most one
     * and add up to videoFramesNumber.
     */
    private int[] requiredFramesArray;

    /**
     * 1-based position inside the current loop, checked against currentRequiredFrame.
     */
    private int frameCount;
    /**
     * Index of the next requiredFramesArray entry to load. Once it passes the end, the last loaded
     * loop length is reused for every further loop.
     */
    private int loopCount;


    private boolean enabled;
    /**
     * Length of one pass of the loaded composition, in seconds.
     */
    private float particleDuration;

    private LottieComposition lottieComposition;
    private LottieDrawable lottieDrawable;
    private String imagesAssetsFolder = "";
    /**
     * True means progress is set by hand through perform(); false means Lottie plays and repeats
     * the animation itself.
     */
    private boolean forVideo;


    public Particle(FrameLayout holderView) {

        this.holderView = holderView;
    }

    public void setForVideo(boolean forVideo) {
        this.forVideo = forVideo;
    }

    /**
     * Type 0 disables the particle, so play() and perform() do nothing. Any other type marks it
     * enabled and maps types 1 to 36 to an asset folder and JSON file. videoFramesNumber and
     * videoDuration are used only when forVideo is already true.
     */
    public void setParticle(int particleType, int videoFrameRate, int videoFramesNumber, float videoDuration) {

        if (particleType == 0) {

            // nothing
            this.enabled = false;


        } else {
            // load particle
            this.enabled = true;
            String particlePath = "";
            String particleFile = "";

            if (particleType == 1) {

                particlePath = "particles/star1";
                particleFile = "aep_star1_json.json";

            } else if (particleType == 2) {

                particlePath = "particles/bubble";
                particleFile = "aep_bubble_json.json";


            } else if (particleType == 3) {

                particlePath = "particles/love";
                particleFile = "aep_love_json.json";


            } else if (particleType == 4) {

                particlePath = "particles/star3";
                particleFile = "aep_star3_json.json";

            } else if (particleType == 5) {

                particlePath = "particles/heart";
                particleFile = "aep_heart_json.json";

            } else if (particleType == 6) {

                particlePath = "particles/petals";
                particleFile = "aep_petals_json.json";


            } else if (particleType == 7) {

                particlePath = "particles/firefly";
                particleFile = "aep_firefly_json.json";


            } else if (particleType == 8) {

                particlePath = "particles/snow";
                particleFile = "aep_snow_json.json";


            } else if (particleType == 9) {

                particlePath = "particles/rain";
                particleFile = "aep_rain_json.json";


            } else if (particleType == 10) {

                particlePath = "particles/autumn";
                particleFile = "aep_autumn_json.json";


            } else if (particleType == 11) {

                particlePath = "particles/lightning";
                particleFile = "aep_lightning_json.json";


            } else if (particleType == 12) {

                particlePath = "particles/fb";
                particleFile = "aep_fb_json.json";


            } else if (particleType == 13) {

                particlePath = "particles/birthday";
                particleFile = "aep_birthday_json.json";


            } else if (particleType == 14) {

                particlePath = "particles/star4";
                particleFile = "aep_star4_json.json";


            } else if (particleType == 15) {

                particlePath = "particles/flowers";
                particleFile = "aep_flowers_json.json";


            } else if (particleType == 16) {

                particlePath = "particles/star2";
                particleFile = "aep_star2_json.json";


            } else if (particleType == 17) {
                particlePath = "particles/heart_2";
                particleFile = "aep_heart_2_json.json";
            } else if (particleType == 18) {
                particlePath = "particles/balloon_hearts";
                particleFile = "aep_balloon_hearts_json.json";
            } else if (particleType == 19) {
                particlePath = "particles/airy_love";
                particleFile = "aep_airy_love_json.json";
            } else if (particleType == 20) {
                particlePath = "particles/pink_hearts";
                particleFile = "aep_pink_hearts_json.json";
            } else if (particleType == 21) {
                particlePath = "particles/snowflake";
                particleFile = "aep_snowflake_json.json";
            } else if (particleType == 22) {
                particlePath = "particles/strom";
                particleFile = "aep_strom_json.json";
            } else if (particleType == 23) {
                particlePath = "particles/confetti";
                particleFile = "aep_confetti_json.json";
            } else if (particleType == 24) {
                particlePath = "particles/dim_bokeh";
                particleFile = "aep_dim_bokeh_json.json";
            } else if (particleType == 25) {
                particlePath = "particles/gold_bokeh";
                particleFile = "aep_gold_bokeh_json.json";
            } else if (particleType == 26) {
                particlePath = "particles/firefly_2";
                particleFile = "aep_firefly_2_json.json";
            } else if (particleType == 27) {
                particlePath = "particles/colorful_dot";
                particleFile = "aep_colorful_dot_json.json";
            }else if (particleType == 28) {
                particlePath = "particles/theater";
                particleFile = "aep_theater.json";
            }else if (particleType == 29) {
                particlePath = "particles/Glister";
                particleFile = "aep_glister.json";
            }else if (particleType == 30) {
                particlePath = "particles/Cosmic";
                particleFile = "aep_cosmic.json";
            }
            else if (particleType == 31) {
                particlePath = "particles/spark";
                particleFile = "aep_spark.json";
            }
            else if (particleType == 32) {
                particlePath = "particles/christmas1";
                particleFile = "aep_christmas.json";
            }
            else if (particleType == 33) {
                particlePath = "particles/christmas2";
                particleFile = "aep_christmas2.json";
            }
            else if (particleType == 34) {
                particlePath = "particles/Flare";
                particleFile = "aep_flare.json";
            }
            else if (particleType == 35) {
                particlePath = "particles/blissful";
                particleFile = "aep_blissful.json";
            }
            else if (particleType == 36) {
                particlePath = "particles/chinese_new_year_effect";
                particleFile = "aep_chinese_new_year.json";
            }

            // load particle json stuff

            try {
                // Parses the composition synchronously on the calling thread. If any step throws,
                // the stack trace is printed, and the composition, duration and image folder keep
                // whatever values they had before.
                InputStream inputStream = holderView.getContext().getAssets().open(particlePath + "/" + particleFile);
                lottieComposition = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, null).getValue();
                inputStream.close();
                // getDuration is in milliseconds, so a 2500 ms composition gives 2.5, the same
                // unit as videoDuration in set().
                particleDuration = (float) (lottieComposition.getDuration() / 1000.0f);
                imagesAssetsFolder = particlePath + "/images";
            } catch (Exception e) {
                e.printStackTrace();
            }


            // This depends on setForVideo having been called first; otherwise requiredFramesArray
            // is never built for this particle.
            if (forVideo) set(videoFramesNumber, videoDuration);
        }


    }

    /**
     * Splits the video's frames into whole loops of the particle and resets the counters that
     * perform() advances.
     */
    private void set(int videoFramesNumber, float videoDuration) {

        float particleSpeed = videoDuration;

        // how many times the particle animation loops over the whole video
        int loopCountPerVideo = Math.round(particleSpeed / particleDuration);

        // For example, 300 frames, 10 s and a 2.5 s particle give round(10 / 2.5) = 4 loops. If
        // this rounds to 0, the division below throws ArithmeticException.
        requiredFramesArray = new int[loopCountPerVideo];
        // The remainder goes one frame each to the first loops. For example, 302 frames over 4
        // loops gives 75 with remainder 2, so the table is 76, 76, 75, 75.
        int basicValue = videoFramesNumber / loopCountPerVideo;
        int additionalValue = videoFramesNumber % loopCountPerVideo;

        for (int i = 0; i < requiredFramesArray.length; i++) {

            if (i < additionalValue) {

                requiredFramesArray[i] = basicValue + 1;
            } else {

                requiredFramesArray[i] = basicValue;
            }

        }

        // With currentRequiredFrame 0 and frameCount 1, the first perform() call starts loop 0 at
        // its first frame.
        this.currentRequiredFrame = 0;
        this.frameCount = 1;
        this.loopCount = 0;


    }


    /**
     * Advances the video particle by one frame. It rolls to the next loop when frameCount passes
     * the current loop length and sets the drawable's progress to frameCount divided by that
     * length.
     */
    public void perform() {

        if (!enabled) return;

        if (!forVideo) return;

        // For example, with a 75-frame loop, frames 1 to 75 play, and the call where frameCount is
        // 76 switches loops and restarts at 1.
        if (frameCount > currentRequiredFrame) {

            if (loopCount < requiredFramesArray.length) {

                currentRequiredFrame = requiredFramesArray[loopCount];
            }

            loopCount++;
            frameCount = 1;
        }

        // Progress runs from 1/n up to exactly 1 and never reaches 0. With n = 75, the first frame
        // gives about 0.0133.
        float progress = ((float) frameCount) / ((float) currentRequiredFrame);



        // Before play() or after stop() there is no drawable, but the counters still advance.
        if (lottieDrawable != null) {
            lottieDrawable.setProgress(progress);
        }


        // Incremented after drawing, so the next call shows the following frame or triggers the
        // rollover.
        frameCount++;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each call adds a new ImageView to the holder and binds a new drawable to the composition
     * loaded by setParticle.
     */
    public void play() {
        if (!enabled) return;

        imageView = new ImageView(holderView.getContext());
        holderView.addView(imageView);

        lottieDrawable = new LottieDrawable();
        lottieDrawable.setComposition(lottieComposition);
        // Image layers in the composition are resolved from the particle's own images subfolder.
        lottieDrawable.setImagesAssetsFolder(imagesAssetsFolder);


        // Turns on Lottie's merge-path rendering, which the library leaves off by default.
        lottieDrawable.enableMergePathsForKitKatAndAbove();

        imageView.setImageDrawable(lottieDrawable);

        // Video particles are not started here; only perform() moves their progress.
        if (!forVideo) {
            lottieDrawable.setRepeatCount(LottieDrawable.INFINITE);
            lottieDrawable.playAnimation();
        }

    }

    /**
     * removeAllViews detaches every child of the holder, not just this particle's ImageView.
     */
    public void stop() {

        holderView.removeAllViews();
        imageView = null;

        if (lottieDrawable != null) {

            lottieDrawable.cancelAnimation();
            lottieDrawable = null;
        }

    }

    /**
     * Affects only non-video particles, since video particles have no running animation to pause.
     */
    public void pause() {

        if (lottieDrawable != null) {
            if (!forVideo) lottieDrawable.pauseAnimation();
        }

    }

    public void resume() {

        if (lottieDrawable != null) {
            if (!forVideo) lottieDrawable.resumeAnimation();

        }


    }


}
