/*
 * Describes a photo or video on the device, stored in "PhonePhotoTable" and passed between Android
 * components as a Parcelable. The parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them, and CREATOR connects the two. Equality and hashing use only path, so
 * two beans with the same path count as one item in sets and maps.
 */
package com.talvetra.camerax.gui.db

import android.os.Parcel
import android.os.Parcelable
import com.talvetra.foundation.annotation.DbTable2
import com.talvetra.foundation.annotation.Display2
import com.talvetra.foundation.annotation.SqlType

@DbTable2(name = "PhonePhotoTable")
class PhonePhotoBean() : BasePhotoBean(), Parcelable {
    @Display2(displayType = SqlType.BOOLEAN)
    var isPhoto: Boolean = true//是图片还是视频

    @Display2(displayType = SqlType.TEXT)
    var path: String = ""//图片视频地址

    @Display2(displayType = SqlType.TEXT)
    var metaData: String = ""//元数据

    @Display2(displayType = SqlType.TEXT)
    var userIDs : String = ""//用户id组

    @Display2(displayType = SqlType.INTEGER)
    var videoDuration: Int = 0//视频时长

    @Display2(displayType = SqlType.LONG)
    var createTime: Long = 0//创建时间

    /**
     * Declared as a TEXT column even though the property is an Int.
     */
    @Display2(displayType = SqlType.TEXT, lazy = true)
    var localId: Int = 0//在手机中的id

    @Display2(displayType = SqlType.BOOLEAN)
    var isDoki = false
    @Display2(displayType = SqlType.INTEGER)
    var orientation: Int = 0

    /**
     * Reads must mirror writeToParcel field by field. If one side changes without the other, every
     * later read is shifted.
     */
    constructor(parcel: Parcel) : this() {
        isPhoto = parcel.readByte() != 0.toByte()
        videoDuration = parcel.readInt()
        createTime = parcel.readLong()
        // The !! throws if the parcel holds a null string. writeToParcel writes these non-null
        // String properties, so they arrive non-null.
        path = parcel.readString()!!
        localId = parcel.readInt()
        metaData = parcel.readString()!!
        isDoki = parcel.readByte() != 0.toByte()
        orientation = parcel.readInt()
        userIDs = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans travel as a single byte, 1 or 0, which the constructor turns back with
        // readByte() != 0.
        parcel.writeByte(if (isPhoto) 1 else 0)
        parcel.writeInt(videoDuration)
        parcel.writeLong(createTime)
        parcel.writeString(path)
        parcel.writeInt(localId)
        parcel.writeString(metaData)
        parcel.writeByte(if (isDoki) 1 else 0)
        parcel.writeInt(orientation)
        parcel.writeString(userIDs)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds the static CREATOR field it needs to
     * rebuild the bean.
     */
    companion object CREATOR : Parcelable.Creator<PhonePhotoBean> {
        override fun createFromParcel(parcel: Parcel): PhonePhotoBean {
            return PhonePhotoBean(parcel)
        }

        override fun newArray(size: Int): Array<PhonePhotoBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only path decides equality, so beans that differ in createTime, metaData or any other field
     * are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PhonePhotoBean
        return path == other.path
    }

    /**
     * Hashes path alone, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return path.hashCode()
    }

}
