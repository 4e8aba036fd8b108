#pragma version(1)
#pragma rs java_package_name(com.mellarix.vimory)
#pragma rs_fp_relaxed

// Four planes of 256 entries: alpha, red, green, blue of the gradient map.
int colorArray[1024];

// Gradient map: the pixel's luminance picks the colour of the map at that level.
uchar4 RS_KERNEL mapColor(uchar4 in) {
    int level = (77 * in.r + 150 * in.g + 29 * in.b + 128) >> 8;
    uchar4 out;
    out.r = colorArray[256 + level];
    out.g = colorArray[512 + level];
    out.b = colorArray[768 + level];
    out.a = in.a;
    return out;
}
