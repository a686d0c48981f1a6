/*
 * Background work that fetches face model resources over the network. A linked TaskChain runs a
 * version check on the bundled model, then a resource request for the model type, then a
 * ResourceMultiLoadTask whose infoList processNetFaceModel builds from the response. Unlike the
 * other workers, the copy event is posted right after the version check succeeds, before any
 * network step, and the final load step has an empty success callback.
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

class FaceModelWorker : Worker() {

    override fun doWork(): Worker.Result {
        doFaceModel()
        return Worker.Result.SUCCESS
    }

    private fun doFaceModel() {
        val versionCheckerTask = VersionCheckerTask(
            2,
            MediaConstants.MODEL_NAME,
            CopyAssetsToApp.mmcvModelVersion
        )
        val request = ResourceGetRequest(MediaConstants.RESOURCE_TYPE_MODAL)
        val netFaceModelListTask = HoneyResourceListTask<ResourceGetBean>(request)
        val netFaceModelAssetsTask = ResourceMultiLoadTask()
        TaskChain
            .getLinkedBuilder()
            .add(versionCheckerTask)
            .onSucceed {
                EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_FACE_MMCV))
            }
            .build()
            // 网络任务
            .add(netFaceModelListTask)
            .onSucceed {
                processNetFaceModel(netFaceModelListTask, netFaceModelAssetsTask)
            }.build()
            .add(netFaceModelAssetsTask)
            .onSucceed {
            }.build()
            .execute()
    }


    private fun processNetFaceModel(
        faceFinderTask: HoneyResourceListTask<ResourceGetBean>,
        faceFinderAssetsTask: ResourceMultiLoadTask
    ) {
        // The list task's API result is read as a ResourceGetBean, and its data list supplies one
        // entry per model.
        val resourceGetBean = faceFinderTask.result?.apiResult as ResourceGetBean
        val data = resourceGetBean.data
        if (data != null) {
            val size = data.list.size
            // An empty list, like null data, leaves the load task's infoList untouched.
            if (size > 0) {
                val netList = arrayListOf<CommonResourceInfo>()
                val list = data.list
                for (info in list) {
                    // Network entries use the zip URL as the path and keep the server-given
                    // version, with the flag set to true where the local workers pass false.
                    netList.add(CommonResourceInfo(info.zipurl, info.id, info.version, true, 12))
                }
                faceFinderAssetsTask.infoList = netList
            }
        }
    }

}
