/*
 * Singleton whose two entry points, initDebug and initOpenCV, have empty bodies and return at
 * once.
 */
package com.talvetra.camerax

object OpenCVHelper {

    fun initDebug() {
    }

    fun initOpenCV() {
    }

}
