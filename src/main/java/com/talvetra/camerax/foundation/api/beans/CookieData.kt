/*
 * Cookie key and value pair, made Parcelable by hand. writeToParcel writes the key and then the
 * value, and the Parcel constructor reads them back in that order. The two must change together,
 * or the fields come back swapped or misread.
 */
package com.talvetra.camerax.foundation.api.beans

import android.os.Parcel
import android.os.Parcelable

data class CookieData(var cookieKey: String?, var cookieValue: String?): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cookieKey)
        parcel.writeString(cookieValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CookieData> {
        override fun createFromParcel(parcel: Parcel): CookieData {
            return CookieData(parcel)
        }

        override fun newArray(size: Int): Array<CookieData?> {
            return arrayOfNulls(size)
        }
    }
}
