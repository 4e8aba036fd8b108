/*
 * Exercises the memories tab over creation folders written to disk before launch. It checks list
 * order, row labels, opening and sharing through ShareAndSaveActivity, and both delete routes with
 * the empty state after them. The option menu is a popup in its own window, so menu() finds its
 * ListView by reflection through the platform's global window list. Media duration comes from
 * shadows registered before launch, since the files hold only zero bytes.
 */
package com.mellarix.vimory.HomePage;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.FragmentContents.Memory;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.MemoriesRecyclerAdapter.MemoryViewHolder;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ShareAndSavePage.ShareAndSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.mellarix.vimory.HomePage.HomeJobs.idle;
import static com.mellarix.vimory.HomePage.HomeJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1200dp-tall screen; holder() returns null for rows that are not laid out, so the rows the
 * tests touch must fit on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MemoriesJobTest {
    /**
     * Set by each test before the helpers run; they all read the activity through it.
     */
    private HomeActivity home;

    private RecyclerView recycler() {
        return home.findViewById(R.id.memories_fragment_holder).findViewById(R.id.recycler_view);
    }

    private List<Memory> memories() {
        List<Memory> shown = new ArrayList<>();
        // Filters the adapter's list down to Memory entries, keeping their shown order.
        for (Object item : ((BaseAdapter) recycler().getAdapter()).getItemList()) {
            if (item instanceof Memory) shown.add((Memory) item);
        }
        return shown;
    }

    private MemoryViewHolder holder(int position) {
        return (MemoryViewHolder) recycler().findViewHolderForAdapterPosition(position);
    }

    /** Taps an entry of the item's option menu, a popup list in its own window. */
    private void menu(int position, int entry) throws Exception {
        holder(position).optionButton.performClick();
        idle(300);
        // WindowManagerGlobal is a hidden singleton whose mViews holds the root view of each added
        // window, newest last; the last one is the popup just opened.
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(windows, "mViews");
        // A depth-first search returns the first ListView under that root.
        ListView list = HomeJobs.find(roots.get(roots.size() - 1), ListView.class);
        // Clicks the entry by position: in these tests 0 opens sharing, 1 deletes at once and 2
        // asks for confirmation first.
        list.performItemClick(null, entry, 0);
        idle(300);
    }

    private String sharedPath(Intent intent) {
        assertEquals(ShareAndSaveActivity.class.getName(), intent.getComponent().getClassName());
        // The folder path travels as the source_dir_path string extra.
        return intent.getStringExtra("source_dir_path");
    }

    @Test(timeout = 120000)
    public void creationsListNewestFirstOpenShareAndDeleteWithConfirmation() throws Exception {
        ShadowChoreographer.setPaused(true);
        long now = System.currentTimeMillis();
        // The photo's folder is dated a minute before the video's, so newest first puts the video
        // at position 0.
        File photo = HomeJobs.writeCreation("1", MemoryCategory.FB_POST, "image.png", now - 60000);
        File video = HomeJobs.writeCreation("2", MemoryCategory.INSTA_STORY, "video.mp4", now);
        String videoPath = new File(video, "video.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoPath), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(new File(videoPath)).toString()), new ShadowMediaPlayer.MediaInfo(65000, 0));

        home = HomeJobs.launchHome().get();
        home.findViewById(R.id.memories_button).performClick();
        assertTrue(waitFor(() -> memories().size() == 2));
        idle(500);
        assertEquals(video, memories().get(0).getSourceDir());
        assertEquals(photo, memories().get(1).getSourceDir());
        assertTrue(holder(0).infoText.getText().toString().startsWith("Story"));
        // 65 s in m:ss form is 1:05.
        assertTrue(holder(0).infoText.getText().toString().endsWith("1:05"));
        assertTrue(holder(1).infoText.getText().toString().startsWith("Post"));

        holder(0).itemView.performClick();
        // A tap on a row opens its folder for sharing, like menu entry 0 below.
        assertEquals(video.getAbsolutePath(), sharedPath(shadowOf(home).getNextStartedActivity()));
        menu(1, 0);
        assertEquals(photo.getAbsolutePath(), sharedPath(shadowOf(home).getNextStartedActivity()));

        menu(0, 1);
        assertTrue(waitFor(() -> memories().size() == 1 && !video.exists()));
        // Idling lets the removal settle before the next popup opens on position 0, which is now
        // the photo.
        idle(1000);

        menu(0, 2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The dialog alone deletes nothing; the file stays until the positive button is pressed.
        assertTrue(photo.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView noContent = home.findViewById(R.id.memories_fragment_holder).findViewById(R.id.no_content_found_text);
        assertTrue(waitFor(() -> memories().isEmpty() && noContent.getVisibility() == View.VISIBLE));
        assertFalse(photo.exists());
        assertEquals("No memory found!", noContent.getText().toString());
    }

    @Test(timeout = 120000)
    public void deletingTheOnlyMemoryShowsThatNoneIsLeft() throws Exception {
        ShadowChoreographer.setPaused(true);
        File photo = HomeJobs.writeCreation("1", MemoryCategory.FB_POST, "image.png", System.currentTimeMillis());
        home = HomeJobs.launchHome().get();
        home.findViewById(R.id.memories_button).performClick();
        assertTrue(waitFor(() -> memories().size() == 1));
        idle(500);

        menu(0, 1);
        TextView noContent = home.findViewById(R.id.memories_fragment_holder).findViewById(R.id.no_content_found_text);
        assertTrue(waitFor(() -> !photo.exists() && noContent.getVisibility() == View.VISIBLE));
        assertEquals("No memory found!", noContent.getText().toString());
    }
}
