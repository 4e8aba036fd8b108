#pragma version(1)
#pragma rs java_package_name(com.mellarix.vimory)
#pragma rs_fp_relaxed

// Defaults leave the image unchanged.
float exposure = 0.f;
float brightness = 0.f;
float contrast = 1.f;
float saturation = 1.f;
float temperature = 0.f;
float highlights = 0.f;
float shadows = 0.f;

static const float3 lumWeights = {0.299f, 0.587f, 0.114f};

uchar4 RS_KERNEL adjust(uchar4 in, uint32_t x, uint32_t y) {
    float4 f = rsUnpackColor8888(in);
    // exposure in stops
    float3 c = f.rgb * exp2(exposure);

    // highlights act on the bright half, shadows on the dark half
    float lum = dot(c, lumWeights);
    c += 0.25f * (highlights * smoothstep(0.5f, 1.f, lum) + shadows * (1.f - smoothstep(0.f, 0.5f, lum)));

    c += brightness;
    c = (c - 0.5f) * contrast + 0.5f;

    lum = dot(c, lumWeights);
    float3 gray = {lum, lum, lum};
    c = mix(gray, c, saturation);

    // warmth moves red against blue
    c.r += temperature;
    c.b -= temperature;

    float4 out = {c.r, c.g, c.b, f.a};
    return rsPackColorTo8888(clamp(out, 0.f, 1.f));
}
