package com.talvetra.camerax.media.utils

/**
 * A 2D vector of landmark geometry.
 */
class Vector2D(val x: Float, val y: Float) {

    /**
     * This vector scaled to length 1; the zero vector stays zero.
     */
    fun unit(): Vector2D {
        val length = Math.hypot(x.toDouble(), y.toDouble())
        if (length == 0.0) {
            return Vector2D(0f, 0f)
        }
        return Vector2D((x / length).toFloat(), (y / length).toFloat())
    }

    /**
     * Dot product.
     */
    fun DotP(other: Vector2D): Double {
        return x.toDouble() * other.x + y.toDouble() * other.y
    }
}
