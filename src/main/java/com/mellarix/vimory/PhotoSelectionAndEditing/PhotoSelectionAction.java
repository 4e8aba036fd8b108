/*
 * Keeps a horizontal, reorderable strip of selected photo thumbnails and reports its changes to a
 * Listener. Each performPhotoSelection call inflates a square item, appends it, scales it in,
 * scrolls the strip to its end after layout, and hands the Listener a new SelectedPhotoItem.
 * Tapping an item removes it: a snapshot of it shrinks on the activity root, and its width passes
 * to a neighbour's margin, which is then animated back to the standard margin. During a drag, an
 * overlay ImageView on the root follows the rectangle that the ReorderLinearLayout reports. Moves
 * and removals reach the Listener as child indexes, so the Listener's list must keep the strip's
 * order.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.mellarix.vimory.CustomView.ReorderLinearLayout;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.UtilityClass;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectionAction implements ReorderLinearLayout.MoveListener,ReorderLinearLayout.DragStateListener{
    private String TAG=this.getClass().getName();
    private Listener listener;
    private Context context;
    private HorizontalScrollView selectedPhotosHolderScrollView;
    private ReorderLinearLayout selectedPhotosHolderLinearLayout;
    private ValueAnimator scrollAnimator;
    ValueAnimator deleteAnimator;
    private ViewGroup activityRoot;
    private ImageView tempImageViewForDrag;
    private LayoutInflater layoutInflater;
    private int selectedViewWidthHeight, selectedViewLeftRightMargin;
    private Activity activity;
    /**
     * Takes its views from activityRoot, so that root must contain both strip ids. It also sizes
     * every item from the screen width.
     */
    PhotoSelectionAction(Activity context, ViewGroup activityRoot, Listener listener){
        this.context=context;
        this.activity=context;
        this.activityRoot=activityRoot;
        this.listener=listener;
        layoutInflater= LayoutInflater.from(context);
        selectedPhotosHolderScrollView=activityRoot.findViewById(R.id.selected_photos_holder_scroll_view);
        selectedPhotosHolderLinearLayout=activityRoot.findViewById(R.id.selected_photos_holder_linear_layout);

        // Registers this object for move and drag callbacks. Dragging is drawn by
        // tempImageViewForDrag rather than by the layout itself.
        selectedPhotosHolderLinearLayout.setMoveListener(this);
        selectedPhotosHolderLinearLayout.setDragStateListener(this);
        selectedPhotosHolderLinearLayout.setDragItemDrawingEnabled(false);

        // A single overlay view is reused for every drag. It is added to the root when a drag
        // begins and removed when the drag item hides.
        tempImageViewForDrag=new ImageView(context);

        // For a 1080 px wide screen: 1080/5.5 gives 196, the margin is (int)(196*0.03) = 5, and
        // the side is 196-10 = 186. Each slot is then 196 px wide, so about 5.5 items fit across,
        // and the strip height is (int)(186+65.1) = 251.
        selectedViewWidthHeight=(int)(UtilityClass.getScreenSize(context).x/5.5f);
        selectedViewLeftRightMargin=(int)(selectedViewWidthHeight*0.03f);
        selectedViewWidthHeight=selectedViewWidthHeight-(selectedViewLeftRightMargin*2);
        selectedPhotosHolderScrollView.getLayoutParams().height=(int)(selectedViewWidthHeight+selectedViewWidthHeight*0.35f);
        selectedPhotosHolderScrollView.requestLayout();
    }

    public void performPhotoSelection(String mainImagePath,Bitmap bitmap){
        // The item is inflated with no parent, so its layout params are built here with the
        // computed side and margins.
        final View item = layoutInflater.inflate(R.layout.selected_photos_scroll_view_item, null);
        ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(selectedViewWidthHeight,selectedViewWidthHeight);
        ((LinearLayout.LayoutParams)params).leftMargin=selectedViewLeftRightMargin;
        ((LinearLayout.LayoutParams)params).rightMargin=selectedViewLeftRightMargin;

        selectedPhotosHolderLinearLayout.addView(item,params);
        // The item starts at zero scale and grows to full size in runItemAddingAnimation.
        item.setScaleY(0f);item.setScaleX(0f);

        ((ImageView)item.findViewById(R.id.image)).setImageBitmap(bitmap);
        View deleteIcon=item.findViewById(R.id.delete_icon);
        // The delete icon is 30% of the item side, for example (int)(186*0.3) = 55 px.
        deleteIcon.getLayoutParams().width= (int)(selectedViewWidthHeight*0.3f);
        deleteIcon.getLayoutParams().height= (int)(selectedViewWidthHeight*0.3f);
        deleteIcon.requestLayout();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, not captured when the item is added,
                // because earlier removals or drags shift positions. The Listener gets the index
                // the item had before its removal.
                int position=selectedPhotosHolderLinearLayout.indexOfChild(v);
                deleteItem(position);
                if(listener!=null)
                listener.onPhotoRemove(position);
            }
        });

        // Posting waits until the new child has been laid out, so the maximum scroll measured
        // later includes it.
        selectedPhotosHolderScrollView.post(new Runnable() {
            @Override
            public void run() {
                runItemAddingAnimation(item);
            }
        });

        // The Listener receives this object holding the path, the cache folder from FileOperation
        // and the strip view. The strip keeps no other record of it.
        SelectedPhotoItem selectedPhotoItem =new SelectedPhotoItem(context);
        selectedPhotoItem.mainImagePath=mainImagePath;
        selectedPhotoItem.folder=FileOperation.getNewSelectedPhotoCacheFolder(context);
        selectedPhotoItem.selectionView =item;
        if(listener!=null)
            listener.onPhotoAdd(selectedPhotoItem);
    }

    public ReorderLinearLayout getSelectedPhotosHolderLinearLayout() {
        return selectedPhotosHolderLinearLayout;
    }

    /**
     * Cancelling a running removal leaves margins wherever they stopped. The scan after removeView
     * catches them and animates them back together with the new gap.
     */
    private void deleteItem(int position){
        if(deleteAnimator!=null)
            deleteAnimator.cancel();
        View deletedItem=selectedPhotosHolderLinearLayout.getChildAt(position);
        LinearLayout.LayoutParams deletedItemLayoutParams=((LinearLayout.LayoutParams)deletedItem.getLayoutParams());
        // The real child is removed at once, so a bitmap copy overlaid on the root performs the
        // shrink animation.
        final ImageView scaleView=new ImageView(context);
        activityRoot.addView(scaleView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        scaleView.setImageBitmap(UtilityClass.getBitmapOfView(deletedItem));

        int[] deletedItemLocation=new int[2];
        deletedItem.getLocationOnScreen(deletedItemLocation);

        int[] activityRootLocation=new int[2];
        activityRoot.getLocationOnScreen(activityRootLocation);
        // The item's screen position is converted into root coordinates, so the snapshot covers
        // the item exactly.
        float scaleViewX=deletedItemLocation[0]-activityRootLocation[0];
        float scaleViewY=deletedItemLocation[1]-activityRootLocation[1];
        scaleView.setX(scaleViewX);scaleView.setY(scaleViewY);
        scaleView.animate().scaleY(0f).scaleX(0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                activityRoot.removeView(scaleView);
            }
        }).start();
        // The removed item's space goes to a neighbour's margin, which is then animated back to normal
        int itemWidth=deletedItemLayoutParams.leftMargin+deletedItem.getWidth()+deletedItemLayoutParams.rightMargin;
        // With a side of 186 and margins of 5, itemWidth is 196, and the next view's left margin
        // goes from 5 to 201, so it stays where it was after the removal. For the last item, the
        // previous view's right margin grows instead. For an only item, neither neighbour changes.
        int nextPosition=position+1;
        int previousPosition=position-1;
        if(nextPosition <= selectedPhotosHolderLinearLayout.getChildCount()-1){
            View nextView=selectedPhotosHolderLinearLayout.getChildAt(nextPosition);
            LinearLayout.LayoutParams nextViewLayoutParams=((LinearLayout.LayoutParams)nextView.getLayoutParams());
            nextViewLayoutParams.leftMargin=nextViewLayoutParams.leftMargin+itemWidth;
            nextView.requestLayout();
        }else if(previousPosition >= 0){
            View previousView=selectedPhotosHolderLinearLayout.getChildAt(previousPosition);
            LinearLayout.LayoutParams previousViewLayoutParams=((LinearLayout.LayoutParams)previousView.getLayoutParams());
            previousViewLayoutParams.rightMargin=previousViewLayoutParams.rightMargin+itemWidth;
            previousView.requestLayout();
        }
        // The removal happens after the margin change, so both land in the same layout pass and
        // nothing jumps.
        selectedPhotosHolderLinearLayout.removeView(deletedItem);

        // Every child is checked, not just the neighbour, because a cancelled earlier animation
        // can leave other items with odd margins. Their current margins are recorded as the
        // animation's start values.
        List<View> wrongMarginViews=new ArrayList<>();
        final List<Integer> wrongLeftMargins=new ArrayList<>();
        final List<Integer> wrongRightMargins=new ArrayList<>();
        for(int i=0;i<selectedPhotosHolderLinearLayout.getChildCount();i++)
        {
            View v=selectedPhotosHolderLinearLayout.getChildAt(i);
            ViewGroup.LayoutParams lp=v.getLayoutParams();
            if(((LinearLayout.LayoutParams)lp).leftMargin!=selectedViewLeftRightMargin || ((LinearLayout.LayoutParams)lp).rightMargin!=selectedViewLeftRightMargin){
                wrongMarginViews.add(v);
                wrongLeftMargins.add(((LinearLayout.LayoutParams)lp).leftMargin);
                wrongRightMargins.add(((LinearLayout.LayoutParams)lp).rightMargin);
            }
        }


        // On each frame, every recorded view's margins are set from Helper.getCurrentValue using
        // its recorded start, the standard margin and the animated fraction from 0 to 1.
        deleteAnimator=ValueAnimator.ofFloat(0,1f);
        deleteAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        deleteAnimator.setDuration(200);
        deleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value=(float)animation.getAnimatedValue();
                for(int i=0;i<wrongMarginViews.size();i++){
                    View v=wrongMarginViews.get(i);
                    ViewGroup.LayoutParams lp=v.getLayoutParams();
                    ((LinearLayout.LayoutParams)lp).leftMargin=(int) Helper.getCurrentValue(wrongLeftMargins.get(i),selectedViewLeftRightMargin,value);
                    ((LinearLayout.LayoutParams)lp).rightMargin=(int) Helper.getCurrentValue(wrongRightMargins.get(i),selectedViewLeftRightMargin,value);
                    v.requestLayout();
                }
            }
        });
        deleteAnimator.start();

    }


    /**
     * The view passed in is the newly added item, grown back from zero scale.
     */
    private void runItemAddingAnimation(View deletedView){
        // A running scroll animation is cancelled so that two animators do not both set scrollX.
        // The new one starts from the current position.
        if(scrollAnimator!=null && scrollAnimator.isRunning()){
            scrollAnimator.cancel();
        }

        deletedView.animate().scaleX(1f).scaleY(1f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(250).start();

        // The strip scrolls from its current offset to the value given by
        // UtilityClass.getMaxScrollOfHorizontalScrollView, which brings the new last item into
        // view.
        scrollAnimator=ValueAnimator.ofInt(selectedPhotosHolderScrollView.getScrollX(),
                UtilityClass.getMaxScrollOfHorizontalScrollView(selectedPhotosHolderScrollView));
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.setDuration(220);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectedPhotosHolderScrollView.setScrollX((Integer)animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    @Override
    public void onChildMoved(int fromPosition, int toPosition) {
        if(listener!=null)
            listener.onPhotoMoved(fromPosition,toPosition);
    }

    @Override
    public void onDragBegin(int position) {
        // Turning off splitting stops a second pointer from going to another child of the root
        // while the drag is in progress.
        activityRoot.setMotionEventSplittingEnabled(false);
        // addView fails if the overlay still has a parent, so each drag begin needs the previous
        // drag's onDragItemHide to have run.
        activityRoot.addView(tempImageViewForDrag);
        // The cast requires the item layout's root to be a CardView. Its corner radius rounds the
        // snapshot to match.
        CardView draggedView=(CardView)selectedPhotosHolderLinearLayout.getChildAt(position);
        RoundedBitmapDrawable rounded= RoundedBitmapDrawableFactory.create(draggedView.getContext().getResources(), UtilityClass.getBitmapOfView(draggedView));
        rounded.setCornerRadius(draggedView.getRadius());
        tempImageViewForDrag.setImageDrawable(rounded);

        // The overlay stays zero-sized until the first rectangle callback gives it a real size.
        tempImageViewForDrag.getLayoutParams().width=0;
        tempImageViewForDrag.getLayoutParams().height=0;
        tempImageViewForDrag.requestLayout();
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void listenDragRectOnScreen(float left, float top, float right, float bottom) {
        // The rectangle arrives in screen coordinates and is shifted by the root's screen offset,
        // because the overlay is a child of the root.
        int[] activityRootLocation=new int[2];
        activityRoot.getLocationOnScreen(activityRootLocation);
        float temp_left=left-activityRootLocation[0];
        float temp_top=top-activityRootLocation[1];

        int width=(int)(right-left);
        int height=(int)(bottom-top);
        tempImageViewForDrag.setX(temp_left);
        tempImageViewForDrag.setY(temp_top);
        // Moving only changes X and Y. A layout is requested only when the size changes.
        if(tempImageViewForDrag.getLayoutParams().width!=width || tempImageViewForDrag.getLayoutParams().height!=height){
            tempImageViewForDrag.getLayoutParams().width=width;
            tempImageViewForDrag.getLayoutParams().height=height;
            tempImageViewForDrag.requestLayout();
        }
    }

    @Override
    public void onDragItemHide(int position) {
        // onDragEnd does nothing, so removing the overlay and restoring touch splitting depend on
        // this callback alone.
        activityRoot.removeView(tempImageViewForDrag);
        activityRoot.setMotionEventSplittingEnabled(true);
    }

    /**
     * The positions passed here are child indexes in the strip at the moment of the event.
     */
    public interface Listener{
        public void onPhotoAdd(SelectedPhotoItem photoItem);
        public void onPhotoRemove(int position);
        public void onPhotoMoved(int fromPosition,int toPosition);
    }
}
