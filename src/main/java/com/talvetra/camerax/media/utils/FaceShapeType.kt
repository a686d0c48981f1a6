/*
 * Face shape categories; getFaceShapeNum reports each by its position, so order matters.
 */
package com.talvetra.camerax.media.utils

enum class FaceShapeType{
    CXFaceShapeUnknown,
    CXFaceShapeRound,
    CXFaceShapeOblong,
    CXFaceShapeSquare,
    CXFaceShapeDiamond,
    CXFaceShapeHeart,
    CXFaceShapeEgg,
    CXFaceShapePear
}
