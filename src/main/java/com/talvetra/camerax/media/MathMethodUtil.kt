/*
 * Empty class with no members; only its default constructor exists.
 */
package com.talvetra.camerax.media

class MathMethodUtil
