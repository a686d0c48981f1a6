/*
 * Caches a style resource response. It first saves the first entry's id and version as the style
 * defaults, then stores the whole response as JSON in preferences. It then hands the response to
 * the UI data cache and finally posts a UI resource invalidate event.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.UIResourceInvalidateEvent
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.cacheStyleData(netStyleListTask: HoneyResourceListTask<*>) {
    val result = netStyleListTask.result
    // If the result is missing or the response is another type, the job returns with nothing saved
    // or posted.
    val apiResult = result?.apiResult as? ResourceGetBean ?: return
    val data = apiResult.data
    // With an empty list, the default id and version keep their old values, but the JSON, the
    // cache update and the event still happen.
    data.list.firstOrNull()?.let { first ->
        GlobalPreferenceStore.saveString(SharePreferenceTag.STYLE_DEFAULT_ID,
            first.id)
        GlobalPreferenceStore.saveInt(SharePreferenceTag.STYLE_DEFAULT_VERSION,
            first.version)
    }
    GlobalPreferenceStore.saveString(SharePreferenceTag.KEY_BEAUTY_STYLE_V2,
        GsonUtils.toJsonString(apiResult))
    UIDataCacheManager.setStyleResource(apiResult)
    EventPoster.post(UIResourceInvalidateEvent(0))
}
