/*
 * Declares a BasicProgram subclass, built with the arguments 3 and 1, that supplies its own
 * sub-frame shader source.
 */
package com.talvetra.camerax.media.filter.program

import com.talvetra.camerax.media.filter.basic.BasicProgram

class LipsLookupProgram : BasicProgram(3,1) {

  override fun getSubFrameShader(): String {
    return ""
  }

  fun setMaskPath(path: String) {

  }

}
