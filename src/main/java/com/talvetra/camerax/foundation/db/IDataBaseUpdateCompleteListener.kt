/*
 * Callback with a single method, called to report that a database upgrade has finished.
 */
package com.talvetra.camerax.foundation.db

/**
 * 数据库升级完成监听器
 */
interface IDataBaseUpdateCompleteListener {
    fun onUpdateComplete()
}
