/*
 * Sorts a fetched filter list into five scene categories (portrait, landscape, night, other,
 * food), each kept as two lists: filters whose ext JSON tags that category, and all the rest. It
 * then picks which lists to serve from the preview mode and scene mode reported by
 * SceneClassifyHelper. initData must run before the getters, or they return empty lists. The
 * chosen filter id for each category lives in filterCategoryIdMap, keyed by getFilterCategoryType;
 * getSelectedFilterId fills it lazily and saveFilterId overwrites it. getFilterListForType builds
 * a fresh list for one category, adding the untagged filters only when isUnfoldFilter is set.
 */
package com.talvetra.camerax.gui.data

import com.talvetra.camerax.config.FilterCategoryType
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.foundation.api.beans.LocalResourceBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.manager.SceneClassifyHelper
import java.util.ArrayList
import java.util.Random

object FilterCategoryCacheManager {

    /**
     * 按滤镜分类记录已选择的滤镜 id
     */
    var filterCategoryIdMap = mutableMapOf<String, String>()

    /**
     * Read only by getFilterListForType; when true, that method appends the untagged filters after
     * the tagged ones.
     */
    var isUnfoldFilter = false

    /**肖像 filter_list 数据缓存*/
    val mPortraitRecommendList: MutableList<LocalResourceBean.ListBean> = ArrayList()
    /**
     * Every bean lands in exactly one list of each category's pair, so each pair together holds
     * the whole source list in its original order.
     */
    val mPortraitList: MutableList<LocalResourceBean.ListBean> = ArrayList()

    /**景色 filter_list 数据缓存*/
    val mLandscapeRecommendList: MutableList<LocalResourceBean.ListBean> = ArrayList()
    val mLandscapeList: MutableList<LocalResourceBean.ListBean> = ArrayList()

    /**夜景 filter_list 数据缓存*/
    val mNightRecommendList: MutableList<LocalResourceBean.ListBean> = ArrayList()
    val mNightList: MutableList<LocalResourceBean.ListBean> = ArrayList()

    /**其他 filter_list 数据缓存*/
    val mOtherRecommendList: MutableList<LocalResourceBean.ListBean> = ArrayList()
    val mOtherList: MutableList<LocalResourceBean.ListBean> = ArrayList()

    /**食物 filter_list 数据缓存*/
    val mFoodRecommendList: MutableList<LocalResourceBean.ListBean> = ArrayList()
    val mFoodList: MutableList<LocalResourceBean.ListBean> = ArrayList()


    fun initData(filterResourceDao: ResourceGetBean?) {
        // Clears the ten lists first, so calling initData twice does not duplicate entries; a null
        // resource, data or list leaves them all empty.
        reset()

        filterResourceDao?.data?.list?.apply {
            forEachIndexed { index, bean ->
                //缓存Id < - > pos
                StateManager.Global.instance.lookupFilterIdIndexMap[bean.id] = index

                // A bean whose categories are null lands in none of the tagged lists and in every
                // untagged list.
                val filterExtBean: FilterExtBean = GsonUtils.fromJson(bean.ext, FilterExtBean::class.java)
                // Example: categories [PORTRAIT, FOOD] put the bean in the portrait and food
                // recommend lists and in the landscape, night and other untagged lists.
                if (filterExtBean.categories?.contains(FilterCategoryType.PORTRAIT) == true) {
                    mPortraitRecommendList.add(bean)
                } else {
                    mPortraitList.add(bean)
                }
                if (filterExtBean.categories?.contains(FilterCategoryType.LANDSCAPE) == true) {
                    mLandscapeRecommendList.add(bean)
                } else {
                    mLandscapeList.add(bean)
                }
                if (filterExtBean.categories?.contains(FilterCategoryType.NIGHT) == true) {
                    mNightRecommendList.add(bean)
                } else {
                    mNightList.add(bean)
                }
                if (filterExtBean.categories?.contains(FilterCategoryType.OTHER) == true) {
                    mOtherRecommendList.add(bean)
                } else {
                    mOtherList.add(bean)
                }
                if (filterExtBean.categories?.contains(FilterCategoryType.FOOD) == true) {
                    mFoodRecommendList.add(bean)
                } else {
                    mFoodList.add(bean)
                }
            }
        }
    }

    /**
     * Returns the live cached list, not a copy. previewMode 0 or 3 gives portrait and 2 gives
     * food; 1 goes by sceneMode (0 food, 1 landscape, 2 night, -1 or 3 other, else portrait). Any
     * other previewMode gives portrait. An unlisted sceneMode gives portrait here, while
     * getFilterCategoryType gives NONE.
     */
    fun getRecommendList(): MutableList<LocalResourceBean.ListBean> {
        val previewMode = SceneClassifyHelper.instance.getPreviewMode()
        val sceneMode = SceneClassifyHelper.instance.getSceneMode()
        return when (previewMode) {
            0, 3 -> mPortraitRecommendList
            1 -> when (sceneMode) {
                0 -> mFoodRecommendList
                1 -> mLandscapeRecommendList
                2 -> mNightRecommendList
                -1, 3 -> mOtherRecommendList
                else -> mPortraitRecommendList
            }
            2 -> mFoodRecommendList
            else -> mPortraitRecommendList
        }
    }

    /**
     * Same mode switch as getRecommendList, but returns the untagged list of the chosen category,
     * also uncopied.
     */
    fun getCommonList(): MutableList<LocalResourceBean.ListBean> {
        val previewMode = SceneClassifyHelper.instance.getPreviewMode()
        val sceneMode = SceneClassifyHelper.instance.getSceneMode()
        return when (previewMode) {
            0, 3 -> mPortraitList
            1 -> when (sceneMode) {
                0 -> mFoodList
                1 -> mLandscapeList
                2 -> mNightList
                -1, 3 -> mOtherList
                else -> mPortraitList
            }
            2 -> mFoodList
            else -> mPortraitList
        }
    }

    /**
     * A saved id wins. Otherwise a random tagged filter is picked and stored, so later calls in
     * the same modes return the same id. An empty list returns "" and stores nothing, so the next
     * call tries again.
     */
    fun getSelectedFilterId(): String {
        val filterCategoryType = getFilterCategoryType(SceneClassifyHelper.instance.getPreviewMode(), SceneClassifyHelper.instance.getSceneMode())
        return if (filterCategoryIdMap.containsKey(filterCategoryType)) {
            // Values are non-null Strings, so after containsKey the lookup returns a value.
            filterCategoryIdMap[filterCategoryType]!!
        } else {
            val recommendList = getRecommendList()
            if (recommendList.isEmpty()) {
                ""
            } else {
                // Example: three food filters give nextInt(3), an index from 0 to 2. apply stores
                // the picked id and then returns it.
                recommendList[Random().nextInt(recommendList.size)].id.apply {
                    filterCategoryIdMap[filterCategoryType] = this
                }
            }
        }
    }

    /**
     * Builds a new ArrayList on each call; NONE or any unknown string yields an empty list.
     */
    fun getFilterListForType(filterCategoryType: String): MutableList<LocalResourceBean.ListBean> {
        val localList = ArrayList<LocalResourceBean.ListBean>()
        // Reads the flag once, so one call cannot mix folded and unfolded results.
        val unfold = isUnfoldFilter
        when (filterCategoryType) {
            FilterCategoryType.PORTRAIT -> {
                localList.addAll(mPortraitRecommendList)
                if (unfold) localList.addAll(mPortraitList)
            }
            FilterCategoryType.LANDSCAPE -> {
                localList.addAll(mLandscapeRecommendList)
                if (unfold) localList.addAll(mLandscapeList)
            }
            FilterCategoryType.FOOD -> {
                localList.addAll(mFoodRecommendList)
                if (unfold) localList.addAll(mFoodList)
            }
            FilterCategoryType.NIGHT -> {
                localList.addAll(mNightRecommendList)
                if (unfold) localList.addAll(mNightList)
            }
            FilterCategoryType.OTHER -> {
                localList.addAll(mOtherRecommendList)
                if (unfold) localList.addAll(mOtherList)
            }
        }
        return localList
    }

    // previewMode 为 1 时按 sceneMode 细分，未知的 sceneMode 返回 NONE
    fun getFilterCategoryType(
            previewMode: Int,
            sceneMode: Int
    ): String = when (previewMode) {
        // Every previewMode except 1 and 2 falls to PORTRAIT, which matches the list chosen by
        // getRecommendList.
        0, 3 -> FilterCategoryType.PORTRAIT
        1 -> when (sceneMode) {
            -1, 3 -> FilterCategoryType.OTHER
            0 -> FilterCategoryType.FOOD
            1 -> FilterCategoryType.LANDSCAPE
            2 -> FilterCategoryType.NIGHT
            else -> FilterCategoryType.NONE
        }
        2 -> FilterCategoryType.FOOD
        else -> FilterCategoryType.PORTRAIT
    }

    /**
     * Clears only the category lists; filterCategoryIdMap and isUnfoldFilter keep their values.
     */
    private fun reset() {
        mPortraitRecommendList.clear()
        mPortraitList.clear()
        mLandscapeRecommendList.clear()
        mLandscapeList.clear()
        mNightRecommendList.clear()
        mNightList.clear()
        mOtherRecommendList.clear()
        mOtherList.clear()
        mFoodRecommendList.clear()
        mFoodList.clear()
    }

    /**
     * Stores under the category for the current modes, not checked against any list;
     * getSelectedFilterId in the same modes then returns it instead of a random pick.
     */
    fun saveFilterId(filterId: String) {
        filterCategoryIdMap[getFilterCategoryType(SceneClassifyHelper.instance.getPreviewMode(),
                SceneClassifyHelper.instance.getSceneMode())] = filterId

    }

}
