/*
 * Keeps a linear chain of filters inside a face-detect group and lets callers edit it while it
 * runs. The list mFilters mirrors the chain: its first element is registered as the initial
 * filter, the inner elements are registered as ordinary filters, and the last element targets this
 * group and is registered as the terminal filter. Every insert, replace, remove and end-filter
 * method rewires the neighbours' targets and the registrations together, so the list and the
 * wiring stay in step. Filters taken out by resetFilter, resetEndFilter and remove are queued in
 * mDestoryFilters and destroyed on the next newTextureReady or on destroy.
 */
package com.talvetra.camerax.media.filter

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.LogTag
import com.talvetra.mdlog.MDLog
import com.dorviria.mcamera.mask.FaceDetectGroupFilter
import project.android.imageprocessing.e.a_2

class CXFaceDetectSingleLineGroup(filters: List<project.android.imageprocessing.b.a_2>) : FaceDetectGroupFilter(), a_2 {

    /**
     * The terminal filter.
     */
    private var mTerminalFilter: project.android.imageprocessing.b.a_2? = null

    /**
     * The resource should be destory filter list.
     */
    private val mDestoryFilters: MutableList<project.android.imageprocessing.b.a_2> = mutableListOf()

    /**
     * Guards only mDestoryFilters. Every write to the queue and both places that drain it hold
     * this lock.
     */
    private val mDestorylock = Any()

    /**
     * The filters for topology relation.
     */
    private val mFilters: MutableList<project.android.imageprocessing.b.a_2> = mutableListOf()

    /**
     * Holds the chain elements that implement FaceDetectInterface and is updated wherever an
     * element enters or leaves the chain. Only setMMCVInfo reads it.
     */
    private val faceDetectGroupFilters = ArrayList<FaceDetectInterface>()

    /**
     * An empty list registers nothing and leaves mTerminalFilter null. For [A, B, C] the result is
     * A→B→C→this: A is the initial filter, B is an inner filter and C is the terminal filter.
     */
    init {
        if (filters.isNotEmpty()) {
            val initialFilter = filters[0]
            val terminalFilter = filters[filters.size - 1]
            registerInitialFilter(initialFilter)
            var previousFilter: project.android.imageprocessing.b.a_2? = null
            for (i in filters.indices) {
                if (filters[i] is FaceDetectInterface) {
                    faceDetectGroupFilters.add(filters[i] as FaceDetectInterface)
                }
                mFilters.add(filters[i])
                // Clears any targets left from an earlier chain, so each element feeds only the
                // element after it.
                filters[i].clearTarget()
                previousFilter?.addTarget(filters[i])
                // With a single element [A], A is both the initial and the terminal filter and is
                // never registered as an inner filter.
                if (i > 0 && i < filters.size - 1) {
                    registerFilter(filters[i])
                }
                previousFilter = filters[i]
            }
            terminalFilter.addTarget(this)
            mTerminalFilter = terminalFilter
            registerTerminalFilter(terminalFilter)
        }
    }


    /**
     * Puts mTerminalFilter back as the last element behind the second-to-last one.
     */
    fun changeModeToSwitch() {
        resetEndFilter(mTerminalFilter)
    }

    /**
     * Puts the given filter in the last place. mTerminalFilter is left unchanged, so
     * changeModeToSwitch can restore it later.
     */
    fun changeModeToStill(filter: project.android.imageprocessing.b.a_2) {
        resetEndFilter(filter)
    }

    /**
     * Does nothing if dstFilter is null or already in the chain, or if baseFilter is null or not
     * in it. Example: insertBefore(X, B) on [A, B, C] gives A→X→B→C, and the list becomes [A, X,
     * B, C].
     */
    fun insertBefore(dstFilter: project.android.imageprocessing.b.a_2?, baseFilter: project.android.imageprocessing.b.a_2?) {
        if (dstFilter == null || mFilters.contains(dstFilter)) {
            return
        }
        if (baseFilter == null || !mFilters.contains(baseFilter)) {
            return
        }
        if (mFilters.size == 0) {
            return
        }
        val index = mFilters.indexOf(baseFilter)
        if (index != 0) {
            val deeperFilter = mFilters[index - 1]
            deeperFilter.removeTarget(baseFilter)
            deeperFilter.addTarget(dstFilter)
            dstFilter.addTarget(baseFilter)
            registerFilter(dstFilter)
        } else {
            // When baseFilter is first there is no upstream element to rewire, so the initial
            // registration moves to dstFilter.
            removeInitialFilter(baseFilter)
            registerInitialFilter(dstFilter)
            dstFilter.addTarget(baseFilter)
        }
        mFilters.add(index, dstFilter)
        if (dstFilter is FaceDetectInterface) {
            faceDetectGroupFilters.add(dstFilter)
        }
    }

    /**
     * Uses the same guards as insertBefore. When baseFilter is last, dstFilter becomes the
     * terminal filter: insertAfter(X, B) on [A, B] gives A→B→X→this and sets mTerminalFilter to X.
     */
    fun insertAfter(dstFilter: project.android.imageprocessing.b.a_2?, baseFilter: project.android.imageprocessing.b.a_2?) {
        if (dstFilter == null) {
            return
        }
        if (baseFilter == null || !mFilters.contains(baseFilter)) {
            return
        }
        if (mFilters.contains(dstFilter)) {
            return
        }
        val index = mFilters.indexOf(baseFilter)
        if (index == mFilters.size - 1) {
            // baseFilter must stop feeding the group before it is linked to dstFilter. Otherwise
            // it would send output to both the group and dstFilter.
            baseFilter.removeTarget(this)
            removeTerminalFilter(baseFilter)
            baseFilter.addTarget(dstFilter)
            dstFilter.addTarget(this)
            registerTerminalFilter(dstFilter)
            mTerminalFilter = dstFilter
        } else {
            val deeperFilter = mFilters[index + 1]
            baseFilter.removeTarget(deeperFilter)
            baseFilter.addTarget(dstFilter)
            dstFilter.addTarget(deeperFilter)
            registerFilter(dstFilter)
        }
        mFilters.add(index + 1, dstFilter)
        if (dstFilter is FaceDetectInterface) {
            faceDetectGroupFilters.add(dstFilter)
        }
    }

    /**
     * Finds oldFilter by identity and puts newFilter in its exact place, choosing among the first,
     * last and middle cases. oldFilter is queued for destruction, not destroyed here.
     */
    @Synchronized
    fun resetFilter(oldFilter: project.android.imageprocessing.b.a_2, newFilter: project.android.imageprocessing.b.a_2) {
        synchronized(lockObject) {
            var index: Int = 0
            var isFilterMatch = false
            for (i in mFilters.indices) {
                val filter = mFilters[i]
                if (filter === oldFilter) {
                    index = i
                    var deeperFilter: project.android.imageprocessing.b.a_2? = null
                    if (index > 0) {
                        deeperFilter = mFilters[index - 1]
                    }
                    var progressiveFilter: project.android.imageprocessing.b.a_2? = null
                    if (index + 1 < mFilters.size) {
                        progressiveFilter = mFilters[index + 1]
                    }
                    // In a one-element chain neither neighbour exists, so nothing is replaced,
                    // even when the element matches.
                    isFilterMatch = deeperFilter != null || progressiveFilter != null
                    if (isFilterMatch) {
                        MDLog.i(LogTag.Media.ASPECT_RATIO_CHANGE, "crop 匹配到")
                        if (deeperFilter == null && progressiveFilter != null) {
                            //crop filter 在第一个
                            oldFilter.clearTarget()
                            removeInitialFilter(oldFilter)
                            registerInitialFilter(newFilter)
                            newFilter.addTarget(progressiveFilter)
                        } else if (progressiveFilter == null && deeperFilter != null) {
                            //crop filter 在最后一个
                            deeperFilter.removeTarget(oldFilter)
                            oldFilter.clearTarget()
                            removeTerminalFilter(oldFilter)
                            registerTerminalFilter(newFilter)
                            deeperFilter.addTarget(newFilter)
                            newFilter.addTarget(this)
                            mTerminalFilter = newFilter
                        } else if (deeperFilter != null && progressiveFilter != null) {
                            //crop filter 在中间
                            deeperFilter.removeTarget(oldFilter)
                            oldFilter.removeTarget(progressiveFilter)
                            removeFilter(oldFilter)
                            registerFilter(newFilter)
                            deeperFilter.addTarget(newFilter)
                            newFilter.addTarget(progressiveFilter)
                        }
                        break
                    }
                }
            }
            if (isFilterMatch) {
                if (oldFilter is FaceDetectInterface) {
                    faceDetectGroupFilters.remove(oldFilter)
                }
                if (newFilter is FaceDetectInterface) {
                    faceDetectGroupFilters.add(newFilter)
                }
                synchronized(mDestorylock) {
                    mDestoryFilters.add(oldFilter)
                }
                mFilters.remove(oldFilter)
                // index still holds oldFilter's former slot, so newFilter takes the same position
                // in the list.
                mFilters.add(index, newFilter)
            }
        }
    }

    /**
     * Takes a snapshot of the current list, tears the chain down and builds it again from the
     * given filters. The old elements are returned with their targets cleared, but they are
     * neither queued nor destroyed.
     */
    @Synchronized
    fun resetFilters(filters: List<project.android.imageprocessing.b.a_2>): ArrayList<project.android.imageprocessing.b.a_2> {
        synchronized(lockObject) {
            val oldData = ArrayList(mFilters)
            // Tearing down first empties mFilters and faceDetectGroupFilters, because
            // constructGroupFilter only appends to them.
            destructGroupFilter()
            constructGroupFilter(filters)
            return oldData
        }
    }

    /**
     * Wires the filters in the same way as the init block, so the first element is initial, the
     * inner elements are registered and the last one targets this group.
     */
    private fun constructGroupFilter(filters: List<project.android.imageprocessing.b.a_2>) {
        if (filters.isNotEmpty()) {
            val initialFilter = filters[0]
            val terminalFilter = filters[filters.size - 1]
            registerInitialFilter(initialFilter)
            var previousFilter: project.android.imageprocessing.b.a_2? = null
            for (i in filters.indices) {
                if (filters[i] is FaceDetectInterface) {
                    faceDetectGroupFilters.add(filters[i] as FaceDetectInterface)
                }
                mFilters.add(filters[i])
                filters[i].clearTarget()
                previousFilter?.addTarget(filters[i])
                if (i > 0 && i < filters.size - 1) {
                    registerFilter(filters[i])
                }
                previousFilter = filters[i]
            }
            registerInitialFilter(initialFilter)
            terminalFilter.addTarget(this)
            mTerminalFilter = terminalFilter
            registerTerminalFilter(terminalFilter)
        }
    }

    /**
     * Walks the list from the last element to the first, clearing every element's targets and
     * undoing each registration. An empty list is left as it is.
     */
    private fun destructGroupFilter() {
        if (mFilters.size > 0) {
            val initialFilter = mFilters[0]
            val terminalFilter = mFilters[mFilters.size - 1]
            removeTerminalFilter(terminalFilter)
            terminalFilter.clearTarget()
            var i = mFilters.size
            while (--i >= 0) {
                if (mFilters[i] is FaceDetectInterface) {
                    faceDetectGroupFilters.remove(mFilters[i] as FaceDetectInterface)
                }
                mFilters[i].clearTarget()
                // mFilters is cleared only after the loop, so its size is fixed here and only
                // indices 1 to size-2 are removed as inner filters.
                if (i > 0 && i < mFilters.size - 1) {
                    removeFilter(mFilters[i])
                }
            }
            removeInitialFilter(initialFilter)
            mFilters.clear()
        }
    }

    /**
     * Replaces the surface after the second-to-last filter, but only while exactly one terminal
     * filter is registered. With a null filter, the second-to-last filter becomes the terminal
     * filter itself. A new filter takes the last place in mFilters, while mTerminalFilter keeps
     * the filter changeModeToSwitch puts back.
     */
    @Synchronized
    fun resetEndFilter(filter: project.android.imageprocessing.b.a_2?) {
        synchronized(lockObject) {
            if (mFilters.size > 1) {
                val oldTerminalFilter = mFilters[mFilters.size - 2]
                val terminalFilter = terminalFilters
                if (terminalFilter.size == 1) {
                    val surface = terminalFilter[0]
                    if (surface != null) {
                        oldTerminalFilter.removeTarget(surface)
                        surface.clearTarget()
                        removeTerminalFilter(surface)
                        if (filter != null) {
                            oldTerminalFilter.addTarget(filter)
                            filter.addTarget(this)
                            registerTerminalFilter(filter)
                            // Writes over the last slot instead of appending, so the list keeps
                            // its length.
                            mFilters[mFilters.size - 1] = filter
                            if (surface is FaceDetectInterface) {
                                faceDetectGroupFilters.remove(surface)
                            }
                            if (filter is FaceDetectInterface) {
                                faceDetectGroupFilters.add(filter)
                            }
                        } else {
                            oldTerminalFilter.addTarget(this)
                            registerTerminalFilter(oldTerminalFilter)
                        }
                    }
                    // The surface is queued for destruction unless it is mTerminalFilter. In still
                    // mode with filter S, the surface is mTerminalFilter T, so T is kept. When
                    // switching back, the surface S differs from T, so S is queued.
                    if (surface !== mTerminalFilter) {
                        synchronized(mDestorylock) {
                            mDestoryFilters.add(surface)
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a new terminal filter behind the current one, which stays in the chain. Nothing
     * changes if the chain is empty, if the filter is null or already present, or if the number of
     * registered terminal filters is not exactly one.
     */
    @Synchronized
    fun addEndFilter(newTerminalFilter: project.android.imageprocessing.b.a_2?) {
        synchronized(lockObject) {
            if (mFilters.size > 0) {
                if (newTerminalFilter != null && !mFilters.contains(newTerminalFilter)) {
                    val terminalFilter = terminalFilters
                    if (terminalFilter.size == 1) {
                        val oldTerminalFilter = terminalFilter[0]
                        removeTerminalFilter(oldTerminalFilter)
                        // The old terminal filter must stop targeting the group before it feeds
                        // the new one. This keeps the group at a single input.
                        oldTerminalFilter.removeTarget(this)
                        oldTerminalFilter.addTarget(newTerminalFilter)
                        newTerminalFilter.addTarget(this)
                        registerTerminalFilter(newTerminalFilter)
                        if (newTerminalFilter is FaceDetectInterface) {
                            faceDetectGroupFilters.add(newTerminalFilter)
                        }
                        mFilters.add(newTerminalFilter)
                        mTerminalFilter = newTerminalFilter
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the filter is null or absent, or if the chain has only one element.
     * Otherwise the filter is unlinked under lockObject, queued for destruction and dropped from
     * faceDetectGroupFilters.
     */
    @Synchronized
    fun remove(filter: project.android.imageprocessing.b.a_2?) {
        if (filter == null) {
            return
        }
        if (mFilters.size <= 1 || !mFilters.contains(filter)) {
            return
        }
        synchronized(lockObject) {
            // Removing the last element makes the second-to-last one the terminal filter: removing
            // C from [A, B, C] gives A→B→this.
            if (mFilters[mFilters.size - 1] == filter) {
                val oldTerminalFilter = mFilters[mFilters.size - 2]
                oldTerminalFilter.removeTarget(filter)
                filter.removeTarget(this)
                removeTerminalFilter(filter)
                mFilters.remove(filter)
                oldTerminalFilter.addTarget(this)
                registerTerminalFilter(oldTerminalFilter)
                mTerminalFilter = oldTerminalFilter
            } else if (mFilters[0] == filter) {
                filter.clearTarget()
                removeInitialFilter(filter)
                // mFilters[1] is read before removeAt(0), so it is still the old second element,
                // and it becomes the initial filter.
                registerInitialFilter(mFilters[1])
                mFilters.removeAt(0)
            } else {
                // A middle element is skipped by linking its predecessor to its successor:
                // removing B from [A, B, C] gives A→C.
                val index = mFilters.indexOf(filter)
                filter.clearTarget()
                mFilters[index - 1].removeTarget(filter)
                mFilters[index - 1].addTarget(mFilters[index + 1])
                removeFilter(filter)
                mFilters.removeAt(index)
            }
        }
        synchronized(mDestorylock) {
            mDestoryFilters.add(filter)
        }
        if (filter is FaceDetectInterface) {
            faceDetectGroupFilters.remove(filter)
        }
    }

    fun contains(filter: project.android.imageprocessing.b.a_2): Boolean {
        return mFilters.contains(filter)
    }

    @Synchronized
    override fun setMMCVInfo(mmcvInfo: MMCVInfo) {
        synchronized(lockObject) {
            for (faceDetectFilter in faceDetectGroupFilters) {
                faceDetectFilter.setMMCVInfo(mmcvInfo)
            }
        }
    }

    @Synchronized
    override fun setTimeStamp(timeStamp: Long) {
        synchronized(lockObject) {
            for (filter in mFilters) {
                if (filter is a_2) {
                    filter.setTimeStamp(timeStamp)
                }
            }
        }

    }

    /**
     * Destroys the filters queued since the previous call before passing the texture on to super,
     * then empties the queue.
     */
    override fun newTextureReady(textureIndex: Int, source: project.android.imageprocessing.d.b_2?, newData: Boolean) {
        synchronized(mDestorylock) {
            if (mDestoryFilters.isNotEmpty()) {
                for (imageFilter in mDestoryFilters) {
                    imageFilter.destroy()
                }
                mDestoryFilters.clear()
            }
        }
        super.newTextureReady(textureIndex, source, newData)
    }

    /**
     * Destroys any filters still waiting in the queue before the base class destroy runs.
     */
    override fun destroy() {
        synchronized(mDestorylock) {
            for (imageFilter in mDestoryFilters) {
                imageFilter.destroy()
            }
            mDestoryFilters.clear()
        }
        super.destroy()
    }
}
