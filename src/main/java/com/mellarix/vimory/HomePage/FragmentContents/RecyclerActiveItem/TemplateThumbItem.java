/*
 * Builds and shows the static thumbnail of one template inside a holder FrameLayout. loadThumb
 * starts a background task that decodes the template's first asset image, applies a filter and
 * prepares the frame overlay. It stores the results in the public thumbImage and thumbFrame
 * fields, which TemplateActiveItem reuses as its first frame and overlay. Back on the UI thread,
 * the task adds an image layer and a frame layer to the holder and fades both in.
 */
package com.mellarix.vimory.HomePage.FragmentContents.RecyclerActiveItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.vimory.PhotoFilter.PhotoFilter;
import com.mellarix.vimory.Template.TemplateContent;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Frame.Frame;

import java.lang.ref.WeakReference;

//use it in Template fragment to preview scene in the small layout
public class TemplateThumbItem {
    /**
     * Assigned on the worker thread, thumbImage before thumbFrame.
     */
    public Frame thumbFrame;
    public Bitmap thumbImage;
    private FrameLayout thumbView;
    private ThumbTask thumbTask;

    private TemplateContent templateContent;

    public TemplateThumbItem(FrameLayout thumbView, TemplateContent templateContent){
        this.thumbView = thumbView;
        this.templateContent = templateContent;
    }

    /**
     * Cancels any earlier task and empties the holder first, so only one load targets the holder.
     */
    public void loadThumb(){
        stopLoadingThumb();

        thumbTask = new ThumbTask(thumbView);
        thumbTask.execute();
    }

    public void stopLoadingThumb(){
        if(thumbTask != null) {
            thumbTask.cancel(false);
        }
        thumbTask = null;

        thumbView.removeAllViews();
    }

    private class ThumbTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Held weakly so a pending task does not keep the holder alive. If the holder is gone,
         * getContext in doInBackground throws, the catch swallows it, and success stays false.
         */
        private WeakReference<FrameLayout> holderRef;

        ThumbTask(FrameLayout holderView){
            holderRef = new WeakReference<>(holderView);
        }

        @Override protected Boolean doInBackground(Void... params) {
            boolean success = false;

            if(!isCancelled()) {
                try {
                    Context context = holderRef.get().getContext();
                    BitmapOperation bitmapOperation = new BitmapOperation(context);
                    PhotoFilter photoFilter = new PhotoFilter(context);

                    Bitmap bitmap = bitmapOperation.getBitmapFromAsset("template/animating_images/" + templateContent.imageNames[0]);

                    int filterId = templateContent.anim.filterId;
                    int filterSubId = templateContent.anim.filterSubId;

                    // Multiple-filters templates use the first filter of their list instead of the
                    // animation's own filter.
                    if (templateContent.isMultipleFiltersType()) {
                        filterId = (int) templateContent.multipleFilterList.get(0).val1;
                        filterSubId = (int) templateContent.multipleFilterList.get(0).val2;
                    }

                    thumbImage = photoFilter.getFilteredBitmap(filterId, filterSubId, bitmap);

                    photoFilter.destroy();

                    // The filter may return its input, so the source is recycled only when a new
                    // bitmap was produced.
                    if(bitmap != thumbImage)
                        bitmap.recycle();

                    // Cancellation is checked both before and after building the frame, so a
                    // cancel at either point leaves success false.
                    if(!isCancelled()) {
                        thumbFrame = new Frame(context);
                        thumbFrame.setExtraTexts(templateContent.anim.extraFrameTexts);
                        thumbFrame.set(templateContent.anim.frameId, templateContent.anim.frameSubId);

                        if (!isCancelled())
                            success = true;
                    }
                }catch (Exception e) {
                    //return no bitmap
                }
            }

            return success;
        }

        @Override protected void onPostExecute(final Boolean success) {
            final FrameLayout holder = holderRef.get();
            if(!isCancelled() && holder != null && success){
                holder.removeAllViews();

                final ImageView imageView = new ImageView(holder.getContext());
                final FrameLayout frameView = new FrameLayout(holder.getContext());

                holder.addView(imageView);
                holder.addView(frameView);

                // Both layers start transparent. They are filled in a posted runnable after the
                // holder has taken them, then fade in over 100 ms.
                imageView.setAlpha(0f);
                frameView.setAlpha(0);

                holder.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecks everything because the runnable runs later, possibly after
                        // stopLoadingThumb.
                        if(!isCancelled() && success && thumbImage != null && thumbFrame != null) {
                            imageView.setImageBitmap(thumbImage);
                            thumbFrame.make(frameView);

                            imageView.animate().alpha(1).setDuration(100).start();
                            frameView.animate().alpha(1).setDuration(100).start();
                        }
                    }
                });
            }
        }
    }
}
