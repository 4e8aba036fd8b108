/*
 * Static helpers that show AppCompat alert dialogs and open this app's page in the system
 * settings. The two-button alert reports both buttons to a single listener by index. The
 * no-internet alert is a single-button alert with fixed text.
 */
package com.mellarix.vimory.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

public class Miscellaneous {

    public interface AlertButtonClickListener {
        /**
         * buttonIndex is 1 for the first button, 2 for the second.
         */
        void onClick(int buttonIndex);
    }

    /**
     * Shows an alert with two buttons; a null title shows none.
     */
    public static void createDoubleButtonAlert(Context context, String title, String message, String button1Text,
                                               String button2Text, final AlertButtonClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The first button is the dialog's positive button and reports 1.
        builder.setPositiveButton(button1Text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(1);
            }
        });
        // The negative button reports 2; closing the dialog any other way, such as with back,
        // calls neither button.
        builder.setNegativeButton(button2Text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(2);
            }
        });
        builder.create().show();
    }

    public static void showSingleButtonDefaultAlert(Context context, String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // With a null listener, the button only dismisses the dialog.
        builder.setPositiveButton(buttonText, null);
        builder.create().show();
    }

    public static void showNoInternetAlert(Context context) {
        showSingleButtonDefaultAlert(context, "No Internet", "Please check your internet connection and try again.", "OK");
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void openAppSettings(Context context) {
        // The package-scheme URI with this app's package name picks whose details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
