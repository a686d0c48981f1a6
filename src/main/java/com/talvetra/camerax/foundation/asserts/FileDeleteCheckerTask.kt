/*
 * Deletes every entry directly under a parent directory whose name is not in a list of ids, and
 * records in a result object whether anything was removed. The ids and parent path come from
 * either the two-argument constructor or setData, one of which must run before execute. getResult
 * returns the same result instance that execute updates.
 */
package com.talvetra.camerax.foundation.asserts

import com.talvetra.camerax.foundation.task.AbsTask
import com.talvetra.camerax.foundation.task.ITaskResult
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import java.io.File

/**
 * 删除目录下不在id列表中的文件
 */
class FileDeleteCheckerTask :AbsTask<FileDeleteCheckerTask.FileDeteleResult>{

    /**
     * isFileDelete is only ever set to true and never reset, so a reused task keeps a true from an
     * earlier run.
     */
    protected var mFileDeteleResult: FileDeteleResult = FileDeteleResult()

    private var mParentPath: String = ""

    /**
     * Stays null until a constructor with ids or setData runs. A null or empty list makes execute
     * skip deletion, so an empty list never wipes the directory.
     */
    private var mIds: MutableList<String>? = null

    constructor()

    constructor(ids: MutableList<String>, basePath: String) : super(){
        this.mIds = ids
        this.mParentPath = basePath
    }

    public fun setData(ids: MutableList<String>, name: String) {
        this.mIds = ids
        this.mParentPath = FileUtils.getFileDirectory(DeviceInfo.getContext()).absolutePath + File.separator + name
    }

    @Throws(Exception::class)
    override fun execute(): FileDeleteCheckerTask.FileDeteleResult {
        if(null ==  mIds || mIds!!.isEmpty()) {
            return super.execute()
        }

        //直接读出整个目录下的文件夹
        File(mParentPath).list()?.forEach {
            // Names are matched exactly. For example, ids ["a","b"] and entries a and c delete
            // only c. If the path is missing or not a directory, list() yields null and nothing
            // runs.
            if(mIds?.indexOf(it) == -1){
                FileUtils.delete(mParentPath+File.separator+it)
                mFileDeteleResult.isFileDelete = true
            }
        }
        return super.execute()
    }

    override fun getResult(): FileDeteleResult {
        return mFileDeteleResult
    }

    override fun cancel(): Boolean {
        return false
    }

    override fun destroy() {
    }

    override fun getProgress(): Float {
        return 0.0f
    }

    class FileDeteleResult : ITaskResult{
        var isFileDelete: Boolean = false;
        var isNeedDelete: Boolean = false;
    }

}
