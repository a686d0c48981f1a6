package com.talvetra.camerax.media.filter;

import android.opengl.GLES20;

import project.android.imageprocessing.b.j;

/**
 * A cheap Gaussian-like blur: nine taps a pass with fixed Gaussian weights, spaced blurSize
 * pixels apart, drawn horizontally and then vertically.
 */
public class PseudoGaussianBlurFilter extends j {
    private float blurSize = 1f;
    private int texelWidthHandle;
    private int texelHeightHandle;

    public float getBlurSize() {
        return blurSize;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected String getVertexShader() {
        return "attribute vec4 position;\n"
                + "attribute vec2 inputTextureCoordinate;\n"
                + "uniform float texelWidthOffset;\n"
                + "uniform float texelHeightOffset;\n"
                + "varying vec2 blurCoordinates[9];\n"
                + "void main() {\n"
                + "    gl_Position = position;\n"
                + "    vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n"
                + "    for (int i = 0; i < 9; i++) {\n"
                + "        blurCoordinates[i] = inputTextureCoordinate.xy + step * float(i - 4);\n"
                + "    }\n"
                + "}\n";
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "varying vec2 blurCoordinates[9];\n"
                + "void main() {\n"
                + "    vec4 sum = texture2D(inputImageTexture0, blurCoordinates[4]) * 0.18;\n"
                + "    sum += (texture2D(inputImageTexture0, blurCoordinates[3]) + texture2D(inputImageTexture0, blurCoordinates[5])) * 0.15;\n"
                + "    sum += (texture2D(inputImageTexture0, blurCoordinates[2]) + texture2D(inputImageTexture0, blurCoordinates[6])) * 0.12;\n"
                + "    sum += (texture2D(inputImageTexture0, blurCoordinates[1]) + texture2D(inputImageTexture0, blurCoordinates[7])) * 0.09;\n"
                + "    sum += (texture2D(inputImageTexture0, blurCoordinates[0]) + texture2D(inputImageTexture0, blurCoordinates[8])) * 0.05;\n"
                + "    gl_FragColor = sum;\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, "texelWidthOffset");
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, "texelHeightOffset");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        boolean horizontal = getCurrentPass() == 1;
        GLES20.glUniform1f(texelWidthHandle, horizontal && getWidth() > 0 ? blurSize / getWidth() : 0f);
        GLES20.glUniform1f(texelHeightHandle, !horizontal && getHeight() > 0 ? blurSize / getHeight() : 0f);
    }
}
