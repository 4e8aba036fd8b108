/*
 * Runs the home screen, where a templates fragment and a memories fragment sit in side-by-side
 * holders. The bottom bar slides one holder into view and pauses the other fragment's content.
 * Creating a memory opens a ChooseTypePage overlay; the chosen template and category are stored in
 * the SelectedMemoryCategoryInfo singleton before PhotoSelectionActivity starts. A receiver
 * registered in onCreate and unregistered in onDestroy handles a new memory, deletion of all
 * memories and connectivity changes. A NativeAdManager loads ads unless the app is purchased, and
 * the static soundOn flag is flipped here for both fragments.
 */
package com.mellarix.vimory.HomePage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.HomePage.FragmentContents.BaseFragment;
import com.mellarix.vimory.HomePage.FragmentContents.MemoriesFragment;
import com.mellarix.vimory.HomePage.FragmentContents.TemplatesFragment;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Settings.AutoRatingDialog;
import com.mellarix.vimory.Settings.SettingsActivity;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.Template.TemplateData;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.CheckNetwork;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener, BaseFragment.SoundChangeListener, NativeAdManager.Listener
{
    /**
     * Only whether this is null matters: because the field is static, isInitialized reports
     * whether seInitialized has run in this process.
     */
    private static Object object = null;
    /**
     * Starts true and is inverted by each onSoundChanged call.
     */
    public static boolean soundOn = true;//shared by all activities
    /**
     * Intent extra read in onCreate to choose the first fragment; when it is absent the templates
     * position is kept.
     */
    public static final String DEFAULT_FRAGMENT_POSITION_INTENT_KEY = "default_fragment_position";

    private Context context;
    private final String TAG = "LogTag: ";
    private TopNavBar topNavBar;
    private ViewGroup memoriesFragmentHolder, templatesFragmentHolder;
    private MemoriesFragment memoriesFragment;
    private TemplatesFragment templatesFragment;
    private ImageView memoriesButton;
    private ImageView templateButton;
    private View bottomBar;
    /**
     * Positions passed to select: 1 shows the memories holder and 0 shows the templates holder.
     */
    public static final int MEMORY_FRAGMENT_POSITION = 1;
    public static final int TEMPLATE_FRAGMENT_POSITION = 0;
    /**
     * -1 matches neither position, so the first select call from onCreate never counts as a repeat
     * and always lays out the holders.
     */
    private int selectedPosition = -1;
    private int defaultFragmentPosition = TEMPLATE_FRAGMENT_POSITION;
    private CreateButtonAnimation createButtonAnimation;
    private BroadcastReceiver broadcastReceiver;
    private boolean appPurchasedWhilePaused;
    private NativeAdManager nativeAdManager;
    private AnimatorSet fragmentChangeAnimation;
    private AutoRatingDialog autoRatingDialog;

    public static boolean isInitialized()
    {
        return object != null;
    }

    /**
     * Stores a fresh marker object, so isInitialized returns true from then on; further calls
     * change nothing observable.
     */
    public static void seInitialized()
    {
        object = new Object();
    }

    /**
     * Order matters here: both fragments and both holders must be set up before select runs,
     * because select calls resumeContent and pauseContent on the fragments and animates the
     * holders' x.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        overridePendingTransition(R.anim.activity_animation_enter_alpha_type, R.anim.activity_animation_leave_alpha_type);
        context = this;
        nativeAdManager = new NativeAdManager(this);
        nativeAdManager.setListener(this);

        // If the extra is missing, getIntExtra returns the current value, so the templates
        // position stays the default.
        if(getIntent() != null)
            defaultFragmentPosition = getIntent().getIntExtra(DEFAULT_FRAGMENT_POSITION_INTENT_KEY, defaultFragmentPosition);

        // After a rotation or a process restore the fragment manager has already put the earlier
        // fragments back in their holders; those are reused and set up again instead of adding more.
        memoriesFragment = savedInstanceState == null ? new MemoriesFragment() : (MemoriesFragment) getSupportFragmentManager().findFragmentById(R.id.memories_fragment_holder);
        // These set-up calls run on both paths, so a fragment the manager restored is wired to
        // this new activity and not to the destroyed one.
        memoriesFragment.set(context);
        memoriesFragment.setSoundChangeListener(this);

        templatesFragment = savedInstanceState == null ? new TemplatesFragment() : (TemplatesFragment) getSupportFragmentManager().findFragmentById(R.id.template_fragment_holder);
        templatesFragment.setSoundChangeListener(this);
        templatesFragment.set(context);


        memoriesFragmentHolder = findViewById(R.id.memories_fragment_holder);
        templatesFragmentHolder = findViewById(R.id.template_fragment_holder);

        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().
                    add(memoriesFragmentHolder.getId(), memoriesFragment).commit();
            getSupportFragmentManager().beginTransaction().
                    add(templatesFragmentHolder.getId(), templatesFragment).commit();
        }
        // A memory types page that was open comes back too, and gets what onWantToCreateMemory gave it.
        ChooseTypePage chooseTypePage = (ChooseTypePage) getSupportFragmentManager().findFragmentById(R.id.choose_type_page_holder);
        if (chooseTypePage != null)
        {
            chooseTypePage.setActivity(this);
            chooseTypePage.setContents(context.getResources().getColor(R.color.nav_bar_color), (ViewGroup) findViewById(R.id.choose_type_page_holder));
            chooseTypePage.setTemplateId(SelectedMemoryCategoryInfo.getInstance().getTemplateId());
        }


        // The home screen hides the back and next buttons and shows only the title that select
        // sets.
        topNavBar = new TopNavBar((ViewGroup) findViewById(R.id.top_bar));
        topNavBar.setBackgroundColor(context.getResources().getColor(R.color.nav_bar_color));
        topNavBar.backButton.setVisibility(View.GONE);
        topNavBar.nextButton.setVisibility(View.GONE);

        bottomBar = findViewById(R.id.bottom_bar);
        // The system navigation bar uses the same colour as the top bar.
        getWindow().setNavigationBarColor(context.getResources().getColor(R.color.nav_bar_color));
        View createButton = bottomBar.findViewById(R.id.create_button);
        createButton.setOnClickListener(this);
        // The pulse of the create button is started in onResume and stopped in onPause.
        createButtonAnimation = new CreateButtonAnimation(createButton);

        templateButton = findViewById(R.id.template_button);
        setClickListener(templateButton);

        memoriesButton = findViewById(R.id.memories_button);
        setClickListener(memoriesButton);

        // The store and settings buttons get the same press feedback and are routed through
        // onClick.
        setClickListener(findViewById(R.id.store_button));
        setClickListener(findViewById(R.id.settings_button));

        // Runs without animation, so the chosen holder is already in place before the root is made
        // visible.
        select(defaultFragmentPosition, false);
        registerBroadCastReceiver();
        // Opening values are saved at creation; the matching closing values are saved in
        // onDestroy.
        autoRatingDialog = new AutoRatingDialog(this);
        autoRatingDialog.saveAppOpeningValues();
        autoRatingDialog.show();


        //root stays invisible until the first layout pass is done
        View rootView = findViewById(R.id.root);
        // Hiding the root also keeps the bottom bar icons from being seen at their default
        // positions before the posted runnable spreads them out.
        rootView.setVisibility(View.INVISIBLE);
        rootView.post(new Runnable()
        {
            @Override
            public void run()
            {
                //runs after layout, so the views' actual widths are available here
                rootView.setVisibility(View.VISIBLE);
                ViewGroup bottomFrameLayout = findViewById(R.id.bottom_bar);
                // The left and right groups are spaced separately, each across its own width.
                makeGapsBetweenChildrenEqual((ViewGroup) bottomFrameLayout.findViewById(R.id.left_side));
                makeGapsBetweenChildrenEqual((ViewGroup) bottomFrameLayout.findViewById(R.id.right_side));
            }
        });
    }

    /**
     * Handles taps from the create button, both tabs and the store and settings buttons; any other
     * id is ignored.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.create_button:
                // NO_TEMPLATE_ID is the "no template" value that SelectedMemoryCategoryInfo and the
                // broadcast receiver also test against.
                onWantToCreateMemory(TemplateData.NO_TEMPLATE_ID);
                break;
            case R.id.template_button:
                select(TEMPLATE_FRAGMENT_POSITION, true);
                break;
            case R.id.memories_button:
                select(MEMORY_FRAGMENT_POSITION, true);
                break;
            case R.id.settings_button:
                startActivity(SettingsActivity.class);
                break;
            case R.id.store_button:
                startActivity(StoreActivity.class);
                break;
        }
    }

    @Override
    public void onSoundChanged()
    {
        // The flag is flipped before the two setSound calls, so the static value has already
        // changed when they run.
        soundOn = !soundOn;
        templatesFragment.setSound();
        memoriesFragment.setSound();
    }

    /**
     * The template id goes into the singleton first, so onCreate can give it back to a page the
     * fragment manager restores. A new ChooseTypePage is then built over choose_type_page_holder
     * and added.
     */
    public void onWantToCreateMemory(int templateId)
    {
        SelectedMemoryCategoryInfo.getInstance().setTemplateId(templateId);
        ChooseTypePage chooseTypePage = new ChooseTypePage();
        chooseTypePage.setActivity(this);
        chooseTypePage.setContents(context.getResources().getColor(R.color.nav_bar_color), (ViewGroup) findViewById(R.id.choose_type_page_holder));
        chooseTypePage.setTemplateId(templateId);
        chooseTypePage.add();
    }

    /**
     * The folder name is the current time in milliseconds as a decimal string; for example,
     * 1700000000000 becomes "1700000000000".
     */
    public void onMemoryCategorySelected(MemoryCategory memoryCategory)
    {
        SelectedMemoryCategoryInfo.getInstance().setMemoryCategory(memoryCategory);
        SelectedMemoryCategoryInfo.getInstance().setCreationFolderName(System.currentTimeMillis() + "");
        startActivity(PhotoSelectionActivity.class);
    }

    /**
     * Starts the given activity class with an explicit intent from this activity.
     */
    private void startActivity(Class c)
    {
        startActivity(new Intent(context, c));
    }

    /**
     * Adds press-state feedback through the touch listener, while clicks still go to onClick.
     */
    private void setClickListener(View v)
    {
        v.setOnTouchListener(new PressedStateOnTouchListener());
        v.setOnClickListener(this);
    }

    /**
     * Does nothing if the position is already shown. With templates, the templates holder sits at
     * x 0 and the memories holder at the screen width. With memories, the templates holder moves
     * to minus half the width and the memories holder to 0. On a 1080 px wide screen, choosing
     * memories slides templates from 0 to -540 and memories from 1080 to 0. Each slide starts from
     * the holder's current x, so a tap during a slide continues from where the holder is.
     */
    private void select(int position, boolean animated)
    {
        if(position != selectedPosition)
        {
            selectedPosition = position;

            ImageView selectedTab = templateButton;
            ImageView unselectedTab = memoriesButton;
            String newTitle = "Select Template";

            Point screenSize = UtilityClass.getScreenSize(context);
            float templatesHolderXTarget = 0;
            float memoriesHolderXTarget = screenSize.x;

            // These calls assume templates; the memories branch undoes them, so there the
            // templates fragment gets resumeContent and then pauseContent.
            templatesFragment.resumeContent();
            memoriesFragment.pauseContent();

            if(selectedPosition == MEMORY_FRAGMENT_POSITION)
            {
                selectedTab = memoriesButton;
                unselectedTab = templateButton;
                newTitle = "Memories";
                templatesHolderXTarget = -screenSize.x / 2f;
                memoriesHolderXTarget = 0;

                templatesFragment.pauseContent();
                memoriesFragment.resumeContent();
            }

            setSelectionTint(selectedTab, true);
            setSelectionTint(unselectedTab, false);

            topNavBar.titleText.setText(newTitle);

            int animationDuration = 400;
            // A duration of 0 makes the holders jump straight to their targets, as used by
            // onCreate and the broadcast receiver.
            if(!animated)
                animationDuration = 0;
            DecelerateInterpolator interpolator = new DecelerateInterpolator(2);

            ObjectAnimator templatesFragmentHolderAnimation = ObjectAnimator.ofFloat(templatesFragmentHolder,
                    "x", templatesFragmentHolder.getX(), templatesHolderXTarget);
            ObjectAnimator memoriesFragmentHolderAnimation = ObjectAnimator.ofFloat(memoriesFragmentHolder,
                    "x", memoriesFragmentHolder.getX(), memoriesHolderXTarget);


            // Cancelling the running set keeps two sets from driving the same x properties at
            // once.
            if(fragmentChangeAnimation != null)
                fragmentChangeAnimation.cancel();

            fragmentChangeAnimation = new AnimatorSet();
            fragmentChangeAnimation.setDuration(animationDuration);
            fragmentChangeAnimation.setInterpolator(interpolator);
            fragmentChangeAnimation.playTogether(templatesFragmentHolderAnimation, memoriesFragmentHolderAnimation);

            fragmentChangeAnimation.start();
        }
    }

    private void setSelectionTint(ImageView button, boolean selected)
    {
        // The selected tab is tinted with main_content_color; a null tint list restores the icon's
        // own colours.
        ImageViewCompat.setImageTintList(button, selected ?
                ColorStateList.valueOf(getResources().getColor(R.color.main_content_color)) : null);
    }

    /**
     * Places the children so the space before the first, between each pair and after the last is
     * the same. The gap is (parent width minus the total child width) / (childCount + 1). For
     * example, a 300 px parent with two 60 px children gives a gap of 60 and x positions 60 and
     * 180. The widths must already be measured, which is why onCreate calls this from a posted
     * runnable. If the children are wider than the parent, the gap is negative and they overlap.
     */
    private static void makeGapsBetweenChildrenEqual(ViewGroup viewGroup)
    {
        int childCount = viewGroup.getChildCount();
        int totalChildWidth = 0;
        for(int i = 0; i < childCount; i++)
        {
            totalChildWidth += viewGroup.getChildAt(i).getWidth();
        }

        float gap = (float)(viewGroup.getWidth() - totalChildWidth) / (childCount + 1);

        float nextGap = gap;
        for(int i = 0; i < childCount; i++)
        {
            View child = viewGroup.getChildAt(i);
            child.setX(nextGap);
            nextGap += child.getWidth() + gap;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        createButtonAnimation.stop();
        // Stores the purchase state so onResume can tell whether a purchase happened while the app
        // was paused.
        appPurchasedWhilePaused = isAppPurchased();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        createButtonAnimation.start();
        // Checking again on every resume means that returning from a purchase in StoreActivity
        // destroys the ad manager.
        loadOrDestroyNativeAds();

        if(!appPurchasedWhilePaused && isAppPurchased())
        {
            //app has been purchased since it was paused
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with saveAppOpeningValues in onCreate, and the dialog is closed so it does not
        // outlive the activity.
        autoRatingDialog.saveAppClosingValues();
        if(autoRatingDialog.isShowing()) autoRatingDialog.dismiss();
        unregisterBroadcastReceiver();
        nativeAdManager.destroy();
    }

    private void registerBroadCastReceiver()
    {
        // Any earlier receiver is dropped first, so at most one of these receivers is registered
        // at a time.
        unregisterBroadcastReceiver();
        broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Ignores the sticky connectivity broadcast delivered at registration and ignores
                // ordered broadcasts, so registering does not itself start an ad load.
                if(isInitialStickyBroadcast() || isOrderedBroadcast())
                {
                    return;
                }
                if(intent.getAction().equals("new_memory_created_broadcast_action"))
                {
                    // The NO_TEMPLATE_ID default means the extra is missing; only real template
                    // ids are recorded.
                    int usedTemplateId = intent.getIntExtra("new_memory_template_id_key", TemplateData.NO_TEMPLATE_ID);
                    if(usedTemplateId != TemplateData.NO_TEMPLATE_ID)
                    {
                        templatesFragment.saveUsedTemplateId(usedTemplateId);
                    }
                    // Jumps to the memories tab without animation, so the new memory is shown
                    // right away.
                    select(MEMORY_FRAGMENT_POSITION, false);
                    memoriesFragment.onSelection(0);//so that new memory gets on top

                }
                else if(intent.getAction().equals("settings_all_memory_deleted_broadcast_action"))
                {
                    memoriesFragment.loadNewMemories();
                }
                else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
                {
                    // Only a change to connected reloads ads; losing the connection changes
                    // nothing.
                    if(CheckNetwork.isConnected(context))
                    {
                        loadOrDestroyNativeAds();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("new_memory_created_broadcast_action");
        intentFilter.addAction("settings_all_memory_deleted_broadcast_action");
        // Registered on this activity's context, so it must be unregistered in onDestroy.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver()
    {
        if(broadcastReceiver != null)
        {
            // An exception from either call is caught, and the field is cleared in every case, so
            // a second unregister does nothing.
            try
            {
                context.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.abortBroadcast();
            }
            catch (Exception e)
            {
            }
            broadcastReceiver = null;
        }
    }

    /**
     * NativeAdManager.destroy sets a flag that is never cleared, so once the app is purchased,
     * later loadAd calls on this manager return straight away.
     */
    private void loadOrDestroyNativeAds()
    {
        if(isAppPurchased())
            nativeAdManager.destroy();
        else
            nativeAdManager.loadAd();
    }

    @Override
    public void onNewAddLoaded()
    {

    }

    /**
     * Returns the manager's own list object, which grows as ads arrive and is emptied by destroy.
     */
    public List<UnifiedNativeAd> getNativeAdList()
    {
        return nativeAdManager.getNativeAds();
    }

    private boolean isAppPurchased()
    {
        return StoreActivity.isAppPurchased(context);
    }

}
