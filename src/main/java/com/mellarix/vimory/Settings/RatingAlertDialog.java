/*
 * Builds a two-button dialog asking the user to rate the app. The positive button first records
 * the rating through ThisApplication, then tries the store app's market link and, when no app
 * handles it, opens the web listing; the negative button only closes the dialog.
 */
package com.mellarix.vimory.Settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.UtilityClass;

/**
 * Asks for a rating. Rating opens the app's store listing (the store app, else its web page) and
 * records that this version was rated, which stops AutoRatingDialog from asking again.
 */
public class RatingAlertDialog extends AlertDialog {

    public RatingAlertDialog(final Context context) {
        super(context);
        // The app name is read once and used in both the title and the message.
        String appName = UtilityClass.getAppName(context);
        setTitle("Rate " + appName);
        setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!");
        setButton(BUTTON_POSITIVE, "Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ThisApplication) context.getApplicationContext()).saveAppRatingVersion();
                String packageName = context.getPackageName();
                try {
                    // No app for the market scheme raises ActivityNotFoundException, which
                    // switches to the web link below.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    // If no browser is present either, this throws; the rating was already
                    // recorded above.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        // The cast picks the listener overload of setButton over the one taking a Message; a null
        // listener just closes the dialog.
        setButton(BUTTON_NEGATIVE, "Later", (DialogInterface.OnClickListener) null);
    }
}
