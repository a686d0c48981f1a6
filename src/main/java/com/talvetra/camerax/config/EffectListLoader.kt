/*
 * Builds download entries from the resource list in a network list task's response and sets them
 * as the multi-load task's info list. A null or empty list leaves the info list unchanged.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo

internal class EffectListLoader(
    private val netEffetTask: HoneyResourceListTask<*>,
    private val netLoadTask: ResourceMultiLoadTask
) : Runnable {
    override fun run() {
        val result = netEffetTask.result
        val data = (result?.apiResult as ResourceGetBean?)?.data
        if (data != null && data.list.size > 0) {
            val list = ArrayList<CommonResourceInfo>()
            for (r in data.list) {
                // Unlike the URL-based loaders, each entry takes its path from the item's zip URL
                // and also uses the item's own id and version, with the flag set to true.
                list.add(CommonResourceInfo(r.zipurl, r.id, r.version, true, 8))
            }
            netLoadTask.infoList = list
        }
    }
}
