/*
 * Runnable that first detaches the pipeline's listeners, then stops recording and finishes
 * rendering. A null pipeline does nothing.
 */
package com.talvetra.camerax.media

internal class ReleasePipelineTask(private val pipeline: CXProcessingPipline?) : Runnable {

    override fun run() {
        pipeline?.setRenderListener(null)
        pipeline?.setFaceDetectInterface(null)
        pipeline?.setOnFPSRateListener(null)
        pipeline?.stopRecord()
        pipeline?.finishRender()
    }
}
