/*
 * Hosts the photo-editing screens that place emoji, text and sticker layers over the image being
 * edited. The fragment builds a LayerView over mainEditableImage at index 0 of its root, shares
 * its LayerObjectList with it, and calls refresh after every add, remove or clear. It also
 * receives LayerView callbacks to fade the surrounding controls in and out. The static editImage
 * flattens a layer list onto a copy of a bitmap for previews and output.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.BaseEditFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji.EmojiFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji.EmojiLayerObject;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker.StickerFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker.StickerLayerObject;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextLayerObject;
import com.mellarix.vimory.R;

import java.util.ArrayList;
import java.util.List;

public class LayerBaseFragment extends BaseEditFragment implements LayerView.Listener {

    public static final int LAYER_TYPE_EMOJI = 1;
    public static final int LAYER_TYPE_STICKER = 2;
    public static final int LAYER_TYPE_TEXT = 0;
    /**
     * Drawing order follows list order. Replacing the list with setLayerObjectList reaches
     * layerView only if done before onViewCreated, where the list is handed over.
     */
    protected LayerObjectList layerObjectList = new LayerObjectList();
    protected LayerView layerView;

    public LayerBaseFragment(EditPhotoActivity.Option option) {
        super(option);
    }

    public void setLayerObjectList(LayerObjectList layerObjectList) {
        this.layerObjectList = layerObjectList;
    }

    public LayerObjectList getLayerObjectList() {
        return layerObjectList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((RelativeLayout.LayoutParams)optionsHolderFL.getLayoutParams()).bottomMargin = 0;
        ((RelativeLayout.LayoutParams)optionsHolderFL.getLayoutParams()).topMargin = 0;
        optionsHolderFL.requestLayout();

        topNavBar.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
        bottomBarHolderFL.setBackgroundColor(getResources().getColor(R.color.main_bg_color));

        // Index 0 in addView puts layerView beneath the fragment's other children, so the bars and
        // controls draw over it.
        layerView = new LayerView(getContext());
        layerView.setListener(this);
        layerView.setInactiveColor(getResources().getColor(R.color.main_bg_color));
        layerView.setImage(mainEditableImage);
        layerView.setLayerObjectList(layerObjectList);
        ((ViewGroup) view).addView(layerView,0);

        // The base "next" button becomes a Clear button that removes only this screen's own kind
        // of layer.
        topNavBar.nextButtonText.setText("Clear");
        topNavBar.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                }
            });

        // The base setup runs last, after layerView exists, because this class's overrides such as
        // setPreviewRectOnScreen and the adding callbacks use layerView.
        super.onViewCreated(view, savedInstanceState);
        }

    @Override
    public void onAddingStarted() {
        super.onAddingStarted();
        // While an add is in progress, the static previewImage is shown and layerView is hidden by
        // alpha rather than removed. onAddingFinished clears the preview and restores alpha 1.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(previewImage);
        preview.addView(imageView);
        layerView.setAlpha(0);
        }

    @Override
    public void onAddingFinished() {
        super.onAddingFinished();
        preview.removeAllViews();
        layerView.setAlpha(1);
        }

    @Override
    public void onRemovingStarted() {
        super.onRemovingStarted();
        ImageView imageView = new ImageView(getContext());
        // The removal preview is the image flattened with the current layers, so the picture stays
        // the same while the editor leaves.
        imageView.setImageBitmap(editImage(mainEditableImage,layerObjectList));
        preview.addView(imageView);
        }

    @Override
    public void onRemovingFinished() {
        super.onRemovingFinished();
        }

    @Override
    protected void setPreviewRectOnScreen(Rect rect) {
        super.setPreviewRectOnScreen(rect);
        int[] xy = new int[2];
        layerView.getLocationOnScreen(xy);
        // Converts the screen-space preview rect into layerView's own coordinates by subtracting
        // its screen position. For example, rect left 100, top 300 with layerView at (0, 200)
        // gives an active rect starting at (100, 100) of the same size.
        float left = rect.left - xy[0];
        float top = rect.top - xy[1];
        float right = left + rect.width();
        float bottom = top + rect.height();

        layerView.setActiveRect(left, top, right, bottom);
        }

    @Override
    public void onShow(LayerView layerObjectView) {
        final View allContentHolder = getView().findViewById(R.id.all_content_holder);
        // Fades the surrounding controls out over the layer view's own show and hide duration,
        // then makes them INVISIBLE so they stop taking touches.
        allContentHolder.animate()
                .alpha(0)
                .setDuration(layerObjectView.getShowHideAnimationDuration())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        allContentHolder.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
        }

    @Override
    public void onHide(LayerView layerObjectView) {
        final View allContentHolder = getView().findViewById(R.id.all_content_holder);
        // Visibility is restored before the fade-in, otherwise the alpha animation would run on a
        // view that cannot be seen.
        allContentHolder.setVisibility(View.VISIBLE);
        allContentHolder.animate().alpha(1).setDuration(layerObjectView.getShowHideAnimationDuration()).start();
        }

    @Override
    public void onLayerObjectRemove(LayerObject layerObject) {
        removeLayerObject(layerObject);
        }

    /**
     * Every change to the shared list is followed by refresh, because layerView reads the same
     * list object.
     */
    protected void addLayerObject(LayerObject layerObject) {
        layerObjectList.add(layerObject);
        layerView.refresh();
        }

    protected void removeLayerObject(LayerObject layerObject) {
        layerObjectList.remove(layerObject);
        layerView.refresh();
        }

    protected void clear() {
        // Matches are collected first and removed afterwards with removeAll, so the list is not
        // changed while it is being indexed. Only objects whose type matches this fragment's
        // subclass are removed, so clearing in EmojiFragment keeps text and sticker layers. A
        // plain LayerBaseFragment removes nothing.
        List<LayerObject> layerObjectsToRemove = new ArrayList<>();
        for (int i = 0; i < layerObjectList.size(); i++) {
            LayerObject layerObject = layerObjectList.get(i);
            if(
                    this instanceof EmojiFragment &&
                            layerObject instanceof EmojiLayerObject
                    ||
                    this instanceof TextFragment &&
                            layerObject instanceof TextLayerObject
                    ||
                    this instanceof StickerFragment &&
                            layerObject instanceof StickerLayerObject
                ) {
                layerObjectsToRemove.add(layerObject);
                }
            }
        layerObjectList.removeAll(layerObjectsToRemove);
        layerView.refresh();
        }

    public static Bitmap editImage(Bitmap src, List<LayerObject> mLayerObjects) {
        // A null or empty list returns src itself, not a copy. Otherwise a new bitmap of the same
        // size and config is made, src is drawn onto it, and each layer is drawn in list order, so
        // later layers end up on top. The whole bitmap is passed as each layer's output rect.
        if (mLayerObjects != null && !(mLayerObjects.size() == 0)) {
            Bitmap resultBitmap = Bitmap.createBitmap(
                    src.getWidth(),
                    src.getHeight(),
                    src.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            RectF canvasRectF = new RectF(0,0,canvas.getWidth(),canvas.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(src, 0, 0, paint);
            for (int i = 0; i < mLayerObjects.size(); i++) {
                LayerObject lo = mLayerObjects.get(i);
                lo.draw(canvas,canvasRectF);
                }
            return resultBitmap;
            } else {
            return src;
            }
        }

    }
