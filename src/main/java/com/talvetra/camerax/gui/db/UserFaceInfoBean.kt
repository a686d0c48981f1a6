/*
 * Per-user face data stored in "UserFaceInfoTable". Rows are identified by the user_index and
 * user_id strings. The face data, data10K, yaw and pitched values are all kept as text.
 */
package com.talvetra.camerax.gui.db

import com.talvetra.foundation.annotation.DbTable2
import com.talvetra.foundation.annotation.Display2
import com.talvetra.foundation.annotation.SqlType

@DbTable2(name = "UserFaceInfoTable")
class UserFaceInfoBean {

    /**
     * A Long held in a DATE column, starting at 0.
     */
    @Display2(displayType = SqlType.DATE)
    var update_time: Long = 0

    @Display2(displayType = SqlType.TEXT, lazy = true)
    var user_index: String = ""

    @Display2(displayType = SqlType.TEXT)
    var user_id: String = ""

    @Display2(displayType = SqlType.TEXT)
    var data: String = ""

    @Display2(displayType = SqlType.TEXT)
    var data10K: String = ""

    @Display2(displayType = SqlType.TEXT)
    var yaw: String = ""

    @Display2(displayType = SqlType.TEXT)
    var pitched: String = ""
}
