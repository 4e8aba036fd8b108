/*
 * Runs the editing screen for one selected photo. It loads that photo's saved option values and
 * shows a preview. Each option button opens an edit fragment, and when that fragment reports Done
 * the edited image is rebuilt by running every option, in Option order, over a cropped base
 * bitmap. Heavy bitmap work runs on plain worker threads behind a modal progress dialog, and
 * results come back through runOnUiThread. Values are read from and written to three per-photo
 * cache files (a JSON info file plus serialized crop and layer data) and to fields of the shared
 * SelectedPhotoItem, and they are written only when the top bar's Done is pressed. Save and Share
 * render the image again at a size derived from the screen and the crop, instead of reusing the
 * preview bitmaps.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.Helper.JsonOperator;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop.CropFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop.CropParams;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop.CropUtil;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop.ImageCropView;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.DrawFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.DrawParams;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji.EmojiFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerBaseFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerObjectList;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker.StickerFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Perspective.PerspectiveFragment;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Perspective.PerspectiveParams;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoSelectionActivity;
import com.mellarix.vimory.PhotoSelectionAndEditing.SelectedPhotoItem;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.TopNavBar;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.ColorPicker;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.UtilityClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements BaseEditFragment's done/cancel callback, so edit fragments report their result here,
 * and acts as the click listener for every option button.
 */
public class EditPhotoActivity extends BaseActivity
             implements View.OnClickListener,
        BaseEditFragment.DoneOrCancelListenerOfIndividualEditOption
{
  /**
   * Intent extra key used both to receive the photo's index into
   * PhotoSelectionActivity.selectedPhotoItems and to return that same index in the result; a
   * missing extra falls back to index 0.
   */
  public static String PHOTO_POSITION_INTENT_KEY= "photo_position";

  private SelectedPhotoItem selectedPhotoItem;
  /**
   * Per-photo cache files resolved from the item's folder in onCreate. They stay null if that
   * lookup throws, and every later read or write of them sits inside a catch that swallows the
   * failure.
   */
  private File imageInfoFile;
  private JSONObject imageInfoJson;
  private File imageLayerInfoFile;
  private File imageCropInfoFile;

  private View preview;

  private String imagePath="";
  private int imagePosition;
  private int imageWidth, imageHeight;

  /**
   * mainCroppedImageBitmap is the photo after crop only and is the base that every full render
   * starts from; editedImageBitmap is that base with all other options applied. Until the startup
   * crop thread finishes, the base is null and editedImageBitmap is the item's existing bitmap.
   */
  private Bitmap editedImageBitmap;
  private Bitmap mainCroppedImageBitmap;
  /**
   * Screen rect of the preview at its resting layout, measured after layout in setupPreview; the
   * fragment open and close animation moves the preview to and from this rect.
   */
  private Rect previewRectOnScreen=null;

  /**
   * Parallel lists: the key at index i is written with the value at index i.
   * saveEditingValuesToFile clears and refills both on every save.
   */
  private List<String> keysForSavingValues=new ArrayList<>();
  private List<String> valuesForSaving=new ArrayList<>();

  private CropParams cropParams;
  private PerspectiveParams perspectiveParams=new PerspectiveParams();
  HashMap<String,String> filterIntensityHashMap=new HashMap<>();//Hashmap of filter & its intensity

  /**
   * Current values per option, each array sized from that fragment's value enum; editImage applies
   * these. On Done, Helper.setArrayValuesFromAnotherArray fills these same arrays, so the array
   * fields are never reassigned.
   */
  private String[] filterValues=new String[FilterFragment.Value.values().length];
  private float[] adjustmentValues=new float[AdjustmentFragment.Option.values().length];
  private float sharpenValue;
  private String[] focusValues=new String[FocusFragment.Value.values().length];
  private float vignetteValue;
  private DrawParams drawParams;
  private DrawParams magicBrushParams;

  /**
   * Lists handed to the draw fragments through setRewardedIds; the same list objects are passed
   * every time a draw fragment is built.
   */
  public List<Integer> rewardedBrushIds=new ArrayList<>();
  public List<Integer> rewardedMagicBrushIds=new ArrayList<>();

  /**
   * Text, emoji and sticker layers. Loaded from the layer cache file and replaced by the list the
   * layer fragment returns on Done.
   */
  private LayerObjectList layerObjectList=new LayerObjectList();
  private List<Integer> rewardedStickerImagesIds=new ArrayList<>();

  private AdView bannerAdView;
  private BitmapOperation bitmapOperation;

  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_photo);

    // Enter animation; the overridden finish() plays the matching exit animation.
    this.overridePendingTransition(R.anim.activity_animation_up, R.anim.activity_animation_up1);

    initBannerAd();
    loadBannerAd();

    bitmapOperation=new BitmapOperation(this);

    // The photo is looked up by index in the static selection list, so that list must still hold
    // this index when the activity starts.
    imagePosition=getIntent().getIntExtra(PHOTO_POSITION_INTENT_KEY,0);
    selectedPhotoItem= PhotoSelectionActivity.selectedPhotoItems.get(imagePosition);
    imagePath=selectedPhotoItem.mainImagePath;

    try
    {
      // If any lookup throws, the remaining ones are skipped and their fields stay null; the
      // saved-value loaders then keep their defaults.
      imageInfoFile=FileOperation.getSelectedPhotoCacheInfoTextFile(selectedPhotoItem.folder);
      imageInfoJson= JsonOperator.getStringValuesAsJsonObject(imageInfoFile);
      imageLayerInfoFile=FileOperation.getSelectedPhotoCacheLayerInfoFile(selectedPhotoItem.folder);
      imageCropInfoFile=FileOperation.getSelectedPhotoCacheCropInfoFile(selectedPhotoItem.folder);
    }
    catch (Exception e){}

    // The size of the cropped base comes from the item's current bitmap, not from the file on
    // disk.
    imageWidth=selectedPhotoItem.imageBitmap.getWidth();
    imageHeight=selectedPhotoItem.imageBitmap.getHeight();

    //Top Navigation Bar
    TopNavBar topNavBar =new TopNavBar((ViewGroup) findViewById(R.id.top_bar));
    topNavBar.titleText.setText("Edit");
    topNavBar.useTextAsBackButton();
    topNavBar.backButtonText.setText("Cancel");
    topNavBar.nextButtonText.setText("Done");

    // Cancel writes nothing to the cache files and reassigns none of the item's fields.
    topNavBar.backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finishActivityWithResult(RESULT_CANCELED);
      }
    });
    topNavBar.nextButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Done publishes the edited bitmap to the shared item and persists all option values
        // before returning RESULT_OK.
        selectedPhotoItem.imageBitmap=editedImageBitmap;
        saveEditingValuesToFile();
        finishActivityWithResult(RESULT_OK);
      }
    });

    //Preview - Behind the edit options
    preview=findViewById(R.id.preview);
    // setupPreview must run before any edit fragment opens, because the open animation reads the
    // rect it measures.
    setupPreview();

    //Edit Options Buttons
    setCLickListener(findViewById(R.id.crop_button));
    setCLickListener(findViewById(R.id.filter_button));
    setCLickListener(findViewById(R.id.adjustment_button));
    setCLickListener(findViewById(R.id.sharpen_button));
    setCLickListener(findViewById(R.id.focus_button));
    setCLickListener(findViewById(R.id.vignette_button));
    setCLickListener(findViewById(R.id.draw_button));
    setCLickListener(findViewById(R.id.magic_brush_button));
    setCLickListener(findViewById(R.id.emoji_button));
    setCLickListener(findViewById(R.id.text_button));
    setCLickListener(findViewById(R.id.sticker_button));
    setCLickListener(findViewById(R.id.save_button));
    setCLickListener(findViewById(R.id.share_button));
    setCLickListener(findViewById(R.id.perspective_button));

    //Edit Values
    setSavedCropParams();
    setSavedPerspectiveParams();
    setDefaultFilterValues();
    setSavedFilterValues();
    setDefaultAdjustmentValues();
    setSavedAdjustmentValues();
    setDefaultSharpenValue();
    setSavedSharpenValue();
    setDefaultFocusValues();
    setSavedFocusValues();
    setDefaultVignetteValue();
    setSavedVignetteValue();
    setDefaultDrawAndMagicBrushValue();

    setSavedLayerObjects();

    // The item's existing bitmap is shown at once; the cropped base is built off the UI thread
    // because it decodes the photo from its path.
    editedImageBitmap=selectedPhotoItem.imageBitmap;
    setPreviewImages();

    showProgressBar();
    new Thread()
    {
      @Override
      public void run()
      {
        // Builds the base from the saved crop params or, when there are none, from a center crop.
        // If both fail, the current edited bitmap becomes the base so later renders still have an
        // input.
        mainCroppedImageBitmap=cropImage(imageWidth,imageHeight);
        if(mainCroppedImageBitmap==null) mainCroppedImageBitmap=editedImageBitmap;

        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            // Both preview views are set here on the UI thread; until then only the active view
            // has a bitmap from this activity.
            setPreviewImages();
            hideProgressBar();
          }
        });
      }
    }.start();
  }
  /**
   * Each option button gets the pressed-state touch listener plus the activity as click handler;
   * onClick then routes by view id.
   */
  private void setCLickListener(View v)
  {
    v.setOnTouchListener(new PressedStateOnTouchListener());
    v.setOnClickListener(this);
  }

  /**
   * The rect is read in a posted runnable so it reflects the laid-out position;
   * previewRectOnScreen stays null until that runnable runs. Pressing the preview hides the
   * active, fully edited image so the cropped-only image beneath shows, and release or cancel
   * restores it. Returning true keeps the gesture's later events coming to this listener.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void setupPreview()
  {
    this.preview.post(new Runnable()
    {
      @Override
      public void run()
      {
        previewRectOnScreen =UtilityClass.getRectOnScreen(preview);
      }
    });

    this.preview.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if(event.getAction() == MotionEvent.ACTION_DOWN)//pressed
          preview.findViewById(R.id.active_image_view).setVisibility(View.INVISIBLE);
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)//released
          preview.findViewById(R.id.active_image_view).setVisibility(View.VISIBLE);
        return true;
      }
    });
  }
  /**
   * Sets whichever bitmaps exist; a null bitmap leaves that image view showing its previous
   * content.
   */
  private void setPreviewImages()
  {
    if(mainCroppedImageBitmap !=null)
      ((ImageView)preview.findViewById(R.id.inactive_image_view)).setImageBitmap(mainCroppedImageBitmap);

    if(editedImageBitmap!=null)
      ((ImageView)preview.findViewById(R.id.active_image_view)).setImageBitmap(editedImageBitmap);
  }

  /**
   * Reads a serialized CropParams from the crop cache file. Any failure, such as no file before
   * the first save or unreadable data, leaves cropParams as it was (null at startup), which
   * cropImage treats as having no saved crop. Closing sits in its own try so that a failure there
   * is swallowed as well.
   */
  private void setSavedCropParams()
  {
    ObjectInputStream input=null;
    FileInputStream fileInput=null;
    try
    {
      fileInput=new FileInputStream(imageCropInfoFile);
      input=new ObjectInputStream(fileInput);
      cropParams=(CropParams) input.readObject();
    }
    catch (Exception ignored){}
    try
    {
      fileInput.close();
      input.close();
    }
    catch (Exception ignored){}
  }
  /**
   * Writes the current cropParams, which may be null, by Java serialization to the crop cache
   * file, replacing whatever the file held.
   */
  private void saveCropParamsToFile()
  {
    ObjectOutputStream output=null;
    FileOutputStream fileOutput=null;
    try
    {
      fileOutput=new FileOutputStream(imageCropInfoFile);
      output=new ObjectOutputStream(fileOutput);
      output.writeObject(cropParams);
    }
    catch (Exception ignored){}
    try
    {
      fileOutput.close();
      output.close();
    }
    catch (Exception ignored){}
  }
  /**
   * Perspective params are kept on the shared SelectedPhotoItem in memory, not in a cache file.
   */
  private void setSavedPerspectiveParams()
  {
    if(selectedPhotoItem.perspectiveParams!=null)
    {
      perspectiveParams=selectedPhotoItem.perspectiveParams;
    }
    else perspectiveParams=new PerspectiveParams();
  }
  private void savePerspectiveParams()
  {
    selectedPhotoItem.perspectiveParams=perspectiveParams;
  }

  private void setDefaultFilterValues()
  {
    FilterFragment.setupDefaultValues(filterValues);
  }
  /**
   * Reads keys built from the option name and index, for example Filter0, Filter1 and so on. A
   * missing key throws and ends the loop, so entries before it hold saved values and later ones
   * keep defaults, and the intensity map is then left unfilled.
   */
  private void setSavedFilterValues()
  {
    try
    {
      for (int i = 0; i < filterValues.length; i++)
      {
        filterValues[i] = imageInfoJson.getString(Option.FILTER.name + i);
      }
      // Maps the saved filter's POSITION entry to its INTENSITY entry.
      filterIntensityHashMap.put(filterValues[FilterFragment.Value.POSITION.ordinal()],
          filterValues[FilterFragment.Value.INTENSITY.ordinal()]);
    }
    catch (Exception ignored){}
  }
  /**
   * Uses the same Filter plus index keys as setSavedFilterValues, so a saved file reads back index
   * for index.
   */
  private void setFilterValuesToListForSaving()
  {
    for(int i=0;i<filterValues.length;i++)
    {
      keysForSavingValues.add(Option.FILTER.name +i);
      valuesForSaving.add(filterValues[i]);
    }
  }

  private void setDefaultAdjustmentValues()
  {
    AdjustmentFragment.setupDefaultValues(adjustmentValues);
  }
  /**
   * Adjustment values are stored as float strings under Adjustment plus index. A non-numeric
   * string throws NumberFormatException and ends the loop in the same way as a missing key.
   */
  private void setSavedAdjustmentValues()
  {
    try
    {
      for (int i = 0; i < adjustmentValues.length; i++)
      {
        adjustmentValues[i] = Float.parseFloat(imageInfoJson.getString(Option.ADJUSTMENT.name + i));
      }
    }
    catch (Exception ignored){}
  }
  /**
   * Float.toString gives enough digits for Float.parseFloat to read back the same float.
   */
  private void setAdjustmentValuesToListForSaving()
  {
    for(int i=0;i<adjustmentValues.length;i++)
    {
      keysForSavingValues.add(Option.ADJUSTMENT.name +i);
      valuesForSaving.add(Float.toString(adjustmentValues[i]));
    }
  }

  private void setDefaultSharpenValue()
  {
    sharpenValue=0;
  }
  /**
   * A single value under the plain key Sharpen, with no index suffix; a missing or unparsable
   * value leaves the default 0.
   */
  private void setSavedSharpenValue()
  {
    try
    {
      sharpenValue=Float.parseFloat(imageInfoJson.getString(Option.SHARPEN.name));
    }
    catch (Exception ignored) {}
  }
  private void setSharpenValueToListForSaving()
  {
    keysForSavingValues.add(Option.SHARPEN.name);
    valuesForSaving.add(Float.toString(sharpenValue));
  }

  private void setDefaultFocusValues()
  {
    FocusFragment.setupDefaultValues(focusValues);
  }
  /**
   * Focus values stay strings under Focus plus index and are read the same way as the filter
   * values.
   */
  private void setSavedFocusValues()
  {
    try
    {
      for (int i = 0; i < focusValues.length; i++)
      {
        focusValues[i] = imageInfoJson.getString(Option.FOCUS.name + i);
      }
    }
    catch (Exception ignored){}
  }
  private void setFocusValuesToListForSaving()
  {
    for(int i=0;i<focusValues.length;i++)
    {
      keysForSavingValues.add(Option.FOCUS.name +i);
      valuesForSaving.add(focusValues[i]);
    }
  }

  private void setDefaultVignetteValue()
  {
    vignetteValue=0;
  }
  /**
   * Stored under Vignette; a missing or unparsable value keeps the default 0.
   */
  private void setSavedVignetteValue()
  {
    try
    {
      vignetteValue=Float.parseFloat(imageInfoJson.getString(Option.VIGNETTE.name));
    }
    catch (Exception ignored){}
  }
  private void setVignetteValueToListForSaving()
  {
    keysForSavingValues.add(Option.VIGNETTE.name);
    valuesForSaving.add(Float.toString(vignetteValue));
  }

  /**
   * Takes the item's stored draw and magic brush params when present and creates fresh DrawParams
   * only when they are null.
   */
  private void setDefaultDrawAndMagicBrushValue()
  {
    drawParams=selectedPhotoItem.drawParams !=null? selectedPhotoItem.drawParams :new DrawParams();
    magicBrushParams=selectedPhotoItem.magicBrushParams !=null? selectedPhotoItem.magicBrushParams
        :new DrawParams();
  }
  /**
   * Reassigns the item's fields. It is called only from saveEditingValuesToFile, so in-session
   * draw changes reach the item only on Done.
   */
  private void saveDrawAndMagicBrushValue()
  {
    selectedPhotoItem.drawParams=drawParams;
    selectedPhotoItem.magicBrushParams=magicBrushParams;
  }

  /**
   * The layer cache holds a List of string maps, as produced by getHashmapListOfValues, and
   * LayerObjectList.create rebuilds the list from it. A missing or unreadable file keeps the empty
   * list created at field initialisation.
   */
  private void setSavedLayerObjects()
  {
    ObjectInputStream input=null;
    FileInputStream fileInput=null;
    try
    {
      fileInput=new FileInputStream(imageLayerInfoFile);
      input=new ObjectInputStream(fileInput);
      layerObjectList =LayerObjectList.create((List<HashMap<String,String>>) input.readObject());
    }
    catch (Exception ignored){}

    try
    {
      fileInput.close();
      input.close();
    }
    catch (Exception ignored){}
  }
  /**
   * Serializes the maps from getHashmapListOfValues rather than the LayerObjectList itself, which
   * is the form setSavedLayerObjects reads back.
   */
  private void saveLayerObjectsToFile()
  {
    ObjectOutputStream output=null;
    FileOutputStream fileOutput=null;
    try
    {
      fileOutput=new FileOutputStream(imageLayerInfoFile);
      output=new ObjectOutputStream(fileOutput);
      output.writeObject(layerObjectList.getHashmapListOfValues());
    }
    catch (Exception ignored){}
    try
    {
      fileOutput.close();
      output.close();
    }
    catch (Exception ignored){}
  }

  /**
   * JSON-held values go first (filter, adjustment, sharpen, focus, vignette), then the crop file,
   * the in-memory item fields and the layer file. An exception thrown before those later calls,
   * for example from JsonOperator.setValues, skips all of them.
   */
  private void saveEditingValuesToFile()
  {
    try
    {
      // Cleared so repeated saves do not append duplicate keys.
      keysForSavingValues.clear();
      valuesForSaving.clear();

      setFilterValuesToListForSaving();
      setAdjustmentValuesToListForSaving();
      setSharpenValueToListForSaving();
      setFocusValuesToListForSaving();
      setVignetteValueToListForSaving();

      JsonOperator.setValues(keysForSavingValues.toArray(new String[keysForSavingValues.size()]),
              valuesForSaving.toArray(new String[valuesForSaving.size()]),imageInfoFile);

      saveCropParamsToFile();
      savePerspectiveParams();
      saveDrawAndMagicBrushValue();
      saveLayerObjectsToFile();
    }
    catch (Exception ignored){}
  }

  /**
   * Save and Share act directly; every other id goes to editButtonClickOperation, whose switch
   * maps unknown ids to no fragment.
   */
  @Override
  public void onClick(View v)
  {
    if(v.getId()==R.id.save_button)
    {
      saveEditedImageToDevice();
    }
    else if(v.getId()==R.id.share_button)
    {
      shareEditedImage();
    }
    else
    {
      editButtonClickOperation(v.getId());
    }
  }
  /**
   * Building a fragment can decode and process the photo, so it runs on a worker thread; only
   * adding the fragment happens back on the UI thread. An unmapped id yields null and just hides
   * the progress dialog.
   */
  private void editButtonClickOperation(int buttonID)
  {
    showProgressBar();
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        final BaseEditFragment editFragment;
        switch (buttonID)
        {
          case R.id.crop_button:
            editFragment = getEditFragment(Option.CROP);
            break;
          case R.id.perspective_button:
            editFragment = getEditFragment(Option.PERSPECTIVE);
            break;
          case R.id.filter_button:
            editFragment = getEditFragment(Option.FILTER);
            break;
          case R.id.adjustment_button:
            editFragment = getEditFragment(Option.ADJUSTMENT);
            break;
          case R.id.sharpen_button:
            editFragment = getEditFragment(Option.SHARPEN);
            break;
          case R.id.focus_button:
            editFragment = getEditFragment(Option.FOCUS);
            break;
          case R.id.vignette_button:
            editFragment = getEditFragment(Option.VIGNETTE);
            break;
          case R.id.draw_button:
            editFragment = getEditFragment(Option.DRAW);
            break;
          case R.id.magic_brush_button:
            editFragment = getEditFragment(Option.MAGIC_BRUSH);
            break;
          case R.id.emoji_button:
            // The second argument picks the layer fragment: 0 builds text, 1 builds emoji, and any
            // other value builds stickers.
            editFragment = getEditFragment(Option.LAYER, 1);
            break;
          case R.id.text_button:
            editFragment = getEditFragment(Option.LAYER, 0);
            break;
          case R.id.sticker_button:
            editFragment = getEditFragment(Option.LAYER, 2);
            break;
          default:
            editFragment = null;
        }

        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            if (editFragment != null)
              addFragment(editFragment);
            hideProgressBar();
          }
        });
      }
    }).start();
  }
  private BaseEditFragment getEditFragment(Option option)
  {
    return getEditFragment(option, 0);
  }
  /**
   * Builds and preloads the fragment for one option. Crop gets a freshly decoded photo, because
   * cropping works on the uncropped source. Every other option gets the cropped base run through
   * the options ordered before it, so the fragment edits the same input that its own step receives
   * in editImage.
   */
  private BaseEditFragment getEditFragment(Option option, int optionNoIfTextIsAdded)
  {
    BaseEditFragment editFragment = null;

    if(option==Option.CROP)
    {
      // A decode bounded by the screen diagonal, see getBitmapFromPath; if decoding fails, this is
      // the current cropped base.
      Bitmap bitmapFromPath=getBitmapFromPath();
      // A 30dp center crop is the source for the two images the crop fragment's color picker gets
      // for background ids -2 and -1.
      Bitmap imageForBlurredBackground=BitmapOperation.getCenterCroppedBitmap(bitmapFromPath,
          UtilityClass.convertDpToPixel(30,this));
      Bitmap blurredImage1=CropFragment.getBlurredImageForSpecialBackgroundId(-2,
          imageForBlurredBackground,this);
      Bitmap blurredImage2=CropFragment.getBlurredImageForSpecialBackgroundId(-1,
          imageForBlurredBackground,this);

      // The small source is recycled only when it is neither the decoded photo nor one of the
      // returned images, since a bitmap still in use must not be recycled.
      if(imageForBlurredBackground!=bitmapFromPath && imageForBlurredBackground!=blurredImage1
              &&imageForBlurredBackground!=blurredImage2)
      {
        imageForBlurredBackground.recycle();
      }

      CropFragment cropFragment=new CropFragment(option);
      cropFragment.setCroppedImageSize(imageWidth);
      cropFragment.setCropImageBitmap(bitmapFromPath);
      // May be null when no crop has been saved.
      cropFragment.setDefaultCropParams(cropParams);
      cropFragment.setImagePath(imagePath);
      cropFragment.setColorPickerViewSpecialImages(blurredImage1, blurredImage2);

      editFragment=cropFragment;
    }
    else
    {
      if(option==Option.PERSPECTIVE)
      {
        editFragment=new PerspectiveFragment(option);
        ((PerspectiveFragment)editFragment).setDefaultPerspectiveParams(perspectiveParams);
      }
      else if(option==Option.FILTER)
      {
        editFragment=new FilterFragment(option);
        ((FilterFragment)editFragment).setValues(filterValues);
      }
      else if(option==Option.ADJUSTMENT)
      {
        editFragment=new AdjustmentFragment(option);
        ((AdjustmentFragment)editFragment).setOptionValues(adjustmentValues);
      }
      else if(option==Option.SHARPEN)
      {
        editFragment=new SharpenFragment(option);
        ((SharpenFragment)editFragment).setValue(sharpenValue);
      }
      else if(option==Option.FOCUS)
      {
        editFragment=new FocusFragment(option);
        ((FocusFragment)editFragment).setValues(focusValues);
      }
      else if(option==Option.VIGNETTE)
      {
        editFragment=new VignetteFragment(option);
        ((VignetteFragment)editFragment).setValue(vignetteValue);
      }
      else if(option==Option.DRAW)
      {
        editFragment=new DrawFragment(option,DrawFragment.TYPE.NORMAL);
        ((DrawFragment)editFragment).setDrawParams(drawParams);
        ((DrawFragment)editFragment).setRewardedIds(rewardedBrushIds);
      }
      else if(option==Option.MAGIC_BRUSH)
      {
        editFragment=new DrawFragment(option,DrawFragment.TYPE.MAGIC_BRUSH);
        ((DrawFragment)editFragment).setDrawParams(magicBrushParams);
        ((DrawFragment)editFragment).setRewardedIds(rewardedMagicBrushIds);
      }
      else if(option==Option.LAYER)
      {
        // Whichever layer fragment is built, it receives layerObjectList.getCloned(); the
        // activity's own list is replaced only when that fragment reports Done.
        if(optionNoIfTextIsAdded==1)
        {
          editFragment=new EmojiFragment(option);
        }
        else if(optionNoIfTextIsAdded==0)
        {
          editFragment=new TextFragment(option);
        }
        else
        {
          editFragment=new StickerFragment(option);
          ((StickerFragment)editFragment).setRewardedStickerImagesIds(rewardedStickerImagesIds);
        }

        ((LayerBaseFragment)editFragment).setLayerObjectList(layerObjectList.getCloned());
      }

      if(editFragment==null) return null;

      // For ADJUSTMENT, for example, the pre list is CROP, PERSPECTIVE, FILTER, FOCUS, so the
      // editable image already carries perspective, filter and focus. CROP has no branch in
      // editImage and passes the image through.
      Bitmap mainEditableImage =getPreEditedImage(mainCroppedImageBitmap,option);
      editFragment.setPreviewImage(editedImageBitmap);
      editFragment.setMainEditableImage(mainEditableImage);
      // The inactive image is the editable one with the later options applied; for ADJUSTMENT
      // those are SHARPEN, VIGNETTE, DRAW, MAGIC_BRUSH and LAYER.
      if(editFragment.isActiveInactivePreviewSystemEnabled())
        editFragment.setInactivePreviewImage(getPostEditedImage(mainEditableImage,option));
    }

    return editFragment;
  }

  private void addFragment(BaseEditFragment fragment)
  {
    addOrRemoveEditFragment(true, fragment);
  }
  private void removeFragment(BaseEditFragment fragment)
  {
    addOrRemoveEditFragment(false, fragment);
  }

  /**
   * Animation endpoints shared by addOrRemoveEditFragment and its listeners. They are fields so
   * the ReadyListener, which runs later, can fill them in before the animator starts.
   */
  private float startX,endX,startY,endY,startWidth,endWidth,startHeight,endHeight,startAlpha,endAlpha;
  /**
   * Moves and scales the activity's preview between its resting rect and the fragment's preview
   * rect while fading the fragment holder, with touch disabled until the animation ends. On add,
   * the animator starts only after the fragment reports ready, because its preview rect is unknown
   * before then. On remove it starts at once, and the fragment is detached at the end.
   */
  @SuppressWarnings("ConstantConditions")
  private void addOrRemoveEditFragment(final boolean addFragment, final BaseEditFragment fragment)
  {
    setTouchEnabled(false);

    // Crop and perspective fragments keep their own preview unscaled and get a 300 ms run instead
    // of 200 ms.
    final boolean fragmentPreviewNeedNotToScale =(fragment instanceof CropFragment)
            ||(fragment instanceof PerspectiveFragment);
    View fragmentHolder = findViewById(R.id.edit_fragment_holder);

    ValueAnimator valueAnimator= ValueAnimator.ofFloat(0,1);
    // A null interpolator makes the animated value linear. Easing is applied by hand in the update
    // listener so that the preview movement and the fade can follow different curves.
    valueAnimator.setInterpolator(null);
    valueAnimator.setDuration(200);
    if(fragmentPreviewNeedNotToScale)
      valueAnimator.setDuration(300);

    if(addFragment)
    {
      stopBannerAd();

      fragmentHolder.setVisibility(View.VISIBLE);
      fragmentHolder.setAlpha(0);
      // The holder is made visible at alpha 0 before the add, so the fragment lays out without
      // showing and the fade starts from there.
      getSupportFragmentManager().beginTransaction().add(fragmentHolder.getId(), fragment).commit();
      startAlpha=0;
      endAlpha=1;

      fragment.setReadyListener(new BaseEditFragment.ReadyListener()
      {
        @Override
        public void onReady()
        {
          // previewRectOnScreen must already be measured at this point; the runnable posted in
          // setupPreview sets it.
          startX=previewRectOnScreen.left;
          endX=fragment.getPreviewRectOnScreen().left;
          startY=previewRectOnScreen.top;
          endY=fragment.getPreviewRectOnScreen().top;
          startWidth =previewRectOnScreen.width();
          endWidth=fragment.getPreviewRectOnScreen().width();
          startHeight=previewRectOnScreen.height();
          endHeight=fragment.getPreviewRectOnScreen().height();

          fragment.onAddingStarted();
          valueAnimator.start();
        }
      });
    }
    else
    {
      loadBannerAd();

      startAlpha=1;
      endAlpha=0;
      // Remove reverses the add: the preview goes from the fragment's preview rect back to the
      // resting rect, and the holder fades from 1 to 0.
      startX=fragment.getPreviewRectOnScreen().left;
      endX=previewRectOnScreen.left;
      startY=fragment.getPreviewRectOnScreen().top;
      endY=previewRectOnScreen.top;
      startWidth=fragment.getPreviewRectOnScreen().width();
      endWidth= previewRectOnScreen.width();
      startHeight=fragment.getPreviewRectOnScreen().height();
      endHeight=previewRectOnScreen.height();

      fragment.onRemovingStarted();
      valueAnimator.start();
    }

    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      @Override
      public void onAnimationUpdate(ValueAnimator animation)
      {
        float linearPosition=(float)animation.getAnimatedValue();
        float position=Helper.getPositionWithAccelerateDecelerateInterpolation(linearPosition);
        // For crop and perspective on add, the preview move ends halfway through the run: linear
        // 0.25 becomes 0.5 before easing, and anything from 0.5 onward becomes 1, while the fade
        // still uses the full run.
        if(fragmentPreviewNeedNotToScale && addFragment)
        {
          float linearValue=Math.min(linearPosition/0.5f,1);
          position=Helper.getPositionWithAccelerateDecelerateInterpolation(linearValue);
        }

        float x=Helper.getCurrentValue(startX,endX,position);
        float y=Helper.getCurrentValue(startY,endY,position);
        float width=Helper.getCurrentValue(startWidth,endWidth,position);
        float height=Helper.getCurrentValue(startHeight,endHeight,position);

        // Pivot 0,0 makes scaling grow from the top-left corner placed at x, y. For example, a
        // 1080 px wide preview with a 720 px target width gets scaleX 0.667.
        UtilityClass.setLocationOnScreen(preview, (int) x, (int) y);
        preview.setPivotX(0);
        preview.setPivotY(0);
        preview.setScaleX(width/preview.getWidth());
        preview.setScaleY(height/preview.getHeight());

        // Other fragments' previews follow the same rect, so both views overlap while they move.
        if(!fragmentPreviewNeedNotToScale)
        {
          View fragmentPreview=fragment.getPreview();
          UtilityClass.setLocationOnScreen(fragmentPreview, (int) x, (int) y);
          fragmentPreview.setPivotX(0);
          fragmentPreview.setPivotY(0);
          fragmentPreview.setScaleX(width/fragmentPreview.getWidth());
          fragmentPreview.setScaleY(height/fragmentPreview.getHeight());
        }

        float fragmentPosition=Helper.getPositionWithAccelerateDecelerateInterpolation(linearPosition);
        fragmentHolder.setAlpha(Helper.getCurrentValue(startAlpha,endAlpha,fragmentPosition));
      }
    });

    // At the end, an add hands control to the fragment, while a remove detaches it and leaves the
    // holder hidden at alpha 0, ready for the next add.
    valueAnimator.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        super.onAnimationEnd(animation);

        if(addFragment) fragment.onAddingFinished();
        else
        {
          getSupportFragmentManager().beginTransaction().remove(fragment).commit();
          fragmentHolder.setVisibility(View.INVISIBLE);
          fragmentHolder.setAlpha(0);
          fragment.onRemovingFinished();
        }

        setTouchEnabled(true);
      }
    });
  }

  /**
   * Copies the fragment's result into the matching field, then renders the full edit again from
   * the cropped base on a worker thread. For crop, the base itself is rebuilt; null params from
   * the fragment keep the previous ones, and if rebuilding throws, the new params are kept but the
   * old base stays.
   */
  @SuppressWarnings("ConstantConditions")
  //When the done button in an individual option editing is clicked
  @Override
  public void onIndividualOptionEditingDone(final BaseEditFragment fragment)
  {
    showProgressBar();
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        if(fragment instanceof CropFragment)
        {
          CropParams cParams = ((CropFragment) fragment).getCropParams();
          if(cParams!=null) cropParams=cParams;

          try
          {
            mainCroppedImageBitmap=getCroppedImageForCropParams(cropParams, imageWidth, imageHeight);
          }
          catch (Exception ignored){}
        }
        else if(fragment instanceof PerspectiveFragment)
        {
          perspectiveParams=((PerspectiveFragment)fragment).getPerspectiveParams();
        }
        else if(fragment instanceof FilterFragment)
        {
          Helper.setArrayValuesFromAnotherArray(filterValues,((FilterFragment)fragment).getValues());
        }
        else if(fragment instanceof AdjustmentFragment)
        {
          Helper.setArrayValuesFromAnotherArray(adjustmentValues,((AdjustmentFragment)fragment).getOptionValues());
        }
        else if(fragment instanceof SharpenFragment)
        {
          sharpenValue=((SharpenFragment)fragment).getValue();
        }
        else if(fragment instanceof FocusFragment)
        {
          Helper.setArrayValuesFromAnotherArray(focusValues,((FocusFragment)fragment).getValues());
        }
        else if(fragment instanceof VignetteFragment)
        {
          vignetteValue=((VignetteFragment)fragment).getValue();
        }
        else if(fragment instanceof DrawFragment)
        {
          DrawFragment drawFragment =(DrawFragment) fragment;
          if(drawFragment.getType()==DrawFragment.TYPE.NORMAL)
            drawParams=drawFragment.getDrawParams();
          else magicBrushParams=drawFragment.getDrawParams();
        }
        else if(fragment instanceof LayerBaseFragment)
        {
          layerObjectList=((LayerBaseFragment)fragment).getLayerObjectList();
        }

        // Always rebuilt from mainCroppedImageBitmap with every option, so each Done reflects all
        // current values, not only the one that changed.
        editedImageBitmap=applyAllEditingToImage(mainCroppedImageBitmap);

        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            // The preview is updated before the close animation starts, so it slides back already
            // showing the result.
            setPreviewImages();
            removeFragment(fragment);
            hideProgressBar();
          }
        });
      }
    }).start();
  }
  //Canceling only removes the fragment, no stored value is changed
  @Override
  public void onIndividualOptionEditingCanceled(final BaseEditFragment fragment)
  {
    removeFragment(fragment);
  }

  //When Back button in device is pressed
  @Override
  public void onBackPressed()
  {
    // An open edit fragment receives the back press; without one, back behaves like the top bar's
    // Cancel.
    Fragment fragment= getSupportFragmentManager().findFragmentById(R.id.edit_fragment_holder);
    if(fragment!=null && fragment instanceof BaseEditFragment)
    {
      ((BaseEditFragment)fragment).onBackPressed();
    }
    else finishActivityWithResult(RESULT_CANCELED);
  }
  /**
   * RESULT_OK is sent only by the top bar's Done; Cancel and back send RESULT_CANCELED.
   */
  private void finishActivityWithResult(int resultCode)
  {
    // finish the activity and return the photo position to the calling activity
    Intent intent=new Intent();
    intent.putExtra(PHOTO_POSITION_INTENT_KEY,imagePosition);
    setResult(resultCode,intent);
    finish();
  }
  /**
   * Overridden so that every finish, whatever its caller, plays the downward exit animation.
   */
  @Override
  public void finish()
  {
    super.finish();
    this.overridePendingTransition(R.anim.activity_animation_down1, R.anim.activity_animation_down);
  }

  //Image Editing Methods
  private Bitmap applyAllEditingToImage(Bitmap originalBitmap)
  {
    // All options in declaration order. CROP has no branch in editImage, so the input is expected
    // to be cropped already.
    List<Option> options=new ArrayList<>();
    for(int i=0;i<Option.values().length;i++)
    {
      options.add(Option.values()[i]);
    }
    return editImage(originalBitmap,options);
  }

  /**
   * The image as the given option's fragment should receive it; see Option.getPreOptions.
   */
  public Bitmap getPreEditedImage(Bitmap originalBitmap, Option option)
  {
    return editImage(originalBitmap,Option.getPreOptions(option));
  }
  public Bitmap getPostEditedImage(Bitmap originalBitmap,Option option)
  {
    return editImage(originalBitmap,Option.getPostOptions(option));
  }
  /**
   * Applies the listed options in list order, each step feeding the next. An intermediate bitmap
   * is recycled once a later step returns a new one, but the caller's originalBitmap never is, and
   * when no step returns a new bitmap the result is originalBitmap itself. Example: A through
   * perspective gives B, filter returns B unchanged, adjustment returns C and B is recycled, while
   * A stays. The local editedImageBitmap hides the field of the same name, which this method never
   * changes.
   */
  private Bitmap editImage(Bitmap originalBitmap, List<Option> options)
  {
    Bitmap editedImageBitmap = originalBitmap;
    for (int i = 0; i < options.size(); i++)
    {
      Bitmap lastStepImageBitmap = editedImageBitmap;//used to recycle it

      Option option = options.get(i);

      if (option == Option.PERSPECTIVE)
      {
        editedImageBitmap = PerspectiveFragment.editImage(editedImageBitmap, perspectiveParams);
      } else if (option == Option.FILTER)
      {
        editedImageBitmap = FilterFragment.editImage(editedImageBitmap, this, filterValues);
      } else if (option == Option.ADJUSTMENT)
      {
        editedImageBitmap = AdjustmentFragment.editImage(editedImageBitmap, this, adjustmentValues);
      } else if (option == Option.SHARPEN)
      {
        editedImageBitmap = SharpenFragment.editImage(editedImageBitmap, this, sharpenValue);
      } else if (option == Option.FOCUS)
      {
        editedImageBitmap = FocusFragment.editImage(editedImageBitmap, this, focusValues);
      } else if (option == Option.VIGNETTE)
      {
        editedImageBitmap = VignetteFragment.editImage(editedImageBitmap, this, vignetteValue);
      } else if (option == Option.DRAW)
      {
        editedImageBitmap = DrawFragment.editImage(editedImageBitmap, drawParams);
      } else if (option == Option.MAGIC_BRUSH)
      {
        editedImageBitmap = DrawFragment.editImage(editedImageBitmap, magicBrushParams);
      } else if (option == Option.LAYER)
      {
        editedImageBitmap = LayerBaseFragment.editImage(editedImageBitmap, layerObjectList);
      }

      if ((lastStepImageBitmap != editedImageBitmap) && (lastStepImageBitmap != originalBitmap))
      {
        lastStepImageBitmap.recycle();
      }
    }

    return editedImageBitmap;
  }
  /**
   * Declaration order is the order in which options are applied; name prefixes the JSON keys in
   * the info file.
   */
  public enum Option
  {
    CROP("Crop"),
    PERSPECTIVE("Perspective"),
    FILTER("Filter"),
    ADJUSTMENT("Adjustment"),
    SHARPEN("Sharpen"),
    FOCUS("Focus"),
    VIGNETTE("Vignette"),
    DRAW("Draw"),
    MAGIC_BRUSH("Magic Brush"),
    LAYER("");

    final String name;

    Option(String name)
    {
      this.name=name;
    }

    /**
     * ADJUSTMENT and FOCUS name each other as partners; every other option gets null.
     */
    private static Option[] getSamePriorityOptions(Option option)
    {
      if(option==ADJUSTMENT)
      {
        return new Option[]{FOCUS};
      }
      else if(option==FOCUS)
      {
        return new Option[]{ADJUSTMENT};
      }

      return null;
    }
    //Options before the given one, plus same-priority options that come after it
    public static List<Option> getPreOptions(Option option)
    {
      List<Option> preOptions=new ArrayList<>();

      for(int i=0;i<option.ordinal();i++)
      {
        preOptions.add(Option.values()[i]);
      }

      // Example: FOCUS yields CROP, PERSPECTIVE, FILTER, ADJUSTMENT, SHARPEN, since its partner
      // already comes earlier, while ADJUSTMENT yields CROP, PERSPECTIVE, FILTER plus FOCUS.
      Option[] samePriorityOptions = Option.getSamePriorityOptions(option);
      if(samePriorityOptions!=null)
      {
        for (int j=0;j<samePriorityOptions.length;j++)
        {
          if(samePriorityOptions[j].ordinal()>option.ordinal())
            preOptions.add(samePriorityOptions[j]);
        }
      }

      return preOptions;
    }
    /**
     * Options after the given one, minus any partner that getPreOptions moved into the pre list,
     * so pre and post together never apply an option twice. Example: ADJUSTMENT yields SHARPEN,
     * VIGNETTE, DRAW, MAGIC_BRUSH, LAYER, and FOCUS yields VIGNETTE through LAYER.
     */
    public static List<Option> getPostOptions(Option option)
    {
      List<Option> postOptions=new ArrayList<>();

      for(int i=option.ordinal()+1;i<Option.values().length;i++)
      {
        postOptions.add(Option.values()[i]);
      }

      Option[] samePriorityOptions = Option.getSamePriorityOptions(option);
      if(samePriorityOptions!=null)
      {
        for (int j=0;j<samePriorityOptions.length;j++)
        {
          if(samePriorityOptions[j].ordinal()>option.ordinal())
            postOptions.remove(samePriorityOptions[j]);
        }
      }

      return postOptions;
    }
  }

  /**
   * Saved crop params take precedence. If there are none, or applying them throws, a center crop
   * of the file at width with background -1 is used, and the result is null only if both fail.
   * height is used only on the params path.
   */
  private Bitmap cropImage(int width, int height)
  {
    if (cropParams != null)
    {
      try
      {
        return getCroppedImageForCropParams(cropParams, width, height);
      }
      catch (Exception ignored)
      {}
    }

    try
    {
      return bitmapOperation.getCenterCroppedBitmapFromPathWithBackgroundColor(imagePath, width, -1);
    }
    catch (Exception ignored){}
    return null;
  }
  /**
   * Renders the crop described by cp from the photo file at w by h. Background ids -2 and -1 take
   * an image from CropFragment built from a quarter-size center crop (w 1080 gives 270 px); any
   * other id becomes a ColorPicker color passed as backgroundColor instead.
   */
  private Bitmap getCroppedImageForCropParams(CropParams cp, int w, int h) throws IOException
  {
    Bitmap backgroundBitmap = null;
    int backgroundColor = -1;
    if(cp.backgroundId==-2
            ||cp.backgroundId==-1)
    {
      int backSize = (int) (w * 0.25F);
      Bitmap imageBitmap=bitmapOperation.getCenterCroppedBitmapFromPathWithBackgroundColor(imagePath,
              backSize,-1);
      backgroundBitmap=CropFragment.getBlurredImageForSpecialBackgroundId(cp.backgroundId,imageBitmap,this);

      // The quarter-size source is freed unless the helper returned it unchanged as the
      // background.
      if(imageBitmap!=backgroundBitmap)
        imageBitmap.recycle();
    }
    else backgroundColor=ColorPicker.getColor(cp.backgroundId, 1);

    Rect cropRect = new Rect(cp.imageCropRectLeft, cp.imageCropRectTop, cp.imageCropRectRight, cp.imageCropRectBottom);
    Bitmap cropImageBitmap = ImageCropView.cropImage(imagePath, cropRect, cp.rotation, cp.flipState, backgroundColor,
            backgroundBitmap, w, h);

    // The background is only an input to the crop, so it is freed once the crop exists.
    if(backgroundBitmap!=null) backgroundBitmap.recycle();
    return cropImageBitmap;
  }

  /**
   * Decodes the photo bounded by the screen diagonal, for example 1080x1920 gives sqrt(1080^2 +
   * 1920^2), about 2202 px. It downsizes if the decoder returned something larger, applies the
   * file's EXIF orientation, then places the image on background -1. Each step frees the previous
   * bitmap only when a new one came back. Any failure returns the cropped base instead, which is
   * null before the startup crop finishes.
   */
  private Bitmap getBitmapFromPath()
  {
    Point screenSize = UtilityClass.getScreenSize(this);
    int size = (int) Math.sqrt(Math.pow(screenSize.x, 2) + Math.pow(screenSize.y, 2));

    try
    {
      Bitmap imageBitmap;
      imageBitmap = bitmapOperation.getBitmapFromPath(imagePath, size, size, false);
      if (imageBitmap.getWidth() > size || imageBitmap.getHeight() > size)
      {
        Bitmap imageBitmap1 = BitmapOperation.createResizedBitmap(imageBitmap, size);
        if(imageBitmap!=imageBitmap1)
          imageBitmap.recycle();
        imageBitmap = imageBitmap1;
      }

      Bitmap imageBitmap1 = CropUtil.applyExifOrientationToImage(imageBitmap,imagePath);
      if(imageBitmap!=imageBitmap1)
        imageBitmap.recycle();
      imageBitmap=imageBitmap1;

      Bitmap fullSizeBitmap = BitmapOperation.getBitmapWithBackgroundColor(imageBitmap, -1);
      if(imageBitmap!=fullSizeBitmap)
        imageBitmap.recycle();

      return fullSizeBitmap;
    }
    catch (Exception e)
    {
      return mainCroppedImageBitmap;
    }
  }

  String TAG="Log Tag: ";
  private void saveEditedImageToDevice()
  {
    saveOrShare(false);
  }
  private void shareEditedImage()
  {
    saveOrShare(true);
  }
  /**
   * Renders the edit at output size on a worker thread and writes it to a file; then, on the UI
   * thread, it either shares that file or requests a gallery scan and shows a toast. file and
   * imageSaved are fields of the runnable so the inner UI runnable can read what the worker set.
   */
  private void saveOrShare(final boolean share)
  {
    showProgressBar();
    new Thread(new Runnable()
    {
      File file;
      boolean imageSaved=false;
      @Override
      public void run()
      {
        if(share)
        {
          // Share reuses one temp file and deletes any previous copy first; save gets a new file
          // each time.
          file= FileOperation.getTempEditedPhotoFileForSharing(EditPhotoActivity.this);
          FileOperation.deleteFileOrDirectory(file);
        }
        else file= FileOperation.getNewSavingEditedImageFile();

        try
        {
          Bitmap imageBitmap =getEditedImageForSaveOrShare();
          FileOperation.saveImageToFile(imageBitmap,file,true,100);
          // A null render ends in the catch at this line at the latest, leaving imageSaved false.
          imageBitmap.recycle();

          imageSaved=true;
        }
        catch (Exception e)
        {
          Log.e(TAG, "run: Saving Error " + e.getMessage());
        }

        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            if(share)
            {
              try {
                UtilityClass.shareImageViaIntent(EditPhotoActivity.this,file,"Share edited image");
              } catch (Exception e) {
                Toast.makeText(EditPhotoActivity.this,"Problem occurred while sharing",Toast.LENGTH_SHORT).show();
              }
            }
            else
            {
              UtilityClass.scanToGallery(EditPhotoActivity.this, file);
              String message= imageSaved?"Saved":"Problem occurred while saving";
              Toast.makeText(EditPhotoActivity.this,message,Toast.LENGTH_SHORT).show();
            }

            hideProgressBar();
          }
        });
      }
    }).start();
  }
  /**
   * The output size starts at 0.7 of the screen diagonal (2202 gives 1541) and is then capped as
   * below. The crop and all edits are rendered afresh at that size rather than taken from the
   * preview bitmaps.
   */
  private Bitmap getEditedImageForSaveOrShare()
  {
    Point screenSize = UtilityClass.getScreenSize(this);
    int size = (int) Math.sqrt(Math.pow(screenSize.x, 2) + Math.pow(screenSize.y, 2));
    size = (int) (size * 0.7f);
    //The output is square, so it's limited by the crop width or the smaller image side
    if(cropParams!=null)
      size = Math.min(size, cropParams.getImageCropRect().width());
    else
    {
      // Without crop params, the cap is the shorter side of the file's image size; for example,
      // 4000x3000 caps at 3000.
      Size imageSize=bitmapOperation.getImageSize(imagePath);
      int finalImageSize=Math.min(imageSize.getWidth(),imageSize.getHeight());
      size = Math.min(size, finalImageSize);
    }
    Bitmap croppedBackgroundBitmap=cropImage(size, size);
    Bitmap postEditedImageBitmap=null;
    if(croppedBackgroundBitmap!=null)
    {
      postEditedImageBitmap = applyAllEditingToImage(croppedBackgroundBitmap);
      // The cropped input is freed unless no editing step replaced it.
      if(croppedBackgroundBitmap!=postEditedImageBitmap) croppedBackgroundBitmap.recycle();
    }
    return postEditedImageBitmap;
  }

  /**
   * Dismisses any previous dialog first, so progressDialog holds only one. The dialog shows just a
   * ProgressBar, cannot be cancelled, and has a transparent window with no dimming behind it.
   */
  private void showProgressBar()
  {
    hideProgressBar();
    progressDialog = ProgressDialog.show(this, null, null);
    progressDialog.setContentView(new ProgressBar(this));
    progressDialog.setCancelable(false);
    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }
  /**
   * Can be called when no dialog is showing; it then only clears the field.
   */
  private void hideProgressBar()
  {
    if(progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();
    progressDialog=null;
  }

  //Ad related to Viewing and Loading
  private void initBannerAd()
  {
    // The ad view is hidden once the app is purchased and shown otherwise; loadBannerAd applies
    // the same check before requesting an ad.
    bannerAdView=findViewById(R.id.ad_view);
    bannerAdView.setVisibility(StoreActivity.isAppPurchased(this)?View.GONE:View.VISIBLE);
  }
  private void loadBannerAd()
  {
    if(!StoreActivity.isAppPurchased(this))
    {
      AdRequest adRequest = new AdRequest.Builder().build();
      bannerAdView.loadAd(adRequest);
    }
  }
  /**
   * Destroyed when an edit fragment opens; loadBannerAd requests a new ad when that fragment
   * closes.
   */
  private void stopBannerAd()
  {
    bannerAdView.destroy();
  }
}
