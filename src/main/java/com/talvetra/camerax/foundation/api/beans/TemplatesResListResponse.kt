/*
 * Response bean for a template resource list that can turn its list into a single placeholder for
 * an empty layout.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class TemplatesResListResponse : RefreshListener() {

    var data: TemplatesResListData? = null

    /**
     * True only when data and list both exist and the list holds at least one item.
     */
    override fun hasData(): Boolean = (data != null && data!!.list != null && !data!!.list!!.isEmpty())

    /**
     * With non-null data, list always ends holding exactly one bean whose isEmptyType is true;
     * null data leaves everything untouched.
     */
    fun generateEmptyData() {
        if (data == null)
            return
        if (data!!.list == null) {
            val emptyBean = TemplateResBean(null, null, null, null, null)
            emptyBean.isEmptyType = true
            this.data!!.list = mutableListOf(emptyBean)
        }
        // Clearing first drops any real items, so the placeholder added next is the only entry.
        this.data!!.list!!.clear()
        // 用来做占位布局
        val emptyBean = TemplateResBean(null, null, null, null, null)
        emptyBean.isEmptyType = true
        data!!.list!!.add(emptyBean)
    }
}
