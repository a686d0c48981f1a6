/*
 * Sorts a face outline into a FaceShapeType from landmark coordinates and gives its Chinese label
 * or its number. getFaceShape measures cheek, jaw and face lengths plus three angles from one
 * float array, then walks a fixed decision tree; the other two public methods build on its result.
 */
package com.talvetra.camerax.media.utils

import android.graphics.PointF
import com.talvetra.foundation.device.GeometryUtils

object FaceShapeHelper {

    /**
     * Unknown falls to the else branch and gives "N/A".
     */
    fun getFaceShapeDescription(faceShapeType: FaceShapeType): String {
        return when (faceShapeType) {
            FaceShapeType.CXFaceShapeRound -> "圆形"
            FaceShapeType.CXFaceShapeSquare -> "长方形"
            FaceShapeType.CXFaceShapeOblong -> "长形"
            FaceShapeType.CXFaceShapeDiamond -> "钻石"
            FaceShapeType.CXFaceShapePear -> "梨"
            FaceShapeType.CXFaceShapeEgg -> "鹅蛋"
            FaceShapeType.CXFaceShapeHeart -> "心形"
            else -> "N/A"
        }
    }

    /**
     * The number is the enum's declaration position, so Round is 1 and Pear is 7.
     */
    fun getFaceShapeNum(fs: FloatArray?): Int {
        return getFaceShape(fs).ordinal
    }

    fun getFaceShape(fs: FloatArray?): FaceShapeType {
        // Only null and empty arrays are rejected; any other array needs at least 209 values,
        // since point 71's y sits at index 208.
        if (fs == null || fs.size == 0) {
            return FaceShapeType.CXFaceShapeUnknown
        }

        val leftLength = getDistance(fs, 15, 7)   //左脸颊长度
        val lowerLength = getDistance(fs, 13, 9)    //下颌部长度
        val rightLength = getDistance(fs, 19, 3)   //右脸颊长度
        val faceLength = getDistance(fs, 0, 11)    //脸长
        // The left cheek length stands in for width, so a face length of 140 over a cheek length
        // of 100 gives 1.4, enough for the long-face branches.
        val lengthRatio = faceLength / leftLength    //脸长与脸宽的比例
        val lowerRatio = getDistance(fs, 71, 0) / faceLength   //下颌部宽度占脸宽的比例

        //13-15-19
        val P1 = getPointF(fs, 13)
        val P2 = getPointF(fs, 15)
        val P3 = getPointF(fs, 19)

        val v1 = Vector2D(P1.x - P2.x, P1.y - P2.y).unit()
        val v2 = Vector2D(P3.x - P2.x, P3.y - P2.y).unit()

        // Angle at point 15 between points 13 and 19, taken as acos of the dot product of the
        // unit() vectors and turned from radians into degrees.
        val angle = (Math.acos(v1.DotP(v2)) / (2.0 * Math.PI) * 360).toFloat()

        //点15,点71,点0
        val P0 = getPointF(fs, 0)
        val P71 = getPointF(fs, 71)

        val vc1 = Vector2D(P2.x - P0.x, P2.y - P0.y).unit()
        val vc2 = Vector2D(P71.x - P0.x, P71.y - P0.y).unit()
        // 90 minus the angle at point 0 between points 15 and 71; values under 45 steer some
        // branches to Heart.
        val courner2 = (90 - Math.acos(vc1.DotP(vc2)) / (2.0 * Math.PI) * 360).toFloat()


        //点20,点2,点0
        val P7 = getPointF(fs, 20)
        val P9 = getPointF(fs, 2)
        val vcc1 = Vector2D(P7.x - P0.x, P7.y - P0.y).unit()
        val vcc2 = Vector2D(P9.x - P0.x, P9.y - P0.y).unit()
        val courner4 = (Math.acos(vcc1.DotP(vcc2)) / (2.0 * Math.PI) * 360).toFloat()
        // Above 145 degrees this flag gives Square in every branch under angle > 150, and Diamond
        // for the shorter face below.
        val flag3 = courner4 > 145


        // Example: angle 160, jaw longer than both cheeks, flag3 false and courner2 40 gives
        // Heart; with courner2 60 it gives Egg.
        if (angle > 150) { //三角形

            if (lowerLength > leftLength && lowerLength > rightLength) {
                return if (flag3) {
                    FaceShapeType.CXFaceShapeSquare
                } else if (courner2 < 45) {
                    FaceShapeType.CXFaceShapeHeart
                } else {
                    FaceShapeType.CXFaceShapeEgg
                }////鹅蛋

            } else if (rightLength > leftLength && rightLength > lowerLength) {
                return if (flag3) {
                    FaceShapeType.CXFaceShapeSquare
                } else {
                    FaceShapeType.CXFaceShapePear
                }////梨

            } else {
                if (lengthRatio >= 1.4) {//较长  长形脸
                    if (lowerRatio > 0.35)
                    {
                        return if (flag3) {
                            FaceShapeType.CXFaceShapeSquare
                        } else {
                            FaceShapeType.CXFaceShapeOblong
                        }

                    } else {///鹅蛋
                        return if (flag3) {
                            FaceShapeType.CXFaceShapeSquare
                        } else {
                            FaceShapeType.CXFaceShapeEgg
                        }

                    }

                } else {

                    return if (flag3) {
                        FaceShapeType.CXFaceShapeSquare
                    } else if (courner2 < 45) {
                        FaceShapeType.CXFaceShapeHeart
                    } else {
                        FaceShapeType.CXFaceShapeRound
                    }


                }

            }

        } else { //菱形
            // Here the length ratio alone decides Oblong, before flag3 is checked.
            if (lengthRatio >= 1.4) { //长型
                return FaceShapeType.CXFaceShapeOblong

            } else {
                return if (flag3) {////菱形
                    FaceShapeType.CXFaceShapeDiamond
                } else { ///鹅蛋型
                    FaceShapeType.CXFaceShapeEgg
                }

            }


        }

    }

    /**
     * Coordinates are split: x of point i at index i, its y 137 places later.
     */
    private fun getPointF(fs: FloatArray, i: Int): PointF {
        return PointF(fs[i], fs[i + 137])
    }


    private fun getDistance(fs: FloatArray, i: Int, i1: Int): Float {
        return GeometryUtils.distanceXY(fs[i], fs[i + 137], fs[i1], fs[i1 + 137])
    }


}
