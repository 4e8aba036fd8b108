/*
 * Shows every memory category as a two-column grid of square tiles inside a caller-supplied holder
 * view and hands the tapped category to the hosting HomeActivity. The caller sets the activity,
 * the holder and color through setContents, and the template id before calling add(), since
 * onCreateView reads all of them. Tiles are laid out once the holder has a width; then the holder
 * fades in while the tiles and nav controls scale up from leastAnimScale. A tap checks storage
 * permission, plays a short press animation and calls select(). Closing runs only once because of
 * the removed flag; the exit animation runs first, then the fragment is detached.
 */
package com.mellarix.vimory.HomePage;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.Helper.Miscellaneous;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Template.TemplateData;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.UtilityClass;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypePage extends Fragment implements View.OnClickListener {
    private BaseActivity activity;
    private ViewGroup holderView;
    private int color;
    /**
     * Length in milliseconds of the holder fade and of the scale animations on entry and exit.
     */
    private final int ANIM_DURATION = 200;
    /**
     * Filled in onCreateView with the nav title, back button and every tile; remove() scales the
     * same list back down.
     */
    private List<View> animatingViews;
    /**
     * Kept so the category can still be selected after a storage permission prompt returns.
     */
    private MemoryCategory selectedCategory;
    private final int STORAGE_PERMISSION_REQUEST_CODE = 101;
    /**
     * Starting scale for the entry animation and target scale for the exit animation.
     */
    private float leastAnimScale = 0.5f;
    /**
     * One-way flag: once set, add() and remove() do nothing and a pending tap animation skips
     * select().
     */
    private boolean removed = false;
    /**
     * Blocks further taps while the press animation for one tile is running.
     */
    private boolean selectionRunning = false;
    /**
     * Set by select() so the page is taken down without animation on the next onResume.
     */
    private boolean shouldBeRemovedInFurtherResume = false;
    /**
     * Compared with TemplateData.NO_TEMPLATE_ID; any other value changes the heading, drops the
     * PHOTO tile and is passed to getMaxPhoto.
     */
    private int templateId;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the holder visible but fully transparent so onCreateView can fade it in. The touch
     * listener consumes every event, so touches on the page never reach views behind the holder.
     */
    public void setContents(int color, final ViewGroup holderView) {
        this.color = color;
        this.holderView = holderView;
        holderView.setVisibility(View.VISIBLE);
        holderView.setAlpha(0);
        holderView.setBackgroundColor(color);
        holderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because inside the Runnable below, this would be the Runnable rather than the
        // fragment used as click listener.
        final ChooseTypePage handler = this;
        final View root = inflater.inflate(R.layout.home_choose_type_page_layout, container, false);

        TopNavBar topNavBar = new TopNavBar((ViewGroup) root.findViewById(R.id.top_bar));
        topNavBar.setBackgroundColor(color);
        topNavBar.nextButton.setVisibility(View.GONE);
        topNavBar.titleText.setText("Choose type");
        topNavBar.setCrossImageToBackButton();
        topNavBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove(true);
            }
        });

        // NO_TEMPLATE_ID means no template is selected
        String desc = "Choose your memory type";
        if (templateId != TemplateData.NO_TEMPLATE_ID) {
            desc += " for selected template";
        }
        ((TextView) root.findViewById(R.id.page_title)).setText(desc);

        animatingViews = new ArrayList<>();
        animatingViews.add(topNavBar.titleText);
        animatingViews.add(topNavBar.backButton);

        final List<MemoryCategory> categoryList = new ArrayList<>();
        for (int i = 0; i < MemoryCategory.values().length; i++) {
            categoryList.add(MemoryCategory.values()[i]);
        }
        if (templateId != TemplateData.NO_TEMPLATE_ID) {
            categoryList.remove(MemoryCategory.PHOTO);
        }

        final FrameLayout itemHolder = root.findViewById(R.id.item_holder);
        // Deferred until after layout because the tile size depends on the holder's measured
        // width.
        itemHolder.post(new Runnable() {
            @Override
            public void run() {
                int holderWidth = itemHolder.getWidth();
                // Two tiles per row, rounded up: with five categories this gives ceil(2.5) = 3
                // rows.
                int rowCount = (int) Math.ceil(categoryList.size() / 2f);

                // Margins are 6.5% of the width and there are three per row. For a 1000 px holder,
                // margin = 65 and itemSize = round((1000 - 195) / 2) = 403.
                int margin = (int) (holderWidth * 0.065f);
                int itemSize = Math.round((holderWidth - 3f * margin) / 2f);

                // Rows plus a margin above, between and below them: for 3 rows, 3 * 403 + 4 * 65 =
                // 1469 px.
                int height = rowCount * itemSize + (rowCount + 1) * margin;

                itemHolder.getLayoutParams().height = height;
                itemHolder.requestLayout();

                for (int row = 0, ind = 0; row < rowCount; row++) {
                    for (int col = 0; col < 2 && ind < categoryList.size(); ind++, col++) {
                        MemoryCategory category = categoryList.get(ind);
                        View item = inflater.inflate(R.layout.home_choose_type_page_item, itemHolder, false);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
                        itemHolder.addView(item, params);

                        // The tag holds this tile's index in categoryList, and onClick reads it
                        // back.
                        item.setTag(ind);
                        item.setOnClickListener(handler);
                        // Tiles are placed by absolute x and y inside the FrameLayout. With the
                        // numbers above, the second column and second row both start at 2 * 65 +
                        // 403 = 533.
                        item.setX((col + 1) * margin + col * itemSize);
                        item.setY((row + 1) * margin + row * itemSize);

                        ((ImageView) item.findViewById(R.id.image)).setImageResource(category.getChooseImageId());
                        ((ImageView) item.findViewById(R.id.icon)).setImageResource(category.getIconId(true));
                        TextView nameText = item.findViewById(R.id.name);
                        int textSize = (int) (itemSize * 0.12f);
                        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        // Auto-sizing lets long names shrink down to 1 px, never above the 12%
                        // starting size.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nameText, 1, textSize, 1, TypedValue.COMPLEX_UNIT_PX);
                        nameText.setText(category.getName());
                        TextView maxText = item.findViewById(R.id.max_photo_text);
                        maxText.setBackgroundResource(category.getChoosePageMaxTextBgImageId());
                        maxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize * 0.08f);
                        int maxPhoto = SelectedMemoryCategoryInfo.getMaxPhoto(templateId, category);
                        // The plural follows the count: 1 gives "Maximum 1 photo" and 3 gives
                        // "Maximum 3 photos". The PHOTO category overrides this text.
                        String string = "Maximum " + maxPhoto + " photo" + ((maxPhoto > 1) ? "s" : "");
                        if (category == MemoryCategory.PHOTO) string = "Single Photo Memory";
                        maxText.setText(string);

                        animatingViews.add(item);
                    }
                }

                // set views to their initial scale before showing
                for (int i = 0; i < animatingViews.size(); i++) {
                    // All views start small so the later animation can grow them to full size.
                    animatingViews.get(i).setScaleX(leastAnimScale);
                    animatingViews.get(i).setScaleY(leastAnimScale);
                }
                // Posted again so the animations start after the new tiles and scales have been
                // applied.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        holderView.animate().alpha(1f).setDuration(ANIM_DURATION).start();
                        for (int i = 0; i < animatingViews.size(); i++) {
                            animatingViews.get(i).animate().
                                    scaleX(1f).scaleY(1f).
                                    setDuration(ANIM_DURATION).
                                    setInterpolator(new DecelerateInterpolator()).start();
                        }
                    }
                });
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root must be focusable and focused for its key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one back press closes the page once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    remove(true);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(final View v) {
        if (selectionRunning) return;
        // Set before the permission check and cleared again if permission is missing, so the user
        // can tap again after the prompt.
        selectionRunning = true;

        int ind = (Integer) v.getTag();
        selectedCategory = MemoryCategory.values()[ind];
        if (!UtilityClass.isStoragePermissionGranted(getContext())) {
            UtilityClass.requestForStoragePermission(this, STORAGE_PERMISSION_REQUEST_CODE);
            selectionRunning = false;
            return;
        }

        // A 100 ms shrink to 0.8 followed by a 100 ms return to full size. Selection happens only
        // after both finish, and only if the page has not been closed meanwhile.
        v.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!removed) {
                            select();
                        }
                        selectionRunning = false;
                    }
                }).start();
            }
        }).start();
    }

    private void select() {
        FragmentActivity activity = getActivity();
        // Without a HomeActivity host nothing is selected and the page stays open.
        if (activity != null && activity instanceof HomeActivity) {
            ((HomeActivity) activity).onMemoryCategorySelected(selectedCategory);
            shouldBeRemovedInFurtherResume = true;
        }
    }

    public void add() {
        if (removed) return;
        // The fragment is placed directly into the holder view set by setContents.
        activity.getSupportFragmentManager().beginTransaction().add(holderView.getId(), this).commit();
    }

    private void remove(boolean animate) {
        if (removed) return;
        removed = true;
        if (animate) {
            // Every view shrinks, but only the last one in animatingViews gets the end action, so
            // the fragment is detached once, when the exit animation ends.
            holderView.animate().alpha(0).setInterpolator(null).setDuration(ANIM_DURATION).start();
            for (int i = 0; i < animatingViews.size(); i++) {
                animatingViews.get(i).animate().scaleX(leastAnimScale).scaleY(leastAnimScale).
                        setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).
                        withEndAction((i == animatingViews.size() - 1) ?
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        removeAction();
                                    }
                                } : null
                        ).start();
            }
        } else removeAction();
    }

    /**
     * Besides detaching the fragment, this empties and hides the shared holder so it is blank for
     * the next use.
     */
    private void removeAction() {
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        holderView.removeAllViews();
        holderView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a category has been chosen, returning to this screen closes the page immediately,
        // with no animation.
        if (shouldBeRemovedInFurtherResume)
            remove(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            String message = "You must allow " + UtilityClass.getAppName(getContext()) + " to access photos, media and files on your device";
            // On grant the category chosen before the prompt is selected directly, without the
            // press animation.
            if (UtilityClass.arePermissionsGranted(getContext(), permissions)) {
                select();
            } else if (!UtilityClass.shouldShowRequestPermissionRationale(getActivity(), permissions)) {
                Miscellaneous.createDoubleButtonAlert(getContext(), null, message + " from Settings", "Settings", "Cancel", new Miscellaneous.AlertButtonClickListener() {
                    @Override
                    public void onClick(int buttonInd) {
                        if (buttonInd == 1) Miscellaneous.openAppSettings(getContext());
                    }
                });
            } else Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
