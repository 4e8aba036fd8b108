/*
 * Answers MediaStore image queries in tests from an in-memory SQLite table. register creates the
 * table and installs the provider under MediaStore's authority. addImage then writes a real PNG
 * and inserts a matching row, and query hands projection, selection and sort order straight to
 * that table. The database and the clock are static, so register must run before addImage, and
 * each register starts from an empty table. Insert, delete and update change nothing; rows come
 * only from addImage.
 */
package com.mellarix.vimory;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MediaStore images provider for tests: lists the image files that a test writes, one bucket per
 * folder. It answers queries of MediaStore.Images.Media.EXTERNAL_CONTENT_URI from a table in memory.
 */
public class TestMedia extends ContentProvider {
    /**
     * Static so that the provider instance Robolectric creates and the static helpers read and
     * write the same table.
     */
    private static SQLiteDatabase db;
    /**
     * Shared clock for file names and date columns. register does not reset it, and addImage
     * pre-increments it, so each image gets a unique name and larger dates than every earlier one;
     * the first image is named image1600000000001.png.
     */
    private static long time = 1_600_000_000_000L;

    /** Registers the provider with no images. */
    public static void register() {
        // A null path gives an in-memory database; calling register again drops the old reference
        // and starts an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, "
                + "bucket_display_name TEXT, date_modified INTEGER, date_added INTEGER)");
        // After this, resolver queries on any URI under MediaStore.AUTHORITY reach query below.
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a one-colour PNG into dir/bucket and lists it as newer than every earlier image. */
    public static File addImage(File dir, String bucket, int width, int height, int color) throws IOException {
        File folder = new File(dir, bucket);
        // The result of mkdirs is ignored, so a folder that already exists is reused for further
        // images of the same bucket.
        folder.mkdirs();
        File file = new File(folder, "image" + (++time) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The bucket id is the hash of the folder's absolute path, so every image written to the
        // same folder shares one bucket.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getAbsolutePath().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // Both date columns get the same clock value, so sorting by either one gives insertion
        // order.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Images.Media.DATE_ADDED, time);
        db.insert("images", null, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, and grouping and having are not used, so the caller's selection and
        // sortOrder alone decide the rows and their order.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null and stores nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
