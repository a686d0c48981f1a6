/*
 * Paints a solid colour over everything outside a centred circle and leaves the input image
 * showing inside it. initShaderHandles looks up the three uniform locations on the linked program,
 * and passShaderValues fills them on each pass, so the lookup must come first. The fragment shader
 * tests four points, each a quarter pixel off the current one, against the circle. The texture's
 * share is therefore 0, 0.25, 0.5, 0.75 or 1, which softens the circle's edge.
 */
package com.talvetra.camerax.media.filter.finder

import android.opengl.GLES20
import com.talvetra.camerax.config.StateManager
import project.android.imageprocessing.b.a_2

class CXShapeMaskFilter : a_2() {
    //图片尺寸
    private var textureSize = FloatArray(2)
    //mask区域颜色
    private var color = FloatArray(4)
    //镂空区域半径，建议值: 0.5
    private var radius: Float = 0.5f


    /**
     * Uniform locations set by initShaderHandles and read by passShaderValues.
     */
    private var textureSizeHandle: Int = 0
    private var colorHandle: Int = 0
    private var radiusHandle:Int=0

    /**
     * Opaque white, so the area outside the circle is white unless color is changed.
     */
    init {
        color[0] = 1.0f
        color[1] = 1.0f
        color[2] = 1.0f
        color[3] = 1.0f
        radius = 0.5f
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        textureSizeHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE_SIZE)
        colorHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_COLOR)
        radiusHandle=GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS)
    }

    /**
     * textureSize is refilled from the current width and height on each pass, so a size change
     * moves the centre and radius with it.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        textureSize[0]=width.toFloat()
        textureSize[1]=height.toFloat()
        GLES20.glUniform2f(textureSizeHandle,textureSize[0],textureSize[1])
        GLES20.glUniform4f(colorHandle,color[0],color[1],color[2],color[3])
        GLES20.glUniform1f(radiusHandle,radius)
    }

    //工程FBO里面是放大了sample(offset 每个单位加了个0.25)
    override fun getFragmentShader(): String {
        // Preview keeps at least 40% of the image visible outside the circle, so percent 0 gives
        // 60% colour and 40% image. Otherwise the outside is pure colour. The preview state is
        // read when this source string is built, not per frame.
        var blendFunc=
            "gl_FragColor = mix(color, textureColor, max(0.4,percent));\n"
        if(!StateManager.Recorder.instance.preview){
            blendFunc="gl_FragColor = mix(color, textureColor, percent);\n"
        }
        // Example: a 1080x1920 texture with radius 0.5 gives r = 540 around centre (540, 960), a
        // circle that just touches the left and right edges.
        return "precision highp float;\n" +

            "uniform sampler2D inputImageTexture0;\n" +
            "varying vec2 textureCoordinate;\n" +

            "uniform vec2 textureSize;\n" +
            "uniform vec4 color;\n" +
            "uniform float radius;\n" +

            //算法原理:
            //  - 判断四个象限的值是否在有效半径范围内，如果在范围内返回0.25， 否则返回0
            //  - 0.25*flag1 + 0.25*flag2 + 0.25*flag3 + 0.25*flag4
            //  - 作为混合度，系数分别为颜色值和纹理采样值的系数
            "void main() {\n" +

            "    vec2 center = textureSize / 2.0;\n"+
            "    vec2 currentPoint = textureCoordinate * textureSize;\n" +
            "    vec2 currentPoint1 = currentPoint + vec2(0.25, 0.25);\n" +
            "    vec2 currentPoint2 = currentPoint + vec2(0.25, -0.25);\n" +
            "    vec2 currentPoint3 = currentPoint + vec2(-0.25, 0.25);\n" +
            "    vec2 currentPoint4 = currentPoint + vec2(-0.25, -0.25);\n" +
            "    float r = radius * min(textureSize.x, textureSize.y);\n" +
            "    vec4 flag = vec4(bvec4(distance(currentPoint1, center) < r,\n" +
            "                           distance(currentPoint2, center) < r,\n" +
            "                           distance(currentPoint3, center) < r,\n" +
            "                           distance(currentPoint4, center) < r));\n" +
            "    float percent = dot(flag, vec4(0.25));\n" +
            "    vec4 textureColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
            blendFunc +
            "}\n"
    }


    /**
     * These strings must match the uniform names declared in the shader source, or the lookups
     * find nothing.
     */
    companion object {
        //纹理尺寸
        val UNIFORM_TEXTURE_SIZE = "textureSize"
        val UNIFORM_COLOR = "color"
        val UNIFORM_RADIUS = "radius"
    }
}
