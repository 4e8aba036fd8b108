/*
 * Shows the colour picker's colours in a title-less dialog. The caller sets the initial colour and
 * a listener before the dialog is shown; onCreate builds the picker view, then on a posted task
 * marks the entry whose colour equals the initial one and only afterwards registers itself for
 * selection changes. Any later change passes the new colour to the listener and dismisses the
 * dialog.
 */
package com.mellarix.vimory.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.mellarix.vimory.CustomView.ColorPickerView;

/**
 * A row of the colour picker's colours in a dialog. Picking one reports its colour and closes the
 * dialog.
 */
public class ColorPickerDialog extends Dialog implements ColorPickerView.SelectionListener {

    /**
     * Passed to the picker as its start id and used by the scan below as the lowest id it checks.
     */
    private static final int FIRST_COLOR_ID = 1;

    private int initialColor;
    private ColorListener colorListener;

    public ColorPickerDialog(Context context) {
        super(context);
    }

    /**
     * Marked as selected when it is one of the picker's colours.
     */
    public void setInitialColor(int initialColor) {
        this.initialColor = initialColor;
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final ColorPickerView colorPickerView = new ColorPickerView(getContext());
        colorPickerView.setStartColorId(FIRST_COLOR_ID);
        // Adds 16dp of padding above and below the colour row.
        int padding = UtilityClass.convertDpToPixel(16, getContext());
        colorPickerView.setPadding(0, padding, 0, padding);
        setContentView(colorPickerView);

        // Runs later on the UI thread's message queue, after setContentView has attached the
        // picker.
        colorPickerView.post(new Runnable() {
            @Override
            public void run() {
                // Scans ids from start to end and stops at the first one whose colour equals
                // initialColor; if none matches, nothing is selected.
                for (int id = colorPickerView.getStartColorId(); id <= colorPickerView.getEndColorId(); id++) {
                    if (ColorPicker.getColor(id, ColorPicker.COLOR_TYPE_1) == initialColor) {
                        colorPickerView.setSelectionId(id);
                        break;
                    }
                }
                // Set after the initial selection, which must not count as a pick.
                colorPickerView.setSelectionListener(ColorPickerDialog.this);
            }
        });
    }

    @Override
    public void onColorSelectionChanged(int newSelectionId, int previousSelectionId, ColorPickerView colorPickerView) {
        // The listener is optional; without one, a pick just closes the dialog.
        if (colorListener != null) {
            colorListener.onColorSelected(ColorPicker.getColor(newSelectionId, ColorPicker.COLOR_TYPE_1));
        }
        dismiss();
    }

    public interface ColorListener {
        void onColorSelected(int color);
    }
}
