/*
 * Builds the file and folder paths the app uses and does basic file work on them. Paths hang off
 * three roots. The app's external files directory holds persistent creations, and its external
 * cache directory holds temporary photos, camera shots, videos and sharing files. A public Vimory
 * folder under the external storage root holds saved output. Folder getters that call mkdirs
 * return their folder whether or not creation succeeded. File getters never create the file
 * itself, though several create its parent folder. The remaining methods copy, delete and measure
 * files recursively, write bitmaps, and inspect names and MIME types.
 */
package com.mellarix.vimory.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Random;

public class FileOperation {

    /**
     * Fixed name in the cache directory, so every call returns the same path and anything written
     * there replaces the previous file; deleteAllTempFileAndFolders also removes it.
     */
    public static File getTemporaryCreationVideoCacheFile(Context context) {
        return new File(FileOperation.getExternalCacheDir(context), "your_temp_video_memory.mp4");
    }

    /**
     * This and the three getters below only name files inside a creation folder and create
     * nothing, so the folder must already exist before writing, as getCreationFolder ensures.
     */
    public static File getCreationInfoTextFile(File creationFolder) {
        return new File(creationFolder, "info.txt");
    }

    public static File getCreationVideoFile(File creationFolder) {
        return new File(creationFolder, "video.mp4");
    }

    public static File getCreationVideoThumbImageFile(File creationFolder) {
        return new File(creationFolder, "thumb_image.jpeg");
    }

    public static File getCreationImageFile(File creationFolder) {
        return new File(creationFolder, "image.png");
    }

    /**
     * The folder name is the prefix plus the given name, e.g. "7" gives Creations/creation_7, and
     * a null name gives creation_null through string concatenation; the mkdirs result is ignored.
     */
    public static File getCreationFolder(Context context, String cretionName) {
        File file = new File(FileOperation.getCreationRootFolder(context), "creation_" + cretionName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Calling this creates the Creations folder as a side effect, so even
     * getCreationRootFolderSize can create it.
     */
    public static File getCreationRootFolder(Context context) {
        File file = new File(getNonVisiblePersistentRootDir(context), "Creations");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Lives outside the cache directory, so deleteAllTempFileAndFolders leaves creations in place.
     */
    public static File getNonVisiblePersistentRootDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    // returns size in byte
    public static long getCreationRootFolderSize(Context context) {
        // A missing or empty folder gives 0, since getFolderOrFileSize counts only file lengths.
        return getFolderOrFileSize(getCreationRootFolder(context));
    }



    // ex. /storage/emulated/0/Android/data/{packageName}/cache/Creation History;
    public static String getPreviousCreationRootFolderPath(Context context) {
        // Only builds the path string and creates nothing; because it sits under the cache
        // directory, deleteAllTempFileAndFolders removes it with everything else.
        return new File(context.getExternalCacheDir(), "Creation History").getAbsolutePath();
    }


    public static File getSelectedPhotoCacheInfoTextFile(File selectedPhotoCacheFolder) {
        return new File(selectedPhotoCacheFolder, "info.txt");
    }

    public static File getSelectedPhotoCacheCropInfoFile(File selectedPhotoCacheFolder) {
        return new File(selectedPhotoCacheFolder, "crop_info.ser");
    }

    public static File getSelectedPhotoCacheLayerInfoFile(File selectedPhotoCacheFolder) {
        return new File(selectedPhotoCacheFolder, "layer_info.ser");
    }

    /**
     * The folder is named by the current millisecond, so two calls within the same millisecond get
     * the same folder, and the exists check makes the second call simply reuse it.
     */
    public static File getNewSelectedPhotoCacheFolder(Context context) {
        File file = new File (getSelectedPhotosParentCacheFolder(context), "selected_photo_" + System.currentTimeMillis());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static File getSelectedPhotosParentCacheFolder(Context context) {
        File file = new File (FileOperation.getExternalCacheDir(context), "Temp_Selected_Photos");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Only the camera folder is created; the photo file itself is left for the caller to write.
     */
    public static File getNewCameraCachePhotoFile(Context context) {
        return new File(getCameraCacheFolder(context), "temp_camera_photo_" + String.valueOf(System.currentTimeMillis()) + ".png");
    }

    private static File getCameraCacheFolder(Context context) {
        File file = new File (FileOperation.getExternalCacheDir(context), "Temp_Camera");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // Returns app specific cache dir inside external storage dir:
    // ex. /storage/emulated/0/Android/data/{packageName}/cache;
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Deletes the cache directory itself, not just its contents; getters that call mkdirs later
     * rebuild it along with their subfolder, since mkdirs also creates missing parents.
     */
    public static void deleteAllTempFileAndFolders(Context context){
        deleteFileOrDirectory(getExternalCacheDir(context));
    }

    public static File getNewSavingVideoFile() {
        Random random = new Random();
        // The name joins a random 0 to 99, the current milliseconds and another random 0 to 99
        // with no separators, e.g. 7, 1000 and 42 give vimory_video_7100042.mp4; saved and edited
        // images use the same scheme.
        return new File(getSavingVideoFolder(), "vimory_video_" + random.nextInt(100) + System.currentTimeMillis() + random.nextInt(100) + ".mp4");
    }

    public static File getNewSavingImageFile() {
        Random random = new Random();
        return new File(getSavingImageFolder(), "vimory_image_" + random.nextInt(100) + System.currentTimeMillis() + random.nextInt(100) + ".png");
    }

    public static File getSavingVideoFolder() {
        File videoFolder = new File (getSavingRootFolder(), "VimoryVideos");
        String logs="";
        if (!videoFolder.exists()) {
            logs = "VimoryVideos folder created jus now";
            Log.d("TAG", "getSavingRootFolder: "+logs);
            // mkdirs reports failure through its return value, which is ignored here; the catch
            // only covers thrown exceptions such as a SecurityException, and the folder is
            // returned either way.
            try {

                videoFolder.mkdirs();
            }catch (Exception e){
                logs = " VimoryVideos folder created error "+e.getMessage().toString();
                Log.d("TAG", "getSavingRootFolder: "+logs);
            }

        }else{
            logs = "VimoryVideos folder already created";
            Log.d("TAG", "getSavingRootFolder: "+logs);
        }
        return videoFolder;
    }

    public static File getSavingImageFolder() {
        File imageFolder = new File (getSavingRootFolder(), "VimoryImages");
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
        return imageFolder;
    }

      // /storage/emulated/0/Vimory/;
    public static File getSavingRootFolder() {
        // Sits under the shared external storage root rather than an app-specific directory, so
        // saved output lies outside what deleteAllTempFileAndFolders clears.
        File file = new File (Environment.getExternalStorageDirectory(), "Vimory");
        String logs="";
        if (!file.exists()) {
            try {
                boolean success=file.mkdirs();
                if (success){
                    logs="Vimory folder created jus now";
                    Log.d("TAG", "getSavingRootFolder: "+logs);
                }else{
                    logs="Vimory folder created failed";
                    Log.d("TAG", "getSavingRootFolder: "+logs);
                }

            }catch (Exception e){
                logs=" Vimory folder created error "+e.getMessage().toString();
                Log.d("TAG", "getSavingRootFolder: "+logs);
            }

        }else{
            logs="Vimory folder already created";
            Log.d("TAG", "getSavingRootFolder: "+logs);
        }
        return file;
    }

    /**
     * Fixed name, so each photo prepared for sharing replaces the previous one.
     */
    public static File getTempEditedPhotoFileForSharing(Context context) {
        return new File (getExternalCacheDir(context), "temp_edited_photo_for_sharing.png");
    }


    public static File getNewSavingEditedImageFile() {
        Random random = new Random();
        return new File(getSavingEditedImageFolder(), "vimory_edited_image_" + random.nextInt(100) + System.currentTimeMillis() + random.nextInt(100) + ".png");
    }

    public static File getSavingEditedImageFolder() {
        File editedImageFolder = new File (getSavingRootFolder(), "VimoryEditedImages");
        if (!editedImageFolder.exists()) {
            editedImageFolder.mkdirs();
        }
        return editedImageFolder;
    }


    public static void copyFile(String srcFilePath, String desFilePath) throws IOException {
        File src = new File(srcFilePath);
        File des = new File(desFilePath);
        copyFile(src, des);
    }

    /**
     * Returns without error, and without creating des, when src is absent.
     */
    public static void copyFile(File src, File des) throws IOException {

        if(!src.exists())
            return;

        // The input channel opens before the try, so if opening des throws, the finally still
        // closes it; FileOutputStream creates or truncates des before transferFrom copies
        // inChannel.size() bytes from position 0.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(des).getChannel();
            if(outChannel != null && inChannel != null)
                outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // The nested finally closes the output channel even when closing the input channel
            // throws.
            try {
                if(inChannel != null)
                    inChannel.close();
            } finally {
                if(outChannel != null)
                    outChannel.close();
            }
        }
    }


    /**
     * Delegates wholly to copyFile, so src stays on disk and a missing src returns silently.
     */
    public static void moveFile(File src, File des) throws IOException {
        copyFile(src, des);
    }


    /**
     * Recursion deletes children before their parent because File.delete cannot remove a non-empty
     * directory; every delete result is ignored, so entries that cannot be deleted remain without
     * any error.
     */
    public static void deleteFileOrDirectory(File fileOrDirectory) {
        if (fileOrDirectory == null)
            return;
        File[] children = fileOrDirectory.isDirectory() ? fileOrDirectory.listFiles() : null;
        if (children != null)
            for (File child : children)
                deleteFileOrDirectory(child);

        fileOrDirectory.delete();
    }

    public static void deleteAllContentsOfDirectory(File directory) {
        // The directory itself is kept; a non-directory, or a listing that returns null, leaves
        // everything untouched.
        File[] files = directory.isDirectory() ? directory.listFiles() : null;
        if(files == null)
            return;

        for(File f : files)
            deleteFileOrDirectory(f);
    }


    /**
     * Sums file lengths recursively; directories add nothing of their own, and a null or missing
     * path gives 0.
     */
    public static long getFolderOrFileSize(File file) {
        long size = 0;
        if(file != null) {
            if (file.isFile()) {
                size = file.length();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        size += getFolderOrFileSize(f);
                    }
                }
            }
        }
        return size;
    }


    /**
     * PNG is written at quality 100, which lossless PNG compression ignores, so quality matters
     * only for JPEG, where it runs from 0 to 100.
     */
    public static void saveImageToFile(Bitmap bitmap, File file, boolean isPng, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        if(isPng)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        else
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        out.flush();
        out.close();
    }

    public static String getFileExtension(String fileName) {

        // Returns the extension with its dot, taken from the last dot: clip.mp4 gives .mp4,
        // archive.tar.gz gives .gz, and a null name or one without a dot gives null.
        if(fileName == null || fileName.lastIndexOf('.') == -1)
            return null;

        return fileName.substring(fileName.lastIndexOf('.'));
    }


    // if no extension, return the file name;
    public static String stripExtensionFromFileName(String fileName) {
        if(fileName == null)
            return null;

        // Cuts at the last dot, so a.b.png becomes a.b.
        int lastDot = fileName.lastIndexOf(".");
        if(lastDot == -1)
            return fileName;
        else
            return fileName.substring(0, lastDot);
    }

    public static boolean isImageFile(String path) {
        // True for any MIME type starting with image, such as image/png; an unknown extension
        // gives a null type and so false, and isVideoFile below works the same way with video.
        String mimeType = getMimeType(path);
        return mimeType !=null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = getMimeType(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public static String getMimeType(String url) {
        String type = null;
        // The extension is read from the path as if it were a URL and looked up in the platform
        // MIME table; a null type means the extension is not known there.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
