/*
 * Tests ShareAndSaveActivity on a creation folder laid out by open. The folder holds either video
 * bytes with a thumbnail or a single image, plus an info file naming the memory category. open
 * launches the activity with an opening style and the folder path, then runs a second of
 * main-looper work. click finds a share button by its tag and runs 100 ms more. The video test
 * covers playback, saving, each share target and both exits for style 0. The profile-photo test
 * covers the permission request, the saving dialog and the exit for style 1. Toasts, started
 * activities and dialogs are read as the newest one, so each check directly follows its action.
 */
package com.mellarix.vimory.ShareAndSavePage;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellarix.vimory.HomePage.HomeJobs;
import com.mellarix.vimory.Helper.JsonOperator;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.FileOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSaveActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** A creation folder as the processing dialog leaves it, opened the way the dialog (style 0) or the memories list (style 1) does. */
    private ShareAndSaveActivity open(MemoryCategory category, boolean video, int openingStyle) throws Exception {
        // With frames paused, the page's work runs only as the looper is idled.
        ShadowChoreographer.setPaused(true);
        HomeJobs.startFacebookSdk();
        // Folder for creation id 1; the video test expects its path to end in creation_1.
        File folder = FileOperation.getCreationFolder(context, "1");
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        if (video) {
            // Save must later copy exactly these four bytes to the gallery.
            Files.write(FileOperation.getCreationVideoFile(folder).toPath(), new byte[]{'V', 1, 'V', 2});
            FileOperation.saveImageToFile(image, FileOperation.getCreationVideoThumbImageFile(folder), false, 80);
        } else {
            FileOperation.saveImageToFile(image, FileOperation.getCreationImageFile(folder), true, 100);
        }
        // The intent carries no category, so the page can learn it only from this info file.
        JsonOperator.setValues(new String[]{"memory_category_id"}, new String[]{category.getId() + ""},
                FileOperation.getCreationInfoTextFile(folder));
        Intent intent = new Intent(context, ShareAndSaveActivity.class);
        // As the tests check, the two styles differ in whether Back is shown and whether Next
        // opens the home screen.
        intent.putExtra("opening_style", openingStyle);
        intent.putExtra("source_dir_path", folder.getAbsolutePath());
        ShareAndSaveActivity activity = Robolectric.buildActivity(ShareAndSaveActivity.class, intent).setup().get();
        // Lets the work the page queued within its first second finish before any view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void click(ShareAndSaveActivity activity, Button button) {
        // Share buttons are looked up inside the share-buttons holder by a tag holding the
        // Button's id.
        activity.findViewById(R.id.share_buttons_holder).findViewWithTag(button.getId()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test(timeout = 120000)
    public void videoPlaysAndEachButtonGoesWhereItSays() throws Exception {
        ShareAndSaveActivity activity = open(MemoryCategory.FREE_STYLE, true, 0);
        com.mellarix.vimory.CustomView.VideoView videoView = activity.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(videoView);
        assertTrue(video.getVideoPath().endsWith("/creation_1/video.mp4"));
        assertEquals(View.GONE, activity.findViewById(R.id.image_view).getVisibility());

        // The host's part: the player knows the video lasts 8 seconds.
        ReflectionHelpers.setField(video, "duration", 8000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        SeekBar seekBar = activity.findViewById(R.id.video_seek_bar);
        // The seek bar range is in milliseconds.
        assertEquals(8000, seekBar.getMax());
        assertEquals("0:08", ((TextView) activity.findViewById(R.id.video_duration_text)).getText().toString());
        // fromUser true makes the change a seek. 1500 ms moves the video there and shows as 0:01,
        // so the time text drops the half second.
        activity.onProgressChanged(seekBar, 1500, true);
        assertEquals(1500, videoView.getCurrentPosition());
        assertEquals("0:01", ((TextView) activity.findViewById(R.id.current_video_time_text)).getText().toString());

        // Granting the permission first lets Save write straight to the gallery; the profile test
        // covers the request made without it.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(activity, Button.SAVE);
        // Saved videos go under Vimory/VimoryVideos on external storage. The test expects exactly
        // one copy, holding the original bytes, registered with the media scanner.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Vimory/VimoryVideos").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{'V', 1, 'V', 2}, Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals("Saved to Gallery", ShadowToast.getTextOfLatestToast());

        // The SDK share fails here, so only a toast appears and nothing is started.
        click(activity, Button.FACEBOOK);
        // Without the Facebook app the SDK's dialog cannot show the video share.
        assertEquals("Unable to share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, Button.INSTAGRAM);
        // While no launchable activity exists for the package, the button only shows a toast.
        assertEquals("App not found", ShadowToast.getTextOfLatestToast());
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(instagram);
        // Registering an activity with a MAIN/LAUNCHER filter for the package is what lets the
        // second click hand the video over.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(instagram, launcherFilter());
        click(activity, Button.INSTAGRAM);
        Intent toInstagram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toInstagram.getAction());
        assertEquals("com.instagram.android", toInstagram.getPackage());
        assertEquals("video/*", toInstagram.getType());
        // The video is shared as a content URI from the app's file provider, not as a file path.
        assertEquals("content://com.mellarix.vimory.fileprovider/external_files/Creations/creation_1/video.mp4",
                toInstagram.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(activity, Button.MORE_SHARE);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // More share first puts a hashtag of the app's label on the clipboard, then opens a
        // chooser for video.
        assertEquals("#" + context.getApplicationInfo().loadLabel(context.getPackageManager()),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        activity.findViewById(R.id.top_bar_next_button).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Next from style 0 opens the home screen on fragment 1 and finishes the page.
        assertEquals(1, home.getIntExtra("default_fragment_position", 0));
        assertTrue(activity.isFinishing());

        // On a fresh page in style 0, Back finishes it without starting any activity.
        ShareAndSaveActivity again = open(MemoryCategory.FREE_STYLE, true, 0);
        again.findViewById(R.id.top_bar_back_button).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Intent filter for a launcher activity, attached to the registered app entry.
     */
    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test(timeout = 120000)
    public void fbProfilePhotoShowsAndSavingExplainsHowToUseIt() throws Exception {
        // Style 1 with an image creation: the video container and the back button are hidden, and
        // the image is loaded.
        ShareAndSaveActivity activity = open(MemoryCategory.FB_PROFILE, false, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.video_contents_container).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.image_view)).getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.top_bar_back_button).getVisibility());

        // Without storage permission Save only asks for it.
        click(activity, Button.SAVE);
        // Without the permission, Save only requests it, and the gallery folder stays absent or
        // empty.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Clears queued started activities so the final null check sees only what Next starts.
        shadowOf(activity).clearNextStartedActivities();
        File gallery = new File(Environment.getExternalStorageDirectory(), "Vimory/VimoryImages");
        assertTrue(gallery.list() == null || gallery.list().length == 0);

        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(activity, Button.SAVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FbProfileSavingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second Save repeats the message without a second copy.
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog is dismissed, a second Save shows it again, but the gallery still holds
        // one file.
        click(activity, Button.SAVE);
        assertEquals(1, gallery.list().length);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Next from style 1 finishes the page without opening the home screen.
        activity.findViewById(R.id.top_bar_next_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
