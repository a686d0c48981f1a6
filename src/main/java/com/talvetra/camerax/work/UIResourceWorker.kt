/*
 * Runs as a Worker that syncs UI resources in three chained steps: a version check on the local UI
 * resource folder, a fetch of the network UI resource list, and a download of every listed item.
 * The list task's callback fills netLoadTask.infoList, so netLoadTask must stay after it in the
 * chain. A CopyAssetsToAppEvent is posted when the downloads succeed.
 */
package com.talvetra.camerax.work

import androidx.work.Worker
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.request.ResourceGetRequest
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.eventbus.EventPoster

class UIResourceWorker :Worker(){
    /**
     * The result is always SUCCESS; nothing from the chain is checked.
     */
    override fun doWork(): Result {
        doUiResource()
        return Result.SUCCESS
    }

    private fun doUiResource() {
        //1、是否需要拷贝assets目录
        val versionCheckerTask = VersionCheckerTask(14, MediaConstants.LOCAL_UI_RESOURCE_GUILD,CopyAssetsToApp.guildUIResourceVersion)

        //2、获取网络资源列表
        val styleRequest = ResourceGetRequest(MediaConstants.RESOURCE_TYPE_UIRESOURCES)
        val netStyleListTask = HoneyResourceListTask<ResourceGetBean>(styleRequest)

        //3、对网络资源进行解压操作
        val netLoadTask = ResourceMultiLoadTask()

        TaskChain.getLinkedBuilder()
                .add(versionCheckerTask)
                .onSucceed {
                }
                .build()
                .add(netStyleListTask)
                .onSucceed {
                    processUIResource(netStyleListTask, netLoadTask)
                }
                .build()
                .add(netLoadTask)
                .onSucceed {
                    EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_UI_RESOURCE_GUILD))
                }
                .build()
                .execute()
    }

    /**
     * Builds one CommonResourceInfo per item from zipurl, id and version, with true and 14. Unlike
     * the style path, no delete checker is fed. An empty list returns early, and this call gives
     * netLoadTask no entries.
     */
    private fun processUIResource(uiResourceTask: HoneyResourceListTask<ResourceGetBean>, netLoadTask: ResourceMultiLoadTask) {
        val styleBean = uiResourceTask.result?.apiResult as ResourceGetBean
        styleBean.data?.let {
            if (it.list.isEmpty()) {
                return
            }

            val infoList = arrayListOf<CommonResourceInfo>()
            it.list.forEach {
                infoList.add(CommonResourceInfo(it.zipurl, it.id, it.version, true, 14))
            }

            netLoadTask.infoList = infoList
        }
    }
}
