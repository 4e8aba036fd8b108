/*
 * Checks when the rating prompt appears on returning to the home screen, using HomeJobs to launch
 * HomeActivity and advance the main looper. returnToApp plays one full visit: launch, detect and
 * answer any prompt, then pause, stop and destroy the activity. awayForAnHour back-dates the
 * closing time stored in AutoRatingPrefs. The test expects the prompt on the sixth return but not
 * the seventh, again after an hour away, and never once it has been answered with the positive
 * button.
 */
package com.mellarix.vimory.Settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.HomePage.HomeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoRatingDialogTest {

    /** Opens the home screen, says whether the rating prompt came up, answers it and closes the home. */
    private boolean returnToApp(int answer) {
        ActivityController<HomeActivity> home = HomeJobs.launchHome();
        // A prompt answered in an earlier visit can still be the latest dialog, so isShowing is
        // what marks a new one.
        Dialog latest = ShadowDialog.getLatestDialog();
        boolean shown = latest instanceof RatingAlertDialog && latest.isShowing();
        if (shown) {
            ((RatingAlertDialog) latest).getButton(answer).performClick();
            HomeJobs.idle(100);
            if (answer == DialogInterface.BUTTON_POSITIVE) {
                assertEquals("market://details?id=com.mellarix.vimory", shadowOf(home.get()).getNextStartedActivity().getDataString());
            }
        }
        // Tearing the activity all the way down makes the next call a fresh return to the app.
        home.pause().stop().destroy();
        return shown;
    }

    /** Leaves the app for more than the hour the rule counts. */
    private void awayForAnHour() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AutoRatingPrefs", Context.MODE_PRIVATE);
        // 61 minutes puts the stored time just past the hour. commit writes synchronously, so the
        // next launch already reads the value.
        prefs.edit().putLong("previous_app_closing_time", System.currentTimeMillis() - Duration.ofMinutes(61).toMillis()).commit();
    }

    @Test(timeout = 120000)
    public void promptAfterFiveReturnsOrAnHourAwayAndNeverOnceRated() {
        // With the choreographer paused, frame callbacks run only as HomeJobs advances the clock.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 5; i++) {
            assertFalse(returnToApp(DialogInterface.BUTTON_NEGATIVE));
        }
        assertTrue(returnToApp(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(returnToApp(DialogInterface.BUTTON_NEGATIVE));

        awayForAnHour();
        assertTrue(returnToApp(DialogInterface.BUTTON_POSITIVE));

        awayForAnHour();
        for (int i = 0; i < 6; i++) {
            assertFalse(returnToApp(DialogInterface.BUTTON_NEGATIVE));
        }
    }
}
