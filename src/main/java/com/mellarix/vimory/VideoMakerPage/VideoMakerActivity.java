/*
 * Previews a slideshow animation built from the photos picked on the previous screen and lets the
 * user tune it through a horizontal feature bar before handing it to video processing. initialize
 * loads the bitmaps and an AnimationModel, either fresh or from a template, merges saved
 * preferences and clamps speed. onCreate then wires the top bar, ads, watermark and AnimationView,
 * builds the FeatureScroller from getActiveFeatures, starts playback and launches a FilterTask
 * over the photos. Each feature callback writes into the shared animationModel, speed or
 * filterIntensity, then either replays through playNewAnimation or re-filters through
 * applyFilterWithEndAction, whose background thread posts results back and replaces entries of
 * animatingBitmaps. Selections are written in onStop and restored on a later start only if
 * finishing stored the fresh-start flag as false and makeAsFreshStart has not removed it since.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.CustomView.ResponsiveHorizontalScrollView;
import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.HomePage.SelectedMemoryCategoryInfo;
import com.mellarix.vimory.InterstitialAdManager;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.PhotoFilter.PhotoFilter;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.PremiumDialog;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.Template.TemplateContent;
import com.mellarix.vimory.Template.TemplateData;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.DoubleClickListener;
import com.mellarix.vimory.Utils.SharedPrefs;
import com.mellarix.vimory.Utils.UtilityClass;
import com.mellarix.vimory.VideoAnimation.AnimationModel;
import com.mellarix.vimory.VideoAnimation.AnimationView;
import com.mellarix.vimory.VideoAnimation.AnimationViewHelper;
import com.mellarix.vimory.VideoAnimation.Frame.Frame;
import com.mellarix.vimory.VideoAnimation.Frame.Place;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for the feature bar, every feature panel, the frame and the
 * filter-intensity fragment, so all user edits arrive here and are applied to the one
 * animationModel.
 */
public class VideoMakerActivity extends BaseActivity implements FeatureScroller.SelectionListener,
        RecyclableFeatureView.Listener, MotionFeatureView.Listener, SpeedFeatureView.Listener, PhotoFeatureView.Listener,
        Frame.FrameListener, VideoFilterControlFragment.Listener {

    private Context context;
    private SharedPrefs sharedPrefs;

    /**
     * Preference keys for values kept between visits; per-feature values use
     * FEATURE_DEFAULT_VALUES_SP_KEY plus the feature id as a prefix.
     */
    private final String RESHUFFLE_POP_UP_ENABLED_SP_KEY = "video_maker_page_reshuffle_pop_up_enabled";
    private final String DEFAULT_FEATURE_ID_SP_KEY = "video_maker_page_default_feature_id";
    private final String FEATURE_DEFAULT_VALUES_SP_KEY = "video_maker_page_feature_default_values";
    private final String FILTER_INTENSITY_SP_KEY = "video_maker_page_filter_intensity";
    private final String DEVICE_MUSIC_PATH_SP_KEY = "video_maker_page_device_music_path";
    private final String USER_ALREADY_KNOW_ABOUT_LOCATION_SP_KEY = "user_already_know_about_location";

    /**
     * Request codes that tell onActivityResult and onRequestPermissionsResult which request a
     * result belongs to.
     */
    private final int MUSIC_SELECTION_INTENT_REQUEST_CODE = 101;
    private final int EDIT_PHOTO_ACTIVITY_REQUEST_CODE = 102;
    private final int LOCATION_PERMISSION_REQUEST_CODE = 103;

    private TopNavBar topNavBar;
    private DownUpSlidingNotification downUpSlidingNotification;

    private WatermarkAnimation watermarkAnimation;

    private AnimationView animationView;
    private AnimationModel animationModel;
    /**
     * Bitmaps actually handed to the AnimationView, possibly filtered; length is
     * numberOfAnimatingImages, and FilterTask and onPhotoMoved replace entries in this same array.
     */
    private Bitmap[] animatingBitmaps;

    private ResponsiveHorizontalScrollView featureScrollerView;
    private FeatureScroller featureScroller;

    private Feature currentFeature;
    private BaseFeatureView currentFeatureView;
    private RelativeLayout featureViewsContainer;

    /**
     * Static so makeAsFreshStart can open the same preference file without an activity instance.
     */
    private static final String SHARED_PREFS_NAME = "VideoMakerPagePrefs";
    private static final String FRESH_START_SP_KEY = "video_maker_page_fresh_start";
    /**
     * True when no saved state should be restored; read once in initialize.
     */
    private boolean freshStart;

    private boolean reshufflePopUpEnabled = true;
    private float speed;
    private float filterIntensity;

    private final MemoryCategory memoryCategory = SelectedMemoryCategoryInfo.getInstance().getMemoryCategory();

    /**
     * numberOfImages counts the selected photos, while numberOfAnimatingImages can be larger when
     * one photo is repeated for a multiple-filters template.
     */
    private int numberOfImages, numberOfAnimatingImages;
    private TemplateContent templateContent;

    /**
     * Set only when a single photo is used with a multiple-filters template; switches FilterTask
     * to per-instance filters.
     */
    private boolean multipleFiltersTemplate;

    private final int templateId = SelectedMemoryCategoryInfo.getInstance().getTemplateId();

    /**
     * x holds the minimum and y the maximum value of speed, the user-facing rate that
     * playNewAnimation inverts into animationModel.speed.
     */
    private PointF minMaxSpeed;

    /**
     * Records that playback was paused by the user or a panel, so onResume does not restart it on
     * its own.
     */
    private boolean animationViewForcefullyPaused;
    private View.OnClickListener animationViewCLickListener;

    /**
     * Newest filter thread only; doFinishingWork cancels this one.
     */
    private FilterTask filterTask;


    /**
     * Removing the key makes the next initialize read the default true, so setSavedData skips
     * restoring anything.
     */
    static public void makeAsFreshStart(Context context) {
        SharedPrefs sharedPrefs = new SharedPrefs(context, SHARED_PREFS_NAME);
        sharedPrefs.remove(FRESH_START_SP_KEY);
    }


    /**
     * The order matters: template speed is set first, saved data may then override it, the result
     * is clamped, and the single-image reset runs last so it wins over everything.
     */
    private void initialize() {

        context = this;

        sharedPrefs = new SharedPrefs(this, SHARED_PREFS_NAME);
        freshStart = sharedPrefs.getBoolean(FRESH_START_SP_KEY, true);

        animationViewForcefullyPaused = false;

        currentFeature = Feature.PHOTO;

        animatingBitmaps = getSelectedImageBitmaps();
        // Both counts start equal; only the multiple-filters branch below raises
        // numberOfAnimatingImages.
        numberOfAnimatingImages = numberOfImages = animatingBitmaps.length;

        if (templateId == TemplateData.NO_TEMPLATE_ID) {
            animationModel = new AnimationModel();
        } else {
            templateContent = TemplateData.getTemplateContent(templateId);
            animationModel = templateContent.anim;

            // A single photo with a multiple-filters template is repeated, e.g.
            // multipleInstancesOfSinglePhoto of 4 gives an array of four references to the same
            // bitmap, which FilterTask later filters differently.
            if (numberOfImages==1 && templateContent.isMultipleFiltersType()) {

                numberOfAnimatingImages = templateContent.multipleInstancesOfSinglePhoto;

                multipleFiltersTemplate = true;

                Bitmap image = animatingBitmaps[0];
                animatingBitmaps = new Bitmap[numberOfAnimatingImages];

                for (int ii=0 ; ii<numberOfAnimatingImages ; ii++) {
                    animatingBitmaps[ii] = image;
                }
            }
        }

        // The PHOTO category always shows a still result, so motion is forced off here and
        // setSavedData keeps it off.
        if (memoryCategory == MemoryCategory.PHOTO) {
            animationModel.motion = false;
        }

        speed = 1;
        if (templateContent != null) {
            speed = templateContent.getSpeed();
        }

        // Because speed is the inverse of the model's speed factor, the bound is inverted and
        // swapped, e.g. a bound of (0.25, 2) gives minMaxSpeed (0.5, 4).
        PointF animationSpeedLimit = AnimationViewHelper.getAnimationSpeedBound(
                animationModel, numberOfAnimatingImages, memoryCategory);
        minMaxSpeed = new PointF(1 / animationSpeedLimit.y, 1 / animationSpeedLimit.x);

        filterIntensity = 1f;

        // May overwrite currentFeature, motion, speed, ids and sub-ids, filterIntensity, the
        // device music uri and the reshuffle flag.
        setSavedData();

        // Checked after saved data is loaded, because the restored animation id decides whether a
        // random animation list is needed.
        if (animationModel.animationId==-50)
            setRandomAnimationList();

        // Clamps saved or template speed into range, e.g. a saved 5 with a maximum of 4 becomes 4.
        speed = Math.min(Math.max(speed, minMaxSpeed.x), minMaxSpeed.y);

        if (numberOfAnimatingImages==1) {
            // make speed default for single images
            speed = 1;
        }
    }


    /**
     * The PHOTO category gets only PHOTO and FRAME; otherwise all features start in enum order,
     * template-controlled ones are dropped, and ANIMATION and SPEED are dropped when only one
     * image animates.
     */
    private List<Feature> getActiveFeatures() {
        List<Feature> activeFeatures = new ArrayList<>();

        if (memoryCategory == MemoryCategory.PHOTO) {
            activeFeatures.add(Feature.PHOTO);
            activeFeatures.add(Feature.FRAME);
            return activeFeatures;
        }

        for (int ii = 0 ; ii < Feature.values().length ; ii++) {
            activeFeatures.add(Feature.values()[ii]);
        }

        if (templateId != TemplateData.NO_TEMPLATE_ID) {
            activeFeatures.remove(Feature.ANIMATION);
            activeFeatures.remove(Feature.PARTICLE);
            activeFeatures.remove(Feature.FRAME);
            activeFeatures.remove(Feature.FILTER);
            activeFeatures.remove(Feature.FILTER);
        }

        if (numberOfAnimatingImages == 1) {
            activeFeatures.remove(Feature.ANIMATION);
            activeFeatures.remove(Feature.SPEED);
        }

        return activeFeatures;
    }

    /**
     * initialize must run before any view setup because the listeners, the feature bar and the
     * first playback all read the model, bitmaps and speed it prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);

        overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);

        initialize();

        // The banner is hidden for buyers and loaded for everyone else.
        AdView adView = (AdView) findViewById(R.id.ad_view);
        if (StoreActivity.isAppPurchased(this)) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // Preloads an interstitial; the Next button and onResume only request a load if none is
        // ready.
        InterstitialAdManager.getInstance(context).loadAd();

        final ViewGroup root = findViewById(R.id.root);

        featureViewsContainer = findViewById(R.id.feature_views_container);

        topNavBar = new TopNavBar((ViewGroup) findViewById(R.id.top_bar));
        topNavBar.setBackgroundColor(getResources().getColor(R.color.main_bg_color));

        topNavBar.titleText.setText(" ");
        topNavBar.nextButtonText.setText("Next");

        topNavBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        topNavBar.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any selected locked item blocks moving on and shows the premium dialog instead.
                if (isAnyAnimationItemLocked()) {
                    PremiumDialog premiumDialog = new PremiumDialog(context, false);
                    premiumDialog.create();
                    premiumDialog.show();
                } else {
                    // The bitmaps, model and watermark flag are handed over through a static
                    // setter before the processing screen starts.
                    VideoProcessingDialogActivity.set(animatingBitmaps, animationModel, isWatermarkEnabled());
                    Intent intent = new Intent(context, VideoProcessingDialogActivity.class);
                    startActivity(intent);

                    InterstitialAdManager.getInstance(context).loadAdIfNotLoaded();
                }
            }
        });

        downUpSlidingNotification = new DownUpSlidingNotification(root);


        final ProgressBar progressBar = findViewById(R.id.video_animation_progress_bar);
        final TextView videoAnimationDurationTextView = findViewById(R.id.video_animation_duration_text);

        // A still photo has no timeline, so progress and duration are hidden.
        if (memoryCategory == MemoryCategory.PHOTO) {
            progressBar.setVisibility(View.INVISIBLE);
            videoAnimationDurationTextView.setVisibility(View.INVISIBLE);
        }

        watermarkAnimation = new WatermarkAnimation((FrameLayout) findViewById(R.id.watermark_anim_view));

        (findViewById(R.id.watermark_anim_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the watermark opens the store.
                PremiumDialog.openStorePage(context);
            }
        });

        animationView = (AnimationView) findViewById(R.id.animation_view);

        // Frame text in this editor can be edited and is drawn with a border.
        animationView.setFrameTextEditable(true);
        animationView.setFrameShowTextBorder(true);

        animationView.setFrameListener(this);
        animationView.setAnimationListener(new AnimationView.AnimationListener() {
            @Override
            public void onAnimationStarted(AnimationView animationView) {

                // playNewAnimation shows the thumbnail to cover the restart; it is removed once
                // the new animation starts.
                hideAnimationThumbnail();

                // getDuration is in seconds and is converted to milliseconds, e.g. 12.5 s becomes
                // 12500.
                int duration = (int) (animationView.getDuration() * 1000);
                String durationStr = UtilityClass.stringForDuration(duration);

                // A non-animatable view shows a zero duration instead of its computed length.
                if (!animationView.isAnimatable())
                    durationStr = UtilityClass.stringForDuration(0);

                videoAnimationDurationTextView.setText(durationStr);
                watermarkAnimation.setSize(animationView.getWaterMarkSize());
            }

            @Override
            public void onNewTransitionStart(AnimationView animation, int newImageIndex) {

                // Keeps the photo strip scrolled to the image now being shown, but only while the
                // photo panel is open.
                if ((currentFeatureView instanceof PhotoFeatureView)) {

                    PhotoFeatureView photoFeatureView = ((PhotoFeatureView)currentFeatureView);
                    photoFeatureView.scrollToItem(newImageIndex);
                }

            }

            @Override
            public void onAnimationProgress(AnimationView animationView, float progress) {
                // Maps the 0 to 1 progress onto the bar, e.g. 0.25 with a max of 1000 gives 250; a
                // non-animatable view stays at 0.
                if (animationView.isAnimatable()) {
                    progressBar.setProgress((int) (progress * progressBar.getMax()));
                } else {
                    progressBar.setProgress(0);
                }
            }
        });

        // A single tap resumes playback; a double tap toggles motion, through the motion panel
        // when it is open so it can react, otherwise by calling onMotionChanged directly with the
        // inverted value.
        animationViewCLickListener = new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                resumeVideoAnimationForceFully();
            }

            @Override
            public void onDoubleClick(View v) {

                if (currentFeatureView instanceof MotionFeatureView) {
                    ((MotionFeatureView) currentFeatureView).changeMotion();
                } else {
                    onMotionChanged(!animationModel.motion);
                }
            }
        };

        animationView.setOnClickListener(animationViewCLickListener);

        featureScrollerView = (ResponsiveHorizontalScrollView) findViewById(R.id.feature_scroller_view);

        // The bar opens on currentFeature, which setSavedData may have restored.
        featureScroller = new FeatureScroller(featureScrollerView, getActiveFeatures(), currentFeature, this);

        // No start indicator on the first playback.
        playNewAnimation(false);

        // Filters every photo once at start; in multiple-filters mode the range is ignored and all
        // instances are filtered.
        applyFilterWithEndAction(null, 0, numberOfImages-1, null);
    }


    /**
     * Builds a fresh panel for the chosen feature, keeps the old one only long enough to animate
     * the swap, and resumes playback.
     */
    @Override
    public void onFeatureSelected(int position, int featureId, Feature feature) {

        // Any reshuffle pop-up from the previous panel is hidden before switching.
        findViewById(R.id.reshuffle_pop_image).setVisibility(View.INVISIBLE);

        currentFeature = feature;

        topNavBar.titleText.setText(feature.getSelectionText());

        BaseFeatureView previousFeatureView = currentFeatureView;

        if (feature == Feature.MOTION) {
            currentFeatureView = new MotionFeatureView(featureViewsContainer, animationModel.motion, this);

        } else if (feature == Feature.SPEED) {
            SpeedFeatureView speedFeatureView = new SpeedFeatureView(featureViewsContainer, this.speed, minMaxSpeed.x, minMaxSpeed.y);
            speedFeatureView.setListener(this);

            currentFeatureView = speedFeatureView;

        } else if (feature == Feature.PHOTO) {
            // The photo panel gets the unfiltered selected photos and starts at the image
            // currently on screen.
            currentFeatureView = new PhotoFeatureView(featureViewsContainer, (ViewGroup) findViewById(R.id.root),
                    getSelectedImageBitmaps(), animationView.getCurrentlyShownImageIndex(), this);
        } else {

            // x is the id and y the sub-id the panel should mark as selected.
            Point selectedIdSubId = getSelectedIdSubIdForFeature(feature);

            RecyclableFeatureView recyclableFeatureView =
                    new RecyclableFeatureView(featureViewsContainer, feature, selectedIdSubId.x, selectedIdSubId.y, this);

            recyclableFeatureView.setReshuffleContents(
                    reshufflePopUpEnabled, findViewById(R.id.reshuffle_pop_image), downUpSlidingNotification);

            currentFeatureView = recyclableFeatureView;
        }

        // The first selection has no previous panel, so no swap animation runs.
        if (previousFeatureView != null && currentFeatureView != null)
            VideoMakerPageHelper.bringCurrentFeatureViewToFront(
                    featureScrollerView, featureViewsContainer, previousFeatureView.getView(), currentFeatureView.getView());

        resumeVideoAnimationForceFully();
    }


    /**
     * Opens the system audio picker; if starting it throws, e.g. because no app can handle it, a
     * toast is shown instead.
     */
    @Override
    public void onMusicSelectionFromDeviceRequested() {
        try {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(intent, MUSIC_SELECTION_INTENT_REQUEST_CODE);
        } catch (Exception e) {
            Toast.makeText(context, "Problem occurred while selecting music", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the chosen id and sub-id in the model, then either re-filters or replays depending on
     * the feature.
     */
    @Override
    public void onFeatureSubItemSelected(Feature feature, int id, int subId,
                                         boolean filter_intensity_controller_should_appear) {

        // Lets the feature bar refresh its item for the new selection.
        featureScroller.notifyItemChanged();

        setSelectedIdSubIdForFeature(feature, id, subId);

        // Rebuilds or clears the random animation list to match the new animation id.
        if (feature == Feature.ANIMATION)
            selectAnimationList();

        if (feature == Feature.FILTER) {
            // Filters never restart the animation; they either open the intensity control, which
            // applies later, or reset intensity to 1 and re-filter every photo in place.
            if (filter_intensity_controller_should_appear) {
                showFilterIntensityController();
            } else {
                filterIntensity = 1;
                applyFilterWithEndAction(null, 0, numberOfImages-1, null);
            }
        } else {
            playNewAnimation(true);
        }
    }


    @Override
    public void onReshufflePopDisabled() {
        reshufflePopUpEnabled = false;
    }


    /**
     * Ignored for the PHOTO category so motion stays off; otherwise stores the value, shows a
     * notice and replays.
     */
    @Override
    public void onMotionChanged(boolean newMotion) {

        if (memoryCategory == MemoryCategory.PHOTO) {
            return;
        }

        animationModel.motion = newMotion;

        String notificationText = !newMotion ? "Motion is off" : "Motion is on";

        downUpSlidingNotification.perform(notificationText);

        playNewAnimation(true);
    }


    /**
     * The value is stored as given; playNewAnimation inverts it and initialize clamps it only on
     * start.
     */
    @Override
    public void onSpeedChanged(float valueInPercent) {
        speed = valueInPercent;
        playNewAnimation(true);
    }


    @Override
    public void onPhotoSelected(int position) {
        animationView.seekTo(position);
    }


    /**
     * Reorders the shared selection and the animating array the same way, e.g. [A,B,C,D] moving 0
     * to 2 gives [B,C,A,D]; toArray fills the existing array because its size matches. The
     * animation is not replayed here.
     */
    @Override
    public void onPhotoMoved(int oldPosition, int newPosition) {

        PhotoSelectionActivity.moveSelectedPhoto(oldPosition, newPosition);

        List<Bitmap> temp = new ArrayList<>(Arrays.asList(animatingBitmaps));

        Bitmap image = temp.get(oldPosition);
        temp.remove(oldPosition);
        temp.add(newPosition, image);

        temp.toArray(animatingBitmaps);
    }


    @Override
    public void onPhotoTouched() {
        // Pauses with the play icon so a touch on the photo strip holds the current image.
        pauseVideoAnimationForceFully(true);
    }


    /**
     * The photo editor returns the same position key, which onActivityResult uses to re-filter
     * just that photo.
     */
    @Override
    public void onPhotoItemClicked(final int position) {

        Intent intent = new Intent(context, EditPhotoActivity.class);
        intent.putExtra(EditPhotoActivity.PHOTO_POSITION_INTENT_KEY, position);
        startActivityForResult(intent, EDIT_PHOTO_ACTIVITY_REQUEST_CODE);

    }


    /**
     * Re-filters only when the user applied a different intensity; otherwise just removes the
     * thumbnail and resumes. Either way the feature UI fades back in.
     */
    @Override
    public void onVideoFilterFragmentFinish(VideoFilterControlFragment videoFilterControlFragment, boolean applyFilter) {

        if (applyFilter && videoFilterControlFragment.getFilterIntensity() != filterIntensity) {

            Runnable endAction = new Runnable() {
                @Override
                public void run() {
                    hideAnimationThumbnail();
                    resumeVideoAnimationForceFully();
                }
            };

            filterIntensity = videoFilterControlFragment.getFilterIntensity();

            applyFilterWithEndAction(endAction, 0, numberOfImages-1, null);

        } else {
            hideAnimationThumbnail();
            resumeVideoAnimationForceFully();
        }


        // Made visible before fading in because showFilterIntensityController hid them once its
        // fade-out ended.
        featureScrollerView.setVisibility(View.VISIBLE);
        featureViewsContainer.setVisibility(View.VISIBLE);

        featureViewsContainer.animate().alpha(1).setDuration(videoFilterControlFragment.getHideAnimationDuration()).start();
        featureScrollerView.animate().alpha(1).setDuration(videoFilterControlFragment.getHideAnimationDuration())
                .start();
    }


    /**
     * Pauses without the play icon and shows the thumbnail so the fragment can preview intensities
     * on the thumbnail's animating image while the feature UI fades out.
     */
    private void showFilterIntensityController() {

        pauseVideoAnimationForceFully(false);
        showAnimationViewThumbnail();

        VideoFilterControlFragment videoFilterFragment = new VideoFilterControlFragment(
                filterIntensity, animationModel.filterId, animationModel.filterSubId,
                (ImageView) findViewById(R.id.animation_thumbnail_animating_image),
                getSelectedImageBitmap(animationView.getCurrentlyShownImageIndex()),
                getSupportFragmentManager(), this);

        getSupportFragmentManager().beginTransaction().
                add(R.id.video_filter_control_fragment_holder, videoFilterFragment).commit();

        featureScrollerView.animate().alpha(0).setDuration(videoFilterFragment.getShowAnimationDuration())
                .start();

        featureViewsContainer.animate().alpha(0).setDuration(videoFilterFragment.getShowAnimationDuration()).
                withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        featureScrollerView.setVisibility(View.INVISIBLE);
                        featureViewsContainer.setVisibility(View.INVISIBLE);
                    }
                }).start();
    }


    @Override
    public void onFrameWithLocationSelected(int frameId, int frameSubId) {
        // Asks for location permission only until onRequestPermissionsResult stores the flag, and
        // only if it is not already granted.
        if (!sharedPrefs.getBoolean(USER_ALREADY_KNOW_ABOUT_LOCATION_SP_KEY, false)) {
            if (!Place.isLocationPermissionGranted(context)) {
                Place.requestForLocationPermission(this, LOCATION_PERMISSION_REQUEST_CODE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The flag is stored whether or not permission was granted, so this screen does not ask
        // again.
        if (requestCode==LOCATION_PERMISSION_REQUEST_CODE && grantResults!=null) {

            if (UtilityClass.arePermissionsGranted(context, permissions)) {

                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Fetching location data ...");
                progressDialog.setCancelable(false);

                Place place = new Place(context);
                // The location request gives up after 2000 ms.
                place.setRequestTimeOut(2000);
                place.setLocationListener(new Place.LocationListener() {
                    @Override
                    public void onRequestFinished() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNewLocationSaved() {
                        // Replays so the frame shows the newly saved location.
                        playNewAnimation(true);
                    }
                });
                place.requestForNewLocation();

                // The dialog cannot be cancelled and is dismissed only when the request finishes.
                progressDialog.show();
            }

            sharedPrefs.putBoolean(USER_ALREADY_KNOW_ABOUT_LOCATION_SP_KEY, true);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==MUSIC_SELECTION_INTENT_REQUEST_CODE && resultCode==RESULT_OK && data!=null) {

            // Stored in the model and written as a string by saveData; an open music panel is told
            // to mark the device selection.
            animationModel.deviceMusicUri = data.getData();
            if (currentFeatureView instanceof RecyclableFeatureView) {
                ((RecyclableFeatureView)currentFeatureView).performMusicSelection();
            }

        } else if (requestCode == EDIT_PHOTO_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {

            // Falls back to the first photo if no position was returned.
            final int photoPosition = data.getIntExtra(EditPhotoActivity.PHOTO_POSITION_INTENT_KEY, 0);

            Runnable endAction = new Runnable() {
                @Override
                public void run() {

                    if (currentFeatureView instanceof PhotoFeatureView) {

                        PhotoFeatureView photoFeatureView = (PhotoFeatureView)currentFeatureView;
                        photoFeatureView.setImage(getSelectedImageBitmaps()[photoPosition], photoPosition);
                        photoFeatureView.scrollToItem(photoPosition);

                    }
                }
            };

            // Re-filters only the edited photo and seeks to it; the end action then refreshes that
            // item in the photo panel if it is open.
            applyFilterWithEndAction(endAction, photoPosition, photoPosition, photoPosition);

        }
    }


    /**
     * Stops, covers the view with the thumbnail until onAnimationStarted removes it, and restarts
     * with speed inverted, e.g. speed 2 gives a model speed of 0.5.
     */
    private void playNewAnimation(boolean showAnimationStartIndicator) {
        animationView.stop();
        showAnimationViewThumbnail();

        animationModel.speed = 1 / speed;

        animationView.setAnimatingBitmaps(animatingBitmaps);
        animationView.setAnimationModel(animationModel);
        animationView.configure();
        animationView.play();

        if (showAnimationStartIndicator) {
            VideoMakerPageHelper.showAnimationStartIndicator(findViewById(R.id.animation_start_indicator));
        }
    }


    /**
     * The -50 animation id uses a generated list; any other id clears the list.
     */
    private void selectAnimationList() {

        if (animationModel.animationId==-50) {
            setRandomAnimationList();
        } else {
            animationModel.animationList.clear();
        }
    }


    private void setRandomAnimationList() {
        animationModel.animationList.clear();

        List<TwoValues> animIdList = VideoMakerPageHelper.getRandomAnimationsList(this);
        animationModel.animationList.addAll(animIdList);
    }


    /**
     * Returns the unfiltered selected photos; its length is the number of selected photos, not
     * numberOfAnimatingImages.
     */
    private Bitmap[] getSelectedImageBitmaps() {
        Bitmap[] bitmaps = new Bitmap[PhotoSelectionActivity.selectedPhotoItems.size()];
        for (int ii = 0; ii < PhotoSelectionActivity.selectedPhotoItems.size(); ii++) {
            bitmaps[ii] = PhotoSelectionActivity.selectedPhotoItems.get(ii).imageBitmap;
        }
        return bitmaps;
    }

    /**
     * Returns null for an index outside the selection, e.g. a repeated instance beyond the first
     * in multiple-filters mode.
     */
    private Bitmap getSelectedImageBitmap(int position) {
        if (position >= 0 && position < PhotoSelectionActivity.selectedPhotoItems.size())
            return PhotoSelectionActivity.selectedPhotoItems.get(position).imageBitmap;
        return null;
    }


    private void resumeVideoAnimationForceFully() {
        findViewById(R.id.video_play_image).setVisibility(View.GONE);
        animationView.resume();
        animationViewForcefullyPaused = false;
    }

    private void pauseVideoAnimationForceFully(boolean showPlayImage) {

        // The play icon appears only when there is something to play.
        if (showPlayImage && animationView.isAnimatable())
            findViewById(R.id.video_play_image).setVisibility(View.VISIBLE);

        animationView.pause();
        animationViewForcefullyPaused = true;
    }


    /**
     * Checks every feature's selection; features without an id and sub-id are checked as (0, 0).
     */
    private boolean isAnyAnimationItemLocked() {

        for (int ii = 0 ; ii < Feature.values().length ; ii++) {
            Feature feature = Feature.values()[ii];
            Point pair = getSelectedIdSubIdForFeature(feature);

            if (((ThisApplication) getApplicationContext()).ifLockedItemSelected(pair.x, pair.y, feature)) {
                return true;
            }
        }

        return false;
    }


    // ------------------------------------------

    private class FilterTask extends Thread {

        /**
         * Created in the constructor, so it posts to the thread that built the task, here the UI
         * thread.
         */
        Handler handler;
        /**
         * Set by cancel; checked between bitmaps and again on the UI thread before results are
         * applied.
         */
        private boolean cancelled;
        private Runnable endAction;
        /**
         * Null means keep showing the current image after the update.
         */
        Integer animationSeekPosition;
        private int fromPosition, toPosition;

        FilterTask(Runnable endAction, int fromPosition, int toPosition, Integer animationSeekPosition) {

            handler = new Handler();

            this.endAction = endAction;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
            this.animationSeekPosition = animationSeekPosition;
        }

        /**
         * Blocks touch and shows the loading bar before the thread starts; the posted runnable
         * restores both even when cancelled.
         */
        void execute() {
            setTouchEnabled(false);
            findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
            start();
        }

        /**
         * Only raises the flag, so the bitmap in progress still finishes.
         */
        void cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
        }

        boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {

            // Sized to all animating images; entries never filled stay null and are skipped when
            // applying, so those images keep their current bitmaps.
            final Bitmap[] filteredBitmaps = new Bitmap[numberOfAnimatingImages];

            if (!isCancelled()) {
                try {
                    PhotoFilter photoFilter = new PhotoFilter(context);


                    // Filters always start from the originals, so repeated filtering never stacks
                    // effects.
                    Bitmap[] originalBitmaps = getSelectedImageBitmaps();
                    if (multipleFiltersTemplate) {

                        Bitmap templateImage = originalBitmaps[0];
                        int filtersListIndex = 0;

                        // Filters cycle through the template list, e.g. 3 filters over 5 instances
                        // use 0, 1, 2, 0, 1.
                        for (int ii=0 ; ii<numberOfAnimatingImages && !isCancelled(); ii++) {

                            TwoValues filterInfo = templateContent.multipleFilterList.get(filtersListIndex);
                            filteredBitmaps[ii] = photoFilter.getFilteredBitmap(
                                    (int)filterInfo.val1, (int)filterInfo.val2,
                                    templateImage, filterIntensity);

                            filtersListIndex++;
                            if (filtersListIndex>=templateContent.multipleFilterList.size())
                                filtersListIndex = 0;
                        }


                    } else {

                        // The range is inclusive on both ends.
                        for (int ii=fromPosition; ii<= toPosition && !isCancelled(); ii++) {

                            filteredBitmaps[ii] = photoFilter.getFilteredBitmap(animationModel.filterId,
                                    animationModel.filterSubId, originalBitmaps[ii], filterIntensity);
                        }

                    }

                    // Any exception ends filtering early; bitmaps finished before it are still
                    // applied.
                    photoFilter.destroy();

                } catch (Exception e) {/* ignored */}
            }

            final Bitmap[] args = isCancelled() ? null : filteredBitmaps;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again here because cancel can happen after the background work
                    // ended.
                    if (!isCancelled() && args != null) {

                        for (int ii=0 ; ii<numberOfAnimatingImages ; ii++) {

                            if (args[ii] != null) {
                                VideoMakerActivity.this.animatingBitmaps[ii] = args[ii];
                            }
                        }

                        animationView.setAnimatingBitmaps(animatingBitmaps);
                        // Seeking redraws with the new bitmaps at the requested or current image.
                        animationView.seekTo(animationSeekPosition == null ? animationView.getCurrentlyShownImageIndex() : animationSeekPosition);

                        if (endAction!=null)
                            endAction.run();
                    }

                    // Runs whether or not results were applied, so the screen never stays locked.
                    findViewById(R.id.loading_bar).setVisibility(View.GONE);
                    setTouchEnabled(true);
                }
            });

        }

    }

    /**
     * Each call starts a new thread and keeps only the newest in filterTask.
     */
    private void applyFilterWithEndAction(Runnable endAction, int fromPosition, int toPosition, Integer animationSeekPosition) {
        filterTask = new FilterTask(endAction, fromPosition, toPosition, animationSeekPosition);
        filterTask.execute();
    }

    // ------------------------------------------------------------------------------------


    private void setSavedData() {

        // Restores nothing on a fresh start, so the defaults from initialize stay.
        if (!freshStart) {

            for (int ii = 0 ; ii < Feature.values().length ; ii++) {

                Feature feature = Feature.values()[ii];

                // The feature whose id matches the saved one becomes currentFeature; with no match
                // it stays PHOTO.
                int savedFeatureId = sharedPrefs.getInt(DEFAULT_FEATURE_ID_SP_KEY, currentFeature.getFeatureId());
                if (savedFeatureId == feature.getFeatureId())
                    currentFeature = feature;

                // Each feature's values sit under the prefix plus its id; id-based features add
                // "id" and "sub_id" suffixes.
                String key = FEATURE_DEFAULT_VALUES_SP_KEY + feature.getFeatureId();

                if (feature == Feature.MOTION) { // feature=MOTION

                    // The PHOTO category keeps motion off whatever was saved.
                    if (memoryCategory != MemoryCategory.PHOTO)
                        animationModel.motion = sharedPrefs.getBoolean(key, animationModel.motion);

                } else if (feature == Feature.SPEED) { // feature=SPEED

                    // Not range-checked here; initialize clamps it afterwards.
                    speed = sharedPrefs.getFloat(key, speed);

                } else { // setting id-sub Id

                    // Missing values default to 0.
                    int id = sharedPrefs.getInt(key + "id", 0);
                    int subId = sharedPrefs.getInt(key + "sub_id", 0);

                    setSelectedIdSubIdForFeature(feature, id, subId);
                }

            }

            // Intensity, device music and the reshuffle flag are restored only outside a fresh
            // start, like everything else.
            filterIntensity = sharedPrefs.getFloat(FILTER_INTENSITY_SP_KEY, filterIntensity);

            String musicPath = sharedPrefs.getString(DEVICE_MUSIC_PATH_SP_KEY, null);
            if (musicPath != null) {
                animationModel.deviceMusicUri = Uri.parse(musicPath);
            }

            reshufflePopUpEnabled = sharedPrefs.getBoolean(RESHUFFLE_POP_UP_ENABLED_SP_KEY, reshufflePopUpEnabled);
        }
    }


    /**
     * Writes the same keys setSavedData reads; the music path is written only when set, so an
     * older saved path stays otherwise.
     */
    private void saveData() {

        sharedPrefs.putInt(DEFAULT_FEATURE_ID_SP_KEY, currentFeature.getFeatureId());

        for (int ii = 0 ; ii < Feature.values().length ; ii++) {

            Feature feature = Feature.values()[ii];
            String key = FEATURE_DEFAULT_VALUES_SP_KEY + feature.getFeatureId();

            if (feature == Feature.MOTION) {
                sharedPrefs.putBoolean(key, animationModel.motion);
            } else if (feature == Feature.SPEED) {
                sharedPrefs.putFloat(key, speed);
            } else {
                Point selectedIdSubId = getSelectedIdSubIdForFeature(feature);
                sharedPrefs.putInt(key + "id", selectedIdSubId.x);
                sharedPrefs.putInt(key + "sub_id", selectedIdSubId.y);
            }
        }

        sharedPrefs.putFloat(FILTER_INTENSITY_SP_KEY, filterIntensity);

        if (animationModel.deviceMusicUri!=null) {
            sharedPrefs.putString(DEVICE_MUSIC_PATH_SP_KEY, animationModel.deviceMusicUri.toString());
        }

        sharedPrefs.putBoolean(RESHUFFLE_POP_UP_ENABLED_SP_KEY, reshufflePopUpEnabled);
    }


    /**
     * MOTION, SPEED and PHOTO keep no id and return (0, 0).
     */
    private Point getSelectedIdSubIdForFeature(Feature feature) {

        int id = 0, subId = 0;

        if (feature == Feature.ANIMATION) {
            id = animationModel.animationId;
            subId = animationModel.animationSubId;
        } else if (feature == Feature.PARTICLE) {
            id = animationModel.particleId;
            subId = animationModel.particleSubId;
        } else if (feature == Feature.FRAME) {
            id = animationModel.frameId;
            subId = animationModel.frameSubId;
        } else if (feature == Feature.FILTER) {
            id = animationModel.filterId;
            subId = animationModel.filterSubId;
        } else if (feature == Feature.MUSIC) {
            id = animationModel.musicId;
            subId = animationModel.musicSubId;
        }

        return new Point(id, subId);
    }


    /**
     * Features without an id and sub-id are ignored.
     */
    private void setSelectedIdSubIdForFeature(Feature feature, int id, int subId) {

        if (feature == Feature.ANIMATION) {
            animationModel.animationId = id;
            animationModel.animationSubId = subId;
        } else if (feature == Feature.PARTICLE) {
            animationModel.particleId = id;
            animationModel.particleSubId = subId;
        } else if (feature == Feature.FRAME) {
            animationModel.frameId = id;
            animationModel.frameSubId = subId;
        } else if (feature == Feature.FILTER) {
            animationModel.filterId = id;
            animationModel.filterSubId = subId;
        } else if (feature == Feature.MUSIC) {
            animationModel.musicId = id;
            animationModel.musicSubId = subId;
        }

    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Pauses playback and the watermark while hidden.
     */
    @Override
    protected void onPause() {
        animationView.pause();
        watermarkAnimation.stop();
        super.onPause();
    }


    /**
     * Refreshes an open list panel, resumes only if the user had not paused, and re-checks the
     * watermark on each return, e.g. after visiting the store.
     */
    @Override
    protected void onResume() {
        if (currentFeatureView != null) {
            if (currentFeatureView instanceof RecyclableFeatureView) {
                RecyclableFeatureView recyclableFeatureView = (RecyclableFeatureView) currentFeatureView;
                recyclableFeatureView.notifyDataSetChanged();
            }
        }

        if(!animationViewForcefullyPaused)
            animationView.resume();

        watermarkAnimation.setEnabled(isWatermarkEnabled());
        watermarkAnimation.play();

        InterstitialAdManager.getInstance(context).loadAdIfNotLoaded();

        super.onResume();
    }


    @Override
    protected void onStop() {
        // Saving on stop covers both leaving the app and finishing.
        saveData();
        super.onStop();
    }


    /**
     * finish and onDestroy both run doFinishingWork; each step in it can safely run again.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_animation_enter1, R.anim.activity_animation_leave1);
        doFinishingWork();
    }


    @Override
    protected void onDestroy() {
        doFinishingWork();
        super.onDestroy();
    }


    private void doFinishingWork() {

        // Stops a running filter from applying its results later.
        if (filterTask != null)
            filterTask.cancel(false);

        // Marks later starts as non-fresh so setSavedData restores this visit's choices.
        if (sharedPrefs!=null)
            sharedPrefs.putBoolean(FRESH_START_SP_KEY, false);

        if (animationView!=null) {
            // Wrapped so a failure while showing the thumbnail cannot skip stopping the animation.
            try {
                showAnimationViewThumbnail();
            } catch (Exception e) {/*ignored*/}

            animationView.stop();
        }

    }


    /**
     * Shows the unfiltered photo under the filtered one at the image currently on screen, both
     * fully opaque.
     */
    private void showAnimationViewThumbnail() {

        ImageView mainImage = findViewById(R.id.animation_thumbnail_main_image);
        ImageView animatingImage = findViewById(R.id.animation_thumbnail_animating_image);

        mainImage.setVisibility(View.VISIBLE);
        animatingImage.setVisibility(View.VISIBLE);

        mainImage.setAlpha(1f);
        animatingImage.setAlpha(1f);

        int index = animationView.getCurrentlyShownImageIndex();
        mainImage.setImageBitmap( getSelectedImageBitmap(index) );
        animatingImage.setImageBitmap( animatingBitmaps[index] );
    }


    private void hideAnimationThumbnail() {

        ImageView mainImage = findViewById(R.id.animation_thumbnail_main_image);
        ImageView animatingImage = findViewById(R.id.animation_thumbnail_animating_image);

        mainImage.setVisibility(View.GONE);
        animatingImage.setVisibility(View.GONE);
    }


    /**
     * The PHOTO category never shows a watermark; otherwise it shows unless the purchase check
     * passes.
     */
    private boolean isWatermarkEnabled() {

        if (memoryCategory == MemoryCategory.PHOTO)
            return false;

        return !StoreActivity.isPurchased(-259, context);
    }
}
