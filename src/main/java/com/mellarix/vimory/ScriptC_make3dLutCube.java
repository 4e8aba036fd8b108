/*
 * Java front end for a RenderScript script that runs its invokable function make on a target
 * allocation, driven by five int globals and one int array global. The int setters push values
 * with setVar and cache them for the getters, while the constructor fills only the caches.
 * set_pixels packs a fixed 262144 ints into the script's array global. invoke_make passes the
 * allocation as its only argument, in a buffer sized for the process pointer width that the static
 * initializer detects once when the class loads.
 */
package com.mellarix.vimory;

import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

import java.lang.reflect.Field;

@SuppressWarnings({"WeakerAccess","FieldCanBeLocal"})
public class ScriptC_make3dLutCube extends ScriptC {
  private static final String __rs_resource_name = "make3dlutcube";
  // Constructor
  public  ScriptC_make3dLutCube(RenderScript rs) {
    super(rs, 
        __rs_resource_name, 
        make3dLutCubeBitCode.getBitCode32(), 
        make3dLutCubeBitCode.getBitCode64());
    __I32 = Element.I32(rs);
    // These are Java-side defaults only; nothing is sent to the script until a setter runs.
    mExportVar_RED_DIM = 64;
    mExportVar_GREEN_DIM = 64;
    mExportVar_BLUE_DIM = 64;
    mExportVar_w = 512;
    mExportVar_h = 512;
  }

  private final static int mExportVarIdx_RED_DIM = 0;
  private int mExportVar_RED_DIM;
  // Sends the value before caching it, under the object lock, so the cache matches the last value
  // written.
  public synchronized void set_RED_DIM(int v) {
    setVar(mExportVarIdx_RED_DIM, v);
    mExportVar_RED_DIM = v;
  }

  public int get_RED_DIM() {
    return mExportVar_RED_DIM;
  }

  public FieldID getFieldID_RED_DIM() {
    return createFieldID(mExportVarIdx_RED_DIM, null);
  }

  private final static int mExportVarIdx_GREEN_DIM = 1;
  private int mExportVar_GREEN_DIM;
  public synchronized void set_GREEN_DIM(int v) {
    setVar(mExportVarIdx_GREEN_DIM, v);
    mExportVar_GREEN_DIM = v;
  }

  public int get_GREEN_DIM() {
    return mExportVar_GREEN_DIM;
  }

  public FieldID getFieldID_GREEN_DIM() {
    return createFieldID(mExportVarIdx_GREEN_DIM, null);
  }

  private final static int mExportVarIdx_BLUE_DIM = 2;
  private int mExportVar_BLUE_DIM;
  public synchronized void set_BLUE_DIM(int v) {
    setVar(mExportVarIdx_BLUE_DIM, v);
    mExportVar_BLUE_DIM = v;
  }

  public int get_BLUE_DIM() {
    return mExportVar_BLUE_DIM;
  }

  public FieldID getFieldID_BLUE_DIM() {
    return createFieldID(mExportVarIdx_BLUE_DIM, null);
  }

  private final static int mExportVarIdx_w = 3;
  private int mExportVar_w;
  public synchronized void set_w(int v) {
    setVar(mExportVarIdx_w, v);
    mExportVar_w = v;
  }

  public int get_w() {
    return mExportVar_w;
  }

  public FieldID getFieldID_w() {
    return createFieldID(mExportVarIdx_w, null);
  }

  private final static int mExportVarIdx_h = 4;
  private int mExportVar_h;
  public synchronized void set_h(int v) {
    setVar(mExportVarIdx_h, v);
    mExportVar_h = v;
  }

  public int get_h() {
    return mExportVar_h;
  }

  public FieldID getFieldID_h() {
    return createFieldID(mExportVarIdx_h, null);
  }

  private final static int mExportVarIdx_pixels = 5;
  private int[] mExportVar_pixels;
  // The array must hold at least 262144 ints, or the packing loop throws
  // ArrayIndexOutOfBoundsException; any entries beyond that are ignored. The caller's array itself
  // is kept for get_pixels, so later edits to it show up there but do not reach the script until
  // set_pixels is called again.
  public synchronized void set_pixels(int[] v) {
    mExportVar_pixels = v;
    // Each packed int takes four bytes, and 262144 x 4 = 1048576, exactly enough for the loop
    // below.
    FieldPacker fp = new FieldPacker(1048576);
    for (int i = 0; i < 262144; i++) {
      fp.addI32(v[i]);
    }
    // Describes the packed data as a one-dimensional array of 262144 I32 elements.
    int[] __dimArr = new int[1];
    __dimArr[0] = 262144;
    setVar(mExportVarIdx_pixels, fp, __I32, __dimArr);
  }

  public int[] get_pixels() {
    return mExportVar_pixels;
  }

  public FieldID getFieldID_pixels() {
    return createFieldID(mExportVarIdx_pixels, null);
  }

  private final static int mExportFuncIdx_make = 0;
  public void invoke_make(Allocation out) {
    // An allocation handle packs to 32 bytes in a 64-bit process and 4 bytes in a 32-bit one, so
    // the buffer size follows sIs64Bit.
    FieldPacker make_fp = new FieldPacker(sIs64Bit ? 32 : 4);
    make_fp.addObj(out);
    invoke(mExportFuncIdx_make, make_fp);
  }

  private static boolean sIs64Bit;
  static {
    // API 23 and later report the process bitness directly. Older releases read RenderScript's
    // private static sPointerSize by reflection, where 8 means 64-bit. Any failure there, such as
    // the field being absent, falls back to 32-bit.
    if (Build.VERSION.SDK_INT >= 23) {
      sIs64Bit = android.os.Process.is64Bit();
    } else {
      sIs64Bit = false;
      try {
        Field sPointerSizeField = RenderScript.class.getDeclaredField("sPointerSize");
        sPointerSizeField.setAccessible(true);
        sIs64Bit = sPointerSizeField.getInt(null) == 8;
      } catch (Throwable t) {
        sIs64Bit = false;
      }
    }
  }

  private Element __I32;
  private FieldPacker fieldPackerI32;
}
