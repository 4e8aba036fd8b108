/*
 * Shows a watermark image in a FrameLayout and loops a card flip animation between two bitmaps.
 * play() starts with the watermark side up. Each cycle waits DELAY, then flips over DURATION,
 * shrinking to 0.65 and back while rotating 0 to 180 degrees around the Y axis. When a flip ends,
 * the side flag toggles, the view is reset flat and the next cycle starts. stop() breaks the loop
 * and resets the view to the watermark side; when disabled, the container is hidden and no
 * animator runs.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.MyValueAnimator;
import com.mellarix.vimory.VideoAnimation.AnimationView;

public class WatermarkAnimation {

    /**
     * Both values are passed unchanged to MyValueAnimator: DURATION as the flip length and DELAY
     * as the wait before each flip.
     */
    private final long DURATION = 600;
    private final long DELAY = 2000;
    private boolean enabled = true;
    private ImageView imageView;
    public FrameLayout watermarkView;
    /**
     * Chooses which bitmap is face up; it toggles at the end of every flip.
     */
    private boolean watermarkInFront;
    private Bitmap watermarkBitmap;
    private Bitmap removeBitmap;
    /**
     * Ensures the back bitmap is created and set only once per flip.
     */
    private boolean reverseBitmapSet;
    private MyValueAnimator valueAnimator;

    /**
     * Clears the container and keeps it invisible until play(); a single ImageView is reused for
     * both faces.
     */
    public WatermarkAnimation(FrameLayout watermarkView) {
        watermarkView.removeAllViews();
        watermarkView.setVisibility(View.INVISIBLE);
        watermarkView.setBackgroundColor(AnimationView.WATER_MARK_BG_COLOR);
        this.watermarkView = watermarkView;
        imageView = new ImageView(watermarkView.getContext());
        watermarkView.addView(imageView);
        // Camera distance grows with screen density, which sets how strong the perspective of the
        // Y rotation looks on different screens.
        imageView.setCameraDistance(imageView.getContext().getResources().getDisplayMetrics().density * 4500);
        BitmapOperation bitmapOperation = new BitmapOperation(watermarkView.getContext());
        watermarkBitmap = bitmapOperation.getBitmapFromResource(R.drawable.watermark_1);
        removeBitmap = bitmapOperation.getBitmapFromResource(R.drawable.watermark_2);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSize(Size size) {
        watermarkView.getLayoutParams().width = size.getWidth();
        watermarkView.getLayoutParams().height = size.getHeight();
        watermarkView.requestLayout();
    }

    /**
     * Resets scale and rotation so that every cycle starts flat and unrotated with the current
     * face.
     */
    private void setInit() {
        if (enabled) {
            watermarkView.setVisibility(View.VISIBLE);
            reverseBitmapSet = false;
            imageView.setScaleX(1);
            imageView.setScaleY(1);
            imageView.setRotationY(0);
            imageView.setImageBitmap(watermarkInFront ? watermarkBitmap : removeBitmap);
        } else {
            watermarkView.setVisibility(View.GONE);
        }
    }

    private void run() {
        valueAnimator = new MyValueAnimator();
        valueAnimator.setStartDelay(DELAY);
        valueAnimator.setDuration(DURATION);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setUpdateListener(new MyValueAnimator.UpdateListener() {
            @Override
            public void onUpdate(MyValueAnimator animator, float animatedFraction, long passedTime) {
                float s;
                // First half of the flip: the view shrinks from 1 toward 0.65; the progress
                // argument runs from 0 to 1 over each half.
                if (animatedFraction <= .5f) {
                    s = Helper.getCurrentValue(1f, 0.65f, animatedFraction * 2f);
                } else {
                    // Past the halfway point the view shows its back, so the other bitmap is
                    // mirrored horizontally; at 180 degrees of rotation it then reads the right
                    // way round.
                    if (!reverseBitmapSet) {
                        Bitmap bitmap = watermarkInFront ? removeBitmap : watermarkBitmap;
                        Matrix matrix = new Matrix();
                        matrix.postScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        imageView.setImageBitmap(flippedBitmap);
                        reverseBitmapSet = true;
                    }
                    s = Helper.getCurrentValue(0.65f, 1f, (animatedFraction - .5f) * 2f);
                }
                imageView.setScaleX(s);
                imageView.setScaleY(s);
                imageView.setRotationY(Helper.getCurrentValue(0f, 180f, animatedFraction));

            }
        });
        valueAnimator.setAnimationListener(new MyValueAnimator.AnimationListener() {
            @Override
            public void onStart(MyValueAnimator animator) {

            }

            @Override
            public void onEnd(MyValueAnimator animator) {
                watermarkInFront = !watermarkInFront;
                setInit();
                run();
            }
        });
        valueAnimator.play();
    }

    /**
     * Always starts with the watermark face; when disabled, setInit hides the view and no animator
     * is started.
     */
    public void play() {
        watermarkInFront = true;
        setInit();
        if (enabled) {
            run();
        }
    }

    /**
     * Listeners are cleared before stopping, so onEnd cannot start another cycle.
     */
    public void stop() {
        if (valueAnimator != null) {
            valueAnimator.setUpdateListener(null);
            valueAnimator.setAnimationListener(null);
            valueAnimator.stop();
            valueAnimator = null;
        }
        watermarkInFront = true;
        setInit();
    }

}
