/*
 * Builds one of two multi-stage comic-style filter graphs between the base class's mNormalFilter
 * and this filter, chosen by mCurrentMode when initDetail runs. Both graphs run an edge pass
 * (sobel, blur, quantice) and fold it back into the image through chained two-input combine
 * filters, where registerFilterLocation fixes which upstream filter feeds slot 0 or slot 1. The
 * ink graph ends in mComicInkFilter, while the comic-town graph adds a second tone and edge pass,
 * merges both passes in mComicStrokeFilter and finishes with a lookup-table filter. mCurrentFilter
 * records which graph is wired, so each add method first tears down the previous wiring before
 * linking its own.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.CXLookupFilter
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.foundation.device.FileUtils
import project.android.imageprocessing.d.b_2
import java.io.File

/*
 * 漫画滤镜总类
 *
 * 分为漫画墨水，和漫画小镇两种
 *
 */
class CXComicEffectFilter :AbsEffectDetailFilter("comic", true){
    /**
     * Sobel, blur and quantice each have two instances because the comic-town graph runs the edge
     * pass twice: once on the frame and once on mComicToneFilter's output. The ink graph uses only
     * the first set, and lazy creation means stages of a mode never chosen are not constructed.
     */
    private val mComicSobelFilter:ComicSobelFilter by lazy { ComicSobelFilter() }
    private val mComicSobel2Filter:ComicSobelFilter by lazy { ComicSobelFilter() }
    private val mComicBlurFilter:ComicBlurFilter by lazy { ComicBlurFilter() }
    private val mComicBlur2Filter:ComicBlurFilter by lazy { ComicBlurFilter() }
    private val mComicQuanticeFilter:ComicQuanticeFilter by lazy { ComicQuanticeFilter() }
    private val mComicQuantice2Filter:ComicQuanticeFilter by lazy { ComicQuanticeFilter() }
    private val mComicCombineFilter:ComicCombineFilter by lazy { ComicCombineFilter() }
    private val mComicCombine2Filter:ComicCombine2Filter by lazy { ComicCombine2Filter() }
    private val mComicCombine3Filter:ComicCombine3Filter by lazy { ComicCombine3Filter() }
    private val mComicCombine4Filter:ComicCombine4Filter by lazy { ComicCombine4Filter() }
    private val mComicToneFilter:ComicToneFilter by lazy { ComicToneFilter() }
    private val mComicStrokeFilter:ComicStrokeFilter by lazy { ComicStrokeFilter() }
    private val mComicInkFilter:ComicInkFilter by lazy { ComicInkFilter() }

    /**
     * Linked only in the comic-town graph, where it is the exit filter and gets its table from
     * lookup.png in initDetail.
     */
    private val mLookupFilter:CXLookupFilter by lazy { CXLookupFilter() }

    /*
     * 漫画墨水
     */
    private val MODE_INK = "ink"
    /*
     * 漫画小镇
     */
    private val MODE_COMIC_TOWN = "comic_town"

    /**
     * Tears down whatever graph mCurrentFilter marks, then links normal -> sobel -> blur ->
     * quantice. Quantice's output also goes into slot 1 of combine, combine2 and combine4, whose
     * slot 0 is the previous stage (normal, then combine, then combine2). If the ink graph is
     * already wired, it returns early so no edge is added twice.
     */
    private fun addComicInkFilter(){
        if (mCurrentFilter == mNormalFilter){
            removeNormalFilter()
        }else if(mCurrentFilter == mComicStrokeFilter){
            removeComicTownFilter()
        }else if(mCurrentFilter == mComicInkFilter){
            return
        }

        mNormalFilter.addTarget(mComicSobelFilter)
        mComicSobelFilter.addTarget(mComicBlurFilter)
        mComicBlurFilter.addTarget(mComicQuanticeFilter)

        mNormalFilter.addTarget(mComicCombineFilter)
        mComicQuanticeFilter.addTarget(mComicCombineFilter)
        // Slot order matters because registerFilterLocation binds each upstream filter to a fixed
        // input index of the two-input filter. Swapping 0 and 1 would swap the textures the
        // combine stage reads.
        mComicCombineFilter.registerFilterLocation(mNormalFilter,0)
        mComicCombineFilter.registerFilterLocation(mComicQuanticeFilter,1)

        mComicCombineFilter.addTarget(mComicCombine2Filter)
        mComicQuanticeFilter.addTarget(mComicCombine2Filter)
        mComicCombine2Filter.registerFilterLocation(mComicCombineFilter,0)
        mComicCombine2Filter.registerFilterLocation(mComicQuanticeFilter,1)

        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)
        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter,0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter,1)

        mComicCombine4Filter.addTarget(mComicInkFilter)
        mComicInkFilter.addTarget(this)

        // Registration mirrors the links above: mNormalFilter is the entry, the inner stages are
        // members and mComicInkFilter is the exit.
        registerInitialFilter(mNormalFilter)

        registerFilter(mComicSobelFilter)
        registerFilter(mComicBlurFilter)
        registerFilter(mComicQuanticeFilter)
        registerFilter(mComicCombineFilter)
        registerFilter(mComicCombine2Filter)
        registerFilter(mComicCombine4Filter)

        registerTerminalFilter(mComicInkFilter)
        // Set last, this is the marker the add methods test. The remove methods never reset it.
        mCurrentFilter = mComicInkFilter
    }

    /**
     * Undoes every addTarget made by addComicInkFilter and drops the entry and exit roles. It is
     * called only from addComicTownFilter, which relinks from mNormalFilter right after.
     */
    private fun removeComicInkFilter(){
        mNormalFilter.removeTarget(mComicSobelFilter)
        mComicSobelFilter.removeTarget(mComicBlurFilter)
        mComicBlurFilter.removeTarget(mComicQuanticeFilter)

        mNormalFilter.removeTarget(mComicCombineFilter)
        mComicQuanticeFilter.removeTarget(mComicCombineFilter)
        mComicCombineFilter.removeTarget(mComicCombine2Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine2Filter)
        mComicCombine2Filter.removeTarget(mComicCombine4Filter)
        mComicQuanticeFilter.removeTarget(mComicCombine4Filter)
        mComicCombine4Filter.removeTarget(mComicInkFilter)
        mComicInkFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mComicInkFilter)

        // After losing their initial and terminal roles, mNormalFilter and mComicInkFilter are
        // registered back as ordinary filters of the group.
        registerFilter(mNormalFilter)
        registerFilter(mComicInkFilter)
    }

    /**
     * Follows the same teardown rule as addComicInkFilter, but the early return is for
     * mComicStrokeFilter, the marker this method leaves in mCurrentFilter.
     */
    private fun addComicTownFilter(){
        if (mCurrentFilter == mNormalFilter){
            removeNormalFilter()
        }else if(mCurrentFilter == mComicStrokeFilter){
            return
        }else if(mCurrentFilter == mComicInkFilter){
            removeComicInkFilter()
        }

        mNormalFilter.addTarget(mComicSobelFilter)
        mComicSobelFilter.addTarget(mComicBlurFilter)
        mComicBlurFilter.addTarget(mComicQuanticeFilter)

        mNormalFilter.addTarget(mComicCombineFilter)
        mComicQuanticeFilter.addTarget(mComicCombineFilter)
        mComicCombineFilter.registerFilterLocation(mNormalFilter,0)
        mComicCombineFilter.registerFilterLocation(mComicQuanticeFilter,1)

        mComicCombineFilter.addTarget(mComicCombine2Filter)
        mComicQuanticeFilter.addTarget(mComicCombine2Filter)
        mComicCombine2Filter.registerFilterLocation(mComicCombineFilter,0)
        mComicCombine2Filter.registerFilterLocation(mComicQuanticeFilter,1)

        // For the second pass, combine2's output goes through tone and then through the second
        // sobel, blur and quantice copies. Combine3 then merges tone (slot 0) with that quantized
        // result (slot 1).
        mComicCombine2Filter.addTarget(mComicToneFilter)
        mComicToneFilter.addTarget(mComicSobel2Filter)
        mComicSobel2Filter.addTarget(mComicBlur2Filter)
        mComicBlur2Filter.addTarget(mComicQuantice2Filter)

        mComicToneFilter.addTarget(mComicCombine3Filter)
        mComicQuantice2Filter.addTarget(mComicCombine3Filter)
        mComicCombine3Filter.registerFilterLocation(mComicToneFilter,0)
        mComicCombine3Filter.registerFilterLocation(mComicQuantice2Filter,1)

        mComicCombine2Filter.addTarget(mComicCombine4Filter)
        mComicQuanticeFilter.addTarget(mComicCombine4Filter)
        mComicCombine4Filter.registerFilterLocation(mComicCombine2Filter,0)
        mComicCombine4Filter.registerFilterLocation(mComicQuanticeFilter,1)

        // The two branches meet here, with combine4 (first-pass result) in slot 0 and combine3
        // (tone-pass result) in slot 1. The lookup filter then recolors the stroke output before
        // it reaches this filter.
        mComicCombine4Filter.addTarget(mComicStrokeFilter)
        mComicCombine3Filter.addTarget(mComicStrokeFilter)
        mComicStrokeFilter.registerFilterLocation(mComicCombine4Filter,0)
        mComicStrokeFilter.registerFilterLocation(mComicCombine3Filter,1)

        mComicStrokeFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)

        registerFilter(mComicSobelFilter)
        registerFilter(mComicBlurFilter)
        registerFilter(mComicQuanticeFilter)
        registerFilter(mComicCombineFilter)
        registerFilter(mComicCombine2Filter)
        registerFilter(mComicToneFilter)
        registerFilter(mComicSobel2Filter)
        registerFilter(mComicBlur2Filter)
        registerFilter(mComicQuantice2Filter)
        registerFilter(mComicCombine3Filter)
        registerFilter(mComicCombine4Filter)
        registerFilter(mComicStrokeFilter)

        // mLookupFilter is the exit, but mCurrentFilter becomes mComicStrokeFilter, the value both
        // add methods compare against to recognize this graph.
        registerTerminalFilter(mLookupFilter)
        mCurrentFilter = mComicStrokeFilter
    }

     /**
      * Mirrors addComicTownFilter's links, including the second-pass edges. It then drops the
      * entry and exit roles and re-registers mNormalFilter and mLookupFilter as ordinary filters.
      */
     private fun removeComicTownFilter(){
         mNormalFilter.removeTarget(mComicSobelFilter)
         mComicSobelFilter.removeTarget(mComicBlurFilter)
         mComicBlurFilter.removeTarget(mComicQuanticeFilter)

         mNormalFilter.removeTarget(mComicCombineFilter)
         mComicQuanticeFilter.removeTarget(mComicCombineFilter)
         mComicCombineFilter.removeTarget(mComicCombine2Filter)
         mComicQuanticeFilter.removeTarget(mComicCombine2Filter)

         mComicCombine2Filter.removeTarget(mComicToneFilter)
         mComicToneFilter.removeTarget(mComicSobel2Filter)
         mComicSobel2Filter.removeTarget(mComicBlur2Filter)
         mComicBlur2Filter.removeTarget(mComicQuantice2Filter)
         mComicToneFilter.removeTarget(mComicCombine3Filter)
         mComicQuantice2Filter.removeTarget(mComicCombine3Filter)

         mComicCombine2Filter.removeTarget(mComicCombine4Filter)
         mComicQuanticeFilter.removeTarget(mComicCombine4Filter)
         mComicCombine4Filter.removeTarget(mComicStrokeFilter)

         mComicCombine3Filter.removeTarget(mComicStrokeFilter)
         mComicStrokeFilter.removeTarget(mLookupFilter)
         mLookupFilter.removeTarget(this)

         removeInitialFilter(mNormalFilter)
         removeTerminalFilter(mLookupFilter)

         registerFilter(mNormalFilter)
         registerFilter(mLookupFilter)
     }

    /**
     * Ink needs no resources. Comic town needs lookup.png directly inside path, so a path of
     * "/a/comic" gives "/a/comic/lookup.png". A mode matching neither constant builds nothing yet
     * still returns true.
     */
    override fun initDetail(path: String): Boolean {
        if (TextUtils.equals(MODE_INK, mCurrentMode)) {
        //漫画墨水
        addComicInkFilter()
    } else if (TextUtils.equals(MODE_COMIC_TOWN, mCurrentMode)) {
        //漫画小镇
        val lookupPath = path + File.separator + "lookup.png"
        // A missing table returns false before any link changes, so whatever graph was wired stays
        // in place.
        if (!FileUtils.exists(lookupPath)) {
            return false
        }
        // The lookup path and value 1.0f are set before the graph is linked, so the lookup stage
        // is configured by the time it joins the chain.
        mLookupFilter.setLookupPath(lookupPath)
        mLookupFilter.setValue(1.0f)
        addComicTownFilter()
    }
        return true
    }

    /**
     * Only forwards the same arguments to the superclass.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady( texture, source, newData)
    }

    /**
     * The body is empty, so an MMCVInfo given to this filter reaches neither comic graph.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
    }
}
