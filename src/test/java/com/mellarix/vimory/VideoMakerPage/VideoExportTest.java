package com.mellarix.vimory.VideoMakerPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoExportTest {

    @Test(timeout = 120000)
    public void nextRendersEveryFrameSavesTheMemoryAndOpensTheSharePage() throws Exception {
        ShadowChoreographer.setPaused(true);
        registerFakeVideoEncoder();
        // The platform creates the manifest's providers at start; this one initializes the Facebook SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mellarix.vimory.FacebookInitProvider");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        home.onMemoryCategorySelected(MemoryCategory.FREE_STYLE);
        PhotoSelectionActivity.selectedPhotoItems = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            SelectedPhotoItem item = new SelectedPhotoItem(context);
            item.imageBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
            item.imageBitmap.eraseColor(color);
            PhotoSelectionActivity.selectedPhotoItems.add(item);
        }

        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        maker.findViewById(R.id.top_bar_next_button).performClick();
        Intent next = shadowOf(maker).getNextStartedActivity();
        assertEquals(VideoProcessingDialogActivity.class.getName(), next.getComponent().getClassName());

        VideoProcessingDialogActivity dialog = Robolectric.buildActivity(VideoProcessingDialogActivity.class, next).setup().get();
        ProgressBar progress = dialog.findViewById(R.id.video_saving_progress_bar);
        int lastProgress = 0;
        for (int step = 0; step < 5000 && !dialog.isFinishing(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            lastProgress = Math.max(lastProgress, progress.getProgress());
            Thread.sleep(1);
        }
        assertTrue(dialog.isFinishing());
        assertEquals(100, lastProgress);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_text)).getText().toString());
        Intent share = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ShareAndSaveActivity.class.getName(), share.getComponent().getClassName());
        File folder = new File(share.getStringExtra(ShareAndSaveActivity.SOURCE_DIR_PATH_INTENT_KEY));
        assertEquals(FileOperation.getCreationFolder(context, SelectedMemoryCategoryInfo.getInstance().getCreationFolderName()), folder);
        assertEquals(Arrays.asList("info.txt", "thumb_image.jpeg", "video.mp4"), sorted(folder.list()));
        // The fake encoder writes 2 bytes per frame.
        assertEquals(2 * dialog.<AnimationView>findViewById(R.id.animation_view).getTotalFrames(), new File(folder, "video.mp4").length());

        RecyclerView memories = home.findViewById(R.id.memories_fragment_holder).findViewById(R.id.recycler_view);
        List<Object> shown = new ArrayList<>();
        for (int step = 0; step < 200 && shown.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            for (Object item : ((BaseAdapter) memories.getAdapter()).getItemList()) {
                if (item instanceof Memory) shown.add(item);
            }
        }
        assertEquals(1, shown.size());
        assertEquals(folder, ((Memory) shown.get(0)).getSourceDir());
    }

    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    private static void registerFakeVideoEncoder() {
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 640);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[]{
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        ShadowMediaCodec.addEncoder("avc.encoder", new ShadowMediaCodec.CodecConfig(640 * 640 * 3 / 2, 2,
                (in, o) -> { if (in.hasRemaining()) o.put((byte) 'V').put(in.get(0)); }));
    }
}
