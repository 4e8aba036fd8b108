#pragma version(1)
#pragma rs java_package_name(com.mellarix.vimory)
#pragma rs_fp_relaxed

// In percent: 0 leaves the image unchanged, 100 doubles the saturation of gray-ish colours.
float vibrance = 0.f;

static float amount;
static const float3 lumWeights = {0.299f, 0.587f, 0.114f};

void prepareVibrance() {
    amount = vibrance / 100.f;
}

// Raises saturation more for dull colours than for already saturated ones.
uchar4 RS_KERNEL applyVibrance(uchar4 in) {
    float4 f = rsUnpackColor8888(in);
    float chroma = fmax(f.r, fmax(f.g, f.b)) - fmin(f.r, fmin(f.g, f.b));
    float lum = dot(f.rgb, lumWeights);
    float3 c = lum + (f.rgb - lum) * (1.f + amount * (1.f - chroma));

    float4 out = {c.r, c.g, c.b, f.a};
    return rsPackColorTo8888(clamp(out, 0.f, 1.f));
}
