/*
 * Inflates an on/off motion toggle into the given parent and keeps its label colours and a sliding
 * view in step with a boolean. Clicking the controller calls changeMotion, which flips the flag,
 * recolours the labels, animates the sliding view and notifies the Listener. The sliding view
 * rests at x 0 when motion is on and at its layout width when off. The constructor places it
 * directly, while later toggles animate from its current x over 200 ms.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellarix.vimory.R;

/**
 * for creating the video maker motion on off feature view
 */

public class MotionFeatureView extends BaseFeatureView {

    /**
     * Changed only by changeMotion after construction.
     */
    private boolean motionOn;

    private View motionFeatureView;
    private ObjectAnimator moveX;
    private Listener listener;

    public MotionFeatureView(RelativeLayout parent, boolean mMotionOn, Listener listener) {
        this.motionOn = mMotionOn;
        this.listener = listener;
        motionFeatureView = LayoutInflater.from(parent.getContext()).inflate(R.layout.motion_feature_view, parent, false);
        parent.addView(motionFeatureView);

        View onOffController = motionFeatureView.findViewById(R.id.motion_on_off_controller);
        // when on off controller is clicked
        onOffController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMotion();
            }
        });

        setupText();

        View movingView = motionFeatureView.findViewById(R.id.motion_moving_view);

        if (mMotionOn) {
            movingView.setX(0);
        }
        else {
            // The off position uses the LayoutParams width, which is negative for match_parent or
            // wrap_content, so the layout must give this view a fixed width.
            movingView.setX(movingView.getLayoutParams().width);
        }
    }

    @Override
    public View getView() {
        return motionFeatureView;
    }

    /**
     * Also callable from outside; every call flips the state and notifies the listener with the
     * new value.
     */
    public void changeMotion() {
        motionOn = !motionOn;
        setupText();
        runAnimation();
        if (listener != null) {
            listener.onMotionChanged(motionOn);
        }
    }

    private void setupText() {
        if (motionFeatureView == null) {
            return;
        }
        TextView onT = motionFeatureView.findViewById(R.id.motion_on_text);
        TextView offT = motionFeatureView.findViewById(R.id.motion_off_text);

        int selectedColor = offT.getContext().getResources().getColor(R.color.text_color_general);
        int notSelectedColor = offT.getContext().getResources().getColor(R.color.text_color_soft);

        // The label for the current state gets the general text colour, the other gets the soft
        // colour.
        if (motionOn) {
            onT.setTextColor(selectedColor);
            offT.setTextColor(notSelectedColor);
        }
        else {
            onT.setTextColor(notSelectedColor);
            offT.setTextColor(selectedColor);
        }
    }

    private void runAnimation() {
        // Cancelling first means a quick second toggle starts from wherever the view has reached,
        // not from its end point.
        stopAnimations();

        if (motionFeatureView == null) {
            return;
        }

        View movingView = motionFeatureView.findViewById(R.id.motion_moving_view);

        // getX returns left plus translationX, while the animator drives translationX, so these
        // values line up only while the view's left edge is 0.
        float from = movingView.getX();
        float to;
        if (motionOn) {
            to = 0;
        }
        else {
            to = movingView.getLayoutParams().width;
        }

        moveX = ObjectAnimator.ofFloat(movingView, "translationX", from, to);
        moveX.setInterpolator(new DecelerateInterpolator());
        moveX.setDuration(200);
        moveX.start();
    }

    private void stopAnimations() {
        if (moveX != null) {
            moveX.cancel();
            // Cleared so a later stopAnimations does nothing until runAnimation creates a new
            // animator.
            moveX = null;
        }
    }

    public interface Listener {

        void onMotionChanged(boolean motionOn);
    }
}
