/*
 * Loads the beauty-filter resource list from a cached preference string, or from a bundled JSON
 * asset if no string is cached. It then passes the filter ids to FilterManager, resets and
 * regenerates the filters, and records each filter's position in the global filter map. A
 * CopyAssetsToAppEvent of TYPE_FILTER is posted at the end.
 */
package com.talvetra.camerax.config

import android.text.TextUtils
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.io.InputStreamReader

private fun unzipLocalFilterOnSuccess1() {
    // An empty default stands for "not cached yet" and sends control to the asset fallback.
    val str = GlobalPreferenceStore.loadString(SharePreferenceTag.KEY_BEAUTY_FILTER, "")
    val filterListGetBean: ResourceGetBean?
    if (!TextUtils.isEmpty(str)) {
        filterListGetBean = GsonUtils.fromJson(str, ResourceGetBean::class.java)
    } else {
        val inputStreamReader = InputStreamReader(DeviceInfo.getResources().assets.open(MediaConstants.LOCAL_FILTER_JSON_NAME))
        // The use block closes the reader even if parsing throws; the parsed list is then saved,
        // so the next call skips the asset.
        filterListGetBean = inputStreamReader.use { GsonUtils.fromJson(it, ResourceGetBean::class.java) }
        GlobalPreferenceStore.saveString(SharePreferenceTag.KEY_BEAUTY_FILTER, GsonUtils.toJsonString(filterListGetBean))
    }
    // If parsing gave null, or data or list is null, setIds is skipped and FilterManager keeps
    // whatever ids it already had.
    filterListGetBean?.data?.list?.map { it -> it.id }?.let {
        FilterManager.instance.setIds(it)
    }
    FilterManager.instance.resetFilters(DeviceInfo.getContext())
    // maps each preset filter's origin name to its position
    FilterManager.instance.getGenerateFilters(DeviceInfo.getContext())?.also {
        // If two filters share an origin name, the later one's index wins.
        it.forEachIndexed { index, filterBean ->
            StateManager.Global.instance.filterMap[filterBean.getOriginFilterName()] = index
        }
    }
    EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_FILTER))
}
