/*
 * Runtime-visible, inherited class annotation carrying a table name, empty by default.
 */
package com.talvetra.foundation.annotation

import java.lang.annotation.Inherited

@Target(AnnotationTarget.CLASS)
@Inherited
@Retention(AnnotationRetention.RUNTIME)
annotation class DbTable2(
    val name: String = ""
)
