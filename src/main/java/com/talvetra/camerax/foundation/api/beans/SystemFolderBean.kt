/*
 * Mutable holder of two nullable strings; both stay null until assigned.
 */
package com.talvetra.camerax.foundation.api.beans

class SystemFolderBean {
    var folderName:String? = null  //文件夹名
    var folderFirstImgUrl:String? = null  //首个图片地址
}
