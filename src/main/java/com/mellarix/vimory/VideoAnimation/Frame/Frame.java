/*
 * Builds a decorative overlay from a list of FrameContent records: images stretched over the whole
 * container and positioned, styled text blocks. set loads the records for a frame id and sub id
 * and preloads their bitmaps and typefaces. make must follow, once the target layout has a width,
 * and it rebuilds that layout's children from scratch. The text in each block is resolved from
 * several sources. When editing is on, a tap opens a dialog whose results go into a static map
 * shared by all instances, and then the layout is rebuilt. A listener hears when a frame with an
 * auto-filled place has been built.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.Utils.Typefaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Frame {
    /**
     * Saved texts are keyed by "frame_text" followed by frame id, sub id and content index,
     * concatenated with no separator, and they outlive any single Frame instance.
     */
    private static HashMap<String, String> userSavedFrameTexts=new HashMap<String, String>();
    private int id,subId;
    private List<FrameContent> frameContentList;
    private List<Bitmap> imageBitmapList;
    private List<Typeface> fontList;
    private Context context;
    private BitmapOperation bitmapOperation;
    private FrameListener listener;
    private String[] extraTexts;
    private boolean textEditable=false;
    private boolean showTextBorder=false;

    public Frame(Context context) {
        this.context=context;
        bitmapOperation=new BitmapOperation(context);
    }

    public void setListener(FrameListener listener) { this.listener=listener; }

    public void setExtraTexts(String[] extraTexts) {
        this.extraTexts=extraTexts;
    }

    /**
     * Bitmaps and typefaces are stored in the same order as their records, and make consumes them
     * with separate image and text counters, so the two lists must stay aligned with
     * frameContentList.
     */
    public void  set(int frameId, int frameSubId) {
        this.id=frameId;
        this.subId=frameSubId;
        frameContentList= FrameData.getFrameContents(frameId, frameSubId);
        imageBitmapList=new ArrayList<Bitmap>();
        fontList=new ArrayList<Typeface>();
        for (int i=0; i<frameContentList.size(); i++) {
            FrameContent frameContent=frameContentList.get(i);
            if (frameContent.type==FrameContent.IMAGE_TYPE) {

                Bitmap bitmap=bitmapOperation.getBitmapFromAsset("frames/images/"+frameContent.imageName);
                imageBitmapList.add(bitmap);

            }
            else if (frameContent.type==FrameContent.TEXT_TYPE) {
                if (frameContent.fontStyle==null) {
                    fontList.add(Typefaces.get(context, frameContent.fontName));
                }
                else {
                    fontList.add(Typefaces.get(context, frameContent.fontName, frameContent.fontStyle.intValue()));
                }
            }
        }
    }

    public void setTextEditable(boolean yes) {
        this.textEditable=yes;
    }
    public void setShowTextBorder(boolean yes) {
        this.showTextBorder=yes;
    }

    public void make(FrameLayout frameView) {
        make(frameView, showTextBorder, extraTexts);
    }

    private void make(final FrameLayout frameView, boolean toggleBorder, final String[] extraTexts) {
        frameView.setClipChildren(false);
        // Clearing first lets make be called again on the same layout, as after an edit, without
        // stacking duplicate views.
        frameView.removeAllViews();
        int imageIndex=0;
        int textIndex=0;

        // frame layouts are defined for a 640 wide reference
        final float ratio=(float) frameView.getWidth()/640f;
        boolean placeSelected=false;
        final List<Integer> editableFrameContentIds=new ArrayList<Integer>();
        for (int i=0; i<frameContentList.size(); i++) {
            FrameContent frameContent=frameContentList.get(i);
            if (frameContent.type==FrameContent.IMAGE_TYPE) {
                FrameImageView imageView=new FrameImageView(context);
                // addView without layout params gives a FrameLayout child match-parent size, so
                // every image covers the whole frame.
                frameView.addView(imageView);
                imageView.setImageBitmap(imageBitmapList.get(imageIndex));
                imageIndex++;
            }
            else if (frameContent.type==FrameContent.TEXT_TYPE) {
                final TextViewForFrame textView=new TextViewForFrame(context, frameView);
                // Reference coordinates are scaled by width/640. Example: a layout 1080 wide gives
                // ratio 1.6875, so a right edge of 320 becomes 540. Left and top stay fractional,
                // while right and bottom are rounded.
                int right=Math.round(frameContent.frame.right*ratio);
                int bottom=Math.round(frameContent.frame.bottom*ratio);
                textView.setFrame(
                        frameContent.frame.left*ratio,
                        frameContent.frame.top*ratio,
                        right,
                        bottom
                );
                // Text sources override each other in order: the record's own text, then
                // extraTexts by text index, then auto time, then a non-empty saved place that fits
                // maxCharacter, then a user-saved edit, and uppercase is applied last.
                if (extraTexts!=null) {
                    if (textIndex<extraTexts.length) {
                        frameContent.text = extraTexts[textIndex];
                    }
                }
                if (frameContent.autoTime) {
                    frameContent.text=Time.getTime(frameContent.timeFormat);
                    if (frameContent.fixedPreText!=null) {
                        frameContent.text=frameContent.fixedPreText+" "+frameContent.text;
                    }
                }
                if (frameContent.autoPlace) {
                    String frameText= Place.getSavedPlace(context, frameContent.placeFormat);
                    if (frameText.length()>0) {
                        if (frameText.length()<=frameContent.maxCharacter)
                            frameContent.text=frameText;
                    }
                    // This flag is set whenever the record asks for a place, even if no saved
                    // place was used.
                    placeSelected=true;
                }
                // Example: frame 2, sub id 5 and content index 3 give the key "frame_text253".
                String userSavedFrameTextKey="frame_text"+this.id+this.subId+i;
                if (userSavedFrameTexts.containsKey(userSavedFrameTextKey)) {
                    frameContent.text=userSavedFrameTexts.get(userSavedFrameTextKey);
                }
                if (frameContent.uppercase) {
                    frameContent.text=frameContent.text.toUpperCase();
                }
                textView.setText(frameContent.text);
                textView.setTypeface(fontList.get(textIndex));
                int scaledSize=Math.round(frameContent.fontSize*ratio);
                textView.setFontSize(scaledSize);
                textView.setTextColor(frameContent.textColor);
                textView.setTextAlignment(frameContent.textAlignment);
                if (frameContent.rotation!=null) {
                    textView.setRotation(frameContent.rotation);
                }
                // With neither value set the text is limited to one line, and with only lineCount
                // set it uses that many lines. When lineSpace is set, the line limit is left
                // untouched and only the spacing is scaled.
                if (frameContent.lineCount==null && frameContent.lineSpace==null) {
                    textView.setMaxLines(1);
                }
                else if (frameContent.lineCount!=null && frameContent.lineSpace==null) {
                    textView.setMaxLines(frameContent.lineCount);
                }
                if (frameContent.lineSpace!=null) {
                    textView.setLineSpacing(frameContent.lineSpace*ratio);
                }
                if (frameContent.textBgColor!=null) {
                    textView.setTextBackgroundColor(frameContent.textBgColor);
                    textView.setTextBackgroundExtraOutsideLength(10f*ratio);
                }
                if (frameContent.textShadowColorWithAlpha!=null && frameContent.textShadowOffset!=null && frameContent.textShadowRadius!=null) {
                    textView.setShadow(frameContent.textShadowRadius*ratio, frameContent.textShadowOffset.x*ratio, frameContent.textShadowOffset.y*ratio, frameContent.textShadowColorWithAlpha);
                }
                if (frameContent.textBorderColor!=null && frameContent.textBorderThickness!=null) {
                    float borderThickness=frameContent.textBorderThickness*ratio;
                    // The scaled thickness is halved and negated. Example: thickness 4 at ratio
                    // 1.6875 gives -3.375.
                    float widthOutside=-borderThickness*0.5f;
                    textView.setTextBorder(frameContent.textBorderColor, widthOutside);
                }
                Paint textViewPaint=textView.frameTextView.getPaint();
                float overHeight=0;
                if (scaledSize>bottom) {
                    overHeight=scaledSize-bottom;
                }
                // Because ascent is negative, descent minus ascent is the font's full height. del
                // is how far that exceeds the scaled size, plus any amount by which the size
                // exceeds the scaled bottom. Example: height 80, size 68 and bottom 300 give del
                // 12 and padding -6.
                float del = textViewPaint.getFontMetrics().descent - textViewPaint.getFontMetrics().ascent - scaledSize+overHeight;
                if (del>0) {
                    textView.setPadding(-Math.round(del/2f));
                }

                if (textEditable && frameContent.editable) {
                    // Ids are collected in content order, and the tag records which content was
                    // tapped so the dialog can start there.
                    editableFrameContentIds.add(i);
                    textView.frameTextView.setTag(i);
                    textView.frameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FrameEditTextDialog dialog=new FrameEditTextDialog(context);
                            dialog.set(frameContentList, editableFrameContentIds, (Integer) textView.frameTextView.getTag());
                            dialog.setListener(new FrameEditTextDialog.Listener() {
                                @Override
                                public void onDone(List<String> editedTexts) {
                                    // The edited texts are matched to editableFrameContentIds by
                                    // position, so the dialog must return them in that same order.
                                    for (int i=0; i<editedTexts.size(); i++) {
                                        String frameTextKey = "frame_text" + id + subId + editableFrameContentIds.get(i);
                                        userSavedFrameTexts.put(frameTextKey, editedTexts.get(i));
                                    }
                                    // The rebuild passes false for the border, so the blink does
                                    // not restart after an edit.
                                    make(frameView, false, extraTexts);
                                }
                            });
                            dialog.create();
                            dialog.show();
                        }
                    });
                    if (toggleBorder) {
                        // Posting delays the blink until the current pass has finished and the
                        // text views are attached.
                        frameView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.runBorderBlink();
                            }
                        });

                    }
                }
                textIndex++;

            }

        }
        // The callback fires at most once per make, after all records are built.
        if (placeSelected && listener!=null) {
            listener.onFrameWithLocationSelected(id, subId);
        }
    }

    /**
     * Every Frame instance shares these saved texts, so clearing resets edits for all frames.
     */
    public static void clearUserSavedFrameTexts() {
        if (userSavedFrameTexts!=null) {
            userSavedFrameTexts.clear();
        }
    }



    /**
     * Draws its bitmap stretched to the view's current bounds, with filtering, anti-aliasing and
     * dithering, and draws nothing while no bitmap is set.
     */
    private class FrameImageView extends View {
        private Bitmap bitmap;
        private RectF viewRect=new RectF();
        private Paint paint=new Paint();

        FrameImageView(Context context) {
            super(context);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }
        public void setImageBitmap(Bitmap bitmap) {
            this.bitmap=bitmap;
            invalidate();
        }
        @Override
        protected void onDraw(Canvas canvas) {
            viewRect.set(0,0,getWidth(),getHeight());
            if (bitmap!=null) {
                canvas.drawBitmap(bitmap, null, viewRect, paint);

            }
        }
    }

    public interface FrameListener {
        void onFrameWithLocationSelected(int frameId, int frameSubId);
    }
}
