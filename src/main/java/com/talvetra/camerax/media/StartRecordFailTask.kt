/*
 * Runnable that reports a failed recording start to the recorder's callback, wrapping the
 * exception as a RECORD-type RecordException.
 */
package com.talvetra.camerax.media

import android.view.TextureView
import com.dorviria.pipline.b.MediaRecorderFilter

internal class StartRecordFailTask(private val e: Exception,
                                   private val recorder: CamRecorderImpl,
                                   private val listener: RecorderCallback,
                                   private val textureView: TextureView) : Runnable {

    override fun run() {
        // The callback is read when run executes, so a callback cleared before then receives
        // nothing.
        recorder.recorderCallback?.onRecordFail(MediaRecorderFilter.RecordException(e, MediaRecorderFilter.RecordException.RecordErrorType.RECORD))
    }
}
