/*
 * Applies a lipstick look over the lip triangles of the 137-point face triangulation. The camera
 * frame is color-graded through a square lookup image, mixed back in through a lip mask, and can
 * then be tinted with an overlay image using multiply, overlay or normal blending. Callers set the
 * face data, image paths, intensity and blend mode. passShaderDrawParams then uploads any changed
 * images and binds geometry and textures, and passShaderValues pushes the uniforms. The face data
 * and the lip and lookup paths must be set before drawing, which isDrawable checks.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.constants.OpenGLRenderConstants.UNIFORM_TEXTUREBASE
import com.talvetra.camerax.media.constants.OpenGLRenderConstants.VARYING_TEXCOORD
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicElementsProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper

class LipStickProgram : BasicElementsProgram(FaceTriangulation.getTriangulation(FaceTriangulation.getFaceTriangulationEntity(
    FaceTriangulation.FACE_137)!!.lips!!, false), 4, 2), IntensityInterface, SingleFaceParameterInterface {
  /**
   * 1 when the last setTexture call had a non-empty blend path, else 0. The shader compares this
   * value to 1.0 to decide whether to sample the overlay at all.
   */
  private var mBlend: Float = 0.toFloat()

  override fun setFaceParameter(faceParameter: FaceParameter) {
    mfaceParameter = faceParameter
  }

  private var mfaceParameter: FaceParameter? = null
  /**
   * Used twice in the shader: as the lookup strength, scaled by 0.8, and as the share of the
   * overlay-blended color that replaces the lipstick color.
   */
  private var mIntensity: Float = 0.toFloat()

  /**
   * Texture ids where 0 means not created yet; initTexture treats 0 as a reason to decode and
   * upload the image.
   */
  private var texture_lipStick: Int = 0
  private var texture_lookup: Int = 0
  private var texture_blend: Int = 0
  private val INTENSITY = "intensity"
  private val LUTDIMENSION = "LUTDimension"
  private val WIDTH = "width"
  private val HEIGHT = "height"
  private val BLEND = "blend"
  private val BLENDMODE = "blendMode"

  private var path_lip: String? = null
  private var path_lookup: String? = null
  private var path_blend: String? = null

  private var mDrawableWidth: Float = 0.toFloat()
  private var mDrawableHeight: Float = 0.toFloat()
  /**
   * Derived from the lookup image size in setDrawableData, not set directly.
   */
  private var mLUTDimension: Int = 0
  /**
   * 0 is normal, 1 multiply and 2 overlay, as chosen by changeBlendMode and read by the shader's
   * blendMode branch.
   */
  private var mBlendMode: Int = 0
  /**
   * Set by setTexture when a path differs from the stored one, and cleared once initTexture has
   * re-uploaded that image.
   */
  private var changeLipStick = false
  private var changeLookup = false
  private var changeBlend = false

  private var mIntensityHandle: Int = 0
  private var mLUTDimensionHandle: Int = 0
  private var mWidthHandle: Int = 0
  private var mHeightHandle: Int = 0
  private var mBlendHandle: Int = 0
  private var mBlendModeHandle: Int = 0

  override fun setValue(intensity: Float) {
    mIntensity = intensity
  }

  /**
   * Only paths that differ from the stored ones are flagged, so passing the same paths every frame
   * causes no re-decode. Null and empty count as different values here, though initTexture skips
   * both.
   */
  fun setTexture(lip: String?, lookup: String?, blend: String?) {
    if (lip != path_lip) {
      path_lip = lip
      changeLipStick = true
    }

    if (lookup != path_lookup) {
      path_lookup = lookup
      changeLookup = true
    }

    if (blend != path_blend) {
      path_blend = blend
      changeBlend = true
    }
    // Recomputed on every call, so clearing the blend path turns the overlay off while the old
    // blend texture stays allocated.
    mBlend = if (blend.isNullOrEmpty()) 0f else 1f
  }

  /**
   * The blend image is optional, but the face data and both the lip and lookup paths are required;
   * passShaderDrawParams dereferences the face data with !!.
   */
  override fun isDrawable(): Boolean {
    return mfaceParameter != null && !path_lip.isNullOrEmpty() && !path_lookup.isNullOrEmpty()
  }

  /**
   * Sampler 0 is the frame, 1 the lip mask read with the second texcoord, 2 the square LUT, and 3
   * the overlay. The graded color is mixed in by mask.r × (1 − b), clamped to 0..1. Here b is
   * green color-burned with blue and then burned against itself, so mask.r 1 and b 0.25 give a
   * weight of 0.75.
   */
  override fun getSubFrameShader(): String {
    return ("precision highp float;\n"
        + "uniform sampler2D "
        + UNIFORM_TEXTUREBASE
        + "0;\n"
        + "uniform sampler2D "
        + UNIFORM_TEXTUREBASE
        + "1;\n"

        + "uniform sampler2D "
        + UNIFORM_TEXTUREBASE
        + "2;\n"
        + "uniform sampler2D "
        + UNIFORM_TEXTUREBASE
        + "3;\n"

        + "varying vec2 "
        + VARYING_TEXCOORD
        + "0;\n"
        + "varying vec2 "
        + VARYING_TEXCOORD
        + "1;\n"
        + "uniform float intensity;\n"
        + "uniform int LUTDimension;\n"
        + "uniform float width;\n"
        + "uniform float height;\n"

        + "uniform float blend;\n"
        + "uniform int blendMode;\n"
        + "\n" + FilterMethodHelper.colorLookup2DSquareLUT() + "\n" + FilterMethodHelper.unpremultiply() + "\n"
            + FilterMethodHelper.premultiply() + "\n"
        + FilterMethodHelper.normalBlend() + "\n" + FilterMethodHelper.blendBaseAlpha() + "\n" + FilterMethodHelper.multiplyBlend() + "\n" + FilterMethodHelper.overlayBlendSingleChannel() + "\n" + FilterMethodHelper.overlayBlend() + "\n"
            + FilterMethodHelper.colorBurnBlendSingleChannel() + "\n"
            + FilterMethodHelper.colorBurnBlend() + "\n"
        + "void main() {\n"

        + "    vec4 color = texture2D("
        + UNIFORM_TEXTUREBASE
        + "0, "
        + VARYING_TEXCOORD
        + "0);\n"
        + "    vec4 mask = texture2D("
        + UNIFORM_TEXTUREBASE
        + "1, "
        + VARYING_TEXCOORD
        + "1);\n"
        + "    vec4 lipColor = colorLookup2DSquareLUT(color, LUTDimension, intensity * 0.8, "
        + UNIFORM_TEXTUREBASE
        + "2, width, height);\n"

        + "    vec4 gbColorBurn = colorBurnBlend(vec4(vec3(color.g), 1.0), vec4(vec3(color.b), 1.0));\n"
        + "    gbColorBurn = colorBurnBlend(gbColorBurn, gbColorBurn);\n"

        + "    vec4 lipStickColor = mix(color, lipColor, clamp(mask.r * (1.0 - gbColorBurn.r), 0.0, 1.0));\n" +
            "    if (blend == 1.0) {\n" +
            "        vec4 uCf = texture2D("
            + UNIFORM_TEXTUREBASE
            + "3, "
            + VARYING_TEXCOORD
            + "1);\n" +
            "        vec4 blendedColor;\n" +
            "        if (blendMode == 1) {\n" +
            "            blendedColor = multiplyBlend(lipStickColor, uCf);\n" +
            "        } else if (blendMode == 2) {\n" +
            "            blendedColor = overlayBlend(lipStickColor, uCf);\n" +
            "        } else {\n" +
            "            blendedColor = normalBlend(lipStickColor, uCf);\n" +
            "        }\n" +
            "        lipStickColor = mix(lipStickColor, blendedColor, intensity);\n" +
            "    }\n" +

         "    gl_FragColor = lipStickColor;\n}")
  }

  /**
   * Names must match the uniform declarations in getSubFrameShader. A missing name yields location
   * −1, and GL silently ignores glUniform calls on −1.
   */
  override fun initShaderHandles() {
    super.initShaderHandles()
    mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
    mLUTDimensionHandle = GLES20.glGetUniformLocation(programHandle, LUTDIMENSION)
    mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDTH)
    mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
    mBlendHandle = GLES20.glGetUniformLocation(programHandle, BLEND)
    mBlendModeHandle = GLES20.glGetUniformLocation(programHandle, BLENDMODE)
  }

  /**
   * Each image is decoded only when its path is non-empty and its texture is missing or flagged as
   * changed. An existing id is refilled in place rather than replaced by a new texture.
   */
  private fun initTexture() {
    if (!TextUtils.isEmpty(path_lookup) && (texture_lookup == 0 || changeLookup)) {
      val frameInfo = MMFrameInfo()
      ImageUtils.decodeMMCVImage(frameInfo, path_lookup)

      if (texture_lookup != 0) {
        TextureHelper.loadDataToTexture(texture_lookup, frameInfo)
      } else {
        texture_lookup = TextureHelper.bitmapToTexture(frameInfo)
      }
      // Only the lookup image feeds the width, height and LUT dimension uniforms, so they always
      // describe the current LUT.
      setDrawableData(frameInfo.width.toFloat(), frameInfo.height.toFloat())
      changeLookup = false
    }

    if (!TextUtils.isEmpty(path_lip) && (texture_lipStick == 0 || changeLipStick)) {
      val frameInfo = MMFrameInfo()
      ImageUtils.decodeMMCVImage(frameInfo, path_lip)

      if (texture_lipStick != 0) {
        TextureHelper.loadDataToTexture(texture_lipStick, frameInfo)
      } else {
        texture_lipStick = TextureHelper.bitmapToTexture(frameInfo)
      }
      changeLipStick = false
    }

      if (!TextUtils.isEmpty(path_blend) && (texture_blend == 0 || changeBlend)) {
          val frameInfo = MMFrameInfo()
          ImageUtils.decodeMMCVImage(frameInfo, path_blend)

          if (texture_blend != 0) {
              TextureHelper.loadDataToTexture(texture_blend, frameInfo)
          } else {
              texture_blend = TextureHelper.bitmapToTexture(frameInfo)
          }
          changeBlend = false
      }
  }

  override fun passShaderDrawParams() {
    super.passShaderDrawParams()
    //lipStick
    initTexture()
    // The registered coordinate sets are the face's vertex coordinates, its landmark coordinates
    // and the fixed source landmarks of the 137-point model.
    clearTris()
    registerTriLocation(mfaceParameter!!.pointVertexCoord137!!)
    registerTriLocation(mfaceParameter!!.pointLandMark137!!)
    registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)

    // Registration order lines up with the shader's samplers 0 to 3. texture_blend may still be 0
    // here, but the blend uniform is then 0 as well, so the shader never reads it.
    clearTextures()
    registerTextureLocation(texture_in)
    registerTextureLocation(texture_lipStick)
    registerTextureLocation(texture_lookup)
    registerTextureLocation(texture_blend)
  }

  override fun passShaderValues() {
    super.passShaderValues()
      GLES20.glUniform1f(mIntensityHandle, mIntensity)
      GLES20.glUniform1i(mLUTDimensionHandle, mLUTDimension)
      GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
      GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
      GLES20.glUniform1f(mBlendHandle, mBlend)
      GLES20.glUniform1i(mBlendModeHandle, mBlendMode)
  }

  fun setDrawableData(width: Float, height: Float) {
    mDrawableWidth = width
    mDrawableHeight = height
      // A square LUT holds a cube of colors, so the size of each color axis is the cube root of
      // the pixel count. For example, 512 × 512 gives 262144, whose cube root is 64.
      mLUTDimension = Math.round(Math.pow((width * height).toDouble(), 1.0 / 3.0)).toInt()
  }

    /**
     * Matching is exact and case-sensitive, so any other string, such as "multiply", falls back to
     * normal blending (0).
     */
    fun changeBlendMode(mode: String) {
        mBlendMode = when {
            TextUtils.equals(mode, "Multiply") -> {
                1
            }
            TextUtils.equals(mode, "Overlay") -> {
                2
            }
            else -> {
                0
            }
        }
    }

  /**
   * Ids are reset to 0 so that a later draw re-decodes the images in initTexture instead of
   * binding deleted textures.
   */
  override fun destroy() {
    super.destroy()
      if (texture_lookup != 0) {
          GLES20.glDeleteTextures(1, intArrayOf(texture_lookup), 0)
          texture_lookup = 0
      }

      if (texture_blend != 0) {
          GLES20.glDeleteTextures(1, intArrayOf(texture_blend), 0)
          texture_blend = 0
      }

      if (texture_lipStick != 0) {
          GLES20.glDeleteTextures(1, intArrayOf(texture_lipStick), 0)
          texture_lipStick = 0
      }
  }
}
