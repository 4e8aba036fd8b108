/*
 * Binds template rows with their title, favourite state and new and premium badges. Attaching a
 * row starts a thumbnail load that is tracked by adapter position in thumbDataHashMap. A single
 * TemplateActiveItem receives the row's animation container, thumbnail, sound button, content and
 * thumbnail item when play() takes a new position. It is stopped first when the position differs
 * or a stop is pending. Detaching a row cancels its thumbnail load and removes its entry, and asks
 * the active item for a deferred stop if that row was playing. clear() stops playback, arms
 * first-row autoplay again and cancels every tracked thumbnail.
 */
package com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.FragmentContents.RecyclerActiveItem.TemplateActiveItem;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerActiveItem.TemplateThumbItem;
import com.mellarix.vimory.HomePage.FragmentContents.TemplatesFragment;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Template.Template;
import com.mellarix.vimory.Template.TemplateContent;
import com.mellarix.vimory.Template.TemplateData;

import java.util.HashMap;

public class TemplatesRecyclerAdapter extends BaseAdapter {
    public static final String ANIMATING_IMAGE_ASSET_DIR_PATH = "template/animating_images/";
    private final String TAG = getClass().getName();
    /**
     * Set again by clear(). It is used up by the first attached row with a valid position.
     */
    private boolean firstTemplateShouldPlay = true;
    public interface Listener {
        public void onTemplateSelected(Template template);
    }
    public class TemplateViewHolder extends ViewHolder {
        public FrameLayout animationViewHolder;
        public FrameLayout animationThumb;
        public TextView title;
        public View newIcon;
        public View premiumIcon;
        public ImageView soundButton;
        public ImageView favButton;

        TemplateViewHolder(View view) {
            super(view);
            animationViewHolder = view.findViewById(R.id.animation_view_holder);
            animationThumb = view.findViewById(R.id.animation_thumb);
            title = view.findViewById(R.id.title_text);
            newIcon = view.findViewById(R.id.new_icon);
            premiumIcon = view.findViewById(R.id.premium_icon);
            soundButton = view.findViewById(R.id.sound_button);
            favButton = view.findViewById(R.id.fav_button);

            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getItemTitleOrInfoTextSize());
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, 1, getItemTitleOrInfoTextSize(), 1, TypedValue.COMPLEX_UNIT_PX);

            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at click time and the click is ignored when it is
                    // NO_POSITION.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    Template template = getItemList().getTemplate(position);
                    // Toggles the state through the fragment, then reads it back to pick the icon
                    // instead of assuming the toggle took effect.
                    templatesFragment.setFav(template, !templatesFragment.isFav(template));
                    setFavButtonBg(favButton, templatesFragment.isFav(template));
                }
            });

            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards to the fragment's sound change listener, if one is set.
                    if(templatesFragment.getSoundChangeListener()!=null)
                        templatesFragment.getSoundChangeListener().onSoundChanged();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onTemplateSelected(getItemList().getTemplate(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public View getFocusedMeasuringView() {
            return animationViewHolder;
        }
    }

    private Listener listener;
    private TemplateActiveItem templateActiveItem;
    /**
     * Thumbnail loaders keyed by adapter position, added on attach and removed on detach or
     * clear(). play() passes the entry for its position, which is null when there is none.
     */
    private HashMap<Integer, TemplateThumbItem> thumbDataHashMap;

    private TemplatesFragment templatesFragment;

    public TemplatesRecyclerAdapter(Context context, TemplatesFragment templatesFragment) {
        super(context);
        this.templatesFragment = templatesFragment;
        thumbDataHashMap = new HashMap<>();
        templateActiveItem = new TemplateActiveItem(context);
        Log.e(TAG, "Rowan TemplatesRecyclerAdapter: constractor call" );
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "Rowan onCreateViewHolder: call= " );
        // View type 0 is a template row. Other types are left to BaseAdapter.
        if (viewType == 0) {
            View view = getLayoutInflater().inflate(R.layout.home_templates_recycler_item, parent,  false);
            return new TemplateViewHolder(view);
        }
        else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Log.e(TAG, "Rowan onBindViewHolder: call= "+position );
        if (holder instanceof TemplateViewHolder) {
            TemplateViewHolder templateHolder = (TemplateViewHolder) holder;

            Template template = getItemList().getTemplate(position);
            // The content is looked up by the template's id.
            TemplateContent templateContentData = TemplateData.getTemplateContent(template.id);

            //Set title & visibility
            if (templateContentData.title != null) {
                templateHolder.title.setVisibility(View.VISIBLE);
                templateHolder.title.setText(templateContentData.title);
            } else {
                templateHolder.title.setVisibility(View.GONE);
            }
            setFavButtonBg(templateHolder.favButton, templatesFragment.isFav(template));
            // Both branches set visibility, because recycled holders keep the state from their
            // previous item.
            if(templatesFragment.isNew(template)) {
                templateHolder.newIcon.setVisibility(View.VISIBLE);
            }
            else {
                templateHolder.newIcon.setVisibility(View.GONE);
            }
        }
    }
    private void setFavButtonBg(ImageView button, boolean isFav) {
        button.setImageResource( isFav ? R.drawable.home_favs_selected_icon : R.drawable.home_favs_unselected_icon);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof TemplateViewHolder) {
            TemplateViewHolder templateHolder = (TemplateViewHolder) holder;
            int animationPosition = holder.getAdapterPosition();
            // Resets the recycled row: the thumbnail is visible and the sound button is hidden
            // until playback decides.
            templateHolder.animationThumb.setVisibility(View.VISIBLE);
            templateHolder.soundButton.setVisibility(View.GONE);

            if (animationPosition >= 0) {
                // The lock badge is refreshed on attach. setAllVisibleLockIcons covers rows that
                // are already on screen.
                setLockIcon(animationPosition, templateHolder);

                TemplateContent templateContent = getItemList().getTemplate(animationPosition).getTemplateContent();
                TemplateThumbItem templateThumbItem = new TemplateThumbItem(templateHolder.animationThumb, templateContent);
                templateThumbItem.loadThumb();
                // Keyed by position, so a later attach at the same position replaces the entry.
                thumbDataHashMap.put(animationPosition, templateThumbItem);

                // Only the first row attached with a valid position starts playing by itself.
                if (firstTemplateShouldPlay) {
                    play(animationPosition, holder);
                    firstTemplateShouldPlay = false;
                }
            }
        }
    }

    /**
     * Updates premium badges for every position from the first to the last visible one. A negative
     * index means there are no visible items. Any exception is caught and ignored, leaving the
     * badges as they were.
     */
    public void setAllVisibleLockIcons() {
        try {
            int startIndex = templatesFragment.getRecyclerLayoutManager().findFirstVisibleItemPosition();
            int endIndex = templatesFragment.getRecyclerLayoutManager().findLastVisibleItemPosition();

            if (startIndex < 0 || endIndex < 0)
                return;

            for (int i = startIndex; i <= endIndex; i++) {
                // Returns null for a position whose row is not currently laid out.
                ViewHolder holder = ((ViewHolder) templatesFragment.getRecycler().findViewHolderForAdapterPosition(i));
                Log.d(TAG, "Rowan setAllVisibleLockIcons: === "+i);
                if (holder != null && holder instanceof  TemplateViewHolder) {
                    setLockIcon(i, (TemplateViewHolder) holder);
                }
            }
        } catch (Exception e) {
        }
    }

    private void setLockIcon(int position, TemplateViewHolder holder) {
        Template  template = getItemList().getTemplate(position);
        // The premium badge is shown exactly when the fragment reports the template as locked.
        if (templatesFragment.isLocked(template)) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        } else {
            holder.premiumIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof TemplateViewHolder) {
            int animationPosition = holder.getAdapterPosition();
            if (animationPosition >= 0) {
                // Loading is cancelled before the entry is dropped.
                if (thumbDataHashMap.containsKey(animationPosition)) {
                    thumbDataHashMap.get(animationPosition).stopLoadingThumb();
                    thumbDataHashMap.remove(animationPosition);
                }
                // Only the playing row gets a deferred stop.
                if (templateActiveItem.getPosition() == animationPosition)
                    templateActiveItem.stopInFuture();
            }
        }
    }

    @Override
    public void setSound() {
        templateActiveItem.setSound();
    }

    @Override
    public void play(int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof TemplateViewHolder) {
            // If the position is the same and no stop is pending, the animation is left running.
            if (templateActiveItem.getPosition() != position || templateActiveItem.isStopPending()) {
                templateActiveItem.stop();
            }

            // The item is bound to this row only when it reports INVALID_POSITION.
            if (templateActiveItem.getPosition() == TemplateActiveItem.INVALID_POSITION) {
                TemplateViewHolder templateHolder = (TemplateViewHolder) holder;
                TemplateContent templateContent = getItemList().getTemplate(position).getTemplateContent();
                templateActiveItem.set(position, templateHolder.animationViewHolder, templateHolder.animationThumb, templateHolder.soundButton,
                        templateContent, thumbDataHashMap.get(position));
                templateActiveItem.play();
            }

            // While paused, the animation is bound but paused at once, so resume() can continue
            // it.
            if (templatesFragment.isContentPaused() || templatesFragment.isFragmentPaused())
                pause();
        }
    }

    @Override
    public void stop() {
        templateActiveItem.stop();
    }

    @Override
    public void pause() {
        templateActiveItem.pause();
    }

    @Override
    public void resume() {
        templateActiveItem.resume();
    }

    @Override
    public void clear() {
        stop();
        firstTemplateShouldPlay = true;

        // The keys are copied first, because removing entries while iterating keySet directly
        // would throw ConcurrentModificationException.
        Object[] objects = thumbDataHashMap.keySet().toArray();
        for (int i = 0; i < objects.length; i++) {
            thumbDataHashMap.get(objects[i]).stopLoadingThumb();
            thumbDataHashMap.remove(objects[i]);
        }
    }
}
