/*
 * Static lookup tables and drawing helpers for the photo editor's text layer. Small integer
 * indices for background style, alignment, text style and font are advanced cyclically by the
 * get...NextIndex methods. They are then turned into colors, icons, Layout alignments, gravities
 * and typefaces, so one stored index can drive both an EditText and a TextPaint. initialize must
 * be called before getFont, because typefaces are loaded through the shared application context.
 * getTextLayoutBackgroundPath turns a laid-out Layout into one Path outlining the text background,
 * splitting it at empty lines and evening out small edge differences between neighbouring lines.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.ColorPicker;
import com.mellarix.vimory.Utils.Typefaces;

import java.util.ArrayList;
import java.util.List;

public class TextOptions {

    /**
     * Shared by every getFont call; it stays null until initialize runs.
     */
    private static Context appContext;

    public static void initialize(Context context) {
        // Keeping the application context rather than the one passed in stops this static field
        // from holding a shorter-lived context such as an Activity.
        appContext = context.getApplicationContext();
    }

    //region background style
    public static int getBackgroundStyleNextIndex(int backgroundIndex) {
        // Cycles 0, 1, 2 and back to 0; the same index feeds getTextColor, getTextBackgroundColor
        // and getBackgroundStyleResId.
        return getNextIndex(backgroundIndex, 0, 2);
    }

    public static int getTextColor(int colorIndex, int backgroundStyle) {
        int variant;

        // Style 0 has no fill, so the text uses variant 1. Any other style fills the background
        // with variant 1, the variant getTextBackgroundColor uses, and switches the text to
        // variant 2.
        if (backgroundStyle == 0) {
            variant = 1;
        } else {
            variant = 2;
        }

        return ColorPicker.getColor(colorIndex, variant);
    }

    public static int getTextBackgroundColor(int colorIndex, int backgroundStyle) {
        // The 0 kept for style 0 is a fully transparent color int; any style other than 0 and 1,
        // including negative values, falls to the last branch with alpha factor 0.5.
        int color = 0;

        if (backgroundStyle == 0) {
            //no background
        } else if (backgroundStyle == 1) {
            //solid background
            color = ColorPicker.getColor(colorIndex, 1);
        } else {
            //semi-transparent background
            color = ColorPicker.getColorWithAlpha(colorIndex, 1, 0.5f);
        }
        return color;
    }

    public static int getBackgroundStyleResId(int backgroundIndex) {
        // Index 0 and any out-of-range index fall back to the first icon.
        int resId = R.drawable.imgedit_textbg_icon;

        if (backgroundIndex == 1) {
            resId = R.drawable.imgedit_textbg_icon2;
        } else if (backgroundIndex == 2) {
            resId = R.drawable.imgedit_textbg_icon3;
        }

        return resId;
    }
    //endregion

    //region alignment
    public static int getAlignmentNextIndex(int alignmentIndex) {
        // Cycles 0 centre, 1 normal, 2 opposite, then back to 0.
        return getNextIndex(alignmentIndex, 0, 2);
    }

    public static Layout.Alignment getLayoutAlignmentForAlignmentIndex(int index) {
        // Center is the default, so any index other than 1 or 2 renders centred.
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

        if (index == 1) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (index == 2) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        return alignment;
    }

    public static int getAlignmentResId(int alignmentIndex) {
        int resId = R.drawable.imgedit_textalign_icon;

        if (alignmentIndex == 1) {
            resId = R.drawable.imgedit_textalign_icon2;
        } else if (alignmentIndex == 2) {
            resId = R.drawable.imgedit_textalign_icon3;
        }

        return resId;
    }

    public static int getEditTextGravityForAlignmentIndex(int index){
        // Uses the same index mapping as getLayoutAlignmentForAlignmentIndex (1 start, 2 end,
        // anything else centred), so an EditText and a Layout given the same index line up alike;
        // vertical centering is kept in every case.
        int gravity = Gravity.CENTER;

        if (index == 1) {
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else if (index == 2) {
            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        return gravity;
    }
    //endregion

    //region text style
    public static int getTextStyleNextIndex(int textStyleIndex) {
        // Five styles, 0 to 4: 0, 1 and 2 select normal, bold and italic typeface styles, while 3
        // and 4 draw underline and strike-through on the normal face.
        return getNextIndex(textStyleIndex, 0, 4);
    }

    public static int getTextStyleResId(int textStyleIndex) {
        // Any index outside 1 to 4 gets the first icon.
        int resId = R.drawable.imgedit_textformat_icon;

        if (textStyleIndex == 1) {
            resId = R.drawable.imgedit_textformat_icon2;
        } else if (textStyleIndex == 2) {
            resId = R.drawable.imgedit_textformat_icon3;
        } else if (textStyleIndex == 3) {
            resId = R.drawable.imgedit_textformat_icon4;
        } else if (textStyleIndex == 4) {
            resId = R.drawable.imgedit_textformat_icon5;
        }
        return resId;
    }
    //endregion

    //region font
    public static int getFontNextIndex(int fontIndex) {
        // Nine fonts, indices 0 to 8, matching the cases in getFont and the names in getFontName.
        return getNextIndex(fontIndex, 0, 8);
    }

    public static String getFontName(int fontIndex) {
        // Index 0 and any unknown index get the first name.
        String fontName = "Classic";

        if (fontIndex == 1) {
            fontName = "Pop";
        } else if (fontIndex == 2) {
            fontName = "Typewriter";
        } else if (fontIndex == 3) {
            fontName = "Fancy";
        } else if (fontIndex == 4) {
            fontName = "Headline";
        } else if (fontIndex == 5) {
            fontName = "Comic";
        } else if (fontIndex == 6) {
            fontName = "Article";
        } else if (fontIndex == 7) {
            fontName = "Elegant";
        } else if (fontIndex == 8) {
            fontName = "Plain";
        }
        return fontName;
    }

    public static void setFontAndTextStyleToEditText(EditPhotoCustomEditText editText, int fontIndex, int textStyleIndex) {
        boolean drawUnderline = false;
        boolean drawStrikeThrough = false;
        //0 normal, 1 bold, 2 italic
        int fontStyle = textStyleIndex;

        // Styles 3 and 4 are decorations, not typeface styles, so they fall back to the normal
        // face (0) before the font is looked up; index 3, for example, yields a normal face with
        // the underline flag set.
        if (textStyleIndex == 3) {
            fontStyle = 0;
            drawUnderline = true;
        } else if (textStyleIndex == 4) {
            fontStyle = 0;
            drawStrikeThrough = true;
        }

        Typeface font = getFont(fontIndex, fontStyle);
        // Starting from the current flags keeps any other paint flags, because setPaintFlags
        // replaces the whole set and only the two decoration bits are changed here.
        int flags = editText.getPaintFlags();

        if (drawUnderline) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        } else {
            // Clearing explicitly matters when switching styles: going from underline (3) to
            // strike-through (4) would otherwise leave both lines drawn.
            flags &= ~Paint.UNDERLINE_TEXT_FLAG;
        }

        if (drawStrikeThrough) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        } else {
            flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
        }

        editText.setTypeface(font);
        editText.setPaintFlags(flags);

    }

    /**
     * Decodes the style exactly as setFontAndTextStyleToEditText does, but on a TextPaint, whose
     * boolean setters need no manual flag masking.
     */
    public static void setFontAndTextStyleToPaint(TextPaint paint, int fontIndex, int textStyleIndex) {
        boolean drawUnderline = false;
        boolean drawStrikeThrough = false;
        //0 normal, 1 bold, 2 italic
        int fontStyle = textStyleIndex;

        if (textStyleIndex == 3) {
            fontStyle = 0;
            drawUnderline = true;
        } else if (textStyleIndex == 4) {
            fontStyle = 0;
            drawStrikeThrough = true;
        }

        paint.setTypeface(getFont(fontIndex, fontStyle));
        paint.setUnderlineText(drawUnderline);
        paint.setStrikeThruText(drawStrikeThrough);

    }

    public static Typeface getFont(int fontIndex, int fontStyle) {
        // Each case sets the path only for styles 0, 1 and 2; a font or style index outside those
        // ranges matches nothing and leaves this initial value.
        String assetPath = "";

        switch (fontIndex) {
            case 0: // Classic
                if (fontStyle == 0) {
                    //normal
                    assetPath = "HelveticaNeue.ttf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "HelveticaNeue-Bold.ttf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "HelveticaNeue-Italic.ttf";
                }
                break;
            case 1: // Pop
                if (fontStyle == 0) {
                    //normal
                    assetPath = "RobotoCondensed-Regular.ttf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "RobotoCondensed-Bold.ttf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "RobotoCondensed-Italic.ttf";
                }
                break;
            case 2: // Typewriter
                if (fontStyle == 0) {
                    //normal
                    assetPath = "Courier.ttf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "Courier-Bold.ttf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "Courier-Oblique.ttf";
                }
                break;
            case 3: // Fancy
                if (fontStyle == 0) {
                    //normal
                    assetPath = "GillSans.otf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "GillSans-Bold.otf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "GillSans-Italic.otf";
                }
                break;
            case 4: // Headline
                if (fontStyle == 0) {
                    //normal
                    assetPath = "Montserrat-Regular.otf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "Montserrat-Bold.otf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "Montserrat-Italic.otf";
                }
                break;
            case 5: // Comic
                if (fontStyle == 0) {
                    //normal
                    assetPath = "ComicSansMS-Regular.TTF";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "ComicSansMS-Bold.ttf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "ComicSansMS-Italic.ttf";
                }
                break;
            case 6: // Article
                if (fontStyle == 0) {
                    //normal
                    assetPath = "BodoniSvtyTwoITCTT-Book.ttf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "BodoniSvtyTwoITCTT-Bold.ttf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "BodoniSvtyTwoITCTT-BookIta.ttf";
                }
                break;
            case 7: // Elegant
                if (fontStyle == 0) {
                    //normal
                    assetPath = "CaviarDreams.ttf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "Caviar_Dreams_Bold.ttf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "CaviarDreams_Italic.ttf";
                }
                break;
            case 8: // Plain
                if (fontStyle == 0) {
                    //normal
                    assetPath = "VeraMono.ttf";
                } else if (fontStyle == 1) {
                    //bold
                    assetPath = "VeraMono-Bold.ttf";
                } else if (fontStyle == 2) {
                    //italic
                    assetPath = "VeraMono-Italic.ttf";
                }
                break;
        }

        // Precondition: initialize has run, otherwise appContext is still null at this call.
        return Typefaces.get(appContext, assetPath);
    }
    //endregion

    public static void getTextLayoutBackgroundPath(Layout layout, float padding, Path path) {
        // Resetting first stops repeated calls with the same Path from stacking old outlines,
        // since makePath only ever adds to it.
        path.reset();
        makePath(layout, padding, 0, path);
    }

    private static void makePath(Layout layout, float padding, int startLine, Path path) {
        float left, right, top, bottom;
        int lineCount = layout.getLineCount();
        // -1 means the loop reached the last line without meeting an empty one, so no further run
        // is started.
        int stopIndex = -1;
        List<RectF> pathRectList = new ArrayList<>();

        for (int i = startLine; i < lineCount; i++) {
            //line start

            left = layout.getLineLeft(i);
            top = layout.getLineTop(i);
            right = layout.getLineRight(i);
            bottom = layout.getLineBottom(i);

            //preparing of path rects
            float justifyApplyFactor = Math.abs(right - left);

            // A zero-width line ends the current run and its box is not added.
            if (justifyApplyFactor > 0) {
                // Each line box grows by padding on every side; since a line's bottom equals the
                // next line's top, neighbouring boxes overlap vertically by twice the padding.
                pathRectList.add(new RectF(left - padding, top - padding, right + padding, bottom + padding));
            } else {
                //an empty line splits the background into separate paths
                stopIndex = i + 1;
                break;
            }

            //line end
        }

        // Smoothing runs before tracing because getPath reads the adjusted left and right edges.
        correctTextBgPathRects(pathRectList, 0, padding);

        // The list is empty when a run starts on an empty line, for example with two empty lines
        // in a row; such a run adds nothing.
        if (pathRectList.size() > 0) {
            path.addPath(getPath(pathRectList));
        }

        // If the empty line was the last one, stopIndex equals the line count and recursion ends;
        // each level starts at least one line further on, so it terminates.
        if(stopIndex >= 0 && stopIndex < layout.getLineCount()){
            makePath(layout, padding, stopIndex, path);
        }
    }

    //region Text Background Resizing
    private static Path getPath(List<RectF> rectList) {
        // Traces the union of the stacked boxes as one closed polygon: down the left edges from
        // the top of the first box to the bottom of the last, then back up the right edges, with
        // each horizontal step placed on the edge of whichever neighbour sticks out further. The
        // list must be non-empty, which makePath checks before calling.
        Path path = new Path();

        for (int i = 0; i < rectList.size(); i++) {
            //we're going from left top to left bottom
            RectF currentRect = rectList.get(i);

            // For a later box, the step from the previous box's left edge lands at the previous
            // bottom when the previous box reaches further left, otherwise at this box's top.
            // Example: previous left 0 and bottom 50, this left 20 and top 30; the outline runs
            // down x=0 to y=50, then across to x=20 at y=50.
            if (i == 0) {
                //starting point
                path.moveTo(currentRect.left, currentRect.top);
            } else {
                //moving to this point
                if (rectList.get(i - 1).left < currentRect.left) {
                    //the previous is longer than the current
                    path.lineTo(currentRect.left, rectList.get(i - 1).bottom);
                } else {
                    //the current is longer
                    path.lineTo(currentRect.left, currentRect.top);
                }
            }

            // This box's left edge stops at its own bottom when it reaches further left than the
            // next box, else at the next box's top, matching the step the next iteration draws;
            // equal left edges take the second branch and give a straight edge.
            if (i + 1 < rectList.size()) {
                if (currentRect.left < rectList.get(i + 1).left) {
                    path.lineTo(currentRect.left, currentRect.bottom);
                } else {
                    path.lineTo(currentRect.left, rectList.get(i + 1).top);
                }
            } else {
                //last one
                path.lineTo(currentRect.left, currentRect.bottom);
            }
        }

        // The right side is walked from the last box back to the first, mirroring the left pass:
        // each step sits on the edge of whichever neighbour reaches further right.
        for (int i = rectList.size() - 1; i >= 0; i--) {
            //now we're going to go from bottom right to top right

            RectF currentRect = rectList.get(i);

            // For the last box this runs straight across from the bottom-left corner reached by
            // the left pass to the bottom-right corner.
            if (i == rectList.size() - 1) {
                //last one
                path.lineTo(currentRect.right, currentRect.bottom);
            } else {
                //moving to this point
                if (rectList.get(i + 1).right > currentRect.right) {
                    //previous is longer
                    path.lineTo(currentRect.right, rectList.get(i + 1).top);
                } else {
                    //the current is longer
                    path.lineTo(currentRect.right, currentRect.bottom);

                }
            }

            // Ending each right edge at the previous box's bottom or at its own top mirrors the
            // left-side choice, so both sides step on the outer box's edge.
            if (i - 1 >= 0) {
                if (rectList.get(i - 1).right > currentRect.right) {
                    //the previous one is longer
                    path.lineTo(currentRect.right, rectList.get(i - 1).bottom);
                } else {
                    //the current is longer
                    path.lineTo(currentRect.right, currentRect.top);

                }
            } else {
                //last one
                path.lineTo(currentRect.right, currentRect.top);
            }
        }
        // Closing adds the top edge of the first box, from its top-right corner back to the
        // starting top-left point.
        path.close();
        return path;
    }

    /**
     * Walks adjacent pairs from index to the end of the list and evens out left and right edges
     * that differ by less than twice the padding, so small jogs between lines vanish while larger
     * steps stay. Example with padding 10 (limit 20): previous left 5 and current left 18 differ
     * by 13, so current.left becomes 5; previous right 100 and current right 130 differ by 30 and
     * stay. Edges only ever move outward, so no box shrinks.
     */
    private static void correctTextBgPathRects(List<RectF> pathRectList, int index, float bgPadding) {
        float factor = 2 * bgPadding;

        // A list of fewer than two boxes has nothing to compare; the index bounds also end the
        // recursion once index passes the last box.
        if (pathRectList.size() > 1 && index >= 0 && index < pathRectList.size()) {
            if (index == 0) {
                //nothing to do
            } else {
                //current and previous
                RectF prev = pathRectList.get(index - 1);
                RectF current = pathRectList.get(index);
                boolean hasChanged = false;

                if (prev.width() > 0 && current.width() > 0) {
                    //we can do calculation

                    if (Math.abs(prev.left - current.left) < factor) {
                        //just correct left positions
                        if (current.left > prev.left) {
                            // Only the box that sits further in is moved, taking its neighbour's
                            // outer edge.
                            current.left = prev.left;
                        } else {
                            if (prev.left > current.left) {
                                // Widening the previous box can create a new small jog with the
                                // box above it, so that earlier pair must be checked again.
                                hasChanged = true;
                                prev.left = current.left;
                            }
                        }
                    }

                    if (Math.abs(prev.right - current.right) < factor) {
                        //just correct right positions
                        if (current.right < prev.right) {
                            current.right = prev.right;
                        } else {
                            if (prev.right < current.right) {
                                hasChanged = true;
                                prev.right = current.right;
                            }
                        }
                    }

                    // The recheck starts at index - 1 and, through its own forward call, walks the
                    // rest of the list with the updated edges.
                    if (hasChanged) {
                        //recheck the previous pair, but only if the previous rect has changed
                        correctTextBgPathRects(pathRectList, index - 1, bgPadding);
                    }
                }
            }
            // Advance to the next pair; recursion depth is at least one level per box.
            correctTextBgPathRects(pathRectList, index + 1, bgPadding);
        }
    }
    //endregion

    private static int getNextIndex(int index, int start, int last) {
        // Wraps to start once the index passes last, so with last 2 the index 2 becomes 0; values
        // below start are not clamped, so -1 becomes 0 and -5 becomes -4.
        int nextIndex = index + 1;
        if (nextIndex > last) {
            nextIndex = start;
        }
        return nextIndex;
    }
}
