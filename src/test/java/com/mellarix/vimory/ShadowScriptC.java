package com.mellarix.vimory;

import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test stand-in for the RenderScript driver's script loader: Robolectric runs no RenderScript, so
 * a script is made with an id and its kernels compute nothing, as the intrinsics do here.
 */
@Implements(ScriptC.class)
public class ShadowScriptC {
    @RealObject private ScriptC realScript;

    @Implementation
    protected void __constructor__(RenderScript rs, String resName, byte[] bitcode32, byte[] bitcode64) {
        ReflectionHelpers.callInstanceMethod(android.renderscript.BaseObj.class, realScript, "setID", ClassParameter.from(long.class, 1L));
    }
}
