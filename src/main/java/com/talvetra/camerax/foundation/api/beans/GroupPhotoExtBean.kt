package com.talvetra.camerax.foundation.api.beans

/**
 * The ext JSON of a group photo: the photo size and its face slots, each with a center, a size and a
 * rotation in radians, all in photo pixels.
 */
class GroupPhotoExtBean {
    var size: PhotoSizeBean = PhotoSizeBean()
    var slots: List<SlotsBean> = ArrayList()

    class PhotoSizeBean {
        var width: Int = 0
        var height: Int = 0
    }

    class SlotsBean {
        var center: CenterBean = CenterBean(0f, 0f)
        var size: SizeBean = SizeBean(0f, 0f)
        var rotation: Double = 0.0
    }
}
