/*
 * Response bean whose data holds a list of item and value string pairs.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class ABTestBean : RefreshListener() {

    /**
     * Reading this before it is set throws.
     */
    lateinit var data: DataBean

    class DataBean {

        var items: List<ItemsBean>? = null

        class ItemsBean {
            var item: String? = null
            var value: String? = null
        }
    }
}
