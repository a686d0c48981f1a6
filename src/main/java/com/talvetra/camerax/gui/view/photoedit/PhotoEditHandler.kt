/*
 * Runs on the PhotoEditThread's looper and routes each message code to that thread's save, restore
 * or clear method. Unknown codes are ignored.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.os.Handler
import android.os.Message

class PhotoEditHandler(thread: PhotoEditThread) : Handler(thread.looper) {
    private var mThread: PhotoEditThread? = thread

    companion object {
        /**
         * Sent as msg.what by PhotoEditForm.
         */
        const val TYPE_SAVE_FORM = 0
        const val TYPE_RESTORE_FORM = 1
        const val TYPE_CLEAR_FROM = 2
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            TYPE_SAVE_FORM -> mThread?.saveForm()
            TYPE_RESTORE_FORM -> mThread?.restoreForm()
            TYPE_CLEAR_FROM -> mThread?.clearForm()
        }
    }
}
