/*
 * Shows a short message by sliding a TextView down from behind the top bar's lower edge, holding
 * it, then sliding it back up. Positions are computed only after layout, so the heights they use
 * are real. Each perform() call cancels any slide in progress and restarts the cycle with the new
 * text. A full cycle takes 200 ms down, a 1000 ms hold and 200 ms up.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.mellarix.vimory.R;

public class DownUpSlidingNotification {
    private ObjectAnimator moveYDown;
    private ObjectAnimator moveYUp;
    private long duration = 200;
    private long delay = 1000;
    private float upY;
    private float downY;

    private View topBar;
    private TextView notificationMessage;

    public DownUpSlidingNotification(View videoMaker) {
        topBar = videoMaker.findViewById(R.id.top_bar);
        notificationMessage = videoMaker.findViewById(R.id.down_up_sliding_notification);
        notificationMessage.setVisibility(View.INVISIBLE);




        // The nested post calls wait until both the bar and the message have been laid out, so
        // getY and getHeight return measured values.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                notificationMessage.post(new Runnable() {
                    @Override
                    public void run() {

                        // For example, a bar at y 0 with height 150 and a message height of 60
                        // give upY 87 and downY 162. Until this runs, both are 0 and perform()
                        // holds the message at y 0.
                        upY = topBar.getY() + topBar.getHeight() - notificationMessage.getHeight() - 3;
                        downY = upY + notificationMessage.getHeight() + 15;
                        notificationMessage.setY(upY);
                        notificationMessage.setVisibility(View.VISIBLE);

                    }
                });
            }
        });

    }

    public void perform(String msg) {

        stopAnimations();
        notificationMessage.setText(msg);


        moveYDown = ObjectAnimator.ofFloat(notificationMessage, "y", upY, downY);
        moveYDown.setInterpolator(new DecelerateInterpolator(2f));
        moveYDown.setDuration(duration);

        moveYUp = ObjectAnimator.ofFloat(notificationMessage, "y", downY, upY);
        moveYUp.setInterpolator(new DecelerateInterpolator(2f));
        moveYUp.setStartDelay(delay);
        moveYUp.setDuration(duration);


        // The upward slide starts only when the downward one ends, so its 1000 ms start delay is
        // the time the message stays visible.
        moveYDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                moveYUp.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        moveYDown.start();
    }

    /**
     * Listeners are removed before cancel because cancelling an animator also reports its end.
     * Without this, the cancelled downward slide would start the old upward slide.
     */
    private void stopAnimations() {
        if (moveYDown != null) {
            moveYDown.removeAllListeners();
            moveYDown.cancel();
        }

        if (moveYUp != null) {
            moveYUp.removeAllListeners();
            moveYUp.cancel();
        }
    }
}
