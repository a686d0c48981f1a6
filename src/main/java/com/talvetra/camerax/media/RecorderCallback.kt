package com.talvetra.camerax.media

/**
 * 录制器状态回调接口
 */
interface RecorderCallback {

    //录制开始
    fun onRecordStart(startTS:Long)

    //录制中
    fun onRecording(recordTS:Long)

    //录制成功
    fun onRecordSucceed(item: VideoItem)

    //录制失败
    fun onRecordFail(e: Exception?)

    //录制取消
    fun onRecordCancel()

}
