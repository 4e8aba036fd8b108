/*
 * Runs the store page under Robolectric and checks three things in order: its preview moves past
 * the first image, a purchase attempt shows a failure toast and leaves the app unpaid, and a
 * restore reports that nothing was found. The choreographer is paused, so frame callbacks run only
 * when the test idles the main looper; each step of the test therefore advances the looper
 * explicitly.
 */
package com.mellarix.vimory.Store;

import android.os.Looper;

import com.mellarix.vimory.R;
import com.mellarix.vimory.VideoAnimation.AnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Test(timeout = 120000)
    public void previewPlaysPurchaseStaysUnpaidAndRestoreFindsNothing() {
        ShadowChoreographer.setPaused(true);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        AnimationView preview = activity.findViewById(R.id.animation_view);
        int firstImage = preview.getCurrentlyShownImageIndex();

        // The preview's animator thread posts each step to the main looper and waits for it.
        for (int step = 0; step < 200 && preview.getCurrentlyShownImageIndex() == firstImage; step++) {
            // Each pass advances 50 ms of looper time and then sleeps 10 ms of real time, so the
            // animator thread gets to post its next step. The loop ends as soon as the shown index
            // changes, or after 200 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
        assertNull(preview.getBackground());
        assertNotEquals(firstImage, preview.getCurrentlyShownImageIndex());

        activity.findViewById(R.id.purchase_button).performClick();
        // One second of looper time lets the purchase result run its callbacks and post the toast
        // before the toast text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Purchase unsuccessful, please try again", ShadowToast.getTextOfLatestToast());
        // isAppPurchased reads the stored state for this context, so this also checks that nothing
        // was persisted as paid.
        assertFalse(StoreActivity.isAppPurchased(activity));

        activity.findViewById(R.id.restore_purchase_button).performClick();
        // ShadowToast keeps the latest toast, so this must idle long enough for the restore toast
        // to replace the purchase one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No purchased item found", ShadowToast.getTextOfLatestToast());
        assertFalse(StoreActivity.isAppPurchased(activity));
    }
}
