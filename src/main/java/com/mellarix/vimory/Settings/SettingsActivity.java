/*
 * Runs the settings screen. onClick sends each row to its action, and most actions that leave the
 * app first check connectivity. Social links prefer an installed, enabled app's deep link through
 * getValidPageUrl or subscribeYoutubeChannel, and fall back to a web URL. A notification switch is
 * kept in step with both the system notification setting and a stored "notification_enabled" flag.
 * Clearing memories deletes the creation root folder on a worker thread, then on the main thread
 * refreshes the size label and sends ALL_MEMORY_DELETED_BROADCAST_ACTION. onResume recomputes the
 * size and the switch state each time the screen returns to view.
 */
package com.mellarix.vimory.Settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.Helper.Miscellaneous;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Settings.Notification.NotificationOperation;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.CheckNetwork;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.SharedPrefs;

import java.io.File;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action string of the broadcast sent after the creation root folder has been deleted.
     * Receivers must match this exact value.
     */
    public static final String ALL_MEMORY_DELETED_BROADCAST_ACTION = "settings_all_memory_deleted_broadcast_action";

    /**
     * Selectors passed to getValidPageUrl. Each one picks both the app package to probe and the
     * deep-link format to build.
     */
    private static final int FB_PAGE = 0;
    private static final int TWITTER_PAGE = 1;
    private static final int INSTA_PAGE = 2;

    TopNavBar topNavBar;
    TextView historySize;
    SwitchCompat notificationSwitch;

    /**
     * Holds the user's "notification_enabled" choice, and is read for "notification_started" in
     * onResume.
     */
    SharedPrefs notificationPrefs;
    NotificationOperation notificationOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Enter animation for this screen. finish() plays the matching exit pair.
        overridePendingTransition(R.anim.activity_animation_up, R.anim.activity_animation_up1);

        notificationPrefs = NotificationOperation.getSharedPrefs(this);
        notificationOperation = new NotificationOperation(this);

        // The next button is hidden and back is drawn as a cross. Tapping it closes the screen
        // through the overridden finish(), so the exit animation still plays.
        topNavBar = new TopNavBar((ViewGroup) findViewById(R.id.top_bar));
        topNavBar.titleText.setText("Settings");
        topNavBar.nextButton.setVisibility(View.GONE);
        topNavBar.setCrossImageToBackButton();
        topNavBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View rateUsButton = findViewById(R.id.rate_us_button);
        View contactUsButton = findViewById(R.id.contact_us_button);
        View restorePurchaseButton = findViewById(R.id.restore_purchase_button);
        View clearHistoryButton = findViewById(R.id.clear_history_button);
        historySize = findViewById(R.id.history_size_text);
        notificationSwitch = findViewById(R.id.notification_switch);
        View tellAFriendButton = findViewById(R.id.tell_a_friend_button);
        View likeVimoryOnFacebookButton = findViewById(R.id.like_vimory_on_facebook_button);
        View followVimoryOnTwitterButton = findViewById(R.id.follow_vimory_on_twitter_button);
        View followVimoryOnInstagramButton = findViewById(R.id.follow_vimory_on_instagram_button);
        View subscribeVimoryOnYoutubeButton = findViewById(R.id.subscribe_vimory_on_youtube_button);
        View visitVimoryWebsite = findViewById(R.id.visit_vimory_website);
        View likeMellarixOnFacebookButton = findViewById(R.id.like_mellarix_on_facebook_button);
        View followMellarixOnTwitterButton = findViewById(R.id.follow_mellarix_on_twitter_button);
        View followMellarixOnInstagramButton = findViewById(R.id.follow_mellarix_on_instagram_button);
        View subscribeMellarixOnYoutubeButton = findViewById(R.id.subscribe_mellarix_on_youtube_button);
        View visitMellarixWebsite = findViewById(R.id.visit_mellarix_website);

        rateUsButton.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);
        restorePurchaseButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        tellAFriendButton.setOnClickListener(this);
        likeVimoryOnFacebookButton.setOnClickListener(this);
        followVimoryOnTwitterButton.setOnClickListener(this);
        followVimoryOnInstagramButton.setOnClickListener(this);
        subscribeVimoryOnYoutubeButton.setOnClickListener(this);
        visitVimoryWebsite.setOnClickListener(this);
        likeMellarixOnFacebookButton.setOnClickListener(this);
        followMellarixOnTwitterButton.setOnClickListener(this);
        followMellarixOnInstagramButton.setOnClickListener(this);
        subscribeMellarixOnYoutubeButton.setOnClickListener(this);
        visitMellarixWebsite.setOnClickListener(this);
        findViewById(R.id.rise_up_labs_logo).setOnClickListener(this);


        // Returning true from onTouch consumes every event, so the switch never toggles itself.
        // Its checked state changes only through the setChecked calls below, on ACTION_UP. This
        // lets the code refuse to flip the switch when the system has notifications turned off.
        notificationSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {

                    // With system notifications allowed, a tap inverts the switch. It then cancels
                    // or schedules the notifications and stores the new choice, so onResume
                    // restores the same state later.
                    if(NotificationManagerCompat.from(SettingsActivity.this).areNotificationsEnabled()){

                        if(notificationSwitch.isChecked()){
                            notificationSwitch.setChecked(false);

                            notificationOperation.cancelNotifications();
                            notificationPrefs.putBoolean("notification_enabled", false);


                        }
                        else {
                            notificationSwitch.setChecked(true);

                            notificationOperation.scheduleNotifications();
                            notificationPrefs.putBoolean("notification_enabled", true);

                        }
                    }
                    else {
                        // System notifications are off, so the switch is left as it was and the
                        // choice is stored as enabled. When the user comes back with notifications
                        // allowed, onResume then shows the switch as checked. The intent carries
                        // both the older "app_package"/"app_uid" extras and the EXTRA_APP_PACKAGE
                        // key, so the app notification page opens across Android versions.
                        notificationPrefs.putBoolean("notification_enabled", true);

                        try{
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", SettingsActivity.this.getPackageName());
                            intent.putExtra("app_uid", SettingsActivity.this.getApplicationInfo().uid);
                            intent.putExtra("android.provider.extra.APP_PACKAGE", SettingsActivity.this.getPackageName());
                            SettingsActivity.this.startActivity(intent);
                        }catch (Exception e1){
                            // If the notification settings page cannot be launched, the general
                            // app details page is tried. If both fail, only a toast is shown.
                            try{
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + SettingsActivity.this.getPackageName()));
                                SettingsActivity.this.startActivity(intent);
                            }catch (Exception e2){
                                Toast.makeText(SettingsActivity.this, "Enable notification from settings", Toast.LENGTH_SHORT).show();
                            }

                        }


                    }
                }

                return true;
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Every case except rate-us and clear-history returns early with an alert when offline,
        // before any intent is built.
        switch (view.getId()) {

            case R.id.rate_us_button:
                // Kept in a field so onPause can dismiss it if it is still showing.
                ratingAlertDialog = new RatingAlertDialog(this);
                ratingAlertDialog.show();

                break;
            case R.id.contact_us_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                contactUsThroughEmail();

                break;
            case R.id.restore_purchase_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                StoreActivity.restorePurchase(this);

                break;
            case R.id.clear_history_button:

                // Declared final so the confirmation callback and the deletion thread below can
                // capture the folder.
                final File creationRootFolder = FileOperation.getCreationRootFolder(SettingsActivity.this);
                File[] files = creationRootFolder.listFiles();

                // listFiles returns null when the path is not a readable directory. Null or zero
                // entries shows the "No Memory" alert and skips the confirmation.
                if(files==null || files.length<=0){
                    Miscellaneous.showSingleButtonDefaultAlert(this, "No Memory", "You don't have any content in your Memory", "OK");
                    return;
                }

                Miscellaneous.createDoubleButtonAlert(this, "Delete All Memories",
                        "Are you sure to delete all of your Memories?", "DELETE", "NO", new Miscellaneous.AlertButtonClickListener() {
                            @Override
                            public void onClick(int whichButton) {
                                // Only whichButton 1 starts deletion. Any other value closes the
                                // alert with the files untouched.
                                if (whichButton == 1) {

                                    // A non-cancelable progress dialog blocks the screen until the
                                    // worker thread posts back.
                                    final ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
                                    progressDialog.setMessage("Deleting...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    // Created here on the main thread, so posted runnables run on
                                    // the UI thread. Dismissing the dialog, setting text and
                                    // sending the broadcast therefore happen off the worker
                                    // thread.
                                    final Handler handler = new Handler();

                                    new Thread(){
                                        @Override
                                        public void run() {
                                            // The recursive delete runs off the main thread,
                                            // because a large folder could otherwise stall the UI.
                                            FileOperation.deleteFileOrDirectory(creationRootFolder);

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    setHistorySizeText();

                                                    // Sent only after deletion has finished, since the
                                                    // post happens at the end of the worker's run.
                                                    sendBroadcast(new Intent(ALL_MEMORY_DELETED_BROADCAST_ACTION));
                                                }
                                            });
                                        }
                                    }.start();

                                }
                            }
                        });


                break;
            case R.id.tell_a_friend_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                shareThisAppThroughIntent();

                break;
            case R.id.like_vimory_on_facebook_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                // The app deep link is used when the app is installed and enabled, otherwise the
                // web page. The same pattern applies to the other social cases below.
                openUrl(getValidPageUrl(FB_PAGE, "https://www.facebook.com/exampleapp", "100000000000001"));

                break;
            case R.id.follow_vimory_on_twitter_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl(getValidPageUrl(TWITTER_PAGE, "https://twitter.com/ExampleApp", "1000000000000000001"));

                break;
            case R.id.follow_vimory_on_instagram_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl(getValidPageUrl(INSTA_PAGE, "https://www.instagram.com/exampleapp", "exampleapp"));

                break;
            case R.id.subscribe_vimory_on_youtube_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                // The channel URL is handed to the YouTube app if it is enabled, or else to any
                // handler of the link.
                subscribeYoutubeChannel("https://www.youtube.com/channel/UCexampleAppChannel00000");

                break;
            case R.id.visit_vimory_website:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl("https://www.app-site.example/");

                break;
            case R.id.like_mellarix_on_facebook_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl(getValidPageUrl(FB_PAGE, "https://www.facebook.com/examplestudio", "100000000000002"));

                break;
            case R.id.follow_mellarix_on_twitter_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl(getValidPageUrl(TWITTER_PAGE, "https://mobile.twitter.com/examplestudio", "1000000000000000002"));

                break;
            case R.id.follow_mellarix_on_instagram_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl(getValidPageUrl(INSTA_PAGE, "https://www.instagram.com/examplestudio", "examplestudio"));

                break;
            case R.id.subscribe_mellarix_on_youtube_button:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                subscribeYoutubeChannel("https://www.youtube.com/channel/UCexampleStudioChannel00");

                break;
            case R.id.visit_mellarix_website:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl("http://www.studio-site.example/");

                break;
            case R.id.rise_up_labs_logo:
                if (!CheckNetwork.isConnected(this)) {
                    Miscellaneous.showNoInternetAlert(this);
                    return;
                }
                openUrl("https://www.parent-company.example/");

                break;
        }
    }

    /**
     * Builds a prefilled support email and lets the user pick a mail app through a chooser.
     */
    private void contactUsThroughEmail() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the manifest label is a literal string, which is then read from
        // nonLocalizedLabel instead of resources.
        String applicationName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);

        String emailSubject = "User Support - " + applicationName + " - v3.7";


        // Wi-Fi is checked before mobile data. If neither reports a connection the label is
        // "Unknown".
        String networkStatus = CheckNetwork.isConnectedWifi(this)?"WiFi":CheckNetwork.isConnectedMobile(this)?"Mobile Data":"Unknown";

        // Six leading line separators leave empty lines at the top of the body for the user's own
        // text, above the device details.
        String message = System.getProperty("line.separator") + System.getProperty("line.separator")
                + System.getProperty("line.separator") + System.getProperty("line.separator")
                + System.getProperty("line.separator") + System.getProperty("line.separator")
                + "App Name: " + applicationName
                + System.getProperty("line.separator") + "App ID: " + "com.mellarix.vimory"
                + System.getProperty("line.separator") + "App Version: " + "3.7"
                + System.getProperty("line.separator") + "Device Model: " + Build.MODEL + " "
                + System.getProperty("line.separator") + "OS Version: " + "Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")"
                + System.getProperty("line.separator") + "Language: " + Resources.getSystem().getConfiguration().locale.getLanguage()
                + System.getProperty("line.separator") + "Network: " + networkStatus;

        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // Recipient, subject and body all travel as query parameters of one mailto URI opened with
        // ACTION_VIEW.
        Uri data = Uri.parse("mailto:?subject=" + emailSubject + "&body=" + message + "&to=" + "support@studio.example");
        emailIntent.setData(data);
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Shares a plain-text blurb and link through a chooser, so the user picks the target app.
     */
    private void shareThisAppThroughIntent() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Create photo & video memories for Facebook & Instagram");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Create photo & video memories for Facebook & Instagram with #Vimory app" +
                System.getProperty("line.separator") + "http://share-link.example/app");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share this app..."));
    }

    private String getValidPageUrl(int requestedPage, String fallbackUrl, String pageId) {
        String appPackage = "com.facebook.katana";
        PackageManager packageManager = getPackageManager();
        try {
            switch (requestedPage) {
                case FB_PAGE:
                    appPackage = "com.facebook.katana";
                    break;
                case TWITTER_PAGE:
                    appPackage = "com.twitter.android";
                    break;
                case INSTA_PAGE:
                    appPackage = "com.instagram.android";
                    break;
            }
            boolean installed = packageManager.getApplicationInfo(appPackage, 0).enabled;
            if (installed) {
                String appUrl = "fb://page/" + pageId;
                switch (requestedPage) {
                    case FB_PAGE:
                        appUrl = "fb://page/" + pageId;
                        break;
                    case TWITTER_PAGE:
                        appUrl = "twitter://user?user_id=" + pageId;
                        break;
                    case INSTA_PAGE:
                        // Instagram gets an http URL with the "_u/" path rather than a custom
                        // scheme, so it still resolves to a web handler when no app claims it.
                        appUrl = "http://instagram.com/_u/" + pageId;
                        break;
                }
                return appUrl;
            } else {
                return fallbackUrl;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return fallbackUrl;
        }
    }

    /**
     * Any launch failure, such as no activity handling the URI, becomes a "Can't open" toast
     * instead of a crash.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Can't open", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the YouTube app is enabled the intent is pinned to its package; otherwise any handler
     * may open the URL. Any exception, whether the app is missing or the pinned launch fails,
     * retries once unpinned. A second failure shows a toast.
     */
    private void subscribeYoutubeChannel(String url){
        PackageManager packageManager = getPackageManager();
        try {
            boolean youtubeAppInstalled = packageManager.getApplicationInfo("com.google.android.youtube", 0).enabled;
            if (youtubeAppInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.google.android.youtube");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }catch (Exception ex){
                Toast.makeText(this, "Can't open", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the label first so a stale size is not shown while the new one is computed. Walking
     * the folder happens on a worker thread, and Formatter turns the byte count into a short
     * human-readable size. The Handler binds to the calling thread's looper, so this must be
     * called from the main thread, as onResume and the post-deletion runnable both do.
     */
    private void setHistorySizeText(){
        historySize.setText("");
        final Handler handler = new Handler();

        new Thread(){
            @Override
            public void run() {
                long creationRootFolderSize = FileOperation.getCreationRootFolderSize(SettingsActivity.this);
                final String size = Formatter.formatFileSize(SettingsActivity.this, creationRootFolderSize);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        historySize.setText(size);
                    }
                });
            }
        }.start();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_animation_down1, R.anim.activity_animation_down);
    }

    /**
     * Null until rate-us is tapped, then replaced with a fresh dialog on each tap.
     */
    RatingAlertDialog ratingAlertDialog;

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissed so the rating dialog is not left showing when the screen leaves the
        // foreground.
        if(ratingAlertDialog!=null && ratingAlertDialog.isShowing()){
            ratingAlertDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again after the user returns from system settings, so the switch
        // reflects any permission change made there.
        super.onResume();
        setHistorySizeText();

        // Defaults to true when never stored. The switch is checked only when the system allows
        // notifications and this flag is true.
        boolean notificationEnabled = notificationPrefs.getBoolean("notification_enabled", true);

        if (NotificationManagerCompat.from(this).areNotificationsEnabled() && notificationEnabled) {
            notificationSwitch.setChecked(true);

            // Scheduling happens here only when "notification_started" has been stored as false. A
            // missing key counts as started.
            boolean notificationStarted = notificationPrefs.getBoolean("notification_started", true);

            if(!notificationStarted){
                NotificationOperation notificationOperation = new NotificationOperation(this);
                notificationOperation.scheduleNotifications();
            }
        }
        else {
            notificationSwitch.setChecked(false);
        }
    }
}
