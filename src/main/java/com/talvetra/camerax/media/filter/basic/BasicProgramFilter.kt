package com.talvetra.camerax.media.filter.basic

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

/**
 * A filter that copies its input and then draws its programs over it, one after another. With
 * readPrevious each program reads what the programs before it drew; otherwise every program reads
 * the filter's input. A MetaDataGroupProgram is drawn as its programs.
 */
open class BasicProgramFilter(private val readPrevious: Boolean) : a_2() {

    constructor() : this(false)

    var programs: MutableList<AbsBasicProgram> = mutableListOf()

    private val drawList = mutableListOf<AbsBasicProgram>()
    private var copyTexture = 0
    private var copyWidth = 0
    private var copyHeight = 0

    fun addProgram(program: AbsBasicProgram) {
        if (!programs.contains(program)) {
            programs.add(program)
        }
    }

    fun clearProgram() {
        programs.forEach { it.destroy() }
        programs.clear()
    }

    /**
     * Whether the programs are drawn this frame; the copied input alone is drawn otherwise.
     */
    open fun isDrawProgram(): Boolean {
        return true
    }

    /**
     * Lets a subclass change this frame's list of programs, e.g. one program a face.
     */
    open fun adjustDrawProgram(drawlist: MutableList<AbsBasicProgram>) {
    }

    /**
     * Called before program number index is drawn.
     */
    open fun programPassShaderValues(program: BasicProgram, index: Int) {
    }

    override fun drawSub() {
        super.drawSub()
        if (!isDrawProgram()) {
            return
        }
        drawList.clear()
        drawList.addAll(programs)
        adjustDrawProgram(drawList)
        drawList.forEachIndexed { index, program ->
            if (program is MetaDataGroupProgram) {
                program.programs.forEach { drawProgram(it, index) }
            } else {
                drawProgram(program, index)
            }
        }
    }

    private fun drawProgram(program: AbsBasicProgram, index: Int) {
        program.setRenderSize(height, width)
        if (program is BasicProgram) {
            program.texture_in = if (readPrevious) copyOutput() else texture_in
            program.texture_origin = texture_in
            programPassShaderValues(program, index)
        }
        if (program.isDrawable()) {
            program.drawFrame()
        }
    }

    /**
     * Copies what is drawn so far in the bound framebuffer into a texture a program can read.
     */
    private fun copyOutput(): Int {
        if (copyTexture == 0 || copyWidth != width || copyHeight != height) {
            releaseCopy()
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            copyTexture = textures[0]
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, copyTexture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            copyWidth = width
            copyHeight = height
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, copyTexture)
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height)
        return copyTexture
    }

    private fun releaseCopy() {
        if (copyTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(copyTexture), 0)
            copyTexture = 0
        }
    }

    override fun destroy() {
        super.destroy()
        programs.forEach { it.destroy() }
        releaseCopy()
    }
}
