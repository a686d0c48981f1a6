/*
 * Non-null metadata: resource names, parameters holding a color list, and type.
 */
package com.talvetra.camerax.media.entity

data class MetaDataEntity(
        val resourceNames: List<String>,
        val parameters: Parameters,
        val type: String)
