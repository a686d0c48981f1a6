/*
 * Keeps an app-side table of photos and videos in step with the device MediaStore, and keeps a
 * table of recognised faces. Scans query MediaStore with a MIME-type filter and skip rows whose
 * file is gone. For each media id not yet in the table they insert a PhonePhotoBean, reading image
 * metadata and escaping its quotes before storing it. Face matching turns each face's raw bytes
 * into a feature vector and compares it with stored faces through MMCVHelper, then either counts
 * the match on an existing face or creates a new face record, tagging the photo with the user id
 * in both cases. Save methods write a file, register it with MediaStore, broadcast a scan, then
 * read the row back so it can be recorded in the table.
 */
package com.talvetra.camerax.foundation.util.album

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.eventcenter.events.AlbumLoadCompleteEvent
import com.talvetra.camerax.foundation.api.beans.ImageMakerNoteBean
import com.talvetra.camerax.foundation.api.beans.ImageMetaDataBean
import com.talvetra.camerax.foundation.api.beans.SystemFolderBean
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.gui.interfaces.IAlbumDataListener
import com.talvetra.camerax.foundation.gui.interfaces.IAlbumHelper
import com.talvetra.camerax.foundation.util.DokiConfigs
import com.talvetra.camerax.foundation.util.GlobalConfigs
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.db.DokiFaceBean
import com.talvetra.camerax.gui.db.PhonePhotoBean
import com.talvetra.camerax.gui.db.UserFaceInfoBean
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.foundation.api.base.GsonHelper
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.UUID
import kotlin.math.abs

/**
 * Used mainly through the lazily created singleton in the companion, so every caller shares the
 * fields below. Only shutdown is marked volatile; the other fields have no locking.
 */
class AlbumHelper : IAlbumHelper {

    /**
     * Wall-clock millisecond times of the last cleanup runs, used as one-second debounces. They
     * start at 0, so the first call always passes the check.
     */
    private var mLastDeletePhotoTime = 0L
    private var mLastDeleteVideoTime = 0L
    /**
     * Read on each cursor row of getPhonePhotosLimitTime, so setting it from another thread stops
     * that scan after the current row.
     */
    @Volatile
    var shutdown = false
    /**
     * Resolved on first use, so the table is not touched until a method needs it.
     */
    private val mPhonePhotoTable by lazy { DBHelperFactory.phonePhotoTable }

    //获取相册图片 按时间区间
    override fun getPhonePhotosLimitTime(startTime: Long, endTime: Long): MutableList<PhonePhotoBean>? {
        // The list is returned in ascending DATE_MODIFIED order. A null return means the query
        // gave no cursor, while an empty list means nothing matched.
        val list = mutableListOf<PhonePhotoBean>()
        val resolver = DeviceInfo.getContentResolver()
        // MediaStore DATE_MODIFIED is stored in seconds, so the millisecond bounds are divided by
        // 1000 and truncated. For example, startTime 5999 becomes "5". Both bounds are inclusive.
        val cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_ADDED
            ),
            "(${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=? ) " +
                    "and (${MediaStore.Images.Media.DATE_MODIFIED} >= ? " +
                    "and ${MediaStore.Images.Media.DATE_MODIFIED} <= ? )",
            arrayOf(MediaConstants.IMAGE_JPG, MediaConstants.IMAGE_JPEG, MediaConstants.IMAGE_PNG,
                (startTime / 1000).toString(),
                (endTime / 1000).toString()),
            "${MediaStore.Images.Media.DATE_MODIFIED} asc "
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                val data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                // The last byte of the DATA blob is left out when the path string is built.
                val path = String(data, 0, data.size - 1)
                val orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
                // The check runs after the row is read, so the saved resume point is this row's
                // time, converted from seconds back to milliseconds (e.g. 1700 → 1700000). The row
                // itself is not processed.
                if (shutdown) {
                    //记录读取截止时间点
                    GlobalPreferenceStore.saveLong(SharePreferenceTag.KEY_RECORD_LAST_SCAN_FACE_TIME, date * 1000)
                    break
                }
                if (!FileUtils.exists(path)) {
                    continue
                }
                // Looks the row up by MediaStore id. New ids are inserted, and known ids are only
                // matched again for faces.
                var photo = mPhonePhotoTable.getPhoto(imageId)

                if (photo == null) {
                    photo = PhonePhotoBean()
                    photo.localId = imageId
                    photo.isPhoto = true
                    photo.path = path
                    photo.createTime = date
                    photo.orientation = orientation

                    val start = System.currentTimeMillis()
                    val photoInfo = ImageMetaDataHelper.instance.readImageMetaData(photo.path)
                    val metData = GsonUtils.toJsonString(photoInfo)
                    //存储到db时写入引号的转义符
                    photo.metaData = metData.replace("\"", "\\\"")
                    // The "CameraX" test matches the "CameraX_" file names that
                    // insertPhotoToGallery and insertVideoToGallery create.
                    photo.isDoki = path.contains("CameraX")
                    photo.orientation = orientation
                    // The row has to exist before selectSaveFaces runs, because face matching
                    // reads it back by localId to append user ids.
                    mPhonePhotoTable.insert(photo)

                    //保存人脸信息
                    selectSaveFaces(path, photoInfo, photo)

                } else {
                    // Known photos have their stored metadata parsed again, so their faces go
                    // through matching on every scan of this range.
                    val photoInfo = GsonUtils.fromJson(photo.metaData, ImageMetaDataBean::class.java)
                    selectSaveFaces(path, photoInfo, photo)
                }

                list.add(photo)

            }
            cursor.close()
        } else return null
        return list
    }

    override fun getPhonePhotosAndVideos(): List<PhonePhotoBean> {
        return mPhonePhotoTable.getAll()
    }

    override fun getPhonePhotosByDoki(): List<PhonePhotoBean> {
        return mPhonePhotoTable.getDokiPhotos()
    }

    /**
     * Runs on ThreadPools.rightNowExecutor, so the listener is called on that worker thread, not
     * on the caller's thread. With a null listener the scan and its inserts still happen.
     */
    override fun asyncGetPhonePhotos(listener: IAlbumDataListener<PhonePhotoBean>?) {
        ThreadPools.rightNowExecutor.execute(Runnable {
            val list = getPhonePhotos()
            listener?.onDataComplete(list)
        })
    }

    /**
     * Newest first. This scan has no file-existence check and no shutdown check, and it does no
     * face matching. For new rows it fills only localId, path, metaData, isDoki and orientation.
     */
    override fun getPhonePhotos(): List<PhonePhotoBean> {
        val list = mutableListOf<PhonePhotoBean>()
        val resolver = DeviceInfo.getContentResolver()
        val cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.ORIENTATION
            ),
            "${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=?",
            arrayOf("image/jpeg", "image/png", "image/jpg"),
            "${MediaStore.Images.Media.DATE_MODIFIED} desc "
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                val data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                val path = String(data, 0, data.size - 1)
                val orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
                var phonePhotoBean = mPhonePhotoTable.getPhoto(imageId)
                if (phonePhotoBean == null) {
                    phonePhotoBean = PhonePhotoBean()
                    phonePhotoBean.localId = imageId
                    phonePhotoBean.path = path
                    val start = System.currentTimeMillis()
                    val photoInfo = ImageMetaDataHelper.instance.readImageMetaData(phonePhotoBean.path)
                    val metData = GsonUtils.toJsonString(photoInfo)
                    //存储到db时写入引号的转义符
                    phonePhotoBean.metaData = metData.replace("\"", "\\\"")
                    // Elapsed time of the metadata read alone. Reads longer than one second are
                    // logged with the path.
                    val time = System.currentTimeMillis() - start
                    if (time > 1000) {
                        MDLog.i("AlbumMetaTime", "path==" + path + "读取metaData=={$time}")
                    }
                    phonePhotoBean.isDoki = path.contains("CameraX")
                    phonePhotoBean.orientation = orientation
                    mPhonePhotoTable.insert(phonePhotoBean)
                }
                list.add(phonePhotoBean)
            }
            cursor.close()
        }
        return list
    }

    /**
     * Same threading rule as asyncGetPhonePhotos: the listener is called on the executor thread.
     */
    override fun asyncGetDokiFaces(listener: IAlbumDataListener<DokiFaceBean>?) {
        ThreadPools.rightNowExecutor.execute(Runnable {
            val list = getDokiFaces()
            listener?.onDataComplete(list)
        })
    }

    override fun getDokiFaces(): List<DokiFaceBean> {
        return DBHelperFactory.dokiFaceTable.getAllFaces()
    }

    override fun getFacePhotos(id: String): List<PhonePhotoBean> {
        return mPhonePhotoTable.getPhotos(id)
    }

    @Throws(IOException::class)
    override fun insertFaceToDb(faces: List<FaceParameter>, bitmap: Bitmap, rotation: Float) {
        // Faces with an empty userId are skipped, because the userId names both the cache file and
        // the face row.
        if (faces.isEmpty()) {
            return
        }
        for (i in faces.indices) {
            val faceParameter = faces[i]
            if (TextUtils.isEmpty(faceParameter.userId)) {
                continue
            }
            var width: Int
            var height: Int
            // An odd multiple of 90 degrees swaps the axes. For example, 90 → 1 % 2 = 1 and -90 →
            // -1 % 2 = -1 both swap, while 180 → 2 % 2 = 0 does not.
            if (rotation.toInt() / 90 % 2 != 0) {
                width = bitmap.height
                height = bitmap.width
            } else {
                width = bitmap.width
                height = bitmap.height
            }
            // Face corners are fractions of the image size. The span is the larger of the two
            // diagonals' x extents, scaled by width. For example, x from 0.4 to 0.6 on a width of
            // 1000 gives 200.
            val faceWidth = Math.max(abs(faceParameter.bottomRight.x - faceParameter.topLeft.x),
                abs(faceParameter.bottomLeft.x - faceParameter.topRight.x)) * width
            val faceHeight = Math.max(abs(faceParameter.bottomRight.y - faceParameter.topLeft.y),
                abs(faceParameter.bottomLeft.y - faceParameter.topRight.y)) * height
            // Leftmost and topmost corner in pixels. The crop box is centred around these by
            // stepping back half the face size.
            val BottomLR = Math.min(faceParameter.bottomLeft.x, faceParameter.topLeft.x) * width
            val TopTB = Math.min(faceParameter.topLeft.y, faceParameter.topRight.y) * height
            val cropCenterPointX: Int
            val cropCenterPointY: Int
            var cropWidth: Int
            var cropHeight: Int
            // Rotation of exactly ±90 uses faceWidth + faceHeight for each side, since the axes
            // are swapped. Every other rotation uses twice the face size on its own axis.
            if (rotation == 90f || rotation == -90f) {
                //剪切框起点不能小于0
                val left = BottomLR - faceHeight / 2
                // The start is clamped to 0. With left at 400 and a face width of 200, the start
                // is 400 - 100 = 300.
                cropCenterPointX = if (left < 0) 0 else left.toInt()
                val top = TopTB - faceWidth / 2
                cropCenterPointY = if (top < 0) 0 else top.toInt()
                //剪切框是否超出左右边界
                cropWidth = if (cropCenterPointX + faceWidth + faceHeight > bitmap.getWidth()) {
                    bitmap.getWidth() - cropCenterPointX
                } else {
                    (faceWidth + faceHeight).toInt()
                }
                //剪切框是否超出上下边界
                cropHeight = if (cropCenterPointY + faceHeight + faceWidth > bitmap.getHeight()) {
                    bitmap.getHeight() - cropCenterPointY
                } else {
                    (faceHeight + faceWidth).toInt()
                }
            } else {
                val left = BottomLR - faceWidth / 2
                cropCenterPointX = if (left < 0) 0 else left.toInt()
                val top = TopTB - faceHeight / 2
                cropCenterPointY = if (top < 0) 0 else top.toInt()
                // Continuing the example: the start is 300 and 300 + 200 + 200 = 700 is within
                // 1000, so cropWidth is 400. At a start of 900 it would be cut to 1000 - 900 =
                // 100.
                cropWidth = if (cropCenterPointX + faceWidth + faceWidth > bitmap.getWidth()) {
                    bitmap.getWidth() - cropCenterPointX
                } else {
                    (faceWidth + faceWidth).toInt()
                }
                cropHeight = if (cropCenterPointY + faceHeight + faceHeight > bitmap.getHeight()) {
                    bitmap.getHeight() - cropCenterPointY
                } else {
                    (faceHeight + faceHeight).toInt()
                }
            }
            //剪切宽高不能为0
            if (cropWidth <= 0 || cropHeight <= 0) {
                continue
            }
            val matrix = Matrix()
            // The crop is rotated upright and then halved, so a 400x300 crop comes out as 200x150
            // at 0 degrees.
            matrix.postRotate(rotation)
            matrix.postScale(0.5f, 0.5f)
            var nowBitmap: Bitmap? = Bitmap.createBitmap(bitmap, cropCenterPointX, cropCenterPointY, cropWidth, cropHeight, matrix, false)

            // One file per userId, so a later face with the same id overwrites the cached crop.
            val filePath = DokiConfigs.getFaceCachePath() + File.separator + faceParameter.userId + ".jpg"
            val faceFile = File(filePath)
            faceFile.setReadable(true)
            faceFile.setWritable(true)
            // Write failures throw IOException to the caller, as the method declares.
            val fos = FileOutputStream(faceFile)
            nowBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()

            // An existing face row is updated in place. Its count goes up by one per call, and
            // isHide is set to true.
            val face = DBHelperFactory.dokiFaceTable.getFace(faceParameter.userId) ?: DokiFaceBean()
            face.userId = faceParameter.userId
            face.path = faceFile.absolutePath
            face.styleId = faceParameter.styleId
            face.styleName = faceParameter.styleName
            face.count++
            face.editTime = System.currentTimeMillis()
            face.isHide = true

            // Raw face bytes are stored as Base64 without line breaks. selectSaveFaces decodes
            // them with the same NO_WRAP flag before comparing.
            if (faceParameter.data10k == null) {
                face.rawFaceData = ""
            } else {
                val data10kBase64 = Base64.encodeToString(faceParameter.data10k, Base64.NO_WRAP)
                face.rawFaceData = data10kBase64
            }

            DBHelperFactory.dokiFaceTable.insertOrUpdate(face)
            nowBitmap?.recycle()
            nowBitmap = null
        }
    }

    /**
     * Does nothing if the file is missing. Otherwise it registers the path with MediaStore and
     * broadcasts a scan for the returned uri, without adding a row to the app table.
     */
    override fun insertCommonPhotoToGallery(url: String) {
        val file = File(url)
        if (!file.exists()) return
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DATA, url)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val uri = DeviceInfo.getContext().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        DeviceInfo.getContext().sendBroadcast(intent)
    }

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    override fun insertPhotoToGallery(metaDataBean: ImageMetaDataBean, bitmap: Bitmap, index: Int): String {
        // An empty string is the failure result, returned both for a recycled bitmap and when the
        // file cannot be created.
        if (bitmap.isRecycled) {
            return ""
        }
        val folderPath = AlbumPathHelper.getSaveImgPath()
        val timeStamp = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis())
        // Names look like CameraX_yyyy_MM_dd_HH_mm_ss_index.jpg. The index keeps names apart when
        // several photos are saved within the same second.
        val photoName = "CameraX_" + timeStamp + "_" + index + ".jpg"
        val photoFile: File
        photoFile = try {
            val file = File(folderPath, photoName)
            if (!file.exists()) file.createNewFile()
            file
        } catch (e: Exception) {
            return ""
        }
        photoFile.setReadable(true)
        photoFile.setWritable(true)
        val fos = FileOutputStream(photoFile)
        // Saved as a JPEG at quality 100. Writing or closing the stream can throw IOException to
        // the caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()

        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DATA, photoFile.absolutePath)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val uri = DeviceInfo.getContext().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        DeviceInfo.getContext().sendBroadcast(intent)

        //直接插入数据库
        val cursor = DeviceInfo.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_ADDED
            ),
            "${MediaStore.Images.Media.DATA}=?",
            arrayOf(photoFile.absolutePath), null
        )!!
        if (cursor != null && cursor.count > 0) {
            cursor.moveToNext()
            val imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
            val date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
            val phonePhotoBean = PhonePhotoBean()
            phonePhotoBean.isPhoto = true
            phonePhotoBean.videoDuration = 0
            phonePhotoBean.createTime = date
            phonePhotoBean.path = photoFile.absolutePath
            phonePhotoBean.localId = imageId
            phonePhotoBean.metaData = GsonUtils.toJsonString(metaDataBean).replace("\"", "\\\"")
            phonePhotoBean.isDoki = true
            phonePhotoBean.orientation = 0
            // Face ids are joined with a leading comma that is then dropped. For faces "a" and
            // "b", ",a,b" becomes "a,b". With no faces, ids stays empty.
            var ids = ""
            val face = metaDataBean.imageMakerNoteBean
            if (face != null) {
                val facesBeans = face.faces
                if (facesBeans != null) {
                    for (facesBean in facesBeans) {
                        ids = "$ids," + facesBean.localIdentifier
                    }
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(1)
            }
            phonePhotoBean.userIDs = ids
            mPhonePhotoTable.insert(phonePhotoBean)
        }
        cursor.close()
        return photoFile.absolutePath
    }

    @Throws(IOException::class)
    override fun insertVideoToGallery(path: String, duration: Long): String {
        val videoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val folderPath = videoFolder.absolutePath

        val timeStamp = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis())
        val photoName = "CameraX_$timeStamp.mp4"
        val videoFile = File(folderPath, photoName)
        val srcFile = File(path)
        if (!srcFile.exists()) {
            return ""
        }
        //创建所在目录
        if (!videoFile.parentFile.exists()) {
            videoFile.parentFile.mkdirs()
        }
        if (!videoFile.exists()) {
            videoFile.createNewFile()
        }
        // Copying with overwrite true lets the copy replace the empty file created just above.
        srcFile.copyTo(videoFile, true)
        FileUtils.delete(srcFile)

        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DATA, videoFile.absolutePath)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.Video.Media.DURATION, duration)
        }
        val uri = DeviceInfo.getContext().contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values
        )
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        DeviceInfo.getContext().sendBroadcast(intent)

        // Same read-back by path as for photos, giving the id and DATE_ADDED for a video row with
        // empty metaData and userIDs.
        val cursor = DeviceInfo.getContentResolver().query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
            ),
            "${MediaStore.Video.Media.DATA}=?",
            arrayOf(videoFile.absolutePath), null
        )!!
        if (cursor != null && cursor.count > 0) {
            cursor.moveToNext()
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))
            val date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))

            val phonePhotoBean = PhonePhotoBean()
            phonePhotoBean.isPhoto = false
            phonePhotoBean.videoDuration = duration.toInt()
            phonePhotoBean.createTime = date
            phonePhotoBean.path = videoFile.absolutePath
            phonePhotoBean.localId = id
            phonePhotoBean.metaData = ""
            phonePhotoBean.isDoki = false
            phonePhotoBean.orientation = 0
            phonePhotoBean.userIDs = ""
            mPhonePhotoTable.insert(phonePhotoBean)
        }
        cursor.close()
        return videoFile.absolutePath
    }

    /**
     * The face row is kept and only isHide is set to false. Nothing happens for an unknown id.
     */
    override fun deleteFaceFromDb(id: String) {
        val faceBean = DBHelperFactory.dokiFaceTable.getFace(id)
        if (faceBean != null) {
            faceBean.isHide = false
            DBHelperFactory.dokiFaceTable.insertOrUpdate(faceBean)
        }
    }

    /**
     * Lowers the stored count by one. Unknown ids are ignored.
     */
    override fun updateFaceFromDb(id: String) {
        val faceBean = DBHelperFactory.dokiFaceTable.getFace(id)
        if (faceBean != null) {
            val count = faceBean.count - 1
            faceBean.count = count
            DBHelperFactory.dokiFaceTable.insertOrUpdate(faceBean)
        } else return
    }

    override fun deletePhotoFromPhoneDb(path: String) {
        mPhonePhotoTable.deletePhoto(path)
    }

    /**
     * Adds only video ids missing from the table. Rows whose file no longer exists are skipped
     * before any insert.
     */
    override fun querySystemVideos() {
        //查询系统视频，写入数据库
        val cursor = DeviceInfo.getContentResolver().query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_ADDED
            ), "${MediaStore.Video.Media.MIME_TYPE}=? or ${MediaStore.Video.Media.MIME_TYPE}=?",
            arrayOf(MediaConstants.VIDEO_MP4, MediaConstants.VIDEO_3GP),
            "${MediaStore.Video.Media.DATE_MODIFIED} desc "
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))

                //检查数据库是否有此视频
                var phonePhotoBean = mPhonePhotoTable.getPhoto(id)
                if (phonePhotoBean == null) {
                    val date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                    val duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                    val data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                    val path = String(data, 0, data.size - 1)
                    //文件被删除，就跳过
                    if (!FileUtils.exists(path)) {
                        continue
                    }
                    phonePhotoBean = PhonePhotoBean()
                    phonePhotoBean.isPhoto = false
                    phonePhotoBean.videoDuration = duration
                    phonePhotoBean.createTime = date
                    phonePhotoBean.path = path
                    phonePhotoBean.localId = id
                    phonePhotoBean.metaData = ""
                    phonePhotoBean.isDoki = false
                    phonePhotoBean.orientation = 0
                    phonePhotoBean.userIDs = ""
                    mPhonePhotoTable.insert(phonePhotoBean)
                }
                // Pauses 1 ms after each row, whether or not it was inserted, so a cursor of N
                // rows takes at least N ms. Interruption is swallowed.
                try {
                    Thread.sleep(1)
                } catch (ignore: Exception) {
                }
            }
            cursor.close()
        } else return
    }

    /**
     * The file-existence check comes before the table lookup, so vanished files are skipped even
     * if their id is already stored. Unlike the time-range scan, no face matching happens here.
     */
    override fun querySystemPhotos() {
        //查询系统照片，写入数据库
        val cursor = DeviceInfo.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED
            ),
            "${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=?",
            arrayOf(MediaConstants.IMAGE_JPG, MediaConstants.IMAGE_JPEG, MediaConstants.IMAGE_PNG),
            "${MediaStore.Images.ImageColumns.DATE_MODIFIED} desc "
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                val path = String(data, 0, data.size - 1)
                //文件被删除，就跳过
                if (!FileUtils.exists(path)) {
                    continue
                }
                val imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))

                //检查数据库是否有此照片
                var phonePhotoBean = mPhonePhotoTable.getPhoto(imageId)
                if (phonePhotoBean == null) {
                    val date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                    val orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
                    phonePhotoBean = PhonePhotoBean()
                    phonePhotoBean.isPhoto = true
                    phonePhotoBean.videoDuration = 0
                    phonePhotoBean.createTime = date
                    phonePhotoBean.path = path
                    phonePhotoBean.localId = imageId
                    val photoInfo = ImageMetaDataHelper.instance.readImageMetaData(phonePhotoBean.path)
                    val metData = GsonUtils.toJsonString(photoInfo)
                    //存储到db时写入引号的转义符
                    phonePhotoBean.metaData = metData.replace("\"", "\\\"")
                    // Here isDoki comes from the metadata make, compared case-insensitively with
                    // GlobalConfigs.META_DATA_MAKE. The other scans instead test the path for
                    // "CameraX".
                    phonePhotoBean.isDoki = !TextUtils.isEmpty(photoInfo.make) && TextUtils.equals(photoInfo.make.lowercase(), GlobalConfigs.META_DATA_MAKE.lowercase())

                    phonePhotoBean.orientation = orientation
                    phonePhotoBean.userIDs = ""

                    mPhonePhotoTable.insert(phonePhotoBean)
                }
                // Same 1 ms pause per row as in querySystemVideos.
                try {
                    Thread.sleep(1)
                } catch (ignore: Exception) {
                }
            }
            cursor.close()
        } else return
    }

    /**
     * Runs over photos and videos together with no debounce. Rows with an empty path are removed
     * as well as rows whose file is gone.
     */
    override fun deleteNotExistPhotoOrVideo() {
        //刷新数据库系统照片，视频，删除文件已不存在的项
        val phonePhotoBeans = mPhonePhotoTable.getAll()
        for (phonePhotoBean in phonePhotoBeans) {//删除文件不存在的项
            if (TextUtils.isEmpty(phonePhotoBean.path) || !FileUtils.exists(phonePhotoBean.path)) {
                mPhonePhotoTable.deletePhoto(phonePhotoBean.localId)
            }
        }
    }

    override fun deleteNotExistPhoto() {
        // A second call within 1000 ms of the last run returns without work. The photo and video
        // cleanups keep separate timestamps.
        if (System.currentTimeMillis() - mLastDeletePhotoTime < 1000) {
            return
        }
        mLastDeletePhotoTime = System.currentTimeMillis()
        //刷新数据库系统照片，删除文件已不存在的项
        val phonePhotoBeans = mPhonePhotoTable.getAllPhotoOnly()
        for (phonePhotoBean in phonePhotoBeans) {//删除文件不存在的项
            if (TextUtils.isEmpty(phonePhotoBean.path) || !FileUtils.exists(phonePhotoBean.path)) {
                mPhonePhotoTable.deletePhoto(phonePhotoBean.localId)
            }
        }
    }

    /**
     * The video cleanup uses its own one-second debounce.
     */
    override fun deleteNotExistVideo() {
        if (System.currentTimeMillis() - mLastDeleteVideoTime < 1000) {
            return
        }
        mLastDeleteVideoTime = System.currentTimeMillis()
        //刷新数据库系统视频，删除文件已不存在的项
        val phonePhotoBeans = mPhonePhotoTable.getAllVideoOnly()
        for (phonePhotoBean in phonePhotoBeans) {//删除文件不存在的项
            if (TextUtils.isEmpty(phonePhotoBean.path) || !FileUtils.exists(phonePhotoBean.path)) {
                mPhonePhotoTable.deletePhoto(phonePhotoBean.localId)
            }
        }
        // Posted after every run that passes the debounce, even when nothing was deleted. The
        // photo-only cleanup posts no event.
        EventPoster.post(AlbumLoadCompleteEvent())
    }

    /**
     * Builds one entry per distinct parent directory. Because rows come newest first by
     * DATE_TAKEN, each folder's image is its newest one.
     */
    override fun getSystemFolderList(): List<SystemFolderBean> {
        val systemFolderBeanList: MutableList<SystemFolderBean> = ArrayList()
        val folderTreeSet = HashSet<String>()
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns._ID
        )
        val cursor = DeviceInfo.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=? or ${MediaStore.Images.Media.MIME_TYPE}=?",
            arrayOf("image/jpeg", "image/png", "image/jpg"),
            MediaStore.Images.Media.DATE_TAKEN + " DESC "
        )!!
        while (cursor.moveToNext()) {
            val data = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
            val path = String(data, 0, data.size - 1)

            val familyFile = File(path).parentFile
            if (familyFile != null) {
                val folderPath = familyFile.absolutePath
                // The set holds absolute folder paths, so two folders with the same name in
                // different places stay separate entries.
                if (!folderTreeSet.contains(folderPath)) {
                    folderTreeSet.add(folderPath)
                    val systemFolderBean = SystemFolderBean()
                    systemFolderBean.folderName = familyFile.name
                    systemFolderBean.folderFirstImgUrl = path
                    systemFolderBeanList.add(systemFolderBean)
                }
            }
        }
        cursor.close()
        return systemFolderBeanList
    }

    /**
     * Creates a face row with count 1. It then either links the face to an existing user whose
     * stored feature is similar enough, or records a new user under the face's localIdentifier.
     * Finally it appends the chosen id to the photo's userIDs.
     */
    private fun saveNewFace(facesBean: ImageMakerNoteBean.FacesBean, path: String, photoLocalId: PhonePhotoBean, faceFeature: FloatArray) {
        var items: List<UserFaceInfoBean?>? = null
        val faceBean = DokiFaceBean()
        faceBean.count = 1
        var userId = facesBean.localIdentifier
        faceBean.userId = userId
        faceBean.path = path
        faceBean.isHide = true
        // run is inline, so a return inside it leaves saveNewFace entirely and skips the face
        // insert and the photo update below.
        run {
            val data10k = Base64.encodeToString(facesBean.rawFaceData, Base64.NO_WRAP)
            items = DBHelperFactory.userFaceInfoTable.getUserFaceInfoList()
            val faceInfoBean = UserFaceInfoBean()
            faceInfoBean.data10K = data10k
            faceBean.rawFaceData = data10k

            // The float feature is stored as JSON, which the loop below parses back into a
            // FloatArray for each stored user.
            val faceT = Gson().toJson(faceFeature)
            faceInfoBean.data = faceT
            faceInfoBean.update_time = System.currentTimeMillis()
            // Pitch and yaw are stored as strings. Either value missing stores "0" for both.
            if (facesBean.rawFaceInfo != null && facesBean.rawFaceInfo!!.pitch != null && facesBean.rawFaceInfo!!.yaw != null) {
                faceInfoBean.pitched = facesBean.rawFaceInfo!!.pitch.toString() + ""
                faceInfoBean.yaw = facesBean.rawFaceInfo!!.yaw.toString() + ""
            } else {
                faceInfoBean.pitched = "0"
                faceInfoBean.yaw = "0"
            }
            faceInfoBean.user_index = UUID.randomUUID().toString()
            var localUserId = ""
            // The loop does not stop at the first match, so the last stored user scoring above
            // FACE_CONFIG_SIMILAR_VALUE wins. A parse error on one user is skipped, but a feature
            // that parses to null ends the whole method.
            if (items != null && items!!.isNotEmpty()) { //查找已存在的相似人脸
                for (item in items!!) {
                    try {
                        val faceFeatureLocal = GsonHelper.getInstance().fromJson(item!!.data, FloatArray::class.java)
                        if (faceFeatureLocal != null) {
                            val score = MMCVHelper.instance.compareFeatures(faceFeature, faceFeatureLocal)
                            if (score > GlobalConfigs.FACE_CONFIG_SIMILAR_VALUE) {
                                localUserId = item.user_id
                            }
                        } else { //特征是空的，直接返回
                            return
                        }
                    } catch (ignore: Exception) {
                    }
                }
            }
            // A new user info row is inserted only when no similar user was found. On a match, the
            // face and the photo take the existing user id instead.
            if (TextUtils.isEmpty(localUserId)) {
                faceInfoBean.user_id = facesBean.localIdentifier
                DBHelperFactory.userFaceInfoTable.insertOrUpdate(faceInfoBean)
            } else {
                faceInfoBean.user_id = localUserId
                faceBean.userId = localUserId
                userId = faceInfoBean.user_id
            }
        }

        //保存人脸
        DBHelperFactory.dokiFaceTable.insertOrUpdate(faceBean)

        //更新item
        //不管会不会找到相同的人脸，都要更新人
        val photoAgain = mPhonePhotoTable.getPhoto(photoLocalId.localId)
        if (TextUtils.isEmpty(photoAgain?.userIDs)) {
            photoAgain?.userIDs = userId
        } else if (photoAgain != null) {
            photoAgain.userIDs = photoAgain.userIDs + "," + userId
        }

        //存储前再次转义引号
        if (photoAgain != null) {
            // The stored metaData is escaped again the same way as at insert time before the row
            // is written back. If the photo row is missing, nothing is written.
            photoAgain.metaData = photoAgain.metaData.replace("\"", "\\\"")
            mPhonePhotoTable.insertOrUpdate(photoAgain)
        }
    }

    /**
     * For each face with raw data, this matches against all stored faces. Each match appends the
     * user id to the photo and raises that face's count, and a face with no match gets
     * saveNewFace. Faces without rawFaceData are skipped.
     */
    private fun selectSaveFaces(path: String, metaDataBean: ImageMetaDataBean?, photoLocalId: PhonePhotoBean) {
        if (metaDataBean?.getImageMakerNoteBean()?.faces == null) {
            return
        }

        val faces = metaDataBean!!.getImageMakerNoteBean().faces
        for (facesBean in faces) {
            if (facesBean.rawFaceData == null) {
                continue
            }
            //查询所有头像
            val items = instance.getDokiFaces()
            val data10kByte = facesBean.rawFaceData
            val faceFeature = MMCVHelper.instance.byteToFloat(data10kByte)
            //数据库如果没有
            if (items.isEmpty()) {
                try {
                    saveNewFace(facesBean, path, photoLocalId, faceFeature)
                } catch (e: Exception) {
                    MDLog.i("AlbumFaceMatch", "saveNewFace error==" + e.message)
                }
                continue
            } else {
                var userId = ""
                // Stored faces with empty rawFaceData are never compared. Matching does not stop
                // at the first hit, so several similar stored faces can each be appended and
                // counted.
                for (dokiFaceBean in items) { //查找所有人的特征数据
                    if (!TextUtils.isEmpty(dokiFaceBean.rawFaceData)) {
                        val data10k2 = dokiFaceBean.rawFaceData
                        val raw = Base64.decode(data10k2, Base64.NO_WRAP)
                        val featureBean = MMCVHelper.instance.byteToFloat(raw)
                        //计算特征值
                        val score = MMCVHelper.instance.compareFeatures(faceFeature, featureBean)
                        if (score > GlobalConfigs.FACE_CONFIG_SIMILAR_VALUE) { //找到相同的人，只需要更新面部人脸表和item表
                            userId = dokiFaceBean.userId
                            //更新item
                            val photoAgain = mPhonePhotoTable.getPhoto(photoLocalId.localId)
                            if (photoAgain != null) {
                                // If the photo already lists this user id (e.g. "a,b" split to [a,
                                // b] contains "b"), the whole method returns, and later faces of
                                // the photo are not examined.
                                if (photoAgain.userIDs.split(",").contains(userId)) { //完全相同的已经存在，直接返回
                                    return
                                }

                                photoAgain.metaData = photoAgain.metaData.replace("\"", "\\\"")
                                if (TextUtils.isEmpty(photoAgain.userIDs)) {
                                    photoAgain.userIDs = dokiFaceBean.userId
                                } else {
                                    photoAgain.userIDs = photoAgain.userIDs + "," + dokiFaceBean.userId
                                }
                                mPhonePhotoTable.insertOrUpdate(photoAgain)
                            } else { //照片不存在，直接返回
                                // If the photo row has vanished, the whole method returns without
                                // counting the match.
                                return
                            }

                            //更新出人count
                            dokiFaceBean.rawFaceData = dokiFaceBean.rawFaceData.replace("\"", "\\\"")
                            dokiFaceBean.count = dokiFaceBean.count + 1
                            DBHelperFactory.dokiFaceTable.insertOrUpdate(dokiFaceBean)
                            MDLog.i("AlbumFaceMatch", "找到相同面孔insertOrUpdate==" + dokiFaceBean.userId)
                        }
                    }
                }
                // The id stays empty only if no stored face scored above the threshold, and only
                // then is a new face created.
                if (TextUtils.isEmpty(userId)) {
                    try { //如果循环结束没找到相同的人就新建一个
                        saveNewFace(facesBean, path, photoLocalId, faceFeature)
                    } catch (e: Exception) {
                        MDLog.i("AlbumFaceMatch", "saveNewFace error==" + e.message)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Created once on first access, guarded by a lock. selectSaveFaces reads faces through
         * this shared instance.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AlbumHelper() }
    }

}
