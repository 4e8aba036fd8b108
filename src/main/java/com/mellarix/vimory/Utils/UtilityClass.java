/*
 * Holds stateless static helpers: unit and colour conversion from display metrics, view geometry
 * and snapshots, location and runtime-permission checks, and hand-offs to the media scanner and
 * the system share sheet. The storage check and both storage request methods use the same
 * SDK-dependent list, so a check and a later request name the same permissions.
 */
package com.mellarix.vimory.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.mellarix.vimory.R;

import java.io.File;
import java.util.Locale;

public class UtilityClass {

    /**
     * Android 13 replaced the broad storage permissions with per-media ones; the app reads photos.
     */
    private static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Both levels are checked together, so isLocationPermissionGranted is false when only coarse
     * location was granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Each component is 0..1, alpha first.
     */
    public static int getColor(float alpha, float red, float green, float blue) {
        // Each float is scaled to 0..255 and rounded, so 0.5 gives round(127.5) = 128; values
        // outside 0..1 are not clamped here.
        return Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
    }

    public static int convertDpToPixel(float dp, Context context) {
        // Rounds to the nearest pixel, so 10 dp at density 2.625 gives 26.25 and returns 26;
        // convertPixelToDp returns an unrounded float, so a round trip can drift by a fraction.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float convertPixelToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap getBitmapOfView(View view) {
        // ARGB_8888 keeps transparency; a view not yet laid out has width or height 0, and
        // Bitmap.createBitmap throws on a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int getMaxScrollOfHorizontalScrollView(HorizontalScrollView scrollView) {
        // Without a child there is nothing to scroll, and getChildAt(0) below would return null.
        if (scrollView.getChildCount() == 0) {
            return 0;
        }
        // For example, a 1080 px wide scroller with 20 px padding on each side shows 1040 px, so a
        // 1500 px child gives 460, and a child narrower than 1040 gives 0 through Math.max.
        int visibleWidth = scrollView.getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight();
        return Math.max(0, scrollView.getChildAt(0).getWidth() - visibleWidth);
    }

    public static Rect getRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Moves the view so that its top-left corner lands on (x, y) of the screen.
     */
    public static void setLocationOnScreen(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Shifts X by the gap between the target and the current screen position: with getX 10,
        // screen x 110 and target 200, X becomes 100 and the view lands at 200 on screen. Only the
        // difference is applied, so parent offsets need no separate handling.
        view.setX(view.getX() + x - location[0]);
        view.setY(view.getY() + y - location[1]);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null service counts as disabled; either the GPS or the network provider is enough for
        // true.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isLocationPermissionGranted(Context context) {
        return arePermissionsGranted(context, LOCATION_PERMISSIONS);
    }

    public static boolean isStoragePermissionGranted(Context context) {
        return arePermissionsGranted(context, STORAGE_PERMISSIONS);
    }

    public static void requestForStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
    }

    /**
     * The fragment receives the result in its own onRequestPermissionsResult.
     */
    public static void requestForStoragePermission(Fragment fragment, int requestCode) {
        fragment.requestPermissions(STORAGE_PERMISSIONS, requestCode);
    }

    /**
     * True only when every one of them is granted.
     */
    public static boolean arePermissionsGranted(Context context, String[] permissions) {
        // An empty array gives true, as the loop has nothing to reject; the first denied
        // permission ends the check.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system would explain any of the permissions, i.e. the user did not choose
     * "don't ask again" for all of them.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void scanToGallery(Context context, File file) {
        // The null MIME types and null callback let the scanner infer the type and run without
        // reporting back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Throws when the file lies outside the FileProvider's paths; callers catch it.
     */
    public static void shareImageViaIntent(Context context, File file, String title) {
        // The authority comes from a string resource and must match the provider declared for the
        // app, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(context,
                context.getString(R.string.sharing_file_provider_authority_name), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String stringForDuration(int milliseconds) {
        // Integer division drops leftover milliseconds: 65000 gives 65 s, which is 5 s, 1 min and
        // 0 h, so "1:05"; 3725000 gives 3725 s, which is 1 h 2 min 5 s, so "1:02:05".
        int totalSeconds = milliseconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
