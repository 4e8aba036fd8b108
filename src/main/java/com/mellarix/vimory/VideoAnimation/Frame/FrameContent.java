/*
 * A plain data record for one frame element, either an image or a text block. Boxed fields left
 * null mean the feature is off, and Frame.make checks each one before applying it. Position, font
 * size, spacing, shadow and border values are in a 640-wide reference space, which Frame.make
 * scales to the real layout width.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import android.graphics.PointF;
import android.graphics.RectF;

public class FrameContent {

    public String fontName, text;
    public static int IMAGE_TYPE=0, TEXT_TYPE=1, CENTER_ALIGNMENT=4, LEFT_ALIGNMENT=5, RIGHT_ALIGNMENT=6;
    public RectF frame;
    public float fontSize;
    public Integer textColor;
    public int textAlignment, type, maxCharacter;
    public boolean editable=true;
    public boolean uppercase=false;
    public Float rotation=null;
    public Integer lineCount=null;
    public Float lineSpace=null;
    public Integer textBgColor=null;
    public Integer textShadowColorWithAlpha=null;
    public PointF textShadowOffset=null;
    public Float textShadowRadius=null;
    public Integer textBorderColor=null;
    public Float textBorderThickness=null;
    public boolean autoTime=false;
    public int timeFormat=1;
    public boolean autoPlace=false;
    public int placeFormat=1;
    public String imageName=null;
    public Integer fontStyle=null;
    public String fixedPreText=null;
}
