package com.talvetra.camerax.foundation.api.beans

/**
 * Unlike Data, list here is non-null and has no default.
 */
data class Data1(var list: MutableList<TemplateResBean>)
