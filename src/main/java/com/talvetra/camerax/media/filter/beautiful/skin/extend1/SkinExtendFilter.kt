/*
 * Applies a two-stage skin retouching filter, with the stage chosen by type. In STEP_FIRST the
 * base pass blends the source toward a mean texture. The blend weight comes from the input's red
 * channel and the average of the third texture's channels, scaled by the largest per-face
 * skin_smooth capped at 0.3. A small green-channel sharpen is then added, and each face's mesh is
 * redrawn through skinExtendProgram. In STEP_SECOND the base shader is used, and each face is
 * redrawn through skinExtendProgramMask with eye-area and nasolabial-fold amounts plus a mask
 * texture loaded once from maskPath. listFaces must be set before a frame arrives.
 */
package com.talvetra.camerax.media.filter.beautiful.skin.extend1

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.program.SkinExtendProgram
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

/**
 * type should be STEP_FIRST or STEP_SECOND; any other value looks up no uniforms, draws no
 * per-face pass and falls back to the base fragment shader.
 */
class SkinExtendFilter(var type: Int) : d_2(3) {

    companion object {
        // 第一步: 肤色光滑过滤
        val STEP_FIRST = 1
        // 第二步： 修复眼袋、法令纹
        val STEP_SECOND = 2

        /**
         * 肤色光滑参数
         */
        val UNIFORM_BLUR_ALPHA = "blurAlpha"
        /**
         * These names must match the uniform declarations in the STEP_FIRST shader string, and
         * they are looked up only for that stage.
         */
        val UNIFORM_WIDTH_OFFSET = "widthOffset"
        val UNIFORM_HEIGHT_OFFSET = "heightOffset"
        val UNIFORM_SHARPEN = "sharpen"
        val UNIFORM_FIRST = "first"
        /**
         * A vec4 of thresholds; the shader compares kMin against 1 minus each component in turn
         * and scales kMin by the matching component of frequencyRangeBlur.
         */
        val UNIFORM_FREQUENCY_RANGE_VALUE = "frequencyRangeValue"
        val UNIFORM_FREQUENCY_RANGE_BLUR = "frequencyRangeBlur"
    }

    /**
     * When null, getFullAmount gives 0 and drawSub skips the per-face pass; an empty collection
     * also skips that pass.
     */
    var listFaces: Collection<FaceParameter>? = null

    /**
     * 肤色光滑参数
     */
    var handlerBlurAlpha = 0
    /**
     * Uniform locations set in initShaderHandles for STEP_FIRST only; they stay 0 for STEP_SECOND,
     * where passShaderValues never uploads them.
     */
    var handlerWidthOffset = 0
    var handlerHeightOffset = 0
    var handlerSharpen = 0
    var handlerRangeValue = 0
    var handlerRangeBlur = 0
    var handlerFirst = 0 // 是否第一次处理
    /**
     * Recomputed on every passShaderValues call, so this initial value never reaches the shader.
     */
    var blurAlpha = 1.0f
    /**
     * One texel step in texture coordinates, set to 1/width each frame (for example, 1/1080 ≈
     * 0.000926).
     */
    var widthOffset = 0f
    var heightOffset = 0f
    /**
     * Mix weight between the smoothed colour and its sharpened version; 0.05 keeps 95% smoothed.
     */
    var sharpen = 0.05f

    /**
     * 遮罩纹理参数
     */
    var maskTexture = 0
    /**
     * Read only while maskTexture is 0, so a new path takes effect only after destroy resets the
     * texture.
     */
    var maskPath: String? = null

    /**
     * Created on first access; the !! calls throw if the 137-point triangulation or its indexes
     * are missing. drawSub registers three textures with this program and four with the mask
     * program.
     */
    val skinExtendProgram by lazy {
        SkinExtendProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, false, 3, SkinExtendFilter.STEP_FIRST)
    }

    val skinExtendProgramMask by lazy {
        SkinExtendProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, true, 4, SkinExtendFilter.STEP_SECOND)
    }

    /**
     * Looks up uniforms only after the base class has set programHandle.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        if (type == STEP_FIRST) {
            handlerBlurAlpha = GLES20.glGetUniformLocation(programHandle, UNIFORM_BLUR_ALPHA)
            handlerWidthOffset = GLES20.glGetUniformLocation(programHandle, UNIFORM_WIDTH_OFFSET)
            handlerHeightOffset = GLES20.glGetUniformLocation(programHandle, UNIFORM_HEIGHT_OFFSET)
            handlerSharpen = GLES20.glGetUniformLocation(programHandle, UNIFORM_SHARPEN)
            handlerFirst = GLES20.glGetUniformLocation(programHandle, UNIFORM_FIRST)
            handlerRangeValue = GLES20.glGetUniformLocation(programHandle, UNIFORM_FREQUENCY_RANGE_VALUE)
            handlerRangeBlur = GLES20.glGetUniformLocation(programHandle, UNIFORM_FREQUENCY_RANGE_BLUR)
        }
    }

    // 所有人脸中最大的磨皮强度
    private fun getFullAmount(): Float {
        // Returns the largest skin_smooth and never less than 0, so negative values are ignored;
        // faces 0.2 and 0.5 give 0.5.
        if (listFaces == null) return 0f
        var maxAmount = 0f
        for (i in 0 until listFaces!!.size) {
            if (listFaces!!.elementAt(i).xCameraWarpLevelParams.skin_smooth > maxAmount)
                maxAmount = listFaces!!.elementAt(i).xCameraWarpLevelParams.skin_smooth
        }

        return maxAmount
    }

    /**
     * 基础滤镜传递给着色器的数值
     */
    override fun passShaderValues() {
        super.passShaderValues()
        // With faces at 0.2 and 0.5, getFullAmount gives 0.5 and min caps blurAlpha at 0.3;
        // STEP_SECOND always uses 0.
        blurAlpha = if (type == STEP_FIRST) Math.min(getFullAmount(), 0.3f) else 0f

        // A zero width or height yields Infinity in float division rather than an exception.
        widthOffset = 1.0f / width
        heightOffset = 1.0f / height
        if (type == STEP_FIRST) {
            // Inside this branch the condition is already true, so 1 is always sent.
            GLES20.glUniform1i(handlerFirst, if (type == STEP_FIRST) 1 else 0)
            GLES20.glUniform1f(handlerSharpen, sharpen)
            GLES20.glUniform1f(handlerBlurAlpha, blurAlpha)
            GLES20.glUniform1f(handlerWidthOffset, widthOffset)
            GLES20.glUniform1f(handlerHeightOffset, heightOffset)
            // Because blurAlpha is at most 0.3 and the other shader factors are at most 1, kMin
            // stays at or below 0.3. Only the 0.1 threshold can trigger, giving ×0.5 above it and
            // ×0.08 below.
            GLES20.glUniform4f(handlerRangeValue, 0.2f, 0.5f, 0.9f, 0.9f)
            GLES20.glUniform4f(handlerRangeBlur, 1.0f, 0.9f, 0.5f, 0.08f)
        }
    }

    /**
     * The base pass renders the whole frame first; each face is then drawn over it with its own
     * strength.
     */
    override fun drawSub() {
        super.drawSub()

        if (listFaces == null || listFaces!!.isEmpty()) return

        if (type == STEP_FIRST) {
            for (i in 0 until listFaces!!.size) {
                val p = listFaces!!.elementAt(i)
                // Each face uses its own skin_smooth in the first component, uncapped, unlike the
                // full-frame blurAlpha.
                skinExtendProgram.widthOffset = widthOffset
                skinExtendProgram.heightOffset = heightOffset
                skinExtendProgram.blurAlpha = floatArrayOf(p.xCameraWarpLevelParams.skin_smooth,
                        0f,
                        0f)
                // Triangles and textures are reset for every face before registering this face's
                // vertex and 137-point landmark coordinates; the !! calls throw if a face lacks
                // them.
                skinExtendProgram.clearTris()
                skinExtendProgram.registerTriLocation(p.pointVertexCoord137!!)
                skinExtendProgram.registerTriLocation(p.pointLandMark137!!)
                skinExtendProgram.clearTextures()
                // Texture order follows the shader's inputs: source first, then texture[0] and
                // texture[1].
                skinExtendProgram.registerTextureLocation(texture_in)
                skinExtendProgram.registerTextureLocation(texture[0])
                skinExtendProgram.registerTextureLocation(texture[1])
                skinExtendProgram.drawFrame()
            }
        } else if (type == STEP_SECOND) {
            for (i in 0 until listFaces!!.size) {
                val p = listFaces!!.elementAt(i)
                skinExtendProgramMask.widthOffset = widthOffset
                skinExtendProgramMask.heightOffset = heightOffset
                // Eye-area and fold amounts are scaled by MASK_RATIO, so an amount of 0.5 becomes
                // 0.45.
                skinExtendProgramMask.blurAlpha = floatArrayOf(p.xCameraWarpLevelParams.eyesAreaAmount * MASK_RATIO,
                        p.xCameraWarpLevelParams.nasolabialFoldsAmount * MASK_RATIO,
                        0f)
                skinExtendProgramMask.clearTris()
                skinExtendProgramMask.registerTriLocation(p.pointVertexCoord137!!)
                skinExtendProgramMask.registerTriLocation(p.pointLandMark137!!)
                // The third set is the fixed 137-point source landmarks, the same for every face.
                skinExtendProgramMask.registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)
                skinExtendProgramMask.clearTextures()
                skinExtendProgramMask.registerTextureLocation(texture_in)
                skinExtendProgramMask.registerTextureLocation(texture[0])
                skinExtendProgramMask.registerTextureLocation(texture[1])
                // Registered even when still 0 because no maskPath was given.
                skinExtendProgramMask.registerTextureLocation(maskTexture)
                skinExtendProgramMask.drawFrame()
            }
        }
    }

    /**
     * Program sizes and the mask are set before the base class handles the frame, so the per-face
     * draw sees the current size.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (type == STEP_FIRST) {
            skinExtendProgram.width = getWidth()
            skinExtendProgram.height = getHeight()
        } else if (type == STEP_SECOND) {
            skinExtendProgramMask.width = getWidth()
            skinExtendProgramMask.height = getHeight()
        }
        // 加载纹理
        if (maskTexture == 0 && !TextUtils.isEmpty(maskPath)) {
            val mMMCVInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mMMCVInfo, maskPath)
            maskTexture = TextureHelper.bitmapToTexture(mMMCVInfo)
        }
        super.newTextureReady(texture, source, newData)
    }

    /**
     * Only the program matching type is destroyed; the mask is deleted and reset to 0, so the next
     * frame reloads it from maskPath.
     */
    override fun destroy() {
        super.destroy()
        if (type == STEP_FIRST)
            skinExtendProgram.destroy()
        else if (type == STEP_SECOND)
            skinExtendProgramMask.destroy()

        if (maskTexture != 0) {
            val textures = IntArray(1)
            textures[0] = maskTexture
            GLES20.glDeleteTextures(1, textures, 0)
        }
        maskTexture = 0
    }

    /**
     * The first-stage shader computes p from the red channel, so darker pixels with red under
     * about 0.2 get no smoothing. kMin falls as meanVar rises. For iColor.r 0.6, meanColor.r 0.7,
     * meanVar 0.1 and blurAlpha 0.3: p = clamp(0.4×4) = 1, kMin = 0.5×1×0.3 = 0.15, and after the
     * ×0.5 branch it becomes 0.075.
     */
    override fun getFragmentShader(): String {
        if (type == STEP_FIRST) {
            // The green sum is a 3×3 weighted blur whose weights add to 1. hPass is the high-pass
            // value around 0.5, and the two-sided clamp applies it to resultColor in a
            // linear-light style before sharpen mixes it back in.
            return "precision highp float;\n" +
                    "varying highp vec2 textureCoordinate; \n" +
                    "uniform sampler2D inputImageTexture0; //原图\n" +
                    "uniform sampler2D inputImageTexture1;  \n" +
                    "uniform sampler2D inputImageTexture2;  \n" +
                    "uniform lowp float blurAlpha; //0.59   1.0\n" +
                    "uniform highp float widthOffset; //0.0018519 即 1/w\n" +
                    "uniform highp float heightOffset; //0.0010417 即1/h\n" +
                    "uniform highp float sharpen;//0.05\n" +
                    "\n" +
                    "uniform  vec4 frequencyRangeValue; \n" +
                    "uniform  vec4 frequencyRangeBlur;\n" +
                    "\n" +
                    "void main() \n" +
                    "{ \n" +
                    "\tlowp vec4 iColor = texture2D(inputImageTexture0, textureCoordinate); \n" +
                    "\tlowp vec4 meanColor = texture2D(inputImageTexture1, textureCoordinate); \n" +
                    "\tlowp vec4 varColor = texture2D(inputImageTexture2, textureCoordinate); \n" +
                    "\tlowp float theta = 0.1; \n" +
                    "\tmediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0); \n" +
                    "\tmediump float meanVar = (varColor.r + varColor.g + varColor.b) / 3.0; \n" +
                    "\tmediump float kMin; \n" +
                    "\tlowp vec3 resultColor; \n" +
                    "\tkMin = (1.0 - meanVar / (meanVar + theta)) * p * blurAlpha; \n" +
                    "\n" +
                    "    ////////////////////////////////////////////////////////\n" +
                    "    //分频\n" +
                    "\tif(kMin > 1.0 - frequencyRangeValue.x)\n" +
                    "\t{\n" +
                    "\t\tkMin = kMin * frequencyRangeBlur.x ; //低频\n" +
                    "\t}\n" +
                    "\telse if(kMin > 1.0 - frequencyRangeValue.y)\n" +
                    "\t{\n" +
                    "\t\tkMin = kMin * frequencyRangeBlur.y; //低中频\n" +
                    "\t}\n" +
                    "\telse if(kMin > 1.0 - frequencyRangeValue.z)\n" +
                    "\t{\n" +
                    "\t\tkMin = kMin * frequencyRangeBlur.z; //中频\n" +
                    "\t}\n" +
                    "\telse\n" +
                    "\t{\n" +
                    "\t\tkMin = kMin * frequencyRangeBlur.w; //高频\t\t\n" +
                    "\t}\t\n" +
                    "\n" +
                    "\t////////////////////////////////////////////////////////\n" +
                    "\n" +
                    "\tresultColor = mix(iColor.rgb, meanColor.rgb, kMin); \n" +
                    "\t \n" +
                    "\thighp float sum = 0.25*iColor.g;\n" +
                    "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate+vec2(-widthOffset,0.0)).g;\n" +
                    "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate+vec2(widthOffset,0.0)).g;\n" +
                    "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate+vec2(0.0,-heightOffset)).g;\n" +
                    "\tsum += 0.125*texture2D(inputImageTexture0,textureCoordinate+vec2(0.0,heightOffset)).g;\n" +
                    "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate+vec2(widthOffset,heightOffset)).g;\n" +
                    "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate+vec2(-widthOffset,-heightOffset)).g;\n" +
                    "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate+vec2(-widthOffset,heightOffset)).g;\n" +
                    "\tsum += 0.0625*texture2D(inputImageTexture0,textureCoordinate+vec2(widthOffset,-heightOffset)).g;\n" +
                    "\n" +
                    "\n" +
                    "\tfloat hPass = iColor.g-sum+0.5;\n" +
                    "\tfloat flag = step(0.5, hPass);\n" +
                    "    highp vec3 color = mix(max(vec3(0.0), (2.0*hPass + resultColor - 1.0)), min(vec3(1.0), (resultColor + 2.0*hPass - 1.0)), flag);\n" +
                    "    color = mix(resultColor.rgb, color.rgb, sharpen);\n" +
                    "\n" +
                    "    gl_FragColor = vec4(color, 1.0);\n" +
                    "}"
        } else if (STEP_SECOND == type) {
            // STEP_SECOND uses the base class shader; only its per-face mask pass differs.
            return super.getFragmentShader()
        }
        return super.getFragmentShader()
    }

    /**
     * Scales the eye-area and nasolabial-fold amounts in STEP_SECOND, so 1.0 becomes 0.9.
     */
    val MASK_RATIO = 0.9f // 降低修复力度

}
