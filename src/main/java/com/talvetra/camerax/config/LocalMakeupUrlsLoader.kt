/*
 * Maps each URL reported by a list task to a resource entry under the local makeup name and then
 * replaces the multi-load task's info list with these entries. When the list task reports no URLs,
 * the info list keeps its earlier contents.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.media.constants.MediaConstants

internal class LocalMakeupUrlsLoader(
    private val assetsLocalMakeupTask: HoneyResourceListTask<*>,
    private val assetsLoadTask: ResourceMultiLoadTask
) : Runnable {
    override fun run() {
        val result = assetsLocalMakeupTask.result
        if (result?.urls != null) {
            val resourceInfoList: MutableList<CommonResourceInfo> =
                ArrayList<CommonResourceInfo>()
            for (url in result.urls) {
                // For example, the URL "lip.zip" gives the name LOCAL_MAKEUP + "/lip.zip".
                val name = MediaConstants.LOCAL_MAKEUP + "/" + url
                // The same URL gives the id "lip", because every ".zip" in the URL is removed.
                val id = url.replace(".zip", "")
                // Each entry has version 0, the flag false and the number 10, which sets it apart
                // from the other loaders' 6, 8 and 13.
                resourceInfoList.add(
                    CommonResourceInfo(
                        name,
                        id,
                        0,
                        false,
                        10
                    )
                )
            }
            assetsLoadTask.infoList = resourceInfoList
        }
    }
}
