/*
 * Exercises the export step end to end under Robolectric. openProcessingDialog goes from home
 * through the video maker's Next button to the processing dialog, and render pumps the main looper
 * until the dialog finishes or reaches a given progress. The tests then check the saved files, the
 * share page intent, the memories list on home, and cancelling. An AVC encoder is registered with
 * Robolectric's codec shadows, so encoding runs on the JVM and the output size can be predicted.
 * The home activity is kept in a field so a test can look at its memories list after the export.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.HomeJobs;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.HomePage.SelectedMemoryCategoryInfo;
import com.mellarix.vimory.HomePage.FragmentContents.Memory;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.SelectedPhotoItem;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ShareAndSavePage.ShareAndSaveActivity;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.VideoAnimation.AnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoExportTest {

    private Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openProcessingDialog; the first test reads its memories list after rendering.
     */
    private HomeActivity home;

    /** Home from the launcher, a memory of the category with one photo per color, then Next in the video maker. */
    private VideoProcessingDialogActivity openProcessingDialog(MemoryCategory category, int... colors) {
        ShadowChoreographer.setPaused(true);
        // The encoder must be registered before the maker and the dialog look for a codec.
        registerFakeVideoEncoder();
        HomeJobs.startFacebookSdk();
        // The launcher intent builds HomeActivity the way tapping the app icon would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        home.onMemoryCategorySelected(category);
        // Clears whatever activities the category selection started on home, so they do not linger
        // in its queue.
        shadowOf(home).clearNextStartedActivities();
        // Replacing the static selection gives the maker exactly these photos. They are 640 by
        // 640, the same size as the encoder format.
        PhotoSelectionActivity.selectedPhotoItems = new ArrayList<>();
        for (int color : colors) {
            SelectedPhotoItem item = new SelectedPhotoItem(context);
            item.imageBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
            item.imageBitmap.eraseColor(color);
            PhotoSelectionActivity.selectedPhotoItems.add(item);
        }

        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        // Half a second of looper time lets the maker finish the work it posted during setup
        // before Next is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        maker.findViewById(R.id.top_bar_next_button).performClick();
        Intent next = shadowOf(maker).getNextStartedActivity();
        assertEquals(VideoProcessingDialogActivity.class.getName(), next.getComponent().getClassName());

        // The intent started by Next is reused, so the dialog gets the same extras the maker put
        // on it.
        return Robolectric.buildActivity(VideoProcessingDialogActivity.class, next).setup().get();
    }

    /** Steps the render until the dialog finishes or the progress reaches stopAt; returns the highest progress seen. */
    private static int render(VideoProcessingDialogActivity dialog, int stopAt) throws InterruptedException {
        ProgressBar progress = dialog.findViewById(R.id.video_saving_progress_bar);
        int lastProgress = 0;
        // The loop stops when the dialog finishes, when progress reaches stopAt, or after 5000
        // steps (100 s of looper time). Passing 101 is above the 100 expected at the end, so it
        // only stops on finishing or at the cap.
        for (int step = 0; step < 5000 && !dialog.isFinishing() && lastProgress < stopAt; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Keeping the maximum means a later drop in the bar cannot lower the value returned.
            lastProgress = Math.max(lastProgress, progress.getProgress());
            // The real sleep gives the render thread time to work between looper steps.
            Thread.sleep(1);
        }
        return lastProgress;
    }

    @Test(timeout = 120000)
    public void nextRendersEveryFrameSavesTheMemoryAndOpensTheSharePage() throws Exception {
        VideoProcessingDialogActivity dialog = openProcessingDialog(MemoryCategory.FREE_STYLE, Color.RED, Color.BLUE);
        int lastProgress = render(dialog, 101);
        assertTrue(dialog.isFinishing());
        assertEquals(100, lastProgress);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_text)).getText().toString());
        Intent share = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ShareAndSaveActivity.class.getName(), share.getComponent().getClassName());
        File folder = new File(share.getStringExtra(ShareAndSaveActivity.SOURCE_DIR_PATH_INTENT_KEY));
        // The video must land in the creation folder named after the selected category's folder
        // name.
        assertEquals(FileOperation.getCreationFolder(context, SelectedMemoryCategoryInfo.getInstance().getCreationFolderName()), folder);
        // Sorted because File.list returns names in no set order.
        assertEquals(Arrays.asList("info.txt", "thumb_image.jpeg", "video.mp4"), sorted(folder.list()));
        // The fake encoder writes 2 bytes per frame.
        assertEquals(2 * dialog.<AnimationView>findViewById(R.id.animation_view).getTotalFrames(), new File(folder, "video.mp4").length());

        // The host's media player knows the new video; the memories list plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(new File(folder, "video.mp4").getPath())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The recycler inside home's memories fragment; it must show the new memory without the
        // test reopening home.
        RecyclerView memories = home.findViewById(R.id.memories_fragment_holder).findViewById(R.id.recycler_view);
        List<Object> shown = new ArrayList<>();
        // Polls for up to 200 steps until at least one Memory item appears; items of other types
        // are skipped.
        for (int step = 0; step < 200 && shown.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            for (Object item : ((BaseAdapter) memories.getAdapter()).getItemList()) {
                if (item instanceof Memory) shown.add(item);
            }
        }
        assertEquals(1, shown.size());
        // The one memory shown must point at the folder the export just wrote.
        assertEquals(folder, ((Memory) shown.get(0)).getSourceDir());
    }

    @Test(timeout = 120000)
    public void thePhotoTypeSavesTheStillImage() throws Exception {
        VideoProcessingDialogActivity dialog = openProcessingDialog(MemoryCategory.PHOTO, Color.GREEN);
        render(dialog, 101);
        assertTrue(dialog.isFinishing());
        File folder = new File(shadowOf(dialog).getNextStartedActivity().getStringExtra(ShareAndSaveActivity.SOURCE_DIR_PATH_INTENT_KEY));
        // A photo memory writes only the image and info.txt, with no video or thumbnail.
        assertEquals(Arrays.asList("image.png", "info.txt"), sorted(folder.list()));
        // The saved image keeps the 640-pixel width of the selected bitmap.
        assertEquals(640, BitmapFactory.decodeFile(new File(folder, "image.png").getPath()).getWidth());
    }

    @Test(timeout = 120000)
    public void cancelStopsTheRenderAndOpensNothing() throws Exception {
        VideoProcessingDialogActivity dialog = openProcessingDialog(MemoryCategory.FREE_STYLE, Color.RED, Color.BLUE);
        // render returns once progress reaches 10, so the cancel below happens mid-render; the
        // check below 100 confirms it had not finished.
        assertTrue(render(dialog, 10) < 100);
        dialog.findViewById(R.id.cancel_video_rendering_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        // After a cancel, neither the temporary cache video nor the final video file may exist.
        assertFalse(FileOperation.getTemporaryCreationVideoCacheFile(context).exists());
        assertFalse(FileOperation.getCreationVideoFile(FileOperation.getCreationFolder(context,
                SelectedMemoryCategoryInfo.getInstance().getCreationFolderName())).exists());
    }

    /**
     * Copies into a new list, so sorting leaves the array untouched and the result compares equal
     * to Arrays.asList lists; a null listing throws NullPointerException.
     */
    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    private static void registerFakeVideoEncoder() {
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 640);
        // Adds a codec named avc.encoder to the codec list as an encoder of that format with the
        // YUV420 semi-planar color format, so a codec search by type and color format can find it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[]{
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        // The input buffer holds one 640 by 640 YUV420 frame: 640*640*3/2 = 614400 bytes, which is
        // 409600 luma plus 204800 chroma. The output buffer is 2 bytes. For each non-empty input
        // the lambda writes 'V' and the first input byte, so every frame adds exactly 2 bytes to
        // the file; empty input writes nothing.
        ShadowMediaCodec.addEncoder("avc.encoder", new ShadowMediaCodec.CodecConfig(640 * 640 * 3 / 2, 2,
                (in, o) -> { if (in.hasRemaining()) o.put((byte) 'V').put(in.get(0)); }));
    }
}
