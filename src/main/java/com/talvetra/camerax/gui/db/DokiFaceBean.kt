/*
 * Holds one face-style record, annotated with DbTable2 naming DokiFaceTable and with Display2
 * giving each field's SQL type. It is also Parcelable, but the parcel carries only userId, path,
 * styleId, count and styleName. editTime, userName, isHide and rawFaceData are not written, so an
 * unparceled copy has 0, "", true and "" for them.
 */
package com.talvetra.camerax.gui.db

import android.os.Parcel
import android.os.Parcelable
import com.talvetra.foundation.annotation.DbTable2
import com.talvetra.foundation.annotation.Display2
import com.talvetra.foundation.annotation.SqlType

@DbTable2("DokiFaceTable")
class DokiFaceBean() : Parcelable {

    //编辑时间，时间戳
    @Display2(displayType = SqlType.LONG)
    var editTime: Long = 0

    //用户 id
    @Display2(lazy = true, displayType = SqlType.TEXT)
    var userId = ""

    //图片路径
    @Display2(displayType = SqlType.TEXT)
    var path = ""


    //模板ID
    @Display2(displayType = SqlType.TEXT)
    var styleId = "custom"

    @Display2(displayType = SqlType.TEXT)
    var userName = ""

    //模板名称
    @Display2(displayType = SqlType.TEXT)
    var styleName = ""

    //模板是否隐藏
    @Display2(displayType = SqlType.BOOLEAN)
    var isHide = true


    //原始脸数据
    @Display2(displayType = SqlType.TEXT)
    var rawFaceData = ""

    @Display2(displayType = SqlType.INTEGER)
    var count: Int = 0

    /**
     * Reads must follow writeToParcel's exact order; a string read back as null throws at the !!
     * assertion.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()!!
        path = parcel.readString()!!
        styleId = parcel.readString()!!
        count = parcel.readInt()
        styleName = parcel.readString()!!

    }

    /**
     * Adding a field to the parcel means adding it here and in the Parcel constructor at the same
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(path)
        parcel.writeString(styleId)
        parcel.writeInt(count)
        parcel.writeString(styleName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<DokiFaceBean> {
        override fun createFromParcel(parcel: Parcel): DokiFaceBean = DokiFaceBean(parcel)

        override fun newArray(size: Int): Array<DokiFaceBean?> = arrayOfNulls(size)
    }

}
