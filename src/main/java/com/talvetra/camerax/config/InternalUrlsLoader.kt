/*
 * Maps each URL reported by a list task to a resource entry under the internal name and replaces
 * the multi-load task's info list. When the list task has no URLs, the info list is left
 * untouched.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.media.constants.MediaConstants

internal class InternalUrlsLoader(
    private val assetsInternalTask: HoneyResourceListTask<*>,
    private val assetsLoadTask: ResourceMultiLoadTask
) : Runnable {
    override fun run() {
        val result = assetsInternalTask.result
        if (result?.urls != null) {

            val resourceInfoList = ArrayList<CommonResourceInfo>()
            for (url in result.urls) {
                // For example, the URL "base.zip" gives the name INTERNAL_NAME + "/base.zip" and
                // the id "base".
                val name = MediaConstants.INTERNAL_NAME + "/" + url
                val id = url.replace(".zip", "")
                // Each entry here uses version 0, the flag false and the number 13, where the
                // beauty loader uses 6 and the effect loader uses 8.
                resourceInfoList.add(CommonResourceInfo(name, id, 0, false, 13))
            }
            assetsLoadTask.infoList = resourceInfoList
        }
    }
}
