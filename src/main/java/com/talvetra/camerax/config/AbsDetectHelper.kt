/*
 * Assigns face-finder colors by rebuilding a pool from a string array resource, removing the
 * colors already held by the face-detect parameters in the filter configuration, and picking one
 * of the rest at random. It also gives subclasses lazily fetched shared helper instances.
 */
package com.talvetra.camerax.config

import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.camerax.R
import com.talvetra.camerax.media.filter.FilterConfigHelper
import java.util.ArrayList
import java.util.Random

open class AbsDetectHelper {
    private val mFinderColorList = ArrayList<String>()
    private val mFinderColorArray: Array<String> = DeviceInfo.getResources().getStringArray(R.array.cax_finder_color_string)

    // Picks a random finder color that no detected face uses yet, or the default color if all are taken
    fun matchFinderColor(): String {
        var color: String
        mFinderColorList.clear()
        // The pool is rebuilt on every call, so a color no longer held by any parameter becomes
        // selectable again.
        mFinderColorList.addAll(mFinderColorArray)

        val hasUsedList = FilterConfigHelper.getInstance().getFaceDetectCompleteParameters()
        for (item in hasUsedList) {
            mFinderColorList.remove(item.finderColor)
        }

        val listSize = mFinderColorList.size
        if (mFinderColorList.isEmpty()) {
            color = DeviceInfo.getResources().getString(R.string.cax_finder_default_color_string)
        } else {
            val random = Random(System.currentTimeMillis())
            // With three free colors, nextInt(3) yields an index from 0 to 2.
            val nextInt = random.nextInt(listSize)
            color = mFinderColorList[nextInt]
        }

        return color
    }

    protected val mFaceCheckerHelper: FaceCheckerHelper by lazy { FaceCheckerHelper.instance }

    protected val mFilterConfigHelper: FilterConfigHelper by lazy { FilterConfigHelper.getInstance() }
}
