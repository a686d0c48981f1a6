/*
 * Saves custom beauty-face data in the background by enqueuing a one-time WorkManager job. The job
 * runs only when the global flag allows it. Callers reach the class through a lazily created
 * singleton.
 */
package com.talvetra.camerax.manager

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.work.SaveBeautyFaceWoker

/**
 * 数据保存管理类
 */
class SaveDataManager {

    companion object {

        private var INSTANCE: SaveDataManager? = null
        /**
         * Created on first access, with a second null check inside the class lock so two racing
         * callers build only one instance.
         */
        val instance: SaveDataManager
            get() {
                if (INSTANCE == null) {
                    synchronized(SaveDataManager::class) {
                        if (INSTANCE == null) {
                            INSTANCE = SaveDataManager()
                        }
                    }
                }
                return INSTANCE!!
            }

    }

    /**
     * 通过 WorkManager 在后台保存自定义美颜数据
     */
    fun saveCustomBeautyFace() {
        // When the global flag is off, nothing is enqueued and no worker runs.
        if (!StateManager.Global.instance.isSaveBeautyFaceData) return
        val saveDataWorker = OneTimeWorkRequest.Builder(SaveBeautyFaceWoker::class.java).build()
        WorkManager.getInstance().enqueue(saveDataWorker)
    }

}
