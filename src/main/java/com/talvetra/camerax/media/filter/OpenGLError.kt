/*
 * Holds one error message string, for the case of no framebuffer_fetch.
 */
package com.talvetra.camerax.media.filter

object OpenGLError {

    val MESSAGE_FRAME_BUFFER_FETCH = "have no framebuffer_fetch"
}
