// Stand-in for the vendor GL renderer framework: PixellateFilter, squares of fractionalWidthOfPixel of the width, aspectRatio tall.
package project.android.imageprocessing.b.c;

import android.opengl.GLES20;

import project.android.imageprocessing.b.a_2;

public class c_2 extends a_2 {
    private final float fractionalWidthOfPixel;
    private final float aspectRatio;
    private int widthHandle;
    private int ratioHandle;

    public c_2(float fractionalWidthOfPixel, float aspectRatio) {
        this.fractionalWidthOfPixel = fractionalWidthOfPixel;
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected String getFragmentShader() {
        return "precision highp float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform float fractionalWidthOfPixel;\n"
                + "uniform float aspectRatio;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n"
                + "  vec2 samplePos = " + VARYING_TEXCOORD + " - mod(" + VARYING_TEXCOORD + ", sampleDivisor) + 0.5 * sampleDivisor;\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", samplePos);\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        widthHandle = GLES20.glGetUniformLocation(programHandle, "fractionalWidthOfPixel");
        ratioHandle = GLES20.glGetUniformLocation(programHandle, "aspectRatio");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(widthHandle, fractionalWidthOfPixel);
        GLES20.glUniform1f(ratioHandle, aspectRatio);
    }
}
