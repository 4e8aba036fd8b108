package com.mellarix.vimory.HomePage;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import static com.mellarix.vimory.HomePage.HomeJobs.idle;
import static com.mellarix.vimory.HomePage.HomeJobs.launchHome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateJobTest {

    @Test(timeout = 120000)
    public void plusShowsMemoryTypesAndPickingOneAsksForStorageThenOpensPhotoSelection() {
        ShadowChoreographer.setPaused(true);
        HomeActivity home = launchHome().get();
        ShadowActivity shadowHome = shadowOf(home);

        home.findViewById(R.id.create_button).performClick();
        idle(500);
        ViewGroup types = home.findViewById(R.id.choose_type_page_holder).findViewById(R.id.item_holder);
        assertTrue(HomeJobs.waitFor(() -> types.getChildCount() == MemoryCategory.values().length));

        // Without storage permission the tap asks for it and opens nothing yet.
        types.getChildAt(1).performClick();
        idle(500);
        ShadowActivity.PermissionsRequest request = shadowHome.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowHome.getNextStartedActivity().getAction());
        assertNull(shadowHome.getNextStartedActivity());

        // The user allows it in the system dialog: the picked type goes on to photo selection.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(500);
        Intent next = shadowHome.getNextStartedActivity();
        assertEquals(PhotoSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MemoryCategory.FB_POST, SelectedMemoryCategoryInfo.getInstance().getMemoryCategory());
        assertEquals(-100000, SelectedMemoryCategoryInfo.getInstance().getTemplateId());
    }
}
