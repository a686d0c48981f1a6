/*
 * Blends one texture back over the current frame across the 137-point face mesh, weighted by the
 * red channel of a mask image placed with the teeth source landmarks. Drawing depends on face
 * geometry and runs only when one landmark pair is far enough apart relative to another pair. The
 * face data and both paths must be set first. The images are decoded on the first draw and freed
 * in destroy.
 */
package com.talvetra.camerax.media.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.constants.OpenGLRenderConstants.UNIFORM_TEXTUREBASE
import com.talvetra.camerax.media.constants.OpenGLRenderConstants.VARYING_TEXCOORD
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicElementsProgram
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.talvetra.foundation.device.GeometryUtils
import com.dorviria.mcamera.util.TextureHelper

/**
 * 按遮罩把原图混回到当前画面上
 */
class LipStickToothProgram : BasicElementsProgram(
    FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!,
    3, 2
), SingleFaceParameterInterface {

  private var mFaceParameter: FaceParameter? = null
  private var mMaskPath: String? = null
  private var mLipStickPath: String? = null
  /**
   * Stays 0 until initTexture creates the texture, and is set back to 0 by destroy.
   */
  private var mMaskTexture = 0
  private var mLipStickTexture = 0

  override fun setFaceParameter(faceParameter: FaceParameter) {
    mFaceParameter = faceParameter
  }


  /**
   * Only stores the paths; the images are decoded later, inside passShaderDrawParams.
   */
  fun setPath(maskPath: String, lipStickPath: String) {
    mMaskPath = maskPath
    mLipStickPath = lipStickPath
  }

  override fun isDrawable(): Boolean {
    if (mFaceParameter == null || mMaskPath.isNullOrEmpty() || mLipStickPath.isNullOrEmpty()) {
      return false
    }
    // X coordinates sit at index i and y coordinates at i + 137, as the pairs 42/179, 29/166,
    // 60/197 and 52/189 show.
    val landMark137 = mFaceParameter!!.landMark137!!
    val p1 = PointF(landMark137[42], landMark137[179])
    val p2 = PointF(landMark137[29], landMark137[166])
    val p3 = PointF(landMark137[60], landMark137[197])
    val p4 = PointF(landMark137[52], landMark137[189])
    val faceWidth=GeometryUtils.distance(p1,p2)
    val mouthWidth=GeometryUtils.distance(p3,p4)

    // For example, a distance of 260 between landmarks 42 and 29 sets the threshold to 50, so
    // landmarks 60 and 52 must be more than 50 apart. The fixed bound of 10 also applies to small
    // faces.
    return mouthWidth>faceWidth/5.2&&mouthWidth>10
  }

  /**
   * A mask.r of 1 shows the texture bound to sampler 0, a mask.r of 0 keeps the one bound to
   * sampler 2, and values in between blend linearly.
   */
  override fun getSubFrameShader(): String {
    return "precision highp float;\n" +
        "uniform sampler2D " + UNIFORM_TEXTUREBASE + "0;\n" +
        "uniform sampler2D " + UNIFORM_TEXTUREBASE + "1;\n" +
        "uniform sampler2D " + UNIFORM_TEXTUREBASE + "2;\n" +

        "varying vec2 " + VARYING_TEXCOORD + "0;\n" +
        "varying vec2 " + VARYING_TEXCOORD + "1;\n" +

        "void main() {\n" +
        "    vec4 color = texture2D(" + UNIFORM_TEXTUREBASE + "0, " + VARYING_TEXCOORD + "0);\n" +
        "    vec4 mask = texture2D(" + UNIFORM_TEXTUREBASE + "1, " + VARYING_TEXCOORD + "1);\n" +
        "    vec4 inputColor = texture2D(" + UNIFORM_TEXTUREBASE + "2, " + VARYING_TEXCOORD + "0);\n" +
        "    gl_FragColor = mix(inputColor, color, mask.r);\n" +
        "}"
  }

  /**
   * Registration order puts texture_origin, the mask and texture_in on samplers 0, 1 and 2, the
   * order the shader reads them in.
   */
  override fun passShaderDrawParams() {
    super.passShaderDrawParams()
    initTexture()
    clearTris()
    registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
    registerTriLocation(mFaceParameter!!.pointLandMark137!!)
    registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137_FOR_TEETH)!!.landmarks!!)

    //texture
    clearTextures()
    registerTextureLocation(texture_origin)
    registerTextureLocation(mMaskTexture)
    registerTextureLocation(texture_in)
  }

  override fun passShaderValues() {
    super.passShaderValues()
  }

  private fun initTexture() {
    // Decoding happens only while the id is still 0.
    if (!TextUtils.isEmpty(mMaskPath) && mMaskTexture == 0) {
      val frameInfo = MMFrameInfo()
      ImageUtils.decodeMMCVImage(frameInfo, mMaskPath)

      if (mMaskTexture != 0) {
        TextureHelper.loadDataToTexture(mMaskTexture, frameInfo)
      } else {
        mMaskTexture = TextureHelper.bitmapToTexture(frameInfo)
      }
    }
    if (!TextUtils.isEmpty(mLipStickPath) && mLipStickTexture == 0) {
      val frameInfo = MMFrameInfo()
      ImageUtils.decodeMMCVImage(frameInfo, mLipStickPath)

      if (mLipStickTexture != 0) {
        TextureHelper.loadDataToTexture(mLipStickTexture, frameInfo)
      } else {
        mLipStickTexture = TextureHelper.bitmapToTexture(frameInfo)
      }
    }
  }

  /**
   * Zeroing the ids lets initTexture create fresh textures if the program is drawn again.
   */
  override fun destroy() {
    super.destroy()
    if (mMaskTexture != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
      mMaskTexture = 0
    }
    if (mLipStickTexture != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(mLipStickTexture), 0)
      mLipStickTexture = 0
    }
  }
}
