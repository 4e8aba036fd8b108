/*
 * Decides when to show a rating dialog, using usage data kept in the "AutoRatingPrefs" store. Each
 * close adds to a return counter and stamps the closing time, and each start stamps the opening
 * time. show() compares these, shows the dialog 400 ms later on the main thread if due, and clears
 * all three keys. Call saveAppOpeningValues before show(), or the start time defaults to now.
 */
package com.mellarix.vimory.Settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.SharedPrefs;

public class AutoRatingDialog {

    private final int MAX_BACK_TO_APP_COUNT = 5;
    private final int MAX_APP_INTERVAL_MINUTE = 60;

    /**
     * 60 minutes in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private final long max_app_interval = MAX_APP_INTERVAL_MINUTE * 60 * 1000;
    private long interVal;
    private int backToAppCount;

    private String BACK_TO_APP_COUNT_SP_KEY = "back_to_app_count";
    private String PREVIOUS_APP_CLOSING_TIME_SP_KEY = "previous_app_closing_time";
    private String APP_STARTING_TIME_SP_KEY = "app_starting_time";


    private SharedPrefs sharedPrefs;
    private RatingAlertDialog ratingAlertDialog;
    private Context context;



    public AutoRatingDialog(Context context){
        this.context = context;
        sharedPrefs = new SharedPrefs(context,"AutoRatingPrefs");
        ratingAlertDialog = new RatingAlertDialog(context);
    }


    public void saveAppOpeningValues(){
        sharedPrefs.putLong(APP_STARTING_TIME_SP_KEY,System.currentTimeMillis());
    }

    public void saveAppClosingValues(){
        // The stored counter runs 1 to 7, and the eighth close writes 0 instead of 8.
        int value = sharedPrefs.getInt(BACK_TO_APP_COUNT_SP_KEY,0);
        if(++value <= 7){
            sharedPrefs.putInt(BACK_TO_APP_COUNT_SP_KEY,value);
        }else {
            sharedPrefs.putInt(BACK_TO_APP_COUNT_SP_KEY,0);
        }
        sharedPrefs.putLong(PREVIOUS_APP_CLOSING_TIME_SP_KEY,System.currentTimeMillis());
    }




    public void show(){
        backToAppCount = sharedPrefs.getInt(BACK_TO_APP_COUNT_SP_KEY,0);
        long appStartingTime = sharedPrefs.getLong(APP_STARTING_TIME_SP_KEY,System.currentTimeMillis());

        // Time from the last close to this start. With no stored closing time this is 0, so only
        // the counter decides.
        interVal = appStartingTime
                - sharedPrefs.getLong(
                        PREVIOUS_APP_CLOSING_TIME_SP_KEY,appStartingTime
        );



        // Show unless already rated, or the user came back few times within the allowed interval
        if((((ThisApplication) context.getApplicationContext()).getSavedAppRatingVersion() != 5) &&
                !( (backToAppCount < MAX_BACK_TO_APP_COUNT ) && (interVal >= 0 && interVal <= max_app_interval) )){
            // With a count of 3 and a 10-minute gap (600,000 ms), nothing is shown. A count of 5,
            // or a gap that is negative or over an hour, shows the dialog unless the saved rating
            // version is 5.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!ratingAlertDialog.isShowing()){
                        ratingAlertDialog.show();
                    }
                    // These removals reset the counter to 0 and drop both timestamps, even when
                    // the dialog was already open.
                    sharedPrefs.remove(BACK_TO_APP_COUNT_SP_KEY);
                    sharedPrefs.remove(APP_STARTING_TIME_SP_KEY);
                    sharedPrefs.remove(PREVIOUS_APP_CLOSING_TIME_SP_KEY);
                }
            },400);
        }
    }


    public boolean isShowing(){
        return ratingAlertDialog.isShowing();
    }
    public void dismiss(){
        ratingAlertDialog.dismiss();
    }



}
