/*
 * MMFilter subclass whose name accessors are derived from mFilterName, plus a companion factory
 * that builds a filter list from MMProcessUnits by reflection. The factory skips decoration units
 * and instantiates each remaining unit's filterName class. It applies texture paths only to
 * CXLookupFilter and CXBitmapBlendFilter. The returned list always holds at least one filter.
 */
package com.talvetra.camerax.media.filter

import android.content.Context
import android.text.TextUtils
import com.dorviria.mcamera.filtermanager.MMFilter
import com.dorviria.mcamera.filtermanager.MMProcessUnit
import java.lang.reflect.InvocationTargetException
import project.android.imageprocessing.b.a_2 as BasicFilter
import project.android.imageprocessing.b.b.e_2

class MMPresetFilter(context: Context) : MMFilter(context) {

    private var mFilterId: String? = null


    override fun getFilterName(): String {
        return if (!TextUtils.isEmpty(mFilterName)) {
            // Dots count as underscores, and trailing empty pieces are dropped. For example,
            // "abc." becomes "abc_", then ["abc", ""], then ["abc"].
            val ss = mFilterName.replace(".", "_").split("_".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            // The second piece wins only if it is longer than the first. For example, "abc.defgh"
            // gives "defgh", while "abcd_ef" gives "abcd".
            if (ss.size > 1 && ss[1].length > ss[0].length) {
                return ss[1]
            } else {
                ss[0]
            }

        } else {
            mFilterName
        }
    }

    fun getFilterId(): String {
        return mFilterName
    }

    fun getOriginFilterName(): String {
        return mFilterName
    }

    companion object {

        fun getFilterGroupByUnits(processUnits: Collection<MMProcessUnit>, context: Context): List<BasicFilter> {
            val filterGroup = ArrayList<BasicFilter>()
            for (unit in processUnits) {
                if (!unit.isDecoration) {
                    try {
                        // Uses the class's no-argument constructor, and the instance must be a
                        // BasicFilter.
                        val filter = (Class.forName(unit.filterName).newInstance() as BasicFilter)
                        val filterMap = unit.filterMap
                        // texturePath1 becomes the lookup table for CXLookupFilter or the blend
                        // texture for CXBitmapBlendFilter. Other filter types ignore it.
                        if (unit.texturePath1 != null) {
                            if (filter is CXLookupFilter) {
                                filter.setLookupPath(unit.texturePath1)
                            } else if (filter is CXBitmapBlendFilter) {
                                filter.setBlendTextureUrl(unit.texturePath1)
                                if (filterMap != null && filterMap.containsKey("setBlendType")) {
                                    // The "setBlendType" map entry is passed as its toString text.
                                    filter.setBlendType(filterMap["setBlendType"].toString())
                                }
                            }
                        }

                        // texturePath2 is used only as the mask of a CXBitmapBlendFilter.
                        if (unit.texturePath2 != null) {
                            if (filter is CXBitmapBlendFilter) {
                                filter.setMaskPath(unit.texturePath2)
                            }
                        }
                        filterGroup.add(filter)
                    } catch (e: InstantiationException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    }
                }
            }
            // If every unit was a decoration or failed, a single e_2 is returned, so the list is
            // never empty.
            if (filterGroup.size == 0) {
                filterGroup.add(e_2())
            }
            return filterGroup
        }
    }
}
