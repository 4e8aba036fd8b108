/*
 * Builds a horizontal strip of feature names inside a ResponsiveHorizontalScrollView and keeps one
 * item centred as the selection. The constructor inflates one item per feature, then uses two
 * posted runnables to pad the strip so the end items can reach the centre, scroll to the default
 * feature and reveal the view. Scroll callbacks recolour whichever item lies under the view's
 * centre. Taps, and scroll state 2, call select, which smooth-scrolls that item to the centre and
 * reports changes to the SelectionListener. Two indexes are tracked separately: scrollSelection
 * for the highlight colour and selectedPosition for the reported selection.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarix.vimory.CustomView.ResponsiveHorizontalScrollView;
import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;

import java.util.List;

public class FeatureScroller implements View.OnClickListener, ResponsiveHorizontalScrollView.ScrollListener {

    public static final int INVALID_POSITION = -1;

    private ResponsiveHorizontalScrollView scrollView;
    private LinearLayout scrollerChild;
    private List<Feature> activeFeatures;
    private SelectionListener selectionListener;
    /**
     * Index of defaultFeature in activeFeatures, matched by reference; stays 0 when the default is
     * not in the list, so the first item is chosen.
     */
    private int firstSelection = 0;
    /**
     * Index last reported to the listener; starting at INVALID_POSITION makes the first select
     * always notify, with lastPosition -1.
     */
    private int selectedPosition = INVALID_POSITION;
    /**
     * Index whose name is drawn in the selection colour; it can run ahead of selectedPosition
     * while the user drags.
     */
    private int scrollSelection = INVALID_POSITION;
    int selectionTextColor;
    int unSelectionTextColor;

    public FeatureScroller(ResponsiveHorizontalScrollView scrollView, List<Feature> activeFeatures, Feature defaultFeature, SelectionListener selectionListener) {
        this.scrollView = scrollView;
        this.selectionListener = selectionListener;
        scrollView.setScrollListener(this);

        // The scroll view's first child must be the LinearLayout that holds the items, otherwise
        // this cast throws ClassCastException.
        scrollerChild = (LinearLayout) scrollView.getChildAt(0);
        selectionTextColor = scrollView.getContext().getResources().getColor(R.color.text_color_general);
        unSelectionTextColor = scrollView.getContext().getResources().getColor(R.color.text_color_bright_gray);

        this.activeFeatures = activeFeatures;
        // The loop does not break, so if defaultFeature appears more than once the last match
        // wins.
        for (int i = 0; i < activeFeatures.size(); i++) {
            Feature feature = activeFeatures.get(i);
            if (defaultFeature == feature) {
                firstSelection = i;
            }
        }

        for (int i = 0; i < activeFeatures.size(); i++) {
            // Items are added in list order, so a child's index in scrollerChild equals its index
            // in activeFeatures; onClick and select rely on this.
            LayoutInflater inflater = LayoutInflater.from(scrollView.getContext());
            View view = inflater.inflate(R.layout.feature_scroller_item, scrollerChild, false);
            scrollerChild.addView(view);

            TextView nameText = view.findViewById(R.id.name_text);
            nameText.setText(activeFeatures.get(i).getFeatureName().toUpperCase());
            nameText.setTextColor(unSelectionTextColor);

            view.setOnTouchListener(new PressedStateOnTouchListener());
            view.setOnClickListener(this);
            // Must run after addView, because it looks the item up by its position in
            // scrollerChild.
            makeNewIndicatorVisibleOrInvisible(i);
        }

        // Kept hidden until the first centring has run, so the unpadded, unscrolled strip is never
        // shown.
        scrollView.setVisibility(View.INVISIBLE);
        // post this runnable for scrollerChild view's width/height and scrollView width/height to be set
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int firstItemPadding = 0;
                int lastItemPadding = 0;

                for (int i = 0; i < scrollerChild.getChildCount(); i++) {
                    if (i == 0) {
                        View child = scrollerChild.getChildAt(i);
                        // Padding equals half the view width minus half the item width. Example: a
                        // 1000 px view and a 200 px first item give 400 px, so at scroll 0 the
                        // item's centre meets the view's centre. With a single item, the same
                        // child sets both paddings.
                        firstItemPadding = Math.round(scrollView.getWidth() / 2f - child.getWidth() / 2f);
                    }
                    if (i == scrollerChild.getChildCount() - 1) {
                        View child = scrollerChild.getChildAt(i);
                        lastItemPadding = Math.round(scrollView.getWidth() / 2f - child.getWidth() / 2f);
                    }
                }

                scrollerChild.setPadding(firstItemPadding, 0, lastItemPadding, 0);

                // another postponed runnable. the padding of the scroller child needs to be set first
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // select measures on-screen positions, so it needs the padding applied by
                        // a layout pass, hence this second post. The highlight is set first so the
                        // colour is right even before the scroll finishes.
                        performScrollSelection(firstSelection);
                        select(firstSelection);
                        scrollView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void makeNewIndicatorVisibleOrInvisible(int position)
    {
        // Needed because notifyItemChanged can be called before anything is selected, while
        // selectedPosition is still -1.
        if(position == INVALID_POSITION )
            return;

        View view = scrollerChild.getChildAt(position);
        View newIndicator = view.findViewById(R.id.new_indicator);
        ThisApplication thisApplication = (ThisApplication) newIndicator.getContext().getApplicationContext();
        if(thisApplication.hasAnyNewFeatureSubItem(activeFeatures.get(position))) {
            newIndicator.setVisibility(View.VISIBLE);
        }
        else
            newIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Refreshes only the currently selected item's "new" indicator; other items keep the state set
     * at construction.
     */
    public void notifyItemChanged()
    {
        makeNewIndicatorVisibleOrInvisible(selectedPosition);
    }

    @Override
    public void onClick(View view) {
        // indexOfChild returns -1 for a view outside the strip, and select ignores out-of-range
        // positions.
        select(scrollerChild.indexOfChild(view));
    }

    @Override
    public void onScrollStateChanged(ResponsiveHorizontalScrollView scrollView, int scrollState) {
        // Only state value 2 commits a selection; other states leave it unchanged.
        if (scrollState == 2) {
            select(getMiddleItemPosition());
        }
    }

    @Override
    public void onScrollChanged(ResponsiveHorizontalScrollView scrollView, int l, int t) {
        // Every scroll step moves the highlight to the item under the centre without notifying the
        // listener.
        performScrollSelection(getMiddleItemPosition());
    }

    private int getMiddleItemPosition() {
        int[] scrollViewLocationOnScreen = new int[2];
        scrollView.getLocationOnScreen(scrollViewLocationOnScreen);
        // Works in screen coordinates, so scroll offset and padding need no separate accounting.
        int scrollViewCenter = scrollViewLocationOnScreen[0] + scrollView.getWidth() / 2;
        for (int i = 0; i < scrollerChild.getChildCount(); i++) {
            View child = scrollerChild.getChildAt(i);

            int[] view1LocationOnScreen = new int[2];
            child.getLocationOnScreen(view1LocationOnScreen);

            // Both edges are inclusive, so a centre exactly on a shared edge picks the earlier
            // item. A centre over a gap between items yields INVALID_POSITION.
            if (scrollViewCenter >= view1LocationOnScreen[0] && scrollViewCenter <= view1LocationOnScreen[0] + child.getWidth()) {
                return i;
            }
        }

        return INVALID_POSITION;
    }

    private void performScrollSelection(int position) {
        if (position == scrollSelection) {
            return;
        }
        // The old highlight is cleared first. If the new position is out of range, no item stays
        // highlighted and scrollSelection ends as -1.
        if (scrollerChild.getChildCount() > 0 && scrollSelection >= 0 && scrollSelection < scrollerChild.getChildCount()) {
            TextView previousSelectedNameText = scrollerChild.getChildAt(scrollSelection).findViewById(R.id.name_text);
            previousSelectedNameText.setTextColor(unSelectionTextColor);
            scrollSelection = INVALID_POSITION;
        }
        if (scrollerChild.getChildCount() > 0 && position >= 0 && position < scrollerChild.getChildCount()) {
            TextView selectedNameText = scrollerChild.getChildAt(position).findViewById(R.id.name_text);
            selectedNameText.setTextColor(selectionTextColor);
            scrollSelection = position;
        }
    }

    private void select(int position) {
        if (scrollerChild.getChildCount() > 0 && position >= 0 && position < scrollerChild.getChildCount()) {
            View view = scrollerChild.getChildAt(position);

            int[] scrollViewLocationOnScreen = new int[2];
            int[] viewLocationOnScreen = new int[2];
            scrollView.getLocationOnScreen(scrollViewLocationOnScreen);
            view.getLocationOnScreen(viewLocationOnScreen);

            // Offset is the item centre minus the view centre. Example: an item centre at x 700
            // and a view centre at x 500 give +200, scrolling right by 200 px.
            int horizontalOffset = Math.round((viewLocationOnScreen[0] + view.getWidth() / 2f) - (scrollViewLocationOnScreen[0] + scrollView.getWidth() / 2f));
            // The scroll runs even when the position is already selected, so tapping the selected
            // item re-centres it without notifying.
            scrollView.smoothScrollBy(horizontalOffset, 0);

            if (position == selectedPosition) {
                return;
            }
            if (selectionListener != null) {
                selectionListener.onFeatureSelected(selectedPosition, position, activeFeatures.get(position));
            }
            selectedPosition = position;
        }
    }

    /**
     * Fires only when the selected index changes.
     */
    public interface SelectionListener {

        void onFeatureSelected(int lastPosition, int currentPosition, Feature feature);
    }
}
