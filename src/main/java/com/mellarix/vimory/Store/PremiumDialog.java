/*
 * A non-cancelable dialog tells the user that the chosen item is premium and offers Cancel, or
 * Store, which opens StoreActivity and closes the dialog. forOneItem picks singular or plural
 * wording, and the back key still closes the dialog through onBackPressed.
 */
package com.mellarix.vimory.Store;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;

public class PremiumDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private boolean forOneItem = true;

    private TextView title, message, yes, no;

    public PremiumDialog(Context context, boolean forOneItem) {
        super(context);
        this.context = context;
        this.forOneItem = forOneItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed and the window background made transparent, so only the
        // layout's own background is drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.premium_dialog_layout);

        getWindow().getAttributes().windowAnimations = R.style.CustomDialogEnterAnim;
        // Touches outside the dialog do not close it; only the buttons and the back key do.
        setCancelable(false);

        String titleInfo = "";
        String messageInfo = "";

        titleInfo = UtilityClass.getAppName(context) + " Premium";
        // With forOneItem true this reads "You have selected a premium item, you need to purchase
        // to proceed."
        messageInfo = "You have selected" + (forOneItem ? " a premium item," : " one or multiple premium items,") + " you need to purchase to proceed.";


        title = findViewById(R.id.title);
        message = findViewById(R.id.message);

        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);

        title.setText(titleInfo);
        message.setText(messageInfo);
        no.setText("Cancel");
        yes.setText("Store");

        // Both buttons get the shared pressed-state touch listener for visual feedback; clicks are
        // still handled by onClick.
        no.setOnTouchListener(new PressedStateOnTouchListener());
        yes.setOnTouchListener(new PressedStateOnTouchListener());

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_yes:
                // The store is started before dismissing, using the context given to the
                // constructor.
                openStorePage(context);
                dismiss();
                break;
        }
    }

    /**
     * Static so other screens can open the store without building a dialog.
     */
    public static void openStorePage(Context context) {
        Intent storeIntent = new Intent(context, StoreActivity.class);
        context.startActivity(storeIntent);
    }

    @Override
    public void onBackPressed() {
        // Overridden so the back key closes the dialog even though setCancelable(false) was set.
        dismiss();
    }
}
