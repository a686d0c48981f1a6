/*
 * Persistence bean for one face and beauty configuration, mapped to the "FaceConfigTable" table
 * through DbTable2. Each property's Display2 annotation sets its column type. The two Float
 * fields, score and styleProgress, are declared as TEXT columns, while style, styleVersion and
 * faceShape are INTEGER columns.
 */
package com.talvetra.camerax.gui.db

import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.foundation.annotation.DbTable2
import com.talvetra.foundation.annotation.Display2
import com.talvetra.foundation.annotation.SqlType

@DbTable2(name = "FaceConfigTable")
class FaceConfigBean {

    @Display2(displayType = SqlType.TEXT)
    var score: Float = 0F

    @Display2(displayType = SqlType.TEXT, lazy = true)
    var userid: String = ""

    //标题
    @Display2(displayType = SqlType.TEXT)
    var title: String = ""

    @Display2(displayType = SqlType.TEXT)
    var beauty: String = ""

    @Display2(displayType = SqlType.TEXT)
    var makeup: String = ""

    /**
     * Starts as BeautyStyleType.TYPE_BEAUTY_DEFAULT until another style is assigned.
     */
    @Display2(displayType = SqlType.INTEGER)
    var style: Int = BeautyStyleType.TYPE_BEAUTY_DEFAULT
    /**
     * Defaults to 0.5, the same starting value that FaceStyleParams gives each of its style
     * fields.
     */
    @Display2(displayType = SqlType.TEXT)
    var styleProgress : Float = 0.5f
    @Display2(displayType = SqlType.TEXT)
    var styleId : String = ""
    /**
     * Defaults to -1, outside the range of non-negative version numbers.
     */
    @Display2(displayType = SqlType.INTEGER)
    var styleVersion : Int = -1
    @Display2(displayType = SqlType.TEXT)
    var finder_color : String = ""
    @Display2(displayType = SqlType.TEXT)
    var styleName : String = ""
    @Display2(displayType = SqlType.INTEGER)
    var faceShape : Int = 0
}
