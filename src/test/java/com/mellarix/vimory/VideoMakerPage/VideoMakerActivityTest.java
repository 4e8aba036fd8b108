/*
 * Tests the video maker page under Robolectric with native graphics, so bitmaps hold real pixels
 * that can be read back. start loads real PNG files into PhotoSelectionActivity's static selection
 * and opens the page. step advances the paused main looper with short real sleeps, so the
 * preview's own threads can make progress. openFeature and clickItem drive the feature strip and
 * its lists with the same clicks a user makes, and reflection helpers read the preview's private
 * model and the activity's fields. The tests cover playback, each feature's choices, reordering,
 * watermark and premium rules, frame text taken from the device's time and location, and music
 * picking.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Feature.FeatureData;
import com.mellarix.vimory.HomePage.HomeJobs;
import com.mellarix.vimory.HomePage.SelectedMemoryCategoryInfo;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.SelectedPhotoItem;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.PremiumDialog;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.UtilityClass;
import com.mellarix.vimory.VideoAnimation.AnimationModel;
import com.mellarix.vimory.VideoAnimation.AnimationView;
import com.mellarix.vimory.VideoAnimation.Music.MusicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakerActivityTest {

    /**
     * start(photos) indexes this array, so at most three photos can be requested.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Loads real photo files into the selection, then opens the page with the intent PhotoSelectionActivity builds. */
    static VideoMakerActivity start() throws Exception {
        return start(COLORS.length);
    }

    static VideoMakerActivity start(int photos) throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        PhotoSelectionActivity.selectedPhotoItems = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            // Files are named photo0.png, photo1.png and so on in the cache dir; the reorder test
            // checks these names after a swap.
            File file = new File(app.getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            SelectedPhotoItem item = new SelectedPhotoItem(app);
            item.mainImagePath = file.getPath();
            // Runs the item's loading step on the test thread, so each bitmap is loaded before the
            // page is built.
            item.getPhotoLoadingRunnable().run();
            PhotoSelectionActivity.selectedPhotoItems.add(item);
        }
        VideoMakerActivity activity = Robolectric.buildActivity(VideoMakerActivity.class,
                new Intent(app, VideoMakerActivity.class)).setup().get();
        // Twenty steps are one second of looper time, so the first playback and layout settle
        // before the test starts checking.
        step(20);
        return activity;
    }

    static void step(int times) {
        // Each step idles 50 ms of looper time and sleeps 10 ms of real time, so threads that post
        // to the main looper get to run; an interrupted sleep is ignored.
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
    }

    static AnimationModel model(AnimationView preview) throws Exception {
        // Reads the private animationModel field and returns the object the view holds. A
        // reference taken once shows later changes for as long as the view keeps that instance,
        // which the feature test relies on.
        Field field = AnimationView.class.getDeclaredField("animationModel");
        field.setAccessible(true);
        return (AnimationModel) field.get(preview);
    }

    static View openFeature(VideoMakerActivity activity, Feature feature) {
        // The scroller's first child is the strip that holds one item per feature.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.feature_scroller_view)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView name = strip.getChildAt(i).findViewById(R.id.name_text);
            // Matches against the upper-cased feature name, as the strip shows it. The loop does
            // not break, so every match is clicked; if nothing matches, nothing is clicked.
            if (name.getText().toString().equals(feature.getFeatureName().toUpperCase())) {
                strip.getChildAt(i).performClick();
            }
        }
        step(20);
        ViewGroup container = activity.findViewById(R.id.feature_views_container);
        // The container's last child is taken as the view the click just opened.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Clicks the sub item at subPosition of the feature item with this id in the open feature list. */
    static void clickItem(View list, Feature feature, int itemId, int subPosition) {
        // list must be the RecyclerView returned by openFeature for a list feature, or the cast
        // fails.
        RecyclerView recyclerView = (RecyclerView) list;
        FeatureData data = ((ThisApplication) RuntimeEnvironment.getApplication()).getFeatureData(feature);
        int position = 0;
        while (data.featureItems.get(position).id != itemId) position++;
        recyclerView.scrollToPosition(position);
        // Scrolling alone does not bind the holder; the steps let layout run, because
        // findViewHolderForAdapterPosition returns null for an item that is not laid out.
        step(4);
        View item = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        // subPosition 0 clicks the item itself, and n above 0 clicks child n-1 of the expanded
        // container; for example, 2 clicks the second variant.
        if (subPosition == 0) {
            item.findViewById(R.id.sub_item).performClick();
        } else {
            ((ViewGroup) item.findViewById(R.id.expandable_sub_items_container)).getChildAt(subPosition - 1).performClick();
        }
        step(10);
    }

    @Test(timeout = 120000)
    public void previewPlaysAndTapsPauseResumeAndToggleMotion() throws Exception {
        VideoMakerActivity activity = start();
        AnimationView preview = activity.findViewById(R.id.animation_view);
        ProgressBar progress = activity.findViewById(R.id.video_animation_progress_bar);
        TextView duration = activity.findViewById(R.id.video_animation_duration_text);
        View playImage = activity.findViewById(R.id.video_play_image);

        HomeJobs.waitFor(() -> preview.getCurrentlyShownImageIndex() != 0);
        // Index 1 shows that playback moved from the first photo to the second.
        assertEquals(1, preview.getCurrentlyShownImageIndex());
        assertTrue(progress.getProgress() > 0);
        assertTrue(preview.getDuration() > 3);
        // The duration text is the preview duration in milliseconds formatted by
        // stringForDuration, so 4.5 s is passed as 4500.
        assertEquals(UtilityClass.stringForDuration((int) (preview.getDuration() * 1000)), duration.getText().toString());

        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.feature_scroller_view)).getChildAt(0);
        String[] names = new String[strip.getChildCount()];
        for (int i = 0; i < names.length; i++) names[i] = ((TextView) strip.getChildAt(i).findViewById(R.id.name_text)).getText().toString();
        assertArrayEquals(new String[]{"PHOTO", "SLIDE", "MOTION", "SPEED", "EFFECT", "FRAME", "FILTER", "MUSIC"}, names);

        // Touching the photo strip pauses the preview and shows the play icon.
        View photos = openFeature(activity, Feature.PHOTO);
        View firstPhoto = ((ViewGroup) photos.findViewById(R.id.item_holder)).getChildAt(0);
        // A DOWN followed by CANCEL, with no UP, checks that the touch alone is enough to pause
        // the preview.
        firstPhoto.dispatchTouchEvent(touchAt(MotionEvent.ACTION_DOWN, 5, 5));
        firstPhoto.dispatchTouchEvent(touchAt(MotionEvent.ACTION_CANCEL, 5, 5));
        assertEquals(View.VISIBLE, playImage.getVisibility());
        int paused = progress.getProgress();
        step(20);
        // One second of looper time passes with the progress unchanged, which proves playback
        // stopped.
        assertEquals(paused, progress.getProgress());

        // A tap on the preview resumes it.
        preview.performClick();
        step(20);
        assertEquals(View.GONE, playImage.getVisibility());
        assertNotEquals(paused, progress.getProgress());

        // A double tap turns motion off and tells so.
        assertTrue(model(preview).motion);
        // The 400 ms real pause separates the two clicks below from the earlier resume click.
        Thread.sleep(400);
        preview.performClick();
        preview.performClick();
        assertFalse(model(preview).motion);
        assertEquals("Motion is off", ((TextView) activity.findViewById(R.id.down_up_sliding_notification)).getText().toString());
    }

    @Test(timeout = 120000)
    public void aPhotoMemoryStaysStillThoughAnEarlierVideoLeftMotionOn() throws Exception {
        VideoMakerActivity video = start();
        assertTrue(model(video.findViewById(R.id.animation_view)).motion);
        // Stops and finishes the first page before the second start, so the second page begins
        // after it, as it would on a device.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(video);
        video.finish();
        SelectedMemoryCategoryInfo.getInstance().setMemoryCategory(MemoryCategory.PHOTO);
        try {
            AnimationView preview = start(1).findViewById(R.id.animation_view);
            assertFalse(model(preview).motion);
            assertFalse(preview.isAnimatable());
        } finally {
            // The category lives in a shared singleton, so it is reset even when an assertion
            // fails, to keep it from leaking into later tests.
            SelectedMemoryCategoryInfo.getInstance().setMemoryCategory(MemoryCategory.FREE_STYLE);
        }
    }

    @Test(timeout = 120000)
    public void featureChoicesChangeWhatThePreviewPlays() throws Exception {
        VideoMakerActivity activity = start();
        AnimationView preview = activity.findViewById(R.id.animation_view);
        AnimationModel model = model(preview);
        TextView notification = activity.findViewById(R.id.down_up_sliding_notification);

        // Slide: Move opens its styles, the second style plays; Random reshuffles on a second tap.
        View slides = openFeature(activity, Feature.ANIMATION);
        assertEquals("Select Slide", ((TextView) activity.findViewById(R.id.top_bar_title_text)).getText().toString());
        clickItem(slides, Feature.ANIMATION, 1, 0);
        // The first click expands item 1, and subPosition 2 clicks its second variant, which gives
        // the ids asserted below.
        clickItem(slides, Feature.ANIMATION, 1, 2);
        assertEquals(1, model.animationId);
        assertEquals(2, model.animationSubId);
        clickItem(slides, Feature.ANIMATION, FeatureData.randomAnimationId, 0);
        // Random sets animationId to this value and fills animationList.
        assertEquals(-50, model.animationId);
        assertTrue(model.animationList.size() > 5);
        // A string snapshot of the order, so it can be compared after the reshuffle.
        String firstOrder = model.animationList.toString();
        clickItem(slides, Feature.ANIMATION, FeatureData.randomAnimationId, 0);
        assertEquals("Slides reshuffled", notification.getText().toString());
        assertNotEquals(firstOrder, model.animationList.toString());

        // Motion and speed.
        View motion = openFeature(activity, Feature.MOTION);
        motion.findViewById(R.id.motion_on_off_controller).performClick();
        assertFalse(model.motion);
        float duration = preview.getDuration();
        View speed = openFeature(activity, Feature.SPEED);
        SeekBar speedBar = speed.findViewById(R.id.speed_controller_seek_bar);
        speedBar.setProgress(speedBar.getMax());
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly; the
        // maximum speed must shorten the preview.
        shadowOf(speedBar).getOnSeekBarChangeListener().onStopTrackingTouch(speedBar);
        step(10);
        assertTrue(preview.getDuration() < duration);

        // Effect.
        clickItem(openFeature(activity, Feature.PARTICLE), Feature.PARTICLE, 1, 0);
        assertEquals(1, model.particleId);
        step(10);
        // Child 1 of the preview holds the particle views, and child 2 the frame views.
        assertTrue(((ViewGroup) preview.getChildAt(1)).getChildCount() > 0);

        // Frame: a Christmas frame shows its text, which can be edited.
        View frames = openFeature(activity, Feature.FRAME);
        clickItem(frames, Feature.FRAME, 17, 0);
        // subPosition 1 is the first expanded variant; frameSubId stores that variant's id, 4
        // here, not its position.
        clickItem(frames, Feature.FRAME, 17, 1);
        assertEquals(17, model.frameId);
        assertEquals(4, model.frameSubId);
        step(10);
        TextView frameText = findClickableText((ViewGroup) preview.getChildAt(2));
        frameText.performClick();
        // The editor is read as the latest dialog, so no other dialog may open between the click
        // and this line.
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.main_edit_text_field)).setText("Our Christmas");
        editor.findViewById(R.id.top_bar_next_button).performClick();
        step(4);
        assertEquals("Our Christmas", findClickableText((ViewGroup) preview.getChildAt(2)).getText().toString());

        // Filter: a filter refilters the slides; a second tap opens the intensity controller.
        View filters = openFeature(activity, Feature.FILTER);
        clickItem(filters, Feature.FILTER, 1, 0);
        assertEquals(1, model.filterId);
        clickItem(filters, Feature.FILTER, 1, 0);
        View holder = activity.findViewById(R.id.video_filter_control_fragment_holder);
        SeekBar intensity = holder.findViewById(R.id.filter_intensity_controller_seek_bar);
        // Half the maximum must become an intensity of 0.5; with a max of 100 the bar holds 50.
        intensity.setProgress(intensity.getMax() / 2);
        holder.findViewById(R.id.done_button).performClick();
        step(20);
        assertEquals(0.5f, getField(activity, "filterIntensity"), 0.01f);

        // Music: a bundled track, none, then the user's own track from the picker.
        View music = openFeature(activity, Feature.MUSIC);
        // The track is registered before it is clicked, so the media shadows know its duration
        // when the app loads it.
        registerTrack(MusicData.getMusicUri(activity, 2, 1), 30000);
        clickItem(music, Feature.MUSIC, 2, 0);
        clickItem(music, Feature.MUSIC, 2, 1);
        assertTrue(preview.isMusicEnabled());
        assertNotNull(preview.getMusicUri());
        assertEquals(0, ShadowToast.shownToastCount());
        clickItem(music, Feature.MUSIC, 0, 0);
        assertFalse(preview.isMusicEnabled());
        clickItem(music, Feature.MUSIC, 1, 0);
        // The started intent is used to route the result back; receiveResult matches it to the
        // request code the activity used.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        File track = new File(activity.getCacheDir(), "track.wav");
        writeSilentWav(track);
        Uri trackUri = Uri.fromFile(track);
        // 1000 ms registered here becomes the 1f-second music duration checked below.
        registerTrack(trackUri, 1000);
        // Clearing toasts means the final null check only covers what the picker result handling
        // shows.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(trackUri));
        step(10);
        assertEquals(1, model.musicId);
        assertEquals(trackUri, preview.getMusicUri());
        assertEquals(1f, preview.getMusicDuration(), 0.01f);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test(timeout = 120000)
    public void reorderWatermarkAndPremiumRule() throws Exception {
        VideoMakerActivity activity = start();
        AnimationView preview = activity.findViewById(R.id.animation_view);

        // Dragging the first photo past the second swaps the first two slides.
        ViewGroup holder = openFeature(activity, Feature.PHOTO).findViewById(R.id.item_holder);
        int[] first = new int[2], second = new int[2];
        holder.getChildAt(0).getLocationOnScreen(first);
        holder.getChildAt(1).getLocationOnScreen(second);
        int size = holder.getChildAt(0).getWidth();
        // The press is at the first photo's center and is held for 12 steps (600 ms of looper
        // time) before moving.
        holder.dispatchTouchEvent(touchAt(MotionEvent.ACTION_DOWN, first[0] + size / 2, first[1] + size / 2));
        step(12);
        // The drag ends at the second photo's right edge, which is far enough to pass it.
        holder.dispatchTouchEvent(touchAt(MotionEvent.ACTION_MOVE, second[0] + size, second[1] + size / 2));
        holder.dispatchTouchEvent(touchAt(MotionEvent.ACTION_UP, second[0] + size, second[1] + size / 2));
        step(20);
        Field bitmaps = AnimationView.class.getDeclaredField("animatingBitmaps");
        bitmaps.setAccessible(true);
        Bitmap[] slides = (Bitmap[]) bitmaps.get(preview);
        // With native graphics the pixels are real, so a green first slide proves the second photo
        // moved to the front.
        assertEquals(Color.GREEN, slides[0].getPixel(320, 320));
        assertEquals(Color.RED, slides[1].getPixel(320, 320));
        // The shared selection is reordered too, not just the preview slides.
        assertTrue(PhotoSelectionActivity.selectedPhotoItems.get(0).mainImagePath.endsWith("photo1.png"));

        // The watermark shows while unpaid and opens the premium offer.
        View watermark = activity.findViewById(R.id.watermark_anim_view);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        watermark.performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Next with only free items goes on to the export; with a locked effect it shows the premium dialog.
        View next = activity.findViewById(R.id.top_bar_next_button);
        next.performClick();
        // getNextStartedActivity removes the intent it returns, so the null check at the end only
        // sees activities started by the second Next.
        assertEquals(VideoProcessingDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Particle item 35 must be one that needs a purchase, so that Next is blocked.
        clickItem(openFeature(activity, Feature.PARTICLE), Feature.PARTICLE, 35, 0);
        next.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Picks the frame variant of this item, as the user taps the item and then the variant. */
    static void selectFrame(View frames, int itemId, int variant) {
        FeatureData data = ((ThisApplication) RuntimeEnvironment.getApplication()).getFeatureData(Feature.FRAME);
        int position = 0;
        while (data.featureItems.get(position).id != itemId) position++;
        int sub = 0;
        while (data.featureItems.get(position).subItems.get(sub).subItemId != variant) sub++;
        clickItem(frames, Feature.FRAME, itemId, 0);
        clickItem(frames, Feature.FRAME, itemId, sub);
    }

    /**
     * Collects the text of every TextView under view, depth first, including view itself.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : textViews(view)) texts.add(text.getText().toString());
        return texts;
    }

    @Test(timeout = 120000)
    @Config(shadows = TestGeocoder.class)
    public void frameTimeAndPlaceComeFromTheDeviceAndTheEditorSuggestsPlaces() throws Exception {
        // The host's part: a network location fix whose address the geocoding service knows.
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(38.72);
        here.setLongitude(-9.14);
        // Enables the network provider and gives it a last known fix, so a location lookup by the
        // app gets these coordinates.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setLocality("Lisbon");
        address.setCountryName("Portugal");
        // TestGeocoder returns at most maxResults of these, so any reverse lookup finds this one
        // address.
        TestGeocoder.addresses = Collections.singletonList(address);

        VideoMakerActivity activity = start();
        AnimationView preview = activity.findViewById(R.id.animation_view);
        View frames = openFeature(activity, Feature.FRAME);

        // A New Year frame writes this year.
        selectFrame(frames, 1, 3);
        step(10);
        // Compares with the current calendar year at run time.
        assertTrue(texts(preview.getChildAt(2)).contains("" + Calendar.getInstance().get(Calendar.YEAR)));

        // A travel frame with a place asks for location; once allowed, the place found shows on it.
        selectFrame(frames, 7, 5);
        step(10);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The grant results are two zeros, which is PackageManager.PERMISSION_GRANTED, one per
        // permission; this assumes exactly two were requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // The latest dialog at this point is the progress dialog shown while the place is fetched;
        // it must be dismissed once the place is shown.
        ProgressDialog fetching = (ProgressDialog) ShadowDialog.getLatestDialog();
        HomeJobs.waitFor(() -> texts(preview.getChildAt(2)).contains("Lisbon"));
        assertTrue(texts(preview.getChildAt(2)).contains("Lisbon"));
        assertFalse(fetching.isShowing());

        // The editor offers the place names; a tap adds one to the text.
        findClickableText((ViewGroup) preview.getChildAt(2)).performClick();
        step(10);
        Dialog editor = ShadowDialog.getLatestDialog();
        TextView country = null;
        // If no chip reads Portugal, country stays null and the click below throws.
        for (TextView chip : textViews(editor.findViewById(R.id.suggestion_holder))) if (chip.getText().toString().equals("Portugal")) country = chip;
        country.performClick();
        // Tapping a suggestion appends it to the existing text with a comma, so Lisbon becomes
        // Lisbon, Portugal.
        assertEquals("Lisbon, Portugal", ((EditText) editor.findViewById(R.id.main_edit_text_field)).getText().toString());
        editor.findViewById(R.id.top_bar_next_button).performClick();
        step(4);
        assertTrue(texts(preview.getChildAt(2)).contains("Lisbon, Portugal"));
    }

    static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        // An EditText is also a TextView, so editable fields are collected too.
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    static MotionEvent touchAt(int action, float x, float y) {
        // Down time and event time are the same, with no meta state; recycling is left to the
        // caller.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** What the host's media classes know of a track: its duration. */
    static void registerTrack(Uri uri, int durationMs) {
        // The same data source is registered with both the metadata retriever and the player, so
        // the duration agrees whichever class the app uses.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    static TextView findClickableText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Checks each child before descending into it, so the first clickable TextView in
            // depth-first order is returned, or null if there is none.
            if (child instanceof TextView && child.hasOnClickListeners()) return (TextView) child;
            if (child instanceof ViewGroup) {
                TextView found = findClickableText((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    static float getField(Object object, String name) throws Exception {
        // getDeclaredField finds only fields declared on the runtime class itself, not on its
        // superclasses; getFloat fails unless the field can widen to float.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(object);
    }

    /** A one-second silent 8 kHz mono PCM WAV file. */
    static void writeSilentWav(File file) throws Exception {
        int samples = 8000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte little-endian header: the RIFF size is 36 + 16000 = 16036, then a 16-byte
        // fmt chunk with format 1 (PCM), 1 channel, 8000 Hz, a byte rate of 16000 (8000 * 2), a
        // block align of 2 and 16 bits, then a data size of 16000.
        header.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            // Zero-valued 16-bit samples are silence; 8000 of them at 8000 Hz make one second.
            out.write(new byte[samples * 2]);
        }
    }
}
