/*
 * Keeps one shared list of preset filters, loaded lazily from a filter directory under the app's
 * file storage using the optional id list, and turns its entries into filter groups by position,
 * id or name. Each group lookup reloads the list when it is null or empty, so after releaseFilters
 * the next call rebuilds it. When a group is built, intensities stored in the two maps are applied
 * to each sub-filter that implements IntensityInterface.
 */
package com.talvetra.camerax.media.filter.preview

import android.content.Context
import android.text.TextUtils
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.MMPresetFilter
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.foundation.device.FileUtils
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.h
import project.android.imageprocessing.b.b.e_2
import java.io.File

class FilterManager private constructor() {
    /**
     * Volatile lets other threads see the list assigned by resetFilters or cleared by
     * releaseFilters.
     */
    @Volatile
    private var generateFilters : MutableList<MMPresetFilter>? = null

    /**
     * 传人的ids
     */
    private var ids: List<String>? = null

    /**
     * ids are read only in resetFilters, so new ids take effect only at the next reload.
     */
    fun setIds(ids: List<String>) {
        this.ids = ids
    }

    fun getIds(): List<String>? {
        return ids
    }


    /**
     * 滤镜强度
     */
    var lookupFilterMap  = HashMap<Int, Float>()
    /**
     * Keyed by filter id and read by getFilterGroupById, while lookupFilterMap is keyed by list
     * position after wrap-around.
     */
    var newLookupFilterMap  = HashMap<String, Float>()


    var defaultFilter : String? = null
        private set

    fun initFilterManager(){

    }
    fun gengrateValid() : Boolean {
        return generateFilters != null
    }

    /**
     * 获取滤镜列表
     */
    fun getGenerateFilters(context: Context): MutableList<MMPresetFilter>?{
        // An empty list is treated like a missing one and is also reloaded.
        if (generateFilters == null){
            resetFilters(context)
        }else if(generateFilters!!.size == 0){
            resetFilters(context)
        }
        return generateFilters
    }

    fun resetFilters(context: Context){
        System.currentTimeMillis()
        generateFilters = null
        generateFilters = MMPresetFilterStore.generateProcessFilters(context,FileUtils.getFileDirectory(context).absolutePath+File.separator+ MediaConstants.FILTER_NAME, ids, true)

    }

    fun getFilterName(context: Context,index: Int) : String {

        if(generateFilters == null){
            generateFilters = getGenerateFilters(context)
        }

        // An out-of-range index returns the placeholder "unknow" rather than throwing.
        if(index < 0 || index >= generateFilters!!.size){
            return "unknow"
        }

        val ret = generateFilters!!.get(index)
        return ret.getFilterName()
    }

    fun getFilterId(context: Context, index: Int) : String {

        if(generateFilters == null){
            generateFilters = getGenerateFilters(context)
        }

        if(index < 0 || index >= generateFilters!!.size){
            return "unknow"
        }

        val ret = generateFilters!!.get(index)
        return ret.getFilterId()
    }

    fun getFilterGroupByIndex(index: Int, context: Context): a_2 {
        if (generateFilters == null || generateFilters!!.size == 0){
            generateFilters = getGenerateFilters(context)
        }
        if(generateFilters!!.size <= 0){
            return e_2()
        }
        // Wraps the index into the list: with 5 filters, index 7 gives 2. A negative index stays
        // negative (-1 % 5 is -1) and is caught by the check below.
        val filterIndex = index % generateFilters!!.size//滤镜列表index重置到一个循环里面


        if(filterIndex >= generateFilters!!.size || filterIndex < 0){
            return e_2()
        }

        val filter = generateFilters!!.get(filterIndex)
        val processfilters = filter.getProcessUnits()
        val filters = MMPresetFilter.getFilterGroupByUnits(processfilters, context)

        // Intensity is looked up by the wrapped index, so indices 2 and 7 share one stored value
        // when there are 5 filters.
        if (lookupFilterMap.containsKey(filterIndex)) {
            for (subFilter in filters) {
                if (subFilter is IntensityInterface) {
                    subFilter.setValue(lookupFilterMap[filterIndex]!!)
                }
            }
        }
        return h(filters)
    }

    fun getFilterGroupById(id: String, context: Context): a_2 {

        if (generateFilters == null || generateFilters!!.size == 0){
            generateFilters = getGenerateFilters(context)
        }


        var filter: MMPresetFilter? = null
        // The loop does not stop at a match, so when ids repeat, the last matching entry is used.
        for (i in generateFilters!!.indices){
            if (id == generateFilters!![i].getFilterId()){
                filter =generateFilters!![i]
            }
        }
        if (filter == null){
            return e_2()
        }


        val processfilters = filter.getProcessUnits()
        val filters = MMPresetFilter.getFilterGroupByUnits(processfilters, context)

        if (newLookupFilterMap.containsKey(id)) {
            for (subFilter in filters) {
                if (subFilter is IntensityInterface) {
                    subFilter.setValue(newLookupFilterMap[id]!!)
                }
            }
        }
        return h(filters)
    }

    fun getDefaultIndex(context: Context): Int {
        return getFilterIndexByName(context, defaultFilter)
    }

    fun getFilterIndexByName(context: Context, name: String?): Int {
        if (generateFilters == null || generateFilters!!.size == 0){
            generateFilters = getGenerateFilters(context)
        }
        if(generateFilters == null){
            return 0
        }
        var name = name
        // A null or empty name falls back to defaultFilter. If both are empty, or no name matches,
        // 0 is returned, which is the same as the first entry.
        if (TextUtils.isEmpty(name)){
            name = defaultFilter
        }

        if (TextUtils.isEmpty(name)){
            return 0
        }
        val len = generateFilters!!.size
        for (i in 0 until len) {
            val filter = generateFilters!!.get(i)
            if (filter.getFilterName() == name) {
                return i
            }
        }
        return 0
    }


    fun releaseFilters(){
        // Clears and drops the list, so the next lookup reloads it from disk.
        if (generateFilters != null){
            generateFilters!!.clear()
            generateFilters = null
        }
    }

    companion object {

        val instance = FilterManager()

        val PATH_SHADER = "light_room_filters"

        val FILTER_ORIGINAL = "000.Original"

        val KEY_INTENT_FILTER_INDEX = "KEY_INTENT_FILTER_INDEX"

    }
}
