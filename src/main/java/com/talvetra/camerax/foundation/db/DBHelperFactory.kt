/*
 * Keeps one table helper in each enum constant, chosen by the constant's dbType in init and
 * rebuilt the same way by reset(). The companion getters read that stored helper and cast it to
 * its inner class, so callers reach the table-specific queries. Each inner helper extends DBHelper
 * and builds its lookups as a selection string with ? placeholders plus string arguments for
 * findByCondition, findOnlyByCondition or deleteByFilter. Face beauty settings are stored as Gson
 * JSON with their quotes escaped, and unescaped again on read.
 */
package com.talvetra.camerax.foundation.db

import com.google.gson.Gson
import com.talvetra.camerax.gui.db.DokiFaceBean
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.camerax.gui.db.PhonePhotoBean
import com.talvetra.camerax.gui.db.UserBean
import com.talvetra.camerax.gui.db.UserFaceInfoBean

enum class DBHelperFactory(private val dbType: Int) {

    USER_TABLE(0),
    FACE_CONFIG_TABLE(1),
    USER_FACE_INFO_TABLE(2),
    DOKI_PHOTO_TABLE(3),
    PHONE_PHOTO_TABLE(4),
    DOKI_FACE_TABLE(5);

    // DO NOT USE DB Class directly
    private var db: DBHelper<*>? = null


    /**
     * Runs once for each constant when the enum class is first initialized; dbType decides which
     * helper, and so which bean class, the constant holds.
     */
    init {
        when (dbType) {
            0 -> db = UserInfoHelper(UserBean::class.java)
            1 -> db = FaceConfigHelper(FaceConfigBean::class.java)
            2 -> db = UserFaceInfoHelper(UserFaceInfoBean::class.java)
            4 -> db = PhonePhotoHelper(PhonePhotoBean::class.java)
            5 -> db = DokiFaceHelper(DokiFaceBean::class.java)
        }
    }

    /**
     * Puts a new helper instance in the constant; the companion getters return the new one from
     * then on, while references taken before the call keep the old instance.
     */
    fun reset() {
        when (dbType) {
            0 -> db = UserInfoHelper(UserBean::class.java)
            1 -> db = FaceConfigHelper(FaceConfigBean::class.java)
            2 -> db = UserFaceInfoHelper(UserFaceInfoBean::class.java)
            4 -> db = PhonePhotoHelper(PhonePhotoBean::class.java)
            5 -> db = DokiFaceHelper(DokiFaceBean::class.java)
        }
    }

    inner class UserInfoHelper : DBHelper<UserBean> {
        constructor(clazz: Class<UserBean>) : super(clazz)
        //        用户id
        fun getUserInfoById(userId: String): UserBean? {
            return findOnlyByCondition("user_id =?", arrayOf(userId)) as UserBean?
        }

        val mostRecognizeNumUserInfo: UserBean?
            get() {
                // An empty selection with "recognizeNum desc" sorts every row from the highest
                // count down, so element 0 is the top user and an empty table gives null.
                val lists = findByCondition("", null, "recognizeNum desc")
                return if (lists.isEmpty()) {
                    null
                } else lists[0]
            }

        fun getUserInfoByUserId(userId: String): List<UserBean> {
            return findByCondition("user_id =?", arrayOf(userId))
        }

        val mostRecognizeNumUserIDList: List<UserBean>
            get() = findByCondition("", null, "recognizeNum desc")

        /**
         * The index is bound as a string argument and compared against the user_index column.
         */
        fun getUserInfoByIndex(userIndex: String): UserBean? {
            return findOnlyByCondition("user_index=?", arrayOf(userIndex)) as UserBean?
        }
    }

    inner class FaceConfigHelper : DBHelper<FaceConfigBean> {
        constructor(clazz: Class<FaceConfigBean>) : super(clazz)
        fun readBeautyFaceParamsFromDB(userId: String): FaceBeautyParams? {
            val faceConfigBean =
                getFaceConfigById(userId)
            if (null != faceConfigBean) {
                // Stored JSON has its quotes escaped (for example {\"a\":1}), so they are turned
                // back into plain quotes before Gson parses it.
                val str_beautyParams = faceConfigBean.beauty.replace("\\\"", "\"")
                val setting = Gson().fromJson(str_beautyParams, FaceBeautyParams::class.java)
                // A null parse result falls through to the final null, the same as a missing
                // config row.
                if (null != setting) {
                    return setting
                }
            }
            return null
        }

        /**
         * Only updates an existing config row for the user; when no row exists, nothing is
         * written.
         */
        fun writeBeautyFaceParamsToDB(params: FaceBeautyParams, userId: String) {
            val faceConfigBean =
                getFaceConfigById(userId)
            if (null != faceConfigBean) {
                val beautyStr = Gson().toJson(params)
                // Mirrors the read path: {"a":1} is stored as {\"a\":1}.
                faceConfigBean.beauty = beautyStr.replace("\"", "\\\"")
                insertOrUpdate(faceConfigBean)
            }
        }
        //        用户id
        fun getFaceConfigById(userId: String): FaceConfigBean? {
            // This table's key column is userid, while the user tables use user_id.
            return findOnlyByCondition("userid =?", arrayOf(userId)) as FaceConfigBean?
        }

        val faceConfigList: List<FaceConfigBean>
            get() = findByCondition(null, null)
    }

    inner class UserFaceInfoHelper : DBHelper<UserFaceInfoBean> {
        constructor(clazz: Class<UserFaceInfoBean>) : super(clazz)

        fun getUserFaceInfoList(): List<UserFaceInfoBean> {
            return findByCondition(null, null)
        }

        fun getUserFaceInfoList(userId: String): List<UserFaceInfoBean> {

            return findByCondition("user_id=?", arrayOf(userId))
        }
    }

    inner class PhonePhotoHelper : DBHelper<PhonePhotoBean> {
        constructor(clazz: Class<PhonePhotoBean>) : super(clazz)
        fun getPhoto(localId: Int): PhonePhotoBean? {
            // Selection arguments are strings, so the numeric id is converted before binding.
            return findOnlyByCondition("localId=?", arrayOf(localId.toString())) as PhonePhotoBean?
        }

        fun getPhoto(url: String): PhonePhotoBean? {
            return findOnlyByCondition("path=?", arrayOf(url)) as PhonePhotoBean?
        }


        fun deletePhoto(path: String) {
            deleteByFilter("path=?", arrayOf(path))
        }

        fun deletePhoto(localId: Int) {
            deleteByFilter("localId=?", arrayOf(localId.toString()))
        }

        fun getAll(): List<PhonePhotoBean> {
            // A null selection returns every row, newest createTime first.
            return findByCondition(null, null, "createTime DESC", null)
        }

        fun getDokiPhotos(): List<PhonePhotoBean> {
            return findByCondition("isDoki = ?", arrayOf("1"), "createTime DESC", null)

        }

        fun getPhotos(userId: String): List<PhonePhotoBean> {
            // userIDs is a comma-joined id list; only a whole entry equal to userId matches, with
            // any \, % or _ in userId taken as itself.
            val id = userId.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
            // Example: userIDs "a,b_c" becomes ",a,b_c,", which matches "%,b\_c,%" for userId
            // "b_c", while userId "b" would need ",b," and does not match.
            return findByCondition(
                "(',' || userIDs || ',') LIKE ? ESCAPE '\\'", arrayOf("%,$id,%"),
                "createTime DESC"
            )
        }

        fun getAllPhotos(): List<PhonePhotoBean> {
            // Same selection and order as getAllPhotoOnly: rows with isPhoto 1, newest first.
            return findByCondition("isPhoto = ?", arrayOf("1"), "createTime DESC", null)
        }

        fun getAllPhotoOnly(): List<PhonePhotoBean> {
            return findByCondition("isPhoto = ?", arrayOf("1"), "createTime DESC", null)
        }

        fun getAllVideoOnly(): List<PhonePhotoBean> {
            // Rows with isPhoto 0, meaning the videos, newest first.
            return findByCondition("isPhoto = ?", arrayOf("0"), "createTime DESC", null)
        }
    }

    inner class DokiFaceHelper : DBHelper<DokiFaceBean> {
        constructor(clazz: Class<DokiFaceBean>) : super(clazz)
        fun getAllFaces(): List<DokiFaceBean> {
            return findByCondition(null, null, "editTime DESC")
        }

        /**
         * The id is matched against the userId column, which is also the key that deleteFace uses.
         */
        fun getFace(id: String): DokiFaceBean? {
            return findOnlyByCondition("userId=?", arrayOf(id)) as DokiFaceBean?
        }

        fun deleteFace(id: String) {
            deleteByFilter("userId=?", arrayOf(id))
        }
    }

    companion object {

        /**
         * Reads the constant's helper on every access, so a reset() is seen by the next call.
         */
        val userTable: DBHelperFactory.UserInfoHelper
            get() = USER_TABLE.db as DBHelperFactory.UserInfoHelper

        val faceConfigTable: DBHelperFactory.FaceConfigHelper
            get() = FACE_CONFIG_TABLE.db as DBHelperFactory.FaceConfigHelper

        val userFaceInfoTable: DBHelperFactory.UserFaceInfoHelper
            get() = USER_FACE_INFO_TABLE.db as DBHelperFactory.UserFaceInfoHelper

        val phonePhotoTable: DBHelperFactory.PhonePhotoHelper
            get() = PHONE_PHOTO_TABLE.db as DBHelperFactory.PhonePhotoHelper

        val dokiFaceTable: DBHelperFactory.DokiFaceHelper
            get() = DOKI_FACE_TABLE.db as DBHelperFactory.DokiFaceHelper
    }
}
