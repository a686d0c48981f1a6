/*
 * Compares a requested version with the int stored under name in GlobalPreferenceStore. When the
 * request is newer, it deletes the whole category folder from ResourceFetchTaskFactory.getDir and
 * saves the new version. isClear is set only on that branch, and isSuccess on every normal return.
 */
package com.talvetra.camerax.foundation.asserts

import com.talvetra.camerax.LogTag
import com.talvetra.camerax.foundation.task.AbsTask
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog

class VersionCheckerTask(var type: Int, var name: String, var version: Int) : AbsTask<VersionCheckerResult>() {

    var checkerResult: VersionCheckerResult = VersionCheckerResult()

    @Throws(Exception::class)
    override fun execute(): VersionCheckerResult {

        super.execute()
        // The default of -1 makes a missing or unreadable value count as older than any version of
        // 0 or more. For example, with no key and version 0, the folder is cleared. A load failure
        // also removes the key.
        var saveVersion = -1
        try {
            saveVersion = GlobalPreferenceStore.loadInt(name, -1)
        } catch (e: Exception) {
            GlobalPreferenceStore.removeKey(name)
            MDLog.printErrStackTrace(LogTag.Debuggle.CRASH, e)
        }
        checkerResult.isClear = false

        //旧版本的值小于请求的版本时，清空文件，并保存版本
        if (version > saveVersion) {
            FileUtils.delete(ResourceFetchTaskFactory.getDir(type, name))
            GlobalPreferenceStore.saveInt(name, version)
            checkerResult.isClear = true
            // Only the clearing branch sets SUCCEED and calls blockWait before returning.
            stateMachine.currentState = AbsTask.TaskState.SUCCEED
            blockWait()
        }

        //成功
        checkerResult.isSuccess = true

        return checkerResult
    }

    override fun getResult(): VersionCheckerResult {
        return checkerResult
    }

    override fun cancel(): Boolean {
        return false
    }

    override fun destroy() {

    }

    override fun getProgress(): Float {
        return 0f
    }

}
