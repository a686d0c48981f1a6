/*
 * Each handled intent runs on the IntentService worker thread and makes AlbumHelper query the
 * system's videos and then its photos. Once both return, it posts an AlbumLoadCompleteEvent and
 * logs the refresh.
 */
package com.talvetra.camerax.service

import android.app.IntentService
import android.content.Intent

import com.talvetra.camerax.eventcenter.events.AlbumLoadCompleteEvent
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.util.album.AlbumHelper
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.mdlog.MDLog

class LoadMetaDataService : IntentService("LoadMetaDataService") {

    private lateinit var mPhonePhotoTable: DBHelperFactory.PhonePhotoHelper

    override fun onCreate() {
        super.onCreate()
        mPhonePhotoTable = DBHelperFactory.phonePhotoTable
    }

    override fun onHandleIntent(intent: Intent?) {

        AlbumHelper.instance.querySystemVideos()
        AlbumHelper.instance.querySystemPhotos()
        // This event is posted only after both queries return, so listeners that reload on it see
        // both results.
        EventPoster.post(AlbumLoadCompleteEvent())
        MDLog.i("LoadMetaDataService", "刷新数据")
    }

}
