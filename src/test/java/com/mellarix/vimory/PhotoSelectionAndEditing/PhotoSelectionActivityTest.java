/*
 * Drives PhotoSelectionActivity with generated media from TestMedia: the album list, the photo
 * grid, the strip of selected photos, a camera result, each category's maximum and minimum, Next
 * to the video maker, and Back with its discard prompt. open sets the SelectedMemoryCategoryInfo
 * singleton, grants image and camera permissions and builds the activity through setup; leave
 * destroys it after each test. The selection is read, in order, from the static
 * PhotoSelectionActivity.selectedPhotoItems list.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Camera.CameraActivity;
import com.mellarix.vimory.HomePage.SelectedMemoryCategoryInfo;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.TestMedia;
import com.mellarix.vimory.VideoMakerPage.VideoMakerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mellarix.vimory.HomePage.HomeJobs.idle;
import static com.mellarix.vimory.HomePage.HomeJobs.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectionActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();


    /**
     * Kept as a field so the after-test method can finish the lifecycle of the activity each test
     * built.
     */
    private ActivityController<PhotoSelectionActivity> controller;

    /** The page leaves as it does on a device once finished: onDestroy ends its location request, whose thread would outlive the test. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /** Starts the page with what HomeActivity.onMemoryCategorySelected sets and starts for a category without template. */
    private PhotoSelectionActivity open(MemoryCategory category) {
        // Paused so frames advance only as idle and waitFor move the looper clock.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup so the activity starts with image and camera access already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        SelectedMemoryCategoryInfo info = SelectedMemoryCategoryInfo.getInstance();
        info.setTemplateId(-100000);
        info.setMemoryCategory(category);
        // A name taken from the current time keeps each run's creation folder distinct.
        info.setCreationFolderName(System.currentTimeMillis() + "");
        controller = Robolectric.buildActivity(PhotoSelectionActivity.class, new Intent(app, PhotoSelectionActivity.class)).setup();
        return controller.get();
    }

    private static String dialogText() {
        // Reads the latest dialog's message from the platform's android.R.id.message view, where
        // an AlertDialog shows it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> selectedPaths() {
        List<String> paths = new ArrayList<>();
        // The list order is the selection order, which the assertions compare against.
        for (SelectedPhotoItem item : PhotoSelectionActivity.selectedPhotoItems) paths.add(item.mainImagePath);
        return paths;
    }

    private static void touch(Activity activity, int action, long downTime, float x, float y) {
        // Every event shares the gesture's down time and goes to the decor view, so it travels the
        // whole view tree in screen coordinates.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test(timeout = 120000)
    public void albumsGridStripCameraNextAndBack() throws Exception {
        TestMedia.register();
        File dir = folder.getRoot();
        String red = TestMedia.addImage(dir, "Trips", 400, 300, Color.RED).getPath();
        String green = TestMedia.addImage(dir, "Camera", 300, 400, Color.GREEN).getPath();
        String blue = TestMedia.addImage(dir, "Camera", 200, 200, Color.BLUE).getPath();
        PhotoSelectionActivity activity = open(MemoryCategory.FB_PROFILE);
        ListView albums = activity.findViewById(R.id.photo_album_list);
        RecyclerView grid = activity.findViewById(R.id.photos_grid_recycler_view);
        ViewGroup strip = activity.findViewById(R.id.selected_photos_holder_linear_layout);
        TextView title = activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_title_text);
        // Three albums (All Photos plus the two buckets) and three grid cells mean both lists are
        // bound.
        waitFor(() -> albums.getChildCount() == 3 && grid.getChildCount() == 3);

        // Albums: "All Photos" first, then the buckets newest first; a chosen album fills the grid.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++)
            names.add(((TextView) albums.getChildAt(i).findViewById(R.id.album_name)).getText().toString());
        assertEquals(Arrays.asList("All Photos", "Camera", "Trips"), names);
        activity.findViewById(R.id.album_button).performClick();
        // Position 2 is "Trips", going by the names checked above.
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(1, grid.getChildCount());
        assertEquals("Trips", ((TextView) activity.findViewById(R.id.album_name)).getText().toString());
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        // Waits until the third cell has its thumbnail, so every cell is bound before it is
        // tapped.
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2).findViewById(R.id.image)).getDrawable() != null);

        // Grid taps select newest first; a strip tap removes.
        for (int i = 0; i < 3; i++) grid.getChildAt(i).performClick();
        idle(500);
        assertEquals(Arrays.asList(blue, green, red), selectedPaths());
        assertEquals(3, strip.getChildCount());
        // The title counts the selected photos.
        assertEquals("Add Photos (3)", title.getText().toString());
        // Tapping strip index 1 removes green, leaving blue then red.
        strip.getChildAt(1).performClick();
        idle(500);
        assertEquals(Arrays.asList(blue, red), selectedPaths());
        assertEquals(2, strip.getChildCount());

        // Long press on the first strip photo, then drag it past the second.
        int[] at = new int[2];
        strip.getChildAt(0).getLocationOnScreen(at);
        // The centre of the first strip photo in screen coordinates, the same space the decor view
        // receives.
        float x = at[0] + strip.getChildAt(0).getWidth() / 2f, y = at[1] + strip.getChildAt(0).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, down, x, y);
        // Holding still for 600 ms makes the touch a long press before any move.
        idle(600);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 0.15 photo widths each end 1.5 widths to the right, past the second
            // photo.
            touch(activity, MotionEvent.ACTION_MOVE, down, x + i * strip.getChildAt(0).getWidth() * 0.15f, y);
            idle(50);
        }
        touch(activity, MotionEvent.ACTION_UP, down, x + strip.getWidth(), y);
        idle(500);
        assertEquals(Arrays.asList(red, blue), selectedPaths());

        // Camera: CameraActivity answers with its photo file.
        File photo = TestMedia.addImage(dir, "Shot", 320, 240, Color.YELLOW);
        activity.findViewById(R.id.camera_button).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The result hands back the photo as a file URI, and it joins the end of the strip.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(500);
        assertEquals(Arrays.asList(red, blue, photo.getPath()), selectedPaths());

        // Up to the category's maximum of 5; the sixth tap only alerts.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        idle(300);
        assertEquals(5, strip.getChildCount());
        grid.getChildAt(2).performClick();
        assertEquals("You can add maximum 5 photos to create Facebook Profile Video memory", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // The refused sixth tap leaves the list at five.
        assertEquals(5, PhotoSelectionActivity.selectedPhotoItems.size());

        // Next waits for the photos to load, then opens the video maker.
        activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_next_button).performClick();
        // Next loads the photos first, so the started activity is polled for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoMakerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back asks first: "NO" keeps the page, "DISCARD" closes it.
        activity.onBackPressed();
        assertEquals("Are you sure you want to discard your current changes?", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        // Discarding also sets the static selection list to null.
        assertNull(PhotoSelectionActivity.selectedPhotoItems);
    }

    /**
     * FREE_STYLE with an empty gallery: the no-photos message shows, the album button is gone,
     * Next asks for at least one photo and starts nothing, and Back with nothing selected finishes
     * at once.
     */
    @Test(timeout = 120000)
    public void emptyGalleryNextNeedsTheMinimumAndBackLeavesAtOnce() {
        // No images are added, so the gallery stays empty.
        TestMedia.register();
        PhotoSelectionActivity activity = open(MemoryCategory.FREE_STYLE);
        View noPhotos = activity.findViewById(R.id.no_photos_message);
        waitFor(() -> noPhotos.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noPhotos.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.album_button).getVisibility());

        activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_next_button).performClick();
        idle(300);
        assertEquals("You have to add at least 1 photo to create Free Style memory", dialogText());
        // The refused Next starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        // With nothing selected, Back finishes without the discard dialog.
        assertTrue(activity.isFinishing());
    }
}
