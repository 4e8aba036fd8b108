/*
 * Drives app launch in Robolectric. One test checks that the launcher intent reaches HomeActivity
 * with its templates list filled from TemplateData. The other checks that a home screen saved with
 * its memory types page open restores without duplicate fragments. Both pause the Choreographer,
 * so frames and animations advance only when the tests idle the main looper.
 */
package com.mellarix.vimory.HomePage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Template.Template;
import com.mellarix.vimory.Template.TemplateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test(timeout = 120000)
    public void launcherOpensHomeWithTheTemplatesOfTemplateData() {
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails fast if the manifest's launcher entry points anywhere but HomeActivity.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // One second of looper time lets the template fragment load and lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView templates = home.findViewById(R.id.template_fragment_holder).findViewById(R.id.recycler_view);
        int shown = 0;
        // Only Template entries are counted, so any other kind of item in the adapter's list does
        // not skew the comparison.
        for (Object item : ((BaseAdapter) templates.getAdapter()).getItemList()) {
            if (item instanceof Template) shown++;
        }
        assertEquals(TemplateData.getTemplateList().size(), shown);
        // At least one row must be laid out, not just held in the adapter.
        assertTrue(templates.getChildCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.root).getVisibility());
    }

    @Test(timeout = 120000)
    public void homeRecreatedAfterRotationKeepsOneWorkingFragmentPerHolder() {
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> rotated = HomeJobs.launchHome();
        rotated.get().findViewById(R.id.create_button).performClick();
        HomeJobs.memoryTypes(rotated.get());
        Bundle saved = new Bundle();
        // Runs the real teardown order, so the saved Bundle holds the fragment state the next
        // instance restores from.
        rotated.pause().saveInstanceState(saved).stop().destroy();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup(saved).get();

        // The two tabs and the memory types page that was open come back once each, and working.
        View types = home.findViewById(R.id.choose_type_page_holder);
        assertTrue(HomeJobs.waitFor(() -> types.getAlpha() == 1f && types.getVisibility() == View.VISIBLE));
        // getFragments counts every fragment the manager holds, so a restored fragment added a
        // second time would raise the count.
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
        RecyclerView templates = home.findViewById(R.id.template_fragment_holder).findViewById(R.id.recycler_view);
        assertTrue(templates.getAdapter().getItemCount() > 0);
    }
}
