/*
 * Holds the items of a home RecyclerView and handles its ad rows; subclasses create and bind the
 * content rows and implement playback control. Null items and UnifiedNativeAd items get the ad
 * view type. An ad row shows either the item's own ad or, for a null slot, the loaded ad from
 * HomeActivity whose index equals the number of ad rows before it. An ad row with no ad is hidden
 * and set to zero height.
 */
package com.mellarix.vimory.HomePage.FragmentContents.RecyclerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.HomePage.FragmentContents.RecyclerItemList;
import com.mellarix.vimory.HomePage.HomeActivity;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.UtilityClass;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Adapter of the home lists. Items are a Template or Memory (view type 0) or an ad slot: a null
 * or a UnifiedNativeAd. A null slot shows the ad of the same rank among the ads the home screen
 * has loaded; a slot with no ad takes no room.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    /**
     * Content rows use type 0.
     */
    private static final int AD_VIEW_TYPE = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The view whose visible height decides which item plays.
         */
        public View getFocusedMeasuringView() {
            // The whole row by default; a holder subclass can return a smaller view.
            return itemView;
        }
    }

    public static class UnifiedNativeAdViewHolder extends ViewHolder {
        private UnifiedNativeAdView adView;
        private TextView headline;
        private TextView callToAction;

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            // The inflated layout must contain these three ids; the headline and call-to-action
            // views are registered with the ad view as its assets.
            adView = view.findViewById(R.id.native_ad_view);
            headline = view.findViewById(R.id.native_ad_headline);
            callToAction = view.findViewById(R.id.native_ad_call_to_action);
            adView.setHeadlineView(headline);
            adView.setCallToActionView(callToAction);
        }

        void bind(UnifiedNativeAd ad) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Holders are recycled, so both branches set visibility and height; a row that showed
            // no ad can show one later.
            if (ad == null) {
                itemView.setVisibility(View.GONE);
                // GONE together with zero height removes the row's space from the list.
                params.height = 0;
            } else {
                itemView.setVisibility(View.VISIBLE);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                headline.setText(ad.getHeadline());
                callToAction.setText(ad.getCallToAction());
                // Called after the texts are set, binding the ad to this view.
                adView.setNativeAd(ad);
            }
            itemView.setLayoutParams(params);
        }
    }

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Looked up by position; null entries are ad slots.
     */
    private final RecyclerItemList itemList = new RecyclerItemList();
    private final int itemTitleOrInfoTextSize;

    public BaseAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // 15 dp in pixels.
        itemTitleOrInfoTextSize = UtilityClass.convertDpToPixel(15, context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public RecyclerItemList getItemList() {
        return itemList;
    }

    /**
     * In px; the largest size of an item's title or info text.
     */
    public int getItemTitleOrInfoTextSize() {
        return itemTitleOrInfoTextSize;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = itemList.get(position);
        // Example: items Template, null, Memory, ad give types 0, 1, 0, 1.
        return item == null || item instanceof UnifiedNativeAd ? AD_VIEW_TYPE : 0;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Subclasses create view type 0 and pass the others here.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it.
        return new UnifiedNativeAdViewHolder(layoutInflater.inflate(R.layout.home_native_ad_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders other than ad holders are not touched here.
        if (holder instanceof UnifiedNativeAdViewHolder) {
            ((UnifiedNativeAdViewHolder) holder).bind(getAdForSlot(position));
        }
    }

    private UnifiedNativeAd getAdForSlot(int position) {
        // A slot that holds its own ad uses it directly.
        if (itemList.get(position) != null) {
            return itemList.getUnifiedNativeAd(position);
        }
        // Outside HomeActivity there is no list of loaded ads, so null slots stay empty.
        if (!(context instanceof HomeActivity)) {
            return null;
        }
        // The n-th slot of the list shows the n-th loaded ad.
        int rank = 0;
        // Counts null slots and item-held ads alike: with types 0, 1, 0, 1, the slot at position 3
        // gets rank 1 and shows the second loaded ad.
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == AD_VIEW_TYPE) {
                rank++;
            }
        }
        List<UnifiedNativeAd> ads = ((HomeActivity) context).getNativeAdList();
        // When fewer ads are loaded than there are slots, the later slots get null and collapse.
        return rank < ads.size() ? ads.get(rank) : null;
    }

    public abstract void setSound();

    /**
     * Subclasses implement playback control; play receives the position and holder of the item to
     * play.
     */
    public abstract void play(int position, RecyclerView.ViewHolder holder);

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void clear();
}
