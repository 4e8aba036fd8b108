/*
 * Applies one of a set of numbered photo filters to one or more bitmaps by chaining steps such as
 * 3D LUT lookups, gradient color maps, blends, vignette, noise, blur, sharpening and vibrance. The
 * pixel work is handed to RenderScriptFilter and MiscFilter. getFilteredBitmaps allocates the
 * resultBitmaps field and each perform helper writes its output there, so a later step in the same
 * case reads what an earlier one produced, and step order changes the result. getFilteredBitmap
 * wraps a single bitmap and can mix the filtered output back with the original. Because the output
 * array lives in a field, calls on one instance must not overlap.
 */
package com.mellarix.vimory.PhotoFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.renderscript.Allocation;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;

public class PhotoFilter {
    private RenderScriptFilter renderScriptFilter;
    /**
     * Output array for the current getFilteredBitmaps call; every perform helper writes index i
     * here, whatever array it reads from.
     */
    private Bitmap[] resultBitmaps;
    private BitmapOperation bitmapOperation;

    /**
     * Both helpers are created once here and reused for every filter call on this instance.
     */
    public PhotoFilter(Context context) {
        renderScriptFilter = new RenderScriptFilter(context);
        bitmapOperation = new BitmapOperation(context);
    }

    /**
     * An alpha of 1 returns the full filtered result without any mixing.
     */
    public Bitmap getFilteredBitmap(int filterId, int photoNo, Bitmap inBmp) {
        return getFilteredBitmap(filterId, photoNo, inBmp, 1);
    }

    /**
     * For alpha below 1, the filtered image is combined with the original through
     * MiscFilter.getBlendedBitmap with a null mode, e.g. 0.5 passes both images with alpha 0.5;
     * the intermediate filtered bitmap is then recycled.
     */
    public Bitmap getFilteredBitmap(int filterId, int photoNo, Bitmap inBmp, float blendAlpha) {
        // Id 0 returns the input itself with no work at all.
        if (filterId == 0)
            return inBmp;

        // Reuses the batch path with a one-element array, so the returned array is the
        // resultBitmaps field.
        Bitmap[] filteredBitmaps = getFilteredBitmaps(filterId, photoNo, new Bitmap[]{inBmp});

        if (blendAlpha >= 1)
            return filteredBitmaps[0];

        Bitmap blended = MiscFilter.getBlendedBitmap(inBmp, filteredBitmaps[0], null, blendAlpha);

        // The filtered bitmap is recycled only when it is neither the blend result nor the
        // caller's input. Pass-through ids such as 7, 18 or any unknown id return inBmp itself,
        // and recycling it would destroy the caller's bitmap.
        if (filteredBitmaps[0] != blended && filteredBitmaps[0] != inBmp)
            filteredBitmaps[0].recycle();

        return blended;
    }

    public Bitmap[] getFilteredBitmaps(int filterId, int photoNo, Bitmap[] inBitmaps) {
        // A fresh array sized to the input. Pass-through cases replace it with inBitmaps itself,
        // so the caller then gets back the very array it passed in.
        resultBitmaps = new Bitmap[inBitmaps.length];

        // Ids 0, 7, 18 and any id outside 0 to 55 return the input unchanged.
        switch (filterId) {
            case 0:
                resultBitmaps = inBitmaps;
                break;
            case 1:
                perform3dLut(inBitmaps, R.drawable.lut_fuji_etarna_250_kodak_2395);
                break;
            case 2:
                perform3dLut(inBitmaps, R.drawable.lut_fuji_etarna_250_fuji_3510);
                break;
            case 3:
                perform3dLut(inBitmaps, R.drawable.lut_soft_warming_look);
                break;
            case 4:
                performColorMap(inBitmaps, R.drawable.grad_black_white);
                // Blends the originals with the color-mapped images now in resultBitmaps, index
                // for index, in overlay mode at 0.5, and writes each blend back over
                // resultBitmaps.
                performBlend(inBitmaps, resultBitmaps, Mode.OVERLAY, .5f);
                break;
            case 5:
                perform3dLut(inBitmaps, R.drawable.lut_vintage);
                // The vignette reads the LUT output, so it is applied after the color change.
                performVignette(resultBitmaps, .3f);
                break;
            case 6:
                perform3dLut(inBitmaps, R.drawable.lut_faded);
                break;
            case 7:
                resultBitmaps = inBitmaps;
                break;
            case 8:
                perform3dLut(inBitmaps, R.drawable.lut_crisp_winter);
                break;
            case 9:
                perform3dLut(inBitmaps, R.drawable.lut_wintage);
                // Passes a null mode, combining each original with its LUT output at 0.7 instead
                // of a PorterDuff blend.
                performBlend(inBitmaps, resultBitmaps, null, 0.7f);
                break;
            case 10:
                perform3dLut(inBitmaps, R.drawable.lut_retro_02);
                break;

            case 11:
                perform3dLut(inBitmaps, R.drawable.lut_retro_01);
                break;


            case 12:
                perform3dLut(inBitmaps, R.drawable.lut_deluts_armchair);
                break;

            case 13:
                performColorMap(inBitmaps, R.drawable.grad_white_ton);
                performBlend(inBitmaps, resultBitmaps, Mode.SCREEN, .5f);
                break;

            case 14:
                performColorMap(inBitmaps, R.drawable.grad_black_white);

                break;
            case 15:
                // Noise, blur and black-and-white run in this order, each reading the previous
                // step's output from resultBitmaps.
                performNoise(inBitmaps, 15);
                performBlur(resultBitmaps, 1.2f);
                performBlackAndWhite(resultBitmaps);

                break;

            case 16:
                performColorMap(inBitmaps, R.drawable.grad_1971);
                performBlend(inBitmaps, resultBitmaps, null, 0.6f);

                break;
            case 17:
                performColorMap(inBitmaps, R.drawable.grad_fashion);
                performBlend(inBitmaps, resultBitmaps, Mode.OVERLAY, .6f);

                break;
            case 18:
                resultBitmaps = inBitmaps;
                break;
            case 19:
                perform3dLut(inBitmaps, R.drawable.lut_japanese_50);
                performBlend(inBitmaps, resultBitmaps, null, .5f);

                break;


            case 20:
                perform3dLut(inBitmaps, R.drawable.lut_foggynight);
                break;
            case 21:
                perform3dLut(inBitmaps, R.drawable.lut_futuristic);

                break;

            case 22:
                perform3dLut(inBitmaps, R.drawable.lut_late_sunset);

                break;

            case 23:
                perform3dLut(inBitmaps, R.drawable.lut_moonlight);
                performBlend(inBitmaps, resultBitmaps, null, .8f);

                break;

            case 24:

                performVibrance(inBitmaps, 50);
                break;
            case 25:

                perform3dLut(inBitmaps, R.drawable.lut_fuji_neopan_1600);
                performSharpening(resultBitmaps, .15f);
                break;
            case 26:

                perform3dLut(inBitmaps, R.drawable.lut_face_and_color_correction);
                break;
            case 27:

                performColorMap(inBitmaps, R.drawable.grad_duotone);
                break;
            case 28:
                // The gradient overlay runs first, and the LUT is then applied to that blended
                // result, reading and writing resultBitmaps in place.
                performBlend(inBitmaps, R.drawable.lut_perpetua_grad, Mode.OVERLAY, 0.3f);
                perform3dLut(resultBitmaps, R.drawable.lut_perpetua);
                break;
            case 29:
                perform3dLut(inBitmaps, R.drawable.lut_mountain);
                performSharpening(resultBitmaps, .15f);
                performVignette(resultBitmaps, .3f);
                break;
            case 30:
                perform3dLut(inBitmaps, R.drawable.lut_hipster);
                performSharpening(resultBitmaps, .15f);
                break;
            case 31:
                perform3dLut(inBitmaps, R.drawable.lut_pastel_v2);

                break;
            case 32:
                perform3dLut(inBitmaps, R.drawable.lut_mellow);
                break;
            case 33:
                perform3dLut(inBitmaps, R.drawable.lut_light_and_dark);

                break;
            case 34:
                perform3dLut(inBitmaps, R.drawable.lut_bright_white);
                performSharpening(resultBitmaps, .15f);
                break;
            case 35:
                perform3dLut(inBitmaps, R.drawable.lut_forest);
                performSharpening(resultBitmaps, .15f);

                break;
            case 36:
                perform3dLut(inBitmaps, R.drawable.lut_campfire_filter);
                break;
            case 37:
                perform3dLut(inBitmaps, R.drawable.lut_splittone);
                break;
            case 38:
                perform3dLut(inBitmaps, R.drawable.lut_sepiatone);
                break;
            case 39:
                performColorMap(inBitmaps, R.drawable.grad_coffe_tune);
                break;
            case 40:
                perform3dLut(inBitmaps, R.drawable.lut_painting_filter);
                break;
            case 41:
                performBlend(inBitmaps, R.drawable.blend_mid_gen_color, Mode.OVERLAY, 0.4f);
                break;
            case 42:
                performBlend(inBitmaps, R.drawable.blend_color_spreed, Mode.SCREEN, .5f);
                break;
            case 43:
                perform3dLut(inBitmaps, R.drawable.lut_tension_green);
                break;


            case 44:
                performBlend(inBitmaps, R.drawable.blend_huecolor1, Mode.OVERLAY, .5f);
                break;

            case 45:
                performBlend(inBitmaps, R.drawable.blend_huecolor2, Mode.OVERLAY, .5f);
                break;
            case 46:
                performBlend(inBitmaps, R.drawable.blend_huecolor3, Mode.OVERLAY, .5f);
                break;
            case 47:
                performBlend(inBitmaps, R.drawable.blend_hue_color, Mode.OVERLAY, .5f);
                break;
            case 48:
                performBlend(inBitmaps, R.drawable.blend_huecolor5, Mode.OVERLAY, .5f);
                break;
            case 49:
                performColorMap(inBitmaps, R.drawable.grad_duotone_3);
                break;
            case 50:
                performColorMap(inBitmaps, R.drawable.grad_duotone_7);
                break;
            case 51:
                performColorMap(inBitmaps, R.drawable.grad_duotone_2);
                break;
            case 52:
                performColorMap(inBitmaps, R.drawable.grad_duotone_4);
                break;
            case 53:
                performColorMap(inBitmaps, R.drawable.grad_duotone_6);
                break;
            case 54:
                performColorMap(inBitmaps, R.drawable.grad_duotone_5);
                break;
            case 55:
                performColorMap(inBitmaps, R.drawable.grad_duotone_8);
                break;

            default:
                resultBitmaps = inBitmaps;
                break;
        }

        return resultBitmaps;
    }

    /**
     * Loads the LUT image once, turns it into a RenderScript Allocation and applies that same
     * Allocation to every input. The source bitmap and the Allocation are released only after the
     * loop, since every input needs them.
     */
    private void perform3dLut(Bitmap[] inBitmaps, int drawableId) {
        Bitmap lutPngBitmap = bitmapOperation.getBitmapFromResource(drawableId);
        Allocation lutAllocation = renderScriptFilter.get3dLutCube(lutPngBitmap);

        for (int i = 0; i < inBitmaps.length; i++)
            resultBitmaps[i] = renderScriptFilter.get3dLutFilteredBitmap(inBitmaps[i], lutAllocation);

        lutPngBitmap.recycle();
        lutAllocation.destroy();
    }

    private void performVignette(Bitmap[] inBitmaps, float strength) {
        for (int i = 0; i < inBitmaps.length; i++) {
            resultBitmaps[i] = MiscFilter.getVignettedBitmap(inBitmaps[i], strength);
        }
    }

    /**
     * Every input is blended with one gradient scaled to the first input's size, so all inputs are
     * expected to share the dimensions of inBitmaps[0].
     */
    private void performBlend(Bitmap[] inBitmaps, int gradientDrawable, Mode blendMode, float alpha) {
        Bitmap[] gradientBitmap = new Bitmap[1];

        // load gradient bitmap
        Bitmap gradBitmap = bitmapOperation.getBitmapFromResource(gradientDrawable);

        // check if resizing is needed
        if (inBitmaps[0].getWidth() != gradBitmap.getWidth() ||
                inBitmaps[0].getHeight() != gradBitmap.getHeight()) {
            Bitmap resizedGradient = Bitmap.createScaledBitmap(gradBitmap, inBitmaps[0].getWidth(), inBitmaps[0].getHeight(), true);

            // createScaledBitmap may hand back its source bitmap, so the original is recycled only
            // when a new one was made.
            if (resizedGradient != gradBitmap)
                gradBitmap.recycle();

            gradientBitmap[0] = resizedGradient;

        } else
            gradientBitmap[0] = gradBitmap;

        performBlend(inBitmaps, gradientBitmap, blendMode, alpha);

        // The gradient, original or scaled, is recycled once every input has been blended with it.
        gradientBitmap[0].recycle();
    }

    /**
     * Gradients are used round-robin: with one gradient every input uses it, and with one per
     * input, index i pairs with i. For example, 3 inputs with 2 gradients use gradients 0, 1, 0.
     */
    private void performBlend(Bitmap[] inBitmaps, Bitmap[] gradientBitmaps, Mode blendMode, float alpha) {
        int gradientBitmapIndex = 0;

        for (int i = 0; i < inBitmaps.length; i++) {
            resultBitmaps[i] = MiscFilter.getBlendedBitmap(inBitmaps[i], gradientBitmaps[gradientBitmapIndex], blendMode, alpha);

            gradientBitmapIndex++;
            if (gradientBitmapIndex == gradientBitmaps.length)
                gradientBitmapIndex = 0;
        }
    }

    private void performNoise(Bitmap[] inBitmaps, int random) {
        // create a noise bitmap and scale it to the bitmap size
        boolean isNoiseBitmapGray = false;
        // Noise is generated at half the first input's width and height and scaled up with
        // filtering, e.g. a 1000x800 input gives 500x400 noise stretched to 1000x800. Every input
        // is then overlaid with this same noise at alpha 0.2.
        Bitmap noiseBitmap = MiscFilter.getRandomColoredImage(isNoiseBitmapGray, inBitmaps[0].getWidth() / 2, inBitmaps[0].getHeight() / 2);
        Bitmap resizedNoiseBitmap = Bitmap.createScaledBitmap(noiseBitmap, inBitmaps[0].getWidth(), inBitmaps[0].getHeight(), true);
        if (noiseBitmap != resizedNoiseBitmap)
            noiseBitmap.recycle();

        for (int i = 0; i < inBitmaps.length; i++) {
            resultBitmaps[i] = MiscFilter.getBlendedBitmap(inBitmaps[i], resizedNoiseBitmap, Mode.OVERLAY, 0.2f);
        }

        resizedNoiseBitmap.recycle();
    }

    /**
     * Reads from the array it is given, which in case 15 is resultBitmaps itself, so each entry is
     * replaced in place.
     */
    private void performBlur(Bitmap[] inBitmaps, float blurRadius) {
        for (int i = 0; i < inBitmaps.length; i++) {
            resultBitmaps[i] = renderScriptFilter.getBlurredBitmap(inBitmaps[i], blurRadius);
        }
    }

    private void performBlackAndWhite(Bitmap[] inBitmaps) {
        for (int i = 0; i < inBitmaps.length; i++)
            resultBitmaps[i] = MiscFilter.getBlackWhiteBitmap(inBitmaps[i]);
    }

    private void performColorMap(Bitmap[] inBitmaps, int drawableId) {
        // get color map bitmap
        Bitmap mapBitmap = bitmapOperation.getBitmapFromResource(drawableId);

        int colorMapBitmapWidth = mapBitmap.getWidth();
        int colorMapBitmapHeight = mapBitmap.getHeight();
        // A table of four 256-entry planes, with alpha at 0, red at 256, green at 512 and blue at
        // 768, filled from the map bitmap's pixels in row-major order.
        int[] rgbaMap = new int[4 * 256];
        int pixels[] = new int[colorMapBitmapWidth * colorMapBitmapHeight];
        mapBitmap.getPixels(pixels, 0, colorMapBitmapWidth, 0, 0, colorMapBitmapWidth, colorMapBitmapHeight);
        int aOffset = 256 * 0;
        int rOffset = 256 * 1;
        int gOffset = 256 * 2;
        int bOffset = 256 * 3;
        // Pixel i fills entry i of each plane, so the map image must hold at most 256 pixels, such
        // as a 256x1 strip. A larger image writes into the next plane and throws
        // ArrayIndexOutOfBoundsException past index 1023, while a smaller one leaves the remaining
        // entries zero.
        for (int i = 0; i < (colorMapBitmapWidth * colorMapBitmapHeight); ++i) {
            int p = pixels[i];
            int a = Color.alpha(p);
            int r = Color.red(p);
            int g = Color.green(p);
            int b = Color.blue(p);
            rgbaMap[aOffset + i] = a;
            rgbaMap[rOffset + i] = r;
            rgbaMap[gOffset + i] = g;
            rgbaMap[bOffset + i] = b;
        }

        // color map all bitmaps
        for (int i = 0; i < inBitmaps.length; i++) {
            // The same table is used for every input.
            resultBitmaps[i] = renderScriptFilter.getBitmapApplyingColorMap(inBitmaps[i], rgbaMap);
        }

        mapBitmap.recycle();
    }

    private void performVibrance(Bitmap[] inBitmaps, float val) {
        for (int i = 0; i < inBitmaps.length; i++)
            resultBitmaps[i] = renderScriptFilter.getBitmapApplyingVibrance(inBitmaps[i], val);
    }

    private void performSharpening(Bitmap[] inBitmaps, float value) {
        for (int i = 0; i < inBitmaps.length; i++)
            resultBitmaps[i] = renderScriptFilter.getSharpBitmap(inBitmaps[i], value);
    }

    /**
     * Releases the RenderScriptFilter; call it only after the last filter call on this instance.
     */
    public void destroy() {
        renderScriptFilter.destroy();
    }
}
