/*
 * Top-level path builders rooted at the directory from FileUtils.getFileDirectory. Each result
 * ends with a separator so callers can append names directly.
 */
package com.talvetra.camerax.foundation.util

import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.FileUtils

import java.io.File

fun getStylePath(id: String, version: String): String {
    val downloadFileDir = FileUtils.getFileDirectory(DeviceInfo.getContext())
    // For example, id "abc" with version "3" gives <download dir>/<STYLE_NAME>/abc/3/.
    return downloadFileDir.absolutePath + File.separator + MediaConstants.STYLE_NAME + File.separator + id + File.separator + version + File.separator
}

fun getLocalUiPath(): String {
    val downloadFileDir = FileUtils.getFileDirectory(DeviceInfo.getContext())
    return downloadFileDir.absolutePath + File.separator + MediaConstants.LOCAL_UI_NAME + File.separator
}

fun getUiResourcePath(): String {
    val downloadFileDir = FileUtils.getFileDirectory(DeviceInfo.getContext())
    return downloadFileDir.absolutePath + File.separator + MediaConstants.LOCAL_UI_RESOURCE_GUILD + File.separator
}
