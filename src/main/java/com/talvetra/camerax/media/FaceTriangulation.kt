/*
 * Turns detected face landmarks into triangle-mesh data for GPU face filters. Triangulation tables
 * and reference landmark tables are parsed from JSON assets on first request and cached in the
 * object's fields, so later calls reuse them. The main methods expand a triangle index list into
 * three parallel per-vertex arrays: clip-space positions, texture coordinates and reference
 * landmarks, written into caller-supplied arrays when given. Other helpers derive bounding quads,
 * face width and center, pixel-to-normalized conversions, edge midpoints, contour scaling and a
 * ring of triangles around the outline. transformLandMark104Points reads the 104 cache without
 * loading it, so a FACE_104 table request must come first.
 */
package com.talvetra.camerax.media

import android.graphics.PointF
import android.graphics.RectF
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.FaceTriangulationEntity
import com.talvetra.camerax.media.entity.LandMarksEntity
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.DeviceInfo
import java.io.InputStreamReader
import kotlin.math.max
import kotlin.math.min

/**
 * Singleton object, so every caller shares the cached tables below; each lazy loader reads its
 * asset only while its field is null, and later calls get the same parsed instance.
 */
object FaceTriangulation {

    /**
     * Asset paths opened through the app's AssetManager; the 104 table serves FACE_104 and the 137
     * table serves every other type value.
     */
    val faceTriangulationPath = "triangulation/face_104.json"
    val faceTriangulation137Path = "triangulation/face_137.json"
    /**
     * Selectors for the `type` parameters. FACE_137 and FACE_137_FOR_TEETH share the 137
     * triangulation but read different reference landmark tables.
     */
    val FACE_104 = 1
    val FACE_137 = 2
    val FACE_137_FOR_TEETH = 3

    /**
     * Parsed triangulation tables, null until the matching loader runs; nothing in this object
     * clears them afterwards.
     */
    private var faceTriangulation104Entity: FaceTriangulationEntity? = null
    private var faceTriangulation137Entity: FaceTriangulationEntity? = null

    /**
     * Reference landmark tables, filled lazily by the assert* loaders. They are public and
     * mutable, so assigning null makes the next getSourceLandmark call read the asset again, and
     * assigning a table replaces the asset data.
     */
    var sourceLandMark137: LandMarksEntity? = null
    var sourceLandMark104: LandMarksEntity? = null
    var sourceLandMark137teeth: LandMarksEntity? = null

    /**
     * Parses the asset only while the cache is empty; `use` closes the reader and the underlying
     * stream even if parsing throws, and a missing asset makes open throw rather than return null.
     */
    private fun load104Entity() {
        if (faceTriangulation104Entity == null) {
            val inputStream = DeviceInfo.getAppContext().assets.open(faceTriangulationPath)
            faceTriangulation104Entity = InputStreamReader(inputStream).use { GsonUtils.fromJson(it, FaceTriangulationEntity::class.java) }
        }
    }

    /**
     * Same lazy pattern for the 137 table, which every type other than FACE_104 shares.
     */
    private fun load137Entity() {
        if (faceTriangulation137Entity == null) {
            val inputStream = DeviceInfo.getAppContext().assets.open(faceTriangulation137Path)
            faceTriangulation137Entity = InputStreamReader(inputStream).use { GsonUtils.fromJson(it, FaceTriangulationEntity::class.java) }
        }
    }

    /**
     * Reference table for the 104 layout; it is also the fallback for unrecognised type values in
     * getSourceLandmark.
     */
    private fun assertSourceLandMark104() {
        if (sourceLandMark104 == null) {
            val inputStream = DeviceInfo.getAppContext().assets.open("triangulation/face_resource_indices_104.json")
            sourceLandMark104 = InputStreamReader(inputStream).use { GsonUtils.fromJson(it, LandMarksEntity::class.java) }
        }

    }

    private fun assertSourceLandMark137() {
        if (sourceLandMark137 == null) {
            val inputStream = DeviceInfo.getAppContext().assets.open("triangulation/face_resource_indices_137.json")
            sourceLandMark137 = InputStreamReader(inputStream).use { GsonUtils.fromJson(it, LandMarksEntity::class.java) }
        }
    }

    /**
     * FACE_137_FOR_TEETH gets its own reference table from a separate asset while its
     * triangulation stays the 137 one.
     */
    private fun assertSourceLandMark137teeth() {
        if (sourceLandMark137teeth == null) {
            val inputStream = DeviceInfo.getAppContext().assets.open("triangulation/lip_face_landmarks_teeth.json")
            sourceLandMark137teeth = InputStreamReader(inputStream).use { GsonUtils.fromJson(it, LandMarksEntity::class.java) }
        }
    }

    /**
     * Only FACE_104 maps to the 104 table; FACE_137, FACE_137_FOR_TEETH and any unrecognised value
     * all map to the 137 table. The return is null only if parsing produced null, and callers
     * below that apply !! then throw.
     */
    fun getFaceTriangulationEntity(type: Int): FaceTriangulationEntity? {
        if (type == FACE_104) {
            load104Entity()
            return faceTriangulation104Entity
        } else if ((type == FACE_137) || (type == FACE_137_FOR_TEETH)) {
            load137Entity()
            return faceTriangulation137Entity
        } else {
            load137Entity()
            return faceTriangulation137Entity
        }
    }

    /**
     * Unlike getFaceTriangulationEntity, an unrecognised type falls back to the 104 reference
     * table, so for such a value the two getters return tables of different layouts; passing one
     * of the three constants keeps them matched.
     */
    fun getSourceLandmark(type: Int): LandMarksEntity? {
        return if (type == FACE_104) {
            assertSourceLandMark104()
            sourceLandMark104
        } else if (type == FACE_137) {
            assertSourceLandMark137()
            sourceLandMark137
        } else if (type == FACE_137_FOR_TEETH) {
            assertSourceLandMark137teeth()
            sourceLandMark137teeth
        } else {
            assertSourceLandMark104()
            sourceLandMark104
        }
    }

    /**
     * Selects triangles from the table's flat index list, where entries 3k..3k+2 form triangle k
     * and target holds triangle numbers. With filter false only triangles in target are kept; with
     * filter true all others are. Example: six entries (triangles 0 and 1), target [1]: filter
     * false returns entries 3..5, filter true returns entries 0..2. The result is sized from
     * target.size, so target must list distinct triangle numbers that exist in the table for the
     * count to match what the loop writes.
     */
    fun getTriangulation(target: ShortArray, filter: Boolean, type: Int = FACE_137): ShortArray {
        val indexes = getFaceTriangulationEntity(type)!!.indexes!!

        // Three indices per selected triangle; in filter mode, the table size minus that count.
        var size = target.size * 3
        if (filter) {
            size = indexes.size - target.size * 3
        }

        // Filled in table order, so kept triangles retain their winding and relative order.
        val faceTriangulationIndex = ShortArray(size)
        var index = 0
        for ((i, el) in indexes.withIndex()) {
            // i / 3 is the triangle number of entry i; contains scans target linearly, so the loop
            // costs table entries times target size.
            val inTarget = target.contains((i / 3).toShort())
            // filter != inTarget keeps in-target triangles when filter is false and the rest when
            // it is true; whole triangles are always copied, so the output length stays a multiple
            // of three.
            if (filter != inTarget) {
                faceTriangulationIndex[index] = el
                index++
            }
        }

        return faceTriangulationIndex
    }

    /**
     * 获取滤镜人脸局部的三角化顶点、纹理和landMark
     * @param pointlandmarks 人脸点
     * @param targetArray 区域点集合
     * @param filter 是否对区域内部边滤镜
     * @param resultArray 传入的为的三角化顶点、纹理和landMark
     * @return resultArray 三角化顶点、纹理和landMark
     */
    fun getFaceLocalTriangulationFilter(pointlandmarks: FloatArray, targetArray: ShortArray, filter: Boolean, type: Int = FACE_104, resultArray: Array<FloatArray>?): Array<FloatArray> {
        // Same triangle selection as getTriangulation, but each kept vertex index el becomes
        // coordinates: the face point at pointlandmarks[2el], [2el+1], normalized with y growing
        // downward, yields a clip-space vertex with y flipped, a texture coordinate with y
        // flipped, and reference point el from the source table. Example: point (0.25, 0.75) gives
        // vertex (-0.5, -0.5) and texture (0.25, 0.25). The default type here is FACE_104, whereas
        // getTriangulation defaults to FACE_137.
        val faceTriangulation = getFaceTriangulationEntity(type)
        val sourceLandMark = getSourceLandmark(type)
        // A missing reference table yields an empty array, while a missing triangulation throws at
        // the !! below.
        if (sourceLandMark == null)
            return emptyArray()

        val indexes = faceTriangulation!!.indexes!!

        // size counts kept vertex indices; each takes two floats, hence the size * 2 allocations.
        var size = targetArray.size * 3
        if (filter) {
            size = indexes.size - targetArray.size * 3
        }

        // A supplied resultArray is used unchecked: it needs three arrays of at least size * 2
        // floats. Only the first index * 2 entries are written, so a larger reused array keeps
        // older values beyond that.
        val resultArrays = when (resultArray == null) {
            true -> arrayOf(FloatArray(size * 2), FloatArray(size * 2), FloatArray(size * 2))
            else -> resultArray
        }
        val vertexPoint = resultArrays[0]
        val textureCoords = resultArrays[1]
        val landMarks = resultArrays[2]
        var index = 0

        for ((i, el) in indexes.withIndex()) {
            val inTarget = targetArray.contains((i / 3).toShort())
            if (filter != inTarget) {
                var point = el * 2
                val x = pointlandmarks[point++]
                val y = pointlandmarks[point]

                // The output slot follows the running count of kept vertices, not the entry
                // position i, so the arrays are packed without gaps.
                point = index * 2

                vertexPoint[point] = x * 2 - 1
                vertexPoint[point + 1] = -(y * 2 - 1)

                textureCoords[point] = x
                textureCoords[point + 1] = 1 - y

                val arrayLandmarks = sourceLandMark.landmarks!!
                // The reference point uses the same point number el as the live landmarks, so both
                // tables must share point numbering.
                landMarks[point] = arrayLandmarks[el * 2]
                landMarks[point + 1] = arrayLandmarks[el * 2 + 1]

                index++
            }
        }
        return resultArrays
    }

    /**
     * 获取渲染区域Bounding Box和纹理坐标
     */
    fun getFaceLocalBoundingBox(pointlandmarks104: FloatArray, localArray: ShortArray, result: Array<RectF>?): Array<RectF> {

        // Gathers both coordinates of every point listed in localArray: the input is interleaved
        // x, y, so element i belongs to point i / 2, and vertex stays interleaved.
        val vertex: ArrayList<Float> = ArrayList()

        for ((i,v) in pointlandmarks104.withIndex()) {
            if (localArray.contains((i / 2).toShort())) {
                vertex.add(v)
            }
        }

        // A supplied result must hold at least two RectF; they are overwritten in place and
        // returned.
        val rectList: Array<RectF> = when(result == null) {
            true ->  Array(2) { RectF() }
            else -> result
        }

        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxX = Float.MIN_VALUE
        var maxY = Float.MIN_VALUE
        // vertex.size / 2 is the number of kept points; the scan finds their axis-aligned extrema.
        for (count in 0 until vertex.size / 2) {
            minX = min(vertex[count * 2], minX)
            maxX = max(vertex[count * 2], maxX)
            minY = min(vertex[count * 2 + 1], minY)
            maxY = max(vertex[count * 2 + 1], maxY)
        }
        // Slot 0 gets the box mapped from [0, 1] to clip space with no y flip; e.g. x from 0.25 to
        // 0.75 gives left -0.5, right 0.5. RectF.set takes left, top, right, bottom.
        rectList[0].set(minX.parseVertexX(), minY.parseVertexY(), maxX.parseVertexX(), maxY.parseVertexY())

        minX = Float.MAX_VALUE
        minY = Float.MAX_VALUE
        maxX = Float.MIN_VALUE
        maxY = Float.MIN_VALUE
        for (count in 0 until vertex.size / 2) {
            minX = min(vertex[count * 2], minX)
            maxX = max(vertex[count * 2], maxX)
            minY = min(vertex[count * 2 + 1], minY)
            maxY = max(vertex[count * 2 + 1], maxY)
        }
        // Slot 1 gets the extrema unmapped as a texture-space box; the 0.25 to 0.75 example stays
        // 0.25 to 0.75.
        rectList[1].set(minX.parseTextureX(), minY.parseTextureY(), maxX.parseTextureX(), maxY.parseTextureY())

        return rectList
    }

    /**
     * Texture mapping is the identity; vertex mapping sends 0 to -1, 0.5 to 0 and 1 to 1, the same
     * on both axes.
     */
    private fun Float.parseTextureX() = this
    private fun Float.parseTextureY() = this
    private fun Float.parseVertexX() = this * 2 - 1
    private fun Float.parseVertexY() = this * 2 - 1

    /**
     * Expands the whole triangulation, not a subset, into the same three parallel arrays as
     * getFaceLocalTriangulationFilter, but neither vertex y nor texture y is flipped: point (0.25,
     * 0.75) gives vertex (-0.5, 0.5) and texture (0.25, 0.75). Each array holds two floats per
     * table entry, and a supplied resultArray needs three arrays of that length. Returns empty
     * when either table is unavailable.
     */
    fun getFaceTriangulation(pointlandmarks104: FloatArray, type: Int, resultArray: Array<FloatArray>?): Array<FloatArray> {
        val faceTriangulation = getFaceTriangulationEntity(type)
        val sourceLandMark = getSourceLandmark(type)
        if (faceTriangulation == null || sourceLandMark == null)
            return emptyArray()

        val indexes = faceTriangulation.indexes!!

        val resultArrays = when (resultArray == null) {
            true -> arrayOf(FloatArray(indexes.size * 2), FloatArray(indexes.size * 2), FloatArray(indexes.size * 2))
            else -> resultArray
        }
        val vertexPoint = resultArrays[0]
        val textureCoords = resultArrays[1]
        val landMarks = resultArrays[2]
        var index = 0
        // index advances with the loop, so indexes[index] equals el and output slot index * 2
        // pairs with that entry.
        for (el in indexes) {
            var point = indexes[index] * 2
            val x = pointlandmarks104[point++]
            val y = pointlandmarks104[point]

            point = index

            point *= 2

            vertexPoint[point] = x * 2 - 1
            vertexPoint[point + 1] = y * 2 - 1

            textureCoords[point] = x
            textureCoords[point + 1] = y

            val arrayLandmarks = sourceLandMark.landmarks!!
            landMarks[point] = arrayLandmarks[el * 2]
            landMarks[point + 1] = arrayLandmarks[el * 2 + 1]

            index++
        }
        return resultArrays
    }

    /**
     * Distance between the table's left and right points, scaled by videoWidth; throws
     * IllegalArgumentException when landmarks104 is empty or entity is null. The array is planar
     * here: all x values, then all y values, entity.landmarks elements apart. Example: left (0.3,
     * 0.5), right (0.7, 0.5), videoWidth 720 gives 0.4 × 720 = 288. The y difference is scaled by
     * videoWidth as well.
     */
    fun getFaceTriangulationWidth(landmarks104: FloatArray, entity: FaceTriangulationEntity?, videoWidth: Float): Float {
        if (landmarks104.isEmpty() || entity == null) throw IllegalArgumentException("104点为空")
        val x1 = landmarks104[entity.left]
        val y1 = landmarks104[entity.left + entity.landmarks]
        val x2 = landmarks104[entity.right]
        val y2 = landmarks104[entity.right + entity.landmarks]
        return (Math.sqrt(Math.pow((x1 - x2).toDouble(), 2.0) + Math.pow((y1 - y2).toDouble(), 2.0)) * videoWidth).toFloat()
    }

    /**
     * Midpoint of the table's left and right points, using the same planar layout as
     * getFaceTriangulationWidth; the result stays in faceArray's units. Example: left (0.3, 0.4),
     * right (0.7, 0.6) gives (0.5, 0.5). The table for type is loaded before the input is checked.
     */
    fun getFaceCenterPoint(faceArray: FloatArray?, type: Int = FACE_104): PointF {
        val faceTriangulation = getFaceTriangulationEntity(type)
        if (faceArray == null || faceArray.isEmpty() || faceTriangulation == null) throw IllegalArgumentException("104点为空")
        val result = PointF()
        val landmarks = faceTriangulation.landmarks
        result.x = (faceArray[faceTriangulation.left] + faceArray[faceTriangulation.right]) / 2
        result.y = (faceArray[faceTriangulation.left + landmarks] + faceArray[faceTriangulation.right + landmarks]) / 2
        return result
    }

    /**
     * Union bounding quad of several faces in pixel coordinates. Each array is planar (x block,
     * then y block); the stride comes from the first array's length and is used for all, so every
     * array must have that length. Returns two arrays of four corners ordered (minX, minY), (minX,
     * maxY), (maxX, minY), (maxX, maxY), which a four-vertex triangle strip can draw as the
     * rectangle: slot 0 in clip space with y flipped, slot 1 in texture space with y flipped.
     */
    fun getFaceTriangulationBoundingBox(landmarks104: Array<FloatArray>, videoWidth: Int, videoHeight: Int): Array<FloatArray> {
        val bounds = arrayOf(FloatArray(8), FloatArray(8))
        val landmarkArray = FloatArray(8)
        val textureCoords = FloatArray(8)
        if (landmarks104.isEmpty()) throw IllegalArgumentException("104点为空")
        var maxX = -1f
        var maxY = -1f
        // Extrema start at the frame's opposite edges, so any in-frame point narrows them.
        var minX = videoWidth.toFloat()
        var minY = videoHeight.toFloat()
        val mStride = landmarks104[0].size / 2

        for (landmarks in landmarks104) {
            for (index in 0 until landmarks.size / 2) {
                minX = minOf(landmarks[index], minX)
                minY = minOf(landmarks[index + mStride], minY)
                maxX = maxOf(landmarks[index], maxX)
                maxY = maxOf(landmarks[index + mStride], maxY)
            }
        }
        // Example: width and height 1000, minX 250, minY 200 give texture (0.25, 0.8) here and
        // clip (-0.5, 0.6) below.
        textureCoords[0] = (minX / videoWidth)
        textureCoords[1] = 1 - (minY / videoHeight)

        textureCoords[2] = (minX / videoWidth)
        textureCoords[3] = 1 - (maxY / videoHeight)

        textureCoords[4] = (maxX / videoWidth)
        textureCoords[5] = 1 - (minY / videoHeight)

        textureCoords[6] = (maxX / videoWidth)
        textureCoords[7] = 1 - (maxY / videoHeight)

        landmarkArray[0] = (2 * (minX / videoWidth) - 1)
        landmarkArray[1] = -(2 * (minY / videoHeight) - 1)

        landmarkArray[2] = (2 * (minX / videoWidth) - 1)
        landmarkArray[3] = -(2 * (maxY / videoHeight) - 1)

        landmarkArray[4] = (2 * (maxX / videoWidth) - 1)
        landmarkArray[5] = -(2 * (minY / videoHeight) - 1)

        landmarkArray[6] = (2 * (maxX / videoWidth) - 1)
        landmarkArray[7] = -(2 * (maxY / videoHeight) - 1)

        bounds[0] = landmarkArray
        bounds[1] = textureCoords
        return bounds
    }

    /**
     * Normalized variant: each array is interleaved x, y in [0, 1], so extrema start at 1 and -1
     * and no division by frame size is needed; corner order and y flips match the pixel overload.
     * Example: minX 0.25, minY 0.2 gives texture (0.25, 0.8) and clip (-0.5, 0.6).
     */
    fun getFaceTriangulationBoundingBox(pointlandmarks104s: Array<FloatArray>): Array<FloatArray> {
        val bounds = arrayOf(FloatArray(8), FloatArray(8))
        val landmarkArray = FloatArray(8)
        val textureCoords = FloatArray(8)
        if (pointlandmarks104s.isEmpty()) throw IllegalArgumentException("104点为空")
        var maxX = -1f
        var maxY = -1f
        var minX = 1f
        var minY = 1f

        for (landmarks in pointlandmarks104s) {
            for (index in 0 until landmarks.size / 2) {
                minX = minOf(landmarks[index * 2], minX)
                minY = minOf(landmarks[index * 2 + 1], minY)
                maxX = maxOf(landmarks[index * 2], maxX)
                maxY = maxOf(landmarks[index * 2 + 1], maxY)
            }
        }
        textureCoords[0] = (minX)
        textureCoords[1] = 1 - (minY)

        textureCoords[2] = (minX)
        textureCoords[3] = 1 - (maxY)

        textureCoords[4] = (maxX)
        textureCoords[5] = 1 - (minY)

        textureCoords[6] = (maxX)
        textureCoords[7] = 1 - (maxY)

        landmarkArray[0] = (2 * (minX) - 1)
        landmarkArray[1] = -(2 * (minY) - 1)

        landmarkArray[2] = (2 * (minX) - 1)
        landmarkArray[3] = -(2 * (maxY) - 1)

        landmarkArray[4] = (2 * (maxX) - 1)
        landmarkArray[5] = -(2 * (minY) - 1)

        landmarkArray[6] = (2 * (maxX) - 1)
        landmarkArray[7] = -(2 * (maxY) - 1)

        bounds[0] = landmarkArray
        bounds[1] = textureCoords
        return bounds
    }

    /**
     * Converts a planar pixel landmark array (x block, then y block) to interleaved clip-space
     * pairs with y flipped. Example: width 720, x 180 gives -0.5; height 1280, y 320 gives 0.5. A
     * supplied vertex_array needs landmarks.size floats; with an odd length the last element is
     * ignored.
     */
    fun landMarkToVertexPoint(landmarks: FloatArray, videoWidth: Int, videoHeight: Int, vertex_array: FloatArray?): FloatArray {
        val array = vertex_array ?: FloatArray(landmarks.size)
        val size = landmarks.size / 2
        for (index in 0 until size) {
            array[2 * index] = (2 * (landmarks[index] / videoWidth) - 1)
            array[2 * index + 1] = -(2 * (landmarks[index + size] / videoHeight) - 1)
        }
        return array
    }

    /**
     * Same planar-to-interleaved walk, but the output is normalized to [0, 1] with y measured from
     * the bottom: y 0 becomes 1 and y videoHeight becomes 0.
     */
    fun landMarkToPoint(landmarks: FloatArray, videoWidth: Int, videoHeight: Int, resultArray: FloatArray?): FloatArray {
        val array = resultArray ?: FloatArray(landmarks.size)
        val size = landmarks.size / 2

        for (index in 0 until size) {
            array[2 * index] = landmarks[index] / videoWidth
            array[2 * index + 1] = 1.0f - landmarks[index + size] / videoHeight
        }
        return array
    }
    /**
     * 取纹理点
     */
    fun sampleTextureCoordinatesBetweenVertexIndices(indices: ShortArray, pointLandMark: FloatArray): FloatArray {
        // indices holds pairs of point numbers; each pair yields the midpoint of those two points
        // from the interleaved normalized pointLandMark, with y flipped. Example: points (0.2,
        // 0.2) and (0.4, 0.4) give (0.3, 0.7). An odd trailing index is ignored.
        val size = indices.size / 2
        val textureCoordinates = FloatArray(size * 2)
        for (index in 0 until size) {
            val start = indices[2 * index]
            val end = indices[2 * index + 1]

            val startPoint = PointF(pointLandMark[2 * start], pointLandMark[2 * start + 1])
            val endPoint = PointF(pointLandMark[2 * end], pointLandMark[2 * end + 1])

            val midPoint = PointF((startPoint.x + endPoint.x) * 0.5f, (startPoint.y + endPoint.y) * 0.5f)
            textureCoordinates[2 * index] = midPoint.x
            textureCoordinates[2 * index + 1] = 1 - midPoint.y
        }
        return textureCoordinates
    }

    /**
     * 按getRatio的系数相对中心点调整轮廓点
     */
    fun transformLandMark104Points(originPoints: FloatArray?, destPoints: FloatArray?): FloatArray? {
        // Reads the cached 104 table without loading it, so until something has requested FACE_104
        // it returns originPoints itself unchanged; null or empty input is returned the same way.
        // The array is planar: elements left..right are x values pushed relative to the center x,
        // and the same span offset by landmarks holds y values pushed relative to the center y.
        // Other elements are copied. A supplied destPoints needs originPoints.size floats.
        val entity = faceTriangulation104Entity

        if (originPoints == null || originPoints.isEmpty() || entity == null)
            return originPoints

        val leftIndex = entity.left
        val rightIndex = entity.right
        val landmarks = entity.landmarks
        // The center averages elements 0 and 18 for x and elements 104 and 122 for y, so
        // originPoints must hold at least 123 elements.
        val centerPoint = PointF((originPoints[0] + originPoints[18]) / 2, (originPoints[104] + originPoints[122]) / 2)
        val resultLandmark = destPoints ?: FloatArray(originPoints.size)
        for (index in originPoints.indices step 1) {
            var original = originPoints[index]
            if (leftIndex <= index && rightIndex >= index) {
                // (1 - r)·c + r·p moves p away from c by factor r: with c 0.5, p 0.6 and r 1.12
                // the result is 0.612.
                val ratio = getRatio(index)
                original = ((1 - ratio) * centerPoint.x + ratio * original).toFloat()
            } else if (rightIndex + landmarks >= index && index >= leftIndex + landmarks) {
                // Subtracting landmarks gives each y element the same ratio as its x partner.
                val ratio = getRatio(index - landmarks)
                original = ((1 - ratio) * centerPoint.y + ratio * original).toFloat()
            }
            resultLandmark[index] = original
        }
        return resultLandmark
    }

    /**
     * 轮廓点的权重系数
     */
    private fun getRatio(index: Int): Double {
        // Weight for contour element index: 1.12 at 0 and 18, falling linearly to 1.0 at 8, 9 and
        // 10; e.g. index 4 gives 1 + 0.5 × 0.12 = 1.06, and index 14 gives the same. Indices
        // outside 0..18 give more than 1.12.
        var ratio = 1.0
        if (index < 9) {
            ratio += (1.0 - index / 8.0) * 0.12
        } else if (index > 9) {
            ratio += (1.0 - (18 - index) / 8.0) * 0.12
        }
        return ratio
    }

    /**
     * 获取人脸区域三角化点
     * @param parameter 包含frame的人脸resource数据
     */
    fun getFaceLocalTriangulationForSegment(parameter: FaceParameter?, videoWidth: Float, videoHeight: Float): Array<FloatArray> {
        // Builds the 137-point face mesh plus 44 extra triangles joining the first 22 contour
        // points to a second ring derived from them. Returns empty when the parameter, its 137
        // landmarks or the 137 reference table is missing; a null faceArray137 throws. Output is
        // three parallel interleaved arrays: faceArray137's vertices and texture coordinates
        // rescaled by the video size, its landmarks copied, then the ring appended. landMark137
        // and the reference landmarks must hold at least 168 floats.
        val faceParameter = parameter ?: return emptyArray()
        val landMark137 = faceParameter.pointLandMark137
               ?: return emptyArray()
        val srcLandMark137 = getSourceLandmark(FACE_137) ?: return emptyArray()

        val pointSrc = srcLandMark137.landmarks ?: return emptyArray()
        val circle_point_mix_coefficient = 1.2f
        val circlePoint = FloatArray(44)
        val circlePointTextureCoords = FloatArray(44)
        val circleLandMarks = FloatArray(44)
        // Elements 166 and 167, point 83 in interleaved order, are the anchor each of the first 22
        // points is combined with through FilterMethodHelper.mix using factor 1.2.
        val x1 = landMark137[166]
        val y1 = landMark137[167]
        // The ring arrays are planar: x at [index], y at [index + 22]. circlePoint is mapped to
        // [-1, 1] without a y flip, circlePointTextureCoords keeps x and flips y, and
        // circleLandMarks mixes the reference table the same way around its own elements 166 and
        // 167.
        for (index in 0 until 22) {
            circlePoint[index] = (FilterMethodHelper.mix(x1, landMark137[2 * index], circle_point_mix_coefficient) * 2 - 1)
            circlePoint[index + 22] = (FilterMethodHelper.mix(y1, landMark137[2 * index + 1], circle_point_mix_coefficient) * 2 - 1)

            circlePointTextureCoords[index] = FilterMethodHelper.mix(x1, landMark137[2 * index], circle_point_mix_coefficient)
            circlePointTextureCoords[index + 22] = (1 - FilterMethodHelper.mix(y1, landMark137[2 * index + 1], circle_point_mix_coefficient))

            val x2 = pointSrc[166]
            val y2 = pointSrc[167]
            circleLandMarks[index] = FilterMethodHelper.mix(x2, pointSrc[2 * index], circle_point_mix_coefficient)
            circleLandMarks[index + 22] = FilterMethodHelper.mix(y2, pointSrc[2 * index + 1], circle_point_mix_coefficient)
        }

        val faceArray137 = faceParameter.faceArray137!!

        // 264 extra floats per array: 44 ring triangles × 3 vertices × 2 floats, placed after the
        // first size floats copied from faceArray137.
        val faceVertex = FloatArray(faceArray137[0].size + 84 * 3 + 12)
        val faceTextureCoords = FloatArray(faceArray137[1].size + 84 * 3 + 12)
        val faceLandMarks = FloatArray(faceArray137[2].size + 84 * 3 + 12)
        val size = faceArray137[0].size

        // faceArray137 is interleaved, so even elements go through the x helpers and odd ones
        // through the y helpers; faceArray137[1] and [2] must be at least as long as [0].
        for (index in 0 until size) {
            if (index % 2 == 0) {
                //x顶点
                faceVertex[index] = getVertexX(faceArray137[0][index], videoWidth)
                //x纹理坐标
                faceTextureCoords[index] = getTextureX(faceArray137[1][index], videoWidth)
            } else {
                //y顶点
                faceVertex[index] = getVertexY(faceArray137[0][index], videoHeight)
                //y纹理坐标
                faceTextureCoords[index] = getTextureY(faceArray137[1][index], videoHeight)
            }
            faceLandMarks[index] = faceArray137[2][index]
        }

        // Each ring index adds two triangles except 0, which writes one at the start of the ring
        // block and one at the very end. Odd index i forms (ring i, ring i - 1, contour i) and
        // (ring i, ring i + 1 wrapping to 0, contour i); even index i forms (ring i, contour i,
        // contour i - 1) and (ring i, contour i, contour i + 1).
        for (index in 0 until 22) {
            when {
                // Index 0 has no predecessor: its first triangle joins ring point 0 with contour
                // points 0 and 1, and the closing triangle at the array end joins contour point
                // 21, contour point 0 and ring point 0.
                index == 0 -> {
                    faceVertex[size + 0] = getVertexX(circlePoint[0], videoWidth)
                    faceVertex[size + 1] = getVertexY(circlePoint[0 + 22], videoHeight)
                    // Contour values are normalized, so * 2 - 1 first brings them to [-1, 1] like
                    // circlePoint before getVertexX scales them.
                    faceVertex[size + 2] = getVertexX(landMark137[0] * 2 - 1, videoWidth)
                    faceVertex[size + 3] = getVertexY(landMark137[1] * 2 - 1, videoHeight)
                    faceVertex[size + 4] = getVertexX(landMark137[2] * 2 - 1, videoWidth)
                    faceVertex[size + 5] = getVertexY(landMark137[3] * 2 - 1, videoHeight)

                    faceVertex[faceVertex.size - 2] = getVertexX(circlePoint[0], videoWidth)
                    faceVertex[faceVertex.size - 1] = getVertexY(circlePoint[0 + 22], videoHeight)
                    faceVertex[faceVertex.size - 4] = getVertexX(landMark137[0] * 2 - 1, videoWidth)
                    faceVertex[faceVertex.size - 3] = getVertexY(landMark137[1] * 2 - 1, videoHeight)

                    faceVertex[faceVertex.size - 6] = getVertexX(landMark137[42] * 2 - 1, videoWidth)
                    faceVertex[faceVertex.size - 5] = getVertexY(landMark137[43] * 2 - 1, videoHeight)

                    faceTextureCoords[size + 0] = getTextureX(circlePointTextureCoords[0], videoWidth)
                    faceTextureCoords[size + 1] = (1 - getTextureY(circlePointTextureCoords[0 + 22], videoHeight))
                    faceTextureCoords[size + 2] = getTextureX(landMark137[0], videoWidth)
                    // getTextureY receives 1 - y and the result is subtracted from 1, giving 1 -
                    // (h(1 - y) - (h - 1) / 2); with h equal to 1 this reduces to y.
                    faceTextureCoords[size + 3] = 1 - getTextureY(1 - landMark137[1], videoHeight)
                    faceTextureCoords[size + 4] = getTextureX(landMark137[2], videoWidth)
                    faceTextureCoords[size + 5] = 1 - getTextureY(1 - landMark137[3], videoHeight)

                    faceTextureCoords[faceTextureCoords.size - 2] = getTextureX(circlePointTextureCoords[0], videoWidth)
                    faceTextureCoords[faceTextureCoords.size - 1] = (1 - getTextureY(circlePointTextureCoords[0 + 22], videoHeight))
                    faceTextureCoords[faceTextureCoords.size - 4] = getTextureX(landMark137[0], videoWidth)
                    faceTextureCoords[faceTextureCoords.size - 3] = 1 - getTextureY(1 - landMark137[1], videoHeight)
                    faceTextureCoords[faceTextureCoords.size - 6] = getTextureX(landMark137[42], videoWidth)
                    faceTextureCoords[faceTextureCoords.size - 5] = 1 - getTextureY(1 - landMark137[43], videoHeight)

                    // Landmark entries mirror the vertex layout slot for slot but come straight
                    // from the reference table and circleLandMarks, without rescaling.
                    faceLandMarks[size + 0] = circleLandMarks[0]
                    faceLandMarks[size + 1] = circleLandMarks[0 + 22]
                    faceLandMarks[size + 2] = pointSrc[0]
                    faceLandMarks[size + 3] = pointSrc[1]
                    faceLandMarks[size + 4] = pointSrc[2]
                    faceLandMarks[size + 5] = pointSrc[3]

                    faceLandMarks[faceLandMarks.size - 2] = circleLandMarks[0]
                    faceLandMarks[faceLandMarks.size - 1] = circleLandMarks[0 + 22]
                    faceLandMarks[faceLandMarks.size - 4] = pointSrc[0]
                    faceLandMarks[faceLandMarks.size - 3] = pointSrc[1]

                    faceLandMarks[faceLandMarks.size - 6] = pointSrc[42]
                    faceLandMarks[faceLandMarks.size - 5] = pointSrc[43]
                }

                index % 2 != 0 -> {
                    // size + 6(2i - 1) starts index i's two triangles right after the previous
                    // index's 12 floats; e.g. i 1 starts at size + 6, just after index 0's first
                    // triangle, and i 21 starts at size + 246 and ends at size + 257, before index
                    // 0's closing triangle at size + 258.
                    val offset = size + 3 * 2 * (2 * index - 1)
                    faceVertex[offset] = getVertexX(circlePoint[index], videoWidth)
                    faceVertex[offset + 1] = getVertexY(circlePoint[index + 22], videoHeight)

                    faceVertex[offset + 2] = getVertexX(circlePoint[index - 1], videoWidth)
                    faceVertex[offset + 3] = getVertexY(circlePoint[index - 1 + 22], videoHeight)

                    faceVertex[offset + 4] = getVertexX(landMark137[2 * index] * 2 - 1, videoWidth)
                    faceVertex[offset + 5] = getVertexY(landMark137[2 * index + 1] * 2 - 1, videoHeight)

                    faceVertex[offset + 6] = getVertexX(circlePoint[index], videoWidth)
                    faceVertex[offset + 7] = getVertexY(circlePoint[index + 22], videoHeight)

                    //索引到最后一个（index+1>=22）时取circlePoint中的第0个顶点，否则取下一个顶点
                    if (index + 1 >= 22) {
                        faceVertex[offset + 8] = getVertexX(circlePoint[0], videoWidth)
                        faceVertex[offset + 9] = getVertexY(circlePoint[22], videoHeight)
                    } else {
                        faceVertex[offset + 8] = getVertexX(circlePoint[index + 1], videoWidth)
                        faceVertex[offset + 9] = getVertexY(circlePoint[index + 1 + 22], videoHeight)
                    }

                    faceVertex[offset + 10] = getVertexX(landMark137[2 * index] * 2 - 1, videoWidth)
                    faceVertex[offset + 11] = getVertexY(landMark137[2 * index + 1] * 2 - 1, videoHeight)

                    faceTextureCoords[offset] = getTextureX(circlePointTextureCoords[index], videoWidth)
                    faceTextureCoords[offset + 1] = (1 - getTextureY(circlePointTextureCoords[index + 22], videoHeight))

                    faceTextureCoords[offset + 2] = getTextureX(circlePointTextureCoords[index - 1], videoWidth)
                    faceTextureCoords[offset + 3] = (1 - getTextureY(circlePointTextureCoords[index - 1 + 22], videoHeight))

                    faceTextureCoords[offset + 4] = getTextureX(landMark137[2 * index], videoWidth)
                    faceTextureCoords[offset + 5] = 1 - getTextureY(1 - landMark137[2 * index + 1], videoHeight)

                    faceTextureCoords[offset + 6] = getTextureX(circlePointTextureCoords[index], videoWidth)
                    faceTextureCoords[offset + 7] = (1 - getTextureY(circlePointTextureCoords[index + 22], videoHeight))

                    if (index + 1 >= 22) {
                        faceTextureCoords[offset + 8] = getTextureX(circlePointTextureCoords[0], videoWidth)
                        faceTextureCoords[offset + 9] = (1 - getTextureY(circlePointTextureCoords[22], videoHeight))
                    } else {
                        faceTextureCoords[offset + 8] = getTextureX(circlePointTextureCoords[index + 1], videoWidth)
                        faceTextureCoords[offset + 9] = (1 - getTextureY(circlePointTextureCoords[index + 1 + 22], videoHeight))
                    }

                    faceTextureCoords[offset + 10] = getTextureX(landMark137[2 * index], videoWidth)
                    faceTextureCoords[offset + 11] = 1 - getTextureY(1 - landMark137[2 * index + 1], videoHeight)

                    faceLandMarks[offset] = circleLandMarks[index]
                    faceLandMarks[offset + 1] = circleLandMarks[index + 22]
                    faceLandMarks[offset + 2] = circleLandMarks[index - 1]
                    faceLandMarks[offset + 3] = circleLandMarks[index - 1 + 22]
                    faceLandMarks[offset + 4] = pointSrc[2 * index]
                    faceLandMarks[offset + 5] = pointSrc[2 * index + 1]
                    faceLandMarks[offset + 6] = circleLandMarks[index]
                    faceLandMarks[offset + 7] = circleLandMarks[index + 22]
                    if (index + 1 >= 22) {
                        faceLandMarks[offset + 8] = circleLandMarks[0]
                        faceLandMarks[offset + 9] = circleLandMarks[22]
                    } else {
                        faceLandMarks[offset + 8] = circleLandMarks[index + 1]
                        faceLandMarks[offset + 9] = circleLandMarks[index + 1 + 22]
                    }
                    faceLandMarks[offset + 10] = pointSrc[2 * index]
                    faceLandMarks[offset + 11] = pointSrc[2 * index + 1]
                }
                else -> {
                    //偶数索引的三角形
                    val offset = size + 3 * 2 * (2 * index - 1)
                    faceVertex[offset] = getVertexX(circlePoint[index], videoWidth)
                    faceVertex[offset + 1] = getVertexY(circlePoint[index + 22], videoHeight)

                    faceVertex[offset + 2] = getVertexX(landMark137[2 * index] * 2 - 1, videoWidth)
                    faceVertex[offset + 3] = getVertexY(landMark137[2 * index + 1] * 2 - 1, videoHeight)

                    faceVertex[offset + 4] = getVertexX(landMark137[2 * (index - 1)] * 2 - 1, videoWidth)
                    faceVertex[offset + 5] = getVertexY(landMark137[2 * (index - 1) + 1] * 2 - 1, videoHeight)

                    faceVertex[offset + 6] = getVertexX(circlePoint[index], videoWidth)
                    faceVertex[offset + 7] = getVertexY(circlePoint[index + 22], videoHeight)

                    faceVertex[offset + 8] = getVertexX(landMark137[2 * index] * 2 - 1, videoWidth)
                    faceVertex[offset + 9] = getVertexY(landMark137[2 * index + 1] * 2 - 1, videoHeight)

                    faceVertex[offset + 10] = getVertexX(landMark137[2 * (index + 1)] * 2 - 1, videoWidth)
                    faceVertex[offset + 11] = getVertexY(landMark137[2 * (index + 1) + 1] * 2 - 1, videoHeight)

                    faceTextureCoords[offset] = getTextureX(circlePointTextureCoords[index], videoWidth)
                    faceTextureCoords[offset + 1] = (1 - getTextureY(circlePointTextureCoords[index + 22], videoHeight))

                    faceTextureCoords[offset + 2] = getTextureX(landMark137[2 * index], videoWidth)
                    faceTextureCoords[offset + 3] = 1 - getTextureY(1 - landMark137[2 * index + 1], videoHeight)

                    faceTextureCoords[offset + 4] = getTextureX(landMark137[2 * (index - 1)], videoWidth)
                    faceTextureCoords[offset + 5] = 1 - getTextureY(1 - landMark137[2 * (index - 1) + 1], videoHeight)

                    faceTextureCoords[offset + 6] = getTextureX(circlePointTextureCoords[index], videoWidth)
                    faceTextureCoords[offset + 7] = 1 - getTextureY(circlePointTextureCoords[index + 22], videoHeight)

                    faceTextureCoords[offset + 8] = getTextureX(landMark137[2 * index], videoWidth)
                    faceTextureCoords[offset + 9] = 1 - getTextureY(1 - landMark137[2 * index + 1], videoHeight)

                    faceTextureCoords[offset + 10] = getTextureX(landMark137[2 * (index + 1)], videoWidth)
                    faceTextureCoords[offset + 11] = 1 - getTextureY(1 - landMark137[2 * (index + 1) + 1], videoHeight)

                    faceLandMarks[offset] = circleLandMarks[index]
                    faceLandMarks[offset + 1] = circleLandMarks[index + 22]
                    faceLandMarks[offset + 2] = pointSrc[2 * index]
                    faceLandMarks[offset + 3] = pointSrc[2 * index + 1]

                    faceLandMarks[offset + 4] = pointSrc[2 * (index - 1)]
                    faceLandMarks[offset + 5] = pointSrc[2 * (index - 1) + 1]

                    faceLandMarks[offset + 6] = circleLandMarks[index]
                    faceLandMarks[offset + 7] = circleLandMarks[index + 22]

                    faceLandMarks[offset + 8] = pointSrc[2 * index]
                    faceLandMarks[offset + 9] = pointSrc[2 * index + 1]

                    faceLandMarks[offset + 10] = pointSrc[2 * (index + 1)]
                    faceLandMarks[offset + 11] = pointSrc[2 * (index + 1) + 1]

                }
            }
        }
        // The three arrays share one vertex order, so entry k of each describes the same vertex.
        return arrayOf(faceVertex, faceTextureCoords, faceLandMarks)
    }


    /**
     * Vertex helpers scale a clip-space value by the frame size; e.g. 0.5 with width 720 gives
     * 360.
     */
    private fun getVertexX(x: Float, videoWidth: Float) = x * videoWidth

    private fun getVertexY(y: Float, videoHeight: Float) = y * videoHeight

    /**
     * Texture helpers scale by the frame size, then subtract (size - 1) / 2; with width 720, 0.5
     * gives 0.5 and 1 gives 360.5.
     */
    private fun getTextureX(x: Float, videoWidth: Float) = x * videoWidth - (videoWidth - 1) / 2

    private fun getTextureY(y: Float, videoHeight: Float) = y * videoHeight - (videoHeight - 1) / 2

    /**
     * 25 consecutive pairs of point numbers between 76 and 95, in the pair layout
     * sampleTextureCoordinatesBetweenVertexIndices reads; being an Array<Int>, it needs converting
     * to a ShortArray before that call.
     */
    val CXFaceLipsSamplePointsIndices = arrayOf(76, 88, 77, 88, 77, 89, 78, 89, 78, 90, 79, 91, 79, 90, 80, 91, 80, 90, 80, 92, 81, 91, 81, 92, 82, 92, 83, 93, 83, 92, 84, 94, 84, 93, 85, 93, 85, 94, 85, 95, 86, 95, 86, 94, 86, 88, 87, 95, 87, 88)

}
