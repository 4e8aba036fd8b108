package com.mellarix.vimory.ShareAndSavePage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Shown once an FB_PROFILE memory is saved: it says how to set the saved file as the Facebook
 * profile picture or video, and can open the Facebook app.
 */
public class FbProfileSavingDialog extends AlertDialog {

    public FbProfileSavingDialog(final Context context, boolean isVideo) {
        super(context);
        String type = isVideo ? "video" : "picture";
        setTitle("Saved to Gallery");
        setMessage("To set it as your profile " + type + ", open Facebook, go to your profile, tap your profile picture" +
                " and choose the saved " + (isVideo ? "video" : "photo") + " from your gallery.");
        setButton(BUTTON_POSITIVE, "Open Facebook", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                if (launchIntent == null) {
                    Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show();
                } else {
                    context.startActivity(launchIntent);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
