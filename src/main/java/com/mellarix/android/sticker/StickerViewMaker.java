/*
 * Builds a sticker picker into a caller's FrameLayout through chained setters and then one
 * makeView call. makeView reads the colours, the category list and the parent view once to build
 * the tab bar and grid. It therefore needs those setters called first. The listener, the purchase
 * flag and the purchased ids are read on every bind or tap, so they can change later, with refresh
 * redrawing the grid. A tab tap sets selectedCategoryIndex and rebinds the single adapter, which
 * always serves the selected category. A grid tap asks the listener's pre-select before reporting
 * the selection, and destroyView detaches the views and drops the listener.
 */
package com.mellarix.android.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a sticker picker inside a parent view: a bar of category tabs (with room for the
 * caller's own views) over a grid of the chosen category's stickers.
 */
public class StickerViewMaker {

    /**
     * Alpha of a locked sticker cell; unlocked cells draw at full alpha 1.
     */
    private static final float LOCKED_ALPHA = 0.4f;

    private final Context context;
    private FrameLayout parentView;
    private int backgroundColor;
    private int tabbedBarBackgroundColor;
    /**
     * Empty by default, so makeView with no categories builds no tabs and an empty grid.
     */
    private List<StickerCategory> stickerCategoryList = new ArrayList<>();
    private StickerSelectionListener stickerSelectionListener;
    private boolean allStickersPurchased;
    /**
     * Resource ids of paid stickers bought one by one; only contains is used on it, so order and
     * duplicates do not matter.
     */
    private List<Integer> purchasedStickerImageResIds = new ArrayList<>();

    private LinearLayout rootView;
    private LinearLayout tabbedBar;
    private LinearLayout tabsHolder;
    private LinearLayout tabbedBarExtraView;
    private final StickerAdapter stickerAdapter = new StickerAdapter();
    /**
     * Index into stickerCategoryList of the tab the adapter serves; starts at 0 and changes only
     * in selectCategory.
     */
    private int selectedCategoryIndex;

    public StickerViewMaker(Context context) {
        this.context = context;
    }

    /**
     * The picker is made of plain views, so no fragment is added to this manager.
     */
    public StickerViewMaker setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public StickerViewMaker setParentView(FrameLayout parentView) {
        this.parentView = parentView;
        return this;
    }

    public StickerViewMaker setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public StickerViewMaker setTabbedBarBackgroundColor(int tabbedBarBackgroundColor) {
        this.tabbedBarBackgroundColor = tabbedBarBackgroundColor;
        return this;
    }

    public StickerViewMaker setStickerCategoryList(List<StickerCategory> stickerCategoryList) {
        this.stickerCategoryList = stickerCategoryList;
        return this;
    }

    public StickerViewMaker setStickerSelectionListener(StickerSelectionListener stickerSelectionListener) {
        this.stickerSelectionListener = stickerSelectionListener;
        return this;
    }

    public StickerViewMaker setAllStickersPurchased(boolean allStickersPurchased) {
        this.allStickersPurchased = allStickersPurchased;
        return this;
    }

    public StickerViewMaker setPurchasedStickerImageResIds(List<Integer> purchasedStickerImageResIds) {
        this.purchasedStickerImageResIds = purchasedStickerImageResIds;
        return this;
    }

    /**
     * Needs parentView set, since the root is added to it at the end. The root is a column: the
     * tab bar at its wrap height and the grid taking the remaining height by weight.
     */
    public StickerViewMaker makeView() {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(backgroundColor);

        tabbedBar = new LinearLayout(context);
        tabbedBar.setGravity(Gravity.CENTER_VERTICAL);
        tabbedBar.setBackgroundColor(tabbedBarBackgroundColor);
        HorizontalScrollView tabScroller = new HorizontalScrollView(context);
        tabScroller.setHorizontalScrollBarEnabled(false);
        tabsHolder = new LinearLayout(context);
        tabScroller.addView(tabsHolder);
        // Width 0 with weight 1 gives the scrolling tabs all width left after the extra view,
        // which keeps its own width; tabs that do not fit scroll sideways.
        tabbedBar.addView(tabScroller, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabbedBarExtraView = new LinearLayout(context);
        tabbedBarExtraView.setGravity(Gravity.CENTER_VERTICAL);
        tabbedBar.addView(tabbedBarExtraView);

        // One tab per category in list order, so a tab's child index in tabsHolder equals its
        // category index, which selectCategory relies on when dimming.
        for (int i = 0; i < stickerCategoryList.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(stickerCategoryList.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(dp(50));
            tab.setPadding(dp(16), 0, dp(16), 0);
            // Copied to a final local so each click listener keeps its own index.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory(index);
                }
            });
            tabsHolder.addView(tab);
        }

        GridView gridView = new GridView(context);
        // Fits as many columns of 72 dp as the width allows and stretches them to fill it; e.g.
        // 360 dp wide gives 5 columns.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(dp(72));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sticker sticker = stickerAdapter.getItem(position);
                // Locked stickers still reach the listener; onStickerPreSelect alone can refuse
                // them, and with no listener set, taps do nothing.
                if (stickerSelectionListener != null && stickerSelectionListener.onStickerPreSelect(sticker)) {
                    stickerSelectionListener.onStickerSelected(sticker);
                }
            }
        });

        rootView.addView(tabbedBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        parentView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Dims all but the first tab and binds the first category; with no categories no tab
        // exists and getCount returns 0, so index 0 is never read.
        selectCategory(0);
        return this;
    }

    /**
     * The place at the end of the tab bar for the caller's own views.
     */
    public LinearLayout getTabbedBarExtraView() {
        return tabbedBarExtraView;
    }

    public View getTabbedBar() {
        return tabbedBar;
    }

    public boolean isStickerLocked(Sticker sticker) {
        // Only paid stickers can be locked, and the global flag or the sticker's id in the
        // purchased list unlocks it; e.g. a paid sticker whose id was bought alone draws at full
        // alpha.
        return sticker.isPaid() && !allStickersPurchased && !purchasedStickerImageResIds.contains(sticker.getImageResId());
    }

    /**
     * Shows changed purchase state on the grid.
     */
    public void refresh() {
        // Rebinds the visible cells so getView re-evaluates isStickerLocked against the current
        // purchase state.
        stickerAdapter.notifyDataSetChanged();
    }

    public void destroyView() {
        // The listener is cleared too, so grid taps after this reach no one.
        parentView.removeView(rootView);
        stickerSelectionListener = null;
    }

    private void selectCategory(int index) {
        selectedCategoryIndex = index;
        for (int i = 0; i < tabsHolder.getChildCount(); i++) {
            // The selected tab draws at full alpha, every other at half.
            tabsHolder.getChildAt(i).setAlpha(i == index ? 1 : 0.5f);
        }
        // The adapter reads selectedCategoryIndex, so a rebind is all a tab switch needs.
        stickerAdapter.notifyDataSetChanged();
    }

    private int dp(float dp) {
        // Scales by display density and rounds; e.g. 72 dp at density 2.75 gives 198 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public interface StickerSelectionListener {
        /**
         * Returning false turns the selection down.
         */
        boolean onStickerPreSelect(Sticker sticker);

        void onStickerSelected(Sticker sticker);
    }

    /**
     * One adapter for all tabs: counts and items always come from the selected category.
     */
    private class StickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards the empty category list; a category with no stickers also yields 0.
            return stickerCategoryList.isEmpty() ? 0 : stickerCategoryList.get(selectedCategoryIndex).getStickers().size();
        }

        @Override
        public Sticker getItem(int position) {
            return stickerCategoryList.get(selectedCategoryIndex).getStickers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is always an ImageView made below, so only its image and alpha need
            // resetting.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(72)));
                imageView.setPadding(dp(8), dp(8), dp(8), dp(8));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            Sticker sticker = getItem(position);
            imageView.setImageResource(sticker.getImageResId());
            // Set both ways because a recycled cell may still carry a locked sticker's dimming.
            imageView.setAlpha(isStickerLocked(sticker) ? LOCKED_ALPHA : 1);
            return imageView;
        }
    }
}
