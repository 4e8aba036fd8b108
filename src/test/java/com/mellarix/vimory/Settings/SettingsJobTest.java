/*
 * Exercises SettingsActivity through its views under Robolectric. The first test writes one
 * creation and opens the memories tab of HomeActivity. It then starts settings from the intent the
 * home launched and checks the history size, the clearing and the message shown when nothing is
 * left. The second test toggles the notification switch against the shadow AlarmManager and clicks
 * each link-type button, reading through click the intent each one starts. click and dialogMessage
 * read the newest started activity and the newest dialog, so each check must directly follow the
 * action it inspects.
 */
package com.mellarix.vimory.Settings;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.HomePage.HomeJobs;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Settings.Notification.NotificationReceiver;
import com.mellarix.vimory.Utils.FileOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.mellarix.vimory.HomePage.HomeJobs.idle;
import static com.mellarix.vimory.HomePage.HomeJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the message text of the newest dialog, so it works only for dialogs that fill the
     * platform message view.
     */
    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks, runs 500 ms of queued main-looper work, then returns the next started activity, or
     * null if the click started none.
     */
    private Intent click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        idle(500);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test(timeout = 120000)
    public void historySizeShowsAndClearingItEmptiesHomeMemories() throws Exception {
        // Frame callbacks run only as idle and waitFor advance the clock.
        ShadowChoreographer.setPaused(true);
        // One FB_POST creation, so the memories list has an item to clear.
        HomeJobs.writeCreation("1", MemoryCategory.FB_POST, "image.png", System.currentTimeMillis());
        HomeActivity home = HomeJobs.launchHome().get();
        home.findViewById(R.id.memories_button).performClick();
        RecyclerView memories = home.findViewById(R.id.memories_fragment_holder).findViewById(R.id.recycler_view);
        // The list fills asynchronously, so waitFor polls until the adapter holds an item.
        assertTrue(waitFor(() -> ((BaseAdapter) memories.getAdapter()).getItemList().size() > 0));

        home.findViewById(R.id.settings_button).performClick();
        // Settings is built from the intent the home started, so it opens as the settings button
        // would open it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView historySize = settings.findViewById(R.id.history_size_text);
        // The expected text applies the same formatter to the folder's size before clearing.
        String size = Formatter.formatFileSize(context, FileOperation.getCreationRootFolderSize(context));
        assertTrue(waitFor(() -> historySize.getText().toString().equals(size)));

        settings.findViewById(R.id.clear_history_button).performClick();
        assertEquals("Are you sure to delete all of your Memories?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView noContent = home.findViewById(R.id.memories_fragment_holder).findViewById(R.id.no_content_found_text);
        assertTrue(waitFor(() -> noContent.getVisibility() == View.VISIBLE));
        assertEquals(0, ((BaseAdapter) memories.getAdapter()).getItemList().size());
        // The creations folder itself remains, with nothing in it.
        assertEquals(0, FileOperation.getCreationRootFolder(context).listFiles().length);
        assertEquals(Formatter.formatFileSize(context, 0), historySize.getText().toString());

        // With nothing left, the same button shows a different message instead of the
        // confirmation.
        settings.findViewById(R.id.clear_history_button).performClick();
        assertEquals("You don't have any content in your Memory", dialogMessage());
    }

    @Test(timeout = 120000)
    public void notificationSwitchSchedulesAndCancelsAndEachLinkStartsWhatItNames() {
        ShadowChoreographer.setPaused(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat notification = settings.findViewById(R.id.notification_switch);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The switch starts on.
        assertTrue(notification.isChecked());

        // A single bare touch-up event, reused, toggles the switch each time it is dispatched.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        notification.dispatchTouchEvent(up);
        assertFalse(notification.isChecked());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        notification.dispatchTouchEvent(up);
        assertTrue(notification.isChecked());
        // Turning the switch on schedules an alarm whose pending intent targets
        // NotificationReceiver; turning it off again must remove that alarm.
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        notification.dispatchTouchEvent(up);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The rate-us dialog's positive button must start the same store intent that the home
        // screen's rating prompt starts.
        settings.findViewById(R.id.rate_us_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("market://details?id=com.mellarix.vimory", shadowOf(settings).getNextStartedActivity().getDataString());

        // Contact and share both go through a chooser, whose wrapped intent carries the mailto
        // data or the send action.
        Intent mail = click(settings, R.id.contact_us_button);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("mailto", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        Intent share = click(settings, R.id.tell_a_friend_button);
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // links and hosts are parallel arrays: button i must open a URL whose host contains
        // hosts[i], so both arrays must keep the same order and length.
        int[] links = {R.id.like_vimory_on_facebook_button, R.id.follow_vimory_on_twitter_button, R.id.follow_vimory_on_instagram_button,
                R.id.subscribe_vimory_on_youtube_button, R.id.visit_vimory_website, R.id.like_mellarix_on_facebook_button,
                R.id.follow_mellarix_on_twitter_button, R.id.follow_mellarix_on_instagram_button,
                R.id.subscribe_mellarix_on_youtube_button, R.id.visit_mellarix_website, R.id.rise_up_labs_logo};
        String[] hosts = {"facebook", "twitter", "instagram", "youtube", "app-site", "facebook", "twitter", "instagram",
                "youtube", "studio-site", "parent-company"};
        for (int i = 0; i < links.length; i++) {
            Intent view = click(settings, links[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // contains rather than equals, so a host with a prefix such as www still passes.
            assertTrue(view.getData().getHost().contains(hosts[i]));
        }

        // With no purchases recorded, restore only shows a toast.
        click(settings, R.id.restore_purchase_button);
        assertEquals("No purchased item found", ShadowToast.getTextOfLatestToast());

        // Offline, a link only says so.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the link starts nothing and shows a dialog instead.
        assertNull(click(settings, R.id.visit_vimory_website));
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
    }
}
