/*
 * Runs database housekeeping on the IntentService worker thread. onCreate caches three table
 * helpers, and onHandleIntent uses them in a fixed order: filtered row deletes, duplicate-user
 * collapse, removal of the video cache and of stale album entries, then 30-day aging of face-info
 * rows. User.instance.initUser() runs last on both the early-return path and the normal path.
 */
package com.talvetra.camerax.service

import android.app.IntentService
import android.content.Intent

import com.talvetra.camerax.foundation.account.User
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.util.DokiConfigs
import com.talvetra.camerax.foundation.util.album.AlbumHelper
import com.talvetra.camerax.gui.db.UserFaceInfoBean
import com.talvetra.foundation.device.FileUtils

class UpdateDatabaseService : IntentService("UpdateDatabaseService") {
    private var mUserTable: DBHelperFactory.UserInfoHelper? = null
    private var mFaceConfigTable: DBHelperFactory.FaceConfigHelper? = null
    private var mUserFaceInfoTable: DBHelperFactory.UserFaceInfoHelper? = null
    private var mCurrentTime: Long = 0
    /**
     * This is thirty days in milliseconds: 30*24*60*60*1000 = 2,592,000,000. That exceeds Int
     * range, so the Long literal 30L keeps the product from overflowing.
     */
    private val CLEAR_TIME_INTERVAL = 30L * 24 * 60 * 60 * 1000
    override fun onCreate() {
        super.onCreate()
        mUserTable = DBHelperFactory.userTable
        mFaceConfigTable = DBHelperFactory.faceConfigTable
        mUserFaceInfoTable = DBHelperFactory.userFaceInfoTable
    }

    override fun onHandleIntent(intent: Intent?) {
        deleteColumnFromUserTable("user_id", "user_id=?", arrayOf(""))
        deleteColumnFromUserTable("user_index", "user_index=?", arrayOf(""))
        deleteColumnFromFaceConfigTable("user_id", "user_id=?", arrayOf(""))
        deleteColumnFromUserFaceInfoTable("user_id", "user_id=?", arrayOf(""))
        deleteColumnFromUserFaceInfoTable("data", "data=?", arrayOf(""))
        deleteDuplicateUser()
        deleteCacheVideo()
        AlbumHelper.instance.deleteNotExistPhotoOrVideo()
        mCurrentTime = System.currentTimeMillis()
        val scopes = mUserFaceInfoTable!!.getUserFaceInfoList()
        if (scopes.isEmpty()) {
            User.instance.initUser()
            return
        }
        for (i in scopes.indices) {
            val info = scopes[i]
            val userId = info.user_id
            val time = info.update_time
            // A non-positive update_time counts as unset. The row is stamped with the current time
            // and written back, so its 30-day window starts now instead of it being deleted.
            if (time <= 0) {
                info.update_time = mCurrentTime
                updateFaceInfoFromDb(info)
                continue
            }
            val deltaTime = mCurrentTime - time
            // A row updated 31 days ago gives deltaTime = 2,678,400,000 > 2,592,000,000 and is
            // aged out. One at exactly 30 days stays, because the comparison is strict.
            if (deltaTime > CLEAR_TIME_INTERVAL) {
                val faceInfo = mUserFaceInfoTable!!.getUserFaceInfoList(userId)
                if (faceInfo.isEmpty()) continue
                // When this is the user's only face-info row, all face info and face config for
                // that user_id are deleted. Otherwise only rows whose updateTime equals this
                // timestamp are deleted.
                if (faceInfo.size == 1) {
                    deleteColumnFromUserFaceInfoTable("user_id", "user_id=?", arrayOf(userId))
                    deleteColumnFromFaceConfigTable("user_id", "user_id=?", arrayOf(userId))
                } else {
                    deleteColumnFromUserFaceInfoTable("updateTime", "updateTime=?", arrayOf(time.toString()))
                }
            }
        }
        User.instance.initUser()
    }

    /**
     * The delete runs only when the named column exists. The two helpers below apply the same
     * guard to their own tables.
     */
    private fun deleteColumnFromUserTable(columnName: String, filter: String, selectionArgs: Array<String>) {
        if (mUserTable!!.isColumnExist(columnName)) {
            mUserTable!!.deleteByFilter(filter, selectionArgs)
        }
    }

    private fun deleteColumnFromFaceConfigTable(columnName: String, filter: String, selectionArgs: Array<String>) {
        if (mFaceConfigTable!!.isColumnExist(columnName)) {
            mFaceConfigTable!!.deleteByFilter(filter, selectionArgs)
        }
    }

    private fun deleteColumnFromUserFaceInfoTable(columnName: String, filter: String, selectionArgs: Array<String>) {
        if (mUserFaceInfoTable!!.isColumnExist(columnName)) {
            mUserFaceInfoTable!!.deleteByFilter(filter, selectionArgs)
        }
    }

    /**
     * For each face config's user id with more than one user row, the first returned row survives:
     * every row for that id is deleted and that one is re-inserted. The method does nothing when
     * the user table lacks a user_id column.
     */
    private fun deleteDuplicateUser() {
        if (!mUserTable!!.isColumnExist("user_id")) {
            return
        }
        val configInfos = mFaceConfigTable!!.faceConfigList
        for (i in configInfos.indices) {
            val info = configInfos[i]
            val idUserId = info.userid
            val usersFromDb = mUserTable!!.getUserInfoByUserId(idUserId)
            if (usersFromDb.size > 1) {
                val user = usersFromDb[0]
                mUserTable!!.deleteByFilter("user_id=?", arrayOf(idUserId))
                mUserTable!!.insert(user)
            }
        }
    }

    private fun updateFaceInfoFromDb(info: UserFaceInfoBean) {
        mUserFaceInfoTable!!.insertOrUpdate(info)
    }

    /**
     * Whatever sits at the configured video cache path is deleted on every handled intent.
     */
    private fun deleteCacheVideo() {
        val videoCachePath = DokiConfigs.getVideoCachePath()
        FileUtils.delete(videoCachePath)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
