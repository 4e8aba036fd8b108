/*
 * Static helpers for the share page. They build the button area, copy a creation into the gallery,
 * and share it through an intent or the Facebook share dialog. setShareAndSaveButtons chooses one
 * large focused button from the memory category, puts every other Button value in a centered row,
 * and after layout spaces that row to fit. Every button gets the caller's click listener and its
 * Button id as its tag, so the caller decides what a click does. The share methods wrap the file
 * in a FileProvider content URI and report failures with a toast.
 */
package com.mellarix.vimory.ShareAndSavePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class ShareAndSaveHelper {

    public static void setShareAndSaveButtons(LinearLayout shareButtonsHolder, boolean isVideo, MemoryCategory memoryCategory,
                                              View.OnClickListener clickListener) {

        // Stays null for categories not handled below; then every Button appears in the row and
        // the row's margins grow to 40 dp.
        Button focusedButton = null;
        String buttonText = null;


        Context context = shareButtonsHolder.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        if (memoryCategory == MemoryCategory.FB_POST || memoryCategory == MemoryCategory.FB_STORY) {
            focusedButton = Button.FACEBOOK;
            buttonText = "Share as " + memoryCategory.getFullName();
        } else if (memoryCategory == MemoryCategory.FB_PROFILE) {
            // user can only save the creation to share it manually on facebook
            focusedButton=Button.SAVE;
            // Profile creations can only be saved here, so the focused button is Save, labelled
            // for the content type.
            buttonText ="Save & share on Facebook\nas Profile "+(isVideo ? "Video":"Photo");
        } else if (memoryCategory==MemoryCategory.INSTA_FEED || memoryCategory == MemoryCategory.INSTA_STORY) {
            // enable sharing by intent only
            focusedButton=Button.INSTAGRAM;
            buttonText="Share as "+memoryCategory.getFullName();
        }

        if (focusedButton != null) {
            // inflate the focused button layout
            View focusedButtonLayout = inflater.inflate(R.layout.share_and_save_focused_button_layout,
                    shareButtonsHolder, false);
            // add to the holder
            shareButtonsHolder.addView(focusedButtonLayout);

            // The click target is the inner button view, not the inflated root.
            View buttonView=focusedButtonLayout.findViewById(R.id.button);
            ImageView iconImageView=focusedButtonLayout.findViewById(R.id.icon);
            TextView textTextView=focusedButtonLayout.findViewById(R.id.text);

            buttonView.setBackgroundColor(focusedButton.getBackgroundColor());

            buttonView.setOnTouchListener(new PressedStateOnTouchListener());
            buttonView.setOnClickListener(clickListener);
            // The Button id tag is what the click listener reads to choose the action.
            buttonView.setTag(focusedButton.getId());

            iconImageView.setImageResource(focusedButton.getIconId());
            textTextView.setText(buttonText);
        }

        // holder for the non-focused buttons
        LinearLayout nonFocusedButtonsHolder=new LinearLayout(context);
        // Wrap-content width makes the row exactly as wide as its buttons, which the spacing pass
        // below measures.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        // 20 dp above and below the row under a focused button, 40 dp when there is none.
        params.topMargin=params.bottomMargin= UtilityClass.convertDpToPixel(focusedButton == null? 40:20, context);
        shareButtonsHolder.addView(nonFocusedButtonsHolder, params);

        // add left buttons
        for (int i = 0; i<Button.values().length; i++) {

            // Buttons appear in enum declaration order, skipping the focused one.
            Button button = Button.values()[i];
            if (button != focusedButton) {
                // inflate the non-focused button layout
                View nonFocusedButtonLayout = inflater.inflate(R.layout.share_and_save_non_focused_button_layout,
                        nonFocusedButtonsHolder, false);
                // add to the holder
                nonFocusedButtonsHolder.addView(nonFocusedButtonLayout);

                ImageView iconImageView=nonFocusedButtonLayout.findViewById(R.id.icon);
                TextView textTextView=nonFocusedButtonLayout.findViewById(R.id.text);

                nonFocusedButtonLayout.setOnTouchListener(new PressedStateOnTouchListener());
                nonFocusedButtonLayout.setOnClickListener(clickListener);
                nonFocusedButtonLayout.setTag(button.getId());

                iconImageView.setImageResource(button.getIconId());
                iconImageView.setBackgroundColor(button.getBackgroundColor());
                textTextView.setText(button.getName());
            }
        }

        // set proper margin if there is space enough to show non-focused buttons the way they shown
        // distance between buttons will be at most 50dp.
        // Otherwise, will be as proper so that the fit the views and fill the available space
        shareButtonsHolder.post(new Runnable() {
            @Override
            public void run() {
                // Posted so both holders are measured first. Example: holder 1000 px, row 700 px,
                // 3 buttons gives 300/(3+1) = 75 px, capped at 50 dp, applied as the left margin
                // of each button after the first. If the row already fills the holder, the spacing
                // stays as inflated.
                int nonFocusedButtonsCount=nonFocusedButtonsHolder.getChildCount();
                int availableWidth=shareButtonsHolder.getWidth() - nonFocusedButtonsHolder.getWidth();

                if (availableWidth>0) {
                    int calculatedMarginPx=availableWidth/(nonFocusedButtonsCount+1);

                    float marginDp=Math.min(UtilityClass.convertPixelToDp(calculatedMarginPx,
                            context), 50f);
                    int marginPx=UtilityClass.convertDpToPixel(marginDp, context);

                    for (int i=0; i<nonFocusedButtonsCount; i++) {
                        // no margin for the first button
                        if (i>0) {
                            View nonFocusedButton=nonFocusedButtonsHolder.getChildAt(i);
                            LinearLayout.LayoutParams btnParams=(LinearLayout.LayoutParams) nonFocusedButton.getLayoutParams();
                            btnParams.leftMargin=marginPx;
                            nonFocusedButton.requestLayout();
                        }
                    }
                }
            }
        });
    }

    public static boolean saveFile(Context context, boolean isVideo, String contentPath) {
        // Stays true unless copying or scanning throws.
        boolean saved=true;

        try {

            File savingFile;
            // Each branch asks FileOperation for a new destination of the right kind, copies the
            // source there, then has the gallery scan the copy.
            if (isVideo) {
                savingFile= FileOperation.getNewSavingVideoFile();
                FileOperation.copyFile(new File(contentPath),
                        savingFile);
                scanToGallery(context, savingFile);
            } else {
                savingFile= FileOperation.getNewSavingImageFile();
                FileOperation.copyFile(new File(contentPath),
                        savingFile);
                scanToGallery(context, savingFile);
            }
        } catch (Exception e) {
            Log.d("Vulaaaa....", "saveFile: "+e.getMessage());
            e.printStackTrace();
            saved=false;
        }
        return saved;
    }

    private static void scanToGallery(final Context context, final File file) {
        UtilityClass.scanToGallery(context, file);
    }

    public static void shareToOtherApps(Context context, boolean isVideo, String contentPath, String specificPackage) {
        try {
            // share by intent for the left supported platforms
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // A wildcard MIME type lets any app accepting videos or images respond.
            shareIntent.setType(isVideo ? "video/*" : "image/*");

            // The authority string must match the FileProvider declared for the app; getUriForFile
            // throws for files outside its configured paths, which lands in the catch below.
            Uri uri = FileProvider.getUriForFile(context,
                    context.getString(R.string.sharing_file_provider_authority_name),
                    new File(contentPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // share to another specific package, if not null
            if (specificPackage!=null) {
                PackageManager packageManager=context.getPackageManager();
                // A null launch intent means the package is not installed or has no launcher
                // entry. An installed app that does not accept ACTION_SEND makes startActivity
                // throw, which the catch reports.
                Intent launchIntent = packageManager.getLaunchIntentForPackage(specificPackage);
                if (launchIntent==null) {
                    Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show();
                    return;
                }

                shareIntent.setPackage(specificPackage);
                context.startActivity(shareIntent);
            } else {
                // With no package given, the system chooser lists every app that accepts the
                // intent.
                context.startActivity(Intent.createChooser(shareIntent, "Share via..."));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Problem occurred while sharing",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareToFacebook(Activity activity, boolean isVideo, String contentPath) {
        try {
            // The same app-name hashtag the activity copies to the clipboard is attached to the
            // post.
            String hashtag="#"+ UtilityClass.getAppName(activity);
            ShareContent shareContent;
            if (isVideo) {
                Uri videoUri = FileProvider.getUriForFile(activity, activity.getString(
                        R.string.sharing_file_provider_authority_name), new File(contentPath));
                ShareVideo shareVideo = new ShareVideo.Builder()
                        .setLocalUrl(videoUri)
                        .build();

                shareContent=new ShareVideoContent.Builder()
                        .setVideo(shareVideo)
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(hashtag)
                                .build())
                        .build();
            } else {

                Uri photoUri = FileProvider.getUriForFile(activity, activity.getString(
                        R.string.sharing_file_provider_authority_name), new File(contentPath));
                SharePhoto sharePhoto=new SharePhoto.Builder()
                        .setImageUrl(photoUri)
                        .build();

                shareContent = new SharePhotoContent.Builder()
                        .addPhoto(sharePhoto)
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(hashtag)
                                .build())
                        .build();
            }
            ShareDialog shareDialog=new ShareDialog(activity);
            // Content that the dialog reports it cannot show gets a toast instead of an attempt to
            // open the native dialog.
            if(shareDialog.canShow(shareContent)) {
                shareDialog.show(shareContent, ShareDialog.Mode.NATIVE);
            } else {
                Toast.makeText(activity, "Unable to share", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while building the URI or the content, or while opening the dialog, ends
            // in this toast.
            Toast.makeText(activity, "Problem occurred while sharing", Toast.LENGTH_SHORT).show();
        }
    }
}
