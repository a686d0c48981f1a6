/*
 * Wraps a single Bitmap as a Parcelable so it can be passed between processes. writeToParcel hands
 * the work to the bitmap itself, and the Parcel constructor rebuilds it with Bitmap.CREATOR.
 */
package com.talvetra.www.cluster.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapAidlBean implements Parcelable{

    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public BitmapAidlBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    protected BitmapAidlBean(Parcel in) {
        bitmap = Bitmap.CREATOR.createFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Needs a non-null bitmap, and always passes 0 instead of the given flags.
        bitmap.writeToParcel(dest,0);
    }
    public static final Parcelable.Creator<BitmapAidlBean> CREATOR = new Parcelable.Creator<BitmapAidlBean>() {
        @Override
        public BitmapAidlBean createFromParcel(Parcel in) {
            return new BitmapAidlBean(in);
        }

        @Override
        public BitmapAidlBean[] newArray(int size) {
            return new BitmapAidlBean[size];
        }
    };
}
