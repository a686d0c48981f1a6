/*
 * Maps a tap on a scaled view into image coordinates and picks the group-photo slot whose rotated
 * rectangle contains it. calculatePhotoGroup subtracts the view offset, scales into image space
 * and tests each slot through isValidRange and isValidByQuadrilateral. It returns the index of the
 * containing slot whose center is nearest the tap, or -1 if none contains it. Slot corners are
 * built around the center and rotated by calculateRotateCoor. Each tap is checked first against
 * the corners' bounding box, then against the signs of edge cross products.
 */
package com.talvetra.camerax.gui.presenter

import android.graphics.PointF
import com.talvetra.camerax.foundation.api.beans.CompareDistanceBean
import com.talvetra.camerax.foundation.api.beans.GroupPhotoExtBean
import com.talvetra.foundation.device.GeometryUtils
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 *
 *  desc   :   合照 util
 */
object GroupPhotoUtils {

    /* 选区点击脸方法 */
    fun calculatePhotoGroup(groupExtBean: GroupPhotoExtBean, offsetX : Int, offsetY : Int, clickedPoint : PointF,viewWidth: Int, viewHeight: Int): Int {
        // 视频/图片宽高
        val imgWidth = groupExtBean.size.width
        val imgHeight = groupExtBean.size.height

        // 真正点击稍微偏移
        val fixPressX = clickedPoint.x - offsetX
        val fixPressY = clickedPoint.y - offsetY

        // Example: image width 1000, view width 500, tap x 260 and offsetX 10 give fixPressX 250
        // and clickX = 1000*250/500 = 500.
        val clickX = imgWidth * fixPressX / viewWidth
        val clickY = imgHeight * fixPressY / viewHeight

        val sortList =
            groupExtBean.slots
        /* 遍历每个点，验证是否点在框内 */

        val distanceList = mutableListOf<CompareDistanceBean>()
        // Indices are positions in slots, so callers use the result against that same list; only
        // slots that contain the tap get a distance.
        sortList.forEachIndexed { index, slotsBean ->
            if (isValidRange(clickX, clickY, slotsBean)) {
                val dis = GeometryUtils.distanceXY(clickX, clickY, slotsBean.center.x ,slotsBean.center.y)
                distanceList.add(CompareDistanceBean(index, dis))
            }
        }

        if (distanceList.size == 0){
            return -1
        } else {
            // An ascending sort puts the nearest center first; the sort is stable, so equal
            // distances keep their slot order.
            distanceList.sortWith(Comparator { o1: CompareDistanceBean, o2: CompareDistanceBean ->
                o1.distance.compareTo(o2.distance)
            })
            return distanceList[0].index
        }
    }

    // 计算是否点击在区域内
    private fun isValidRange(point_x: Float, point_y: Float, slots: GroupPhotoExtBean.SlotsBean?) : Boolean {
        // A null slot never counts as hit.
        if (slots == null) return false
        return isValidByQuadrilateral(point_x, point_y, slots)
    }

    private fun isValidByQuadrilateral(point_x: Float, point_y: Float, slots: GroupPhotoExtBean.SlotsBean): Boolean {
        // Corners sit at offsets (-w/2,-h/2), (+w/2,-h/2), (+w/2,+h/2), (-w/2,+h/2) from the
        // center, taken in this order before rotation.
        val point0 = PointF(slots.center.x - slots.size.width/2f,slots.center.y - slots.size.height/2f)
        val point1 = PointF(slots.center.x + slots.size.width/2f,point0.y)
        val point2 = PointF(point1.x, point0.y + slots.size.height)
        val point3 = PointF(point0.x,point2.y)

        val p0 = calculateRotateCoor(point0, slots)
        val p1= calculateRotateCoor(point1, slots)
        val p2 = calculateRotateCoor(point2, slots)
        val p3= calculateRotateCoor(point3, slots)


        // The bounding box of the rotated corners rejects far taps before the edge tests run.
        val ptMinX = min(min(p0.x, p1.x), min(p2.x, p3.x))   //最小x
        val ptMaxX = max(max(p0.x, p1.x), max(p2.x, p3.x))     //最大x


        val ptMinY = min(min(p0.y, p1.y), min(p2.y, p3.y))     //最小y
        val ptMaxY = max(max(p0.y, p1.y), max(p2.y, p3.y))     //最大y

        //如果点在外接矩形外部则返回false
        if (point_x < ptMinX || point_x > ptMaxX || point_y < ptMinY || point_y > ptMaxY) {
            return false
        }

        // These are the edge vectors in corner order. Each ret below is one edge's cross product
        // with the vector from its start corner to the tap. If all four share a sign, the tap is
        // inside, whichever winding the rotation gives. A tap exactly on an edge yields 0 and
        // counts as outside.
        val abx = p1.x - p0.x
        val aby = p1.y - p0.y
        val bcx = p2.x - p1.x
        val bcy = p2.y - p1.y
        val cdx = p3.x - p2.x
        val cdy = p3.y - p2.y
        val dax = p0.x - p3.x
        val day = p0.y - p3.y

        //判断点在边的内侧还是外侧
        val ret1 = (abx * (point_y - p0.y) - (point_x - p0.x) * aby)
        val ret2 = (bcx * (point_y - p1.y) - (point_x - p1.x) * bcy)
        val ret3 = (cdx * (point_y - p2.y) - (point_x - p2.x) * cdy)
        val ret4 = (dax * (point_y - p3.y) - (point_x - p3.x) * day)
        //如果结果同号，说明点在多边形内。
        return (ret1 > 0 && ret2 > 0 && ret3 > 0 && ret4 > 0) || (ret1 < 0 && ret2 < 0 && ret3 < 0 && ret4 < 0)

    }

    /**
     * Rotates pointF about the slot center by rotation in radians, using the 2D rotation matrix.
     * Example: center (0,0), rotation π/2 and point (1,0) give (0,1).
     */
    fun calculateRotateCoor( pointF : PointF, slotsBean: GroupPhotoExtBean.SlotsBean) : PointF {
        val centerX = slotsBean.center.x
        val centerY = slotsBean.center.y

        val rotation = slotsBean.rotation
        val retX = ((pointF.x - centerX) * cos(rotation) - (pointF.y - centerY) * sin(rotation) + centerX)
        val retY = ((pointF.x - centerX) * sin(rotation) + (pointF.y - centerY) * cos(rotation) + centerY)
        return PointF(retX.toFloat(), retY.toFloat())
    }

    /**
     * Alternative hit test that ignores rotation. It treats the slot as a circle of radius w/2
     * when width equals height, otherwise as an ellipse with semi-axes w/2 and h/2. Example: a=50,
     * b=25 and offset (30,10) give 0.36+0.16 = 0.52 ≤ 1, so it is a hit.
     */
    private fun isValidByCircle(point_x: Float, point_y: Float, slots: GroupPhotoExtBean.SlotsBean): Boolean {
        // 宽高相等时按圆形计算
        if (slots.size.width == slots.size.height){
            val distance = GeometryUtils.distanceXY(point_x,point_y,slots.center.x,slots.center.y)
            return if (distance <= slots.size.width/2f){
                return true
            } else{
                return false
            }
        } else {
            // 按椭圆计算
            val a = slots.size.width/2f
            val b = slots.size.height/2f
            val calculateRet = ((point_x - slots.center.x).toDouble().pow(2) / (a.toDouble().pow(2))) + ((point_y - slots.center.y).toDouble().pow(2) / (b.toDouble().pow(2)))
            return calculateRet <= 1
        }
    }

    private fun checkWithJdkGeneralPath(point: PointF, pointList: List<PointF>) {
    }
}
