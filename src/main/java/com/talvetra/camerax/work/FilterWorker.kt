/*
 * Loads filter resources on a background worker, first from the bundled assets and then from a
 * network listing, and publishes the filter ids and metadata to shared managers and the event bus.
 * doFilterResouceLoad builds one linked task chain whose success callbacks feed later tasks: the
 * local listing fills localUnzipTask's info list, and the network listing fills netUnzipTask and
 * the delete checker. After the local unzip, the stored or bundled filter JSON sets
 * FilterManager's ids. After the network unzip, those ids are replaced only when they differ, and
 * the network data is cached. The shared state is FilterManager, StateManager.Global.filterMap,
 * UIDataCacheManager and the preference key KEY_BEAUTY_FILTER.
 */
package com.talvetra.camerax.work

import android.text.TextUtils
import androidx.work.Worker
import androidx.work.Worker.Result
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.eventcenter.events.CopyResourceFinishEvent
import com.talvetra.camerax.eventcenter.events.UIResourceInvalidateEvent
import com.talvetra.camerax.foundation.api.beans.EffectFilterEntity
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.request.ResourceGetRequest
import com.talvetra.camerax.foundation.asserts.FileDeleteCheckerTask
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.data.FilterCategoryCacheManager
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.InputStreamReader

/**
 * 加载本地与网络滤镜资源，并缓存滤镜数据
 */
class FilterWorker : Worker() {

    /**
     * The returned SUCCESS comes straight after the chain is started and does not reflect whether
     * the individual tasks succeed.
     */
    override fun doWork(): Result {
        doFilterResouceLoad()
        return Result.SUCCESS
    }

    private fun doFilterResouceLoad() {
        // When the version checker reports a clear result, the stored filter JSON under
        // KEY_BEAUTY_FILTER is removed, so unzipLocalFilterOnSuccess falls back to the bundled
        // asset JSON.
        val version = VersionCheckerTask(1, MediaConstants.FILTER_NAME, CopyAssetsToApp.filterVersion)

        val localSuDataRequestTask = HoneyResourceListTask<EffectFilterEntity>(MediaConstants.FILTER_NAME)
        val networkSuDataRequestTask = HoneyResourceListTask<ResourceGetBean>(ResourceGetRequest(MediaConstants.RESOURCE_TYPE_FILTER))

        val localUnzipTask = ResourceMultiLoadTask()
        val netUnzipTask = ResourceMultiLoadTask()

        val fileDeleteCheckerTask = FileDeleteCheckerTask()
        // All tasks are created before the chain because earlier success callbacks fill the info
        // lists of later tasks, which must be set before those tasks run.
        TaskChain.getLinkedBuilder()
                .add(version)
                .onSucceed(Runnable {
                    if (version.checkerResult.isClear) {
                        GlobalPreferenceStore.removeKey(SharePreferenceTag.KEY_BEAUTY_FILTER)
                    }
                })
                .build()
                .add(localSuDataRequestTask)
                .onSucceed(Runnable { processLocalFilter(localSuDataRequestTask, localUnzipTask) })
                .build()
                .add(localUnzipTask)
                .onSucceed(Runnable {
                    unzipLocalFilterOnSuccess()
                    // The event is posted as soon as unzipLocalFilterOnSuccess launches its
                    // coroutine, not when that coroutine finishes; the end of that work is
                    // signalled by CopyAssetsToAppEvent TYPE_FILTER.
                    EventPoster.post(CopyResourceFinishEvent())
                })
                .build()

                .add(networkSuDataRequestTask)
                .onSucceed(Runnable { processNetFilter(networkSuDataRequestTask, netUnzipTask, fileDeleteCheckerTask) })
                .build()
                .add(netUnzipTask)
                .onSucceed(Runnable { unzipNetFilterOnSuccess(netUnzipTask, networkSuDataRequestTask) })
                .build()
                .add(fileDeleteCheckerTask)
                .onSucceed(Runnable { })
                .build()
                .execute()
    }

    /**
     * Maps each network entry to CommonResourceInfo(zipurl, id, version, true, 1). When data is
     * null or the list is empty, neither netUnzipTask nor the delete checker receives data.
     */
    private fun processNetFilter(networkSuFilterDataTask: HoneyResourceListTask<ResourceGetBean>, netUnzipTask: ResourceMultiLoadTask, deleteCheckerTask: FileDeleteCheckerTask) {
        val resourceGetBean = networkSuFilterDataTask.result?.apiResult as ResourceGetBean
        val data = resourceGetBean.data
        if (data != null && data.list.isNotEmpty()) {
            val resourceList = ArrayList<CommonResourceInfo>()
            data.list.forEach {
                val zipUrl = it.zipurl
                val name = it.id
                val resourceVersion = it.version
                resourceList.add(CommonResourceInfo(zipUrl, name, resourceVersion, true, 1))
            }

            netUnzipTask.infoList = resourceList

            // The delete checker receives the ids of every network entry together with
            // FILTER_NAME, for example ["a", "b"] for two entries.
            val obtain = ArrayList<String>()
            data.list.forEach {
                obtain.add(it.id)
            }
            deleteCheckerTask.setData(obtain, MediaConstants.FILTER_NAME)
        }
    }

    /**
     * Builds the local unzip list from the file names returned by the local listing, taking each
     * version from the bundled filterData.json.
     */
    private fun processLocalFilter(localSuDataRequestTask: HoneyResourceListTask<EffectFilterEntity>, unzipTask: ResourceMultiLoadTask) {
        val originList = localSuDataRequestTask.result?.urls

        val filterResourceGetBean = DeviceInfo.getResources().assets.open("networkApi/filterData.json").use { open ->
            GsonUtils.fromJson(InputStreamReader(open), ResourceGetBean::class.java)
        }

        originList?.let {

            val resourceList = ArrayList<CommonResourceInfo>()
            it.forEach { url ->
                var version = 0

                // For example "soft.zip" gives the id "soft" and the asset path FILTER_NAME +
                // "/soft.zip"; replace strips every ".zip" occurrence, not only a suffix.
                val tempName = url.replace(".zip", "")

                // map is used only to iterate; when several entries share the id the last one
                // wins, and with no match the version stays 0.
                filterResourceGetBean.data.list.map {
                    if (TextUtils.equals(it.id, tempName)) {
                        version = it.version
                    }
                }
                val localResourceBean = CommonResourceInfo(MediaConstants.FILTER_NAME + "/" + url, tempName, version, false, 1)

                resourceList.add(localResourceBean)
            }

            unzipTask.infoList = resourceList
        }
    }

    /**
     * Persists the network bean as JSON under KEY_BEAUTY_FILTER, so the next local pass reads it
     * instead of the bundled asset, and refreshes the in-memory caches.
     */
    private fun cacheFilterData(networkSuFilterDataTask: HoneyResourceListTask<ResourceGetBean>) {
        val resourceGetBean = networkSuFilterDataTask.result?.apiResult as ResourceGetBean
        GlobalPreferenceStore.saveString(SharePreferenceTag.KEY_BEAUTY_FILTER, GsonUtils.toJsonString(resourceGetBean))
        UIDataCacheManager.filterResourceBean = resourceGetBean
        //二次处理分类
        FilterCategoryCacheManager.initData(resourceGetBean)
        resourceGetBean.data.list.forEach {
            if (it.ext != null) {
                // ext is a JSON string parsed into FilterExtBean keyed by id; entries with a null
                // ext leave any existing map entry unchanged.
                val filterExtBean = GsonUtils.fromJson(it.ext, FilterExtBean::class.java)
                UIDataCacheManager.filterExtMap[it.id] = filterExtBean
            }
        }

        //处理filter end 广播
        EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_TYPE_FILTER))
        // 更新UI
        EventPoster.post(UIResourceInvalidateEvent(1))
    }

    private fun unzipNetFilterOnSuccess(netUnzipTask: ResourceMultiLoadTask, networkSuFilterDataTask: HoneyResourceListTask<ResourceGetBean>) {
        // Ids are taken in the order of the network list.
        val result = netUnzipTask.infoList.map { commonResourceInfo -> commonResourceInfo.id }

        // When FilterManager has no ids, nothing is updated and nothing is cached. The size check
        // plus containsAll ignores order, so current [a, b] and new [b, a] return early without
        // applying the new order.
        if (FilterManager.instance.getIds() != null) {
            // 判断movieFilter列表和当前新的列表，内容是否已经一致。
            if (FilterManager.instance.getIds()!!.size == result.size) {
                if (FilterManager.instance.getIds()!!.containsAll(result)) {
                    return
                }
            }

            // 更新FilterManager中的id列表和map，以及UI
            GlobalScope.launch {
                FilterManager.instance.setIds(result)
                FilterManager.instance.resetFilters(DeviceInfo.getContext())
                result.forEach {
                    // Each id maps to its position found by indexOf, e.g. [a, b, c] gives a:0,
                    // b:1, c:2; a repeated id maps to its first index.
                    StateManager.Global.instance.filterMap[it] = result.indexOf(it)
                }
                // Caching runs inside the coroutine only after the ids and filters have been
                // reset.
                cacheFilterData(networkSuFilterDataTask)
            }
        }
    }

    private fun unzipLocalFilterOnSuccess() {
        GlobalScope.launch {

            // Prefers the JSON stored by an earlier network pass. An empty value falls back to the
            // bundled asset, which is then saved so later runs read it from preferences.
            val loadString = GlobalPreferenceStore.loadString(SharePreferenceTag.KEY_BEAUTY_FILTER, "")
            val filterResourceGetBean: ResourceGetBean
            if (!TextUtils.isEmpty(loadString)) {
                filterResourceGetBean = GsonUtils.fromJson(loadString, ResourceGetBean::class.java)
            } else {
                filterResourceGetBean = DeviceInfo.getResources().assets.open("networkApi/filterData.json").use { open ->
                    GsonUtils.fromJson(InputStreamReader(open), ResourceGetBean::class.java)
                }
                GlobalPreferenceStore.saveString(SharePreferenceTag.KEY_BEAUTY_FILTER, GsonUtils.toJsonString(filterResourceGetBean))
            }
            filterResourceGetBean?.apply {
                data?.list?.map { it.id }?.let {
                    FilterManager.instance.setIds(it)
                }
            }

            FilterManager.instance.resetFilters(DeviceInfo.getContext())
            // Here filterMap is keyed by each generated filter's origin name and its index,
            // whereas the network path keys it by resource id.
            FilterManager.instance.getGenerateFilters(DeviceInfo.getContext())?.forEachIndexed { index, movieFilter ->
                StateManager.Global.instance.filterMap[movieFilter.getOriginFilterName()] = index
            }
            // Marks the end of the local pass for listeners.
            EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_FILTER))
        }
    }
}
