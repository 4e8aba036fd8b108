/*
 * Wraps an existing top bar layout and gives typed access to its title, back button and next
 * button, each button having an image variant and a text variant. The constructor finds the
 * children by id, attaches pressed-state touch listeners, and starts with the back button as an
 * image and the next button as text. The use methods then switch which variant of a button is
 * visible.
 */
package com.mellarix.vimory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellarix.vimory.Utils.PressedStateOnTouchListener;

/**
 * Class for the top nav bar. Supports back button and next button
 */
public class TopNavBar {

    public ViewGroup topNavBar;
    public TextView titleText;
    public FrameLayout backButton;
    public TextView backButtonText;
    public ImageView backButtonImage;
    public FrameLayout nextButton;
    public TextView nextButtonText;
    public ImageView nextButtonImage;

    /**
     * Every child except the title is used right away, so if the group lacks one of those ids,
     * findViewById returns null and the constructor throws NullPointerException.
     */
    public TopNavBar(ViewGroup viewGroup) {
        topNavBar = viewGroup;

        titleText = topNavBar.findViewById(R.id.top_bar_title_text);
        backButton = topNavBar.findViewById(R.id.top_bar_back_button);
        backButtonText = topNavBar.findViewById(R.id.back_button_text);
        backButtonImage = topNavBar.findViewById(R.id.back_button_image);
        nextButton = topNavBar.findViewById(R.id.top_bar_next_button);
        nextButtonText = topNavBar.findViewById(R.id.next_button_text);
        nextButtonImage = topNavBar.findViewById(R.id.next_button_image);

        backButton.setOnTouchListener(new PressedStateOnTouchListener());
        nextButton.setOnTouchListener(new PressedStateOnTouchListener());

        // Sets the default look: an image on the back button and text on the next button.
        useImageAsBackButton();
        useTextAsNextButton();
    }

    /**
     * Also tints the status bar when the bar's context is an Activity itself; a wrapped context,
     * such as a ContextThemeWrapper, fails the instanceof check and leaves the status bar
     * unchanged.
     */
    public void setBackgroundColor(int color) {
        topNavBar.setBackgroundColor(color);
        if (topNavBar.getContext() instanceof Activity) {
            Activity activity = (Activity) topNavBar.getContext();
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Shows back button image instead of text
     */
    public void useImageAsBackButton() {
        // Uses GONE rather than INVISIBLE, so the hidden variant takes no space and the visible
        // one is laid out alone.
        backButtonImage.setVisibility(View.VISIBLE);
        backButtonText.setVisibility(View.GONE);
    }

    /**
     * Shows back button string instead of image
     */
    public void useTextAsBackButton() {
        backButtonImage.setVisibility(View.GONE);
        backButtonText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows next button image instead of text
     */
    public void useImageAsNextButton() {
        nextButtonImage.setVisibility(View.VISIBLE);
        nextButtonText.setVisibility(View.GONE);
    }

    /**
     * Shows next button string instead of image
     */
    public void useTextAsNextButton() {
        nextButtonImage.setVisibility(View.GONE);
        nextButtonText.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the drawable; the cross shows only while the image variant of this button is
     * visible.
     */
    public void setCrossImageToBackButton() {
        backButtonImage.setImageResource(R.drawable.ic_arrow_cross);
    }

    public void setCrossImageToNextButton() {
        nextButtonImage.setImageResource(R.drawable.ic_arrow_cross);
    }


}
