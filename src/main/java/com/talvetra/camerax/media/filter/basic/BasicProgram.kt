/*
 * Base for GLES20 shader programs that draw vertices from registered coordinate arrays and texture
 * ids. The GL program is built lazily on the first drawFrame call. The vertex shader is generated
 * with one texture-coordinate attribute/varying pair per coordinate set, and the fragment shader
 * comes from the subclass. Each draw then runs in a fixed order: use the program, let subclasses
 * pass extra uniforms, upload coords[0] as 2D positions and the later coords as texture
 * coordinates, bind texture i to unit i, draw, and disable the attribute arrays.
 */
package com.talvetra.camerax.media.filter.basic

import android.opengl.GLES20

import com.talvetra.camerax.media.OpenGLUtils
import com.talvetra.camerax.media.constants.OpenGLRenderConstants

import java.nio.FloatBuffer

abstract class BasicProgram(numTexture: Int, numCoord: Int) : AbsBasicProgram {

    protected var mBufferVex: FloatBuffer? = null
    /**
     * One buffer slot per texture-coordinate set; initCoord fills slot i from coords[i + 1].
     */
    protected var mBufferTex: Array<FloatBuffer?>? = arrayOfNulls(numCoord)

    /**
     * Primitive mode used by glDrawArrays in both drawSub and drawFrame(fs, integers).
     */
    var type = GLES20.GL_TRIANGLES
        protected set
    protected var programHandle = 0
    var texture_origin = 0                  //数据来源

    /**
     * Set by setRenderSize and not reset by destroy; while true, the width and height setters do
     * nothing.
     */
    protected var customSizeSet = false

    protected var mWidth: Int = 0
    protected var mHeight: Int = 0

    /**
     * Flags sizeChanged only when no custom size is set and the value differs; this class never
     * clears the flag.
     */
    override var width: Int
        get() = mWidth
        set(value) {
            if (!customSizeSet) {
                if (mWidth != value) {
                    mWidth = value
                    sizeChanged = true
                }
            }
        }

    override var height: Int
        get() = mHeight
        set(value) {
            if (!customSizeSet) {
                if (mHeight != value) {
                    mHeight = value
                    sizeChanged = true
                }
            }
        }

    /**
     * Recomputed on every pass as coords[0].size / 2, e.g. 8 floats give 4 vertices.
     */
    var triangle_size: Int = 0            //顶点个数

    protected var mNumTexture: Int = numTexture
    protected var mNumCoord: Int = numCoord

    /**
     * Entry 0 holds positions and later entries texture coordinates; contains and remove match by
     * array identity, since FloatArray equality is reference equality.
     */
    var coords = ArrayList<FloatArray>(numCoord)
    var textures = ArrayList<Int>(numTexture)
    protected var positionHandle = 0
    /**
     * Its length (numCoord) sets how many attributes the generated shader declares;
     * initShaderHandles replaces the zeros with real locations.
     */
    var texCoordHandles = IntArray(numCoord)
    /**
     * Filled with the uniform locations named UNIFORM_TEXTUREBASE plus index.
     */
    var textureHandles = IntArray(numTexture)
    protected var initialized = false
    protected var sizeChanged = false
    var needOriginTexture = false //要求外界提供原始Texture Id
    var texture_in = 0 //输入数据

    protected var subSizeChanged = false

    fun setDrawType(type: Int) {
        this.type = type
    }

    /**
     * Draws once with these coordinate sets (positions first) and textures (unit i gets texture
     * i), replacing the registered ones.
     */
    fun drawFrame(fs: Array<out FloatArray?>, integers: Array<out Int>?) {
        coords.clear()
        // Null entries are dropped, so a null shifts every later array down one slot.
        coords.addAll(fs.filterNotNull())
        textures.clear()
        integers?.let { textures.addAll(it) }
        // The first call must happen on a thread with a current GL context, since it compiles the
        // program.
        if (!initialized) {
            initWithGLContext()
            initialized = true
        }
        if (!isDrawable()) return
        GLES20.glUseProgram(programHandle)
        passShaderDrawParams()
        // The default overload ignores these arrays and reads the lists just filled.
        passShaderValues(fs.filterNotNull().toTypedArray(), integers ?: emptyArray())
        GLES20.glDrawArrays(type, 0, triangle_size)
        disableDrawArray()
    }

    protected open fun passShaderValues(fs: Array<out FloatArray>, integers: Array<out Int>) {
        passShaderValues()
    }

    /**
     * Height comes first: setRenderSize(720, 1280) stores mHeight = 720 and mWidth = 1280, and the
     * first call always flags sizeChanged.
     */
    override fun setRenderSize(height: Int, width: Int) {
        if (!customSizeSet || mWidth != width || mHeight != height) {
            sizeChanged = true
        }
        mWidth = width
        mHeight = height
        customSizeSet = true
    }

    override fun drawFrame() {
        if (!initialized) {
            initWithGLContext()
            initialized = true
        }
        drawSub()
    }

    /**
     * Resetting initialized makes the next drawFrame rebuild the program; the render size is kept.
     */
    override fun destroy() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle)
            programHandle = 0
        }
        positionHandle = 0
        coords.clear()
        textures.clear()
        initialized = false
    }

    /**
     * vertex shader
     */

    private fun attributeCoord(): String {
        val builder = StringBuilder()
        // With numCoord = 2, this emits pairs suffixed 0 and 1.
        texCoordHandles.forEachIndexed { index, i ->
            builder.append("attribute vec2 " + OpenGLRenderConstants.ATTRIBUTE_TEXCOORD + index + ";\n")
            builder.append("varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + index + ";\n")
        }
        return builder.toString()
    }

    private fun setVaryCoord(): String {
        val builder = StringBuilder()
        texCoordHandles.forEachIndexed { index, i ->
            builder.append("  " + OpenGLRenderConstants.VARYING_TEXCOORD + index + " = " + OpenGLRenderConstants.ATTRIBUTE_TEXCOORD + index + ";\n")
        }
        return builder.toString()
    }

    /**
     * Positions pass straight through, and each varying copies its attribute for the fragment
     * shader.
     */
    protected open fun getSubVertexShader(): String {
        var vertexShader = "attribute vec4 " + OpenGLRenderConstants.ATTRIBUTE_POSITION + ";\n" +
                attributeCoord() +
                "void main() {\n" +
                setVaryCoord() +
                "   gl_Position = " + OpenGLRenderConstants.ATTRIBUTE_POSITION + ";\n" +
                "}\n"
        return vertexShader
    }

    /**
     * fragment shader
     */
    protected abstract fun getSubFrameShader(): String

    /**
     * Requests location 0 for position and k + 1 for texture-coordinate set k; initShaderHandles
     * reads back the locations actually assigned.
     */
    protected open fun bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, OpenGLRenderConstants.ATTRIBUTE_POSITION)
        texCoordHandles.forEachIndexed { index, i ->
            GLES20.glBindAttribLocation(programHandle, index + 1, OpenGLRenderConstants.ATTRIBUTE_TEXCOORD + index)
        }
    }

    /**
     * Names must match the generated shader; a name absent from the linked program gives -1.
     */
    protected open fun initShaderHandles() {
        positionHandle = GLES20.glGetAttribLocation(programHandle, OpenGLRenderConstants.ATTRIBUTE_POSITION)
        textureHandles.forEachIndexed { index, i ->
            textureHandles[index] = GLES20.glGetUniformLocation(programHandle, OpenGLRenderConstants.UNIFORM_TEXTUREBASE + index)
        }
        texCoordHandles.forEachIndexed { index, i ->
            texCoordHandles[index] = GLES20.glGetAttribLocation(programHandle, OpenGLRenderConstants.ATTRIBUTE_TEXCOORD + index)
        }
    }

    open fun passShaderDrawParams() {

    }

    /**
     * Compile and link come first because binding and lookups need a program handle.
     */
    protected fun initWithGLContext() {
        programHandle = OpenGLUtils.createProgram(getSubVertexShader(), getSubFrameShader())
        bindShaderAttributes()
        initShaderHandles()
    }

    fun clearTris() {
        coords.clear()
    }

    /**
     * Appends only if this same array instance is not already registered.
     */
    fun registerTriLocation(array: FloatArray) {
        if (!coords.contains(array)) {
            coords.add(array)
        }
    }

    /**
     * The index applies after removal: with [A, B, C], registering A at 2 yields [B, C, A]; an
     * index beyond the list size throws.
     */
    fun registerTriLocation(array: FloatArray, index: Int) {
        if (coords.contains(array)) {
            coords.remove(array)
        }
        coords.add(index, array)
    }

    fun clearTextures() {
        textures.clear()
    }

    /**
     * A texture's position in the list becomes its texture unit; a repeated id is skipped.
     */
    fun registerTextureLocation(texture: Int) {
        if (!textures.contains(texture)) {
            textures.add(texture)
        }
    }

    fun registerTextureLocation(texture: Int, index: Int) {
        // With a list of Int, remove takes the element, not an index.
        if (textures.contains(texture)) {
            textures.remove(texture)
        }
        textures.add(index, texture)
    }

    /**
     * Sets the viewport to the current size and clears to transparent black.
     */
    fun clear() {
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    }

    protected open fun drawSub() {
        if (!isDrawable()) return
        GLES20.glUseProgram(programHandle)
        passShaderDrawParams()
        passShaderValues()
        GLES20.glDrawArrays(type, 0, triangle_size)
        disableDrawArray()
    }

    /**
     * Needs at least 1 + mBufferTex.size coordinate arrays or indexing throws; each vertex is read
     * as 2 floats.
     */
    protected open fun initCoord() {
        mBufferVex = OpenGLUtils.updateFloatBuffer(mBufferVex, coords[0])
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVex)
        GLES20.glEnableVertexAttribArray(positionHandle)
        mBufferTex!!.forEachIndexed { index, floatBuffer ->
            mBufferTex!![index] = OpenGLUtils.updateFloatBuffer(mBufferTex!![index], coords[index + 1])
            GLES20.glVertexAttribPointer(texCoordHandles[index], 2, GLES20.GL_FLOAT, false, 0, mBufferTex!![index]!!)
            GLES20.glEnableVertexAttribArray(texCoordHandles[index])
        }
    }

    protected open fun passShaderValues() {
        triangle_size = if (coords.isNotEmpty()) coords[0].size / 2 else 0
        if (coords.isNotEmpty()) {
            initCoord()
        }
        if (textures.isNotEmpty()) {
            // More textures than numTexture overruns textureHandles and throws.
            for (i in textures.indices) {
                OpenGLUtils.bindTexture(i, textureHandles[i], textures[i])
            }
        }
    }


    /**
     * Handles of 0 or less are skipped, which covers -1 from a missing attribute.
     */
    protected open fun disableDrawArray() {
        //后处理
        GLES20.glDisableVertexAttribArray(positionHandle)
        texCoordHandles.forEachIndexed { index, i ->
            if (texCoordHandles[index] > 0) {
                GLES20.glDisableVertexAttribArray(texCoordHandles[index])
            }
        }

        // Unbinds only the currently active texture unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * Always true here; subclasses override it to skip drawing.
     */
    override fun isDrawable(): Boolean {
        return true
    }

    /**
     * Aliases of the shared shader name constants.
     */
    companion object {
        val ATTRIBUTE_POSITION = OpenGLRenderConstants.ATTRIBUTE_POSITION
        val ATTRIBUTE_TEXCOORD = OpenGLRenderConstants.ATTRIBUTE_TEXCOORD
        val VARYING_TEXCOORD = OpenGLRenderConstants.VARYING_TEXCOORD
        val UNIFORM_TEXTUREBASE = OpenGLRenderConstants.UNIFORM_TEXTUREBASE
    }
}
