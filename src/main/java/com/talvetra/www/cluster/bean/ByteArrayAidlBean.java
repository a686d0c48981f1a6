/*
 * Wraps a byte array as a Parcelable so it can be passed between processes. The array is written
 * with writeByteArray and read back with createByteArray, which builds a new array on the reading
 * side and gives null when null was written.
 */
package com.talvetra.www.cluster.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ByteArrayAidlBean implements Parcelable{

    byte[] data;

    public byte[] getData() {
        return data;
    }

    public ByteArrayAidlBean(byte[] data) {
        this.data = data;
    }

    /**
     * Replaces the reference and does not copy the array, so later changes to the caller's array
     * are visible here.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    protected ByteArrayAidlBean(Parcel in) {
        data = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }
    public static final Parcelable.Creator<ByteArrayAidlBean> CREATOR = new Parcelable.Creator<ByteArrayAidlBean>() {
        @Override
        public ByteArrayAidlBean createFromParcel(Parcel in) {
            return new ByteArrayAidlBean(in);
        }

        @Override
        public ByteArrayAidlBean[] newArray(int size) {
            return new ByteArrayAidlBean[size];
        }
    };
}
