package com.talvetra.camerax.foundation.net

import com.talvetra.camerax.foundation.asserts.ResourceFetchTaskFactory
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.io.File

/**
 * Task for one effect resource, stored in a directory chosen by mType, mVersion and id.
 */
class EffectResourceProgressTask(id: String, url: String, remote: Boolean, progress: Float,
                                 private var mType: Int,
                                 private var mVersion: Int)
    : ZipResourceProgressTask(id, url, remote, progress) {

    /**
     * Load state 1 means success; any other value is reported as a failure. With no listener,
     * nothing is reported.
     */
    override fun notifyResult(loadState: Int) {
        listener ?: return
        when (loadState) {
            1 -> {
                listener?.onSucceed(id, if (!remote) assetsPath else remoteUrl, File(getFinalDir(remote)))
            }
            else -> {
                listener?.onFailed(id, if (!remote) assetsPath else remoteUrl, File(getFinalDir(remote)))
            }
        }

    }

    /**
     * isRemote is ignored, so remote and local loads resolve to the same directory.
     */
    override fun getFinalDir(isRemote: Boolean): String {

        return ResourceFetchTaskFactory.getFinalDir(mType, MediaConstants.EFFECT_NAME, mVersion, id)
    }

    /**
     * Returns true when the final directory is absent, meaning the resource still has to be
     * fetched.
     */
    override fun needRemote(): Boolean {
        val file = File(getFinalDir(true))
        val exists = FileUtils.exists(file)

        if (!exists) {
            FileUtils.delete(file)
        }

        return !exists
    }

    /**
     * Once the parent has copied the content, the intermediate unzip and download files are
     * removed. The version is then saved under the task id.
     */
    override fun copyToTargetDir() {
        super.copyToTargetDir()


        FileUtils.delete(mappingLocalUnzipFile(remote))
        FileUtils.delete(mappingLocalDownloadFile(remote))
        GlobalPreferenceStore.saveString(id, mVersion.toString())
    }
}
