/*
 * Provides static helpers for the home fragments. One group builds and highlights items in a
 * horizontal category scroller whose first child is a LinearLayout. Another finds the recycler
 * item whose measuring view shows the most height. Each scroller item's background is a two-layer
 * drawable, with the unselected layer at index 0 and the selected layer on top at index 1.
 * Selection is shown only by changing the top layer's alpha, so addScrollerItem and
 * makeScrollerItemSelectedOrUnselected depend on that layer order.
 */
package com.mellarix.vimory.HomePage;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter.BaseAdapter;
import com.mellarix.vimory.R;

public class HomePageHelper
{
    /**
     * The scroller's first child must be a LinearLayout, and the item is appended to it.
     * selectedItemIndex is compared with the new item's index, so only the item added at that
     * position starts highlighted.
     */
    public static void addScrollerItem(Context context, View.OnClickListener onClickListener, HorizontalScrollView scroller,
                                 int selectedItemIndex, Integer imageSrc, String text)
    {
        LinearLayout linearLayout = (LinearLayout) scroller.getChildAt(0);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View item = layoutInflater.inflate(R.layout.home_categories_scroller_item, linearLayout, false);
        ImageView imageView = item.findViewById(R.id.icon);
        TextView textView = item.findViewById(R.id.name_text);

        Drawable normalBg = context.getResources().getDrawable(R.drawable.home_category_scroller_item_bg_unselected);
        Drawable selectedBg = context.getResources().getDrawable(R.drawable.home_category_scroller_item_bg_selected);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{normalBg, selectedBg});
        item.setBackground(layerDrawable);

        item.setOnClickListener(onClickListener);


        // Without an icon, the icon view is removed from layout and two spaces are added on each
        // side of the text so the item keeps some width.
        if(imageSrc == null)
        {
            imageView.setVisibility(View.GONE);
            text = "  " + text + "  ";
        }
        else
        {
            imageView.setImageResource(imageSrc);
        }

        textView.setText(text);

        linearLayout.addView(item);

        // For example, the third item added gets index 2; it keeps the selected layer opaque only
        // if selectedItemIndex is 2, and otherwise that layer's alpha is set to 0.
        int index = linearLayout.indexOfChild(item);
        if(index != selectedItemIndex)
        {
            selectedBg.setAlpha(0);
        }
    }

    /**
     * index must name an existing child whose background was built by addScrollerItem. The top
     * layer fades over 200 ms from its current alpha to 255 or 0.
     */
    public static void makeScrollerItemSelectedOrUnselected(HorizontalScrollView scroller, int index, boolean selected)
    {
        LinearLayout linearLayout = (LinearLayout) scroller.getChildAt(0);
        int scrollerWidth = scroller.getWidth();
        View item = linearLayout.getChildAt(index);

        LayerDrawable layerDrawable = (LayerDrawable) item.getBackground();
        Drawable drawable = layerDrawable.getDrawable(1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(drawable, "alpha", drawable.getAlpha(), selected ? 255 : 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();

        if(selected)
        {
            //scroll the item out of the 10% fade area on either side
            int[] location = new int[2], childLocation = new int[2];
            scroller.getLocationOnScreen(location);
            item.getLocationOnScreen(childLocation);

            // The outer 10% of the scroller width on each side counts as the fade area. For a
            // scroller at screen x 0 that is 1000 px wide, the limits are 100 and 900. An item
            // spanning 50 to 250 gets an offset of -50, and one spanning 850 to 980 gets 80.
            // Inside the limits the offset is 0 and nothing scrolls.
            int leftFadeSpace = Math.round(location[0] + scrollerWidth * 0.1f);
            int rightFadeSpace = Math.round(location[0] + scrollerWidth - scrollerWidth * 0.1f);
            int childLeft = childLocation[0];
            int childRight = childLocation[0] + item.getWidth();
            int offset = 0;
            if(childLeft < leftFadeSpace)
            {
                offset = childLeft - leftFadeSpace;
            }
            else if(childRight > rightFadeSpace)
            {
                offset = childRight - rightFadeSpace;
            }
            scroller.smoothScrollBy(offset, 0);
        }
    }

    /**
     * Checks adapter positions from startIndex to endIndex inclusive. It skips positions with no
     * bound holder, holders that are not BaseAdapter.ViewHolder, native ad holders and null
     * visible rects. On a tie the earlier position wins, and if nothing qualifies startIndex is
     * returned.
     */
    public static int findMostVisibleRecyclerItemPosition(RecyclerView recyclerView, int startIndex, int endIndex)
    {
        int bestPosition = startIndex, bestHeight = -1;
        for(int i = startIndex; i <= endIndex; i++)
        {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            Rect rect = null;
            //native ad items are skipped
            if(viewHolder != null && viewHolder instanceof BaseAdapter.ViewHolder
                    && !(viewHolder instanceof BaseAdapter.UnifiedNativeAdViewHolder))
            {
                BaseAdapter.ViewHolder baseViewHolder = (BaseAdapter.ViewHolder) viewHolder;
                View focusedMeasuringView = baseViewHolder.getFocusedMeasuringView();
                rect = Helper.getVisibleRectOfViewInAnotherView(focusedMeasuringView, recyclerView);
            }
            if(rect  == null)
                continue;
            if(rect.height() > bestHeight)
            {
                bestHeight = rect.height();
                bestPosition = i;
            }
        }
        return bestPosition;
    }
}
