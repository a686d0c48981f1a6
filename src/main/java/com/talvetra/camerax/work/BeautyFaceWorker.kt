/*
 * Runs as background work a chain of tasks that checks the local beauty resource version, fetches
 * the beauty file list and loads those files, then fetches the face-resource list and applies its
 * tuning factors. The tasks pass data to each other through success callbacks. The list task's
 * callback feeds file infos into the load task. The face list's callback hands resource ids to the
 * delete checker and starts a coroutine that writes each factor into static BeautyRatio fields.
 * The whole chain is built and started inside doBeautyFace, which doWork calls.
 */
package com.talvetra.camerax.work

import androidx.work.Worker
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.foundation.api.beans.LocalResourceBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.request.ResourceGetRequest
import com.talvetra.camerax.foundation.asserts.FileDeleteCheckerTask
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.AbsTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.bean.BeautyFaceKeyType
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeautyFaceWorker : Worker() {
    /**
     * Returns SUCCESS once doBeautyFace returns, whatever the tasks in the chain it started end up
     * doing.
     */
    override fun doWork(): Worker.Result {
        doBeautyFace()
        return Worker.Result.SUCCESS
    }

    private fun doBeautyFace() {
        val versionCheckerTask = VersionCheckerTask(6, MediaConstants.BEAUTIFUL_NAME, CopyAssetsToApp.localBeautyVersion)
        //2 请求美颜列表
        val assetsWhiteningTask = HoneyResourceListTask<ResourceGetBean>(MediaConstants.BEAUTIFUL_NAME)
        //3 下载列表
        val assetsLoadTask = ResourceMultiLoadTask()
        // 4 请求美肤列表
        val request = ResourceGetRequest(MediaConstants.RESOURCE_TYPE_FACE)
        // Unlike the list task above, which is keyed by the beauty name, this one is built from a
        // request for the face resource type.
        val netFinderTask = HoneyResourceListTask<ResourceGetBean>(request)

        //5 删除上轮美颜、美肤资源文件
        val fileDeleteCheckerTask = FileDeleteCheckerTask()
        // Tasks are added in this order, each with its own onSucceed callback. assetsLoadTask only
        // receives its info list inside the second task's callback, so that callback has to run
        // before the load task executes.
        TaskChain.getLinkedBuilder()
            .add(versionCheckerTask)
            .onSucceed { }
            .build()
            .add(assetsWhiteningTask)
            .onSucceed {
                // If the result or its urls are null, no info list is set on the load task.
                assetsWhiteningTask.result?.urls?.let {
                    val resourceInfoList = ArrayList<CommonResourceInfo>()
                    for (data in it) {
                        // Worked example: an entry "abc.zip" gives path BEAUTIFUL_NAME +
                        // "/abc.zip" and name "abc". Because replace removes every ".zip",
                        // "a.zip.zip" becomes "a".
                        val path = MediaConstants.BEAUTIFUL_NAME + "/" + data
                        val name = data.replace(".zip", "")
                        val resourceInfo =
                            CommonResourceInfo(path, name)
                        resourceInfoList.add(resourceInfo)
                    }
                    assetsLoadTask.setInfoList(resourceInfoList)
                }
            }.build()
            .add(assetsLoadTask).onSucceed {
                // Announces that the local beauty assets are in place once the load task succeeds.
                EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_LOCAL_BEAUTY))
            }
            .build()
            .add(netFinderTask).onSucceed {

                // The cast needs a non-null apiResult of type ResourceGetBean; a null or any other
                // type throws here.
                val bean = netFinderTask.result?.apiResult as ResourceGetBean
                val data = bean.data
                val id = ArrayList<String>()
                data.list.forEach {
                    id.add(it.id)
                }

                // The ids of the current face resources, collected just above, are handed over
                // together with the beauty name.
                fileDeleteCheckerTask.setData(id, MediaConstants.BEAUTIFUL_NAME)
                if (data.list.size > 0) { //美颜微调
                    // Factors are applied on a GlobalScope coroutine, which is not tied to this
                    // worker's lifetime. An empty list leaves every BeautyRatio field unchanged.
                    GlobalScope.launch {
                        changeBeautyFaceRatio(data)
                    }

                }

            }.build().execute()

    }

    /**
     * Parses each entry's ext JSON into a key path and a factor, then writes that factor into the
     * matching static BeautyRatio field. Key paths with no branch are skipped. When two entries
     * share a key path, the later entry's factor wins; for example, entries [whitening 0.3,
     * whitening 0.5] leave the whitening ratio at 0.5.
     */
    internal fun changeBeautyFaceRatio(bean: LocalResourceBean) {
        for (i in 0 until bean.list.size) {
            val value = bean.list[i]
            val ext = GsonUtils.getBeautyFaceExtBean(value.ext)
            when(ext.keypath){
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_DERMABRASION_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_WHITENING_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_MANDIBLE_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO  = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_FACE_CUT_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO  = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_CHIN_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO  = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_FOREHEAD_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_SHORTEN_FACE_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_FACE_LIFT_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_BIG_EYES_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_ANGLE_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_DISTANCE_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_BAG_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_LIDS_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_HEIGHT_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_SIZE_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_WIDTH_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_BRIDGE_KEY -> BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_POINT_KEY   -> BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO    = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_LIP_THICKNESS_KEY-> BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO = ext.value.factor
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_LIP_SIZE_KEY     -> BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO      = ext.value.factor
                // The tooth key sets the teeth-whitening ratio.
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_TOOTH_KEY        -> BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO  = ext.value.factor
            }
        }
    }

}
