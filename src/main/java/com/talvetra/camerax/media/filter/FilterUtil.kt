/*
 * Maps an AspectRatio to a CXCropFilter. Square and circle ratios get a crop whose second and
 * fourth arguments are 0.125 and 0.875, and other ratios get 0,0,1,1. getCropFilterByAspectRatio
 * always returns a filter, while getCropFilterForFixedRatio returns null for any ratio it does not
 * list.
 */
package com.talvetra.camerax.media.filter

import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.utils.AspectRatio
import project.android.imageprocessing.b.e.a_2

object FilterUtil {

    fun getCropFilterByAspectRatio(aspect: AspectRatio): a_2 {
        return when (aspect) {
            MediaConstants.ASPECT_RATIO_16_9 -> {
                CXCropFilter(0f, 0f, 1f, 1f)
            }
            MediaConstants.ASPECT_RATIO_4_3 -> {
                CXCropFilter(0f, 0f, 1f, 1f)
            }
            MediaConstants.ASPECT_RATIO_1_1, MediaConstants.ASPECT_RATIO_CIRCLE -> {
                // Square and circle share one crop. Only the second and fourth arguments move from
                // 0 and 1 to 0.125 and 0.875, a span of 0.75, and ratio is set from the 1:1
                // constant.
                val filter = CXCropFilter(0f, 0.125f, 1f, 0.875f)
                filter.ratio = MediaConstants.ASPECT_RATIO_1_1.toFloat()
                return filter
            }
            else -> {
                CXCropFilter(0f, 0f, 1f, 1f)
            }
        }
    }

    fun getCropFilterForFixedRatio(aspect: AspectRatio): a_2? {
        return when (aspect) {
            MediaConstants.ASPECT_RATIO_16_9 -> {
                // In fixed-ratio mode, 16:9 gets the same 0.125 to 0.875 arguments as the square
                // case, but ratio comes from the 4:3 constant.
                val filter = CXCropFilter(0f, 0.125f, 1f, 0.875f)
                filter.ratio = MediaConstants.ASPECT_RATIO_4_3.toFloat()
                filter
            }
            MediaConstants.ASPECT_RATIO_4_3 -> {
                CXCropFilter(0f, 0f, 1f, 1f)
            }
            MediaConstants.ASPECT_RATIO_1_1, MediaConstants.ASPECT_RATIO_CIRCLE -> {
                CXCropFilter(0f, 0f, 1f, 1f)
            }
            else -> {
                // Unlisted ratios give null, so callers must handle a missing crop filter.
                null
            }
        }
    }
}
