/*
 * Runs image filters through RenderScript with one RenderScript context, which all instances share
 * and the first constructor call creates. Each filter method follows the same path: create an
 * output bitmap of the input's size and config, wrap both bitmaps in allocations, configure a
 * script, run its kernel from input to output, copy the result back, then destroy the script and
 * both allocations. get3dLutCube turns a tiled lookup image into a 64x64x64 allocation that
 * get3dLutFilteredBitmap then applies, and the caller keeps that cube between calls. loadAll
 * stands apart: it creates its own context, which it destroys at the end.
 */
package com.mellarix.vimory.PhotoFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.renderscript.Type;

import com.mellarix.vimory.ScriptC_adjust_image;
import com.mellarix.vimory.ScriptC_map_color;
import com.mellarix.vimory.ScriptC_vibrance;

public class RenderScriptFilter {

    /**
     * Static, so every instance uses the same context; nothing here resets it, so later
     * constructors reuse the first one.
     */
    private static RenderScript renderScript;


    /**
     * Must run at least once before any filter method, since all of them use the shared context;
     * the Context passed to later constructor calls is ignored.
     */
    public RenderScriptFilter(Context context) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }
    }

    /**
     * Maps each pixel's colour through a 3D lookup table, normally the allocation built by
     * get3dLutCube. Only the script and the two bitmap allocations are destroyed, so
     * allocationCube stays usable for further calls.
     */
    public Bitmap get3dLutFilteredBitmap(Bitmap originalBitmap, Allocation allocationCube) {
        Bitmap outputBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                originalBitmap.getHeight(),
                originalBitmap.getConfig());


        ScriptIntrinsic3DLUT scriptIntrinsic3DLUT = ScriptIntrinsic3DLUT.create(renderScript, Element.RGBA_8888(renderScript));
        Allocation allocationIn = Allocation.createFromBitmap(renderScript, originalBitmap);
        Allocation allocationOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        scriptIntrinsic3DLUT.setLUT(allocationCube);
        scriptIntrinsic3DLUT.forEach(allocationIn, allocationOut);
        // The kernel writes into the allocation, not the bitmap, so this copy is what puts the
        // result into outputBitmap.
        allocationOut.copyTo(outputBitmap);

        scriptIntrinsic3DLUT.destroy();
        allocationIn.destroy();
        allocationOut.destroy();

        return outputBitmap;
    }

    /**
     * Reads the lookup image into an int array once, then fills each cube cell from its tile.
     * Cells are written to colors at z*4096 + x*64 + y, so the inner y loop fills consecutive
     * entries.
     */
    public synchronized Allocation get3dLutCube(Bitmap cubeBitmap) {

        final int dim = 64; // The dimension of the LUT
        Type.Builder typeBuilder = new Type.Builder(renderScript, Element.U8_4(renderScript));
        typeBuilder.setX(dim);
        typeBuilder.setY(dim);
        typeBuilder.setZ(dim);
        Allocation allocation = Allocation.createTyped(renderScript, typeBuilder.create());
        int width = cubeBitmap.getWidth();
        int height = cubeBitmap.getHeight();
        // A 512x512 image holds exactly 8x8 tiles of 64x64, so both arrays then have 262144
        // entries, one per cube cell.
        int[] colors = new int[width * height];
        int[] preFrameBuf = new int[width * height];
        cubeBitmap.getPixels(preFrameBuf, 0, width, 0, 0, width, height);


        // the cube image holds 8x8 tiles of 64x64 pixels; red and blue are swapped while copying
        for (int z = 0; z < dim; z++) {
            for (int x = 0; x < dim; x++) {
                for (int y = 0; y < dim; y++) {
                    try {
                        // For z = 10 the tile sits in tile row 1, column 2; with width 512, x = 3
                        // and y = 5 read index 1*64*512 + 2*64 + 512*3 + 5 = 34437, so x walks
                        // down the tile's rows and y across its columns. An index outside the
                        // image throws, and that cell stays 0.
                        int pixel = preFrameBuf[(z / 8) * dim * width + z % 8 * dim + width * x + y];
                        // Alpha is forced to 255 and green keeps its byte, so every cube entry is
                        // opaque whatever the image's alpha.
                        colors[z * dim * dim + x * dim + y] = (pixel & 0xFF) << 16 | (255 << 24) | (((pixel >> 16) & 0x000000FF)) | ((pixel >> 8) & 0x000000FF) << 8;
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        try {
            // The unchecked copy writes the int array into the U8_4 cells, four bytes per int,
            // without matching the Java type to the element type.
            allocation.copyFromUnchecked(colors);
        } catch (Exception ignored) {

        }
        return allocation;
    }

    public Bitmap getBitmapApplyingColorMap(Bitmap input, int[] colorSet) {
        int width = input.getWidth();
        int height = input.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, input.getConfig());

        ScriptC_map_color scriptSepia = new ScriptC_map_color(renderScript);

        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);

        // The global has to be set before forEach, because the kernel reads it while it runs.
        scriptSepia.set_colorArray(colorSet);


        scriptSepia.forEach_mapColor(inputAllocation, outputAllocation);

        outputAllocation.copyTo(output);

        scriptSepia.destroy();
        inputAllocation.destroy();
        outputAllocation.destroy();

        return output;
    }

    public Bitmap getBlurredBitmap(Bitmap input, float radius) {
        int width = input.getWidth();
        int height = input.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, input.getConfig());

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);

        // The blur intrinsic accepts only radii above 0 and up to 25; other values make setRadius
        // throw.
        scriptIntrinsicBlur.setRadius(radius);
        // For these intrinsics the input is bound with setInput, and forEach names only the
        // output.
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);

        outputAllocation.copyTo(output);

        scriptIntrinsicBlur.destroy();
        inputAllocation.destroy();
        outputAllocation.destroy();

        return output;
    }

    public Bitmap getBitmapApplyingVibrance(Bitmap input, float value) {
        int width = input.getWidth();
        int height = input.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, input.getConfig());


        ScriptC_vibrance scriptC_s_curve = new ScriptC_vibrance(renderScript);

        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);


        // The value is set, then prepareVibrance is invoked, and only then does the kernel run, so
        // the kernel sees state prepared for this call's value.
        scriptC_s_curve.set_vibrance(value);
        scriptC_s_curve.invoke_prepareVibrance();
        scriptC_s_curve.forEach_applyVibrance(inputAllocation, outputAllocation);

        outputAllocation.copyTo(output);

        scriptC_s_curve.destroy();
        inputAllocation.destroy();
        outputAllocation.destroy();

        return output;
    }

    public Bitmap getSharpBitmap(Bitmap input, float strength) {
        // The kernel weights sum to 1 (8 * -strength + 1 + 8 * strength), so flat areas keep their
        // colour and only edges change. Strength 0.5 gives a centre of 5 with neighbours of -0.5,
        // and strength 0 copies the image unchanged.
        float[] SharpMatrix = {
                -strength, -strength, -strength,
                -strength, 1 + 8 * strength, -strength,
                -strength, -strength, -strength
        };
        int width = input.getWidth();
        int height = input.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, input.getConfig());

        ScriptIntrinsicConvolve3x3 scriptIntrinsicSharp = ScriptIntrinsicConvolve3x3.create(renderScript, Element.U8_4(renderScript));

        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);

        scriptIntrinsicSharp.setCoefficients(SharpMatrix);
        scriptIntrinsicSharp.setInput(inputAllocation);
        scriptIntrinsicSharp.forEach(outputAllocation);

        outputAllocation.copyTo(output);

        scriptIntrinsicSharp.destroy();
        inputAllocation.destroy();
        outputAllocation.destroy();

        return output;
    }

    /**
     * All seven values become globals of the adjust_image script and are set before forEach_adjust
     * runs, so one pass applies them together.
     */
    public Bitmap adjustImage(Bitmap input, float exposure, float brightness, float contrast, float saturation, float temperature, float highlights, float shadows) {
        int width = input.getWidth();
        int height = input.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, input.getConfig());


        ScriptC_adjust_image scriptC_s_curve = new ScriptC_adjust_image(renderScript);

        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);


        scriptC_s_curve.set_exposure(exposure);
        scriptC_s_curve.set_brightness(brightness);
        scriptC_s_curve.set_contrast(contrast);
        scriptC_s_curve.set_saturation(saturation);
        scriptC_s_curve.set_temperature(temperature);
        scriptC_s_curve.set_highlights(highlights);
        scriptC_s_curve.set_shadows(shadows);

        scriptC_s_curve.forEach_adjust(inputAllocation, outputAllocation);

        outputAllocation.copyTo(output);

        scriptC_s_curve.destroy();
        inputAllocation.destroy();
        outputAllocation.destroy();

        return output;
    }

    public void destroy() {


    }

    // Creates and destroys every script once, ignoring any failure.
    public static void loadAll(Context context) {
        // Uses a local context rather than the shared static field, and destroys it at the end, so
        // the shared field is neither created nor changed here.
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
        } catch (Exception ignored) {
        }


        ScriptIntrinsic3DLUT scriptIntrinsic3DLUT = null;
        try {
            // If creating the context failed, rs is null and is passed on; each step below sits in
            // its own try, so one failure does not stop the rest.
            scriptIntrinsic3DLUT = ScriptIntrinsic3DLUT.create(rs, Element.RGBA_8888(rs));
        } catch (Exception ignored) {
        }
        ScriptC_map_color scriptSepia = null;
        try {
            scriptSepia = new ScriptC_map_color(rs);
        } catch (Exception ignored) {
        }
        ScriptIntrinsicBlur scriptIntrinsicBlur = null;
        try {
            scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        } catch (Exception ignored) {
        }

        ScriptC_vibrance scriptC_s_curve = null;
        try {
            scriptC_s_curve = new ScriptC_vibrance(rs);
        } catch (Exception ignored) {
        }

        ScriptIntrinsicConvolve3x3 scriptIntrinsicSharp = null;
        try {
            scriptIntrinsicSharp = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        } catch (Exception ignored) {
        }

        ScriptC_adjust_image scriptC_adjust_image = null;
        try {
            scriptC_adjust_image = new ScriptC_adjust_image(rs);
        } catch (Exception ignored) {
        }

        // A script left null by a failed creation throws NullPointerException here, and the catch
        // absorbs it, so the remaining scripts and the context still get destroyed.
        try {
            scriptIntrinsic3DLUT.destroy();
        } catch (Exception ignored) {
        }

        try {
            scriptSepia.destroy();
        } catch (Exception ignored) {
        }

        try {
            scriptIntrinsicBlur.destroy();
        } catch (Exception ignored) {
        }


        try {
            scriptC_s_curve.destroy();
        } catch (Exception ignored) {
        }
        try {
            scriptIntrinsicSharp.destroy();
        } catch (Exception ignored) {
        }
        try {
            scriptC_adjust_image.destroy();
        } catch (Exception ignored) {
        }
        try {
            rs.destroy();
        } catch (Exception ignored) {
        }
    }


}
