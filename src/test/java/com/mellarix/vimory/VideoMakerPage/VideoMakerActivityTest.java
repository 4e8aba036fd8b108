package com.mellarix.vimory.VideoMakerPage;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Feature.FeatureData;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.SelectedPhotoItem;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.VideoAnimation.AnimationModel;
import com.mellarix.vimory.VideoAnimation.AnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakerActivityTest {

    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Loads real photo files into the selection, then opens the page with the intent PhotoSelectionActivity builds. */
    static VideoMakerActivity start() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        PhotoSelectionActivity.selectedPhotoItems = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            File file = new File(app.getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            SelectedPhotoItem item = new SelectedPhotoItem(app);
            item.mainImagePath = file.getPath();
            item.getPhotoLoadingRunnable().run();
            PhotoSelectionActivity.selectedPhotoItems.add(item);
        }
        VideoMakerActivity activity = Robolectric.buildActivity(VideoMakerActivity.class,
                new Intent(app, VideoMakerActivity.class)).setup().get();
        step(20);
        return activity;
    }

    static void step(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
    }

    static AnimationModel model(AnimationView preview) throws Exception {
        Field field = AnimationView.class.getDeclaredField("animationModel");
        field.setAccessible(true);
        return (AnimationModel) field.get(preview);
    }

    static View openFeature(VideoMakerActivity activity, Feature feature) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.feature_scroller_view)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView name = strip.getChildAt(i).findViewById(R.id.name_text);
            if (name.getText().toString().equals(feature.getFeatureName().toUpperCase())) {
                strip.getChildAt(i).performClick();
            }
        }
        step(20);
        ViewGroup container = activity.findViewById(R.id.feature_views_container);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Clicks the sub item at subPosition of the feature item with this id in the open feature list. */
    static void clickItem(View list, Feature feature, int itemId, int subPosition) {
        RecyclerView recyclerView = (RecyclerView) list;
        FeatureData data = ((ThisApplication) RuntimeEnvironment.getApplication()).getFeatureData(feature);
        int position = 0;
        while (data.featureItems.get(position).id != itemId) position++;
        recyclerView.scrollToPosition(position);
        step(4);
        View item = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        if (subPosition == 0) {
            item.findViewById(R.id.sub_item).performClick();
        } else {
            ((ViewGroup) item.findViewById(R.id.expandable_sub_items_container)).getChildAt(subPosition - 1).performClick();
        }
        step(10);
    }

    static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
    }

    @Test(timeout = 120000)
    public void previewPlaysAndTapsPauseResumeAndToggleMotion() throws Exception {
        VideoMakerActivity activity = start();
        AnimationView preview = activity.findViewById(R.id.animation_view);
        ProgressBar progress = activity.findViewById(R.id.video_animation_progress_bar);
        TextView duration = activity.findViewById(R.id.video_animation_duration_text);
        View playImage = activity.findViewById(R.id.video_play_image);

        for (int i = 0; i < 300 && preview.getCurrentlyShownImageIndex() == 0; i++) step(1);
        assertEquals(1, preview.getCurrentlyShownImageIndex());
        assertTrue(progress.getProgress() > 0);
        assertNotEquals("0:00", duration.getText().toString());
        assertEquals(preview.getDuration(), 6.55f, 0.5f);

        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.feature_scroller_view)).getChildAt(0);
        String[] names = new String[strip.getChildCount()];
        for (int i = 0; i < names.length; i++) names[i] = ((TextView) strip.getChildAt(i).findViewById(R.id.name_text)).getText().toString();
        assertArrayEquals(new String[]{"PHOTO", "SLIDE", "MOTION", "SPEED", "EFFECT", "FRAME", "FILTER", "MUSIC"}, names);

        // Touching the photo strip pauses the preview and shows the play icon.
        View photos = openFeature(activity, Feature.PHOTO);
        View firstPhoto = ((ViewGroup) photos.findViewById(R.id.item_holder)).getChildAt(0);
        firstPhoto.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        firstPhoto.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        assertEquals(View.VISIBLE, playImage.getVisibility());
        int paused = progress.getProgress();
        step(20);
        assertEquals(paused, progress.getProgress());

        // A tap on the preview resumes it.
        preview.performClick();
        step(20);
        assertEquals(View.GONE, playImage.getVisibility());
        assertNotEquals(paused, progress.getProgress());

        // A double tap turns motion off and tells so.
        assertTrue(model(preview).motion);
        Thread.sleep(400);
        preview.performClick();
        preview.performClick();
        assertFalse(model(preview).motion);
        assertEquals("Motion is off", ((TextView) activity.findViewById(R.id.down_up_sliding_notification)).getText().toString());
    }
}
