/*
 * Builds the emoji picker panel for the photo editor's layer options and turns each picked emoji
 * into a layer object. onViewCreated sizes a FrameLayout inside the options holder. setupEmojis
 * then collects eight category lists, filtered through EmojiCompat when its fonts have loaded, and
 * hands them to an EmojiViewMaker. The maker's selection listener wraps the chosen emoji in an
 * EmojiLayerObject and passes it to addLayerObject. A toggle button in the tab bar slides the
 * panel down, and onDestroy tears down the maker's view.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.emoji2.text.EmojiCompat;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.EditPhotoActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerBaseFragment;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.UtilityClass;
import com.pronovice.android.andromoji.EmojiCategory;
import com.pronovice.android.andromoji.EmojiViewMaker;
import com.pronovice.android.andromoji.emoji_data.Cars;
import com.pronovice.android.andromoji.emoji_data.Electr;
import com.pronovice.android.andromoji.emoji_data.Flag;
import com.pronovice.android.andromoji.emoji_data.Food;
import com.pronovice.android.andromoji.emoji_data.Nature;
import com.pronovice.android.andromoji.emoji_data.People;
import com.pronovice.android.andromoji.emoji_data.Sport;
import com.pronovice.android.andromoji.emoji_data.Symbols;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends LayerBaseFragment {

    private EmojiViewMaker emojiViewMaker;

    private FrameLayout optionView;

    /**
     * Toggle state for the slide button; false means the panel sits at y 0, fully shown.
     */
    private boolean emojiViewHidden;

    public EmojiFragment(EditPhotoActivity.Option option) {
        super(option);
    }

    @Override
    protected String getTitleText() {
        return "Emoji";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Point screenSize = UtilityClass.getScreenSize(getContext());
        // Height left below a square photo area and two top bars; e.g. a 1080x2340 screen with 150
        // px bars gives 2340 - 1080 - 300 = 960 px.
        int minHeight = (int) (screenSize.y - screenSize.x - getResources().getDimension(R.dimen.top_bar_height) * 2);
        int min_2 = UtilityClass.convertDpToPixel(200, getContext());
        optionView = new FrameLayout(getContext());
        // The view is attached first because getLayoutParams is only set once the view has a
        // parent.
        optionsHolderFL.addView(optionView);
        // The 200 dp floor keeps the panel usable when the computation above is small or negative
        // on short or wide screens.
        optionView.getLayoutParams().height = Math.max(minHeight, min_2);

        // Decides whether categories are run through EmojiCompat; when its fonts have not loaded,
        // the raw strings are shown unfiltered.
        if (EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            setupEmojis(true);
        } else {
            setupEmojis(false);
        }

        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup, so this is the last write to the title.
        topNavBar.titleText.setText("Emoji");
    }

    @Override
    public void onAddingFinished() {
        super.onAddingFinished();
    }

    /**
     * The call order below sets the tab order in the picker, with People first and Flag last.
     */
    private void setupEmojis(boolean isLoaded) {
        List<EmojiCategory> categories = new ArrayList<>();

        addEmojiCategory(People.getData(), categories, isLoaded);
        addEmojiCategory(Nature.getData(), categories, isLoaded);
        addEmojiCategory(Food.getData(), categories, isLoaded);
        addEmojiCategory(Sport.getData(), categories, isLoaded);
        addEmojiCategory(Cars.getData(), categories, isLoaded);
        addEmojiCategory(Electr.getData(), categories, isLoaded);
        addEmojiCategory(Symbols.getData(), categories, isLoaded);
        addEmojiCategory(Flag.getData(), categories, isLoaded);

        emojiViewMaker = new EmojiViewMaker(getContext()).setFragmentManager(getChildFragmentManager())
                .setParentView(optionView)
                .setBackgroundColor(getResources().getColor(R.color.main_bg_color))
                .setTabbedBarBackgroundColor(getResources().getColor(R.color.gray_type_content_color))
                .setEmojiCategoryList(categories)
                .setEmojiSelectionListener(new EmojiViewMaker.EmojiSelectionListener() {
                    @Override
                    public void onEmojiSelected(EmojiCategory emojiCategory, int position, CharSequence emoji) {
                        EmojiLayerObject emojiLayerObject = new EmojiLayerObject();
                        emojiLayerObject.setEmojiText(emoji);
                        // Each tap creates a new layer, so picking the same emoji twice gives two
                        // independent layers.
                        addLayerObject(emojiLayerObject);
                    }
                }).makeView();
        ImageView imageView = new ImageView(getContext());
        // Added to the tab bar before its layout params are read, for the same reason as the panel
        // above.
        emojiViewMaker.getTabbedBarExtraView().addView(imageView);
        int p = UtilityClass.convertDpToPixel(50, getContext());
        imageView.getLayoutParams().width = p;
        imageView.getLayoutParams().height = p;
        imageView.setImageResource(R.drawable.emoji_bar_show_hide_icon_btn);
        // Toggles sliding the emoji panel down so that only the tab bar stays visible
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiViewHidden = !emojiViewHidden;
                imageView.animate().rotation(emojiViewHidden ? 180 : 0).setDuration(200).start();
                // Panel height and tab bar height are read at click time; e.g. 960 - 150 moves the
                // panel down 810 px, so only its top 150 px stays on screen.
                optionView.animate().y(emojiViewHidden ? optionView.getHeight() - emojiViewMaker.getTabbedBar().getHeight() : 0).setDuration(200).start();
            }
        });
    }

    /**
     * When loaded, each string is processed and kept only if EmojiCompat can draw a glyph for it;
     * otherwise every string is kept as given.
     */
    private void addEmojiCategory(CharSequence[] data, List<EmojiCategory> emojiCategories, boolean isLoaded) {
        List<CharSequence> cs = new ArrayList<>();
        EmojiCompat emojiCompat = EmojiCompat.get();
        for (int i = 0; i < data.length; i++) {
            if (isLoaded) {
                CharSequence charSequence = emojiCompat.process(data[i]);
                if (emojiCompat.hasEmojiGlyph(charSequence)) {
                    cs.add(charSequence);
                }
            } else {
                cs.add(data[i]);
            }
        }
        // The first kept emoji becomes the tab icon; a category with nothing kept is still added,
        // with an empty icon.
        emojiCategories.add(new EmojiCategory(cs, cs.size() > 0 ? cs.get(0) : ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets this run safely if the view was never built; clearing the field
        // drops the reference to the maker.
        if (emojiViewMaker != null) {
            emojiViewMaker.destroyView();
            emojiViewMaker = null;
        }
    }
}
