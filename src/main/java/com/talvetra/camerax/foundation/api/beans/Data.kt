/*
 * Mutable holder for a list of template items and an optional banner.
 */
package com.talvetra.camerax.foundation.api.beans

data class Data(var list: List<TemplateItem>?, var banner: Banner?)
