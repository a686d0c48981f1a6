/*
 * User record mapped to the "UserInfo" table. Each property's Display2 annotation sets its column
 * type. user_id is flagged cached and user_index is flagged lazy. Both sex (TEXT) and gender
 * (INTEGER) are stored, and faceShape is a TEXT column here while FaceConfigBean stores faceShape
 * as an INTEGER.
 */
package com.talvetra.camerax.gui.db

import com.talvetra.foundation.annotation.DbTable2
import com.talvetra.foundation.annotation.Display2
import com.talvetra.foundation.annotation.SqlType

@DbTable2(name = "UserInfo")
class UserBean {
    /**
     * The column is declared BOOLEAN, but the property is an Int that starts at 0.
     */
    @Display2(displayType = SqlType.BOOLEAN)
    var isShowLabel: Int = 0
    @Display2(displayType = SqlType.INTEGER)
    var recognizeNum: Int = 0
    @Display2(displayType = SqlType.TEXT, lazy = true)
    var user_index: String = ""

    @Display2(displayType = SqlType.TEXT, cached = true)
    var user_id: String = ""

    @Display2(displayType = SqlType.TEXT)
    var user_type: String = ""

    @Display2(displayType = SqlType.TEXT)
    var nickname: String = ""

    @Display2(displayType = SqlType.TEXT)
    var sex: String = ""

    @Display2(displayType = SqlType.TEXT)
    var avatar: String = ""

    /**
     * gender, realGender and age all start at -1 until they are assigned.
     */
    @Display2(displayType = SqlType.INTEGER)
    var gender: Int = -1

    @Display2(displayType = SqlType.INTEGER)
    var realGender: Int = -1

    @Display2(displayType = SqlType.INTEGER)
    var age: Int = -1

    @Display2(displayType = SqlType.TEXT)
    var task_id: String = ""

    @Display2(displayType = SqlType.TEXT)
    var skinQuality: String = ""

    @Display2(displayType = SqlType.TEXT)
    var faceShape: String = ""
}
