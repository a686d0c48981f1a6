/*
 * Immutable pair of an image URL string and a link URL.
 */
package com.talvetra.camerax.foundation.api.beans

data class Banner(val image_url: String, val link_url: String)
