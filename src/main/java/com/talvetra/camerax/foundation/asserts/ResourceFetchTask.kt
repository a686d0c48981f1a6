/*
 * A zip-resource task that unpacks into a versioned directory built from type, name, id and
 * version by ResourceFetchTaskFactory.getFinalDir. needRemote asks for a download only when that
 * directory is absent, and creates it as a side effect. After the base copy, copyToTargetDir
 * stores the version under the id key in GlobalPreferenceStore. Results reach the listener with
 * the remote URL or the asset path.
 */
package com.talvetra.camerax.foundation.asserts

import android.text.TextUtils
import com.talvetra.camerax.eventcenter.events.EffectDownloadSuccessEvent
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog
import java.io.File

class ResourceFetchTask(type: Int, name: String, url: String, isRemote: Boolean, version: Int, id: String) : ZipResourceTask(url, isRemote) {

    private var mName: String = name
    private var mType: Int = type
    private var mId: String = id
    private var mVersion: Int = version

    /**
     * Only result 1 counts as success, and every other value reports failure. Both callbacks
     * receive the same final directory.
     */
    override fun notifyResult(result: Int) {
        if (listener != null) {
            when (result) {
                1 -> {
                    if (listener != null) listener!!.onSucceed(if (remote) remoteUrl else assetsPath,  File(getFinalDir(remote)))
                }

                else -> {
                    if (listener != null) listener!!.onFailed(if (remote) remoteUrl else assetsPath, File(getFinalDir(remote)))
                }
            }
        }
    }

    /**
     * isRemote is ignored, so remote and asset sources share one directory.
     */
    override fun getFinalDir(isRemote: Boolean): String {
        return ResourceFetchTaskFactory.getFinalDir(mType, mName, mVersion, mId)
    }

    /**
     * The directory is created here, so a second call returns false even if nothing was unpacked
     * into it.
     */
    override fun needRemote(): Boolean {
        val t = File(getFinalDir(true))
        val isExists = FileUtils.exists(t)

        //如果不存在，则创建一个文件夹来放
        if (!isExists) {
            FileUtils.createDirectory(t)
        }
        return !isExists
    }

    @Throws(Exception::class)
    override fun copyToTargetDir() {
        super.copyToTargetDir()
        FileUtils.createDirectory(mappingLocalUnzipFile(remote))
        FileUtils.createDirectory(mappingLocalDownloadFile(remote))
        if (TextUtils.equals(mId, "eye_sparkle")) {
            MDLog.i("xunmeng",mId)
        }
        // The version is saved as a string, so version 3 is stored as "3" under the id.
        GlobalPreferenceStore.saveString(mId, mVersion.toString() + "")
    }

    override fun effectDownloadSuccess() {
        EventPoster.post(EffectDownloadSuccessEvent(mId, mVersion))
    }

}
