/*
 * Drives the templates tab through its category chips. It covers filtering, the empty favourites
 * message, the sound toggle on the playing preview, the store for paid templates, and the Used
 * list fed by the new-memory broadcast. It also checks that a favourite survives relaunching the
 * home screen. chip() taps a chip and reads back the Template entries then in the adapter.
 */
package com.mellarix.vimory.HomePage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.TemplatesRecyclerAdapter.TemplateViewHolder;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.Template.Template;
import com.mellarix.vimory.VideoAnimation.AnimationView;
import com.mellarix.vimory.VideoMakerPage.VideoProcessingDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static com.mellarix.vimory.HomePage.HomeJobs.idle;
import static com.mellarix.vimory.HomePage.HomeJobs.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplatesJobTest {
    /**
     * Positions of chips within category_scroller_child; position 1 is not used here.
     */
    private static final int ALL = 0, PREMIUM = 2, FAVOURITE = 3, USED = 4;

    private View templatesTab(HomeActivity home) {
        return home.findViewById(R.id.template_fragment_holder);
    }

    private List<Template> chip(HomeActivity home, int position) {
        ViewGroup chips = templatesTab(home).findViewById(R.id.category_scroller_child);
        chips.getChildAt(position).performClick();
        // One second lets the list reload for the new filter before it is read.
        idle(1000);
        RecyclerView recycler = templatesTab(home).findViewById(R.id.recycler_view);
        List<Template> shown = new ArrayList<>();
        for (Object item : ((BaseAdapter) recycler.getAdapter()).getItemList()) {
            if (item instanceof Template) shown.add((Template) item);
        }
        return shown;
    }

    private TemplateViewHolder first(HomeActivity home) {
        RecyclerView recycler = templatesTab(home).findViewById(R.id.recycler_view);
        // Null when row 0 is not laid out, so the list must be scrolled back to the top before
        // use.
        return (TemplateViewHolder) recycler.findViewHolderForAdapterPosition(0);
    }

    @Test(timeout = 120000)
    public void chipsFavouriteSurvivesRestartSoundTogglesAndPaidTemplateOpensStore() {
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        // A template that is not playing shows its image once it has faded in.
        RecyclerView templates = templatesTab(home).findViewById(R.id.recycler_view);
        templates.scrollBy(0, templates.getHeight() / 2);
        TemplateViewHolder waiting = (TemplateViewHolder) templates.findViewHolderForAdapterPosition(1);
        assertTrue(HomeJobs.waitFor(() -> {
            ImageView image = HomeJobs.find(waiting.animationThumb, ImageView.class);
            return image != null && image.getDrawable() != null && image.getAlpha() == 1f;
        }));
        ImageView thumb = HomeJobs.find(waiting.animationThumb, ImageView.class);
        // An image alpha of 255 means the drawable itself is opaque, apart from the view alpha
        // waited on above.
        assertEquals(255, thumb.getImageAlpha());
        // Scrolls back so position 0 is laid out for first() below.
        templates.scrollBy(0, -templates.getHeight() / 2);
        home.findViewById(R.id.store_button).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        List<Template> premium = chip(home, PREMIUM);
        assertFalse(premium.isEmpty());
        // Every template under the premium chip must be paid; tapping one then opens the store
        // instead of a memory.
        for (Template template : premium) assertTrue(template.isPaid);
        first(home).itemView.performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TextView noContent = templatesTab(home).findViewById(R.id.no_content_found_text);
        assertTrue(chip(home, FAVOURITE).isEmpty());
        assertEquals("No Favourite template found!", noContent.getText().toString());

        // The template at the top of All is the one the favourite tap below marks, and its id is
        // checked after relaunch.
        Template liked = chip(home, ALL).get(0);
        first(home).favButton.performClick();

        // Sound button of the playing preview mutes it, a second tap unmutes it.
        TemplateViewHolder playing = first(home);
        assertTrue(HomeJobs.waitFor(() -> HomeJobs.find(playing.animationViewHolder, AnimationView.class) != null));
        AnimationView preview = HomeJobs.find(playing.animationViewHolder, AnimationView.class);
        playing.soundButton.performClick();
        // soundOn is a static flag on HomeActivity, so its state holds across instances in the
        // same process; the second tap leaves it on.
        assertFalse(HomeActivity.soundOn);
        assertTrue(preview.isMuted());
        playing.soundButton.performClick();
        assertTrue(HomeActivity.soundOn);
        assertFalse(preview.isMuted());

        // A memory made from a template puts it under Used.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(VideoProcessingDialogActivity.NEW_MEMORY_CREATED_BROADCAST_ACTION)
                .putExtra(VideoProcessingDialogActivity.NEW_MEMORY_TEMPLATE_ID_INTENT_KEY, liked.id));
        // The broadcast carries the template id, and a second of idle lets the receiver put it at
        // the top of Used.
        idle(1000);
        assertEquals(liked.id, chip(home, USED).get(0).id);

        // Tearing down and launching a new HomeActivity means the favourite must come from stored
        // state, not from the old instance's fields.
        controller.pause().stop().destroy();
        home = launchHome().get();
        List<Template> favourites = chip(home, FAVOURITE);
        // Exactly one favourite, as the earlier tap marked a single template.
        assertEquals(1, favourites.size());
        assertEquals(liked.id, favourites.get(0).id);
    }
}
