/*
 * Stateless float helpers: element-wise linear interpolation between two arrays, and Euclidean
 * distance between two points.
 */
package com.talvetra.foundation.device

import android.graphics.PointF

object GeometryUtils {

    /**
     * Each result is x + t*(y - x), e.g. x=0, y=10, t=0.25 gives 2.5; arrays of unequal length
     * yield an empty array.
     */
    fun interpolate(x: FloatArray, y: FloatArray, t: FloatArray): FloatArray {
        if (x.size != y.size || y.size != t.size) {
            return floatArrayOf()
        }
        val temp = mutableListOf<Float>()
        var index = 0
        for (i in x) {
            temp.add(i + t[index] * (y[index] - i))
            index++
        }
        return temp.toFloatArray()
    }

    /**
     * 计算两个点i的距离
     */
    fun distance(point1: PointF, point2: PointF): Float {
        return Math.hypot((point2.x - point1.x).toDouble(), (point2.y - point1.y).toDouble()).toFloat()
    }

    fun distanceXY(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
    }
}
