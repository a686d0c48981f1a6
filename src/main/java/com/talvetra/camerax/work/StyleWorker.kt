/*
 * Runs as a background Worker that syncs style resources: it checks the style asset version,
 * unpacks the style zips bundled in assets, fetches and downloads the network style list, then
 * fetches and downloads script resources, and finally runs delete checks for styles and scripts.
 * Every step is a task in one linked TaskChain. The onSucceed callback of each list task fills the
 * infoList or delete data of a task added later, so those later tasks must stay after their list
 * task. Events announce finished copies, and the network style list is cached to preferences and
 * UIDataCacheManager.
 */
package com.talvetra.camerax.work

import android.text.TextUtils
import androidx.work.Worker
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.eventcenter.events.UIResourceInvalidateEvent
import com.talvetra.camerax.foundation.api.beans.EffectFilterEntity
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.request.ResourceGetRequest
import com.talvetra.camerax.foundation.asserts.FileDeleteCheckerTask
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.ResourceMultiLoadTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog
import java.io.InputStreamReader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StyleWorker : Worker() {

    /**
     * The result is always SUCCESS; nothing from the task chain is checked here.
     */
    override fun doWork(): Result {
        doStyle()
        return Result.SUCCESS
    }

    /**
     * All tasks are created up front so that callbacks of earlier tasks can hand data to tasks
     * added later in the chain.
     */
    private fun doStyle() {
        //1、是否需要拷贝assets目录
        val versionCheckerTask = VersionCheckerTask(5,MediaConstants.STYLE_NAME,CopyAssetsToApp.filterVersion)

        //2、获取本地资源列表
        val assetsStyleListTask = HoneyResourceListTask<EffectFilterEntity>(MediaConstants.STYLE_NAME)


        //3、获取网络资源列表
        val styleRequest = ResourceGetRequest(MediaConstants.RESOURCE_TYPE_STYLE_V2)
        // This list task is built from a request rather than a folder name, and its result is read
        // through apiResult, while the assets list is read through urls.
        val netStyleListTask = HoneyResourceListTask<ResourceGetBean>(styleRequest)
        //对本地Assets目录文件进行解压操作
        val assetsLoadTask = ResourceMultiLoadTask()
        //对网络资源进行操作
        val netLoadTask = ResourceMultiLoadTask()


        //5、获取js列表
        val scriptRequest = ResourceGetRequest(MediaConstants.RESOURCE_TYPE_SCRIPT)
        val scriptRequestTask = HoneyResourceListTask<ResourceGetBean>(scriptRequest)
        //对网络js资源进行解压操作
        val scriptLoadTask = ResourceMultiLoadTask()


        // Both delete checkers get their id lists and folder from the style and script list
        // callbacks; when a list is empty or has no data, setData is not called on them.
        val styleFileDeleteCheckerTask = FileDeleteCheckerTask()
        val scriptFileDeleteCheckerTask = FileDeleteCheckerTask()

        // The order of the adds is the order of the steps: each list task's callback sets the
        // input of the load task and delete checker added after it.
        TaskChain.getLinkedBuilder()
                .add(versionCheckerTask)
                .onSucceed {
                }
                .build()
                .add(assetsStyleListTask)//3.1、读取本地列表
                .onSucceed {

                    // Fills assetsLoadTask.infoList here, because assetsLoadTask is the next task
                    // in the chain.
                    processLocalStyle(assetsStyleListTask,assetsLoadTask)

                }
                .build()
                .add(assetsLoadTask)
                .onSucceed {
                    EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_STYLE))
                }
                .build()
                .add(netStyleListTask)
                .onSucceed {
                    processNetStyle(netStyleListTask, netLoadTask, styleFileDeleteCheckerTask)
                }
                .build()
                .add(netLoadTask)
                .onSucceed {
                    EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_TYPE_STYLE))
                    // Caching reads netStyleListTask's result again, and only after the network
                    // downloads succeed.
                    cacheStyleData(netStyleListTask)
                }
                .build()
                .add(scriptRequestTask)
                .onSucceed {
                    // Script resources follow the same pattern as processNetStyle, with 15 instead
                    // of 5 as the last CommonResourceInfo argument. An empty list returns from the
                    // callback and leaves scriptLoadTask and scriptFileDeleteCheckerTask without
                    // new data.
                    val scriptBean = scriptRequestTask.result?.apiResult as ResourceGetBean
                    scriptBean.data?.let {
                        if (it.list.isEmpty()) {
                            return@onSucceed
                        }
                        val infoList = arrayListOf<CommonResourceInfo>()
                        val downloadList = arrayListOf<String>()
                        it.list.forEach {
                            infoList.add(CommonResourceInfo(it.zipurl, it.id, it.version, true, 15))

                        }

                        it.list.forEach {
                            downloadList.add(it.id)
                        }

                        scriptLoadTask.infoList = infoList
                        scriptFileDeleteCheckerTask.setData(downloadList, MediaConstants.SCRIPT_NAME)
                    }

                }
                .build()
                .add(scriptLoadTask)
                .onSucceed {
                        ReadJsonFromFileUtils.readJsFile("triangulation/script.js")
                }
                .build()
                .add(styleFileDeleteCheckerTask)
                .onSucceed {
                    MDLog.i("kiran", "fileDetele====style")
                }
                .build()
                .add(scriptFileDeleteCheckerTask)
                .onSucceed {
                    MDLog.i("kiran", "fileDetele====script")
                }
                .build()
                .execute()
    }

    /**
     * Turns the network style list into download entries. Each item gives a CommonResourceInfo
     * built from its zipurl, id and version, and its id goes into the delete checker for
     * STYLE_NAME. An empty list returns before either task is given data.
     */
    private fun processNetStyle(netStyleListTask: HoneyResourceListTask<ResourceGetBean>, netLoadTask: ResourceMultiLoadTask, styleFileDeleteCheckerTask: FileDeleteCheckerTask) {
        val styleBean = netStyleListTask.result?.apiResult as ResourceGetBean
        styleBean.data?.let {
            if (it.list.isEmpty()) {
                return
            }

            val infoList = arrayListOf<CommonResourceInfo>()
            val downloadList = arrayListOf<String>()
            it.list.forEach {
                infoList.add(CommonResourceInfo(it.zipurl, it.id, it.version, true, 5))
            }

            it.list.forEach {
                downloadList.add(it.id)
            }

            netLoadTask.infoList = infoList
            styleFileDeleteCheckerTask.setData(downloadList, MediaConstants.STYLE_NAME)
        }
    }

    /**
     * Builds one load entry per bundled zip name. The zip names come from the list task's urls,
     * and the versions come from the bundled style JSON.
     */
    private fun processLocalStyle(assetsStyleListTask: HoneyResourceListTask<EffectFilterEntity>, assetsLoadTask: ResourceMultiLoadTask) {
        val urls = assetsStyleListTask.result?.urls
        val version = DeviceInfo.getResources().assets.open(MediaConstants.LOCAL_STYLEV2_JSON_NAME)
        val reader = InputStreamReader(version)
        val bean = reader.use { GsonUtils.fromJson(it, ResourceGetBean::class.java) }
        urls?.let {
            val localStylePic = arrayListOf<CommonResourceInfo>()

            it.forEach {
                val id = it.replace(".zip","")
                var version = 0
                // The scan does not stop at a match, so with duplicate ids the last version wins;
                // with no match the version stays 0.
                bean.data.list.forEach {
                    if (TextUtils.equals(it.id, id)) {
                        version = it.version
                    }
                }
                // For example, "abc.zip" becomes path STYLE_NAME + "/abc.zip", id "abc" and the
                // version found above. The flag is false here, where network entries pass true.
                localStylePic.add(CommonResourceInfo(MediaConstants.STYLE_NAME + "/" + it, it.replace(".zip", ""),version,false,5))
            }
            assetsLoadTask.infoList = localStylePic

        }
    }

    /**
     * Runs in GlobalScope.launch, so the caller returns before anything is saved. It stores the
     * first list entry's id and version as the style default and the whole bean as JSON, hands the
     * bean to UIDataCacheManager, then posts UIResourceInvalidateEvent(0).
     */
    private fun cacheStyleData(netStyleListTask: HoneyResourceListTask<ResourceGetBean>) {
        GlobalScope.launch {
            val styleBean = netStyleListTask.result?.apiResult as ResourceGetBean
            val data = styleBean.data
            GlobalPreferenceStore.saveString(SharePreferenceTag.STYLE_DEFAULT_ID, data.list[0].id)
            GlobalPreferenceStore.saveInt(SharePreferenceTag.STYLE_DEFAULT_VERSION, data.list[0].version)
            GlobalPreferenceStore.saveString(SharePreferenceTag.KEY_BEAUTY_STYLE_V2, GsonUtils.toJsonString(styleBean))
            UIDataCacheManager.setStyleResource(styleBean)
            EventPoster.post(UIResourceInvalidateEvent(0))
        }
    }
}
