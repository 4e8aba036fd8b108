package com.mellarix.vimory.VideoMakerPage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Feature.FeatureData;
import com.mellarix.vimory.Feature.FeatureItem;
import com.mellarix.vimory.Feature.FeatureSubItem;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.PhotoFilter.PhotoFilter;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.UtilityClass;

import java.util.ArrayList;
import java.util.List;

public class FeatureRecyclerAdapter extends RecyclerView.Adapter<FeatureRecyclerAdapter.ViewHolder> {
    public RecyclerView recyclerView;
    public interface RecyclerItemActionListener {
        void onRecyclerItemClicked(FeatureRecyclerAdapter adapter, Feature feature, FeatureData featureData, int itemPosition, int subItemPosition);
        void onRecyclerItemSelected(Feature feature, int id, int subId, boolean alreadySelected);
    }

    // fields
    private RecyclerItemActionListener actionListener;
    private Feature feature;

    private LayoutInflater inflater;
    private FeatureData featureData;
    private Context context;
    private LinearLayoutManager layoutManager;

    private final int OPEN_CLOSE_ANIMATION_DURATION = 250; // milliseconds
    private final float SELECTED_COVER_MAX_ALPHA = 0.5F;
    private final int INVALID_POSITION = -1;

    // saves currently selected item and sub item position
    private int selectedItemPosition = 0;
    private int selectedSubItemPosition = 0;
    private int openItemPosition = INVALID_POSITION; // position of the currently opened expandable feature item

    private ValueAnimator openCloseAnimator;
    private boolean openCloseAnimatorRunning = false;

    // selected icon for filters
    private Integer selectedIconIdForFilter;

    // feature icon name text size (in pixels)
    private int itemNameTextSize;
    private int itemNameTextSizesArray[];

    // filter tasks
    private Bitmap filterBaseImage;
    private List<FilterTask> filterTaskList;


    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private int filterId;
        private int filterSubId;

        FilterTask(ImageView imageView, int filterId, int filterSubId) {
            this.imageView = imageView;
            this.filterId = filterId;
            this.filterSubId = filterSubId;

            // The view shows the unfiltered base image at once. A recycled ImageView therefore
            // never keeps the previous item's filtered bitmap while this task runs.
            imageView.setImageBitmap(filterBaseImage);
        }

        /**
         * Clearing imageView means a late result can never reach a view that has since been
         * rebound to another position. cancel(false) does not interrupt doInBackground, so the
         * filter work may still run to completion.
         */
        void cancel() {
            imageView = null;
            super.cancel(false);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Each task builds its own PhotoFilter and destroys it after one bitmap. If the base
            // image is null, the task yields null and onPostExecute leaves the view unchanged.
            if (isCancelled() == false && filterBaseImage != null) {
                PhotoFilter photoFilter = new PhotoFilter(context);
                Bitmap filteredImage = photoFilter.getFilteredBitmap(filterId, filterSubId, filterBaseImage);
                photoFilter.destroy();

                return filteredImage;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap filteredImage) {
            if (isCancelled() == false && filteredImage != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(filteredImage);
                }
            }
        }
    }


    /**
     * constructor
     */
    public FeatureRecyclerAdapter(RecyclerView recyclerView, Feature feature, FeatureData featureData) {
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        this.feature = feature;
        this.inflater = LayoutInflater.from(this.context);
        this.featureData = featureData;

        // set items name text size
        itemNameTextSize = UtilityClass.convertDpToPixel(13, context);
        itemNameTextSizesArray = Helper.getFlexibleTextSizeArray(itemNameTextSize);

        // disable change animations
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // disable default change animation
        recyclerView.setItemAnimator(null);

        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        // for filter, keep tracks of tasks and update filtered image
        if (feature == Feature.FILTER) {
            // set original default image, it will be used to create filtered image for each item if needed
            filterBaseImage = new BitmapOperation(context).getBitmapFromResource(R.drawable.filter_common_icon);

            // The list holds one slot per feature item, filled with null, so that set(position,
            // task) in onViewAttachedToWindow has an index to write to. The slot size checks there
            // and in onViewDetachedFromWindow rely on this.
            filterTaskList = new ArrayList<>();
            for (int i = 0; i < featureData.featureItems.size(); i++) {
                filterTaskList.add(null);
            }
        }

        // close all opened expandables at start
        for (int i = 0; i < featureData.featureItems.size(); i++) {
            FeatureItem featureItem = featureData.featureItems.get(i);
            for (int j = 0; j < featureItem.subItems.size(); j++) {
                FeatureSubItem subItem = featureItem.subItems.get(j);
                subItem.opened = false;
            }
        }
    }


    public void setFilterBaseImage(Bitmap filterBaseImage) {
        this.filterBaseImage = filterBaseImage;
    }

    public void setSelectedIconIdForFilter(Integer selectedIconIdForFilter) {
        this.selectedIconIdForFilter = selectedIconIdForFilter;
    }

    public void makeSelection(int selectedItemPosition, int selectedSubItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
        this.selectedSubItemPosition = selectedSubItemPosition;

        // if expandable sub item, open it before making view, so when making view there will be correct number
        // of sub items, otherwise selected would not show on the correct item
        if (this.selectedSubItemPosition > 0) {
            // make sure the first sub item is open
            FeatureSubItem subItem = getFeatureSubItem(selectedItemPosition, 0);
            // The main sub item's opened flag controls expansion of the whole item.
            // onBindViewHolder reads it to decide whether to add the expandable sub item views.
            subItem.opened = true;
            openItemPosition = this.selectedItemPosition;
        }

        // scroll to selected item
        float subItemWidth = context.getResources().getDimension(R.dimen.feature_recycler_sub_item_width);
        float subItemLeftMargin = context.getResources().getDimension(R.dimen.feature_recycler_sub_item_left_margin);
        float expandableSubItemWidth = context.getResources().getDimension(R.dimen.feature_recycler_expandable_sub_item_width);
        // calculate selected item offset
        int offset = 0;
        if (this.selectedSubItemPosition != 0) {
            // The offset is the main sub item width plus one left margin, plus one margin and one
            // expandable width for each sub item before the selected one. For example, 60px, 4px
            // and 50px with sub item 3 give 60 + 4 + 2 * 54 = 172. The negative value moves the
            // item's start 172px left of the list start, so the selected expandable sub item comes
            // into view.
            offset = (int)(subItemWidth + subItemLeftMargin + (this.selectedSubItemPosition - 1) * (subItemLeftMargin + expandableSubItemWidth));
        }
        layoutManager.scrollToPositionWithOffset(this.selectedItemPosition, -offset);
    }


    public void setActionListener(RecyclerItemActionListener actionListener) {
        this.actionListener = actionListener;
    }


    @Override
    public int getItemCount() {
        return featureData.featureItems.size();
    }


    /**
     * view holder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout expandableSubItemsContainer;
        List<SubItem> subItems = new ArrayList<> ();

        /**
         * constructor
         */
        ViewHolder(View view) {
            super(view);
            expandableSubItemsContainer = view.findViewById(R.id.expandable_sub_items_container);

            // the first item is a sub item itself, we will need similar views for
            // expandable sub items, that's why we wrap it
            View subItemView = view.findViewById(R.id.sub_item);
            subItems.add(new SubItem(subItemView, 0, this));
        }


        @Override
        public void onClick(View view) {
            // notify item click action listener
            if (actionListener != null) {
                int itemPosition = getAdapterPosition();
                // The tag was set in the SubItem constructor to that sub item's index. It is 0 for
                // the main sub item and 1 and up for expandable ones.
                int subItemPosition = (int) view.getTag(R.id.feature_sub_item_position_tag);

                FeatureSubItem featureSubItem = getFeatureSubItem(itemPosition, subItemPosition);
                // do not apply selection to the coming soon item
                if (featureSubItem.itemId != -100) {
                    if (actionListener != null) {
                        actionListener.onRecyclerItemClicked(FeatureRecyclerAdapter.this, feature, featureData, itemPosition, subItemPosition);
                    }
                }
            }
        }
    };


    /**
     * class to represent sub item of the main recycler item
     */
    private class SubItem {
        int subItemPosition;
        ImageView mainImage;
        View selectedIcon;
        View selectedCover;
        View newIndicator;
        View premiumIndicator;
        TextView nameText;
        TextView comingSoonText;

        SubItem(View subItemView, int position, View.OnClickListener listener) {
            subItemPosition = position;

            subItemView.setOnClickListener(listener);
            subItemView.setTag(R.id.feature_sub_item_position_tag, subItemPosition);

            mainImage = subItemView.findViewById(R.id.main_image);

            selectedCover = subItemView.findViewById(R.id.selected_cover);
            newIndicator = subItemView.findViewById(R.id.new_indicator);
            premiumIndicator = subItemView.findViewById(R.id.premium_indicator);

            selectedIcon = subItemView.findViewById(R.id.selected_icon);
            // Selection is shown by fading the cover and icon in, so both start fully transparent.
            selectedCover.setAlpha(0.0F);
            selectedIcon.setAlpha(0.0F);

            nameText = subItemView.findViewById(R.id.name_text);
            if (nameText != null) {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNameTextSize);
                // Auto-sizing shrinks the name uniformly from itemNameTextSize down to 1px in 1px
                // steps. The final argument 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel
                // size set above.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        nameText, 1, itemNameTextSize, 1, 0);
            }

            comingSoonText = subItemView.findViewById(R.id.coming_soon_text);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.feature_item_view, parent, false);
        return new ViewHolder(view);
    }


    private void addExpandableSubItems(ViewHolder holder) {
        FeatureItem featureItem = getFeatureItem(holder.getAdapterPosition());
        // first item is a main item, not expandable
        for (int i = 1; i < featureItem.subItems.size(); i++) {
            View subItemView = inflater.inflate(R.layout.feature_sub_item_view, holder.expandableSubItemsContainer, false);
            holder.expandableSubItemsContainer.addView(subItemView);

            // create new sub item
            SubItem subItem = new SubItem(subItemView, i, holder);
            holder.subItems.add(subItem);
        }
    }


    private void setupSubItems(ViewHolder holder) {
        int itemPosition = holder.getAdapterPosition();
        for (int i = 0; i < holder.subItems.size(); i++) {
            setSubItemView(holder.subItems.get(i), itemPosition);
        }
    }


    private void removeExpandableSubItems(ViewHolder holder) {
        holder.expandableSubItemsContainer.removeAllViews();

        // restore the width of the container, as it is just a wrapper, width should be wrap_content
        holder.expandableSubItemsContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.expandableSubItemsContainer.requestLayout();

        // keep the first subItem, which was added in the constructor when view holder created
        SubItem mainSubItem = holder.subItems.get(0);
        holder.subItems.clear();
        holder.subItems.add (mainSubItem);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeatureSubItem featureSubItem = getFeatureSubItem(position, 0);

        // show sub items if the main item has any and it is opened
        if (hasExpandableSubItem(position) && featureSubItem.opened && holder.expandableSubItemsContainer.getChildCount() == 0) {
            addExpandableSubItems(holder);
        }
        // remove sub items if it is closed
        else if (hasExpandableSubItem(position) && featureSubItem.opened == false && holder.expandableSubItemsContainer.getChildCount() > 0) {
            removeExpandableSubItems(holder);
        }

        // All sub items of the holder are refreshed, including any just added, so their selection
        // state, indicators and names match the current data.
        setupSubItems(holder);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        final int itemPosition = holder.getAdapterPosition();
        // Filter previews run only when filterTaskList exists, which is for the FILTER feature
        // only. Only the main sub item's image gets a filtered preview.
        if (itemPosition >= 0 && filterTaskList != null && filterTaskList.size() > itemPosition) {
            ImageView imageView = holder.subItems.get(0).mainImage;
            FeatureSubItem featureSubItem = getFeatureSubItem(itemPosition, 0);
            FilterTask task = new FilterTask(imageView, featureSubItem.itemId, featureSubItem.subItemId);
            task.execute();
            filterTaskList.set(itemPosition, task);
        }
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        final int itemPosition = holder.getAdapterPosition();
        if (itemPosition >= 0 && filterTaskList != null && filterTaskList.size() > itemPosition) {
            // Cancel any ongoing task
            if (filterTaskList.get(itemPosition) != null) {
                filterTaskList.get(itemPosition).cancel();
                filterTaskList.set(itemPosition, null);
            }
        }
    }


    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);

        // make sure this is removed when view is recycled
        removeExpandableSubItems(holder);
    }


    private void setSubItemView(SubItem subItem, int itemPosition) {
        FeatureSubItem featureSubItem = getFeatureSubItem(itemPosition, subItem.subItemPosition);

        if (featureSubItem.imageId != -1) {
            subItem.mainImage.setImageResource(featureSubItem.imageId);
        }

        // show new indicator for the first item, if any of the expandable
        // sub items is new, as the first one is the main item
        boolean showNewIndicator = false;
        // The main sub item of an expandable item shows the new indicator if any of its expandable
        // sub items is new. Its own new state is not considered.
        if (subItem.subItemPosition == 0 && hasExpandableSubItem(itemPosition)) {
            showNewIndicator = isAnyExpandableSubItemNew(itemPosition);
        }
        else {
            showNewIndicator = isNew(featureSubItem);
        }
        //
        if (showNewIndicator) {
            subItem.newIndicator.setVisibility(View.VISIBLE);
        }
        else {
            subItem.newIndicator.setVisibility(View.GONE);
        }

        // premium locked state
        if (isLocked(featureSubItem)) {
            subItem.premiumIndicator.setVisibility(View.VISIBLE);
        }
        else {
            subItem.premiumIndicator.setVisibility(View.GONE);
        }

        // name text
        if (subItem.nameText != null && featureSubItem.name != null) {
            // set text only if it is not null, so if it is set previously it won't be removed
            subItem.nameText.setText(featureSubItem.name);
        }

        // coming soon text, only for placeholder feature item
        if (subItem.comingSoonText != null) {
            if (featureSubItem.itemId == -100) {
                subItem.comingSoonText.setVisibility(View.VISIBLE);
                subItem.comingSoonText.setText("More\n" + feature.getFeatureNamePlural() + "\nComing\nSoon !");
            }
            else {
                subItem.comingSoonText.setVisibility(View.GONE);
            }
        }


        // select / reload icon
        if (featureSubItem.itemId == -50) {
            subItem.selectedIcon.setBackgroundResource(R.drawable.tik_icon_reload);
        }
        else if (feature == Feature.FILTER && selectedIconIdForFilter != null) {
            // The first filter item always keeps the default icon. Only the other filter items use
            // selectedIconIdForFilter.
            if (itemPosition == 0) {
                // for first item, the default icon
                subItem.selectedIcon.setBackgroundResource(R.drawable.tik_icon_blue);
            }
            else {
                // for the rest of the filter items, the custom selected icon
                subItem.selectedIcon.setBackgroundResource(selectedIconIdForFilter);
            }
        }
        else {
            subItem.selectedIcon.setBackgroundResource(R.drawable.tik_icon_blue);
        }


        // show/hide selected cover and icon
        boolean isCurrentSelected = subItem.subItemPosition == 0 && hasExpandableSubItem(itemPosition) ? isExpandableSubItemSelected(itemPosition) : isThisCurrentlySelected(itemPosition, subItem.subItemPosition);
        long showAnimationDuration = 100;
        // A hide duration of 0 makes deselection instant for ordinary sub items. Expandable main
        // items instead use OPEN_CLOSE_ANIMATION_DURATION in both directions so the fade matches
        // the width animation.
        long hideAnimationDuration = 0;
        if (subItem.subItemPosition == 0 && hasExpandableSubItem(itemPosition)) {
            // the first item is for expanding/collapsing, so the higher duration
            hideAnimationDuration = OPEN_CLOSE_ANIMATION_DURATION;
            showAnimationDuration = OPEN_CLOSE_ANIMATION_DURATION;
            // for expandable sub items, show selection on the first item only while closed
            if (featureSubItem.opened == false && isExpandableSubItemSelected(itemPosition)) {
                isCurrentSelected = true;
            }
            else {
                isCurrentSelected = false;
            }
        }

        // animate show/hide selected cover and icon, with different duration if there is any expandable or not
        if (isCurrentSelected) {
            subItem.selectedCover.animate().alpha(SELECTED_COVER_MAX_ALPHA).setDuration(showAnimationDuration).start();
            subItem.selectedIcon.animate().alpha(1.0F).setDuration(showAnimationDuration).start();
        }
        else {
            subItem.selectedCover.animate().alpha(0.0F).setDuration(hideAnimationDuration).start();
            subItem.selectedIcon.animate().alpha(0.0F).setDuration(hideAnimationDuration).start();
        }
    }


    private boolean isLocked(FeatureSubItem featureSubItem) {
        return ((ThisApplication) context.getApplicationContext()).isFeatureSubItemLocked(featureSubItem, feature);
    }


    private boolean isNew(FeatureSubItem featureSubItem) {
        return ((ThisApplication) context.getApplicationContext()).isFeatureSubItemNew(featureSubItem);
    }


    private void makeSeen(FeatureSubItem featureSubItem) {
        ((ThisApplication) context.getApplicationContext()).makeFeatureSubItemSeenIfNew(featureSubItem);
    }


    private boolean isExpandableSubItemSelected(int itemPosition) {
        // find if any of its sub items is selected
        // first item is the main item, not to be considered as a sub item
        if (hasExpandableSubItem(itemPosition)) {
            for (int i = 1; i < getFeatureItem(itemPosition).subItems.size(); i++) {
                if (isThisCurrentlySelected(itemPosition, i)) {
                    return true;
                }
            }
        }

        return false;
    }


    private boolean isAnyExpandableSubItemNew(int itemPosition) {
        // find if any of its sub items is new
        // first item is the main item, not to be considered as a sub item
        if (hasExpandableSubItem(itemPosition)) {
            for (int i = 1; i < getFeatureItem(itemPosition).subItems.size(); i++) {
                FeatureSubItem featureSubItem = getFeatureSubItem(itemPosition, i);
                if (isNew(featureSubItem)) {
                    return true;
                }
            }
        }

        return false;
    }


    private boolean hasExpandableSubItem(int itemPosition) {
        // main item will be also considered as a sub item, so if it has more than 1 sub items, it has expandable ones
        return getFeatureItem(itemPosition).subItems.size() > 1;
    }


    private boolean isThisCurrentlySelected(int itemPosition, int subItemPosition) {
        return (selectedItemPosition == itemPosition) && (selectedSubItemPosition == subItemPosition);
    }


    private FeatureItem getFeatureItem(int position) {
        return featureData.featureItems.get(position);
    }


    private FeatureSubItem getFeatureSubItem(int position, int subPosition) {
        return featureData.featureItems.get(position).subItems.get(subPosition);
    }


    public ViewHolder getViewHolder(int position) {
        return (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }


    private void smoothScroll(int position, Runnable endAction) {
        // if the target item is already aligned at the start, no scroll will happen, so run the end action now
        View targetView = layoutManager.findViewByPosition(position);
        if (targetView != null) {
            RecyclerView.LayoutParams targetParams = (RecyclerView.LayoutParams) targetView.getLayoutParams();
            if (layoutManager.getDecoratedLeft(targetView) - targetParams.leftMargin == layoutManager.getPaddingLeft()) {
                if (endAction != null) {
                    endAction.run();
                }
                return;
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The listener removes itself on the first idle state, so endAction runs at
                    // most once per smoothScroll call.
                    recyclerView.removeOnScrollListener(this);

                    if (endAction != null) {
                        endAction.run();
                    }
                }
            }
        });

        // smooth scroller that snaps the target item to the start
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            private final float SPEED = 50f;

            @Override
            protected int getHorizontalSnapPreference() {
                // SNAP_TO_START leaves the target item aligned with the left edge, which makes
                // room for its expanded sub items.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This value is milliseconds per pixel. For example, at 440 dpi it is 50 / 440 ≈
                // 0.114ms, so scrolling 1000px takes about 114ms. A larger SPEED makes the scroll
                // slower.
                return SPEED / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }


    public void performSelection(int itemPosition, int selectedSubItemPosition) {
        // A running open/close animation is ended first so that its end listener runs now,
        // removing sub items or scrolling. That listener captured the old holder and state, and
        // openCloseAnimator is reassigned below.
        if (openCloseAnimatorRunning && openCloseAnimator != null) {
            openCloseAnimator.end();
        }

        if (selectedSubItemPosition == 0 && hasExpandableSubItem(itemPosition)) {
            // if it has expandable sub items, open them
            int previousOpenItemPosition = openItemPosition;

            final ViewHolder viewHolder = (ViewHolder)recyclerView.findViewHolderForAdapterPosition(itemPosition);
            final LinearLayout subItemsContainer = viewHolder.expandableSubItemsContainer;
            final FeatureSubItem featureSubItem = getFeatureSubItem(itemPosition, selectedSubItemPosition);

            // The opened flag lives on the main sub item (index 0) and stands for the whole item.
            // It is toggled before any view work, so the add-or-remove decision below and
            // onBindViewHolder both read the new state.
            featureSubItem.opened = featureSubItem.opened ? false : true;

            int containerWidth = subItemsContainer.getWidth();
            int startWidth = 0;
            int endWidth = 0;
            // Reset first and set again only when opening. After a close, no item is recorded as
            // open.
            openItemPosition = INVALID_POSITION;

            if (featureSubItem.opened) {
                addExpandableSubItems(viewHolder);

                // measure the total required width
                subItemsContainer.measure(0, 0);
                endWidth = subItemsContainer.getMeasuredWidth();
                openItemPosition = itemPosition;
            }
            else {
                // collapse from the current width
                startWidth = containerWidth;
            }

            // update sub items views
            setupSubItems(viewHolder);

            final int animationStartWidth = startWidth;
            final int animationEndWidth = endWidth;

            openCloseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            openCloseAnimator.setDuration(OPEN_CLOSE_ANIMATION_DURATION);
            openCloseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = (float)valueAnimator.getAnimatedValue();
                    int currentWidth = (int) Helper.getCurrentValue(animationStartWidth, animationEndWidth, fraction);

                    subItemsContainer.getLayoutParams().width = currentWidth;
                    subItemsContainer.requestLayout();
                }
            });
            openCloseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (featureSubItem.opened) {
                        Runnable runnable = null;
                        // close previous opened item, if not equal to currently opened item and it exists
                        if (previousOpenItemPosition != INVALID_POSITION && previousOpenItemPosition != itemPosition) {
                            runnable = new Runnable() {
                                @Override
                                public void run() { // run on smooth scroller ended
                                    FeatureSubItem lastOpenedSubItem = getFeatureSubItem(previousOpenItemPosition, 0);
                                    lastOpenedSubItem.opened = false;
                                    notifyItemChanged(previousOpenItemPosition);
                                }
                            };
                        }
                        smoothScroll(itemPosition, runnable);
                    }
                    else {
                        // remove sub items
                        removeExpandableSubItems(viewHolder);
                    }

                    // reset animator flag
                    openCloseAnimatorRunning = false;
                }
            });
            openCloseAnimator.start();
            openCloseAnimatorRunning = true;
        }
        else { // selectable (non-expandable) item
            // The previous selection is captured before being overwritten. It is needed both for
            // alreadySelected and for clearing the old item's highlight.
            int previousItemPosition = selectedItemPosition;
            int previousSubItemPosition = this.selectedSubItemPosition;

            // set currently selected item position and sub item position
            selectedItemPosition = itemPosition;
            this.selectedSubItemPosition = selectedSubItemPosition;

            // get the currently selected item, which is actually the just selected one
            final FeatureSubItem featureSubItem = getFeatureSubItem(itemPosition, selectedSubItemPosition);

            // make this item seen, in case it was new
            makeSeen(featureSubItem);

            // select/deselect action listener
            if (actionListener != null) {
                // if both item and sub items are the same, it is already selected
                boolean alreadySelected = (previousItemPosition == itemPosition) && (previousSubItemPosition == selectedSubItemPosition);

                actionListener.onRecyclerItemSelected(feature, featureSubItem.itemId, featureSubItem.subItemId, alreadySelected);
            }

            // make previously selected item un-selected, if it is different item (not sub item) than the currently selected item
            if (previousItemPosition != itemPosition) {
                notifyItemChanged(previousItemPosition);
            }

            // notify this item to update selection state
            notifyItemChanged(itemPosition);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
}
