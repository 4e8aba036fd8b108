/*
 * Drives a slide-up album picker over a ListView. load starts a worker thread that reads
 * MediaStore images and builds one map per album bucket plus a leading All Photos entry. A Handler
 * posts the finished list back, where it replaces the adapter and is reported to the Listener.
 * Clicks update the selected id and name, which the adapter reads to highlight the matching row. A
 * new load cancels the previous worker, and show and hide animate the list and the toggle icon
 * while setting the hidden flag.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellarix.vimory.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhotoAlbums {
    /**
     * Id of the combined entry that heads the list; it is also the initial selection, so that row
     * is highlighted before any click.
     */
    public static String ALL_PHOTOS_ALBUM_ID = "all_photos_" + Integer.MAX_VALUE;
    public static String ALL_PHOTOS_ALBUM_NAME = "All Photos";
    private Context context;
    private ListView listView;
    private ArrayList<HashMap<String, String>> photoAlbumList;
    private Listener listener;
    private LoadInBackground loadInBackground;
    private Parcelable listViewState;
    private boolean hidden = true;
    private String selectedAlbumId = ALL_PHOTOS_ALBUM_ID;
    private String selectedAlbumName = ALL_PHOTOS_ALBUM_NAME;
    /**
     * True from load until the results are applied or loading is cancelled; clicks are ignored in
     * that time.
     */
    private boolean albumLoading = false;
    private boolean shouldBeHiddenIfNot = false;

    public PhotoAlbums(Context context, ListView listView, Listener listener) {
        this.context = context;
        this.listView = listView;
        this.listener = listener;
        photoAlbumList = new ArrayList<>();

        // The list has no height until it is laid out, so it stays transparent until the posted
        // runnable can push it down by its own height. It then starts off-screen, matching hidden
        // = true.
        listView.setAlpha(0f);
        listView.post(new Runnable() {
            @Override
            public void run() {

                listView.setY(listView.getHeight());
                listView.setAlpha(1f);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (albumLoading) return;
                // position indexes photoAlbumList, the same list the adapter shows, so the clicked
                // row's map supplies the id and name.
                selectedAlbumId = (photoAlbumList.get(position).get(PhotoAlbumFunction.KEY_ALBUM_ID));
                selectedAlbumName = (photoAlbumList.get(position).get(PhotoAlbumFunction.KEY_ALBUM_NAME));
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                if (PhotoAlbums.this.listener != null) {
                    PhotoAlbums.this.listener.onListItemClick(view, position, selectedAlbumId, selectedAlbumName);
                }
            }
        });
    }


    public void load() {
        // Cancelling first keeps an older worker from posting its list over this one. The scroll
        // state is saved now and restored once the new adapter is set.
        cancelLoading();
        listViewState = listView.onSaveInstanceState();
        loadInBackground = new LoadInBackground();
        loadInBackground.execute();
        albumLoading = true;
    }

    private class LoadInBackground extends Thread {
        private ArrayList<HashMap<String, String>> contentList;
        private Handler handler;
        /**
         * cancel writes this on the caller's thread, while the worker and the posted runnable read
         * it, so volatile keeps each read current.
         */
        private volatile boolean cancelled;


        {
            contentList = new ArrayList<>();
            // Handler() binds to the looper of the thread that constructs this object, which is
            // the one calling load, so the result runnable runs there; on a thread without a
            // looper, construction throws.
            handler = new Handler();
            cancelled = false;
        }

        /**
         * Only sets the flag; the thread is not interrupted, so a running query finishes and the
         * worker stops at its next check.
         */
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
            Uri albumUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED
            };


            if (isCancelled()) {
                return;
            }
            List<String> folders = new ArrayList<>();
            // Unordered scan of all images that have a path. The first row seen for each bucket
            // supplies that album's cover path and timestamp, and folders records the buckets
            // already taken, so later rows of the same bucket are skipped.
            Cursor album_cursor = context.getContentResolver().query(albumUri, projection, MediaStore.Images.ImageColumns.DATA + " IS NOT NULL", null, null);
            while (album_cursor != null && album_cursor.moveToNext() && !isCancelled()) {
                try {
                    String albumId = album_cursor.getString(album_cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));

                    if (albumId != null && !folders.contains(albumId)) {
                        String albumName = album_cursor.getString(album_cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        String path = album_cursor.getString(album_cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                        String timestamp = album_cursor.getString(album_cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));

                        // Runs one more query for each new bucket to count its images.
                        String imageCount = String.valueOf(PhotoAlbumFunction.getCount(context, albumUri, albumId));
                        String time = PhotoAlbumFunction.converToTime(timestamp);

                        contentList.add(PhotoAlbumFunction.mappingInbox(albumId, albumName, path, timestamp, time, imageCount));
                        folders.add(albumId);

                    }

                } catch (Exception e) {
                    // A failing row is skipped and the scan goes on.
                    e.printStackTrace();
                }

            }
            if (album_cursor != null) {
                album_cursor.close();
            }

            if (isCancelled()) {
                return;
            }

            // Orders the album entries by their timestamp strings through MapComparator with the
            // "dsc" option. This happens before the All Photos entry is added, so the sort does
            // not move that entry.
            Collections.sort(contentList, new MapComparator(PhotoAlbumFunction.KEY_TIMESTAMP, "dsc"));


            if (isCancelled()) {
                return;
            }

            // Newest-added image first. Only the first row read without error is used: its path
            // becomes the All Photos cover, cursor.getCount() its image count, and cont stops the
            // loop. A row that throws leaves cont true, so the next row is tried.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            boolean cont = true;
            while (cursor != null && cursor.moveToNext() && cont && !isCancelled()) {

                try {
                    String albumId = PhotoAlbums.ALL_PHOTOS_ALBUM_ID;
                    String albumName = PhotoAlbums.ALL_PHOTOS_ALBUM_NAME;
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    String timestamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));

                    String imageCount = String.valueOf(cursor.getCount());
                    String time = PhotoAlbumFunction.converToTime(timestamp);

                    // Index 0 puts All Photos ahead of every sorted album. With no images at all,
                    // nothing is added here.
                    contentList.add(0, PhotoAlbumFunction.mappingInbox(albumId, albumName, path, timestamp, time, imageCount));
                    cont = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (isCancelled()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because cancel can happen after the post; a cancelled worker
                    // never touches the list view or the listener.
                    if (isCancelled()) {
                        return;
                    }
                    photoAlbumList = contentList;
                    // An empty result clears the adapter instead of setting an empty one.
                    if (photoAlbumList.size() > 0) {
                        listView.setAdapter(new AlbumListAdapter(photoAlbumList));
                    } else {
                        listView.setAdapter(null);
                    }

                    if (listViewState != null) {
                        listView.onRestoreInstanceState(listViewState);
                    }
                    if (PhotoAlbums.this.listener != null) {
                        // The count includes the All Photos entry when one was added.
                        PhotoAlbums.this.listener.onAlbumsLoaded(photoAlbumList.size());
                    }
                    albumLoading = false;
                }
            });

        }
    }

    /**
     * Also called by load. albumLoading is cleared at once, even though the cancelled worker may
     * still be running.
     */
    public void cancelLoading() {
        if (loadInBackground != null) {
            loadInBackground.cancel();
        }
        albumLoading = false;
    }

    public String getSelectedAlbumId() {
        return selectedAlbumId;
    }

    public String getSelectedAlbumName() {
        return selectedAlbumName;
    }

    public boolean shouldBeHiddenIfNot() {
        return shouldBeHiddenIfNot;
    }

    public void setShouldBeHiddenIfNot(boolean shouldBeHiddenIfNot) {
        this.shouldBeHiddenIfNot = shouldBeHiddenIfNot;
    }

    private class AlbumListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<HashMap<String, String>> data = null;

        public AlbumListAdapter(ArrayList<HashMap<String, String>> arraylist) {
            inflater = LayoutInflater.from(context);
            data = arraylist;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(final int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * A new row is inflated on every call and the passed view is not reused. Each row
         * therefore starts from the layout's defaults, and only the selected album gets the
         * highlight colour and indicator.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            view = inflater.inflate(R.layout.photo_gallery_album_list_item, parent, false);
            ImageView iv = view.findViewById(R.id.album_image);
            TextView name = view.findViewById(R.id.album_name);
            ImageView selectionIndicatorImageView = view.findViewById(R.id.selection_indicator_image);

            HashMap<String, String> map = data.get(position);

            name.setText(map.get(PhotoAlbumFunction.KEY_ALBUM_NAME));
            if (selectedAlbumId != null && selectedAlbumId.equals(map.get(PhotoAlbumFunction.KEY_ALBUM_ID))) {
                view.setBackgroundColor(Color.parseColor("#2b3847"));
                selectionIndicatorImageView.setVisibility(View.VISIBLE);
            }

            Photos.loadImageToImageView(map.get(PhotoAlbumFunction.KEY_PATH), iv);
            return view;
        }

    }

    /**
     * hidden changes at once, before the 200 ms animation ends. context must be an Activity whose
     * layout holds album_toggle, or the cast or the call on the found view throws.
     */
    public void show() {
        hidden = false;
        listView.animate()
                .y(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        ((Activity) context).findViewById(R.id.album_toggle).animate()
                .rotation(180)
                .setDuration(200)
                .start();
    }

    public void hide() {
        hidden = true;
        listView.animate()
                .y(listView.getHeight() + 3)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        ((Activity) context).findViewById(R.id.album_toggle).animate()
                .rotation(0)
                .setDuration(200)
                .start();
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * onAlbumsLoaded runs on the thread that called load, through the worker's Handler;
     * onListItemClick runs from the list's click listener.
     */
    public interface Listener {
        void onAlbumsLoaded(int count);

        void onListItemClick(View view, int index, String id, String name);
    }
}
