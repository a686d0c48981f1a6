/*
 * Background work that copies bundled face finder zips through a linked TaskChain: a version
 * check, then a listing of zip names under the finder folder, then a ResourceMultiLoadTask fed by
 * processLocalFaceFinder from the list result. A copy event of finder type is posted when loading
 * succeeds, and doWork reads a script file after starting the chain.
 */
package com.talvetra.camerax.work

import androidx.work.Worker
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.api.base.RefreshListener
import com.talvetra.foundation.eventbus.EventPoster

class FaceFinderWorker : Worker() {

    /**
     * doWork calls readFile once doFaceFinder returns, then reports SUCCESS whatever either of
     * them did.
     */
    override fun doWork(): Worker.Result {
        doFaceFinder()
        readFile()
        return Worker.Result.SUCCESS
    }

    private fun readFile() {
        ReadJsonFromFileUtils.readJsFile("triangulation/script.js")
    }

    private fun doFaceFinder() {
        val versionCheckerTask = VersionCheckerTask(
            4,
            MediaConstants.FACE_FINDER_NAME, CopyAssetsToApp.finderVersion
        )
        val faceFinderListTask = HoneyResourceListTask<RefreshListener>(MediaConstants.FACE_FINDER_NAME)
        val faceFinderListAssetsTask = ResourceMultiLoadTask()
        TaskChain.getLinkedBuilder().add(versionCheckerTask)
            .onSucceed {
            }
            .build()
            .add(faceFinderListTask)
            .onSucceed {
                processLocalFaceFinder(faceFinderListTask, faceFinderListAssetsTask)
            }.build()
            .add(faceFinderListAssetsTask)
            .onSucceed {
                EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_FINDER))
            }.build()
            .execute()

    }

    private fun processLocalFaceFinder(
        faceFinderTask: HoneyResourceListTask<RefreshListener>,
        faceFinderAssetsTask: ResourceMultiLoadTask
    ) {
        // A null result leaves the load task's infoList unset.
        val strings = faceFinderTask.result?.urls
        if (strings != null) {
            val list = arrayListOf<CommonResourceInfo>()
            for (zipName in strings) {
                val path = MediaConstants.FACE_FINDER_NAME + '/' + zipName
                // For example, "face.zip" gives the path FACE_FINDER_NAME + "/face.zip" and the id
                // "face"; unlike the effect worker, no version lookup is done, so every entry
                // carries version 0.
                val id: String? = zipName.replace(".zip", "")
                list.add(CommonResourceInfo(path, id, 0, false, 4))
            }
            faceFinderAssetsTask.infoList = list
        }
    }

}
