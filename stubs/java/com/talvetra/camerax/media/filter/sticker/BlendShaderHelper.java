// Stand-in for the vendor sticker engine (filter.sticker): fragment shaders laying texture 1 over texture 0 by a blend mode, scaled by intensity and, with a mask, by texture 2.
package com.talvetra.camerax.media.filter.sticker;

public class BlendShaderHelper {
    public static String getBlendShader(String type, boolean withMask) {
        String blend;
        if ("Normal".equals(type)) {
            blend = "over.rgb";
        } else if ("Multiply".equals(type)) {
            blend = "base.rgb * over.rgb";
        } else if ("Screen".equals(type)) {
            blend = "1.0 - (1.0 - base.rgb) * (1.0 - over.rgb)";
        } else if ("Overlay".equals(type)) {
            blend = "mix(2.0 * base.rgb * over.rgb, 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - over.rgb), step(0.5, base.rgb))";
        } else if ("Add".equals(type)) {
            blend = "min(base.rgb + over.rgb, vec3(1.0))";
        } else if ("ColorLookup512x512".equals(type)) {
            blend = "lookup(base)";
        } else {
            return null;
        }
        return "precision highp float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "uniform float width;\n"
                + "uniform float height;\n"
                + "uniform float intensity;\n"
                + "uniform int hasMask;\n"
                + "vec3 lookup(vec4 color) {\n"
                + "    float blue = color.b * 63.0;\n"
                + "    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
                + "    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
                + "    vec2 t = 0.5 / 512.0 + (63.0 / 512.0) * color.rg;\n"
                + "    vec4 c1 = texture2D(inputImageTexture1, q1 * 0.125 + t);\n"
                + "    vec4 c2 = texture2D(inputImageTexture1, q2 * 0.125 + t);\n"
                + "    return mix(c1, c2, fract(blue)).rgb;\n"
                + "}\n"
                + "void main() {\n"
                + "    vec4 base = texture2D(inputImageTexture0, textureCoordinate);\n"
                + "    vec4 over = texture2D(inputImageTexture1, textureCoordinate);\n"
                + "    float alpha = " + ("ColorLookup512x512".equals(type) ? "1.0" : "over.a") + " * intensity;\n"
                + (withMask ? "    if (hasMask == 1) {\n"
                + "        alpha = alpha * texture2D(inputImageTexture2, textureCoordinate).r;\n"
                + "    }\n" : "")
                + "    gl_FragColor = vec4(mix(base.rgb, " + blend + ", alpha), base.a);\n"
                + "}\n";
    }
}
