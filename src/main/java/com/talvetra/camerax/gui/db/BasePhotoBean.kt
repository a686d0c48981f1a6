/*
 * Declares an empty open class with no members that other classes may extend.
 */
package com.talvetra.camerax.gui.db

open class BasePhotoBean
