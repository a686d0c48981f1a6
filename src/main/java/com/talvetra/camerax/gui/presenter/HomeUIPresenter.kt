/*
 * Fetches the settings info and five resource catalogs (beauty face, makeup, filter, style,
 * effect) and passes the results to the IBeautyView registered through setBeautyDataGetListener.
 * Settings values are copied into StateManager.Global.instance. For each catalog, onCached sends
 * cached data to the view's Success method. onSuccess sends fresh data to Success and then to the
 * matching Net method. onError calls the Fail method, except for effects, which have no Fail call.
 * Every view call uses a safe call, so results that arrive before a listener is set are dropped.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.beans.SettingInfoBean
import com.talvetra.camerax.foundation.api.request.BeautyFaceCacheRequest
import com.talvetra.camerax.foundation.api.request.EffectCacheRequest
import com.talvetra.camerax.foundation.api.request.FilterCacheRequest
import com.talvetra.camerax.foundation.api.request.MakeupCacheRequest
import com.talvetra.camerax.foundation.api.request.SettingInfoGetRequest
import com.talvetra.camerax.foundation.api.request.StyleV2CacheRequest
import com.talvetra.foundation.api.base.ApiCallback
import com.talvetra.foundation.api.base.ApiResponse
import com.talvetra.foundation.api.base.CacheCallback
import com.talvetra.foundation.lifecycle.marker.BasePresenter

class HomeUIPresenter:BasePresenter<IBeautyView>() {
    /**
     * This listener is separate from BasePresenter's view; all catalog results go only to it.
     */
    var mIBeautyView: IBeautyView? = null

    fun setBeautyDataGetListener(iBeautyView: IBeautyView){
        mIBeautyView = iBeautyView
    }

    fun getInstance(){

    }

    fun getSettingInfo(){
        // The "2,3,4" argument is sent as given. Only fields that are non-null are copied into
        // StateManager.Global.instance, so missing fields keep whatever value they had before.
        SettingInfoGetRequest("2,3,4").post(object : ApiCallback<SettingInfoBean>() {
            override fun onSuccess(bean: SettingInfoBean?) {
                super.onSuccess(bean)
                // The settings payload is checked one field at a time: weiboid, weibo_url, then
                // the privacy_policy and thanks links.
                if (bean?.data != null) {
                    if (bean?.data?.weiboid != null) {
                        StateManager.Global.instance.weiboid = bean?.data?.weiboid!!
                    }
                    if (bean?.data?.weibo_url != null) {
                        StateManager.Global.instance.weibo_url = bean?.data?.weibo_url!!
                    }
                    if (bean?.data?.links?.privacy_policy != null) {
                        StateManager.Global.instance.privacy_policy = bean?.data?.links?.privacy_policy!!
                    }
                    if (bean?.data?.links?.thanks != null) {
                        StateManager.Global.instance.thanks = bean?.data?.links?.thanks!!
                    }
                }
            }

            override fun onResponse(response: ApiResponse<*>?) {
                super.onResponse(response)
            }

            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
            }

        })
    }



    /**
     * Loads the beauty-face catalog through a cache-backed request. The view can get Success once
     * from the cache and again from the network.
     */
    fun loadBeautyFaceData() {
        val request = BeautyFaceCacheRequest<ResourceGetBean>()
        request.post(object : CacheCallback<ResourceGetBean>() {
            override fun onCached(bean: ResourceGetBean?): Boolean {
                mIBeautyView?.onGetBeautyFaceSuccess(bean!!)
                // Always returns true after passing the cached bean to the view.
                return true
            }
            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
                mIBeautyView?.onGetBeautyFaceFail()
            }
            override fun onSuccess(bean: ResourceGetBean?) {
                super.onSuccess(bean)
                // Success is called before Net, so the view refreshes its contents first and then
                // learns the data came from the network.
                mIBeautyView?.onGetBeautyFaceSuccess(bean!!)
                mIBeautyView?.onGetBeautyFaceNet(bean!!)
            }
        })
    }

    /**
     * Same cache-then-network flow as loadBeautyFaceData, but for makeup.
     */
    fun loadBeautyMakeupData() {
        val request = MakeupCacheRequest<ResourceGetBean>()
        request.post(object : CacheCallback<ResourceGetBean>() {
            override fun onCached(bean: ResourceGetBean?): Boolean {
                // Uses let here, so a null bean simply leads to no view call.
                bean?.let { mIBeautyView?.onGetMakeupSuccess(it) }
                return true
            }
            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
                mIBeautyView?.onGetMakeupFail()
            }
            override fun onSuccess(bean: ResourceGetBean?) {
                super.onSuccess(bean)
                bean?.let { mIBeautyView?.onGetMakeupSuccess(it) }
                bean?.let { mIBeautyView?.onGetMakeupNet(it) }
            }
        })
    }




    /**
     * Same cache-then-network flow for filters: cached data goes to onGetFilterSuccess, and
     * network data goes to onGetFilterSuccess and then onGetFilterNet.
     */
    fun loadFilterData(){
        val request = FilterCacheRequest<ResourceGetBean>()
        request.post(object : CacheCallback<ResourceGetBean>(){
            override fun onCached(bean: ResourceGetBean?): Boolean {
                mIBeautyView?.onGetFilterSuccess(bean!!)
                return true
            }

            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
                mIBeautyView?.onGetFilterFail()
            }

            override fun onSuccess(bean: ResourceGetBean?) {
                super.onSuccess(bean)
                mIBeautyView?.onGetFilterSuccess(bean!!)
                mIBeautyView?.onGetFilterNet(bean!!)
            }

        }
        )
    }


    /**
     * Same flow for styles, using onGetstyleSuccess and onGetStyleNet.
     */
    fun loadStyleData() {
        val request = StyleV2CacheRequest<ResourceGetBean>()
        request.post(object : CacheCallback<ResourceGetBean>() {
            override fun onCached(bean: ResourceGetBean?): Boolean {
                mIBeautyView?.onGetstyleSuccess(bean!!)
                return true
            }

            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
                mIBeautyView?.onGetStyleFail()
            }

            // Cancellation only runs the base handling; the view is not told.
            override fun onCancel() {
                super.onCancel()

            }

            override fun onSuccess(bean: ResourceGetBean?) {
                super.onSuccess(bean)
                mIBeautyView?.onGetstyleSuccess(bean!!)
                mIBeautyView?.onGetStyleNet(bean!!)
            }

        })
    }

    /**
     * Same flow for effects, using onGetEffectSuccess and onGetEffectNet.
     */
    fun loadEffectData() {
        val request = EffectCacheRequest<ResourceGetBean>()
        request.post(object : CacheCallback<ResourceGetBean>() {
            override fun onCached(bean: ResourceGetBean?): Boolean {

                mIBeautyView?.onGetEffectSuccess(bean!!)
                return true
            }

            // Unlike the other loaders, an error here sends no Fail callback to the view.
            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
            }

            override fun onSuccess(bean: ResourceGetBean?) {
                super.onSuccess(bean)
                mIBeautyView?.onGetEffectSuccess(bean!!)
                mIBeautyView?.onGetEffectNet(bean!!)
            }
        })
    }



}
