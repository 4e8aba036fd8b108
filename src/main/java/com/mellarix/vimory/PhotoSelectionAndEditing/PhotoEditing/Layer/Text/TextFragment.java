/*
 * Adds and edits text layers on the photo. A TextEditDialog opens from three places: the add-text
 * button, a tap on an existing text layer, or the start of adding when the photo has no text yet.
 * While the dialog opens, the edited object is taken out of the shared layerObjectList so the
 * layer view stops drawing it, and the bottom bar and options fade out over the dialog's animation
 * duration. When closing ends, the object goes back into the list only if its text is non-empty,
 * and the dialog is then dismissed from a posted runnable.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text;

import android.os.Bundle;
import android.view.View;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerBaseFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerObject;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerView;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;

public class TextFragment extends LayerBaseFragment implements TextEditDialog.Listener, LayerView.LayerObjectClickListener {

    public TextFragment(EditPhotoActivity.Option option) {
        super(option);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every layer tap comes back to onLayerObjectClicked, which reacts only to TextLayerObject
        // instances.
        layerView.setLayerObjectClickListener(this);

        // add text button options view
        getLayoutInflater().inflate(R.layout.fragment_edit_text_options_view, optionsHolderFL);
        View addTextButton = optionsHolderFL.findViewById(R.id.add_text_button);
        addTextButton.setOnTouchListener(new PressedStateOnTouchListener());
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no existing layer is handed to the dialog, so this starts a new text
                // instead of editing one.
                openTextWindow(null);
            }
        });
        optionsHolderFL.setBackgroundColor(getResources().getColor(R.color.main_bg_color));

        topNavBar.titleText.setText("Text");
    }

    @Override
    public void onAddingStarted() {
        super.onAddingStarted();

        // if user doesn't have any text on this photo, show add text window
        boolean containsText = false;
        // The scan stops at the first text layer. An empty list leaves containsText false, so the
        // dialog opens straight away.
        for (int i = 0; i < layerObjectList.size(); i++) {
            if (layerObjectList.get(i) instanceof TextLayerObject) {
                containsText = true;
                break;
            }
        }
        if (!containsText) {
            openTextWindow(null);
        }
    }

    private void openTextWindow(TextLayerObject textLayerObject) {
        TextEditDialog textEditDialog = new TextEditDialog(getContext(), this, topNavBar.titleText.getText());
        textEditDialog.setTextLayerObject(textLayerObject);
        // The dialog is given the active rect's current screen position together with the object
        // it edits.
        textEditDialog.setLayerObjectDrawRectOnScreen(layerView.getActiveRectOnScreen());
        textEditDialog.create();
        textEditDialog.show();
    }

    private void runAlphaAnim(View view, float alpha, long duration) {
        view.animate().alpha(alpha).setDuration(duration).start();
    }

    @Override
    public void onLayerObjectClicked(LayerObject layerObject) {
        if (layerObject instanceof TextLayerObject) {
            openTextWindow(((TextLayerObject) layerObject));
        }
    }

    @Override
    public void onTextEditWindowOpeningAnimationStart(TextEditDialog textEditDialog) {
        // Taking the object out of the list keeps the layer view from drawing it under the dialog.
        // It is added back in onTextEditingWindowClosingAnimationEnd only if text remains, so
        // clearing the text deletes the layer.
        layerObjectList.remove(textEditDialog.getTextLayerObject());
        layerView.refresh();

        // Using the dialog's own duration makes both holders fade in step with the dialog's
        // opening animation.
        runAlphaAnim(bottomBarHolderFL, 0f, textEditDialog.getOpenCloseAnimationDuration());
        runAlphaAnim(optionsHolderFL, 0f, textEditDialog.getOpenCloseAnimationDuration());
    }

    @Override
    public void onTextEditWindowOpeningAnimationEnd(TextEditDialog textEditDialog) {

    }

    @Override
    public void onTextEditWindowClosingAnimationStart(TextEditDialog textEditDialog) {
        // Mirrors the fade-out from the opening callback and brings both holders back to full
        // opacity.
        runAlphaAnim(bottomBarHolderFL, 1f, textEditDialog.getOpenCloseAnimationDuration());
        runAlphaAnim(optionsHolderFL, 1f, textEditDialog.getOpenCloseAnimationDuration());
    }

    @Override
    public void onTextEditingWindowClosingAnimationEnd(TextEditDialog textEditDialog) {
        // setText trims leading and trailing newlines, so text made only of newlines is stored as
        // empty and is not re-added here.
        if (textEditDialog.getTextLayerObject().getText().length() > 0) {
            layerObjectList.add(textEditDialog.getTextLayerObject());
        }
        layerView.refresh();
        layerView.invalidate();
        // Dismissal is posted to the layer view's message queue, so it runs after this callback
        // has refreshed and invalidated the view, not inside it.
        layerView.post(new Runnable() {
            @Override
            public void run() {
                textEditDialog.dismiss();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "Text";
    }
}
