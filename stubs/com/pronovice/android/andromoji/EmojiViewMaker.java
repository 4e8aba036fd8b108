// Stand-in for the andromoji library's EmojiViewMaker (com.pronovice.android.andromoji), which no registry serves.
package com.pronovice.android.andromoji;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an emoji picker inside a parent view: a bar of category tabs (with room for the caller's
 * own views) over a grid of the chosen category's emoji.
 */
public class EmojiViewMaker {

    private final Context context;
    private FrameLayout parentView;
    private int backgroundColor;
    private int tabbedBarBackgroundColor;
    private List<EmojiCategory> emojiCategoryList = new ArrayList<>();
    private EmojiSelectionListener emojiSelectionListener;

    private LinearLayout rootView;
    private LinearLayout tabbedBar;
    private LinearLayout tabsHolder;
    private LinearLayout tabbedBarExtraView;
    private final EmojiAdapter emojiAdapter = new EmojiAdapter();
    private int selectedCategoryIndex;

    public EmojiViewMaker(Context context) {
        this.context = context;
    }

    /**
     * The picker is made of plain views, so no fragment is added to this manager.
     */
    public EmojiViewMaker setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public EmojiViewMaker setParentView(FrameLayout parentView) {
        this.parentView = parentView;
        return this;
    }

    public EmojiViewMaker setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public EmojiViewMaker setTabbedBarBackgroundColor(int tabbedBarBackgroundColor) {
        this.tabbedBarBackgroundColor = tabbedBarBackgroundColor;
        return this;
    }

    public EmojiViewMaker setEmojiCategoryList(List<EmojiCategory> emojiCategoryList) {
        this.emojiCategoryList = emojiCategoryList;
        return this;
    }

    public EmojiViewMaker setEmojiSelectionListener(EmojiSelectionListener emojiSelectionListener) {
        this.emojiSelectionListener = emojiSelectionListener;
        return this;
    }

    public EmojiViewMaker makeView() {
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
        tabbedBar.addView(tabScroller, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabbedBarExtraView = new LinearLayout(context);
        tabbedBarExtraView.setGravity(Gravity.CENTER_VERTICAL);
        tabbedBar.addView(tabbedBarExtraView);

        for (int i = 0; i < emojiCategoryList.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(emojiCategoryList.get(i).getTabIcon());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tab.setTextColor(Color.BLACK);
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(dp(50));
            tab.setPadding(dp(12), 0, dp(12), 0);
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
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(dp(52));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(emojiAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (emojiSelectionListener != null) {
                    emojiSelectionListener.onEmojiSelected(emojiCategoryList.get(selectedCategoryIndex), position,
                            emojiAdapter.getItem(position));
                }
            }
        });

        rootView.addView(tabbedBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        parentView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

    public void destroyView() {
        parentView.removeView(rootView);
        emojiSelectionListener = null;
    }

    private void selectCategory(int index) {
        selectedCategoryIndex = index;
        for (int i = 0; i < tabsHolder.getChildCount(); i++) {
            tabsHolder.getChildAt(i).setAlpha(i == index ? 1 : 0.5f);
        }
        emojiAdapter.notifyDataSetChanged();
    }

    private int dp(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public interface EmojiSelectionListener {
        void onEmojiSelected(EmojiCategory emojiCategory, int position, CharSequence emoji);
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emojiCategoryList.isEmpty() ? 0 : emojiCategoryList.get(selectedCategoryIndex).getEmojis().size();
        }

        @Override
        public CharSequence getItem(int position) {
            return emojiCategoryList.get(selectedCategoryIndex).getEmojis().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                // Emoji glyphs take the text colour's alpha.
                textView.setTextColor(Color.BLACK);
            }
            textView.setText(getItem(position));
            return textView;
        }
    }
}
