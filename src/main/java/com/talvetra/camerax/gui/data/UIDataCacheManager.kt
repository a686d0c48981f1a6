/*
 * Keeps app-wide caches of the UI resource lists for beauty face, makeup, filters, styles and
 * effects, plus lookup maps built from them. Each list comes from a cache-backed network request,
 * or from a saved preference string with a bundled manifest JSON as fallback. Whenever a style or
 * effect list is replaced, its derived maps are rebuilt. Some loads post a
 * UIResourceInvalidateEvent with a numeric code when fresh data arrives, and many loads run on a
 * thread pool or a GlobalScope coroutine.
 */
package com.talvetra.camerax.gui.data

import android.text.TextUtils
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.ActivityMessageNotifyEvent
import com.talvetra.camerax.eventcenter.events.UIResourceInvalidateEvent
import com.talvetra.camerax.foundation.api.beans.ActivityIconBean
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.foundation.api.beans.LocalResourceBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.beans.SettingInfoBean
import com.talvetra.camerax.foundation.api.beans.StyleV2ExtBean
import com.talvetra.camerax.foundation.api.request.ActivityListRequest
import com.talvetra.camerax.foundation.api.request.BeautyFaceCacheRequest
import com.talvetra.camerax.foundation.api.request.EffectCacheRequest
import com.talvetra.camerax.foundation.api.request.MakeupCacheRequest
import com.talvetra.camerax.foundation.api.request.SettingInfoGetRequest
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.foundation.util.FabricHelper
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.foundation.util.ReadJsonFromFileUtils
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.api.base.ApiCallback
import com.talvetra.foundation.api.base.CacheCallback
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.preference.GlobalPreferenceStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

object UIDataCacheManager {

    /**
     * Index of the last favorite beauty item once favorites are moved to the front, as returned by
     * getBeautyFaceFavoriteNum; stays -1 when no item is a favorite.
     */
    var defaultBeautyFaceFavorite = -1

    var beautyFaceResourceBean: ResourceGetBean? = null //美颜数据

    var filterResourceBean: ResourceGetBean? = null

    /**
     * 美妆的数据
     */
    var makeupResourceBean: ResourceGetBean? = null

    var effectIconResourceBean: ResourceGetBean? = null

    /**
     * key 滤镜id
     */
    var filterExtMap = mutableMapOf<String, FilterExtBean>()

    /**
     * Maps a makeup layer id to the directory built in cacheMakeupLayerPath. Layer ids are keys
     * across all styles, so when two styles share a layer id, the style processed last wins.
     */
    var makeupPathMap = mutableMapOf<String, String>()

    /**
     * key 风格id
     */
    var styleMakeupMap = mutableMapOf<String, StyleV2ExtBean>()


    /**
     * 风格数据V2
     */
    var styleV2ResourceBean: ResourceGetBean? = null

    /**
     * 特效数据
     */
    var effectResourceBean: ResourceGetBean? = null

    /**
     * 记录风格位置
     */
    var stylePositionMap = mutableMapOf<String, Int>()

    /**
     * 记录特效位置
     */
    var effectPositionMap = mutableMapOf<String, Int>()

    /**
     * Maps a style id to the zhHans name taken from that style's ext JSON.
     */
    var styleNameMap = mutableMapOf<String, String>()

    /**
     * Filled by initDefaultData and stays null when the user table returns no users.
     */
    var ownerBeautyParams: FaceBeautyParams? = null

    /**
     * Stores the list first, because both cache helpers read styleV2ResourceBean rather than a
     * parameter. The maps are only written by id and never cleared, so ids from an earlier list
     * remain.
     */
    fun setStyleResource(resourceGetBean: ResourceGetBean) {
        styleV2ResourceBean = resourceGetBean
        cacheMakeupLayerPath()
        cacheStylePositionData()
    }


    /**
     * getBeautyFaceFavoriteNum reorders the bean's list in place, so the stored bean already has
     * its favorites first.
     */
    fun setBeautyFaceResource(resourceGetBean: ResourceGetBean) {
        defaultBeautyFaceFavorite = getBeautyFaceFavoriteNum(resourceGetBean)
        beautyFaceResourceBean = resourceGetBean
    }

    fun setEffectResource(resourceGetBean: ResourceGetBean) {
        effectResourceBean = resourceGetBean
        cacheEffectPositionData()
    }



    /**
     * On success, copies each non-null setting field into StateManager.Global; a null field keeps
     * the earlier value. No error callback is overridden here.
     */
    fun initSettingInfo() {
        SettingInfoGetRequest("2,3,4").post(object : ApiCallback<SettingInfoBean>() {
            override fun onSuccess(bean: SettingInfoBean?) {
                super.onSuccess(bean)
                if (bean?.data != null) {
                    if (bean.data?.weiboid != null) {
                        StateManager.Global.instance.weiboid = bean.data?.weiboid!!
                    }

                    if (bean.data?.weibo_url != null) {
                        StateManager.Global.instance.weibo_url = bean.data?.weibo_url!!
                    }
                    if (bean.data?.links?.privacy_policy != null) {
                        StateManager.Global.instance.privacy_policy = bean.data?.links?.privacy_policy!!
                    }
                    if (bean.data?.links?.thanks != null) {
                        StateManager.Global.instance.thanks = bean.data?.links?.thanks!!
                    }
                    // Elvis binds tighter than the comparison, so a null domains list counts as
                    // size 0 and is not copied; an empty list is skipped too.
                    if (bean.data?.domains != null && bean.data?.domains?.size ?: 0 > 0) {
                        StateManager.Global.instance.domains = bean?.data?.domains!!
                    }
                }
            }
        })
    }

    /**
     * The cached bean is stored as-is, unsorted, and defaultBeautyFaceFavorite is left alone. Only
     * the network result is reordered, and then event 2 is posted from a coroutine.
     */
    fun initBeautyFaceData() {
        BeautyFaceCacheRequest<ResourceGetBean>().post(object : CacheCallback<ResourceGetBean>() {
            override fun onSuccess(bean: ResourceGetBean) {
                super.onSuccess(bean)
                GlobalScope.launch {
                    defaultBeautyFaceFavorite = getBeautyFaceFavoriteNum(bean)
                    beautyFaceResourceBean = bean
                    EventPoster.post(UIResourceInvalidateEvent(2))
                }
            }

            override fun onCached(bean: ResourceGetBean): Boolean {
                beautyFaceResourceBean = bean
                return true
            }
        })
    }


    /**
     * 把收藏的美颜排在前面，返回最后一个收藏项的下标
     */
    internal fun getBeautyFaceFavoriteNum(bean: ResourceGetBean?): Int {
        // Splits items by the isFavorite flag in their ext, keeping their relative order. Example:
        // [A fav, B, C fav] becomes [A, C, B] and the result is 1; a null bean or no favorites
        // gives -1.
        var list = bean?.data?.list
        var favorite = ArrayList<LocalResourceBean.ListBean>()
        var unLovedList = ArrayList<LocalResourceBean.ListBean>()
        list?.forEach {
            var extBean = GsonUtils.getBeautyFaceExtBean(it.ext)
            if (extBean.isFavorite) {
                favorite.add(it)
            } else {
                unLovedList.add(it)
            }
        }
        // Clearing is safe because favorite and unLovedList hold their own references; the same
        // list instance is refilled and reassigned.
        list?.clear()
        list?.addAll(favorite)
        list?.addAll(unLovedList)
        bean?.data?.list = list
        return favorite.size - 1
    }


    /**
     * Both cached and network results replace makeupResourceBean, but only the network result
     * posts event 5. No derived maps are built for makeup.
     */
    fun initBeautyMakeupData() {
        MakeupCacheRequest<ResourceGetBean>().post(object : CacheCallback<ResourceGetBean>() {
            override fun onCached(bean: ResourceGetBean): Boolean {
                makeupResourceBean = bean
                return true
            }

            override fun onSuccess(bean: ResourceGetBean) {
                super.onSuccess(bean)
                makeupResourceBean = bean
                EventPoster.post(UIResourceInvalidateEvent(5))
            }
        })
    }


    /**
     * Runs on the thread pool. A non-empty saved string takes priority over the bundled manifest,
     * and a null manifest leaves the previous filterResourceBean in place.
     */
    fun initFilterData() {
        ThreadPools.rightNowExecutor.execute {
            var resourceStr = GlobalPreferenceStore.loadString(SharePreferenceTag.KEY_BEAUTY_FILTER, "")
            if (TextUtils.isEmpty(resourceStr)) {
                ReadJsonFromFileUtils.readManifest(MediaConstants.LOCAL_FILTER_JSON_NAME)?.let { filterResourceBean = it }
            } else {
                filterResourceBean = GsonUtils.fromJson(resourceStr, ResourceGetBean::class.java)
            }
            filterResourceBean?.data?.list?.forEach {
                // Items with a null ext get no filterExtMap entry.
                if (it.ext != null) {
                    val bottomFilterBean = GsonUtils.fromJson(it!!.ext, FilterExtBean::class.java)
                    filterExtMap[it.id] = bottomFilterBean
                }
            }
            // Called even when filterResourceBean is still null.
            FilterCategoryCacheManager.initData(filterResourceBean)
        }
    }

    /**
     * Uses the same source order as initFilterData, then rebuilds the style maps on the pool
     * thread. No event is posted.
     */
    fun initStyleData() {
        ThreadPools.rightNowExecutor.execute {
            var resourceStr = GlobalPreferenceStore.loadString(SharePreferenceTag.KEY_BEAUTY_STYLE_V2, "")
            if (TextUtils.isEmpty(resourceStr)) {
                ReadJsonFromFileUtils.readManifest(MediaConstants.LOCAL_STYLEV2_JSON_NAME)?.let { styleV2ResourceBean = it }
            } else {
                styleV2ResourceBean = GsonUtils.fromJson(resourceStr, ResourceGetBean::class.java)
            }
            cacheMakeupLayerPath()
            cacheStylePositionData()
        }
    }

    /**
     * Builds, for example, filesDir/STYLE_NAME/styleId/version/layerId/, always with a trailing
     * separator.
     */
    internal fun cacheMakeupLayerPath() {
        styleV2ResourceBean?.data?.list?.forEach {
            var styleV2Ext = GsonUtils.fromJson(it?.ext, StyleV2ExtBean::class.java)
            // A style whose makeup_layers is null or empty is skipped, so it gets no entry in
            // styleMakeupMap or styleNameMap either.
            if (styleV2Ext != null && styleV2Ext!!.makeup_layers != null && styleV2Ext!!.makeup_layers!!.isNotEmpty()) {
                styleV2Ext!!.makeup_layers?.forEach { makeupLayersBean ->
                    val pathNaked = StringBuilder().append(FileUtils.getFileDirectory(DeviceInfo.getContext()).absolutePath).append(File.separator)
                            .append(MediaConstants.STYLE_NAME).append(File.separator)
                            .append(it.id).append(File.separator)
                            .append(it.version).append(File.separator)
                            .append(makeupLayersBean!!.id).append(File.separator).toString()
                    makeupPathMap[makeupLayersBean.id] = pathNaked
                }
                styleMakeupMap[it!!.id] = styleV2Ext!!
                // Every style with layers must carry lan.zhHans.name, because each step uses a
                // non-null assertion.
                styleNameMap[it.id] = styleV2Ext.lan!!.zhHans!!.name!!
            }
        }

    }

    /**
     * Cached and network results both go through cacheEffectData, so one call can save the
     * preference and post event 3 twice.
     */
    fun initEffectData() {
        EffectCacheRequest<ResourceGetBean>().post(object : CacheCallback<ResourceGetBean>() {
            override fun onSuccess(bean: ResourceGetBean) {
                super.onSuccess(bean)
                effectResourceBean = bean
                cacheEffectData(bean)
            }

            override fun onCached(bean: ResourceGetBean): Boolean {
                effectResourceBean = bean
                cacheEffectData(bean)
                return true
            }

            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)

            }
        })
    }

    /**
     * The position rebuild reads effectResourceBean, so callers must set that field before
     * calling; both callers do. Event 3 is posted right away, without waiting for the coroutine
     * save to finish.
     */
    internal fun cacheEffectData(bean: ResourceGetBean?) {
        cacheEffectPositionData()
        GlobalScope.launch {
            // A failure while serializing or saving is reported to FabricHelper and goes no
            // further.
            try {
                if (bean != null) {
                    GlobalPreferenceStore.saveString(SharePreferenceTag.KEY_BEAUTY_EFFECT, GsonUtils.toJsonString(bean))
                }
            } catch (e: Exception) {
                FabricHelper.instance.reportHandledException(e)
            }
        }
        EventPoster.post(UIResourceInvalidateEvent(3))
    }

    /**
     * Records each effect id's index in list order: [x, y, z] gives x→0, y→1, z→2. A duplicate id
     * keeps its last index.
     */
    private fun cacheEffectPositionData() {
        var i = 0
        effectResourceBean?.data?.list?.forEach {
            effectPositionMap[it.id] = i
            i++
        }
    }

    /**
     * Follows the same indexing as cacheEffectPositionData, but over the style list.
     */
    internal fun cacheStylePositionData() {
        var i = 0
        styleV2ResourceBean?.data?.list?.forEach {
            stylePositionMap[it.id] = i
            i++
        }
    }

    /**
     * Reads the database on the caller's thread. Only the first user in mostRecognizeNumUserIDList
     * has its beauty params loaded.
     */
    fun initDefaultData() {
        val userDescList = DBHelperFactory.userTable.mostRecognizeNumUserIDList
        if (!userDescList.isEmpty()) {
            val bean = userDescList[0]
            var params = DBHelperFactory.faceConfigTable.readBeautyFaceParamsFromDB(bean.user_id)
            ownerBeautyParams = params
        }
    }


    fun initActivityMessageData() {
        pullActivityIcon()
    }


    /**
     * Posts the response, which may be null, with a null first argument, and does so before
     * calling super.
     */
    private fun pullActivityIcon() {
        ActivityListRequest().post(object : ApiCallback<ActivityIconBean>() {
            override fun onSuccess(bean: ActivityIconBean?) {
                EventPoster.post(ActivityMessageNotifyEvent(null, bean))
                super.onSuccess(bean)
            }
        })
    }


}
