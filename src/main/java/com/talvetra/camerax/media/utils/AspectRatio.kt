/*
 * Holds a width-to-height ratio in lowest terms, with instances shared through a cache so that
 * equal ratios are the same object. parse, inverse and the Parcelable CREATOR all build through
 * of, while matches, compareTo and toFloat compare ratios with sizes or with each other.
 */
package com.talvetra.camerax.media.utils

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.util.SparseArrayCompat

/**
 * 视窗口宽高的比例
 */
class AspectRatio private constructor(val x: Int, val y: Int) : Parcelable, Comparable<AspectRatio> {

    /**
     * Reduces the size the same way of does, so 1920x1080 becomes 16:9 (gcd 120) and matches
     * of(16, 9).
     */
    fun matches(size: Size): Boolean {
        val gcd = gcd(size.width, size.height)
        val x = size.width / gcd
        val y = size.height / gcd
        return this.x == x && this.y == y
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        if (other is AspectRatio) {
            val ratio = other as AspectRatio?
            return x == ratio!!.x && y == ratio!!.y
        }
        return false
    }

    override fun toString(): String {
        return x.toString() + ":" + y
    }

    fun toFloat(): Float {
        return x.toFloat() / y
    }

    override fun hashCode(): Int {
        val result = y
        // Mixes y with x rotated by 16 bits, so equal x and y always give equal hashes, in line
        // with equals.
        return result xor (x shl 16 or (x ushr 16))
    }

    /**
     * Orders by float value, so 4:3 (about 1.33) sorts before 16:9 (about 1.78); equal ratios give
     * 0.
     */
    override fun compareTo(another: AspectRatio): Int {
        if (equals(another)) {
            return 0
        } else if (toFloat() - another.toFloat() > 0) {
            return 1
        }
        return -1
    }

    fun inverse(): AspectRatio {
        return of(y, x)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(x)
        dest.writeInt(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Keyed first by reduced x, then by reduced y; of fills it lazily and never removes
         * entries.
         */
        private val sCache = SparseArrayCompat<SparseArrayCompat<AspectRatio>>(16)

        /**
         * of(32, 18) and of(16, 9) both reduce to 16:9 and return the same cached instance.
         */
        fun of(x: Int, y: Int): AspectRatio {
            val gcd = gcd(x, y)
            var x = x
            var y = y
            x /= gcd
            y /= gcd
            var arrayX: SparseArrayCompat<AspectRatio>? = sCache.get(x)
            if (arrayX == null) {
                val ratio = AspectRatio(x, y)
                arrayX = SparseArrayCompat<AspectRatio>()
                arrayX.put(y, ratio)
                sCache.put(x, arrayX)
                return ratio
            } else {
                var ratio: AspectRatio? = arrayX.get(y)
                if (ratio == null) {
                    ratio = AspectRatio(x, y)
                    arrayX.put(y, ratio)
                }
                return ratio
            }
        }

        /**
         * Splits at the first colon, so "4:3" gives 4:3; a missing colon or a non-numeric part
         * throws IllegalArgumentException.
         */
        fun parse(s: String): AspectRatio {
            val position = s.indexOf(':')
            if (position == -1) {
                throw IllegalArgumentException("Malformed aspect ratio: $s")
            }
            try {
                val x = Integer.parseInt(s.substring(0, position))
                val y = Integer.parseInt(s.substring(position + 1))
                return of(x, y)
            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("Malformed aspect ratio: $s", e)
            }

        }

        /**
         * Euclid's algorithm: gcd(1920, 1080) steps through remainders 840, 240, 120 and 0,
         * returning 120.
         */
        private fun gcd(a: Int, b: Int): Int {
            var a = a
            var b = b
            while (true) {
                if (b == 0) {
                    return a
                }
                val ab = b
                b = a % b
                a = ab
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AspectRatio> = object : Parcelable.Creator<AspectRatio> {

            override fun createFromParcel(source: Parcel): AspectRatio {
                // Reads x then y in the order writeToParcel wrote them, and goes through of so the
                // cached instance comes back.
                return of(source.readInt(), source.readInt())
            }

            override fun newArray(size: Int): Array<AspectRatio?> {
                return arrayOfNulls(size)
            }
        }
    }

}
