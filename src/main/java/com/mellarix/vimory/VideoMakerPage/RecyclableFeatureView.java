/*
 * Shows the sub-items of one Feature in a horizontal RecyclerView through FeatureRecyclerAdapter
 * and passes selections on to Listener. The constructor looks up where the preselected item and
 * sub-item ids sit in the application's FeatureData and selects that position. For ANIMATION, a
 * reshuffle pop view can be anchored to the selected item; it is hidden while the list is dragged
 * and shown again when scrolling stops if it was showing. Clicking the MUSIC entry at position 1
 * asks the listener for a device selection instead of selecting it directly.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Feature.FeatureData;
import com.mellarix.vimory.Feature.FeatureItem;
import com.mellarix.vimory.Feature.FeatureSubItem;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ThisApplication;

public class RecyclableFeatureView extends BaseFeatureView implements FeatureRecyclerAdapter.RecyclerItemActionListener {

    private RecyclerView recyclerView;
    private FeatureRecyclerAdapter adapter;
    /**
     * Adapter position of the selected item; showReshufflePopView anchors the pop view to the
     * holder at this position.
     */
    private int selectedPosition = 0;
    private int selectedSubPosition = 0;
    private int selectedId=0;
    private int selectedSubId=0;

    private Listener listener;
    private Feature feature;
    /**
     * Whether the pop view should reappear once scrolling stops; dragging hides the view but
     * leaves this true.
     */
    private boolean reshufflePopShown=false;
    private boolean reshufflePopEnabled;
    private View reshufflePopView;
    private DownUpSlidingNotification downUpSlidingNotification;

    public RecyclableFeatureView(RelativeLayout featureViewArea, Feature feature, int selectedFeatureId, int selectedSubfeatureId, Listener listener) {
        this.listener = listener;
        
        recyclerView = new RecyclerView(featureViewArea.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        featureViewArea.addView(recyclerView);

        this.feature = feature;
        selectedId = selectedFeatureId;
        selectedSubId = selectedSubfeatureId;

        FeatureData usedFeatureData = ((ThisApplication) featureViewArea.getContext().getApplicationContext()).getFeatureData(feature);

        boolean entryExist = false;

        // Searches for the first sub-item whose item id and sub-item id both match; if none
        // matches, position 0 and sub-position 0 stay selected.
        for (int i = 0; i < usedFeatureData.featureItems.size(); i++) {
            FeatureItem currentItem = usedFeatureData.featureItems.get(i);
            for (int j = 0; j < currentItem.subItems.size(); j++) {
                FeatureSubItem currentSubItem = currentItem.subItems.get(j);
                if (selectedFeatureId == currentSubItem.itemId && selectedSubfeatureId == currentSubItem.subItemId) {
                    selectedPosition = i;
                    selectedSubPosition = j;
                    entryExist = true;
                    break;
                }
            }
            // This second break leaves the outer loop once the inner loop has found the entry.
            if (entryExist) {
                break;
            }
        }

        adapter = new FeatureRecyclerAdapter(recyclerView, feature, usedFeatureData);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        adapter.makeSelection(selectedPosition, selectedSubPosition);
        // For FILTER, the adapter gets its own icon resource to show on the selected entry.
        if (feature == Feature.FILTER) {
            adapter.setSelectedIconIdForFilter(R.drawable.filter_adjust_icon);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                
                // The pop view is anchored to an item that moves while the list scrolls, so it is
                // hidden on drag and, if it was showing, placed again on idle.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    hideReshufflePopView();
                }
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(reshufflePopShown){
                        showReshufflePopView();
                    }
                }
            }
        });

    }
    /**
     * Must be called before any selection callback or scroll event that shows or hides the pop
     * view, because those use reshufflePopView and downUpSlidingNotification. The pop view is
     * shown at start only for ANIMATION when the preselected id is -50 and reshuffling is enabled;
     * it is posted so that the view holder exists after layout.
     */
    public void setReshuffleContents(boolean isEnable, View reshufflePopView, DownUpSlidingNotification downUpSlidingNotification){
        this.reshufflePopEnabled=isEnable;
        this.reshufflePopView=reshufflePopView;
        this.downUpSlidingNotification=downUpSlidingNotification;

        if(feature==Feature.ANIMATION&&selectedId==-50&&reshufflePopEnabled){
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    showReshufflePopView();
                    reshufflePopShown=true;
                }
            });
        }
    }

    public boolean isReshufflePopEnabled() {
        return reshufflePopEnabled;
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects position 1, sub-position 0, the entry that a click in onRecyclerItemClicked only
     * turns into a device-selection request.
     */
    public void performMusicSelection() {
        adapter.performSelection(1, 0);
    }

    @Override
    public void onRecyclerItemClicked(final FeatureRecyclerAdapter adapter, final Feature feature, final FeatureData featureData, int selectedPosition, int selectedSubPosition) {
        this.selectedPosition = selectedPosition;
        // The field is set before this check, so it also records position 1 when only a device
        // pick is requested.
        if (feature == Feature.MUSIC &&selectedPosition == 1) {
            if (listener != null) {
                listener.onMusicSelectionFromDeviceRequested();
            }
        } else {
            adapter.performSelection(selectedPosition, selectedSubPosition);
        }
    }

    @Override
    public void onRecyclerItemSelected(Feature feature, int selectedPosition, int selectedSubPosition, boolean isSelectedFromClick) {
        // A click on the entry at position -50 turns reshuffling off, shows a notice and tells the
        // listener, while a selection made without a click keeps the current enabled state; any
        // other selection hides the pop view.
        if(feature==Feature.ANIMATION&&selectedPosition==-50){
            if(isSelectedFromClick){
                reshufflePopEnabled=false;
                downUpSlidingNotification.perform("Slides reshuffled");

                if(listener!=null)listener.onReshufflePopDisabled();
            }

            if(reshufflePopEnabled){
                showReshufflePopView();
                reshufflePopShown=true;
            }else{
                hideReshufflePopView();
                reshufflePopShown=false;
            }
        }else{
            hideReshufflePopView();
            reshufflePopShown=false;
        }
        if (listener != null) {
            listener.onFeatureSubItemSelected(feature, selectedPosition, selectedSubPosition, isSelectedFromClick);
        }
    }

    /**
     * Does nothing when the selected item's view holder is not currently laid out, for example
     * when it is scrolled off screen.
     */
    public void showReshufflePopView(){

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if(viewHolder!=null) {
            reshufflePopView.setVisibility(View.VISIBLE);
            VideoMakerPageHelper.showReshufflePop(reshufflePopView, viewHolder.itemView);

        }

    }
    public void hideReshufflePopView(){

        reshufflePopView.setVisibility(View.INVISIBLE);
    }

    public interface Listener {
        void onFeatureSubItemSelected(Feature feature, int selectedPosition, int selectedSubPosition, boolean selectedFromClick);

        void onReshufflePopDisabled();
        void onMusicSelectionFromDeviceRequested();
    }
}
