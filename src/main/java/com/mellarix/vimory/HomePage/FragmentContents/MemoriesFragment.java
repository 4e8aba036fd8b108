/*
 * Shows saved creations from the creation root folder, filtered by the selected memory category,
 * and lets the user open, share or delete them. Each load cancels the previous LoadMemoryList,
 * empties the adapter's list and starts a background scan, whose result is appended with ad
 * placeholders on the main thread. DeleteTask removes folders in the background, then either
 * clears the list or removes one entry with an animation, during which touches are blocked. The
 * fragment is registered as the adapter's listener, so taps and menu choices on rows come back
 * here.
 */
package com.mellarix.vimory.HomePage.FragmentContents;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.Helper.Miscellaneous;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.MemoriesRecyclerAdapter;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.Memory.MemoryResolutionType;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ShareAndSavePage.ShareAndSaveActivity;
import com.mellarix.vimory.Utils.FileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemoriesFragment extends BaseFragment implements MemoriesRecyclerAdapter.Listener {
    private String TAG = getClass().getName();

    /**
     * The same adapter instance the base class holds, kept typed so memory-specific calls need no
     * cast.
     */
    private MemoriesRecyclerAdapter recyclerAdapter;

    private LoadMemoryList loadMemoryList;

    /**
     * Creates the adapter, marks the fragment as the memory type and hands the adapter to the base
     * class, which attaches it to the recycler in onCreateView.
     */
    public void set(Context context) {
        recyclerAdapter = new MemoriesRecyclerAdapter(context, this);
        recyclerAdapter.setListener(this);
        setType(TYPE_MEMORY);
        setRecyclerAdapter(recyclerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Loads after super.onCreateView so the spinner and no-content views it touches already
        // exist; uses the current selection's category id.
        loadNewMemories(getCurrentCategoryId());
        return view;
    }

    @Override
    protected void onCategorySelected(int id, int categoryId) {
        loadNewMemories(categoryId);
    }

    /**
     * Cancels any running scan first so that an earlier result for another category is not
     * delivered over this one.
     */
    private void loadNewMemories(int categoryId) {
        stopLoading();
        // Builds the adapter from the host activity when set was never called.
        if (recyclerAdapter == null) {
            set(getActivity());
        }
        recyclerAdapter.clear();
        int currentSize = recyclerAdapter.getItemList().size();
        // Removing and notifying only when entries exist avoids a notify call with a zero-length
        // range.
        if (currentSize > 0) {
            recyclerAdapter.getItemList().clear();
            recyclerAdapter.notifyItemRangeRemoved(0, currentSize);
        }
        getContentLoadingBar().setVisibility(View.VISIBLE);
        getNoContentFoundTextView().setVisibility(View.GONE);

        loadMemoryList = new LoadMemoryList(categoryId);
        loadMemoryList.execute();
    }

    private void onNewMemoryListLoaded(List<Memory> memoryList, int categoryId) {
        RecyclerItemList recyclerItemList = recyclerAdapter.getItemList();
        // The list was emptied by loadNewMemories, so appending and then inserting the whole range
        // from 0 matches what the recycler shows.
        recyclerItemList.addAll(memoryList);
        addAdsToContentList();

        if (recyclerItemList.size() > 0) {
            recyclerAdapter.notifyItemRangeInserted(0, recyclerItemList.size());
        }

        // Passes the real memory count, not the list size, because the list now also holds ad
        // placeholders.
        setNoContentFoundText(memoryList.size(), categoryId);
        getContentLoadingBar().setVisibility(View.GONE);
    }

    private void stopLoading() {
        if (loadMemoryList != null) {
            // cancel(false) does not interrupt the background thread; the scan loop checks
            // isCancelled and onPostExecute drops the result.
            loadMemoryList.cancel(false);
            loadMemoryList = null;
        }
    }

    @Override
    public void onMemorySelected(Memory memory) {
        openSharePage(memory.getSourceDir());
    }

    public void loadNewMemories() {
        loadNewMemories(getCurrentCategoryId());
    }

    @Override
    public void onMemoryMenuSelected(MenuItem item, Memory memory) {
        switch (item.getItemId()) {
            case R.id.share_menu_item:
                openSharePage(memory.getSourceDir());
                break;
            case R.id.delete_menu_item:
                // Deletes only this memory's folder; the constructor stops the adapter first.
                new DeleteTask(memory).execute();
                break;
            case R.id.delete_all_menu_item:
                // Builds "Are you sure to delete all of your Memories?" for All, or puts the
                // category's full name after "all" for a specific category.
                String message = "Are you sure to delete all";
                int categoryId = getCurrentCategoryId();
                if (categoryId == ALL_CATEGORY_ID) {
                    message = message + " of your";
                } else {
                    message = message + " " + MemoryCategory.getCategoryForId(getCurrentCategoryId()).getFullName();
                }
                message = message + " Memories?";
                Miscellaneous.createDoubleButtonAlert(getContext(), "Delete Memories", message, "DELETE", "NO", new Miscellaneous.AlertButtonClickListener() {
                    @Override
                    public void onClick(int btnIndex) {
                        // Only button index 1 starts the delete-all task; any other index leaves
                        // everything as it is.
                        if (btnIndex == 1) {
                            new DeleteTask(true).execute();
                        }
                    }
                });
                break;
        }
    }

    private void openSharePage(File sourceDir) {
        Intent intent = new Intent(getContext(), ShareAndSaveActivity.class);
        // The share page receives the folder as an absolute path string and a fixed opening_style
        // of 1.
        intent.putExtra("source_dir_path", sourceDir.getAbsolutePath());
        intent.putExtra("opening_style", 1);
        startActivity(intent);
    }

    /**
     * Counts only Memory entries, so the null ad placeholders left in the list after a single
     * delete are ignored.
     */
    private int countMemories() {
        int count = 0;
        for (int i = 0; i < recyclerAdapter.getItemList().size(); i++) {
            if (recyclerAdapter.getItemList().get(i) instanceof Memory) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading();
    }

    private class LoadMemoryList extends AsyncTask<Void, Void, Void> {
        private List<Memory> memoryList;
        private int categoryId;

        LoadMemoryList(int categoryId) {
            this.categoryId = categoryId;
            memoryList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // listFiles returns null when the folder cannot be read; the checks below then produce
            // an empty list.
            File[] sourceDirs = FileOperation.getCreationRootFolder(getContext()).listFiles();

            // Newest creations first
            if (sourceDirs != null) {
                // Sorts oldest first by lastModified; Arrays.asList is backed by the array, so
                // reversing that list reverses sourceDirs in place and the loop sees the newest
                // first.
                Arrays.sort(sourceDirs, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return Long.compare(f1.lastModified(), f2.lastModified());
                    }
                });

                List<File> reverseFiles = Arrays.asList(sourceDirs);
                Collections.reverse(reverseFiles);
            }

            if (sourceDirs != null && sourceDirs.length > 0) {
                for (int i = 0; i < sourceDirs.length; i++) {
                    // Stops scanning early once stopLoading has cancelled the task.
                    if (isCancelled()) {
                        break;
                    }
                    File sourceDir = sourceDirs[i];

                    MemoryCategory memoryCategory = Helper.getMemoryCategoryFromSavedCreation(sourceDir);
                    // Keeps a folder when all categories are requested or when its saved category
                    // id equals the requested one.
                    if (this.categoryId == ALL_CATEGORY_ID || this.categoryId == memoryCategory.getId()) {
                        Memory memory = new Memory();
                        memory.setSourceDir(sourceDir);
                        memory.setCategoryId(memoryCategory.getId());
                        memory.setVideo(Helper.isCreationVideo(sourceDir));

                        int duration = 0;
                        int width = 0;
                        boolean hasSound = false;

                        // Videos are probed with MediaMetadataRetriever: duration is its value in
                        // milliseconds, sound is its "yes" audio flag, and width is in pixels; any
                        // failure leaves 0, false and 0.
                        if (memory.isVideo()) {
                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            try {
                                metaRetriever.setDataSource(Helper.getVideoFileFromCreationDir(sourceDir).getAbsolutePath());

                                String durationString = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                duration = durationString == null ? 0 : Integer.parseInt(durationString);

                                String hasSoundString = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                                hasSound = hasSoundString != null && hasSoundString.toLowerCase().equals("yes");

                                String widthString = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                width = widthString == null ? 0 : Integer.parseInt(widthString);
                            } catch (Exception e) {

                            }
                            // The retriever is released whether or not reading succeeded.
                            try { metaRetriever.release(); } catch (Exception e) { }
                        } else {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inScaled = false;
                                // inJustDecodeBounds reads only the photo's dimensions without
                                // allocating pixels, and only the width is used.
                                options.inJustDecodeBounds = true;
                                File photoFile = Helper.getPhotoFileFromCreationDir(sourceDir);
                                BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                                width = options.outWidth;
                            } catch (Exception e) {

                            }
                        }

                        memory.setDuration(duration);
                        memory.setHasSound(hasSound);
                        // The width selects the resolution type; a creation that could not be read
                        // passes 0.
                        memory.setResolutionTypeId(MemoryResolutionType.getTypeForSize(width).getId());

                        memoryList.add(memory);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A cancelled load never reaches the list, so only the latest request is shown.
            if (!isCancelled()) {
                onNewMemoryListLoaded(memoryList, this.categoryId);
            }
        }
    }

    private class DeleteTask extends AsyncTask<Void, Integer, Boolean> {
        private Memory memory;
        private boolean removeAll;
        private ProgressDialog progressDialog;

        /**
         * Stops adapter playback before a single delete.
         */
        DeleteTask(Memory memory) {
            this.memory = memory;
            recyclerAdapter.stop();
        }

        /**
         * Clears the adapter before deleting everything, but the item list stays filled because
         * doInBackground reads the folders from it.
         */
        DeleteTask(boolean removeAll) {
            this.removeAll = removeAll;
            recyclerAdapter.clear();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Deleting...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (removeAll) {
                    // Reads the adapter's list on the background thread and deletes each Memory's
                    // folder, skipping null placeholders; the first exception ends the loop and
                    // reports failure.
                    for (int i = 0; i < recyclerAdapter.getItemList().size(); i++) {
                        Object obj = recyclerAdapter.getItemList().get(i);
                        if (obj instanceof Memory) {
                            FileOperation.deleteFileOrDirectory(((Memory) recyclerAdapter.getItemList().get(i)).getSourceDir());
                        }
                    }
                } else if (memory != null) {
                    FileOperation.deleteFileOrDirectory(memory.getSourceDir());
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progressDialog.dismiss();
            // On failure the list is reloaded from disk, since some folders may already have been
            // deleted.
            if (!aBoolean) {
                Toast.makeText(getContext(), "Could not delete memories", Toast.LENGTH_SHORT).show();
                loadNewMemories();
                return;
            }
            if (removeAll) {
                // Clearing the whole list also drops the ad placeholders, so the no-content text
                // gets a count of 0.
                int size = recyclerAdapter.getItemList().size();
                recyclerAdapter.getItemList().clear();
                recyclerAdapter.notifyItemRangeRemoved(0, size);
                setNoContentFoundText(recyclerAdapter.getItemList().size(), getCurrentCategoryId());
            } else if (memory != null) {
                // The index is taken before removal so the recycler is told which row disappeared;
                // the rows after it shift up by one.
                final int position = recyclerAdapter.getItemList().indexOf(memory);
                recyclerAdapter.getItemList().remove(memory);
                recyclerAdapter.notifyItemRemoved(position);

                // Block touches until the remove animation has finished
                long delay = getRecycler().getItemAnimator().getRemoveDuration();
                ((BaseActivity) getActivity()).setTouchEnabled(false);
                // Waits the animator's remove duration plus 350ms, then plays the row that is now
                // most visible and refreshes the no-content text from the real memory count before
                // touches are re-enabled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playMostVisible();
                        setNoContentFoundText(countMemories(), getCurrentCategoryId());
                        ((BaseActivity) getActivity()).setTouchEnabled(true);
                    }
                }, delay + 350);
            }
        }
    }

}
