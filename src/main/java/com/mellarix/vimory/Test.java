/*
 * Static helpers for sharing the app, sharing a score screenshot, checking connectivity and
 * deciding whether an ad may be shown, all using one Context stored by initialize. Both share
 * paths first check connectivity and show a No Internet alert when it is missing. The score share
 * turns an image file into a FileProvider content URI and grants the receiving app read access to
 * it. canShowAdd compares the current time with a timestamp read from shared preferences to
 * enforce a minimum gap between ads.
 */
package com.mellarix.vimory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mellarix.vimory.Utils.SharedPrefs;

import java.io.File;

public class Test {

    private static final String APP_SHARED_PREFS_NAME = "app_shared_prefs";
    private static final String APP_SHARE_SUBJECT = "Play Sample Game";
    private static final String APP_SHARE_TEXT = "Play Sample Game";
    private static final String APP_URL = "https://play.google.com/store/apps/details?id=com.example.samplegame";
    private static final String APP_SHARE_DIALOG_TITLE = "Share";
    private static final String NO_INTERNET_DIALOG_TITLE = "No Internet";
    private static final String NO_INTERNET_DIALOG_MESSAGE = "Please turn on Internet";
    private static final String NO_INTERNET_DIALOG_BUTTON_NAME = "Ok";
    private static final String SCORE_SHARE_DIALOG_TITLE = "Share your score";
    private static final String SCORE_SHARE_IMAGE_NAME = "score_screenshot.png";
    private static final String SCORE_SHARE_ERROR_MESSAGE = "Problem occurred while sharing";
    private static final String AD_SHOW_TIME_SHARED_PREFS_KEY = "ad_show_time";
    /**
     * Minimum gap between ads, in seconds; canShowAdd converts it to 30000 ms.
     */
    private static final float MINIMUM_AD_INTERVAL_SEC = 30;

    /**
     * Shared by every method; it stays null until initialize runs.
     */
    private static Context context;

    /**
     * Must run before any other call here, which all read this context. Alerts and share choosers
     * need an Activity's context.
     */
    public static void initialize(Context context) {
        Test.context = context;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when there is no active network, or when one exists but is not yet
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showNoInternetAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so the back key dismisses the alert as well as the button does.
        builder.setCancelable(true);
        builder.setTitle(NO_INTERNET_DIALOG_TITLE);
        builder.setMessage(NO_INTERNET_DIALOG_MESSAGE);
        builder.setPositiveButton(NO_INTERNET_DIALOG_BUTTON_NAME,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void intentAppShare() {
        if (isNetworkAvailable()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, APP_SHARE_SUBJECT);
            // Puts the subject text, the platform line separator, then the store link, so the link
            // sits on its own line.
            String shareMessage =
                    APP_SHARE_TEXT + System.getProperty("line.separator") + APP_URL;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            shareIntent.setType("text/plain");
            // Wrapping the intent in a chooser makes the system show an app picker each time
            // instead of using a default share target.
            context.startActivity(Intent.createChooser(shareIntent, APP_SHARE_DIALOG_TITLE));

        } else {
            showNoInternetAlert();
        }

    }

    /**
     * Builds the path in the app's external cache directory under a fixed file name, so each call
     * yields the same name.
     */
    public static String getExternalImagePath() {
        File imageFile =
                new File(context.getExternalCacheDir(), SCORE_SHARE_IMAGE_NAME);

        return imageFile.getAbsolutePath();

    }

    public static void intentScoreShare(String imagePath, int score) {
        if (isNetworkAvailable()) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The authority comes from a string resource and must match a FileProvider
                // declared in the manifest, and the file must sit under one of that provider's
                // configured paths; otherwise getUriForFile throws and the catch below shows the
                // error toast.
                Uri androidUri = FileProvider.getUriForFile(context,
                        context.getString(R.string.sharing_file_provider_authority_name),
                        new File(imagePath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, androidUri);
                // Lets the chosen app read the content URI even though the file is private to this
                // app.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, SCORE_SHARE_DIALOG_TITLE));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, SCORE_SHARE_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();

            }


        } else {
            showNoInternetAlert();
        }

    }

    public static boolean canShowAdd() {

        SharedPrefs sharedPrefs = new SharedPrefs(context, APP_SHARED_PREFS_NAME);

        // Returns -1 when no time was stored; any value of 0 or below skips both checks and allows
        // an ad.
        long showTime = sharedPrefs.getLong(AD_SHOW_TIME_SHARED_PREFS_KEY, -1);

        if (showTime > 0) {
            long timeNow = System.currentTimeMillis();
            long minimumTimeForNextShow =
                    showTime + Math.round(MINIMUM_AD_INTERVAL_SEC * 1000);

            // A stored time later than now, for example after the device clock was set back,
            // blocks ads rather than counting the gap as elapsed.
            if (showTime > timeNow) {
                return false;
            }

            // Example: with a stored time of 1000000 ms and a gap of 30000 ms, the next ad is
            // allowed at 1030000; at 1020000 this returns false, and at 1030000 it falls through
            // to true.
            if (timeNow < minimumTimeForNextShow) {
                return false;
            }

        }

        return true;

    }


}
