/*
 * Recording listener that mirrors pipeline recording events onto CamRecorderImpl and StateManager
 * and forwards them to the recorder's callback. Start and progress events set RECORD state and
 * timestamps, and progress also grabs a cover bitmap once. Stop, error and stop-fail each unlink
 * the video group and codec filters, clear the timestamps to -1, settle the current video item,
 * notify the callback and call resetCodec. Most notifications are posted to the main thread and
 * read recorder fields when they run, not when they are posted.
 */
package com.talvetra.camerax.media

import android.view.TextureView
import com.core.glcore.util.FileUtil
import com.core.glcore.util.JsonUtil
import com.talvetra.camerax.config.StateManager
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.mdlog.MDLog
import com.dorviria.pipline.a.Codec
import com.dorviria.pipline.b.BaseFilter
import com.dorviria.pipline.b.MediaRecorderFilter
import project.android.imageprocessing.f.b_2

internal class StartRecordListener(private val recorder: CamRecorderImpl,
                                          private val listener: RecorderCallback,
                                          private val textureView: TextureView) : BaseFilter.RecordStateListener {

    /**
     * startTime is divided by 1000 before storing, e.g. 3_500_000 becomes 3500. It is only stored
     * and posted when a callback is set.
     */
    override fun onRecordStart(startTime: Long) {
        StateManager.Recorder.instance.recordState = StateManager.Recorder.RECORD_STATE_START
        recorder.changeRecordState(RecordState.RECORD)
        if (recorder.recorderCallback != null) {
            recorder.startRecordTime = startTime / 1000
            ThreadPools.mainThread.post {
                recorder.recorderCallback?.onRecordStart(recorder.startRecordTime)
            }
        }
    }

    override fun onRecord(recordTime: Long) {
        // A CANCEL state seen during progress leads to cancelRecord(), with the state first set
        // back to RECORD before that call.
        if (recorder.recordState != RecordState.CANCEL) { //录制状态
            recorder.changeRecordState(RecordState.RECORD)
            if (recorder.recorderCallback != null) {
                recorder.curRecordTimeStamp = recordTime / 1000
                // The cover is taken once, on the first tick at or after 200 in divided units
                // while none is set. It is captured at one fifth of the view size, e.g. 1080x1920
                // gives 216x384.
                if (recorder.currentVideoItem?.previewBitmap == null && recorder.curRecordTimeStamp >= 200) { //获取视频封面
                    recorder.currentVideoItem?.previewBitmap = textureView.getBitmap(textureView.width / 5, textureView.height / 5)
                }
                // The posted lambda reads curRecordTimeStamp when it runs, so a later tick's value
                // may be reported.
                ThreadPools.mainThread.post {
                    recorder.recorderCallback?.onRecording(recorder.curRecordTimeStamp)
                }
            }
        } else {
            recorder.changeRecordState(RecordState.RECORD)
            recorder.cancelRecord()
        }
    }

    override fun onRecordStop() {
        StateManager.Recorder.instance.recordState = StateManager.Recorder.RECORD_STATE_STOP
        if (recorder.mPipeline != null) {
            // Unlinking runs in this order: the group filter leaves its parent, the parent
            // reference is cleared, the codec leaves the group, then the codec is removed from the
            // pipeline. All of this is skipped when the pipeline is null.
            recorder.mVideoGroupFilter?.parentFilter?.removeTarget(recorder.mVideoGroupFilter as b_2)
            recorder.mVideoGroupFilter?.parentFilter = null
            recorder.mVideoGroupFilter?.removeTarget(recorder.mCodeFilter as b_2)
            recorder.mPipeline!!.removeCodecFilter(recorder.mCodeFilter as Codec)

            try {
                // A live item gets its duration and tracker path and is written as JSON to that
                // path; a canceled item is cleared instead.
                if (recorder.currentVideoItem != null && !recorder.currentVideoItem!!.isCanceld) {
                    recorder.currentVideoItem?.duration = recorder.curRecordTimeStamp
                    recorder.currentVideoItem?.generateTrackerPath()
                    FileUtil.writeString(recorder.currentVideoItem?.trackerPath, JsonUtil.getInstance().toJson(recorder.currentVideoItem))
                } else {
                    if (recorder.currentVideoItem != null) {
                        recorder.currentVideoItem?.clear()
                    }
                }
            } catch (e: Exception) {
                // A save failure reports a STOP-type RecordException, resets the codec and
                // returns, leaving the timestamps, state and current item untouched.
                ThreadPools.mainThread.post { recorder.recorderCallback?.onRecordFail(MediaRecorderFilter.RecordException(e, MediaRecorderFilter.RecordException.RecordErrorType.STOP)) }
                recorder.resetCodec()
                return
            }

            // -1 marks that no recording is active, for both timestamps.
            recorder.startRecordTime = -1
            recorder.curRecordTimeStamp = -1
            if (recorder.recorderCallback != null) {
                MDLog.i("JordanLane","000000")
                // RECORD state means a normal finish, and success is delivered directly on the
                // calling thread. Any other state is reported as a cancel posted to the main
                // thread.
                if (recorder.recordState == RecordState.RECORD) {
                    recorder.recorderCallback?.onRecordSucceed(recorder.currentVideoItem!!)
                    MDLog.i("JordanLane","11111")
                } else {
                    MDLog.i("JordanLane","22222222")
                    ThreadPools.mainThread.post { recorder.recorderCallback?.onRecordCancel() }
                }

                // State and current item are reset only when a callback is set; without one, the
                // item stays attached.
                recorder.changeRecordState(RecordState.IDLE)
                recorder.currentVideoItem = null
            }

            recorder.resetCodec()
        }
    }

    /**
     * Runs the same unlinking as onRecordStop, but clears the item instead of saving it and
     * reports the exception directly.
     */
    override fun onError(e: Exception) {
        StateManager.Recorder.instance.recordState = StateManager.Recorder.RECORD_STATE_ERROR
        if (recorder.mPipeline != null) {

            recorder.mVideoGroupFilter?.parentFilter?.removeTarget(recorder.mVideoGroupFilter as b_2)
            recorder.mVideoGroupFilter?.parentFilter = null
            recorder.mVideoGroupFilter?.removeTarget(recorder.mCodeFilter as b_2)
            recorder.mPipeline!!.removeCodecFilter(recorder.mCodeFilter as Codec)

            recorder.startRecordTime = -1
            recorder.curRecordTimeStamp = -1
            // If clearing or the direct report throws, the new exception is reported again on the
            // main thread and the codec is reset before returning.
            try {
                recorder.currentVideoItem?.clear()
                recorder.recorderCallback?.onRecordFail(e)
            } catch (e: Exception) {
                ThreadPools.mainThread.post { recorder.recorderCallback?.onRecordFail(e) }
                recorder.resetCodec()
                return
            }

            if (recorder.recorderCallback != null) {
                // Outside RECORD state, a cancel is posted in addition to the failure report.
                if (recorder.recordState != RecordState.RECORD) {
                    ThreadPools.mainThread.post { recorder.recorderCallback?.onRecordCancel() }
                }

                recorder.changeRecordState(RecordState.IDLE)
                recorder.currentVideoItem = null
            }

            recorder.resetCodec()
        }
    }

    /**
     * Marks FAIL at once and tears down and resets the codec. Then, on the main thread, it reports
     * the failure and only afterwards moves to IDLE.
     */
    override fun onRecordStopFail(e: Exception) {
        StateManager.Recorder.instance.recordState = StateManager.Recorder.RECORD_STATE_RECORD_ERROR
        recorder.changeRecordState(RecordState.FAIL)
        if (recorder.mPipeline != null) {
            recorder.startRecordTime = -1
            recorder.curRecordTimeStamp = -1

            recorder.mVideoGroupFilter?.parentFilter?.removeTarget(recorder.mVideoGroupFilter as b_2)
            recorder.mVideoGroupFilter?.parentFilter = null
            recorder.mVideoGroupFilter?.removeTarget(recorder.mCodeFilter as b_2)
            recorder.mPipeline?.removeCodecFilter(recorder.mCodeFilter as Codec)

            recorder.currentVideoItem?.clear()
            recorder.currentVideoItem = null

            recorder.resetCodec()

            ThreadPools.mainThread.post {
                recorder.recorderCallback?.onRecordFail(e)
                recorder.changeRecordState(RecordState.IDLE)
            }

        }


    }


}
