/*
 * Owns a PhotoEditThread, started at construction, and a PhotoEditHandler bound to its looper.
 * save, restore and clear each drop all pending messages and post one new code, so the form work
 * runs on that thread and a newer request replaces any request still queued. setRender writes the
 * filter chooser and pipeline straight onto the thread object.
 */
package com.talvetra.camerax.gui.view.photoedit

import com.talvetra.camerax.gui.view.photoedit.PhotoEditHandler.Companion.TYPE_CLEAR_FROM
import com.talvetra.camerax.gui.view.photoedit.PhotoEditHandler.Companion.TYPE_RESTORE_FORM
import com.talvetra.camerax.gui.view.photoedit.PhotoEditHandler.Companion.TYPE_SAVE_FORM
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.camerax.media.process.CXImageProcessPipeline

/**
 * 照片编辑页调参表单，在PhotoEditThread中保存、恢复、清空参数
 */
class PhotoEditForm {
    /**
     * The thread is started in init before the handler is built, because the handler is built from
     * thread.looper.
     */
    private var mPhotoEditThread: PhotoEditThread? = PhotoEditThread()
    private var mPhotoEditHandler: PhotoEditHandler? = null

    init {
        mPhotoEditThread!!.start()
        mPhotoEditHandler = PhotoEditHandler(mPhotoEditThread!!)
    }

    /**
     * Assigned directly from the caller's thread rather than through the handler.
     */
    fun setRender(filterChooser: FilterChooser, pipeline: CXImageProcessPipeline) {
        mPhotoEditThread?.mFilterChooser = filterChooser
        mPhotoEditThread?.mPipeline = pipeline
    }

    /*
     * 保存表单当数据
     */
    fun saveForm() {
        // Passing null removes every pending callback and message, so a queued restore or clear is
        // dropped in favour of this save.
        mPhotoEditHandler?.removeCallbacksAndMessages(null)
        mPhotoEditHandler?.sendEmptyMessage(TYPE_SAVE_FORM)
    }

    /**
     * 恢复表单当数据
     */
    fun restoreForm() {
        mPhotoEditHandler?.removeCallbacksAndMessages(null)
        mPhotoEditHandler?.sendEmptyMessage(TYPE_RESTORE_FORM)
    }

    /**
     * 清空表单当数据
     */
    fun clearForm() {
        mPhotoEditHandler?.removeCallbacksAndMessages(null)
        mPhotoEditHandler?.sendEmptyMessage(TYPE_CLEAR_FROM)
    }

    fun quite() {
        mPhotoEditThread?.quit()
    }
}
