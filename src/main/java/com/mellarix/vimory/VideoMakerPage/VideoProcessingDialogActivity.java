/*
 * Renders an animation off screen, one frame at a time, into a bitmap and hands each frame to a
 * Recorder. It then saves the result into a creation folder and opens the share page. The static
 * set() must be called before this activity starts, because onCreate reads the stored bitmaps,
 * model and watermark flag, and finish() clears them. Work is driven by
 * AnimationView.VideoListener callbacks: onProgress captures each frame and updates the
 * percentage, and onCompleted saves on a BackGroundTask thread, then posts navigation and a
 * broadcast to the UI thread. Content that is not animatable is saved as one image instead of a
 * video, and failed saves end in an alert.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.GeneralValues;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.Helper.JsonOperator;
import com.mellarix.vimory.HomePage.SelectedMemoryCategoryInfo;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Recorder.Recorder;
import com.mellarix.vimory.ShareAndSavePage.ShareAndSaveActivity;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.SharedPrefs;
import com.mellarix.vimory.Utils.UtilityClass;
import com.mellarix.vimory.VideoAnimation.AnimationModel;
import com.mellarix.vimory.VideoAnimation.AnimationView;

import java.io.File;

public class VideoProcessingDialogActivity extends BaseActivity implements AnimationView.VideoListener {

    /**
     * Action of the broadcast sent after a creation is saved successfully; the intent carries
     * templateId under NEW_MEMORY_TEMPLATE_ID_INTENT_KEY.
     */
    public static final String NEW_MEMORY_CREATED_BROADCAST_ACTION = "new_memory_created_broadcast_action";
    public static final String NEW_MEMORY_TEMPLATE_ID_INTENT_KEY = "new_memory_template_id_key";
    private String TAG = this.getClass().getName();
    /**
     * Square output size; onCreate uses it for the off screen bitmap, the animation view and the
     * recorder, so all three agree.
     */
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 640;
    /**
     * Passed to both the animation view and the recorder, so frames produced and frames encoded
     * share one rate.
     */
    public final float VIDEO_FRAME_RATE = 60f;

    /**
     * When true, no Recorder is created and every recorder call is skipped, but frames are still
     * drawn and progress is still counted.
     */
    public static boolean RECORD_WITH_FFMPEG;

    private View videoProcessingDialog;
    private View processingMessageHolder;
    private ProgressBar loadingBar;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView videoProcessingMessage;
    private View cancelVideoRenderingButton;
    private File tempFile;

    private Recorder recorder;

    private Handler uiThreadHandler;

    /**
     * The first progress callback swaps the indeterminate loading bar for the determinate progress
     * bar; this flag keeps that swap to a single time.
     */
    private boolean progressAtLeastOnce;
    /**
     * Set by stopAnimationView; onStop reads it so that rendering that has already ended or been
     * cancelled is not reported as paused.
     */
    private boolean animationViewStopped;
    /**
     * Static so that set() can hand data over before the activity exists; finish() resets these to
     * release the bitmaps.
     */
    private static Bitmap[] videoBitmaps;
    private static AnimationModel animationModel;
    private static boolean watermarkEnabled;
    private AnimationView animationView;
    /**
     * Number of onProgress calls so far, used as the numerator of the completion percentage.
     */
    private int frameCounter;
    /**
     * Frame buffer that each captured frame is drawn into through animationViewBitmapCanvas; its
     * last contents become the video thumbnail or the saved photo.
     */
    private Bitmap animationViewBitmap;
    private Canvas animationViewBitmapCanvas;
    private int videoWidth;
    private int videoHeight;
    private String creationFolderName;
    private MemoryCategory memoryCategory;
    private int templateId;
    /**
     * Set by the save methods when a required file cannot be written; both steps of onCompleted
     * check it.
     */
    private boolean creationSaveFailed = false;

    /**
     * Selection data is read from the singleton at construction time, so a folder, category and
     * template must already be chosen when this activity is launched. The Handler binds to the
     * constructing thread's looper, which for an activity is the main thread.
     */
    public VideoProcessingDialogActivity(){
        creationFolderName = SelectedMemoryCategoryInfo.getInstance().getCreationFolderName();
        memoryCategory = SelectedMemoryCategoryInfo.getInstance().getMemoryCategory();
        templateId = SelectedMemoryCategoryInfo.getInstance().getTemplateId();
        progressAtLeastOnce = false;
        animationViewStopped = false;
        frameCounter = 0;
        uiThreadHandler = new Handler();
    }

    /**
     * Must run before this activity is started; references are stored as given and are dropped
     * again in finish().
     */
    public static void set(Bitmap[] bitmaps, AnimationModel animationModel, boolean watermarkEnabled) {
        VideoProcessingDialogActivity.videoBitmaps = bitmaps;
        VideoProcessingDialogActivity.animationModel = animationModel;
        VideoProcessingDialogActivity.watermarkEnabled = watermarkEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_animation_up, R.anim.activity_animation_up1);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_processing_dialog);
        // Together with the empty onBackPressed, this leaves only the cancel button or the failure
        // alert as ways to close the dialog.
        setFinishOnTouchOutside(false);
        // Keeps the display on for the whole render, which can take a while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findAllViews();

        Point screenSize = UtilityClass.getScreenSize(this);

        videoWidth = VIDEO_WIDTH;
        videoHeight = VIDEO_HEIGHT;

        animationViewBitmap = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        animationViewBitmapCanvas = new Canvas(animationViewBitmap);

        // Render the animation view off screen
        Helper.setViewsWidthHeight(animationView, videoWidth, videoHeight);
        // Places the view outside the visible area, for example at (2160, 3840) on a 1080x1920
        // screen, so it is laid out at video size without being seen; frames are captured by
        // drawing it into the canvas directly.
        Helper.setViewsXY(animationView, 2 * screenSize.x, 2 * screenSize.y);

        animationView.setWatermarkEnabled(watermarkEnabled);
        animationView.setVideoListener(this);
        animationView.setForVideo(true);
        animationView.setFrameRate(VIDEO_FRAME_RATE);
        animationView.setAnimatingBitmaps(videoBitmaps);
        animationView.setAnimationModel(animationModel);
        // Runs after every setter above, so it sees the bitmaps, model, frame rate and video mode.
        animationView.configure();

        tempFile = FileOperation.getTemporaryCreationVideoCacheFile(this);
        // Removes any stale temp video so the recorder writes a fresh file; finish() deletes it
        // again on every exit.
        FileOperation.deleteFileOrDirectory(tempFile);
        // The recorder exists only for animatable content without FFmpeg, and every later recorder
        // call checks the same two conditions, so it is never used while null.
        if (animationView.isAnimatable() && !RECORD_WITH_FFMPEG) {
            recorder = new Recorder(this, tempFile.getAbsolutePath(),
                    videoWidth, videoHeight, VIDEO_FRAME_RATE,
                    animationView.getDuration());
            if (animationView.isMusicEnabled()) {
                recorder.setMusic(animationView.getMusicUri(),
                        animationView.getMusicEndPosition(), animationView.getMusicFadeDuration());
            }
        }

        // Stays disabled until task2 runs, which is after recorder.start() has returned, so cancel
        // cannot stop a recorder that has not started.
        cancelVideoRenderingButton.setEnabled(false);

        // Runs on the BackGroundTask thread; a failed start is only logged, and playback still
        // begins afterwards.
        Runnable task1 = new Runnable() {
            @Override
            public void run() {
                if (animationView.isAnimatable()) {
                    try {
                        if (!RECORD_WITH_FFMPEG)
                            recorder.start();
                    } catch (Exception e) {
                        Log.d(TAG, "Error while recording: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        };

        // Posted to the UI thread only after task1 returns, so frames, and with them onProgress
        // recording, begin after the recorder has started.
        Runnable task2 = new Runnable() {
            @Override
            public void run() {
                animationView.play();
                cancelVideoRenderingButton.setEnabled(true);
            }
        };

        new BackGroundTask(task1, task2).start();

        setRenderingText();
        setCancelButtonAction();
    }

    private void findAllViews() {
        videoProcessingDialog = findViewById(R.id.video_processing_dialog);
        loadingBar = findViewById(R.id.loading_bar);
        progressBar = findViewById(R.id.video_saving_progress_bar);
        progressText = findViewById(R.id.progress_text);
        processingMessageHolder = findViewById(R.id.processing_message_holder);
        videoProcessingMessage = findViewById(R.id.video_processing_message);
        cancelVideoRenderingButton = findViewById(R.id.cancel_video_rendering_button);
        animationView = findViewById(R.id.animation_view);
    }

    /**
     * Cancel stops the animation and the recorder; finish() then deletes the temp file and clears
     * the static data.
     */
    private void setCancelButtonAction() {
        cancelVideoRenderingButton.setOnTouchListener(new PressedStateOnTouchListener());
        cancelVideoRenderingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                finish();
            }
        });
    }

    /**
     * Cycles through the rendering messages one per render and stores the next index. For example,
     * with 3 messages and stored index 2, the third message is shown and 0 is saved. Without
     * animation, the message area is hidden.
     */
    private void setRenderingText() {
        if (animationView.isAnimatable()) {
            SharedPrefs sharedPrefs = new SharedPrefs(this, SHARED_PREFS_NAME);
            int lastIndex = sharedPrefs.getInt("video_rendering_message_index", 0);
            videoProcessingMessage.setText(GeneralValues.VIDEO_RENDERING_MESSAGES[lastIndex].toString());
            lastIndex++;
            lastIndex = lastIndex == GeneralValues.VIDEO_RENDERING_MESSAGES.length ? 0 : lastIndex;
            sharedPrefs.putInt("video_rendering_message_index", lastIndex);
        } else {
            processingMessageHolder.setVisibility(View.GONE);
        }
    }

    /**
     * An instance field initializer, so it is assigned at construction, before onCreate uses it
     * even though it is declared below.
     */
    private final String SHARED_PREFS_NAME = "video_recording_prefs";

    /**
     * Called once per produced frame. Video updates are held before the capture is posted and
     * released after record(), so the animation does not advance while a frame is being captured.
     */
    @Override
    public void onProgress() {
        if (animationView.isAnimatable()) {
            animationView.setVideoUpdateHeld(true);
            animationView.post(new Runnable() {
                @Override
                public void run() {
                    // Animation layer bitmap drawing is switched on only around this capture and
                    // then turned back off.
                    animationView.setUseAnimationLayerBitmapDrawing(true);
                    animationView.draw(animationViewBitmapCanvas);
                    animationView.setUseAnimationLayerBitmapDrawing(false);
                    try {
                        if (!RECORD_WITH_FFMPEG)
                            recorder.record(animationViewBitmap);
                    } catch (Exception e) {
                        // Runs on the UI thread inside the posted runnable, so it can show the
                        // failure alert directly.
                        failureAction();
                        Log.d(TAG, "Error while recording: " + e.getMessage());
                        e.printStackTrace();
                    }
                    animationView.setVideoUpdateHeld(false);
                }
            });
        }
        if (!progressAtLeastOnce) {
            loadingBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        progressAtLeastOnce = true;
        frameCounter++;
        // Because frameCounter is incremented first, the last frame gives 100 percent. Example:
        // frame 30 of 120 gives 100 * (30 / 120f) = 25.0, shown as 25%.
        float completePercentage = 100 * (frameCounter / ((float) animationView.getTotalFrames()));
        int progressValue = (int) completePercentage;
        progressText.setText(progressValue + "%");
        progressBar.setProgress(progressValue);
    }

    @Override
    public void onCompleted() {
        // The cancel button is disabled and the spinner comes back, because saving cannot be
        // interrupted from here on.
        cancelVideoRenderingButton.setEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // One last draw leaves the final frame in the bitmap; the thumbnail or photo is saved from
        // it.
        animationView.draw(animationViewBitmapCanvas);

        // Runs off the UI thread. The folder is emptied first so that old files do not mix with
        // the new creation. The recorder flushes its remaining audio frames before stop(). Only a
        // failed video copy or photo save aborts; a failed thumbnail does not.
        Runnable task1 = new Runnable() {
            @Override
            public void run() {
                deleteAllContentsFromCreationFolder();

                if (animationView.isAnimatable()) {
                    if (!RECORD_WITH_FFMPEG) {
                        recorder.recordRestOfAudioFrames();
                        recorder.stop();
                    }
                    saveCreatedVideo();
                    saveVideoThumbImage();
                } else {
                    saveCreationImage();
                }
                // Skips the metadata, analytics and sound when a required file was not saved;
                // task2 then shows the failure alert.
                if (creationSaveFailed)
                    return;
                saveCreationData();
                recordAnalyticData();

                playSuccessSound();
            }
        };

        // Runs on the UI thread after task1 returns; on success it stops the view, opens the share
        // page, broadcasts the new template id and closes the dialog.
        Runnable task2 = new Runnable() {
            @Override
            public void run() {
                if (creationSaveFailed) {
                    failureAction();
                    return;
                }
                stopAnimationView();
                openSharePage();
                Intent intent = new Intent(NEW_MEMORY_CREATED_BROADCAST_ACTION);
                intent.putExtra(NEW_MEMORY_TEMPLATE_ID_INTENT_KEY, templateId);
                sendBroadcast(intent);
                finish();
            }
        };

        new BackGroundTask(task1, task2).start();

    }

    /**
     * Empties the creation folder before the new files are written into it.
     */
    private void deleteAllContentsFromCreationFolder() {
        FileOperation.deleteAllContentsOfDirectory(FileOperation.getCreationFolder(this, creationFolderName));
    }

    /**
     * Copies the temp video into the creation folder; any exception marks the creation as failed.
     * The temp file itself is removed in finish().
     */
    private void saveCreatedVideo() {
        try {
            File copyDestinationFile = FileOperation.getCreationVideoFile(FileOperation.getCreationFolder(this, creationFolderName));
            FileOperation.copyFile(tempFile, copyDestinationFile);
        } catch (Exception e) {
            creationSaveFailed = true;
        }
    }

    /**
     * Errors are ignored here, so a missing thumbnail never fails the creation.
     */
    private void saveVideoThumbImage() {
        try {
            File thumbImageFile = FileOperation.getCreationVideoThumbImageFile(FileOperation.getCreationFolder(this, creationFolderName));
            FileOperation.saveImageToFile(animationViewBitmap, thumbImageFile, false, 80);
        } catch (Exception e) {
        }
    }

    /**
     * Used for content that is not animatable; a failure marks the creation as failed.
     */
    private void saveCreationImage() {
        try {
            File imageFile = FileOperation.getCreationImageFile(FileOperation.getCreationFolder(this, creationFolderName));
            FileOperation.saveImageToFile(animationViewBitmap, imageFile, true, 100);
        } catch (Exception e) {
            creationSaveFailed = true;
        }
    }

    /**
     * Stores the category id, as a string under "memory_category_id", in the creation's info file.
     */
    private void saveCreationData() {
        File creationInfoFile = FileOperation.getCreationInfoTextFile(FileOperation.getCreationFolder(this, creationFolderName));
        JsonOperator.setValues(new String[]{"memory_category_id"}, new String[]{memoryCategory.getId() + ""}, creationInfoFile);
    }

    /**
     * The video length range is recorded only for animated creations, taken from the animation
     * duration.
     */
    private void recordAnalyticData() {
        MemoryAnalytics memoryAnalytics = new MemoryAnalytics(this);
        memoryAnalytics.recordIsMemoryVideoOrPhoto(animationView.isAnimatable());
        memoryAnalytics.recordMemoryData(animationModel, templateId);
        memoryAnalytics.recordMemoryCategory(memoryCategory);
        memoryAnalytics.recordMemoryTemplateData(templateId);
        if (animationView.isAnimatable()) {
            memoryAnalytics.recordVideoMemoryLengthRange(animationView.getDuration());
        }
    }

    /**
     * Passes the creation folder path and opening_style 0 to the share page.
     */
    private void openSharePage() {
        File createdFolder = FileOperation.getCreationFolder(this, creationFolderName);
        String path = createdFolder.getAbsolutePath();
        Intent intent = new Intent(this, ShareAndSaveActivity.class);
        intent.putExtra("opening_style", 0);
        intent.putExtra("source_dir_path", path);
        startActivity(intent);
    }

    /**
     * Runs on the UI thread from onProgress's posted runnable or after a failed save. The dialog
     * content is hidden and a non-cancelable alert shown, so finishing only happens through OK.
     */
    private void failureAction() {
        // Stops frame delivery and the recorder before the alert appears.
        cancel();
        // Hides the dialog content so that only the alert is visible.
        videoProcessingDialog.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.VideoProcessingFailureAlertTheme));
        builder.setCancelable(false);
        builder.setTitle("Processing failed");
        builder.setMessage("Unable to process the " + (animationView.isAnimatable() ? "video" : "photo"));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The view is stopped on the calling thread so no further frames arrive, while recorder.stop()
     * runs on its own thread so the UI thread is not kept waiting.
     */
    private void cancel() {
        stopAnimationView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (animationView.isAnimatable()) {
                    if (!RECORD_WITH_FFMPEG) {
                        recorder.stop();
                    }
                }
            }
        }).start();
    }

    /**
     * The listener is cleared first, so no progress or completion callback reaches this activity
     * after this point.
     */
    private void stopAnimationView() {
        animationView.setVideoListener(null);
        animationView.stop();
        animationViewStopped = true;
    }

    /**
     * Pauses rendering while the activity is not visible, unless it is already stopped; onResume
     * undoes the pause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!animationViewStopped) {
            animationView.setVideoUpdatePaused(true);
            Toast.makeText(this, "Rendering paused", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toast appears only when a pause was actually in effect; unpausing runs on every
        // resume, including the first one.
        if (animationView.isVideoUpdatePaused()) {
            Toast.makeText(this, "Rendering resumed", Toast.LENGTH_SHORT).show();
        }
        animationView.setVideoUpdatePaused(false);
    }

    /**
     * Every exit goes through here, so the temp video is deleted and the static data is cleared on
     * cancel, failure and success alike. tempFile is null only when finish runs before onCreate
     * has assigned it.
     */
    @Override
    public void finish() {
        if (tempFile != null) {
            FileOperation.deleteFileOrDirectory(tempFile);
        }
        videoBitmaps = null;
        animationModel = null;
        watermarkEnabled = false;
        super.finish();
        overridePendingTransition(R.anim.activity_animation_down1, R.anim.activity_animation_down);
    }

    /**
     * Plays only when the video has no music. It runs on the background thread inside task1. The
     * player is released on completion or on a setup error, the descriptor is always closed in
     * finally, and the outer catch ignores errors from opening or closing the resource.
     */
    private void playSuccessSound() {
        if (!animationView.isMusicEnabled()) {
            try {
                final AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.video_rendered_notification_sound);
                final MediaPlayer mPlayer = new MediaPlayer();
                try {
                    mPlayer.reset();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    mPlayer.prepare();
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            mPlayer.stop();
                            mPlayer.reset();
                            mPlayer.release();
                        }
                    });
                    mPlayer.start();
                } catch (Exception e) {
                    mPlayer.release();
                } finally {
                    afd.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Left empty so that back cannot interrupt rendering or saving.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs bgRunnable on this thread, then posts uiThreadRunnable to uiThreadHandler on the UI
     * thread. The cancelled flag is checked before the background work, after it, and again inside
     * the posted runnable, so a cancel at any of those points stops the rest.
     */
    private class BackGroundTask extends Thread {
        private Runnable bgRunnable;
        private Runnable uiThreadRunnable;
        private boolean cancelled = false;

        BackGroundTask(Runnable bgRunnable, Runnable uiThreadRunnable) {
            this.bgRunnable = bgRunnable;
            this.uiThreadRunnable = uiThreadRunnable;
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (!cancelled) {
                bgRunnable.run();
                if (cancelled)
                    return;
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled)
                            uiThreadRunnable.run();
                    }
                });
            }
        }
    }

}
