/*
 * Downloads camera effect resources on the network executor and reports per-item outcomes in two
 * ways: success and failure go to a single registered listener, and throttled progress goes out as
 * local broadcasts. A full refresh runs one task chain: version check, resource list fetch,
 * multi-item download, then cleanup of stale files. A single-item download instead looks up its
 * entry in the list cached by that refresh. The volatile status field keeps a second full refresh
 * from starting while one is running, and the shared timestamp spaces out progress broadcasts from
 * both paths.
 */
package com.talvetra.camerax.foundation.manager

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.talvetra.camerax.config.CopyAssetsToApp
import com.talvetra.camerax.foundation.api.beans.DownloadInfo
import com.talvetra.camerax.foundation.api.beans.LocalResourceBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.request.ResourceGetRequest
import com.talvetra.camerax.foundation.asserts.FileDeleteCheckerTask
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.camerax.foundation.net.EffectDownloadListener
import com.talvetra.camerax.foundation.net.EffectResourceProgressTask
import com.talvetra.camerax.foundation.net.ResourceMultiLoadProgressTask
import com.talvetra.camerax.foundation.net.ZipResourceProgressTask
import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.foundation.task.TaskChain
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.executor.ThreadPools
import java.io.File

/**
 * 滤镜下载Manager
 */
class EffectDownloadManager {

    /**
     * Only one listener is held, and each call to setListener replaces the previous one; when it
     * is null, success and failure results are dropped silently.
     */
    private var mListener: EffectDownloadListener? = null

    /**
     * Moves from idle to downloading in startDownLoadEffect and to finished only when the last
     * task in the chain succeeds.
     */
    @Volatile
    var mDownLoadStatus = EFFECT_STATUS_IDLE
    private var mLocalBroadcastManager: LocalBroadcastManager? = LocalBroadcastManager.getInstance(DeviceInfo.getContext())

    /**
     * Shared by both progress callbacks, so a single 50 ms throttle window covers single-item and
     * batch downloads together.
     */
    private var mLastTime = 0L

    companion object {

        const val ACTION_DOWNLOAD_BROAD_CAST = "com.talvetra.camerax:action_download_broad_cast"
        const val EXTRA_DOWNLOAD_INFO = "EXTRA_DOWNLOAD_INFO"
        const val EFFECT_DOWNLOAD_UNZIP_RATIO = 0.8f

        const val STATUS_ITEM_DOWNLOADING = 1
        const val STATUS_ITEM_DOWNLOAD_SUCCESS = 2
        const val STATUS_ITEM_DOWNLOAD_FAILED = 3

        const val EFFECT_STATUS_IDLE = 0
        const val EFFECT_STATUS_DOWNLOADING = 1
        const val EFFECT_STATUS_DOWNLOAD_FINISHED = 2

        @Volatile
        private var instance: EffectDownloadManager? = null

        /**
         * Double-checked locking on the volatile field creates exactly one instance even when
         * several threads call this concurrently.
         */
        fun getInstance(): EffectDownloadManager {
            if (null == instance) {
                synchronized(EffectDownloadManager::class) {
                    if (null == instance) {
                        instance = EffectDownloadManager()
                    }
                }
            }
            return instance!!
        }
    }

    fun setListener(listener: EffectDownloadListener) {
        this.mListener = listener
    }

    /**
     * The check and the set happen under one lock so two concurrent callers cannot both start a
     * chain; a call made after the status reaches finished starts a new refresh.
     */
    fun startDownLoadEffect() {
        synchronized(this) {
            if (mDownLoadStatus == EFFECT_STATUS_DOWNLOADING) {
                return
            }
            mDownLoadStatus = EFFECT_STATUS_DOWNLOADING
        }
        Log.i("jdoe", "startDownLoadEffect")
        ThreadPools.netWorkExecutor.execute() {
            doDownLoadEffect()
        }
    }

    /**
     * Searches the list cached by the last refresh, and does nothing if no list has been cached
     * yet; every entry whose id matches starts its own download.
     */
    fun downLoadEffect(id: String) {
        ThreadPools.netWorkExecutor.execute {
           val parent = UIDataCacheManager.effectResourceBean
            parent?.let {
                val list = it.getData().getList()
                for (bean in list) {
                    if (bean.id == id) {
                        doDownLoadAndUnzip(CommonResourceInfo(bean.zipurl,bean.id, bean.version, true,8, EFFECT_DOWNLOAD_UNZIP_RATIO))
                    }
                }
            }
        }
    }

    /**
     * The info's ratio is passed as the download-progress argument and its type as the
     * unzip-progress argument, in that order.
     */
    private fun doDownLoadAndUnzip(info: CommonResourceInfo) {
        val id = info.id
        val url = info.url
        val dowwnLoadProgress = info.ratio
        val unzipProgress = info.type
        val resourceCode = info.version
        val ZipResourceProgressTask = EffectResourceProgressTask(id, url, true, dowwnLoadProgress, unzipProgress, resourceCode)

        ZipResourceProgressTask. setListener(object: ZipResourceProgressTask.ZipDownloadListener{
            override fun onSucceed(resourceId: String, uri: String, localPath: File) {
                mListener?.let {
                    it.onSuccess(resourceId)
                }
            }

            override  fun onFailed(resourceId: String, containingDirUri: String, containingDir: File) {
                mListener?.let {
                    it.onFail(resourceId)
                }
            }
            override  fun onProgress(resourceId: String, uri: String, progress: Int) {
                // The first event only stamps the time and is then dropped, because the difference
                // is zero. For example, events at t=0, 30 and 60 ms send a single broadcast, at 60
                // ms, and mLastTime then becomes 60.
                if (mLastTime == 0L) {
                    mLastTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - mLastTime < 50) {
                    //如果发送通知太密集就不发送啦！
                    return
                }
                val downloadInfo = DownloadInfo(resourceId, progress, STATUS_ITEM_DOWNLOADING)
                sendDownLoadBroadcast(downloadInfo)
                mLastTime = System.currentTimeMillis()
            }

            // Cancellation neither notifies the listener nor sends a broadcast.
            override  fun onCanceled(resourceId: String, containingDirUri: String, containingDir: File) {}
        })
        ZipResourceProgressTask. downLoadResource()
    }


    /**
     * Runs on the network executor; the steps must stay in this order, because the list step fills
     * in the inputs for both the download task and the delete checker.
     */
    private fun doDownLoadEffect() {
        val versionCheckerTask = VersionCheckerTask(8, MediaConstants.EFFECT_NAME, CopyAssetsToApp.effectVersion)
        val effectResourceGetRequest = ResourceGetRequest(MediaConstants.RESOURCE_TYPE_EFFECT)
        val netEffetTask = HoneyResourceListTask(effectResourceGetRequest)
        val netLoadTask = ResourceMultiLoadProgressTask()
        val effectFileDeleteCheckerTask = FileDeleteCheckerTask()
        // Batch progress is throttled with the same rule as the single-item path, while success
        // and failure are passed straight to the registered listener.
        netLoadTask.setListener(object : EffectDownloadListener{
            override fun onProgress(resourceId: String, progress: Int) {
                //如果发送通知太密集就不发送啦！
                if (mLastTime == 0L) {
                    mLastTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - mLastTime < 50) {
                    //如果发送通知太密集就不发送啦！
                    return
                }
                val downloadInfo = DownloadInfo(resourceId, progress, STATUS_ITEM_DOWNLOADING)
                sendDownLoadBroadcast(downloadInfo)
                mLastTime = System.currentTimeMillis()
            }

            override fun onSuccess(id: String) {
                mListener?.let {
                    it.onSuccess(id)
                }
            }
            override fun onFail(id: String) {
                mListener?.let {
                    it.onFail(id)
                }
            }
        })
        TaskChain.getBuilder()
                .add(versionCheckerTask)
                .onSucceed {  }
                .build()
                .add(netEffetTask)
                .onSucceed {
                    // The result is cast to ResourceGetBean and cached before its list is used, so
                    // that later single-item downloads can find their entries.
                    val effetResult =netEffetTask.result
                    val apiResult = effetResult?.apiResult as ResourceGetBean
                    UIDataCacheManager.setEffectResource(apiResult)
                    val data = apiResult.data
                    setCommonInfo(data,netLoadTask)
                    val idList = mutableListOf<String>()
                    for (bean in data.list) {
                        idList.add(bean.id)
                    }
                    // The delete checker receives the ids from the fresh list; on the failure path
                    // below it receives none from this code.
                    effectFileDeleteCheckerTask.setData(idList, MediaConstants.EFFECT_NAME)
                }
                .onFail {
                    // If fetching the list fails, the list cached by an earlier refresh is
                    // downloaded instead; with no cached list, the download task gets no info list
                    // from this code.
                    val localResourceBean = UIDataCacheManager.effectResourceBean?.data
                    localResourceBean?.let {
                        setCommonInfo(localResourceBean,netLoadTask)
                    }
                }
                .build()
                .add(netLoadTask)
                .onSucceed {   }
                .build()
                .add(effectFileDeleteCheckerTask)
                .onSucceed {
                    // This is the only place that marks the refresh as finished.
                    mDownLoadStatus = EFFECT_STATUS_DOWNLOAD_FINISHED
                }
                .build()
                .execute()
    }

    /**
     * Does nothing for a null bean or an empty list; otherwise it builds one CommonResourceInfo
     * per entry, using the same arguments as downLoadEffect.
     */
    private fun setCommonInfo(bean: LocalResourceBean?,netLoadTask: ResourceMultiLoadProgressTask) {
        bean?.let {
            if (bean.list.size > 0) {
                val commonInfos = mutableListOf<CommonResourceInfo>()
                for (bean in bean.list) {
                    val info = CommonResourceInfo(bean.zipurl, bean.id, bean.version, true,
                            8, EFFECT_DOWNLOAD_UNZIP_RATIO)
                    commonInfos.add(info)
                }
                netLoadTask.setInfoList(commonInfos)
            }
        }
    }

    /**
     * LocalBroadcastManager delivers this intent only to receivers inside the app process that are
     * registered for this action.
     */
    private fun sendDownLoadBroadcast(downLoadInfo: DownloadInfo) {
        val intent = Intent()
        intent.action = ACTION_DOWNLOAD_BROAD_CAST
        intent.putExtra(EXTRA_DOWNLOAD_INFO, downLoadInfo)
        mLocalBroadcastManager?.let {
            it.sendBroadcast(intent)
        }
    }


}
