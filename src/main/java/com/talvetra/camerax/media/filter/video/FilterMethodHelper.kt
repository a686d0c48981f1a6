package com.talvetra.camerax.media.filter.video

import android.graphics.PointF

/**
 * GLSL functions that the filters paste into their fragment shaders, and the point maths the
 * filters do on landmarks.
 */
object FilterMethodHelper {

    @JvmStatic
    fun premultiply(): String = "vec4 premultiply(vec4 s){\n" +
            "    return vec4(s.rgb * s.a, s.a);\n" +
            "}\n"

    @JvmStatic
    fun unpremultiply(): String = "vec4 unpremultiply(vec4 s){\n" +
            "    if (s.a <= 0.0) {\n" +
            "        return vec4(0.0);\n" +
            "    }\n" +
            "    return vec4(s.rgb / s.a, s.a);\n" +
            "}\n"

    /**
     * Source over, computed on premultiplied colors; needs premultiply().
     */
    @JvmStatic
    fun normalBlend(): String = "vec4 normalBlend(vec4 cb, vec4 cs){\n" +
            "    vec4 dst = premultiply(cb);\n" +
            "    vec4 src = premultiply(cs);\n" +
            "    vec4 result = src + dst * (1.0 - src.a);\n" +
            "    if (result.a <= 0.0) {\n" +
            "        return vec4(0.0);\n" +
            "    }\n" +
            "    return vec4(result.rgb / result.a, result.a);\n" +
            "}\n"

    @JvmStatic
    fun normalBlendGroup(): String = premultiply() + unpremultiply() + normalBlend()

    /**
     * The separable blend result b mixed in by the base alpha, then laid over cb; needs
     * normalBlend().
     */
    @JvmStatic
    fun blendBaseAlpha(): String = "vec4 blendBaseAlpha(vec4 cb, vec4 cs, vec4 b){\n" +
            "    vec3 mixed = clamp((1.0 - cb.a) * cs.rgb + cb.a * b.rgb, 0.0, 1.0);\n" +
            "    return normalBlend(cb, vec4(mixed, cs.a));\n" +
            "}\n"

    @JvmStatic
    fun overlayBlendSingleChannel(): String = "float overlayBlendSingleChannel(float b, float s){\n" +
            "    if (b < 0.5) {\n" +
            "        return 2.0 * s * b;\n" +
            "    }\n" +
            "    return 1.0 - 2.0 * (1.0 - b) * (1.0 - s);\n" +
            "}\n"

    @JvmStatic
    fun overlayBlend(): String = "vec4 overlayBlend(vec4 cb, vec4 cs){\n" +
            "    vec3 b = vec3(overlayBlendSingleChannel(cb.r, cs.r), overlayBlendSingleChannel(cb.g, cs.g), overlayBlendSingleChannel(cb.b, cs.b));\n" +
            "    return blendBaseAlpha(cb, cs, vec4(b, 1.0));\n" +
            "}\n"

    @JvmStatic
    fun overlayBlendGroup(): String = normalBlendGroup() + blendBaseAlpha() + overlayBlendSingleChannel() + overlayBlend()

    @JvmStatic
    fun softLightBlendSingleChannelD(): String = "float softLightBlendSingleChannelD(float b) {\n" +
            "    if (b <= 0.25) {\n" +
            "        return ((16.0 * b - 12.0) * b + 4.0) * b;\n" +
            "    }\n" +
            "    return sqrt(b);\n" +
            "}\n"

    @JvmStatic
    fun softLightBlendSingleChannel(): String = "float softLightBlendSingleChannel(float b, float s) {\n" +
            "    if (s <= 0.5) {\n" +
            "        return b - (1.0 - 2.0 * s) * b * (1.0 - b);\n" +
            "    }\n" +
            "    return b + (2.0 * s - 1.0) * (softLightBlendSingleChannelD(b) - b);\n" +
            "}\n"

    @JvmStatic
    fun softLightBlend(): String = "vec4 softLightBlend(vec4 Cb, vec4 Cs){\n" +
            "    vec3 b = vec3(softLightBlendSingleChannel(Cb.r, Cs.r), softLightBlendSingleChannel(Cb.g, Cs.g), softLightBlendSingleChannel(Cb.b, Cs.b));\n" +
            "    return blendBaseAlpha(Cb, Cs, vec4(b, 1.0));\n" +
            "}\n"

    @JvmStatic
    fun multiplyBlend(): String = "vec4 multiplyBlend(vec4 cb, vec4 cs){\n" +
            "    return blendBaseAlpha(cb, cs, vec4(cb.rgb * cs.rgb, 1.0));\n" +
            "}\n"

    @JvmStatic
    fun addBlend(): String = "vec4 addBlend(vec4 cb, vec4 cs){\n" +
            "    return blendBaseAlpha(cb, cs, vec4(min(cb.rgb + cs.rgb, vec3(1.0)), 1.0));\n" +
            "}\n"

    @JvmStatic
    fun colorBurnBlendSingleChannel(): String = "float colorBurnBlendSingleChannel(float b, float s){\n" +
            "    if (b >= 1.0) {\n" +
            "        return 1.0;\n" +
            "    }\n" +
            "    if (s <= 0.0) {\n" +
            "        return 0.0;\n" +
            "    }\n" +
            "    return 1.0 - min(1.0, (1.0 - b) / s);\n" +
            "}\n"

    @JvmStatic
    fun colorBurnBlend(): String = "vec4 colorBurnBlend(vec4 cb, vec4 cs){\n" +
            "    vec3 b = vec3(colorBurnBlendSingleChannel(cb.r, cs.r), colorBurnBlendSingleChannel(cb.g, cs.g), colorBurnBlendSingleChannel(cb.b, cs.b));\n" +
            "    return blendBaseAlpha(cb, cs, vec4(b, 1.0));\n" +
            "}\n"

    /**
     * Looks color up in a square 2D LUT of dimension^3 entries laid out as dimension tiles of
     * dimension x dimension in a width x height texture, and mixes it in by intensity.
     */
    @JvmStatic
    fun colorLookup2DSquareLUT(): String = "vec4 colorLookup2DSquareLUT(vec4 color, int dimension, float intensity, sampler2D lut, float width, float height){\n" +
            "    float dim = float(dimension);\n" +
            "    float tilesPerRow = floor(width / dim);\n" +
            "    float blue = color.b * (dim - 1.0);\n" +
            "    float slice0 = floor(blue);\n" +
            "    float slice1 = min(slice0 + 1.0, dim - 1.0);\n" +
            "    vec2 inTile = (color.rg * (dim - 1.0) + 0.5) / vec2(width, height);\n" +
            "    vec2 tile0 = vec2(mod(slice0, tilesPerRow), floor(slice0 / tilesPerRow)) * dim / vec2(width, height);\n" +
            "    vec2 tile1 = vec2(mod(slice1, tilesPerRow), floor(slice1 / tilesPerRow)) * dim / vec2(width, height);\n" +
            "    vec4 c0 = texture2D(lut, tile0 + inTile);\n" +
            "    vec4 c1 = texture2D(lut, tile1 + inTile);\n" +
            "    vec4 looked = mix(c0, c1, fract(blue));\n" +
            "    return vec4(mix(color.rgb, looked.rgb, intensity), color.a);\n" +
            "}\n"

    @JvmStatic
    fun rgb2hsl(): String = "vec3 rgb2hsl(vec3 inputColor) {\n" +
            "    float maxC = max(max(inputColor.r, inputColor.g), inputColor.b);\n" +
            "    float minC = min(min(inputColor.r, inputColor.g), inputColor.b);\n" +
            "    float l = (maxC + minC) / 2.0;\n" +
            "    float h = 0.0;\n" +
            "    float s = 0.0;\n" +
            "    float d = maxC - minC;\n" +
            "    if (d > 0.0) {\n" +
            "        s = l > 0.5 ? d / (2.0 - maxC - minC) : d / (maxC + minC);\n" +
            "        if (maxC == inputColor.r) {\n" +
            "            h = (inputColor.g - inputColor.b) / d + (inputColor.g < inputColor.b ? 6.0 : 0.0);\n" +
            "        } else if (maxC == inputColor.g) {\n" +
            "            h = (inputColor.b - inputColor.r) / d + 2.0;\n" +
            "        } else {\n" +
            "            h = (inputColor.r - inputColor.g) / d + 4.0;\n" +
            "        }\n" +
            "        h = h / 6.0;\n" +
            "    }\n" +
            "    return vec3(h, s, l);\n" +
            "}\n"

    @JvmStatic
    fun rgb2hsv(): String = "vec3 rgb2hsv(vec3 c) {\n" +
            "    vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
            "    vec4 p = mix(vec4(c.bg, K.wz), vec4(c.gb, K.xy), step(c.b, c.g));\n" +
            "    vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));\n" +
            "    float d = q.x - min(q.w, q.y);\n" +
            "    float e = 1.0e-10;\n" +
            "    return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)), d / (q.x + e), q.x);\n" +
            "}\n"

    @JvmStatic
    fun hsv2rgb(): String = "vec3 hsv2rgb(vec3 c) {\n" +
            "    vec4 K = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);\n" +
            "    vec3 p = abs(fract(c.xxx + K.xyz) * 6.0 - K.www);\n" +
            "    return c.z * mix(K.xxx, clamp(p - K.xxx, 0.0, 1.0), c.y);\n" +
            "}\n"

    @JvmStatic
    fun rgb2gray(): String = "float rgb2gray(vec3 rgbColor) {\n" +
            "    return dot(rgbColor, vec3(0.299, 0.587, 0.114));\n" +
            "}\n"

    @JvmStatic
    fun adjustSaturation(): String = "vec4 adjustSaturation(vec4 textureColor, float amount, vec3 grayColorTransform) {\n" +
            "    float gray = dot(textureColor.rgb, grayColorTransform);\n" +
            "    return vec4(mix(vec3(gray), textureColor.rgb, 1.0 + amount), textureColor.a);\n" +
            "}\n"

    @JvmStatic
    fun adjustVibrance(): String = "vec4 adjustVibrance(vec4 textureColor, float amount, vec3 grayColorTransform) {\n" +
            "    float gray = dot(textureColor.rgb, grayColorTransform);\n" +
            "    float maxC = max(max(textureColor.r, textureColor.g), textureColor.b);\n" +
            "    float minC = min(min(textureColor.r, textureColor.g), textureColor.b);\n" +
            "    float sat = maxC - minC;\n" +
            "    return vec4(mix(vec3(gray), textureColor.rgb, 1.0 + amount * (1.0 - sat)), textureColor.a);\n" +
            "}\n"

    @JvmStatic
    fun adjustVibranceWhileKeepingSkinTones(): String = "vec4 adjustVibranceWhileKeepingSkinTones(vec4 textureColor, vec4 vibranceVector) {\n" +
            "    float luma = dot(textureColor.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float maxC = max(max(textureColor.r, textureColor.g), textureColor.b);\n" +
            "    float minC = min(min(textureColor.r, textureColor.g), textureColor.b);\n" +
            "    float skin = clamp((textureColor.r - textureColor.g) * 4.0, 0.0, 1.0) * step(textureColor.b, textureColor.g);\n" +
            "    float amount = (1.0 - (maxC - minC)) * (1.0 - skin);\n" +
            "    vec3 result = mix(vec3(luma), textureColor.rgb, vec3(1.0) + vibranceVector.rgb * amount);\n" +
            "    return vec4(clamp(result, 0.0, 1.0), textureColor.a);\n" +
            "}\n"

    /**
     * High pass of s over its blurred copy b, added back around mid gray.
     */
    @JvmStatic
    fun meaningBlur(): String = "vec4 meaningBlur(vec4 s, vec4 b){\n" +
            "    return vec4(clamp(s.rgb - b.rgb + 0.5, 0.0, 1.0), s.a);\n" +
            "}\n"

    /**
     * Signed distance from p to an ellipse at center with radii (rx, ry) rotated by roll: below
     * 0 inside, above 0 outside.
     */
    @JvmStatic
    fun cxSDFEclipse(): String = "float cxSDFEclipse(vec2 p, vec2 center, float rx, float ry, float roll){\n" +
            "    vec2 d = cxrotm(-roll) * (p - center);\n" +
            "    return length(d / vec2(rx, ry)) - 1.0;\n" +
            "}\n"

    @JvmStatic
    fun cxrotm(): String = "mat2 cxrotm(float angle){\n" +
            "    float c = cos(angle);\n" +
            "    float s = sin(angle);\n" +
            "    return mat2(c, s, -s, c);\n" +
            "}\n"

    @JvmStatic
    fun mix(a: Float, b: Float, t: Float): Float = a + (b - a) * t

    @JvmStatic
    fun mix(a: PointF, b: PointF, t: Float): PointF = PointF(mix(a.x, b.x, t), mix(a.y, b.y, t))

    @JvmStatic
    fun div(a: PointF, b: PointF): PointF = PointF(a.x / b.x, a.y / b.y)

    @JvmStatic
    fun distance(a: PointF, b: PointF): Double = Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())
}
