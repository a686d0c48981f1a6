/*
 * Converts the URL list from a finished resource-list task into CommonResourceInfo entries and
 * hands them to the multi-load task.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.media.constants.MediaConstants

class LocalUiUrlsLoader(private val assetsUiListTask: HoneyResourceListTask<*>,private val assetsLocalUiTask:ResourceMultiLoadTask):Runnable{
    override fun run() {
        // If the task has no result or no URLs, setInfoList is not called.
        assetsUiListTask.result?.urls?.let {
            val list = mutableListOf<CommonResourceInfo>()
            it.forEach {url ->
                val model = CommonResourceInfo(MediaConstants.LOCAL_UI_NAME + "/" + url, url.replace(".zip", ""), 0)
                list.add(model)
            }
            assetsLocalUiTask.setInfoList(list)
        }
    }
}
