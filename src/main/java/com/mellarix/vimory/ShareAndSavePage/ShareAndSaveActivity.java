/*
 * Shows one saved creation, a video or a photo, from the folder whose path comes in the intent,
 * and offers buttons to share or save it. onCreate scans that folder first, because isContentVideo
 * and the chosen paths decide which views are shown and what is loaded. The activity then wires
 * the player, seek bar and fading thumb, asks ShareAndSaveHelper to build the buttons with itself
 * as the click listener, and posts a delayed interstitial ad. userPausedVideo and videoPosition
 * are shared by the touch, seek and lifecycle callbacks so playback resumes only where and when it
 * should. Saving needs storage permission; when it is missing, save() runs later from
 * onRequestPermissionsResult.
 */
package com.mellarix.vimory.ShareAndSavePage;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.CustomView.VideoView;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.Helper.Miscellaneous;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.InterstitialAdManager;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.UtilityClass;

import java.io.File;

public class ShareAndSaveActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra holding the creation folder's path; onCreate passes it straight to new File,
     * which throws NullPointerException if the extra is absent.
     */
    public static final String SOURCE_DIR_PATH_INTENT_KEY = "source_dir_path";

    /**
     * Intent extra choosing the enter and exit animations and the navigation buttons; when absent,
     * the vertical style is used.
     */
    public static final String OPENING_STYLE_INTENT_KEY = "opening_style";
    public static final int OPENING_STYLE_HORIZONTAL = 0;
    public static final int OPENING_STYLE_VERTICAL = 1;

    private final String TAG = this.getClass().getName();
    private final int STORAGE_PERMISSION_REQUEST_CODE = 101;
    Context context;
    private int openingStyle = OPENING_STYLE_VERTICAL;
    TopNavBar topNavBar;
    /**
     * Created with the activity, so it posts to the main thread; it only carries the delayed
     * thumb-hiding runnable.
     */
    Handler handler=new Handler();
    ImageView imageView;
    VideoView videoView;
    ImageView videoThumbImageView, videoPlayImage;
    SeekBar videoSeekBar;
    ProgressBar videoProgressBar;
    View videoProgressBarThumb;
    ValueAnimator videoProgressBarThumbHidingAnimation;
    Runnable videoProgressBarThumbHidingRunnable;
    TextView currentVideoTimeTextView, videoDurationTextView;
    ViewGroup videoContentsContainer;
    private File sourceCreationFolder;
    private MemoryCategory memoryCategory;
    private boolean isContentVideo;
    /**
     * Empty until the folder scan finds a matching file, and left empty if none is found.
     */
    String videoSourcePath="", videoThumbImagePath="", imageSourcePath="";
    /**
     * Once a copy succeeds, later Save clicks only show the saved message again instead of copying
     * another file.
     */
    private boolean saved=false;
    private Handler adShowHandler;
    private Runnable adShowRunnable;
    /**
     * videoSeekCompleted lets only one seek run at a time. userPausedVideo records a pause made by
     * tapping, so resuming the activity or releasing the seek bar does not restart playback.
     */
    boolean videoSeekCompleted=true, userPausedVideo=false;
    /**
     * Position in ms kept in onPause and applied in onPrepared when the player is prepared again
     * after onStop.
     */
    int videoPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);

        context=ShareAndSaveActivity.this;

        if (getIntent() != null) {
            openingStyle = getIntent().getIntExtra(OPENING_STYLE_INTENT_KEY, openingStyle);
        }

        if (openingStyle == OPENING_STYLE_HORIZONTAL) {
            overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
        } else {
            overridePendingTransition(R.anim.activity_animation_up, R.anim.activity_animation_up1);
        }

       sourceCreationFolder=new File(getIntent().getStringExtra(SOURCE_DIR_PATH_INTENT_KEY));

        memoryCategory= Helper.getMemoryCategoryFromSavedCreation(sourceCreationFolder);

        // Must run before the views below are set up, since it fills isContentVideo and the source
        // paths they rely on.
        determineWhetherContentVideoOrPhoto(sourceCreationFolder);

        topNavBar=new TopNavBar((ViewGroup) findViewById(R.id.top_bar));
        topNavBar.titleText.setText("Share");

        // set up navigation buttons according to the opening style
        if (openingStyle == OPENING_STYLE_HORIZONTAL) {
            // Horizontal style: back closes this page and the next button goes Home. Vertical
            // style has no back button and "Done" just closes.
            topNavBar.nextButtonText.setText("Home");
            topNavBar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            topNavBar.nextButtonText.setText("Done");
            topNavBar.backButton.setVisibility(View.GONE);
        }

        topNavBar.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear flags leave a fresh HomeActivity as the only task content, opened at
                // fragment position 1.
                if(openingStyle==OPENING_STYLE_HORIZONTAL) {
                    Intent homeActivity = new Intent(context, HomeActivity.class);
                    homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    homeActivity.putExtra("default_fragment_position", 1);
                    startActivity(homeActivity);
                    finish();
                } else {
                    finish();
                }
            }
        });

        videoContentsContainer=findViewById(R.id.video_contents_container);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoThumbImageView = findViewById(R.id.video_thumb_image);
        videoPlayImage = findViewById(R.id.video_play_image);
        videoSeekBar = findViewById(R.id.video_seek_bar);
        videoProgressBar = findViewById(R.id.video_progress_bar);
        videoProgressBarThumb = findViewById(R.id.video_progress_bar_thumb);
        currentVideoTimeTextView = findViewById(R.id.current_video_time_text);
        videoDurationTextView = findViewById(R.id.video_duration_text);

        // The play icon appears only after a tap pause, and the seek thumb starts hidden.
        videoPlayImage.setVisibility(View.GONE);
        videoProgressBarThumb.setAlpha(0f);
        videoSeekBar.setOnSeekBarChangeListener(this);

        // video progress bar thumb hiding animation
        videoProgressBarThumbHidingAnimation=ValueAnimator.ofFloat(1f, 0f);
        // Fades the thumb's alpha from 1 to 0 over 200 ms, one frame at a time, through the update
        // listener.
        videoProgressBarThumbHidingAnimation.setDuration(200);
        videoProgressBarThumbHidingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                videoProgressBarThumb.setAlpha((float) animation.getAnimatedValue());
            }
        });

        // video progress bar thumb hiding runnable
        videoProgressBarThumbHidingRunnable=new Runnable() {
            // Posted with a 500 ms delay by hideVideoProgressThumb and cancelled by
            // showVideoProgressThumb.
            @Override
            public void run() {
                videoProgressBarThumbHidingAnimation.start();
            }
        };

        // image view for showing photo content
        imageView= findViewById(R.id.image_view);

        if (isContentVideo) {

            imageView.setVisibility(View.GONE);
            // set starting image
            try {
                // The thumbnail covers the player until the first frame renders; if loading fails,
                // it stays empty.
                videoThumbImageView.setImageBitmap(new BitmapOperation(context).getBitmapFromPath(videoThumbImagePath));
            } catch (Exception e) {
            }

            videoView.setVideoPath(videoSourcePath);
        } else {
            videoContentsContainer.setVisibility(View.GONE);
            try {
                imageView.setImageBitmap(new BitmapOperation(context).getBitmapFromPath(imageSourcePath));
            } catch (Exception e) {
                // nothing to do
            }
        }

        // Runs on every preparation, including after stopPlayback in onStop, so it restores the
        // saved position and keeps a tap pause.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.setLooping(true);

                videoView.seekTo(videoPosition);

                if (userPausedVideo){
                    videoView.pause();
                } else {
                    videoView.start();
                }

                // check whether the seek progress is completed
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // Re-opens onProgressChanged for the next user seek.
                        videoSeekCompleted=true;
                    }
                });
                // Both bars use the duration in ms as max, so their progress is in the same unit
                // as getCurrentPosition.
                videoSeekBar.setMax(videoView.getDuration());
                videoProgressBar.setMax(videoView.getDuration());
                videoDurationTextView.setText(UtilityClass.stringForDuration(videoView.getDuration()));
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Hides the thumbnail once real frames appear. Returning false leaves the event
                // unconsumed.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoThumbImageView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        videoView.setProgressListener(new VideoView.ProgressListener() {
            @Override
            public void onProgress(int currentDuration) {
                // Moves the seek bar as the video plays; this calls onProgressChanged with
                // fromUser false, which updates the progress bar, the thumb and the time text but
                // does not seek.
                videoSeekBar.setProgress(currentDuration);
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Toggles only on finger up, and returns true so the view consumes the whole
                // gesture.
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    if (userPausedVideo){
                        videoView.start();
                        videoPlayImage.setVisibility(View.GONE);
                        hideVideoProgressThumb();
                        userPausedVideo=false;
                    } else {
                        videoView.pause();
                        videoPlayImage.setVisibility(View.VISIBLE);
                        showVideoProgressThumb();
                        userPausedVideo=true;
                    }
                }
                return true;
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                Miscellaneous.showSingleButtonDefaultAlert(
                        context,
                        null,
                        "Sorry, problem occurred while playing this video. " +
                                "You can save the video and try with another video player",
                        "OK");
                return true;
            }
        });

        // set up share and save buttons
        LinearLayout shareButtonsHolder = findViewById(R.id.share_buttons_holder);
        // The tags set on each button are Button ids, which onClick reads to choose the action.
        ShareAndSaveHelper.setShareAndSaveButtons(shareButtonsHolder, isContentVideo, memoryCategory, this);

        // set up advertisement
        adShowHandler=new Handler();
        adShowRunnable=new Runnable() {
            @Override
            public void run() {
                // show interstitial ad only for horizontal opening style when the app isn't purchased
                if (openingStyle==OPENING_STYLE_HORIZONTAL && !StoreActivity.isAppPurchased(context)) {
                    InterstitialAdManager.getInstance(context).showAd();
                }
            }
        };
        // A 600 ms delay; onDestroy removes the runnable if the page closes first.
        adShowHandler.postDelayed(adShowRunnable, 600);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while dragging and the thumb stays visible until the drag ends.
        videoView.pause();
        showVideoProgressThumb();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // A seek starts only on user drags, while no other seek is pending, and when the position
        // moves by at least 100 ms. Example: progress 5000 against a position of 4950 differs by
        // 50, so only the bar, thumb and text update.
        if(fromUser && videoSeekCompleted &&
                (Math.abs(progress - videoView.getCurrentPosition())>=100)) {
                // seek only when the position differs by at least 100ms
                videoSeekCompleted=false;
                videoView.seekTo(progress);
        }

        videoProgressBar.setProgress(progress);

        // moving thumb position

        float thumbX=videoProgressBar.getX() + ((float)videoProgressBar.getProgress()/videoProgressBar.getMax() *(videoProgressBar.getWidth() - videoProgressBarThumb.getWidth()));
        // thumbX = bar left + progress/max × (bar width − thumb width), which keeps the thumb
        // inside the bar. Example: width 400, thumb 20, progress 2500 of 10000 gives 0.25 × 380 =
        // 95 px from the bar's left.
        videoProgressBarThumb.setX(thumbX);


        currentVideoTimeTextView.setText(UtilityClass.stringForDuration(progress));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the bar resumes playback only if the user had not paused by tapping.
        if (!userPausedVideo){
            videoView.start();
            hideVideoProgressThumb();
        }
    }

    private void showVideoProgressThumb(){
        // Cancels a pending hide, then end() jumps any running fade to alpha 0 so setAlpha(1)
        // below is not overwritten by a later frame.
        handler.removeCallbacks(videoProgressBarThumbHidingRunnable);
        videoProgressBarThumbHidingAnimation.end();
        videoProgressBarThumb.setAlpha(1f);
    }

    private void hideVideoProgressThumb(){
        // The thumb stays visible for 500 ms, then fades out over 200 ms.
        handler.postDelayed(videoProgressBarThumbHidingRunnable, 500);
    }

    @Override
    protected void onPause() {
        if (isContentVideo) {
            videoView.pause();
            // Stored so onPrepared can seek back here after the player is rebuilt.
            videoPosition=videoView.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts playback only if the user had not paused by tapping.
        if (isContentVideo && videoView.isPaused() && !userPausedVideo) {
            videoView.start();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isContentVideo) {
            // The player is released here, so the thumbnail is shown again to cover the view until
            // rendering restarts after preparation.
            videoView.stopPlayback();

            videoThumbImageView.setVisibility(View.VISIBLE);
        }
    }

    // user clicked on any button
    @Override
    public void onClick(View v) {

        // The tag holds the Button id set by ShareAndSaveHelper.
        int buttonId = (int) v.getTag();

        if (buttonId == Button.FACEBOOK.getId()) {
            ShareAndSaveHelper.shareToFacebook(this, isContentVideo, getSourcePath());
        } else if (buttonId == Button.INSTAGRAM.getId()) {
            // Instagram is reached through the generic send intent, limited to its package.
            ShareAndSaveHelper.shareToOtherApps(this, isContentVideo, getSourcePath(),
                    "com.instagram.android");
        } else if (buttonId == Button.SAVE.getId()) {

            // request for storage permission
            if (!UtilityClass.isStoragePermissionGranted(this)) {
                // The outcome arrives in onRequestPermissionsResult, which calls save() once
                // permission is granted.
                UtilityClass.requestForStoragePermission(this, STORAGE_PERMISSION_REQUEST_CODE);
            } else {
                save();
            }
        } else if (buttonId == Button.MORE_SHARE.getId()) {

            // copy hashtag in the clipboard
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The hashtag is put on the clipboard because the generic send intent carries only the
            // file.
            cm.setPrimaryClip(ClipData.newPlainText("app_name_hashtag", "#"+ UtilityClass.getAppName(this)));
            Toast.makeText(this, "Hashtag copied to clipboard", Toast.LENGTH_SHORT).show();

            // share by using intent for the left supported platforms
            ShareAndSaveHelper.shareToOtherApps(this, isContentVideo, getSourcePath(), null);
        }
    }

    // Call this method only on storage permission granted
    private void save() {
        Log.e(TAG, "save: Call save method " );

        // Copies only on the first successful attempt; a failure leaves saved false so the next
        // click tries again.
        if (!saved) {
            saved=ShareAndSaveHelper.saveFile(this, isContentVideo, getSourcePath());
        }

        if (saved) {
            // show saved message
            if (memoryCategory == MemoryCategory.FB_PROFILE) {
                // Profile creations show a dialog instead of a toast after saving.
                FbProfileSavingDialog fbDialog=new FbProfileSavingDialog(context, isContentVideo);
                fbDialog.create();
                fbDialog.show();
            } else {
                Toast.makeText(context, "Saved to Gallery", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Problem occurred while saving",
                    Toast.LENGTH_LONG).show();
        }
    }

    private String getSourcePath() {
        return isContentVideo ? videoSourcePath : imageSourcePath;
    }

    // on permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // Permission granted: continue the save the user asked for.
            if (UtilityClass.arePermissionsGranted(this, permissions)) {
                save();
            } else {
                // When no rationale is to be shown, the user is offered app settings; a click
                // reported as 1 opens them.
                if (!UtilityClass.shouldShowRequestPermissionRationale(this, permissions)) {
                    Miscellaneous.createDoubleButtonAlert(
                            context,
                            null,
                            new StringBuilder()
                                    .append("You must allow storage permission")
                                    .append(" from Settings")
                                    .toString(),
                            "Settings",
                            "Cancel",
                            new Miscellaneous.AlertButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 1) {
                                        // open android settings
                                        Miscellaneous.openAppSettings(context);
                                    }
                                }
                            }
                    );
                } else {
                    Toast.makeText(context, "You must allow storage permission", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animations mirror the ones chosen for the opening style in onCreate.
        if (openingStyle == OPENING_STYLE_HORIZONTAL) {
            overridePendingTransition(R.anim.activity_animation_enter1, R.anim.activity_animation_leave1);
        } else {
            overridePendingTransition(R.anim.activity_animation_down1, R.anim.activity_animation_down);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through finish so the closing animation for the opening style is applied.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the ad runnable if it has not run yet, so no ad appears after the page is gone.
        super.onDestroy();
        // remove posted interstitial ad that hasn't shown yet
        adShowHandler.removeCallbacks(adShowRunnable);
    }

    private void determineWhetherContentVideoOrPhoto(File saveCreationDir) {
        // listFiles returns null when the path is not a readable directory; the content then stays
        // a photo with empty paths.
        File[] files = saveCreationDir.listFiles();
        if (files!=null) {
            // determine whether the content is video, by looking for any video file
            for (int i = 0; i < files.length; i++) {
                // The first video file found decides the content, and its order depends on
                // listFiles, which does not sort.
                String filePath = files[i].getAbsolutePath();

                if (FileOperation.isVideoFile(filePath)) {
                    isContentVideo=true;
                    videoSourcePath=filePath;
                    break;
                }
            }
            // find out a photo file, available in both video or image saved creation
            for (int i = 0; i < files.length; i++) {

                // The first image found is the video's thumbnail, or the photo itself when no
                // video was found.
                String filePath = files[i].getAbsolutePath();

                if (FileOperation.isImageFile(filePath)) {
                    if (isContentVideo)
                        videoThumbImagePath=filePath;
                    else
                        imageSourcePath=filePath;
                    break;
                }
            }
        }
    }

}
