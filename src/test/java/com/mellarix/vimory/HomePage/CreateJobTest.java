/*
 * Walks through starting a memory in Robolectric. A free template tap and the + button each open
 * the memory types page, and a picked type reaches PhotoSelectionActivity only once storage
 * permission is granted. SelectedMemoryCategoryInfo records the type and the template id. The
 * grant is simulated by granting on the shadow application and then calling
 * onRequestPermissionsResult by hand.
 */
package com.mellarix.vimory.HomePage;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.R;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.Template.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import static com.mellarix.vimory.HomePage.HomeJobs.idle;
import static com.mellarix.vimory.HomePage.HomeJobs.launchHome;
import static com.mellarix.vimory.HomePage.HomeJobs.memoryTypes;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateJobTest {

    @Test(timeout = 120000)
    public void freeTemplateShowsMemoryTypesAndPickingOneAsksForStorageThenOpensPhotoSelection() {
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        ShadowActivity shadowHome = shadowOf(home);

        RecyclerView templates = home.findViewById(R.id.template_fragment_holder).findViewById(R.id.recycler_view);
        List<Object> shown = ((BaseAdapter) templates.getAdapter()).getItemList();
        int free = 0;
        while (!(shown.get(free) instanceof Template) || ((Template) shown.get(free)).isPaid) free++;
        // The loop above skips non-template entries and paid templates; with no free template it
        // runs past the end and get throws. Scrolling and idling bind the holder, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        templates.scrollToPosition(free);
        idle(500);
        templates.findViewHolderForAdapterPosition(free).itemView.performClick();

        // A template leaves out the single photo type. Without storage permission the tap asks for it and opens nothing yet.
        ViewGroup types = memoryTypes(home);
        assertEquals(MemoryCategory.values().length - 1, types.getChildCount());
        types.getChildAt(1).performClick();
        idle(500);
        ShadowActivity.PermissionsRequest request = shadowHome.getLastRequestedPermission();
        // Only READ_MEDIA_IMAGES is expected, which is the list UtilityClass picks from SDK 33 on.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        // Robolectric records the permission dialog as a started activity; the null that follows
        // shows no photo selection was started alongside it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowHome.getNextStartedActivity().getAction());
        assertNull(shadowHome.getNextStartedActivity());

        // The user allows it in the system dialog: the picked type goes on to photo selection.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The test grants first so a later self-permission check passes, then delivers the result
        // as the system dialog would.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(500);
        Intent next = shadowHome.getNextStartedActivity();
        assertEquals(PhotoSelectionActivity.class.getName(), next.getComponent().getClassName());
        // Child 1 of the types page maps to FB_POST here.
        assertEquals(MemoryCategory.FB_POST, SelectedMemoryCategoryInfo.getInstance().getMemoryCategory());
        assertEquals(((Template) shown.get(free)).id, SelectedMemoryCategoryInfo.getInstance().getTemplateId());

        // Back on the home screen, the + button's types open photo selection at once now that it is granted.
        controller.pause().resume();
        idle(1000);
        home.findViewById(R.id.create_button).performClick();
        memoryTypes(home).getChildAt(2).performClick();
        assertTrue(HomeJobs.waitFor(() -> shadowHome.peekNextStartedActivity() != null));
        assertEquals(PhotoSelectionActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MemoryCategory.values()[2], SelectedMemoryCategoryInfo.getInstance().getMemoryCategory());
        // The + path stores -100000 as the template id, unlike the template path, which stores the
        // tapped template's id.
        assertEquals(-100000, SelectedMemoryCategoryInfo.getInstance().getTemplateId());
    }
}
