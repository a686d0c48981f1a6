/*
 * Background work that copies bundled effect resources. A linked TaskChain runs a version check,
 * then lists the effect zip names, then loads them through a ResourceMultiLoadTask. The list
 * task's success callback builds the load task's infoList, pairing each zip with a version read
 * from a local JSON asset, so that callback must fill the list before the load task runs. When
 * loading succeeds, the worker marks local effects finished in global state and posts an effect
 * copy event.
 */
package com.talvetra.camerax.work

import com.talvetra.foundation.device.DeviceInfo
import android.text.TextUtils
import androidx.work.Worker
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.foundation.api.beans.EffectFilterEntity
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.request.ResourceGetRequest
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.mdlog.MDLog
import java.io.InputStreamReader

class EffectWorker : Worker() {

    /**
     * The result is a constant SUCCESS once doEffect returns, whatever the chain's tasks did.
     */
    override fun doWork(): Worker.Result {
        doEffect()
        return Worker.Result.SUCCESS
    }

    private fun doEffect() {
        val effectVersionTask = VersionCheckerTask(
            8,
            MediaConstants.EFFECT_NAME, CopyAssetsToApp.effectVersion
        )
        val effectListTask = HoneyResourceListTask<EffectFilterEntity>(MediaConstants.EFFECT_NAME)
        val effectAssetsTask = ResourceMultiLoadTask()
        //网络
        val netRequest = ResourceGetRequest(MediaConstants.RESOURCE_TYPE_EFFECT)
        val netEffectListTask = HoneyResourceListTask<ResourceGetBean>(netRequest)
        val netEffectAssetsTask = ResourceMultiLoadTask()
        TaskChain
            .getLinkedBuilder()
            .add(effectVersionTask)
            .onSucceed {
            }.build()
            //本地资源
            .add(effectListTask)
            .onSucceed {
                // This is null when the list task produced no result, and the null check below
                // then leaves effectAssetsTask.infoList unset.
                val list = effectListTask.result?.urls
                val res = DeviceInfo.getResources()
                val assetManager = res.assets
                val inputStream = assetManager.open(MediaConstants.LOCAL_EFFECT_JSON_NAME)
                val inputStreamReader = InputStreamReader(inputStream)
                // use closes the reader, and with it the asset stream, after Gson parses the
                // bundled JSON into a ResourceGetBean.
                val effectBean = inputStreamReader.use { GsonUtils.fromJson(it, ResourceGetBean::class.java) }
                if (list != null) {
                    val zipList = arrayListOf<CommonResourceInfo>()
                    for (name in list) {
                        // Stripping the extension gives the id, so "soft.zip" becomes "soft";
                        // replace removes every ".zip" occurrence, not only a trailing one.
                        val id: String? = name.replace(".zip", "")
                        var version = 0
                        // The scan has no break, so if several entries share the id, the last
                        // one's version wins; with no match the version stays 0.
                        for (effect in effectBean.data.list) {
                            if (TextUtils.equals(effect.id, id)) {
                                version = effect.version
                            }
                        }
                        zipList.add(
                            CommonResourceInfo(
                                MediaConstants.EFFECT_NAME + '/' + name, name.replace(
                                    ".zip", ""
                                ), version, false, 8
                            )
                        )
                    }
                    effectAssetsTask.infoList = zipList
                }
            }.build()
            .add(effectAssetsTask)
            .onSucceed {
                MDLog.i(LogTag.Debuggle.ASSET_RESOURCE, "assets finder all finished")
                // The flag is set before the event is posted, so listeners reacting to the event
                // already see it as true.
                StateManager.Global.instance.isLocalEffectFinish = true
                EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_EFFECT))
            }.build()
            .execute()
    }
}
