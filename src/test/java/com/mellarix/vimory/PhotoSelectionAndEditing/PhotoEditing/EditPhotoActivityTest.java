/*
 * Drives EditPhotoActivity end to end under Robolectric with one generated photo selected. Setup
 * writes a single-colour PNG, loads it into a SelectedPhotoItem and places that item in
 * PhotoSelectionActivity's static selection list; the editor is then started with position 0.
 * Helpers open the activity, open a tool by its button and wait until its fragment is shown at
 * full alpha, press done and wait until the holder is empty, and synthesise one- and two-finger
 * gestures. Each test changes values in tools and checks what the fragments, the paint and layer
 * views, the item and the activity result hold afterwards.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop.CropFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop.CropParams;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop.ImageCropView;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Perspective.PerspectiveFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.SelectedPhotoItem;
import com.mellarix.vimory.CustomView.ColorPickerView;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Brush;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Spray;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.DrawFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.PaintView;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji.EmojiFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji.EmojiLayerObject;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerView;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker.StickerFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker.StickerLayerObject;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextEditDialog;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextLayerObject;
import com.mellarix.android.sticker.Sticker;
import com.mellarix.vimory.HomePage.HomeJobs;
import com.mellarix.vimory.HomePage.SelectedMemoryCategoryInfo;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.PremiumDialog;
import com.mellarix.vimory.Utils.FileOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.mellarix.vimory.HomePage.HomeJobs.find;
import static com.mellarix.vimory.HomePage.HomeJobs.idle;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoActivityTest {

    private SelectedPhotoItem item;
    private EditPhotoActivity activity;

    @Before
    public void selectOnePhoto() throws Exception {
        // With the choreographer paused, transitions and animators advance only when a test idles
        // the main looper, which is why every action below is followed by idle or waitFor.
        ShadowChoreographer.setPaused(true);
        // A free style memory from the + button, as the home screen sets it.
        SelectedMemoryCategoryInfo.getInstance().setTemplateId(-100000);
        SelectedMemoryCategoryInfo.getInstance().setMemoryCategory(MemoryCategory.FREE_STYLE);
        // The 400x300 photo sits in the app's files directory, and its absolute path becomes the
        // item's mainImagePath.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        item = new SelectedPhotoItem(RuntimeEnvironment.getApplication());
        item.mainImagePath = photo.getAbsolutePath();
        item.folder = FileOperation.getNewSelectedPhotoCacheFolder(RuntimeEnvironment.getApplication());
        // The loading runnable is run directly on the test thread so the item's bitmap exists
        // before the editor opens; the last test keeps a reference to that bitmap to compare with
        // later.
        item.getPhotoLoadingRunnable().run();
        // The list is a static field, so each test replaces it with a fresh one holding only this
        // item.
        PhotoSelectionActivity.selectedPhotoItems = new ArrayList<>();
        PhotoSelectionActivity.selectedPhotoItems.add(item);
    }

    private EditPhotoActivity open() {
        // The video maker's photo strip starts the editor with the tapped position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class);
        intent.putExtra(EditPhotoActivity.PHOTO_POSITION_INTENT_KEY, 0);
        // setup() takes the activity through create, start and resume before the test touches it.
        activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        // Tool buttons are used only once the edit holder has no fragment, the same state that
        // done waits for.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_holder) == null);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Advances the looper clock 50 ms before polling, and turns a false result from
        // HomeJobs.waitFor into a test failure.
        idle(50);
        if (!HomeJobs.waitFor(condition)) throw new AssertionError("timed out");
    }

    private <T extends BaseEditFragment> T openTool(int buttonId, Class<T> cls) {
        activity.findViewById(buttonId).performClick();
        // Requires the fragment of the asked class, with its view created and the holder faded
        // fully in at alpha 1, so the test never touches views mid-transition.
        waitFor(() -> cls.isInstance(fragment()) && fragment().getView() != null
                && activity.findViewById(R.id.edit_fragment_holder).getAlpha() == 1f);
        return cls.cast(fragment());
    }

    private void done(BaseEditFragment f) {
        f.getView().findViewById(R.id.done_button).performClick();
        waitFor(() -> fragment() == null);
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_holder);
    }

    private static void drag(View v, float dx) {
        // Starts the drag from the centre of the view.
        drag(v, v.getWidth() / 2f, v.getHeight() / 2f, dx);
    }

    private static void drag(View v, float x, float y, float dx) {
        drag(v, x, y, dx, 0);
    }

    private static void drag(View v, float x, float y, float dx, float dy) {
        // All events share down time t, and event times step 100 ms, so the whole gesture spans
        // 600 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each of the five MOVEs covers a fifth of the offset; a dx of -80 gives x offsets -16,
        // -32, -48, -64 and -80.
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** One finger on (x, y), a second one that moves from one distance to another (beyond the platform's minimum span) while turning clockwise around it. */
    private static void pinchAndTurn(View v, float x, float y, float fromDistance, float toDistance, float degrees) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x, y));
        float dx = 0, dy = 0;
        for (int i = 0; i <= 6; i++) {
            // Distance and angle are interpolated over seven steps, i = 0 to 6; from 200 to 400 px
            // while turning 40 degrees, step 3 puts the second finger 300 px away at 20 degrees.
            double r = fromDistance + (toDistance - fromDistance) * i / 6.0, a = Math.toRadians(degrees * i / 6.0);
            dx = (float) (r * Math.cos(a));
            dy = (float) (r * Math.sin(a));
            // Step 0 is POINTER_DOWN for pointer index 1, shifted into the action's index bits;
            // the later steps are MOVEs carrying both fingers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(touch(t, t + 50 + i * 50, action, x, y, x + dx, y + dy));
        }
        // The second finger lifts at its last offset, then UP for the first finger ends the
        // gesture at t + 500.
        v.dispatchTouchEvent(touch(t, t + 450, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + dx, y + dy));
        v.dispatchTouchEvent(touch(t, t + 500, MotionEvent.ACTION_UP, x, y));
    }

    private static MotionEvent touch(long down, long t, int action, float... xy) {
        // Each x, y pair in xy becomes one finger, and pointer i gets id i, so xy must hold an
        // even number of values.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }


    /**
     * Walks crop, perspective, filter, adjustment, sharpen, focus and vignette in turn, asserting
     * that each tool holds a changed value before it is closed, then expects Next to return
     * RESULT_OK; the timeout fails the test if any wait never ends.
     */
    @Test(timeout = 120000)
    public void toolsOpenChangeTheirValueAndApply() {
        open();
        CropFragment crop = openTool(R.id.crop_button, CropFragment.class);
        View options = crop.getView();
        // This drag and the rotate button are what later have to make rotation45 at least 10 and
        // rotation non-zero.
        drag(options.findViewById(R.id.rotation_scroller), -80);
        options.findViewById(R.id.rotate_button).performClick();
        idle(300);
        options.findViewById(R.id.flip_button).performClick();
        idle(400);
        // Pinched smaller than the crop square, the photo leaves background to fill, and the button for it shows.
        ImageCropView cropView = find(crop.getView(), ImageCropView.class);
        // The fingers go from 230 to 180 px apart with no turn, shrinking the photo to 180/230,
        // about 0.78 of its size.
        pinchAndTurn(cropView, cropView.getWidth() / 2f, cropView.getHeight() / 2f, 230, 180, 0);
        assertEquals(View.VISIBLE, options.findViewById(R.id.change_background_button).getVisibility());
        // One finger moves the photo.
        float x = cropView.getImageX();
        drag(cropView, 30);
        // A 30 px drag to the right must raise the image's x.
        assertTrue(cropView.getImageX() > x);
        options.findViewById(R.id.change_background_button).performClick();
        idle(300);
        ((ColorPickerView) options.findViewById(R.id.color_picker_view)).setSelectionId(3);
        // The crop params are read after this done press while the crop fragment is still open;
        // done(crop) presses done again and waits for the fragment to go.
        options.findViewById(R.id.done_button).performClick();
        idle(300);
        CropParams cp = crop.getCropParams();
        assertTrue(cp.rotation45 >= 10 && cp.rotation != 0);
        assertEquals(3, cp.backgroundId);
        assertTrue(cp.flipState != 0);
        done(crop);

        PerspectiveFragment perspective = openTool(R.id.perspective_button, PerspectiveFragment.class);
        drag(perspective.getView().findViewById(R.id.value_scroller), -40);
        idle(300);
        // Any non-zero horizontalFactor passes after the 40 px drag.
        assertTrue(perspective.getPerspectiveParams().horizontalFactor != 0);
        done(perspective);

        FilterFragment filter = openTool(R.id.filter_button, FilterFragment.class);
        RecyclerView filters = filter.getView().findViewById(R.id.filter_recycler_view);
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub_item).performClick();
        idle(500);
        // Filter values are kept as strings indexed by the Value enum's ordinals; TYPE must leave
        // "0" once item 1 is tapped.
        assertTrue(!"0".equals(filter.getValues()[FilterFragment.Value.TYPE.ordinal()]));
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub_item).performClick();
        idle(300);
        ((SeekBar) filter.getView().findViewById(R.id.filter_intensity_controller_seek_bar)).setProgress(40);
        filter.getView().findViewById(R.id.done_button).performClick();
        idle(300);
        assertEquals("0.4", filter.getValues()[FilterFragment.Value.INTENSITY.ordinal()]);
        done(filter);

        AdjustmentFragment adjust = openTool(R.id.adjustment_button, AdjustmentFragment.class);
        SeekBar first = adjust.getView().findViewById(R.id.seek_bar);
        // Three quarters of the bar's maximum must move the first option off its default value.
        first.setProgress(first.getMax() * 3 / 4);
        assertTrue(adjust.getOptionValues()[0] != AdjustmentFragment.Option.values()[0].defaultValue);
        done(adjust);

        SharpenFragment sharpen = openTool(R.id.sharpen_button, SharpenFragment.class);
        SeekBar sharpness = sharpen.getView().findViewById(R.id.seek_bar);
        sharpness.setProgress(sharpness.getMax() * 3 / 4);
        assertTrue(sharpen.getValue() > 0);
        done(sharpen);

        FocusFragment focus = openTool(R.id.focus_button, FocusFragment.class);
        focus.getView().findViewById(R.id.option_radial_button).performClick();
        idle(300);
        // Radial is expected to store TYPE "1" and linear "2".
        assertEquals("1", focus.getValues()[FocusFragment.Value.TYPE.ordinal()]);
        focus.getView().findViewById(R.id.option_linear_button).performClick();
        idle(300);
        assertEquals("2", focus.getValues()[FocusFragment.Value.TYPE.ordinal()]);
        done(focus);

        VignetteFragment vignette = openTool(R.id.vignette_button, VignetteFragment.class);
        SeekBar strength = vignette.getView().findViewById(R.id.seek_bar);
        strength.setProgress(strength.getMax() * 3 / 4);
        assertTrue(vignette.getValue() != 0);
        done(vignette);
        // After the last tool closes, the preview must be shown again.
        assertTrue(activity.findViewById(R.id.preview).isShown());
        activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void click(RecyclerView list, int position) {
        // Scrolling first lets the list bind a holder at that position, since
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }

    private static int firstLocked(DrawFragment magic, int count) {
        // Returns the index of the first locked magic brush and fails the test if there is none,
        // so the premium check cannot be skipped quietly.
        for (int i = 0; i < count; i++)
            if (magic.isMagicBrushItemLocked(i)) return i;
        throw new AssertionError("no locked brush");
    }

    /**
     * Draw: the seek bars set brush size and opacity, the colour dialog closes on a choice, and
     * the stroke count follows undo, redo and clear; a new stroke drops redo history, and tip 4
     * gives a Spray. Magic brush: a locked item asks for premium, and after Next the item holds
     * one stroke for each tool.
     */
    @Test(timeout = 120000)
    public void drawAndMagicBrushPaintUndoRedoClearAndLockedBrushesAskForPremium() {
        open();
        DrawFragment draw = openTool(R.id.draw_button, DrawFragment.class);
        View options = draw.getView();
        PaintView paint = find(draw.getPreview(), PaintView.class);
        ViewGroup seeks = options.findViewById(R.id.seek_bars_holder);
        // The first and second rows of the seek bar holder are taken as size and opacity, which
        // the assertions below confirm.
        SeekBar size = seeks.getChildAt(0).findViewById(R.id.seek_bar);
        SeekBar opacity = seeks.getChildAt(1).findViewById(R.id.seek_bar);
        size.setProgress(size.getMax());
        opacity.setProgress(opacity.getMax() / 2);
        // Values at full size and half opacity serve as the reference for the opposite settings
        // below.
        float fullSize = paint.getBrushSize(), halfOpacity = paint.getBrushOpacity();
        size.setProgress(0);
        opacity.setProgress(opacity.getMax());
        assertTrue(paint.getBrushSize() < fullSize && paint.getBrushOpacity() > halfOpacity);

        RecyclerView drawOptions = options.findViewById(R.id.options_recycler);
        click(drawOptions, DrawFragment.DrawOption.COLOR.ordinal());
        Dialog colors = ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(colors.getWindow().getDecorView(), ColorPickerView.class);
        // Choosing the colour five places after the picker's start id must close the dialog and
        // set a brush colour other than gray.
        picker.setSelectionId(picker.getStartColorId() + 5);
        idle(200);
        assertFalse(colors.isShowing());
        int chosenColor = paint.getBrushColor();
        assertTrue(chosenColor != Color.GRAY);

        drag(paint, 60);
        // Each drag becomes one entry in getBrushes, eraser strokes included.
        assertEquals(1, paint.getBrushes().size());
        click(drawOptions, DrawFragment.DrawOption.ERASE.ordinal());
        assertEquals(Brush.TYPE.ERASER, paint.getBrushType());
        drag(paint, -40);
        assertEquals(2, paint.getBrushes().size());
        options.findViewById(R.id.undo_btn).performClick();
        assertEquals(1, paint.getBrushes().size());
        options.findViewById(R.id.redo_btn).performClick();
        assertEquals(2, paint.getBrushes().size());
        options.findViewById(R.id.clear_btn).performClick();
        assertEquals(0, paint.getBrushes().size());
        // Redo after clear brings the strokes back in their drawn order: the brush, then its eraser.
        options.findViewById(R.id.redo_btn).performClick();
        assertEquals(Brush.TYPE.BRUSH, paint.getBrushes().get(0).getType());
        options.findViewById(R.id.clear_btn).performClick();
        click(drawOptions, DrawFragment.DrawOption.BRUSH.ordinal());
        drag(paint, 50);
        // A new stroke ends the redo history.
        options.findViewById(R.id.redo_btn).performClick();
        // Redo changes nothing after the new stroke, so one stroke remains.
        assertEquals(1, paint.getBrushes().size());

        RecyclerView tips = options.findViewById(R.id.brush_tips_recycler);
        click(drawOptions, DrawFragment.DrawOption.BRUSH_TIP.ordinal());
        // Tip position 4 is expected to select the Spray brush.
        click(tips, 4);
        assertTrue(paint.getKindOfBrush() instanceof Spray);
        // This done press is separate from done(draw), which presses done again and waits for the
        // draw fragment to go.
        options.findViewById(R.id.done_button).performClick();
        idle(400);
        done(draw);

        // The magic brush tool is also a DrawFragment, opened from its own button.
        DrawFragment magic = openTool(R.id.magic_brush_button, DrawFragment.class);
        RecyclerView magicBrushes = magic.getView().findViewById(R.id.magic_brush_recycler);
        // Tapping the first locked brush must bring up PremiumDialog; dismissing it leaves the
        // tool open for a stroke.
        click(magicBrushes, firstLocked(magic, magicBrushes.getAdapter().getItemCount()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        ShadowDialog.getLatestDialog().dismiss();
        drag(find(magic.getPreview(), PaintView.class), 70);
        done(magic);
        activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_next_button).performClick();
        // Next stores the draw and magic brush strokes separately in the item, one each.
        assertEquals(1, item.drawParams.brushes.size());
        assertEquals(1, item.magicBrushParams.brushes.size());
    }


    /**
     * Adds a styled text layer, pinches and turns it, drops it on the remove button, then adds an
     * emoji and moves it, tries a paid sticker and adds a free one, and expects Next to write the
     * item's layer info file.
     */
    @Test(timeout = 120000)
    public void textEmojiAndStickerLayersAreAddedAndALockedStickerAsksForPremium() {
        open();
        TextFragment text = openTool(R.id.text_button, TextFragment.class);
        // Opening the text tool brings up TextEditDialog straight away, so the latest dialog is
        // that one.
        TextEditDialog typing = (TextEditDialog) ShadowDialog.getLatestDialog();
        idle(100);
        // The keyboard opening shrinks the window (adjustResize); the dialog waits for that.
        View window = typing.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight() / 2, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight() / 2);
        // 600 ms lets the dialog react to its new height before the text is typed.
        idle(600);
        ((EditText) typing.findViewById(R.id.edit_text)).setText("Hello");
        // Each of the three style buttons is pressed once, which must move its index off 0, as
        // asserted below.
        typing.findViewById(R.id.font_chooser_button).performClick();
        typing.findViewById(R.id.alignment_button).performClick();
        typing.findViewById(R.id.background_style_button).performClick();
        ((ColorPickerView) typing.findViewById(R.id.color_picker_view)).setSelectionId(4);
        idle(200);
        typing.findViewById(R.id.top_bar).findViewById(R.id.top_bar_next_button).performClick();
        waitFor(() -> !typing.isShowing());
        // The confirmed text becomes the first layer in the fragment's list.
        TextLayerObject hello = (TextLayerObject) text.getLayerObjectList().get(0);
        assertEquals("Hello", hello.getText());
        assertEquals(4, hello.getColorId());
        assertTrue(hello.getFontIndex() != 0 && hello.getAlignmentIndex() != 0 && hello.getBackgroundStyleIndex() != 0);
        idle(300);
        LayerView textLayers = find(text.getView(), LayerView.class);
        int[] origin = new int[2];
        textLayers.getLocationOnScreen(origin);
        RectF photo = textLayers.getActiveRectOnScreen();
        // The active rect is in screen coordinates; subtracting the view's own screen origin makes
        // it view-local, as dispatchTouchEvent expects.
        photo.offset(-origin[0], -origin[1]);
        // The span doubles from 200 to 400 px while turning 40 degrees, so scale must pass 1.5 and
        // rotation 20.
        pinchAndTurn(textLayers, photo.centerX(), photo.centerY(), 200, 400, 40);
        assertTrue(hello.scale > 1.5f);
        assertTrue(hello.rotation > 20);
        // Dropped on the remove button (centred, 2.5 radii of 26 dp above the bottom), the layer goes.
        RectF layer = hello.getRect(photo);
        // dx and dy run from the layer centre to the button point; at density 2 that point is 130
        // px above the view's bottom, on its centre line.
        drag(textLayers, layer.centerX(), layer.centerY(), textLayers.getWidth() / 2f - layer.centerX(),
                textLayers.getHeight() - 65 * textLayers.getResources().getDisplayMetrics().density - layer.centerY());
        assertTrue(text.getLayerObjectList().isEmpty());
        done(text);

        EmojiFragment emoji = openTool(R.id.emoji_button, EmojiFragment.class);
        GridView emojis = find(emoji.getView(), GridView.class);
        // Tapping grid position 0, with no item view, must add an EmojiLayerObject.
        emojis.performItemClick(null, 0, 0);
        assertTrue(emoji.getLayerObjectList().get(0) instanceof EmojiLayerObject);
        idle(300);
        LayerView layers = find(emoji.getView(), LayerView.class);
        int[] at = new int[2];
        layers.getLocationOnScreen(at);
        // The drag starts at the photo's centre in view-local coordinates and moves 60 px right,
        // after which centerXFactor must exceed 0.5.
        drag(layers, layers.getActiveRectOnScreen().centerX() - at[0], layers.getActiveRectOnScreen().centerY() - at[1], 60);
        idle(300);
        assertTrue(emoji.getLayerObjectList().get(0).centerXFactor > 0.5f);
        done(emoji);

        StickerFragment sticker = openTool(R.id.sticker_button, StickerFragment.class);
        GridView stickers = find(sticker.getView(), GridView.class);
        int locked = 0, free = 0;
        while (!((Sticker) stickers.getAdapter().getItem(locked)).isPaid()) locked++;
        while (((Sticker) stickers.getAdapter().getItem(free)).isPaid()) free++;
        stickers.performItemClick(null, locked, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        // The list is expected to hold one entry after the paid tap, so the free sticker lands at
        // index 1.
        assertEquals(1, sticker.getLayerObjectList().size());
        ShadowDialog.getLatestDialog().dismiss();
        stickers.performItemClick(null, free, 0);
        assertTrue(sticker.getLayerObjectList().get(1) instanceof StickerLayerObject);
        done(sticker);

        activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_next_button).performClick();
        // Next must leave a non-empty layer info file in the item's folder.
        assertTrue(FileOperation.getSelectedPhotoCacheLayerInfoFile(item.folder).length() > 0);
    }

    private float applyVignette() {
        // Opens the vignette tool, sets three quarters of the bar, and returns the value read
        // before done so a reopened editor can be compared against it.
        VignetteFragment vignette = openTool(R.id.vignette_button, VignetteFragment.class);
        SeekBar strength = vignette.getView().findViewById(R.id.seek_bar);
        strength.setProgress(strength.getMax() * 3 / 4);
        float value = vignette.getValue();
        done(vignette);
        return value;
    }

    /**
     * Back must give RESULT_CANCELED and leave the item untouched; save must write one PNG and
     * pass it to the media scanner; share must send it as a content URI; Next must return
     * RESULT_OK with position 0 and a new bitmap; reopening must restore the vignette value.
     */
    @Test(timeout = 120000)
    public void doneHandsThePhotoBackCancelKeepsItSaveAndShareWriteItAndReopeningRestoresValues() {
        Bitmap original = item.imageBitmap;
        open();
        applyVignette();
        activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_back_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // assertSame requires the very same bitmap object, not just equal pixels.
        assertSame(original, item.imageBitmap);
        // Passes when the info text file is absent or empty.
        assertFalse(FileOperation.getSelectedPhotoCacheInfoTextFile(item.folder).exists()
                && FileOperation.getSelectedPhotoCacheInfoTextFile(item.folder).length() > 0);

        // open() replaces the activity field, so the clicks below reach the new instance.
        open();
        float vignette = applyVignette();
        activity.findViewById(R.id.save_button).performClick();
        // Saving is awaited through the "Saved" toast rather than a fixed delay.
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = FileOperation.getSavingEditedImageFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        activity.findViewById(R.id.share_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent wraps the send intent under EXTRA_INTENT, which is how a chooser
        // intent holds its target.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getString(R.string.sharing_file_provider_authority_name), stream.getAuthority());

        activity.findViewById(R.id.top_bar).findViewById(R.id.top_bar_next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries back position 0 under the same key the editor was started with.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra(EditPhotoActivity.PHOTO_POSITION_INTENT_KEY, -1));
        // assertNotSame requires that Next replaced the item's bitmap object.
        assertNotSame(original, item.imageBitmap);

        open();
        VignetteFragment reopened = openTool(R.id.vignette_button, VignetteFragment.class);
        // The delta 0.0001 allows for float rounding between the value set and the one restored.
        assertEquals(vignette, reopened.getValue(), 0.0001f);
    }
}
