/*
 * Loads A/B test parameters into the global state. updateTestInfo first replays the JSON last
 * saved in preferences, then posts a network request whose result is applied the same way and then
 * saved as the new cache. Both paths skip entries whose item or value is null or empty, and hand
 * each remaining pair to StateManager.Global. Because of the cache, stored values reach the state
 * before the request answers.
 */
package com.talvetra.camerax.manager

import android.text.TextUtils
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.ABTestBean
import com.talvetra.camerax.foundation.api.request.ABTestRequest
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.foundation.api.base.ApiCallback
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AbTestManager
private constructor() {

    // Order matters: the cache is applied synchronously before the asynchronous request starts, so
    // network values, when they arrive, are applied after the cached ones.
    fun updateTestInfo() {
        updateFromCache()
        updateFromNetWork()
    }


    private fun updateABSParameter(item: String, value: String) {
        StateManager.Global.instance.updateAbTest(item, value)
    }

    private fun updateFromCache() {
        val cache = GlobalPreferenceStore.loadString(SharePreferenceTag.KEY_AB_TEST, "")
        if (!TextUtils.isEmpty(cache)) {
            try {
                val entity = GsonUtils.fromJson(cache, ABTestBean::class.java)
                entity?.data?.items?.forEach { bean ->
                    if (!TextUtils.isEmpty(bean.item) && !TextUtils.isEmpty(bean.value)) {
                        updateABSParameter(bean.item!!, bean.value!!)
                    }
                }
            } catch (e: Exception) {
                // JSON that fails to parse or apply is deleted, so the next call finds no cache
                // rather than failing again.
                GlobalPreferenceStore.removeKey(SharePreferenceTag.KEY_AB_TEST)
            }

        }
    }

    private fun updateFromNetWork() {
        ABTestRequest().holdBy(null).post(object : ApiCallback<ABTestBean>() {
            override fun onSuccess(entity: ABTestBean?) {
                super.onSuccess(entity)
                entity?.data?.items?.forEach { bean ->
                    if (!TextUtils.isEmpty(bean.item) && !TextUtils.isEmpty(bean.value)) {
                        updateABSParameter(bean.item!!, bean.value!!)
                    }
                }

                // The whole response bean is serialized and written in a GlobalScope coroutine
                // rather than on the callback thread; a null entity leaves the old cache
                // untouched.
                entity?.let { item ->
                    GlobalScope.launch {
                        GlobalPreferenceStore.saveString(
                                SharePreferenceTag.KEY_AB_TEST,
                                GsonUtils.toJsonString(item))
                    }
                }
            }

            // A failed request only logs, and values already applied from the cache stay in place.
            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                MDLog.i(LogTag.Debuggle.AB_TEST_LOG, "fail em = $msg")
            }
        })
    }


    companion object {

        val KEY_SHOW_EFFECTS_TIPS = "ShowEffectsTip"

        /**
         * Built lazily on first access; the private constructor keeps this the only instance.
         */
        val instance: AbTestManager by lazy {
            AbTestManager()
        }
    }

}
