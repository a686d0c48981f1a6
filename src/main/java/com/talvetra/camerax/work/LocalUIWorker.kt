/*
 * Copies the local UI asset bundle into the app with the same three-step chain as the internal
 * worker. A version check comes first, then listed archive names become CommonResourceInfo entries
 * for the multi-load task. When loading succeeds, a CopyAssetsToAppEvent of the LOCAL_UI type is
 * posted.
 */
package com.talvetra.camerax.work

import androidx.work.Worker
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.foundation.api.beans.EffectFilterEntity
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.eventbus.EventPoster

class LocalUIWorker : Worker() {

    /**
     * Reports SUCCESS once doLocalUi returns, whatever the chain's outcome.
     */
    override fun doWork(): Result {
        doLocalUi()
        return Result.SUCCESS
    }

    private fun doLocalUi() {
        // This 11 is reused in each CommonResourceInfo below.
        val versionCheckerTask = VersionCheckerTask(11,
                MediaConstants.LOCAL_UI_NAME,
                CopyAssetsToApp.localUiVersion)
        val honeyResourceListTask = HoneyResourceListTask<EffectFilterEntity>(MediaConstants.LOCAL_UI_NAME)
        val resourceMultiLoadTask = ResourceMultiLoadTask()

        TaskChain.getLinkedBuilder()
                .add(versionCheckerTask)
                .onSucceed(Runnable {
                })
                .build()
                .add(honeyResourceListTask)
                .onSucceed(Runnable {
                    // A null result or null urls leaves the load task's list unset.
                    honeyResourceListTask.result?.let {
                        val modelList = it.urls
                        modelList?.let { modelList ->
                            val needLoadList = ArrayList<CommonResourceInfo>()
                            for (item in modelList) {
                                val freezePath = MediaConstants.LOCAL_UI_NAME + "/" + item
                                // For example, "bar.zip" maps to freezePath LOCAL_UI_NAME +
                                // "/bar.zip" and localPath "bar".
                                val localPath = item.replace(".zip", "")
                                val info = CommonResourceInfo(freezePath, localPath, 0, false, 11)
                                needLoadList.add(info)
                            }
                            // The list is handed over inside this callback, before the chain
                            // reaches the load task added next.
                            resourceMultiLoadTask.setInfoList(needLoadList)
                        }
                    }
                })
                .build()
                .add(resourceMultiLoadTask)
                .onSucceed(Runnable {
                    EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.LOCAL_UI))
                })
                .build()
                .execute()
    }
}
