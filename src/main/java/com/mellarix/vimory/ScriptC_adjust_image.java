/*
 * Java front end for a RenderScript kernel that adjusts four-byte pixels using seven float
 * parameters. Each setter pushes its value into the script with setVar and keeps a Java copy, and
 * the matching getter returns that copy. The constructor fills only those copies, so the getters
 * report the defaults until a setter runs. forEach_adjust checks that the input and output
 * allocations hold U8_4 elements and have the same shape, then launches the kernel, which reads
 * the globals set so far.
 */
package com.mellarix.vimory;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

@SuppressWarnings({"WeakerAccess","FieldCanBeLocal"})
public class ScriptC_adjust_image extends ScriptC {
  // Constructor
  public  ScriptC_adjust_image(RenderScript rs) {
    // Loads the script by the adjust_image resource name, along with both 32-bit and 64-bit
    // bitcode, so the runtime can use the one that fits the device.
    super(rs, 
        __rs_resource_name, 
        adjust_imageBitCode.getBitCode32(), 
        adjust_imageBitCode.getBitCode64());
    __F32 = Element.F32(rs);
    // Only the Java-side copies are set here and no setVar call is made, so these are the values
    // the getters return until a setter is called.
    mExportVar_exposure = 0.0f;
    mExportVar_brightness = 0.0f;
    mExportVar_contrast = 1.0f;
    mExportVar_saturation = 1.0f;
    mExportVar_temperature = 0.0f;
    mExportVar_highlights = 0.0f;
    mExportVar_shadows = 0.0f;
    __U8_4 = Element.U8_4(rs);
  }

  // Slot of this global in the script's exported variable list; indices 0 to 6 must follow that
  // order, or setVar writes to the wrong global.
  private final static int mExportVarIdx_exposure = 0;
  private float mExportVar_exposure;
  // Writes to the script first, then updates the cache; because both steps are synchronized,
  // concurrent setters leave the cache equal to the value of the last setVar.
  public synchronized void set_exposure(float v) {
    setVar(mExportVarIdx_exposure, v);
    mExportVar_exposure = v;
  }

  // Reads the cached copy and never queries the script, so it reflects the last value set from
  // Java.
  public float get_exposure() {
    return mExportVar_exposure;
  }

  // Handle to this global for wiring into a script group.
  public FieldID getFieldID_exposure() {
    return createFieldID(mExportVarIdx_exposure, null);
  }

  private final static int mExportVarIdx_brightness = 1;
  private float mExportVar_brightness;
  public synchronized void set_brightness(float v) {
    setVar(mExportVarIdx_brightness, v);
    mExportVar_brightness = v;
  }

  public float get_brightness() {
    return mExportVar_brightness;
  }

  public FieldID getFieldID_brightness() {
    return createFieldID(mExportVarIdx_brightness, null);
  }

  private final static int mExportVarIdx_contrast = 2;
  private float mExportVar_contrast;
  public synchronized void set_contrast(float v) {
    setVar(mExportVarIdx_contrast, v);
    mExportVar_contrast = v;
  }

  public float get_contrast() {
    return mExportVar_contrast;
  }

  public FieldID getFieldID_contrast() {
    return createFieldID(mExportVarIdx_contrast, null);
  }

  private final static int mExportVarIdx_saturation = 3;
  private float mExportVar_saturation;
  public synchronized void set_saturation(float v) {
    setVar(mExportVarIdx_saturation, v);
    mExportVar_saturation = v;
  }

  public float get_saturation() {
    return mExportVar_saturation;
  }

  public FieldID getFieldID_saturation() {
    return createFieldID(mExportVarIdx_saturation, null);
  }

  private final static int mExportVarIdx_temperature = 4;
  private float mExportVar_temperature;
  public synchronized void set_temperature(float v) {
    setVar(mExportVarIdx_temperature, v);
    mExportVar_temperature = v;
  }

  public float get_temperature() {
    return mExportVar_temperature;
  }

  public FieldID getFieldID_temperature() {
    return createFieldID(mExportVarIdx_temperature, null);
  }

  private final static int mExportVarIdx_highlights = 5;
  private float mExportVar_highlights;
  public synchronized void set_highlights(float v) {
    setVar(mExportVarIdx_highlights, v);
    mExportVar_highlights = v;
  }

  public float get_highlights() {
    return mExportVar_highlights;
  }

  public FieldID getFieldID_highlights() {
    return createFieldID(mExportVarIdx_highlights, null);
  }

  private final static int mExportVarIdx_shadows = 6;
  private float mExportVar_shadows;
  public synchronized void set_shadows(float v) {
    setVar(mExportVarIdx_shadows, v);
    mExportVar_shadows = v;
  }

  public float get_shadows() {
    return mExportVar_shadows;
  }

  public FieldID getFieldID_shadows() {
    return createFieldID(mExportVarIdx_shadows, null);
  }

  // Must match the kernel's position among the script's forEach entry points.
  private final static int mExportForEachIdx_adjust = 1;
  public Script.KernelID getKernelID_adjust() {
    return createKernelID(mExportForEachIdx_adjust, 59, null, null);
  }

  // A null LaunchOptions puts no range limit on the launch, so the kernel runs over every cell.
  public void forEach_adjust(Allocation ain, Allocation aout) {
    forEach_adjust(ain, aout, null);
  }

  public void forEach_adjust(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
    // check ain
    if (!ain.getType().getElement().isCompatible(__U8_4)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    // check aout
    if (!aout.getType().getElement().isCompatible(__U8_4)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    // Verify dimensions
    Type tIn = ain.getType();
    Type tOut = aout.getType();
    // Cell count, every dimension, faces and mipmaps must all match, because the kernel writes one
    // output cell per input cell; for example, a 1920x1080 input with a 1080x1920 output is
    // rejected even though the counts agree.
    if ((tIn.getCount() != tOut.getCount()) ||
        (tIn.getX() != tOut.getX()) ||
        (tIn.getY() != tOut.getY()) ||
        (tIn.getZ() != tOut.getZ()) ||
        (tIn.hasFaces()  != tOut.hasFaces()) ||
        (tIn.hasMipmaps() != tOut.hasMipmaps())) {
      throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
    }

    // No user data is passed; the kernel reads its parameters from the globals set through the
    // setters.
    forEach(mExportForEachIdx_adjust, ain, aout, null, sc);
  }

  private Element __F32;
  private Element __U8_4;
  private FieldPacker fieldPackerF32;
  private final static String __rs_resource_name = "adjust_image";
}
