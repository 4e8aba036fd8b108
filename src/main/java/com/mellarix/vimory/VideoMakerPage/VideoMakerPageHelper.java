/*
 * Static helpers for the video maker screen: cross-fading feature panels, a pulse on the
 * animation-start indicator, popping a view out next to another view, and picking a random
 * shuffled set of unlocked animations. One static AnimatorSet is shared by all calls to
 * bringCurrentFeatureViewToFront, so starting a new transition first ends the running one.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Feature.FeatureData;
import com.mellarix.vimory.Feature.FeatureItem;
import com.mellarix.vimory.Feature.FeatureSubItem;
import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.ThisApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoMakerPageHelper {
    /**
     * Non-null only while a transition is running. onAnimationEnd clears it.
     */
    private static AnimatorSet animSet;

    public static void bringCurrentFeatureViewToFront(final View controllerScrollerView, final ViewGroup container, final View prevView, final View currentView) {
        if (animSet != null) {
            // end() jumps to the final values and fires onAnimationEnd, so the earlier previous
            // view is removed and touches are unblocked before the new transition begins.
            animSet.end();
        }

        // Consuming every touch blocks scrolling the controller while the two panels swap.
        // onAnimationEnd removes this listener.
        controllerScrollerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        currentView.setAlpha(0);
        // Posted so that prevView's height is known. The old panel slides down by its own height
        // and fades over 300 ms. The new one starts fading in after 200 ms and takes 250 ms, so
        // the whole set ends at 450 ms.
        currentView.post(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder translationProperty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, prevView.getHeight());
                PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 0);
                ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(prevView, translationProperty, alphaProperty);
                anim1.setDuration(300);

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(currentView, View.ALPHA, 1);
                anim2.setStartDelay(200);
                anim2.setDuration(250);

                animSet = new AnimatorSet();
                animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animSet.playTogether(anim1, anim2);
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.removeView(prevView);
                        animSet = null;
                        controllerScrollerView.setOnTouchListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animSet.start();
            }
        });
    }

    public static void showAnimationStartIndicator(final View animStartIndicator) {
        // All values are reset first, so calling again while a pulse is running starts it over
        // from full size and opacity.
        animStartIndicator.setVisibility(View.VISIBLE);
        animStartIndicator.setScaleX(1);
        animStartIndicator.setScaleY(1);
        animStartIndicator.setAlpha(1);
        // Grows 10% while fading out over 500 ms, then is hidden with GONE.
        animStartIndicator.animate().scaleX(1.1f).scaleY(1.1f).alpha(0).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                animStartIndicator.setVisibility(View.GONE);
            }
        }).start();
    }

    public static void showReshufflePop(View reshufflePopView, View relativeTo) {
        // Scaling grows from this pivot, at 77.5% of the width and 79.7% of the height. Both views
        // must be laid out already, or these sizes are 0.
        float pivotX = reshufflePopView.getWidth() * 0.775f;
        float pivotY = reshufflePopView.getHeight() * 0.797f;

        int[] loc = new int[2];
        relativeTo.getLocationOnScreen(loc);

        // Lines up the pivot with the horizontal centre of relativeTo. For a pop 200 wide, pivotX
        // is 155; with relativeTo at x 500 and 80 wide, the pop goes at 500 + 40 − 155 = 385. The
        // division by 2 is integer division.
        float pos = loc[0] + relativeTo.getWidth() / 2 - pivotX;
        reshufflePopView.setX(pos);

        reshufflePopView.setPivotX(pivotX);
        reshufflePopView.setPivotY(pivotY);

        reshufflePopView.setScaleX(0);
        reshufflePopView.setScaleY(0);
        reshufflePopView.setVisibility(View.VISIBLE);
        reshufflePopView.animate().scaleX(1).scaleY(1).setDuration(300).start();
    }


    /**
     * Returns at most one item and sub-item pair per animation item considered, in random order.
     * Items whose only sub-item is locked are left out.
     */
    public static List<TwoValues> getRandomAnimationsList(Context context) {
        ThisApplication application = (ThisApplication) context.getApplicationContext();
        FeatureData animationData = application.getFeatureData(Feature.ANIMATION);
        List<TwoValues> selectedFeatureList = new ArrayList<>();

        // the last two feature items are left out
        for (int i = 0; i < animationData.featureItems.size() - 2; i++) {
            int selectedItemId, selectedSubItemId;
            FeatureItem item = animationData.featureItems.get(i);
            int numberOfSubItems = item.subItems.size();
            int numberOfStyles = item.getNumberOfStyles();

            // The only sub-item is used if it is unlocked. A sub-item id of −150 is replaced by a
            // random style from 1 to numberOfStyles.
            if (numberOfSubItems == 1) {
                FeatureSubItem subItem = item.subItems.get(0);
                if (!application.isFeatureSubItemLocked(subItem, Feature.ANIMATION)) {
                    selectedItemId = subItem.itemId;
                    selectedSubItemId = subItem.subItemId;
                    if (selectedSubItemId == -150) {
                        selectedSubItemId = randomIntFromInterval(1, numberOfStyles);
                    }
                    selectedFeatureList.add(new TwoValues(selectedItemId, selectedSubItemId));
                }
            } else {
                List<Integer> availableNonLockedSubItems = new ArrayList<>();
                // Checks sub-items at indices 1 to numberOfStyles, skipping index 0, and keeps the
                // indices of the unlocked ones. One of those indices is then picked at random.
                for (int j = 1; j <= numberOfStyles; j++) {
                    if (!application.isFeatureSubItemLocked(item.subItems.get(j), Feature.ANIMATION)) {
                        availableNonLockedSubItems.add(j);
                    }
                }
                int selectedIndex = randomIntFromInterval(0, availableNonLockedSubItems.size() - 1);
                selectedIndex = availableNonLockedSubItems.get(selectedIndex);
                selectedItemId = item.subItems.get(selectedIndex).itemId;
                selectedSubItemId = item.subItems.get(selectedIndex).subItemId;
                selectedFeatureList.add(new TwoValues(selectedItemId, selectedSubItemId));
            }
        }

        Collections.shuffle(selectedFeatureList);

        return selectedFeatureList;
    }

    public static int randomIntFromInterval(int min, int max) {
        // Both ends are included. For min 1 and max 4, random × 4 + 1 falls in [1, 5), and floor
        // gives 1, 2, 3 or 4.
        return (int) Math.floor(Math.random() * (max - min + 1) + min);
    }//end of randomIntFromInterval
}
