/*
 * Immutable template entry made of text fields, an image reference, a nested Quota, an
 * availability flag and a template string.
 */
package com.talvetra.camerax.foundation.api.beans

data class TemplateItem(
        val type: String,
        val title: String,
        val desc: String,
        val image: String,
        val quota: Quota,
        val available: Boolean,
        val tips: String,
        val template: String
)
