/*
 * Draws each supplied position as a solid red point 5 pixels wide, using only the position
 * attribute and no textures.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.basic.BasicProgram

class PointProgram : BasicProgram {

    /**
     * Switching the draw type to GL_POINTS is what makes gl_PointSize in the vertex shader take
     * effect.
     */
    constructor(): super(0, 1) {
        setDrawType(GLES20.GL_POINTS)
    }

    override fun getSubVertexShader(): String {
        return "attribute vec4 ${BasicProgram.ATTRIBUTE_POSITION};\n" +
                "void main() {\n" +
                "   gl_PointSize = 5.0;\n" +
                "   gl_Position = ${BasicProgram.ATTRIBUTE_POSITION};\n" +
                "}\n"
    }

    override fun getSubFrameShader(): String {
        return "precision mediump float;\n" +
                "void main(){\n" +
                "   gl_FragColor = vec4(1.0, 0.0, 0.0, 1.0);\n" +
                "}\n"
    }



}
