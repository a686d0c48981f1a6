package com.talvetra.camerax.media.filter.preview

import android.content.Context
import com.talvetra.camerax.media.filter.CXLookupFilter
import com.talvetra.camerax.media.filter.MMPresetFilter
import com.dorviria.mcamera.filtermanager.MMProcessUnit
import java.io.File

/**
 * Reads the preset lookup filters unpacked under a folder: each filter is a sub-folder named by
 * its id that holds a lookup.png (at any depth, e.g. under a version folder).
 */
object MMPresetFilterStore {

    private const val LOOKUP_NAME = "lookup.png"
    private const val ORIGIN_NAME = "origin"

    /**
     * The filters in the order of ids (all sub-folders by name when ids is null); ids without a
     * lookup image are left out. With withOrigin the list starts with the filter that changes
     * nothing.
     */
    @JvmStatic
    fun generateProcessFilters(context: Context, dirPath: String, ids: List<String>?, withOrigin: Boolean): MutableList<MMPresetFilter> {
        val filters = mutableListOf<MMPresetFilter>()
        if (withOrigin) {
            val origin = MMPresetFilter(context)
            origin.setFilterName(ORIGIN_NAME)
            filters.add(origin)
        }
        val dir = File(dirPath)
        val names = ids ?: dir.listFiles()?.filter { it.isDirectory }?.map { it.name }?.sorted() ?: emptyList()
        for (id in names) {
            val lookup = findLookup(File(dir, id)) ?: continue
            val filter = MMPresetFilter(context)
            filter.setFilterName(id)
            val unit = MMProcessUnit()
            unit.isDecoration = false
            unit.filterName = CXLookupFilter::class.java.name
            unit.texturePath1 = lookup.absolutePath
            filter.processUnits.add(unit)
            filters.add(filter)
        }
        return filters
    }

    private fun findLookup(dir: File): File? {
        if (!dir.isDirectory) {
            return null
        }
        return dir.walkTopDown().firstOrNull { it.isFile && it.name == LOOKUP_NAME }
    }
}
