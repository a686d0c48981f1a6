/*
 * Base activity that checks for a puzzle scheme on every resume, letting subclasses opt out or
 * pick the page to open.
 */
package com.talvetra.camerax.gui.activity

import com.talvetra.camerax.foundation.util.PuzzleHelper
import com.talvetra.foundation.gui.activity.BaseActivity

abstract class DokiBaseActivity : BaseActivity() {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onResume() {
        super.onResume()
        processPuzzle()
    }

    protected fun processPuzzle() {
        if (isNeedProcessClipBoard() && PuzzleHelper.isPuzzleScheme(this)) {
            jumpToCorrespondPuzzlePage()
        }
    }

    open fun isNeedProcessClipBoard() = true

    /**
     * Does nothing by default; subclasses override it to act on a detected scheme.
     */
    open fun jumpToCorrespondPuzzlePage() {

    }
}
