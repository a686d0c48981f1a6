/*
 * Pairs template id, template type and action type with a float face feature array.
 */
package com.talvetra.camerax.foundation.api.beans

data class GroupPhotoTemplateBean(
    var templateID: String,
    var templateType: String,
    var actionType: String,
    var faceFeature: FloatArray
)
