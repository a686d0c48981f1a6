/*
 * Declares an empty singleton object with no members or state.
 */
package com.talvetra.camerax.extension

object MediaExtension
