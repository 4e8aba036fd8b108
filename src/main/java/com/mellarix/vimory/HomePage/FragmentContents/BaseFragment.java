/*
 * Base for the home page's content tabs: it builds a horizontal strip of category buttons above a
 * vertical RecyclerView and drives playback through a BaseAdapter supplied by the subclass.
 * setType and setRecyclerAdapter have to be called before onCreateView, because the type decides
 * which category list is inflated and the adapter is attached to the recycler there; the lifecycle
 * and pause methods also call the adapter directly. A tap on a category animates its background,
 * scrolls it into view and hands its position and category id to the subclass through
 * onCategorySelected. When scrolling settles, the most visible row is told to play.
 */
package com.mellarix.vimory.HomePage.FragmentContents;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.HomePage.HomePageHelper;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Template.TemplateCategory;
import com.mellarix.vimory.Utils.UtilityClass;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public static final int TYPE_TEMPLATE = 0;
    public static final int TYPE_MEMORY = 1;
    /**
     * Category id reported for the leading "All" button at position 0, in place of an id from
     * TemplateCategory or MemoryCategory.
     */
    public static final int ALL_CATEGORY_ID = -123;

    /**
     * Stored for subclasses and callers; this class only sets and returns it.
     */
    protected SoundChangeListener soundChangeListener;

    private RecyclerView recycler;
    private LinearLayoutManager recyclerLayoutManager;
    private BaseAdapter recyclerAdapter;
    private LinearLayout categoryScrollerChild;
    private HorizontalScrollView categoryScroller;
    private TextView noContentFoundTextView;
    private ProgressBar contentLoadingBar;

    private final String TAG = getClass().getName();
    /**
     * Index of the highlighted child in categoryScrollerChild; 0 is the "All" button, so the strip
     * starts with "All" selected.
     */
    private int selectedCategoryPosition = 0;
    private int type = 0;
    /**
     * contentPaused records an explicit pauseContent call and fragmentPaused records the fragment
     * lifecycle; keeping them apart lets onResume leave content paused when a caller paused it on
     * purpose.
     */
    private boolean contentPaused = false;
    private boolean fragmentPaused = false;

    private int adsCreatedValue = 0;
    int adCount = 0;

    public BaseFragment() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRecyclerAdapter(BaseAdapter adapter) {
        recyclerAdapter = adapter;
    }

    public void setSoundChangeListener(SoundChangeListener listener) {
        this.soundChangeListener = listener;
    }

    public SoundChangeListener getSoundChangeListener() {
        return soundChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        noContentFoundTextView = view.findViewById(R.id.no_content_found_text);
        contentLoadingBar = view.findViewById(R.id.content_loading_progressbar);

        categoryScroller = view.findViewById(R.id.category_scroller);
        categoryScrollerChild = view.findViewById(R.id.category_scroller_child);

        // "All" is added first so that each real category sits at its enum index plus one, which
        // getCurrentCategoryId relies on.
        addCategory(null, "All");
        if (type == TYPE_TEMPLATE) {
            for (int i = 0; i < TemplateCategory.values().length; i++) {
                addCategory(null, TemplateCategory.values()[i].getName());
            }
        } else if (type == TYPE_MEMORY) {
            for (int i = 0; i < MemoryCategory.values().length; i++) {
                MemoryCategory memoryCategory = MemoryCategory.values()[i];
                // Memory categories get their icon; template categories pass null and their icon
                // view is hidden.
                addCategory(memoryCategory.getIconId(false), memoryCategory.getName());
            }
        }

        recycler = view.findViewById(R.id.recycler_view);
        recyclerLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(recyclerLayoutManager);
        recycler.addOnScrollListener(new RecyclerScrollListener());
        recycler.setHasFixedSize(true);
        // Attaches whatever adapter setRecyclerAdapter stored before this call.
        recycler.setAdapter(recyclerAdapter);

        for (int i = 0; i < categoryScrollerChild.getChildCount(); i++) {
            View child = categoryScrollerChild.getChildAt(i);
            final int position = i;
            // Widths are only known after layout, so each resize is posted to run once the child
            // has been measured.
            child.post(new Runnable() {
                @Override
                public void run() {
                    float childDp = UtilityClass.convertPixelToDp(child.getWidth(), getContext());
                    // Buttons narrower than 65dp are widened to 65dp; wider ones keep their
                    // measured width.
                    childDp = Math.max(65, childDp);
                    float childPixel = UtilityClass.convertDpToPixel(childDp, getContext());
                    child.getLayoutParams().width = (int) childPixel;
                    child.requestLayout();
                    // Only the last child's runnable queues the centring, posting it through the
                    // strip and then the scroller so it runs after the queued resize work.
                    if (position == categoryScrollerChild.getChildCount() - 1) {
                        categoryScrollerChild.post(new Runnable() {
                            @Override
                            public void run() {
                                categoryScroller.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Center the categories when they don't fill the scroller
                                        if (categoryScrollerChild.getWidth() < categoryScroller.getWidth()) {
                                            // Offset that puts the strip in the middle: with a
                                            // 1080px scroller and a 600px strip it is 540 - 300 =
                                            // 240px.
                                            float marginFromBorders = categoryScroller.getWidth() / 2f - categoryScrollerChild.getWidth() / 2f;
                                            categoryScrollerChild.setX(marginFromBorders);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The clicked button's index in the strip is its category position, matching the order in
        // which addCategory added them.
        int id = categoryScrollerChild.indexOfChild(v);
        onSelection(id);
    }

    /**
     * Fades the old highlight out before moving selectedCategoryPosition, then fades the new one
     * in and notifies the subclass; picking the current position again just reruns the fade and
     * the callback.
     */
    public void onSelection(int id) {
        makeCategorySelectedOrUnselected(selectedCategoryPosition, false);
        selectedCategoryPosition = id;
        makeCategorySelectedOrUnselected(selectedCategoryPosition, true);
        onCategorySelected(selectedCategoryPosition, getCurrentCategoryId());
    }

    protected abstract void onCategorySelected(int id, int categoryId);

    /**
     * Maps the strip position back to an enum entry: position 0 gives ALL_CATEGORY_ID, and
     * position n gives the id of values()[n - 1] of the enum matching the type, so position 2
     * gives the second entry's id. An unknown type also returns ALL_CATEGORY_ID.
     */
    protected int getCurrentCategoryId() {
        if (selectedCategoryPosition > 0) {
            if (type == TYPE_TEMPLATE) {
                return TemplateCategory.values()[selectedCategoryPosition - 1].getId();
            } else if (type == TYPE_MEMORY) {
                return MemoryCategory.values()[selectedCategoryPosition - 1].getId();
            }
        }

        return ALL_CATEGORY_ID;
    }

    /**
     * Asks HomePageHelper which on-screen row is most visible, then passes that position and its
     * view holder, as found for that adapter position, to the adapter's play.
     */
    protected void playMostVisible() {

        int firstPosition = recyclerLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = recyclerLayoutManager.findLastVisibleItemPosition();

        // Both positions are negative when nothing is laid out, such as with an empty list, so
        // playback is skipped then.
        if (firstPosition >= 0 && lastPosition >= 0) {
            int position = HomePageHelper.findMostVisibleRecyclerItemPosition(recycler, firstPosition, lastPosition);
            Log.e(TAG, "playMostVisible: position " + position);
            RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForAdapterPosition(position);
            recyclerAdapter.play(position, viewHolder);
        }
    }

    /**
     * Hides the message when contentCount is positive; otherwise shows "No template found!" or "No
     * memory found!" for the All category, or puts a space and the category's name (full name for
     * memories) before the noun for a specific one.
     */
    protected void setNoContentFoundText(int contentCount, int categoryId) {
        if (contentCount > 0) {
            noContentFoundTextView.setVisibility(View.GONE);
        } else {
            String text = "";
            if (type == TYPE_TEMPLATE) {
                if (categoryId != BaseFragment.ALL_CATEGORY_ID) {
                    text = " " + TemplateCategory.getCategoryForId(categoryId).getName();
                }
                text = "No" + text + " template found!";
            } else if (type == TYPE_MEMORY) {
                if (categoryId != BaseFragment.ALL_CATEGORY_ID) {
                    text = " " + MemoryCategory.getCategoryForId(categoryId).getFullName();
                }
                text = "No" + text + " memory found!";
            }
            noContentFoundTextView.setVisibility(View.VISIBLE);
            noContentFoundTextView.setText(text);
        }
    }

    // Inserts a null placeholder for an ad after every four items
    protected void addAdsToContentList() {
        // Adds ceil(size / 4) nulls, moving counter four entries past the previous placeholder and
        // clamping it to the end. With 10 items, 3 nulls land at indices 4, 9 and 12 (the last
        // appended), giving 13 entries; one item gets a null appended after it, and an empty list
        // gets none. The adapter is not notified here; onNewMemoryListLoaded notifies afterwards.
        RecyclerItemList recyclerItemList = recyclerAdapter.getItemList();

        int initialSize = recyclerItemList.size();
        int adsCount = (int) Math.ceil((initialSize) / 4f);
        int finalSize = initialSize + adsCount;
        int counter = 0;
        while (recyclerItemList.size() < finalSize) {
            counter = counter + 4;
            if (counter > recyclerItemList.size()) {
                counter = recyclerItemList.size();
            }
            recyclerItemList.add(counter, null);
            counter++;
        }
    }

    public TextView getNoContentFoundTextView() {
        return noContentFoundTextView;
    }

    public ProgressBar getContentLoadingBar() {
        return contentLoadingBar;
    }

    /**
     * Inflates one strip button whose background stacks the unselected and selected drawables; the
     * selected layer's alpha is what gets animated to show selection.
     */
    private void addCategory(Integer iconId, String text) {
        View categoryItem = getLayoutInflater().inflate(R.layout.home_categories_scroller_item, categoryScrollerChild, false);
        ImageView icon = categoryItem.findViewById(R.id.icon);
        TextView nameText = categoryItem.findViewById(R.id.name_text);

        Drawable unselected = getResources().getDrawable(R.drawable.home_category_scroller_item_bg_unselected);
        Drawable selected = getResources().getDrawable(R.drawable.home_category_scroller_item_bg_selected);

        Drawable[] backgroundLayer = new Drawable[]{unselected, selected};
        LayerDrawable backgroundTransition = new LayerDrawable(backgroundLayer);
        categoryItem.setBackground(backgroundTransition);
        categoryItem.setOnClickListener(this);
        if (iconId == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconId);
        }
        nameText.setText(text);

        categoryScrollerChild.addView(categoryItem);
        // Only the button at selectedCategoryPosition keeps its selected layer opaque; every other
        // one starts with it fully transparent.
        if (categoryScrollerChild.indexOfChild(categoryItem) != selectedCategoryPosition) {
            selected.setAlpha(0);
        }
    }

    /**
     * Animates the selected layer's alpha from its current value to 255 or 0 over 200ms, so a fade
     * that is interrupted continues from where it stopped.
     */
    private void makeCategorySelectedOrUnselected(int categoryPosition, boolean select) {
        View childItem = categoryScrollerChild.getChildAt(categoryPosition);
        Drawable backgroundTransitionDrawable = ((LayerDrawable) childItem.getBackground()).getDrawable(1);
        ObjectAnimator.ofInt(backgroundTransitionDrawable, "alpha", backgroundTransitionDrawable.getAlpha(), select ? 255 : 0).setDuration(200).start();

        if (select) {
            int[] categoriesLocationOnScreen = new int[2];
            int[] itemLocationOnScreen = new int[2];
            categoryScroller.getLocationOnScreen(categoriesLocationOnScreen);
            childItem.getLocationOnScreen(itemLocationOnScreen);

            // Keeps a selected button inside the middle 80% of the scroller. For a scroller at x=0
            // and 1000px wide the edges are 100 and 900; a 120px button at 950 scrolls right by
            // 950 + 120 - 900 = 170px, one at 40 scrolls left by 60px, and one already inside
            // scrolls by 0.
            int leftEdge = Math.round(categoriesLocationOnScreen[0] + categoryScroller.getWidth() * 0.1f);
            int rightEdge = Math.round(categoriesLocationOnScreen[0] + categoryScroller.getWidth() - categoryScroller.getWidth() * 0.1f);

            int scrollAmount = 0;

            if (itemLocationOnScreen[0] < leftEdge) {
                scrollAmount = itemLocationOnScreen[0] - leftEdge;
            } else if (itemLocationOnScreen[0] + childItem.getWidth() > rightEdge) {
                scrollAmount = itemLocationOnScreen[0] + childItem.getWidth() - rightEdge;
            }
            categoryScroller.smoothScrollBy(scrollAmount, 0);

        }
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    public LinearLayoutManager getRecyclerLayoutManager() {
        return recyclerLayoutManager;
    }

    public void setSound() {
        recyclerAdapter.setSound();
    }

    /**
     * Marks the pause as requested, so a later onResume does not restart the adapter; only
     * resumeContent clears it.
     */
    public void pauseContent() {
        recyclerAdapter.pause();
        contentPaused = true;
    }

    public void resumeContent() {
        recyclerAdapter.resume();
        contentPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentPaused = true;
        // The adapter is paused in onPause whatever contentPaused holds; onResume restarts it only
        // if no explicit pause is pending.
        recyclerAdapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentPaused = false;
        if (!contentPaused) {
            recyclerAdapter.resume();
        }
    }

    public boolean isFragmentPaused() {
        return fragmentPaused;
    }

    public boolean isContentPaused() {
        return contentPaused;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's clear runs when the fragment is destroyed, after the base teardown.
        recyclerAdapter.clear();
    }

    public interface SoundChangeListener {
        void onSoundChanged();
    }

    /**
     * Plays the most visible row each time a scroll comes to rest; onScrolled adds nothing beyond
     * the superclass.
     */
    private class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playMostVisible();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
