/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.talvetra.camerax.foundation.util

object VectorUtils {
}
