/*
 * Static helpers for the album list: a runtime permission check, per-album image counting against
 * MediaStore, a timestamp formatter, and a builder for the string map that stores each album row
 * under the key constants below.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PhotoAlbumFunction {

    static final String KEY_PATH = "path";
    static final String KEY_TIME = "date";
    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_ALBUM_NAME = "album_name";
    static final String KEY_ALBUM_ID = "album_id";
    static final String KEY_COUNT = "count";

    /**
     * Returns true without checking below API 23 or when context or permissions is null; otherwise
     * returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    public static HashMap<String, String> mappingInbox(String id, String album_name, String path, String timestamp, String time, String image_count) {
        HashMap<String, String> map = new HashMap<>();

        map.put(KEY_ALBUM_ID, id);
        map.put(KEY_ALBUM_NAME, album_name);
        map.put(KEY_PATH, path);
        map.put(KEY_TIMESTAMP, timestamp);
        map.put(KEY_TIME, time);
        map.put(KEY_COUNT, image_count);

        return map;
    }

    public static int getCount(final Context context, final Uri uri, final String bucketId) {
        // Counts images whose BUCKET_ID equals bucketId. A null cursor or no rows gives 0, and the
        // finally block closes the cursor even if reading throws.
        final Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId}, null);
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    public static String converToTime(String timestamp) {

        // The value is treated as milliseconds since the epoch and formatted in the default time
        // zone and locale; a non-numeric string throws NumberFormatException to the caller.
        long dv = Long.parseLong(timestamp);
        Date df = new java.util.Date(dv);
        return new SimpleDateFormat("dd/MM HH:mm:ss").format(df);

    }
}
