package com.talvetra.camerax.foundation.gui.interfaces

import android.graphics.Bitmap
import com.talvetra.camerax.foundation.api.beans.ImageMetaDataBean
import com.talvetra.camerax.foundation.api.beans.SystemFolderBean
import com.talvetra.camerax.gui.db.DokiFaceBean
import com.talvetra.camerax.gui.db.PhonePhotoBean
import com.talvetra.camerax.media.entity.FaceParameter
import java.io.IOException

/**
 *  <p>
 *  相册相关业务类
 *  <p>
 */
interface IAlbumHelper {

    /**
     * 获取doki面具列表
     */
    fun getDokiFaces(): List<DokiFaceBean>

    /**
     * 根据面具id获取属于当前面具的所有照片列表
     */
    fun getFacePhotos(faceId: String): List<PhonePhotoBean>

    /**
     * 获取doki面具列表（异步）
     */
    fun asyncGetDokiFaces(callback: IAlbumDataListener<DokiFaceBean>?)

    /**
     * 获取手机中所有照片或视频
     */
    fun getPhonePhotosAndVideos(): List<PhonePhotoBean>

    /**
     * 获取手机中所有照片
     */
    fun getPhonePhotos(): List<PhonePhotoBean>

    /**
     * 获取手机中一些特定条件下的照片
     */
    fun getPhonePhotosByDoki(): List<PhonePhotoBean>

    /**
     * 获取一段时间范围内手机中的所有照片
     */
    fun getPhonePhotosLimitTime(lastModifyStartTS: Long, lastModifyEndTS: Long): MutableList<PhonePhotoBean>?

    /**
     * 获取手机中所有照片 异步
     */
    fun asyncGetPhonePhotos(callback: IAlbumDataListener<PhonePhotoBean>?)

    /**
     * 插入面部信息到数据库中
     */
    @Throws(IOException::class)
    fun insertFaceToDb(faceYuv: List<FaceParameter>, recipeBitmap: Bitmap, brightLevel: Float = 0f)

    /**
     * 将普通图片插入相册
     */
    fun insertCommonPhotoToGallery(path: String)

    /**
     * 更新面部信息到数据库中
     */
    fun updateFaceFromDb(faceId: String)

    /**
     * 从数据库中删除面部信息
     */
    fun deleteFaceFromDb(faceId: String)

    /**
     * 根据图片path从手机相册数据库delete
     */
    fun deletePhotoFromPhoneDb(photoPath: String)

    /**
     *  获取所有图片
     */
    fun querySystemPhotos()

    /**
     *  获取所有视频
     */
    fun querySystemVideos()

    /**
     *  获取系统相机相片文件夹列表
     */
    fun getSystemFolderList(): List<SystemFolderBean>?

    /**
     *  存储图片到相册
     *  [meta]方向meta信息
     *  [bitmap]输入要编码的bitmap
     *  [exifOrientation]exif orientation信息
     */
    @Throws(IOException::class)
    fun insertPhotoToGallery(meta: ImageMetaDataBean, bitmap: Bitmap, exifOrientation: Int = 0): String

    /**
     *  存储视频到相册
     *  [mediaPath]输入要编码的视频地址
     *  [duration]输入要视频长度
     */
    @Throws(IOException::class)
    fun insertVideoToGallery(mediaPath: String, duration: Long): String

    /**
     *  删除不存在图片，其它信息
     */
    fun deleteNotExistPhoto()

    /**
     *  删除不存在视频，其它信息
     */
    fun deleteNotExistVideo()

    /**
     *  删除不存在图片和视频，其它信息
     */
    fun deleteNotExistPhotoOrVideo()


}
