/*
 * Lists the images of one album, or of all albums, from MediaStore on a background thread and
 * shows them in a RecyclerView grid. load cancels any earlier run, records the album id and starts
 * a thread. The thread queries and builds a row map per image, reverses the list, and posts it
 * back to the thread that called load so the adapter can swap its data. Clicking a loaded cell
 * copies what the cell shows into a half-size thumbnail and passes it, with the file path, to the
 * Listener. The photoLoading flag is shared between loading and clicks, and blocks clicks until a
 * load finishes.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Photos {
    private Context context;
    private Listener listener;
    /**
     * The thread reads this field when it runs, not when it is created, so it must be set before
     * execute.
     */
    private String currentAlbumId;
    private PhotosGridAdapter photosGridAdapter;
    private LoadInBackground loadInBackground;

    /**
     * True from load until the results reach the adapter or loading is cancelled; grid clicks are
     * ignored while it is true.
     */
    private boolean photoLoading = false;


    public Photos(Context context, RecyclerView recyclerView,
                  Listener listener) {
        this.context = context;
        this.listener = listener;
        photosGridAdapter = new PhotosGridAdapter();
        recyclerView.setAdapter(photosGridAdapter);
    }

    public void load(String albumId) {
        // A running thread is only flagged, not stopped; its checks and the posted runnable make
        // it drop its results.
        cancelLoading();
        this.currentAlbumId = albumId;
        loadInBackground = new LoadInBackground();
        loadInBackground.execute();
        // Set after starting the thread, yet still before any result: the result runnable runs on
        // this same thread's Handler, so it can't run before load returns.
        photoLoading = true;
    }

    public void cancelLoading() {
        if (loadInBackground != null)
            loadInBackground.cancel();
        photoLoading = false;
    }


    private class LoadInBackground extends Thread{
        private ArrayList<HashMap<String, String>> contentList = new ArrayList<>();
        /**
         * Created with the thread object on the thread that calls load, so results are posted back
         * to that thread's looper; load must be called on a thread that has a Looper.
         */
        private Handler handler = new Handler();
        /**
         * Volatile because cancel is called on the Handler's thread while run reads the flag on
         * the worker thread.
         */
        private volatile boolean cancelled = false;

        void cancel() {
            cancelled = true;
        }

        void execute() {
            start();
        }
        private boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {

            Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED
            };
            String selection = null;
            String[] selectionArgs = null;

            // A null id or the all-photos id leaves the query unfiltered, so every external image
            // is listed; otherwise only rows whose BUCKET_ID matches are returned.
            if (currentAlbumId != null && !currentAlbumId.equals(PhotoAlbums.ALL_PHOTOS_ALBUM_ID)) {
                selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
                selectionArgs = new String[]{currentAlbumId};
            }

            if (isCancelled()) return;
            // The sort has no direction, so rows come oldest-added first; the later reverse puts
            // the newest first.
            Cursor cursor = context.getContentResolver().query(externalUri, projection, selection, selectionArgs,
                            MediaStore.MediaColumns.DATE_ADDED);


            // A null cursor or a cancel ends the loop; any rows already collected are dropped if
            // cancelled, because of the checks below.
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                String album = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                String dateModified = cursor.getString(columnIndex);

                // A row whose mapping or time conversion throws is skipped silently, so the list
                // can hold fewer items than the cursor.
                try {
                    HashMap<String, String> map = PhotoAlbumFunction.mappingInbox(
                            currentAlbumId,
                            album,
                            path,
                            dateModified,
                            PhotoAlbumFunction.converToTime(dateModified), null
                    );
                    contentList.add(map);
                } catch (Exception e) {
                }

            }

            if (cursor != null)
                cursor.close();

            if (isCancelled()) return;
            Collections.reverse(contentList);

            if (isCancelled()) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the Handler thread, because cancel may have been called
                    // after the post but before this runs.
                    if (isCancelled()) return;

                    // The adapter takes this thread's list itself, so the thread must not touch it
                    // after posting.
                    photosGridAdapter.setData(contentList);
                    photosGridAdapter.notifyDataSetChanged();
                    if (listener != null)
                        listener.onPhotosLoaded();

                    // Clearing the flag here, after the data is shown, is what re-enables grid
                    // clicks.
                    photoLoading = false;
                }
            });
        }
    }

    /**
     * Callbacks run on the thread that called load for onPhotosLoaded, and on the click's thread
     * for onGridItemClicked.
     */
    public interface Listener {
        void onPhotosLoaded();
        void onGridItemClicked(View gridItemView, int position, String imagePathSource, Bitmap imageThumbnailBitmap);
    }

    private class PhotosGridAdapter extends RecyclerView.Adapter<PhotosGridAdapter.ViewHolder> {
        private ArrayList<HashMap<String, String>> data = new ArrayList<>();
        private LayoutInflater mInflater;

        PhotosGridAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<HashMap<String, String>> data) {
            // Replaces the reference only; callers must call notifyDataSetChanged themselves, as
            // the load runnable does.
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.photos_gallery_photos_gird_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each row map must hold the "path" key; the image is loaded by file path through
            // loadImageToImageView.
            loadImageToImageView(data.get(position).get("path"), holder.imageView);

        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            super.onViewRecycled(holder);
            // Clears any pending Glide request and resets the image and the white background, so a
            // recycled cell doesn't briefly show the previous photo.
            Glide.with(holder.imageView).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Prevents clicks from reading adapter positions while the data is being replaced.
                if (photoLoading) return; //ignoring clicks while photos are loading

                ImageView image = view.findViewById(R.id.image);

                //disabling click when there is no image to be selected
                if (image.getDrawable() == null)
                    return;

                // Copies exactly what the ImageView shows, including its centre crop and white
                // background, into a new bitmap the size of the view.
                Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                image.draw(new Canvas(bitmap));

                //making thumbnail
                Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                // createScaledBitmap can return the same instance, so the full-size copy is
                // recycled only when a new bitmap was made.
                if (bitmap != thumbnail) bitmap.recycle();
                String path = photosGridAdapter.data.get(getAdapterPosition()).get("path");

                if (listener != null)
                    listener.onGridItemClicked(view, getAdapterPosition(), path, thumbnail);
            }
        }
    }


    public static void loadImageToImageView(String path, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions();

            // Every grid image is decoded at the fixed preview size, centre cropped, and cached
            // both as source and as the resized result.
            options.override(PhotoSelectionActivity.selectedSmallPreviewImageSize);
            options.centerCrop();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(imageView)
                    .load(new File(path))
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself, so the cell
                            // keeps no drawable and clicks on it are ignored.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The cell turns white only once an image is ready, so transparent
                            // images show on white; returning false still lets Glide set the
                            // drawable.
                            imageView.setBackgroundColor(Color.WHITE);
                            return false;
                        }
                    })
                    .into(imageView);

        } catch (Exception ignored) {}
    }
}
