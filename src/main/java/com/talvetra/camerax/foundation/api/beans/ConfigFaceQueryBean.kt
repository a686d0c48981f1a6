/*
 * Response bean whose nullable data carries a hit count and a list of FaceConfigBean entries.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.foundation.api.base.RefreshListener

class ConfigFaceQueryBean : RefreshListener(){

    var data : DataBean? = null
    class DataBean {

        var hit: Int = 0
        var list: List<FaceConfigBean>? = null

    }
}
