/*
 * Makes a create button pulse by scaling three of its part views up and back again. Each part
 * starts 50 ms earlier and peaks higher than the one before: delays are 1500, 1450 and 1400 ms,
 * and peaks are 1.1, 1.25 and 1.4. The first part starts last and so ends last; its end listener
 * restarts the whole cycle while shouldRepeat is true. stop() ends every animator and clears the
 * array.
 */
package com.mellarix.vimory.HomePage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.mellarix.vimory.R;

public class CreateButtonAnimation {
    private View createButton;
    private ObjectAnimator[] createButtonAnimators;
    /**
     * Checked by the first part's end listener; false stops the cycle from restarting.
     */
    private boolean shouldRepeat;

    public CreateButtonAnimation(View createButton) {
        this.createButton = createButton;
        createButtonAnimators = new ObjectAnimator[3];
        shouldRepeat = true;
    }

    public void start() {
        long startDelay = 1500;
        float scale = 1.1f;
        for (int i = 0; i < createButtonAnimators.length; i++) {
            int partId = R.id.create_button_part_1;
            if (i == 1) partId = R.id.create_button_part_2;
            else if (i == 2) partId = R.id.create_button_part_3;
            PropertyValuesHolder scaleXVH = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, scale, 1);
            PropertyValuesHolder scaleYVH = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, scale, 1);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(createButton.findViewById(partId), scaleXVH, scaleYVH);
            animator.setStartDelay(startDelay);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Only the first part gets the listener, so one restart happens per cycle, after every
            // part has finished.
            if (i == 0)
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (shouldRepeat) start();
                    }
                });
            createButtonAnimators[i] = animator;
            createButtonAnimators[i].start();
            startDelay -= 50;
            scale += 0.15f;
        }
    }

    public void stop() {
        // Cleared before calling end(), because end() fires onAnimationEnd, which would otherwise
        // call start() again. It is set back to true afterwards so a later start() keeps looping.
        shouldRepeat = false;
        for (int i = 0; i < createButtonAnimators.length; i++) {
            if (createButtonAnimators[i] != null) createButtonAnimators[i].end();
            createButtonAnimators[i] = null;
        }
        shouldRepeat = true;
    }
}
