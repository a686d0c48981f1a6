/*
 * Checks at run time whether the current GL context offers a framebuffer-fetch extension. If it
 * does, it prepares the GLSL `#extension` line and the built-in name a fragment shader uses to
 * read the color already in the framebuffer. A single lazily created FrameBufferFetch holds the
 * result in `extension` and `use`. init() must run with a current GL context before those fields
 * are read, and later calls return at once. Without support, both strings stay empty, and the
 * missing support is reported and logged once, guarded by a stored preference flag.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.foundation.util.FabricHelper
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog

class OpenGLExtensionHelper {
    class FrameBufferFetch private constructor() {
        var init = false
        //shader支持关键字
        var use = ""
        var extension = ""

        companion object {
            val FRAMEBUFFER_FETCH = "framebuffer_fetch"
            val EXT_SHADER_FRAMEBUFFER_FETCH = "ext_shader_framebuffer_fetch"
            val ARM_SHADER_FRAMEBUFFER_FETCH = "arm_shader_framebuffer_fetch"
            val instance: FrameBufferFetch by lazy { FrameBufferFetch() }
        }

        fun init() {
            if (init) {
                return
            }
            val strExtension = GLES20.glGetString(GLES20.GL_EXTENSIONS)
            // The extension list is space-separated, so this keeps every entry whose lowercased
            // name contains framebuffer_fetch.
            val supportExtension = strExtension.split(" ").filter {
                it.lowercase().contains(FRAMEBUFFER_FETCH)
            }

            if (supportExtension.isEmpty()) {
                use = ""
                extension = ""
                init = true

                // The saved flag stops the report from repeating on later runs.
                if (!GlobalPreferenceStore.loadBoolean(SharePreferenceTag.OPENGL_FRAMEBUFFER_LOG, false)) {
                    FabricHelper.instance.reportHandledException(java.lang.Exception(OpenGLError.MESSAGE_FRAME_BUFFER_FETCH))
                    MDLog.i(LogTag.OpenGLExtensionError.FRAME_BUFFER_FETCH, OpenGLError.MESSAGE_FRAME_BUFFER_FETCH)
                    GlobalPreferenceStore.saveBoolean(SharePreferenceTag.OPENGL_FRAMEBUFFER_LOG, true)
                }
                return
            }
            // Only the first match is checked. For GL_EXT_shader_framebuffer_fetch the directive
            // becomes "#extension GL_EXT_shader_framebuffer_fetch : require\n" with
            // gl_LastFragData[0].
            if (supportExtension[0].lowercase().contains(EXT_SHADER_FRAMEBUFFER_FETCH)) {
                extension = "#extension ${supportExtension[0]} : require\n"
                use = "gl_LastFragData[0]"
            } else if (supportExtension[0].lowercase().contains(ARM_SHADER_FRAMEBUFFER_FETCH)) {
                extension = "#extension ${supportExtension[0]} : require\n"
                use = "gl_LastFragColorARM"
            } else {
                use = ""
                extension = ""
            }
            init = true
        }
    }
}
