/*
 * Maps a CommonResourceInfo type code to a fetch task and builds the on-disk paths those tasks
 * use. getResourceTask makes type 1 a FilterResourceFetchTask and the other supported codes a
 * ResourceFetchTask with a category folder name from MediaConstants. getDir joins the app's file
 * directory with that name, and getFinalDir appends id and version so that each version gets its
 * own folder. Each function throws a plain Exception for codes it does not handle.
 */
package com.talvetra.camerax.foundation.asserts

import com.talvetra.camerax.foundation.task.CommonResourceInfo
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import java.io.File

object ResourceFetchTaskFactory {


    /**
     * Codes 2 and 12 both use MODEL_NAME, and codes 6 and 7 both use BEAUTIFUL_NAME, so each pair
     * shares a folder. Code 9 passes the path functions but has no task here, so it throws. Type 1
     * is built without a name.
     */
    fun getResourceTask(info: CommonResourceInfo): ZipResourceTask {
        return when (info.type) {
            1 -> {
                FilterResourceFetchTask(info.type, info.url, info.isRemote, info.version, info.id)
            }
            2 -> {
                ResourceFetchTask(info.type, MediaConstants.MODEL_NAME, info.url, info.isRemote, info.version, info.id)
            }
            3 -> {
                ResourceFetchTask(info.type, MediaConstants.MAKEUP_NAME, info.url, info.isRemote, info.version, info.id)
            }
            4 -> {
                ResourceFetchTask(info.type, MediaConstants.FACE_FINDER_NAME, info.url, info.isRemote, info.version, info.id)
            }
            5 -> {
                ResourceFetchTask(info.type, MediaConstants.STYLE_NAME, info.url, info.isRemote, info.version, info.id)
            }
            6, 7 -> {
                ResourceFetchTask(info.type, MediaConstants.BEAUTIFUL_NAME, info.url, info.isRemote, info.version, info.id)
            }
            8 -> {
                ResourceFetchTask(info.type, MediaConstants.EFFECT_NAME, info.url, info.isRemote, info.version, info.id)
            }
            10 -> {
                ResourceFetchTask(info.type, MediaConstants.LOCAL_MAKEUP, info.url, info.isRemote, info.version, info.id)
            }
            11 -> {
                ResourceFetchTask(info.type, MediaConstants.LOCAL_UI_NAME, info.url, info.isRemote, info.version, info.id)
            }
            12 -> {
                ResourceFetchTask(info.type, MediaConstants.MODEL_NAME, info.url, info.isRemote, info.version, info.id)
            }
            13 -> {
                ResourceFetchTask(info.type, MediaConstants.INTERNAL_NAME, info.url, info.isRemote, info.version, info.id)
            }
            14 -> {
                ResourceFetchTask(info.type, MediaConstants.LOCAL_UI_RESOURCE_GUILD, info.url, info.isRemote, info.version, info.id)
            }
            15 -> {
                ResourceFetchTask(info.type, MediaConstants.SCRIPT_NAME, info.url, info.isRemote, info.version, info.id)
            }
            else -> {
                throw Exception("还不支持改类型")
            }
        }
    }


    /**
     * 获取最终目录 包含最后的版本
     */
    fun getFinalDir(type: Int, name: String, versionCode: Int, id: String): String {
        // Codes 1 to 15 are accepted. For example, type 8 with name N, id "abc" and version 3
        // gives <files dir>/N/abc/3, so a new version never overwrites an older folder.
        when (type) {
            1
                    , 2
                    , 3
                    , 4
                    , 5
                    , 6
                    , 7
                    , 8
                    , 9
                    , 10
                    , 11
                    , 12
                    , 13
                    , 14
                    , 15 -> {
                //拼接目录，每一个version一个文件夹
                return getDir(type, name) + File.separator + id + File.separator + versionCode
            }
            else -> {
                throw Exception("还不支持改类型")
            }
        }
    }

    /**
     * The result is the category folder that holds every id and version beneath it. Deleting it,
     * as VersionCheckerTask does, removes all of them at once.
     */
    fun getDir(type: Int, name: String): String {
        when (type) {
            1
                    , 2
                    , 3
                    , 4
                    , 5
                    , 6
                    , 7
                    , 8
                    , 9
                    , 10
                    , 11
                    , 12
                    , 13
                    , 14
                    , 15 -> {
                //拼接目录
                return FileUtils.getFileDirectory(DeviceInfo.getContext()).absolutePath + File.separator + name
            }
            else -> {
                throw Exception("还不支持改类型")
            }
        }
    }


}
