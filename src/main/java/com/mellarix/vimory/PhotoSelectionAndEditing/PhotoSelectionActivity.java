/*
 * Lets the user pick photos for a video from device albums or the camera, within a minimum and
 * maximum count taken from SelectedMemoryCategoryInfo, and then opens VideoMakerActivity.
 * PhotoAlbums loads the album list, and tapping an album makes Photos fill the grid. A grid tap or
 * a camera result passes a path and thumbnail to PhotoSelectionAction, whose add, move and remove
 * callbacks keep the static selectedPhotoItems list in step and queue each item's loading on a
 * single-thread executor. Next waits through CheckPhotoLoadingWithEndAction until every item
 * reports loaded. clearAllData, guarded by allDataCleared, deletes temp files and empties the list
 * on create, finish and destroy.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.Camera.CameraActivity;
import com.mellarix.vimory.Helper.Miscellaneous;
import com.mellarix.vimory.HomePage.SelectedMemoryCategoryInfo;
import com.mellarix.vimory.R;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;
import com.mellarix.vimory.VideoAnimation.Frame.Frame;
import com.mellarix.vimory.VideoAnimation.Frame.Place;
import com.mellarix.vimory.VideoMakerPage.VideoMakerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoSelectionActivity extends BaseActivity implements View.OnClickListener, PhotoAlbums.Listener,
        Photos.Listener, PhotoSelectionAction.Listener
{

    /**
     * Request code matched in onRequestPermissionsResult to tell the camera permission reply apart
     * from other requests.
     */
    private final int CAMERA_PERMISSION_CODE = 101;
    /**
     * Request code matched in onActivityResult so only results from CameraActivity are turned into
     * selections.
     */
    private final int CAMERA_CODE = 201;
    private Context context;
    private ExecutorService singleThreadExecutor;
    private ViewGroup activityRootView;
    private TopNavBar topNavBar;
    private TextView selectionNotifyTextView;
    private View alBumButton;
    private Button cameraButton;
    private TextView albumNameText, noPhotosMessageText;
    private ListView photoAlbumsListView;
    private PhotoAlbums photoAlbums;
    private Photos photos;
    private RecyclerView photosGridRecyclerView;
    private PhotoSelectionAction photoSelectionAction;
    /**
     * Edge length in pixels of the square thumbnail built from a camera photo in onActivityResult.
     */
    public static int selectedSmallPreviewImageSize = 150;
    /**
     * Static so the static moveSelectedPhoto can reorder it. It is null after clearAllData until
     * onCreate creates a new list.
     */
    public static List<SelectedPhotoItem> selectedPhotoItems;


    /**
     * Makes clearAllData do its work only once per cycle. onCreate resets it to false after its
     * first clear, so a later finish or onDestroy clears again.
     */
    private boolean allDataCleared;
    private SelectedMemoryCategoryInfo info = SelectedMemoryCategoryInfo.getInstance();
    /**
     * These limits and texts are read once from the singleton when the activity is built, so later
     * changes to the singleton do not affect this instance.
     */
    private final int MIN_PHOTO = info.getMinPhoto();
    private final int MAX_PHOTO = info.getMaxPhoto();
    private final String SELECTION_NOTIFY_TEXT = info.getPhotoSelectionNotifyingText();
    private final String MIN_ALERT_TEXT = info.getMinAlertText();
    private final String MAX_ALERT_TEXT = info.getMaxAlertText();

    private int numberOfGrids = 4;

    private Place location;
    /**
     * Once the video maker has been opened, going back asks before discarding, even if the
     * selection is now empty.
     */
    private boolean videoMakerPageOpenedAtLeastOnce  = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selection);

        overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);

        context = this;

        singleThreadExecutor = Executors.newSingleThreadExecutor();

        location = new Place(context);


        // The flag starts false, so this clear runs and removes leftovers from an earlier session.
        // The flag is then reset so that finish or onDestroy will clear again.
        VideoMakerActivity.makeAsFreshStart(context);

        clearAllData();
        allDataCleared = false;

        activityRootView = findViewById(R.id.photo_selection_activity_root);

        topNavBar = new TopNavBar(findViewById(R.id.top_bar));
        topNavBar.setBackgroundColor(context.getResources().getColor(R.color.nav_bar_color));
        topNavBar.nextButtonText.setText("Next");
        topNavBar.nextButton.setOnClickListener(this);
        topNavBar.backButton.setOnClickListener(this);


        selectionNotifyTextView = findViewById(R.id.selection_notifying_text_view);
        // The text starts at 14dp in pixels and may auto-shrink in 1px steps down to 1px to fit
        // its view.
        int maxSize = UtilityClass.convertDpToPixel(14f, context);
        selectionNotifyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(selectionNotifyTextView,
                1, maxSize, 1, TypedValue.COMPLEX_UNIT_PX);
        selectionNotifyTextView.setText(SELECTION_NOTIFY_TEXT);


        getWindow().setNavigationBarColor(context.getResources().getColor(R.color.nav_bar_color));

        noPhotosMessageText = findViewById(R.id.no_photos_message);
        albumNameText = findViewById(R.id.album_name);
        alBumButton = findViewById(R.id.album_button);
        alBumButton.setOnTouchListener(new PressedStateOnTouchListener());
        alBumButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.camera_button);
        cameraButton.setOnTouchListener(new PressedStateOnTouchListener());
        cameraButton.setOnClickListener(this);
        photoAlbumsListView = findViewById(R.id.photo_album_list);
        photosGridRecyclerView = findViewById(R.id.photos_grid_recycler_view);
        photosGridRecyclerView.setLayoutManager(new GridLayoutManager(this, numberOfGrids));

        // The list is created after clearAllData, because clearAllData leaves it null.
        selectedPhotoItems = new ArrayList<SelectedPhotoItem>();

        // The activity is passed as the listener, so PhotoSelectionAction reports changes through
        // onPhotoAdd, onPhotoMoved and onPhotoRemove.
        photoSelectionAction = new PhotoSelectionAction(this, activityRootView, this);

        photoAlbums = new PhotoAlbums(context, photoAlbumsListView, this);
        photos = new Photos(context, photosGridRecyclerView, this);

        setPageTitle();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if(id == topNavBar.backButton.getId())
        {
            closeThisPage();
        }
        else if(id == topNavBar.nextButton.getId())
        {
            goToVideoCreationPage();
        }
        else if(id == alBumButton.getId())
        {
            if(photoAlbums.isHidden())
            {
                photoAlbums.show();
            }
            else
            {
                photoAlbums.hide();
            }
        }
        else if(id == cameraButton.getId())
        {
            // The camera is blocked at the maximum, the same limit that grid taps check.
            if(maximumAllowedPhotosSelected())
            {
                return;
            }

            if(ifAlreadyHasCameraPermission())
            {
                takePhotoFromCamera();
            }
            else
            {
                requestForCameraPermission();
            }
        }
    }

    // photo album functions
    @Override
    public void onAlbumsLoaded(int albumCount)
    {
        // With no albums, only the no-photos message is shown and the album button is hidden.
        if(albumCount > 0)
        {
            alBumButton.setVisibility(View.VISIBLE);
            noPhotosMessageText.setVisibility(View.GONE);
        }
        else
        {
            noPhotosMessageText.setVisibility(View.VISIBLE);
            alBumButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListItemClick(View view, int albumPosition, String albumId, String albumName) {

        // Marks this load as started by a tap, so onPhotosLoaded collapses the album list.
        // onResume sets this to false so its reload leaves the list as it is.
        photoAlbums.setShouldBeHiddenIfNot(true);

        albumNameText.setText(albumName);

        photos.load(albumId);
    }

    // photo grid functions
    @Override
    public void onPhotosLoaded() {

        if(photoAlbums.shouldBeHiddenIfNot())
        {
            photoAlbums.hide();
        }
    }

    @Override
    public void onGridItemClicked(final View view, int position, String path, Bitmap bitmap) {

        if(maximumAllowedPhotosSelected())
        {
            return;
        }

        // Only the image bounds are decoded, with no pixel memory used. A failed decode leaves
        // outWidth and outHeight at -1, and the defaults stay 0 if an exception is thrown. Either
        // way the check below rejects the file, as it does a 2x500 image.
        int photoWidth = 0, photoHeight = 0;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            photoWidth = options.outWidth;
            photoHeight = options.outHeight;
        }
        catch(Exception e)
        {

        }

        if(photoWidth < 3 || photoHeight < 3)
        {
            Toast.makeText(this, "This file is unusable, please try with another one",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        final View v = view;

        // Press feedback: the cell shrinks to 90% over 90ms and then grows back over another 90ms.
        // The selection itself does not wait for the animation.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(90L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        v.animate().scaleX(1f).scaleY(1f).setDuration(90L).start();
                    }
                }).start();
         photoSelectionAction.performPhotoSelection(path, bitmap);
    }

    // photo selection action
    @Override
    public void onPhotoAdd(SelectedPhotoItem selectedPhotoItem)
    {
        // Loading is queued before the item is added to the list. The single-thread executor runs
        // the loads one at a time, in the order the photos were selected.
        singleThreadExecutor.execute(selectedPhotoItem.getPhotoLoadingRunnable());
        selectedPhotoItems.add(selectedPhotoItem);

        setPageTitle();

        // A size of one means this is the first selection, so the hint text fades out.
        if(selectedPhotoItems.size() == 1)
        {
            selectionNotifyTextView.animate().alpha(0f).setDuration(200L).start();
        }
    }

    @Override
    public void onPhotoMoved(int currentPosition, int newPosition)
    {
        moveSelectedPhoto(currentPosition, newPosition);
    }

    @Override
    public void onPhotoRemove(int position)
    {
        // Loading is disabled on the item before it leaves the list.
        selectedPhotoItems.get(position).disablePhotoLoading();
        selectedPhotoItems.remove(position);

        setPageTitle();

        // The hint fades back in once the last selected photo is removed.
        if(selectedPhotoItems.size() == 0)
        {
            selectionNotifyTextView.animate().alpha(1f).setDuration(300L).start();
        }
    }
    /**
     * The item is removed first and then inserted at newPosition in the shortened list. For
     * example, with [A,B,C], moving 0 to 2 gives [B,C] and then [B,C,A].
     */
    public static void moveSelectedPhoto(int currentPosition, int newPosition)
    {
        SelectedPhotoItem selectedPhotoItem = selectedPhotoItems.get(currentPosition);
        selectedPhotoItems.remove(currentPosition);
        selectedPhotoItems.add(newPosition, selectedPhotoItem);
    }

    private boolean maximumAllowedPhotosSelected()
    {
        // Returns true only when the count equals MAX_PHOTO, and shows the maximum alert in that
        // case. Callers return early on true.
        if(selectedPhotoItems.size() == MAX_PHOTO)
        {
            Miscellaneous.showSingleButtonDefaultAlert(context, "Maximum Photos",
                    MAX_ALERT_TEXT, "OK");
            return true;
        }
        else
        {
            return false;
        }
    }
    private void goToVideoCreationPage()
    {
        // Below MIN_PHOTO an alert is shown. Otherwise the video maker opens only once every
        // selected photo has finished loading.
        if(selectedPhotoItems.size() < MIN_PHOTO)
        {
            Miscellaneous.showSingleButtonDefaultAlert(this, "Minimum Photos",
                    MIN_ALERT_TEXT, "OK" );
        }
        else
        {
            new CheckPhotoLoadingWithEndAction(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PhotoSelectionActivity.this, VideoMakerActivity.class);
                    startActivity(intent);
                    // This is set inside the end action, so it only becomes true when the video
                    // maker really starts.
                    videoMakerPageOpenedAtLeastOnce = true;
                }
            }).check();
        }
    }
    // waits (with a cancelable progress dialog) until all selected photos are loaded, then runs the end action
    private class CheckPhotoLoadingWithEndAction extends Thread
    {
        /**
         * Stays null when everything is already loaded. Its showing state is part of the wait
         * loop's condition, so cancelling the dialog ends the wait without running endAction.
         */
        ProgressDialog progressDialog;
        Runnable endAction;
        CheckPhotoLoadingWithEndAction(Runnable endAction)
        {
            this.endAction = endAction;
        }
        /**
         * Must be called on the UI thread, because it may run endAction directly and creates a
         * dialog. Since a Thread can start only once, each instance serves a single check, and
         * goToVideoCreationPage creates a new one on each tap.
         */
        void check()
        {
            if(allPhotosLoaded())
            {
               if(endAction != null)
               {
                   endAction.run();
               }
            }
            else
            {
                progressDialog = ProgressDialog.show(context, null, null);
                ProgressBar progressBar = new ProgressBar(context);
                progressDialog.setContentView(progressBar);
                progressDialog.setCancelable(true);
                progressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                start();
            }
        }
        @Override
        public void run() {
            // Polls every 50ms until all photos are loaded or the dialog stops showing, for
            // example because the user cancelled it.
            while(!allPhotosLoaded() && progressDialog != null && progressDialog.isShowing())
            {
                try
                {
                    Thread.sleep(50L);
                }
                catch(Exception e){}
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // endAction runs only if the dialog is still up, which means the wait ended
                    // because loading finished rather than through a cancel.
                    if(progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();

                        if(endAction != null)
                        {
                            endAction.run();
                        }
                    }
                }
            });
        }
        /**
         * Reads the shared static list from the waiting thread. An empty list counts as fully
         * loaded.
         */
        private boolean allPhotosLoaded()
        {
            for(int i = 0; i < selectedPhotoItems.size(); i++)
            {
                if(!selectedPhotoItems.get(i).isPhotoLoaded())
                {
                    return false;
                }
            }
            return true;
        }
    }

    // setting page title
    private void setPageTitle()
    {
        // With MAX_PHOTO 1 the title is "Add Photo". With MAX_PHOTO 10 and 3 selected it is "Add
        // Photos (3)", and with none selected it is "Add Photos".
        String title = "Add Photos";

        if(MAX_PHOTO <= 1)
        {
            title = "Add Photo";
        }
        else
        {
            if(selectedPhotoItems.size() > 0)
            {
                title = "Add Photos (" + selectedPhotoItems.size() + ")";
            }
        }

        topNavBar.titleText.setText(title);
    }


    //action after camera button click
    private boolean ifAlreadyHasCameraPermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
    private void requestForCameraPermission()
    {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_CODE);
    }
    private void takePhotoFromCamera()
    {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, CAMERA_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try
        {
            if (requestCode == CAMERA_PERMISSION_CODE)
            {
                // An empty grantResults array would throw here, and the outer catch swallows it,
                // so nothing happens.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    takePhotoFromCamera();
                }
                else
                {
                    // A denial with no rationale to show is treated as "don't ask again", so the
                    // user is sent toward Settings. The API 23 check guards
                    // shouldShowRequestPermissionRationale, which exists only from that level on.
                    if(Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(permissions[0]))
                    {
                        Miscellaneous.createDoubleButtonAlert(this, null, "You must allow Vimory to take " +
                                        "pictures and record video from Settings",
                                "Settings", "Cancel",
                                new Miscellaneous.AlertButtonClickListener() {
                                    @Override
                                    public void onClick(int buttonIndex)
                                    {
                                        // Button index 1 opens this app's settings page, and any
                                        // other index just closes the alert.
                                        if(buttonIndex == 1)
                                        {
                                            Miscellaneous.openAppSettings(PhotoSelectionActivity.this);
                                        }
                                    }
                                });
                    }
                    else
                    {
                        Toast.makeText(this, "You must allow Vimory to take pictures and " +
                                "record video", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        catch(Exception e){}
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                // The file path is taken from the Uri that CameraActivity returned.
                String filPath = data.getData().getPath();
                Bitmap bitmap = null;
                try
                {
                    BitmapOperation bitmapOperation = new BitmapOperation(context);
                    // Decodes near 150px, center-crops the image, then scales it to exactly
                    // 150x150. Each intermediate bitmap is recycled only when the next step
                    // returned a different object, because a helper or createScaledBitmap may hand
                    // back its input unchanged.
                    Bitmap bit = bitmapOperation.getBitmapFromPath(filPath, selectedSmallPreviewImageSize,
                            selectedSmallPreviewImageSize);
                    Bitmap bit2 = BitmapOperation.getCenterCroppedBitmap(bit);
                    if(bit != bit2)
                    {
                        bit.recycle();
                    }

                    bit = Bitmap.createScaledBitmap(bit2, selectedSmallPreviewImageSize,
                            selectedSmallPreviewImageSize, true);

                    if(bit2 != bit)
                    {
                        bit2.recycle();
                    }

                    bitmap = bit;
                }
                catch(Exception e){}

                // Any exception above leaves bitmap null, and the camera photo is then silently
                // not selected.
                if(bitmap != null)
                {
                    photoSelectionAction.performPhotoSelection(filPath, bitmap);
                }
            }
        }
    }



    //----------------- life cycle functions ----------------------------
    private void closeThisPage()
    {
        // A discard prompt appears only when something would be lost: a selection, or a video
        // maker session already opened.
        if(videoMakerPageOpenedAtLeastOnce || selectedPhotoItems.size() > 0)
        {
            Miscellaneous.createDoubleButtonAlert(this, "Discard Changes",
                    "Are you sure you want to discard your current changes?",
                    "DISCARD", "NO", new Miscellaneous.AlertButtonClickListener() {
                        @Override
                        public void onClick(int buttonIndex) {

                            // Button index 1 confirms the discard and finishes the activity.
                            if(buttonIndex == 1)
                            {
                                finish();
                            }
                        }
                    });
        }
        else
        {
            finish();
        }
    }
    @Override
    public void onBackPressed()
    {
        closeThisPage();
    }

    @Override
    protected void onPause() {
        // Album and photo loading stop while the activity is paused. onResume starts them again.
        photoAlbums.cancelLoading();
        photos.cancelLoading();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Without storage permission the screen cannot list photos, so it closes.
        if(!UtilityClass.isStoragePermissionGranted(this))
        {
            finish();
        }
        else
        {
            // The selection strip is rebuilt from the list, in list order, so the strip and the
            // list agree after returning to this screen.
            if(selectedPhotoItems != null)
            {
                LinearLayout selectedPhotosHolderLinearLayout =
                        photoSelectionAction.getSelectedPhotosHolderLinearLayout();
                selectedPhotosHolderLinearLayout.removeAllViews();

                for(int i = 0 ; i < selectedPhotoItems.size(); i++)
                {
                    selectedPhotosHolderLinearLayout.addView(selectedPhotoItems.get(i).selectionView);
                }
            }

            // Reloads albums and the grid of the currently selected album. Setting the flag to
            // false first keeps onPhotosLoaded from collapsing the album list.
            photoAlbums.setShouldBeHiddenIfNot(false);
            photoAlbums.load();
            photos.load(photoAlbums.getSelectedAlbumId());
            albumNameText.setText(photoAlbums.getSelectedAlbumName());
        }
    }
    @Override
    public void finish()
    {
        // Clears before finishing. When onDestroy later calls clearAllData, the allDataCleared
        // flag makes that call do nothing.
        clearAllData();
        super.finish();
        overridePendingTransition(R.anim.activity_animation_enter1, R.anim.activity_animation_leave1);
    }
    @Override
    protected void onDestroy()
    {
        clearAllData();
        super.onDestroy();
        // Stops the location request that onStart began. shutdownNow discards queued photo loads
        // and interrupts the one that is running.
        location.cancelRequest();
        singleThreadExecutor.shutdownNow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new location is requested on every start, using the Place created in onCreate.
        location.requestForNewLocation();
    }

    private void clearAllData()
    {
        if(!allDataCleared)
        {
            // Deletes temp files, disables loading on every selected item, empties the list and
            // nulls it, then clears the saved frame texts from Frame.
            FileOperation.deleteAllTempFileAndFolders(this);

            if(selectedPhotoItems != null)
            {
                for(int i = 0; i < selectedPhotoItems.size(); i++)
                {
                    selectedPhotoItems.get(i).disablePhotoLoading();
                }

                selectedPhotoItems.clear();
                selectedPhotoItems = null;
            }
            Frame.clearUserSavedFrameTexts();

            allDataCleared = true;
        }
    }

}
