/*
 * Holds a source and a destination point array for a warp and compares them by content.
 */
package com.talvetra.camerax.media.filter.warp

data class WarpPoint(var srcPoints: FloatArray? = null, var dstPoint: FloatArray? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WarpPoint

        // Two nulls are equal, null against non-null is not, and two arrays match only with equal
        // length and equal elements.
        if (srcPoints != null) {
            if (other.srcPoints == null) return false
            if (!srcPoints!!.contentEquals(other.srcPoints!!)) return false
        }
        else if (other.srcPoints != null) return false

        if (dstPoint != null) {
            if (other.dstPoint == null) return false
            if (!dstPoint!!.contentEquals(other.dstPoint!!)) return false
        }
        else if (other.dstPoint != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses content hashes so that equal arrays give equal hashes, matching equals; a null
        // array adds 0.
        var result = srcPoints?.contentHashCode() ?: 0
        result = 31 * result + (dstPoint?.contentHashCode() ?: 0)
        return result
    }
}
