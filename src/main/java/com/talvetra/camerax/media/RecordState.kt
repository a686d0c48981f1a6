/*
 * Enumerates six recording states, from idle through cancelled, failed and succeeded.
 */
package com.talvetra.camerax.media

/**
 * 录制状态
 */
enum class RecordState {

    IDLE,

    WAIT,

    RECORD,

    CANCEL,

    FAIL,

    SUCCEED

}
