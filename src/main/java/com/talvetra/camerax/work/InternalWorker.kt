/*
 * Copies the internal asset bundle into the app through a three-step task chain run inside a
 * Worker. A version check comes first. Next, a resource-list task's success callback turns each
 * listed archive name into a CommonResourceInfo and hands the list to the multi-load task, which
 * is added last. When loading succeeds, a CopyAssetsToAppEvent of the internal type is posted.
 */
package com.talvetra.camerax.work

import androidx.work.Worker
import com.talvetra.camerax.LogTag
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
import com.talvetra.mdlog.MDLog

class InternalWorker : Worker() {

    /**
     * Returns SUCCESS once doInternal returns; the result never depends on whether any task in the
     * chain succeeded.
     */
    override fun doWork(): Result {
        doInternal()
        return Result.SUCCESS
    }

    private fun doInternal() {

        // The same 13 is passed to every CommonResourceInfo built below.
        val versionCheckerTask = VersionCheckerTask(13,
                MediaConstants.INTERNAL_NAME,
                CopyAssetsToApp.internalVersion)
        val honeyResourceListTask = HoneyResourceListTask<EffectFilterEntity>(MediaConstants.INTERNAL_NAME)
        val resourceMultiLoadTask = ResourceMultiLoadTask()

        TaskChain.getLinkedBuilder()
                .add(versionCheckerTask)
                .onSucceed(Runnable {
                })
                .build()
                .add(honeyResourceListTask)
                .onSucceed(object : Runnable {
                    override fun run() {
                        // If the list task has no result, or its urls are null, infoList is left
                        // unset here.
                        honeyResourceListTask.result?.let {
                            val modelList = it.urls
                            modelList?.let { modelList ->
                                MDLog.i(LogTag.Debuggle.ASSET_RESOURCE, "assets whitening list ok, size is ${modelList.size}")

                                val needLoadList = ArrayList<CommonResourceInfo>()
                                for (item in modelList) {

                                    // For example, item "foo.zip" gives freezePath INTERNAL_NAME +
                                    // "/foo.zip" and localPath "foo"; replace drops every ".zip"
                                    // in the name, not only a trailing one.
                                    val freezePath = MediaConstants.INTERNAL_NAME + "/" + item
                                    val localPath = item.replace(".zip", "")

                                    val info = CommonResourceInfo(freezePath, localPath, 0, false, 13)
                                    needLoadList.add(info)
                                }

                                // resourceMultiLoadTask is created before the chain so this
                                // callback can fill its list before the chain reaches that task.
                                resourceMultiLoadTask.infoList = needLoadList
                            }
                        }
                    }
                })
                .build()
                .add(resourceMultiLoadTask)
                .onSucceed(object : Runnable {
                    override fun run() {

                        MDLog.i(LogTag.Debuggle.ASSET_RESOURCE, "assets whitening all finished")

                        EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_INTERNAL))
                    }

                })
                .build()
                .execute()
    }
}
