/*
 * Commands to capture a photo, and to start, stop or cancel recording or cancel a capture.
 */
package com.talvetra.camerax.gui.view

interface IRecordControlViewListener {

    fun toCapture()

    fun toStartRecord()

    fun toStopRecord()

    fun toCancelRecord()

    fun toCancelCapture()
}
