/*
 * Builds the sticker picker panel for the photo editor and turns picked stickers into
 * StickerLayerObjects. onViewCreated sizes a FrameLayout in the options holder. setupStickers then
 * configures a StickerViewMaker with two categories, the purchase state from StoreActivity, and
 * the image ids unlocked by reward. Before a selection, the listener asks the maker whether the
 * sticker is locked. Locked stickers open a PremiumDialog; unlocked ones reach onStickerSelected
 * and are added as layers. onResume reads the purchase state again, and onDestroy tears the maker
 * down.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.android.sticker.Sticker;
import com.mellarix.android.sticker.StickerCategory;
import com.mellarix.android.sticker.StickerViewMaker;
import com.mellarix.android.sticker.sticker_data.ArtworkStickerData;
import com.mellarix.android.sticker.sticker_data.ShapeStickerData;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerBaseFragment;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.PremiumDialog;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.Utils.UtilityClass;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends LayerBaseFragment {

    private StickerViewMaker stickerViewMaker;
    private FrameLayout optionView;
    private boolean stickerViewHidden;
    /**
     * Image ids unlocked by reward; empty by default.
     */
    private List<Integer> rewardedStickerImagesIds = new ArrayList<>();
    /**
     * Image id of the last locked sticker tapped, recorded when the premium dialog opens.
     */
    private int currentStickerImageResIdForReward;

    public StickerFragment(EditPhotoActivity.Option option) {
        super(option);
    }

    /**
     * Keeps the caller's list. It is only read when setupStickers builds the maker, so a call made
     * after the view exists does not reach the panel.
     */
    public void setRewardedStickerImagesIds(List<Integer> rewardedStickerImagesIds) {
        this.rewardedStickerImagesIds = rewardedStickerImagesIds;
    }

    @Override
    protected String getTitleText() {
        return "Sticker";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Point screenSize = UtilityClass.getScreenSize(getContext());
        // Same sizing as the emoji panel: the space below a square photo and two top bars, with a
        // 200 dp floor applied below.
        int minHeight = (int) (screenSize.y - screenSize.x - getResources().getDimension(R.dimen.top_bar_height) * 2);
        int min_2 = UtilityClass.convertDpToPixel(200, getContext());
        optionView = new FrameLayout(getContext());
        optionsHolderFL.addView(optionView);
        optionView.getLayoutParams().height = Math.max(minHeight, min_2);

        setupStickers();

        super.onViewCreated(view, savedInstanceState);
    }

    private void setupStickers() {
        List<StickerCategory> stickerCategoryList = new ArrayList<>();
        // Insertion order sets the tab order, Artwork first.
        stickerCategoryList.add(new StickerCategory("Artwork", ArtworkStickerData.getData()));
        stickerCategoryList.add(new StickerCategory("Shape", ShapeStickerData.getData()));

        stickerViewMaker = new StickerViewMaker(getContext()).setFragmentManager(getChildFragmentManager())
                .setParentView(optionView)
                .setBackgroundColor(getResources().getColor(R.color.main_bg_color))
                .setTabbedBarBackgroundColor(getResources().getColor(R.color.gray_type_content_color))
                .setStickerCategoryList(stickerCategoryList).setStickerSelectionListener(new StickerViewMaker.StickerSelectionListener() {
                    @Override
                    public boolean onStickerPreSelect(Sticker sticker) {
                        // Locked stickers open the premium dialog instead of being selected
                        if (stickerViewMaker.isStickerLocked(sticker)) {
                            currentStickerImageResIdForReward = sticker.getImageResId();
                            PremiumDialog premiumDialog = new PremiumDialog(getContext(), true);
                            premiumDialog.create();
                            premiumDialog.show();
                            return false;
                        } else {
                            return true;
                        }
                    }

                    @Override
                    public void onStickerSelected(Sticker sticker) {
                        StickerLayerObject stickerLayerObject = new StickerLayerObject(sticker.getImageResId());
                        addLayerObject(stickerLayerObject);
                    }
                }).setAllStickersPurchased(StoreActivity.isAppPurchased(getContext()))
                .setPurchasedStickerImageResIds(rewardedStickerImagesIds).makeView();
        ImageView imageView = new ImageView(getContext());
        stickerViewMaker.getTabbedBarExtraView().addView(imageView);
        int p = UtilityClass.convertDpToPixel(50, getContext());
        imageView.getLayoutParams().width = p;
        imageView.getLayoutParams().height = p;
        imageView.setImageResource(R.drawable.emoji_bar_show_hide_icon_btn);
        // Toggles sliding the sticker panel down so that only the tab bar stays visible
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerViewHidden = !stickerViewHidden;
                imageView.animate().rotation(stickerViewHidden ? 180 : 0).setDuration(200).start();
                // Moves the panel down by its height minus the tab bar height, or back to y 0 when
                // shown again.
                optionView.animate().y(stickerViewHidden ? optionView.getHeight() - stickerViewMaker.getTabbedBar().getHeight() : 0).setDuration(200).start();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stickerViewMaker != null) {
            stickerViewMaker.destroyView();
            stickerViewMaker = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the purchase flag on every resume, e.g. after returning from the store; refresh
        // then redraws the lock state.
        if (stickerViewMaker != null) {
            stickerViewMaker.setAllStickersPurchased(StoreActivity.isAppPurchased(getContext()));
            stickerViewMaker.refresh();
        }
    }
}
