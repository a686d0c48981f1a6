/*
 * Starts the copying and downloading of the app's resources. Handling an intent enqueues nine
 * WorkManager workers in four dependent stages. Each private do* method builds one TaskChain for
 * one kind of resource. The chain starts with a VersionCheckerTask fed a version from the
 * companion. Next comes a task that lists bundled asset zips or asks the server for a list, and
 * then a ResourceMultiLoadTask whose infoList is filled only by the preceding list task's
 * onSucceed callback. The filter and style pipelines then save the server list, cache it in
 * UIDataCacheManager and post events, while the beauty pipeline copies server factors into
 * BeautyRatio.
 */
package com.talvetra.camerax.config

import android.app.IntentService
import android.content.Intent
import android.os.Process
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.eventcenter.events.UIResourceInvalidateEvent
import com.talvetra.camerax.foundation.api.beans.EffectFilterEntity
import com.talvetra.camerax.foundation.api.beans.LocalResourceBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.request.ResourceGetRequest
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.bean.BeautyFaceKeyType
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.camerax.work.BeautyFaceWorker
import com.talvetra.camerax.work.EffectWorker
import com.talvetra.camerax.work.FaceFinderWorker
import com.talvetra.camerax.work.FaceModelWorker
import com.talvetra.camerax.work.FilterWorker
import com.talvetra.camerax.work.InternalWorker
import com.talvetra.camerax.work.LocalUIWorker
import com.talvetra.camerax.work.StyleWorker
import com.talvetra.camerax.work.UIResourceWorker
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.preference.GlobalPreferenceStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * As an IntentService, intents are handled one at a time on a single worker thread named by the
 * constructor argument, not on the main thread.
 */
class CopyAssetsToApp : IntentService("CopyFilterToApp") {

    /**
     * Values are set once in init and never changed. Each is passed as the third argument to the
     * VersionCheckerTask at the head of one pipeline. filterVersion is passed by both the filter
     * and the style pipelines, so changing it affects both checks.
     */
    companion object {
        val internalVersion: Int
        val localUiVersion: Int

        val makeupVersion: Int
        val localMakeupVersion: Int

        val localBeautyVersion: Int

        val filterVersion: Int
        val effectVersion: Int
        val mmcvModelVersion: Int

        val finderVersion: Int

        val guildUIResourceVersion: Int

        init {
            internalVersion = 5
            localUiVersion = 3

            localBeautyVersion = 3

            makeupVersion = 2
            localMakeupVersion = 1

            filterVersion = 7
            effectVersion = 2
            mmcvModelVersion = 11

            finderVersion = 9
            guildUIResourceVersion = 1
        }
    }

    /**
     * The intent's contents are never read, so a null intent behaves like any other. The call only
     * enqueues work and returns, and the workers then run under WorkManager, not on this service's
     * thread.
     */
    override fun onHandleIntent(intent: Intent?) {
        startWorkManager()
    }

    /**
     * Nine fresh one-time requests are built on every call. The chain is enqueued with beginWith
     * rather than as unique work, so each handled intent adds another full chain next to any chain
     * still pending.
     */
    private fun startWorkManager() {
        val beautyFaceWorker = OneTimeWorkRequest.Builder(BeautyFaceWorker::class.java).build()
        val effectWorker = OneTimeWorkRequest.Builder(EffectWorker::class.java).build()
        val faceFinderWorker = OneTimeWorkRequest.Builder(FaceFinderWorker::class.java).build()
        val faceModelWorker = OneTimeWorkRequest.Builder(FaceModelWorker::class.java).build()
        val filterWorker = OneTimeWorkRequest.Builder(FilterWorker::class.java).build()
        val internalWorker = OneTimeWorkRequest.Builder(InternalWorker::class.java).build()
        val localUIWorker = OneTimeWorkRequest.Builder(LocalUIWorker::class.java).build()
        val styleWorker = OneTimeWorkRequest.Builder(StyleWorker::class.java).build()
        val uiResourceWorker = OneTimeWorkRequest.Builder(UIResourceWorker::class.java).build()

        // Requests in the same list may run in parallel. A later list starts only after every
        // request in the list before it has succeeded. The stages are internal, face finder, face
        // model and filter; then style, beauty face and effect; then local UI; then UI resource.
        val workerList1 = arrayListOf<OneTimeWorkRequest>()
        val workerList2 = arrayListOf<OneTimeWorkRequest>()
        val workerList3 = arrayListOf<OneTimeWorkRequest>()
        val workerList4 = arrayListOf<OneTimeWorkRequest>()
        //优先处理的资源
        workerList1.run {
            add(internalWorker)
            add(faceFinderWorker)
            add(faceModelWorker)
            add(filterWorker)
        }
        //资源相关的后续处理
        workerList2.run {
            add(styleWorker)
            add(beautyFaceWorker)
            add(effectWorker)
        }

        //本地UI资源处理
        workerList3.run {
            add(localUIWorker)
        }

        workerList4.run {
            add(uiResourceWorker)
        }

        // Under WorkManager's chaining rules, a failed or cancelled request in one stage marks
        // every request in the later stages failed or cancelled too. For example, a failing
        // stage-one worker means the UI resource worker never runs.
        WorkManager.getInstance()
            .beginWith(workerList1)
            .then(workerList2)
            .then(workerList3)
            .then(workerList4)
            .enqueue()
    }

    /**
     * Runs all twelve jobs as separate submissions to ThreadPools.rightNowExecutor, so there is no
     * order among them and their overlap depends on that pool. Process.setThreadPriority changes
     * the priority of the pool thread running the block, and the thread keeps that priority for
     * whatever it runs next.
     */
    private fun startManyThread() {
        // Only the face finder job sets the default priority; the other eleven drop their thread
        // to background priority.
        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
            doFaceFinder()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doFaceModel()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doLocalUi()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doLocalMakeup()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doFilterResouceLoad()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doBeautyFace()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doMakeup()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doStyle()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doEffect()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            readFile()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doInternal()
        }

        ThreadPools.rightNowExecutor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            doUiResource()
        }
    }

    /**
     * Network-only pipeline: the version check, a server list request for the UI resource type,
     * then a load of whatever that list produced. The value 14 is passed both to the checker and
     * to every CommonResourceInfo built in processUIResource.
     */
    private fun doUiResource() {
        val checkerTask = VersionCheckerTask(
            14, MediaConstants.LOCAL_UI_RESOURCE_GUILD,
            guildUIResourceVersion
        )
        val netStyleListTask =
            HoneyResourceListTask<ResourceGetBean>(
                ResourceGetRequest(MediaConstants.RESOURCE_TYPE_UIRESOURCES)
            )
        val netLoadTask = ResourceMultiLoadTask()

        // Each build() returns an object that accepts the next add, so the chain grows one task at
        // a time and only the final build() is executed. An empty onSucceed block adds no work
        // after its step.
        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        // netLoadTask gets its entries only inside this callback, which is why it is added to the
        // chain after this list task.
        val netLoadTaskLinkedTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(netStyleListTask)
            .onSucceed {
                processUIResource(netStyleListTask, netLoadTask)
            }.build()

        // The last callback is empty, so nothing is cached or posted after the UI resources load.
        netLoadTaskLinkedTaskChainBuilder.add(netLoadTask)
            .onSucceed {
            }.build().execute()
    }

    /**
     * Converts each server entry into a CommonResourceInfo built from its zip url, id and server
     * version, marked true. The result replaces netLoadTask.infoList as a whole.
     */
    private fun processUIResource(
        netStyleListTask: HoneyResourceListTask<ResourceGetBean>,
        netLoadTask: ResourceMultiLoadTask
    ) {
        // The cast needs a non-null apiResult; a missing result or apiResult makes it throw
        // instead of skipping the step.
        val apiResult = netStyleListTask.result?.apiResult as ResourceGetBean
        // A null data or an empty list leaves netLoadTask.infoList as it was, so the load step
        // sees whatever it already held.
        apiResult.data?.takeIf {
            it.list.isNotEmpty()
        }?.let {
            val netInfoList = mutableListOf<CommonResourceInfo>()
            it.list.forEach { style ->
                netInfoList.add(
                    CommonResourceInfo(
                        style.zipurl, style.id,
                        style.version, true, 14
                    )
                )
            }
            netLoadTask.infoList = netInfoList
        }
    }

    /**
     * Reads the bundled script at this asset path; any value the read returns is not kept here.
     */
    private fun readFile() {
        ReadJsonFromFileUtils.readJsFile("triangulation/script.js")
    }

    /**
     * Local-only pipeline: the localUiVersion check, a listing of the bundled LOCAL_UI_NAME
     * assets, and a load of those entries, all tagged 11. Nothing is requested from the server.
     */
    private fun doLocalUi() {
        val checkerTask = VersionCheckerTask(
            11, MediaConstants.LOCAL_UI_NAME,
            localUiVersion
        )
        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.LOCAL_UI_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        // Turns each listed file name into a CommonResourceInfo. The path is the folder plus the
        // name, the id is the name with ".zip" removed, the version is 0 and the flag is false.
        // For example, "a.zip" gives the path LOCAL_UI_NAME/a.zip and the id "a". A null result or
        // null urls leaves localLoadTask.infoList unchanged.
        fun onLocalUiListLoad() {
            localLoadListTask.result?.run {
                urls?.let {
                    val localInfoList = mutableListOf<CommonResourceInfo>()
                    it.forEach { localUi ->
                        val assertsDir = MediaConstants.LOCAL_UI_NAME + "/" + localUi
                        localInfoList.add(
                            CommonResourceInfo(
                                assertsDir, localUi.replace(".zip", ""), 0, false,
                                11
                            )
                        )
                    }
                    localLoadTask.infoList = localInfoList
                }
            }
        }

        val checkerTaskLinkedTaskChainBuilder =
            TaskChain.getLinkedBuilder()
                .add(checkerTask)
                .onSucceed {
                }.build()

        // The list and load tasks are chained in one expression here. The load is still added
        // after the list task whose callback fills its infoList.
        checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                onLocalUiListLoad()
            }.build().add(localLoadTask)
            .onSucceed {
            }.build().execute()
    }

    /**
     * Handles bundled styles first, then the server list: checker, local list, local load, network
     * list, network load, then the event and cache step. The checker gets filterVersion and 5.
     */
    private fun doStyle() {
        val checkerTask = VersionCheckerTask(
            5, MediaConstants.STYLE_NAME,
            filterVersion
        )

        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.STYLE_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        val netStyleListTask =
            HoneyResourceListTask<ResourceGetBean>(
                ResourceGetRequest(MediaConstants.RESOURCE_TYPE_STYLE_V2)
            )
        val netLoadTask = ResourceMultiLoadTask()

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        // processLocalStyle fills localLoadTask here, before the chain reaches localLoadTask.
        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                processLocalStyle(localLoadListTask, localLoadTask)
            }.build()

        // The bundled load's callback is empty, so nothing is posted or cached until the network
        // load has finished.
        val localLoadOverTaskChainBuilder = localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
            }.build()

        // The server request is placed after the bundled load, so the bundled styles are handled
        // before anything depends on the network.
        val netLoadTaskLinkedTaskChainBuilder = localLoadOverTaskChainBuilder.add(netStyleListTask)
            .onSucceed {
                processNetStyle(netStyleListTask, netLoadTask)
            }.build()

        // CopyAssetsToAppEvent(NET_TYPE_STYLE) is posted before cacheStyleData starts, and that method works
        // in a coroutine. Listeners of this event therefore can't rely on
        // UIDataCacheManager.styleV2ResourceBean already holding the new list.
        netLoadTaskLinkedTaskChainBuilder.add(netLoadTask)
            .onSucceed {
                EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_TYPE_STYLE))
                cacheStyleData(netStyleListTask)
            }.build().execute()
    }

    /**
     * Same conversion as processUIResource, but every entry carries 5, the same number the style
     * checker gets. A missing apiResult makes the cast throw, and an empty list leaves netLoadTask
     * unchanged.
     */
    private fun processNetStyle(
        netStyleListTask: HoneyResourceListTask<ResourceGetBean>,
        netLoadTask: ResourceMultiLoadTask
    ) {
        val apiResult = netStyleListTask.result?.apiResult as ResourceGetBean
        apiResult.data?.takeIf {
            it.list.isNotEmpty()
        }?.let {
            val netInfoList = mutableListOf<CommonResourceInfo>()
            it.list.forEach { style ->
                netInfoList.add(
                    CommonResourceInfo(
                        style.zipurl, style.id,
                        style.version, true, 5
                    )
                )
            }
            netLoadTask.infoList = netInfoList
        }
    }

    /**
     * Builds bundled style entries from the listed file names under STYLE_NAME. replace drops
     * every ".zip" in a name, so "x.zip.zip" would also give the id "x".
     */
    private fun processLocalStyle(
        localLoadListTask: HoneyResourceListTask<EffectFilterEntity>,
        localLoadTask: ResourceMultiLoadTask
    ) {
        localLoadListTask.result?.run {
            urls?.let {
                val localInfoList = mutableListOf<CommonResourceInfo>()
                it.forEach { style ->
                    val assertsDir = MediaConstants.STYLE_NAME + "/" + style
                    localInfoList.add(
                        CommonResourceInfo(
                            assertsDir, style.replace(".zip", ""), 0, false,
                            5
                        )
                    )
                }
                localLoadTask.infoList = localInfoList
            }
        }
    }

    /**
     * Inside the coroutine the order is: preference JSON first, then the in-memory cache, then
     * UIResourceInvalidateEvent(5). A listener of that event can therefore read either copy. A
     * null result or apiResult skips all three steps.
     */
    private fun cacheStyleData(netStyleListTask: HoneyResourceListTask<ResourceGetBean>) {
        GlobalScope.launch {
            netStyleListTask.result?.apiResult?.let {
                GlobalPreferenceStore.saveString(SharePreferenceTag.KEY_BEAUTY_STYLE, GsonUtils.toJsonString(it))
                UIDataCacheManager.styleV2ResourceBean = it
                EventPoster.post(UIResourceInvalidateEvent(5))
            }
        }
    }

    /**
     * Same stage order as doStyle, with two extra hooks. After the bundled filters load,
     * unzipLocalFilterOnSuccess rebuilds the filters. After the server filters load,
     * unzipNetFilterOnSuccess compares the ids and may rebuild again and cache the list.
     */
    private fun doFilterResouceLoad() {
        val checkerTask = VersionCheckerTask(
            1, MediaConstants.FILTER_NAME,
            filterVersion
        )

        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.FILTER_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        val netFilterListTask = HoneyResourceListTask<ResourceGetBean>(
            ResourceGetRequest(MediaConstants.RESOURCE_TYPE_FILTER)
        )

        val netLoadTask = ResourceMultiLoadTask()

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                processLocalFilter(localLoadListTask, localLoadTask)
            }.build()

        // This hook runs after the bundled load and before the server request, so filters are
        // rebuilt from the bundled files even when the server later returns the same ids.
        val localLoadOverTaskChainBuilder = localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
                unzipLocalFilterOnSuccess()
            }.build()

        val netLoadTaskLinkedTaskChainBuilder = localLoadOverTaskChainBuilder.add(netFilterListTask)
            .onSucceed {
                processNetFilter(netFilterListTask, netLoadTask)
            }.build()

        // unzipNetFilterOnSuccess reads netLoadTask.infoList. The ids it compares are therefore
        // those set by processNetFilter, or whatever infoList held if the server list was empty.
        netLoadTaskLinkedTaskChainBuilder.add(netLoadTask)
            .onSucceed {
                unzipNetFilterOnSuccess(netLoadTask, netFilterListTask)
            }.build().execute()
    }

    /**
     * Compares the ids of the loaded server filters with the ids FilterManager holds. If getIds()
     * returns null, the let block is skipped and nothing happens, not even caching. The early
     * return also skips cacheFilterData, so the filter list is cached only when the ids changed.
     */
    private fun unzipNetFilterOnSuccess(
        netLoadTask: ResourceMultiLoadTask,
        netFilterListTask: HoneyResourceListTask<ResourceGetBean>
    ) {
        // filterKeys keeps the server list's order, and that order sets the indices written into
        // filterMap below.
        val filterKeys = netLoadTask.infoList.map {
            it.id
        }

        FilterManager.instance.getIds()?.let {
            // nothing to reset when the loaded filters are the known ones
            if (it.size == filterKeys.size && it.containsAll(filterKeys)) {
                return
            }
            // Order inside the coroutine: ids are replaced, filters reset, CopyAssetsToAppEvent(NET_TYPE_FILTER)
            // posted, positions written, then the list cached. filterMap entries are only added or
            // overwritten, never removed. For example, keys [p, q] give p to 0 and q to 1, and an
            // id dropped from the list keeps its old index.
            GlobalScope.launch {
                FilterManager.instance.setIds(filterKeys)
                FilterManager.instance.resetFilters(DeviceInfo.getContext())
                EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_TYPE_FILTER))

                // filter id mapped to its position
                filterKeys.forEachIndexed { index, item ->
                    StateManager.Global.instance.filterMap[item] = index
                }

                cacheFilterData(netFilterListTask)
            }
        }
    }

    /**
     * Rebuilds filters right after the bundled filters load, before the server list is fetched. It
     * posts CopyAssetsToAppEvent(NET_TYPE_FILTER), the same event the network path posts, so a listener can get
     * it twice in one run when the server ids differ.
     */
    private fun unzipLocalFilterOnSuccess() {
        GlobalScope.launch {
            FilterManager.instance.resetFilters(DeviceInfo.getContext())
            EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_TYPE_FILTER))
        }
    }

    /**
     * Fills netLoadTask from the server filter list, with 1 in each entry to match the checker.
     * The ids set here are the keys that unzipNetFilterOnSuccess later compares.
     */
    private fun processNetFilter(
        netFilterListTask: HoneyResourceListTask<ResourceGetBean>,
        netLoadTask: ResourceMultiLoadTask
    ) {
        val apiResult = netFilterListTask.result?.apiResult as ResourceGetBean
        apiResult.data?.takeIf {
            it.list.isNotEmpty()
        }?.let {
            val netInfoList = mutableListOf<CommonResourceInfo>()
            it.list.forEach { filter ->
                netInfoList.add(
                    CommonResourceInfo(
                        filter.zipurl, filter.id,
                        filter.version, true, 1
                    )
                )
            }
            netLoadTask.infoList = netInfoList
        }
    }

    /**
     * Bundled filter entries under FILTER_NAME, built with the same path and id rule as the other
     * local conversions and tagged 1.
     */
    private fun processLocalFilter(
        localLoadListTask: HoneyResourceListTask<EffectFilterEntity>,
        localLoadTask: ResourceMultiLoadTask
    ) {
        localLoadListTask.result?.run {
            urls?.let {
                val localInfoList = mutableListOf<CommonResourceInfo>()
                it.forEach { filter ->
                    val assertsDir = MediaConstants.FILTER_NAME + "/" + filter
                    localInfoList.add(
                        CommonResourceInfo(
                            assertsDir, filter.replace(".zip", ""), 0, false,
                            1
                        )
                    )
                }
                localLoadTask.infoList = localInfoList
            }
        }
    }

    /**
     * Only called from the coroutine in unzipNetFilterOnSuccess. GlobalScope.launch without a
     * context uses Dispatchers.Default, so this runs on one of its threads. It saves the server
     * list as JSON, then sets UIDataCacheManager.filterResourceBean, then posts
     * UIResourceInvalidateEvent(1).
     */
    private fun cacheFilterData(netFilterListTask: HoneyResourceListTask<ResourceGetBean>) {
        // A missing result or apiResult makes this cast throw, which ends the coroutine before
        // anything is saved.
        val apiResult = netFilterListTask.result?.apiResult as ResourceGetBean
        GlobalPreferenceStore.saveString(
            SharePreferenceTag.KEY_BEAUTY_FILTER,
            GsonUtils.toJsonString(apiResult)
        )
        UIDataCacheManager.filterResourceBean = apiResult
        EventPoster.post(UIResourceInvalidateEvent(1))
    }

    /**
     * Network-only pipeline: the mmcvModelVersion check, the server model list, and a load of its
     * entries; no bundled models are listed.
     */
    private fun doFaceModel() {
        val checkerTask = VersionCheckerTask(
            2, MediaConstants.MODEL_NAME,
            mmcvModelVersion
        )

        val modelListTask = HoneyResourceListTask<ResourceGetBean>(
            ResourceGetRequest(MediaConstants.RESOURCE_TYPE_MODAL)
        )

        val assertsLoadTask = ResourceMultiLoadTask()

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val assertsLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(modelListTask)
            .onSucceed {
                processNetFaceModel(modelListTask, assertsLoadTask)
            }.build()

        assertsLoadTaskChainBuilder.add(assertsLoadTask)
            .onSucceed {
            }.build().execute()
    }

    /**
     * Converts the server model list into entries with 12 as the last argument and hands them to
     * modelLoadTask. An empty list changes nothing, and a missing apiResult makes the cast throw.
     */
    private fun processNetFaceModel(
        modelListTask: HoneyResourceListTask<ResourceGetBean>,
        modelLoadTask: ResourceMultiLoadTask
    ) {
        val apiResult = modelListTask.result?.apiResult as ResourceGetBean
        apiResult.data?.takeIf {
            it.list.isNotEmpty()
        }?.let {
            val netInfoList = mutableListOf<CommonResourceInfo>()
            it.list.forEach { face ->
                netInfoList.add(
                    CommonResourceInfo(
                        face.zipurl, face.id, face.version,
                        true, 12
                    )
                )
            }
            modelLoadTask.infoList = netInfoList
        }
    }

    /**
     * Bundled makeup, then server makeup, in the same order as doStyle, but nothing follows either
     * load, so nothing is cached or posted. The checker uses makeupVersion and 3. The variables
     * named for filters hold the RESOURCE_TYPE_MAKEUP request.
     */
    private fun doMakeup() {
        val checkerTask = VersionCheckerTask(
            3, MediaConstants.MAKEUP_NAME,
            makeupVersion
        )

        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.MAKEUP_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        val netFilterListTask = HoneyResourceListTask<ResourceGetBean>(
            ResourceGetRequest(MediaConstants.RESOURCE_TYPE_MAKEUP)
        )

        val netLoadTask = ResourceMultiLoadTask()

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                processLocalMakeup(localLoadListTask, localLoadTask)
            }.build()

        val localLoadOverTaskChainBuilder = localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
            }.build()

        val netLoadTaskLinkedTaskChainBuilder = localLoadOverTaskChainBuilder.add(netFilterListTask)
            .onSucceed {
                processNetMakeup(netFilterListTask, netLoadTask)
            }.build()

        netLoadTaskLinkedTaskChainBuilder.add(netLoadTask)
            .onSucceed {
            }.build().execute()
    }

    /**
     * Server makeup entries, each tagged 3 and carrying the server's zip url, id and version.
     */
    private fun processNetMakeup(
        netFilterListTask: HoneyResourceListTask<ResourceGetBean>,
        netLoadTask: ResourceMultiLoadTask
    ) {
        val apiResult = netFilterListTask.result?.apiResult as ResourceGetBean
        apiResult.data?.takeIf {
            it.list.isNotEmpty()
        }?.let {
            val netInfoList = mutableListOf<CommonResourceInfo>()
            it.list.forEach { filter ->
                netInfoList.add(
                    CommonResourceInfo(
                        filter.zipurl, filter.id, filter.version,
                        true, 3
                    )
                )
            }
            netLoadTask.infoList = netInfoList
        }
    }

    /**
     * Bundled makeup entries under MAKEUP_NAME, each tagged 3 with version 0.
     */
    private fun processLocalMakeup(
        localLoadListTask: HoneyResourceListTask<EffectFilterEntity>,
        localLoadTask: ResourceMultiLoadTask
    ) {
        localLoadListTask.result?.run {
            urls?.let {
                val localInfoList = mutableListOf<CommonResourceInfo>()
                it.forEach { filter ->
                    val assertsDir = MediaConstants.MAKEUP_NAME + "/" + filter
                    localInfoList.add(
                        CommonResourceInfo(
                            assertsDir, filter.replace(".zip", ""), 0,
                            false, 3
                        )
                    )
                }
                localLoadTask.infoList = localInfoList
            }
        }
    }

    /**
     * Local-only pipeline: after the finderVersion check, the bundled FACE_FINDER_NAME assets are
     * listed and loaded, with 4 in each entry.
     */
    private fun doFaceFinder() {
        val checkerTask = VersionCheckerTask(
            4,
            MediaConstants.FACE_FINDER_NAME,
            finderVersion
        )
        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.FACE_FINDER_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                processLocalFaceFinder(localLoadListTask, localLoadTask)
            }.build()

        localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
            }.build().execute()
    }

    /**
     * Same path and id rule as the other local conversions; for example, "m.zip" gives the path
     * FACE_FINDER_NAME/m.zip and the id "m".
     */
    private fun processLocalFaceFinder(
        localLoadListTask: HoneyResourceListTask<EffectFilterEntity>,
        localLoadTask: ResourceMultiLoadTask
    ) {
        localLoadListTask.result?.run {
            urls?.let {
                val localInfoList = mutableListOf<CommonResourceInfo>()
                it.forEach { faceFinder ->
                    val assertsDir =
                        MediaConstants.FACE_FINDER_NAME + "/" + faceFinder
                    localInfoList.add(
                        CommonResourceInfo(
                            assertsDir,
                            faceFinder.replace(".zip", ""),
                            0,
                            false,
                            4
                        )
                    )
                }
                localLoadTask.infoList = localInfoList
            }
        }
    }

    /**
     * Copies tuning factors from a resource list into the global BeautyRatio fields. Each item's
     * ext is parsed by GsonUtils.getBeautyFaceExtBean, and its keypath picks the field that
     * receives value.factor. When two items share a keypath, the later item wins. An empty list
     * changes nothing. doBeautyFace calls this with the server list's data.
     */
    fun changeBeautyFaceRatio(data: LocalResourceBean) {
        for (index in 0 until data.list.size) {
            val beautyFaceExtBean = GsonUtils.getBeautyFaceExtBean(data.list[index].ext)

            // The when is used as a statement without an else branch, so a keypath that matches no
            // key is silently skipped. Two fields break the key-to-field naming: the eye lids key
            // writes BEAUTY_FACE_TYPE_EYES_LIDS, and the tooth key writes
            // BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO.
            when (beautyFaceExtBean.keypath) {
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_DERMABRASION_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_WHITENING_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_MANDIBLE_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_FACE_CUT_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_CHIN_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO = beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_FOREHEAD_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_SHORTEN_FACE_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_FACE_LIFT_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_BIG_EYES_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_ANGLE_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_DISTANCE_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_BAG_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_EYE_LIDS_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_HEIGHT_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_SIZE_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_WIDTH_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_BRIDGE_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_NOSE_POINT_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_LIP_THICKNESS_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_LIP_SIZE_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO =
                        beautyFaceExtBean.value.factor
                }
                BeautyFaceKeyType.BEAUTY_FACE_TYPE_TOOTH_KEY -> {
                    BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO =
                        beautyFaceExtBean.value.factor
                }
            }
        }
    }

    /**
     * Local-only pipeline for the INTERNAL_NAME assets, checked with internalVersion and tagged 13
     * in both the checker and each entry.
     */
    private fun doInternal() {
        val checkerTask = VersionCheckerTask(
            13, MediaConstants.INTERNAL_NAME,
            internalVersion
        )
        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.INTERNAL_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        // Builds entries from the listed INTERNAL_NAME files with the same path and id rule as
        // processLocalStyle, then replaces localLoadTask.infoList.
        fun onLocalStyleListLoad() {
            localLoadListTask.result?.run {
                urls?.let {
                    val localInfoList = mutableListOf<CommonResourceInfo>()
                    it.forEach { style ->
                        val assertsDir = MediaConstants.INTERNAL_NAME + "/" + style
                        localInfoList.add(
                            CommonResourceInfo(
                                assertsDir,
                                style.replace(".zip", ""),
                                0,
                                false,
                                13
                            )
                        )
                    }
                    localLoadTask.infoList = localInfoList
                }
            }
        }

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                onLocalStyleListLoad()
            }.build()

        localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
            }.build().execute()
    }

    /**
     * Bundled beauty assets are listed and loaded first. The server face list is requested next,
     * but no load task follows it, so none of its entries are fetched as files. Its data only sets
     * BeautyRatio factors through changeBeautyFaceRatio, and the chain ends there.
     */
    private fun doBeautyFace() {
        val checkerTask = VersionCheckerTask(
            6, MediaConstants.BEAUTIFUL_NAME,
            localBeautyVersion
        )
        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.BEAUTIFUL_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        val netBeautyFaceListTask = HoneyResourceListTask<ResourceGetBean>(
            ResourceGetRequest(MediaConstants.RESOURCE_TYPE_FACE)
        )

        fun onLocalStyleListLoad() {
            localLoadListTask.result?.run {
                urls?.let {
                    val localInfoList = mutableListOf<CommonResourceInfo>()
                    it.forEach { beautyFace ->
                        val assertsDir = MediaConstants.BEAUTIFUL_NAME + "/" + beautyFace
                        localInfoList.add(
                            CommonResourceInfo(
                                assertsDir,
                                beautyFace.replace(".zip", ""),
                                0,
                                false,
                                6
                            )
                        )
                    }

                    localLoadTask.infoList = localInfoList
                }
            }
        }

        // Unlike the other network callbacks, this one uses safe calls instead of a cast. A null
        // result, apiResult or data simply skips the ratio update and leaves BeautyRatio as it
        // was.
        fun onNetBeautyListGet() {
            netBeautyFaceListTask.result?.apiResult?.run {
                data?.let {
                    changeBeautyFaceRatio(it)
                }
            }
        }

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                onLocalStyleListLoad()
            }.build()

        val localLoadOverTaskChainBuilder = localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
            }.build()

        localLoadOverTaskChainBuilder.add(netBeautyFaceListTask)
            .onSucceed {
                onNetBeautyListGet()
            }.build().execute()
    }

    /**
     * Bundled effects, then server effects, checked with effectVersion and tagged 8; nothing is
     * cached or posted after either load.
     */
    private fun doEffect() {
        val checkerTask = VersionCheckerTask(
            8, MediaConstants.EFFECT_NAME,
            effectVersion
        )
        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.EFFECT_NAME)
        val localLoadTask = ResourceMultiLoadTask()

        val netEffectListTask = HoneyResourceListTask<ResourceGetBean>(
            ResourceGetRequest(MediaConstants.RESOURCE_TYPE_EFFECT)
        )
        val netLoadTask = ResourceMultiLoadTask()

        fun onLocalStyleListLoad() {
            localLoadListTask.result?.run {
                urls?.let {
                    val localInfoList = mutableListOf<CommonResourceInfo>()
                    it.forEach { effect ->
                        val assertsDir = MediaConstants.EFFECT_NAME + "/" + effect
                        localInfoList.add(
                            CommonResourceInfo(
                                assertsDir,
                                effect.replace(".zip", ""),
                                0,
                                false,
                                8
                            )
                        )
                    }
                    localLoadTask.infoList = localInfoList
                }
            }
        }

        // Same conversion as processNetStyle but tagged 8, and kept local to this method. The cast
        // throws if the server result is missing, and an empty list leaves netLoadTask unchanged.
        fun onNetStyleListGet() {
            val apiResult = netEffectListTask.result?.apiResult as ResourceGetBean
            apiResult.data?.takeIf {
                it.list.isNotEmpty()
            }?.let {
                val netInfoList = mutableListOf<CommonResourceInfo>()
                it.list.forEach { effect ->
                    netInfoList.add(
                        CommonResourceInfo(
                            effect.zipurl, effect.id, effect.version,
                            true, 8
                        )
                    )
                }
                netLoadTask.infoList = netInfoList
            }
        }

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                onLocalStyleListLoad()
            }.build()

        val localLoadOverTaskChainBuilder = localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
            }.build()

        val netLoadTaskLinkedTaskChainBuilder =
            localLoadOverTaskChainBuilder.add(netEffectListTask)
                .onSucceed {
                    onNetStyleListGet()
                }.build()

        netLoadTaskLinkedTaskChainBuilder.add(netLoadTask)
            .onSucceed {
            }.build().execute()
    }

    /**
     * Local-only pipeline for the LOCAL_MAKEUP assets, checked with localMakeupVersion and tagged
     * 10. It is separate from doMakeup, which also asks the server.
     */
    private fun doLocalMakeup() {
        val checkerTask = VersionCheckerTask(
            10,
            MediaConstants.LOCAL_MAKEUP,
            localMakeupVersion
        )
        val localLoadListTask =
            HoneyResourceListTask<EffectFilterEntity>(MediaConstants.LOCAL_MAKEUP)
        val localLoadTask = ResourceMultiLoadTask()

        fun onLocalStyleListLoad() {
            localLoadListTask.result?.run {
                urls?.let {
                    val localInfoList = mutableListOf<CommonResourceInfo>()
                    it.forEach { localMakeup ->
                        val assertsDir =
                            MediaConstants.LOCAL_MAKEUP + "/" + localMakeup
                        localInfoList.add(
                            CommonResourceInfo(
                                assertsDir,
                                localMakeup.replace(".zip", ""),
                                0,
                                false,
                                10
                            )
                        )
                    }
                    localLoadTask.infoList = localInfoList
                }
            }
        }

        val checkerTaskLinkedTaskChainBuilder = TaskChain.getLinkedBuilder()
            .add(checkerTask)
            .onSucceed {
            }.build()

        val localLoadTaskChainBuilder = checkerTaskLinkedTaskChainBuilder.add(localLoadListTask)
            .onSucceed {
                onLocalStyleListLoad()
            }.build()

        localLoadTaskChainBuilder.add(localLoadTask)
            .onSucceed {
            }.build().execute()
    }

}
