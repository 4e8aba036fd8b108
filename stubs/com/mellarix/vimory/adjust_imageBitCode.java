// Stand-in for the bitcode that the RenderScript compiler makes from src/main/rs/adjust_image.rs; that
// compiler cannot be had here, so these return no bitcode.
package com.mellarix.vimory;

public class adjust_imageBitCode {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
