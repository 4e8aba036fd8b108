/*
 * Drives the live preview of one template inside a recycler row. set binds a row position and its
 * views, and play starts the AnimationView; for a bound row it also launches an AsyncTask that
 * decodes and filters the template's images off the UI thread. That task's onPostExecute hands the
 * images to the AnimationView and attaches it to the row's holder, and the animation-started
 * callback then hides the static thumbnail and updates the sound button. stop and stopInFuture
 * cancel the task, restore the thumbnail, detach the view and reset the bindings through init, so
 * one instance and its single AnimationView can move from row to row.
 */
package com.mellarix.vimory.HomePage.FragmentContents.RecyclerActiveItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.PhotoFilter.PhotoFilter;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Template.TemplateContent;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.AnimationView;

//use it in Template fragment to preview scene in the small layout
public class TemplateActiveItem implements com.mellarix.vimory.VideoAnimation.AnimationView.AnimationListener {
    /**
     * Marks the item as bound to no row. While position holds this value the view fields are null,
     * so each view access below checks it first.
     */
    public static final int INVALID_POSITION = -1;

    private ImageView soundButton;
    private FrameLayout animationViewHolder;
    private View animationThumb;

    private TemplateContent templateContent;
    private TemplateThumbItem thumbItem;


    /**
     * Set by set and reset by init; a finishing AnimationTask also reads it to learn whether the
     * item is still bound.
     */
    private int position;
    /**
     * Created once in the constructor and reused for every row; stop only stops or pauses it and
     * never replaces it.
     */
    private AnimationView animationView;
    private AnimationTask animationTask;
    /**
     * Set only by stopInFuture and cleared by init, which runs on every stop.
     */
    private boolean stopPending;
    public TemplateActiveItem(Context context){
        animationView = new AnimationView(context);
        init();
    }

    /**
     * Drops the views, content and position but keeps the AnimationView.
     */
    private void init() {
        position = INVALID_POSITION;


        animationViewHolder = null;
        animationThumb = null;
        soundButton = null;

        templateContent = null;
        thumbItem = null;

        stopPending = false;
    }

    /**
     * Only stores references, and nothing loads until play. It neither cancels a running
     * AnimationTask nor detaches the AnimationView; stop does both.
     */
    public void set(int pos, FrameLayout animationViewHolder, View animationThumb, ImageView soundButton, TemplateContent templateContent, TemplateThumbItem thumbItem){
        this.position = pos;

        this.animationViewHolder = animationViewHolder;
        this.animationThumb = animationThumb;
        this.soundButton = soundButton;

        this.templateContent = templateContent;
        this.thumbItem = thumbItem;
    }

    public int getPosition(){
        return position;
    }

    public void setSound(){
        // Muting follows HomeActivity.soundOn even when the item is unbound.
        animationView.setMuted(!HomeActivity.soundOn);

        if(position != INVALID_POSITION) {
            // The button shows only when the animation has music, and its icon reflects soundOn.
            if (animationView.isMusicEnabled()) {
                soundButton.setVisibility(View.VISIBLE);
                soundButton.setImageResource(HomeActivity.soundOn ? R.drawable.home_sound_on_icon : R.drawable.home_sound_off_icon);
            } else
                soundButton.setVisibility(View.GONE);
        }
    }

    public void play(){
        animationView.play();

        // An unbound item has no content to load, so only the AnimationView's play runs.
        if(position != INVALID_POSITION) {
            animationTask = new AnimationTask();
            animationTask.execute();
        }
    }

    public void stop(){
        stop(true);
    }
    public void pause(){
        animationView.pause();
    }

    public void resume(){
        animationView.resume();
    }


    /*
    marks a pending stop; for now this only pauses the animation.
     */
    public void stopInFuture(){
        // stop(false) tears the binding down but only pauses playback. Its init clears
        // stopPending, so the flag must be set afterwards.
        stop(false);
        stopPending = true;
    }
    private void stop(boolean immediateStop){
        if(animationTask != null) {
            // cancel(false) does not interrupt the worker. doInBackground polls isCancelled
            // between images, and a cancelled AsyncTask does not deliver its result to
            // onPostExecute.
            animationTask.cancel(false);
        }
        animationTask = null;

        // Restores the static thumbnail and removes the AnimationView from the row before init
        // drops the view references.
        if(position != INVALID_POSITION) {
            animationThumb.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);

            animationViewHolder.removeAllViews();
        }

        if(immediateStop)
            animationView.stop();
        else
            animationView.pause();

        init();
    }

    public boolean isStopPending(){
        return stopPending;
    }

    /**
     * The thumbnail stays visible until playback actually begins and is hidden only here.
     */
    @Override public void onAnimationStarted(AnimationView animView) {
        if(position != INVALID_POSITION) {
            animationThumb.setVisibility(View.INVISIBLE);
        }

        setSound();
    }

    @Override public void onAnimationProgress(AnimationView animView, float progress) {

    }

    @Override public void onNewTransitionStart(AnimationView animView, int toSceneIndex) {

    }

    /**
     * Returns null when cancelled or on failure, so onPostExecute leaves the row unchanged.
     */
    private class AnimationTask extends AsyncTask<Void, Void, Bitmap[]> {
        @Override protected Bitmap[] doInBackground(Void... params) {
            Bitmap[] animatingBitmaps = null;
            Bitmap sharedThumb = null;

            if(!isCancelled()) {
                try {
                    Context context = animationView.getContext();
                    BitmapOperation bitmapOperation = new BitmapOperation(context);
                    PhotoFilter photoFilter = new PhotoFilter(context);

                    int animatingCount;
                    // A single-image template of the multiple-filters type shows several copies of
                    // that one image, each copy with its own filter.
                    if (templateContent.imageNames.length == 1 && templateContent.isMultipleFiltersType()) {
                        animatingCount = templateContent.multipleInstancesOfSinglePhoto;
                        animatingBitmaps = new Bitmap[animatingCount];

                        Bitmap bitmap = bitmapOperation.getBitmapFromAsset("template/animating_images/" + templateContent.imageNames[0]);

                        // Filters are used round-robin: with 5 copies and 2 filters, copies 0 to 4
                        // get filters 0, 1, 0, 1, 0.
                        int filterFinder = 0;
                        for (int j = 0; j < animatingCount && !isCancelled(); j++) {
                            TwoValues filter = templateContent.multipleFilterList.get(filterFinder);

                            animatingBitmaps[j] = photoFilter.getFilteredBitmap((int) filter.val1, (int) filter.val2, bitmap);

                            filterFinder++;
                            if (filterFinder >= templateContent.multipleFilterList.size())
                                filterFinder = 0;
                        }
                    } else {
                        animatingCount = templateContent.imageNames.length;
                        animatingBitmaps = new Bitmap[animatingCount];
                        int startIndex = 0;
                        // Reuses the thumbnail that TemplateThumbItem already filtered as slot 0,
                        // so image 0 is not decoded again.
                        if (thumbItem.thumbImage != null) {
                            startIndex = 1;
                            sharedThumb = thumbItem.thumbImage;
                            animatingBitmaps[0] = sharedThumb;
                        }

                        for (int j = startIndex; j < animatingCount && !isCancelled(); j++) {

                            //load image
                            Bitmap bitmap = bitmapOperation.getBitmapFromAsset("template/animating_images/" + templateContent.imageNames[j]);

                            // Checked again after the asset load, so a cancel during decoding
                            // skips the filter step.
                            if (isCancelled())
                                break;

                            animatingBitmaps[j] = photoFilter.getFilteredBitmap(templateContent.anim.filterId, templateContent.anim.filterSubId, bitmap);
                            // The filter may return its input; the source is recycled only when a
                            // new bitmap came back.
                            if (bitmap != animatingBitmaps[j])
                                bitmap.recycle();
                        }
                    }

                    photoFilter.destroy();

                    //if cancelled, return null because some images may be empty as default the array has empty values
                    if (isCancelled())
                        animatingBitmaps = null;
                } catch (Exception e){
                    // Recycles what was loaded, except the shared thumbnail, which
                    // TemplateThumbItem still holds and shows.
                    if (animatingBitmaps != null) {
                        for (Bitmap loaded : animatingBitmaps) {
                            if (loaded != null && loaded != sharedThumb)
                                loaded.recycle();
                        }
                    }
                    //return no bitmap
                    animatingBitmaps = null;
                }
            }

            return animatingBitmaps;
        }

        @Override protected void onPostExecute(Bitmap[] animatingBitmaps) {
            // position is checked because stop may have reset the item while the task ran.
            if(!isCancelled() && animatingBitmaps != null && position != INVALID_POSITION){

                // The listener lets onAnimationStarted hide the thumbnail. The frame overlay comes
                // from the thumb item, and the view is fully configured before it is attached.
                animationView.setAnimationListener(TemplateActiveItem.this);
                animationView.setAnimatingBitmaps(animatingBitmaps);
                animationView.setAnimationModel(templateContent.anim);
                animationView.setPreLoadedFrame(thumbItem.thumbFrame);
                animationView.setPlayFullMusic(true);
                animationView.configure();

                animationViewHolder.removeAllViews();
                animationViewHolder.addView(animationView);
            }
        }
    }
}
