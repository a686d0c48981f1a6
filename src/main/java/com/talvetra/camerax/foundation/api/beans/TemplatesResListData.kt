/*
 * Wraps a mutable, non-null list of template resource beans.
 */
package com.talvetra.camerax.foundation.api.beans

data class TemplatesResListData(var list: MutableList<TemplateResBean>)
