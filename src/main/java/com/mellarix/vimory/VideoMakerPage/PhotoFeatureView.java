/*
 * Builds a horizontal strip of photo thumbnails that the user can scroll, tap and drag to reorder,
 * and reports selection, taps, touches and moves through Listener. The constructor inflates the
 * layout, adds one item per bitmap with a clip icon between neighbours, and pads the strip so any
 * item can be scrolled to the middle. When scrolling settles or a drag ends, setCurrentItemIndex
 * finds the item under the scroll view's centre, and select snaps to it and notifies the listener.
 * While a drag runs, ReorderLinearLayout calls the DragStateListener methods, which float a
 * rounded snapshot of the dragged item over activityRoot.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.mellarix.vimory.CustomView.ReorderLinearLayout;
import com.mellarix.vimory.CustomView.ResponsiveHorizontalScrollView;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.UtilityClass;

public class PhotoFeatureView extends BaseFeatureView implements ReorderLinearLayout.DragStateListener,
        ReorderLinearLayout.MoveListener {

    private View photoFeatureView;
    private ReorderLinearLayout itemHolder;
    private FrameLayout itemClipHolder;
    private ViewGroup itemHolderParent;
    private ResponsiveHorizontalScrollView itemScrollView;
    private View currentImageIndicator;

    /**
     * Horizontal slot of one item including both margins; scroll offsets and clip positions are
     * multiples of it.
     */
    private int totalItemWidth;
    /**
     * Index of the item under the centre; scrollToCurrentItem scrolls to it and select reports it.
     */
    private int currentItemIndex;

    private ViewGroup activityRoot;
    /**
     * Floating copy of the dragged item, attached to activityRoot only between onDragBegin and
     * onDragItemHide.
     */
    private ImageView tempImageViewForDrag;
    private Listener listener;
    /**
     * Kept so that a new scroll animation can cancel the previous one before both write scrollX.
     */
    private ValueAnimator scrollAnimator;
    private String TAG= this.getClass().getName();

    public PhotoFeatureView(RelativeLayout featureViewArea, ViewGroup activityRoot, Bitmap[] bitmapList, int initialItemSelection, Listener listener) {
        this.activityRoot = activityRoot;
        this.listener = listener;
        this.currentItemIndex = initialItemSelection;

        final Context context = featureViewArea.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        photoFeatureView = inflater.inflate(R.layout.photo_feature_view, featureViewArea, false);
        featureViewArea.addView(photoFeatureView);

        itemHolder = photoFeatureView.findViewById(R.id.item_holder);
        itemClipHolder = photoFeatureView.findViewById(R.id.item_clip_holder);
        itemHolderParent = photoFeatureView.findViewById(R.id.item_holder_parent);
        itemScrollView = photoFeatureView.findViewById(R.id.item_scroll_view);
        currentImageIndicator = photoFeatureView.findViewById(R.id.current_image_indicator);

        itemHolder.setDragStateListener(this);
        itemHolder.setMoveListener(this);
        // The layout does not draw the dragged item itself; the floating copy in activityRoot is
        // shown instead.
        itemHolder.setDragItemDrawingEnabled(false);
        itemHolder.setParentScrollableView(itemScrollView);

        tempImageViewForDrag = new ImageView(context);

        int imageSize = (int) context.getResources().getDimension(R.dimen.photo_feature_item_size);
        int spaceBetweenItems = (int) context.getResources().getDimension(R.dimen.photo_feature_item_left_right_margin);
        // For example, a 100 px image with 10 px margins gives a 120 px slot.
        totalItemWidth = imageSize + spaceBetweenItems * 2;
        Point displaySize = UtilityClass.getScreenSize(context);
        // Half the screen width minus half a slot centres item 0 at scrollX 0 when the scroll view
        // spans the screen; a 1080 px screen and a 120 px slot give 540 - 60 = 480 px on each
        // side.
        int holderHorizontalPadding = (int) (displaySize.x / 2.0 - totalItemWidth / 2.0f);

        itemHolderParent.setPadding(holderHorizontalPadding, 0, holderHorizontalPadding, 0);

        int clipWidth = (int) context.getResources().getDimension(R.dimen.clip_width);
        int clipHeight = (int) context.getResources().getDimension(R.dimen.clip_height);

        for (int i = 0; i < bitmapList.length; i++) {
            View itemViewVideoMakerPage = inflater.inflate(R.layout.photo_feature_item, itemHolder, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.leftMargin = spaceBetweenItems;
            layoutParams.rightMargin = spaceBetweenItems;

            itemHolder.addView(itemViewVideoMakerPage, layoutParams);

            itemViewVideoMakerPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                if (listener != null) {
                  // The index is read when the click happens rather than taken from i, so after
                  // reordering it matches the item's current position.
                  int index=itemHolder.indexOfChild(view);
                    listener.onPhotoItemClicked(index);
                }
                }
            });

            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (listener != null) {

                        listener.onPhotoTouched();
                    }
                    // Returning false leaves the event to the normal click, drag and scroll
                    // handling; the listener only learns that a touch happened.
                    return false;
                }
            };

            itemViewVideoMakerPage.setOnTouchListener(onTouchListener);
            // The scroll view receives an equivalent listener again on every pass; the instance
            // set last stays in place.
            itemScrollView.setOnTouchListener(onTouchListener);

            // Clips go only between neighbours, so n photos get n - 1 clips.
            if (i < bitmapList.length - 1) { //current is not last
                ImageView clipImage = new ImageView(context);
                clipImage.setImageResource(R.drawable.photo_feature_clip_icon);

                FrameLayout.LayoutParams clipLayoutParams = new FrameLayout.LayoutParams(clipWidth, clipHeight);
                // Centres the clip on the boundary after item i; with a 120 px slot and a 20 px
                // clip, the first clip starts at 120 - 10 = 110 px.
                clipLayoutParams.leftMargin = (int) ((i + 1) * totalItemWidth - clipWidth / 2.0f);
                itemClipHolder.addView(clipImage, clipLayoutParams);
            }

            setImage(bitmapList[i], i);
        }

        itemScrollView.setScrollListener(new ResponsiveHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ResponsiveHorizontalScrollView responsiveHorizontalScrollView, int l, int t) {
                //nothing to do
            }

            @Override
            public void onScrollStateChanged(ResponsiveHorizontalScrollView responsiveHorizontalScrollView, int scrollState) {
                // Only scroll state value 2 triggers re-centring; other states leave the selection
                // unchanged.
                if (scrollState == 2) {
                    setCurrentItemIndex();
                    select();
                }
            }
        });

        // Hidden until the posted runnable, which runs after layout, has jumped to the initial
        // item, so the strip is never seen at position 0 first.
        itemScrollView.setVisibility(View.INVISIBLE);
        itemScrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentItem(false);
                itemScrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * index must be an existing child position, which for the constructor's bitmaps is 0 to length
     * - 1, and each item layout must contain R.id.image.
     */
    public void setImage(Bitmap bitmap, int index) {
        View itemViewVideoMakerPage = itemHolder.getChildAt(index);
        ImageView image = itemViewVideoMakerPage.findViewById(R.id.image);
        image.setImageBitmap(bitmap);
    }

    /**
     * Animates scrollX from its current value to currentItemIndex * totalItemWidth, which together
     * with the holder padding centres that item; with animate false the duration is zero, but the
     * value is still applied through the same update listener.
     */
    private void scrollToCurrentItem(boolean animate) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        final int startScrollX = itemScrollView.getScrollX();
        // For example, index 3 with a 120 px slot scrolls to 360.
        final int destScrollX = currentItemIndex * totalItemWidth;

        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setDuration(animate ? 150 : 0);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float progress = (float) animator.getAnimatedValue();
                int currentX = (int) Helper.getCurrentValue(startScrollX, destScrollX, progress);
                itemScrollView.setScrollX(currentX);
            }
        });
        scrollAnimator.start();
    }

    public void scrollToItem(int index) {
        currentItemIndex = index;
        scrollToCurrentItem(true);
    }

    /**
     * Takes the last child whose slot start, its left edge minus its left margin, lies left of the
     * scroll view's horizontal centre on screen, and falls back to 0 when none does. With the
     * centre at 540 and slots starting at 480 and 600, 480 keeps index 0 and 600 stops the loop.
     */
    private void setCurrentItemIndex() {
        int[] organizerLocation = new int[2];
        itemScrollView.getLocationOnScreen(organizerLocation);
        int selectIndicationX = organizerLocation[0] + itemScrollView.getWidth() / 2;
        int selectIndicationY = organizerLocation[1];

        int selectIndicationCenterY = itemScrollView.getHeight() / 2;

        int newIndex = 0;

        for (int i = 0; i < itemHolder.getChildCount(); i++) {
            View child = itemHolder.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();

            int childLocation[] = new int[2];
            child.getLocationOnScreen(childLocation);

            // Children are ordered left to right, so the first slot that starts at or past the
            // centre ends the search.
            if (selectIndicationX <= childLocation[0] - layoutParams.leftMargin) {
                break;
            }

            newIndex = i;
        }

        currentItemIndex = newIndex;
    }

    @Override
    public void onDragBegin(final int index) {
        // Splitting is off during the drag so that touches from other pointers are not sent to
        // other children; onDragItemHide turns it back on.
        activityRoot.setMotionEventSplittingEnabled(false);
        activityRoot.addView(tempImageViewForDrag);

        // Each item root must be a CardView; its radius is reused so that the snapshot keeps the
        // same rounded corners.
        CardView cardView = (CardView) itemHolder.getChildAt(index);

        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(cardView.getContext().getResources(), UtilityClass.getBitmapOfView(cardView));
        roundedBitmap.setCornerRadius(cardView.getRadius());

        tempImageViewForDrag.setImageDrawable(roundedBitmap);
        // Starts at zero size; listenDragRectOnScreen applies the real size when it receives the
        // first rectangle.
        tempImageViewForDrag.getLayoutParams().width = 0;
        tempImageViewForDrag.getLayoutParams().height = 0;
        tempImageViewForDrag.requestLayout();

        currentImageIndicator.animate().alpha(0).setDuration(200).start();
        itemClipHolder.animate().alpha(0).setDuration(200).start();
    }

    @Override
    public void listenDragRectOnScreen(float left, float top, float right, float bottom) {
        int[] activityLocation = new int[2];
        activityRoot.getLocationOnScreen(activityLocation);
        float x = left - activityLocation[0];
        float y = top - activityLocation[1];
        int width = (int) (right - left);
        int height = (int) (bottom - top);

        tempImageViewForDrag.setX(x);
        tempImageViewForDrag.setY(y);

        // Layout is requested only when the size changes, so a plain move updates just the
        // position.
        if (!(tempImageViewForDrag.getLayoutParams().width == width && tempImageViewForDrag.getLayoutParams().height == height)) {
            tempImageViewForDrag.getLayoutParams().width = width;
            tempImageViewForDrag.getLayoutParams().height = height;
            tempImageViewForDrag.requestLayout();
        }
    }

    @Override
    public void onDragEnd() {
        // Restores the indicator and clips that onDragBegin faded out.
        currentImageIndicator.animate().alpha(1).setDuration(200).start();
        itemClipHolder.animate().alpha(1).setDuration(200).start();
    }

    @Override
    public void onDragItemHide(final int itemIndex) {
        activityRoot.removeView(tempImageViewForDrag);
        activityRoot.setMotionEventSplittingEnabled(true);
        if (listener != null) {
            // Deferred to a later UI-thread message so that the children's screen positions
            // reflect the reordered layout before the centred item is recomputed and selected.
            itemHolder.post(new Runnable() {
                @Override
                public void run() {
                    setCurrentItemIndex();
                    select();

                    activityRoot.setMotionEventSplittingEnabled(true);
                }
            });
        } else {
            activityRoot.setMotionEventSplittingEnabled(true);
        }
    }

    /**
     * Snaps to currentItemIndex with animation and reports that index, so callers set the index
     * first.
     */
    public void select() {
        scrollToCurrentItem(true);
        if (listener != null) {
            listener.onPhotoSelected(currentItemIndex);
        }
    }

    @Override
    public void onChildMoved(int fromIndex, int toIndex) {
        if (listener != null) {
            listener.onPhotoMoved(fromIndex, toIndex);
        }
    }

    @Override
    public View getView() {
        return photoFeatureView;
    }

    public interface Listener {
        void onPhotoSelected(int itemIndex);

        void onPhotoItemClicked(int itemIndex);
        void onPhotoTouched();

        void onPhotoMoved(int fromIndex, int toIndex);
    }
}
