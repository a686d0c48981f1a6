/*
 * Parcelable face attribute result carrying gender, expression, beauty score, age and face rect.
 * writeToParcel and the Parcel constructor must keep the same field order and types.
 */
package com.talvetra.www.cluster.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ScanAidlResultBean implements Parcelable {
    public ScanAidlResultBean(int gen, int expre, float beauty, int age, float[] faceRect) {
        this.gender = gen;
        // The network gender is always derived as gen plus one, so gen 0 is sent as 1 and gen 1 as
        // 2; both values travel in the parcel, so the reader does not recompute it.
        this.netUsedGender = gen + 1;
        this.express = expre;
        this.beautyScore = beauty;
        this.age = age;
        this.faceRange = faceRect;
    }

    /**
     * 性别
     */
    public int gender = 0;

    /**
     * 供于接口和服务器交互时使用
     */
    public int netUsedGender = 0;

    /**
     * 微笑程度
     */
    public int express = 0;

    /**
     * 颜值
     */
    public float beautyScore = 0.0f;

    /**
     * 年龄
     */
    public int age = 0;

    /**
     * 人脸框坐标
     */
    public float[] faceRange;

    protected ScanAidlResultBean(Parcel in) {
        gender = in.readInt();
        netUsedGender = in.readInt();
        express = in.readInt();
        beautyScore = in.readFloat();
        age = in.readInt();
        // Parcel.readFloatArray fails when the stored length differs from the target array, so the
        // written faceRange must hold exactly four values.
        faceRange = new float[4];
        in.readFloatArray(faceRange);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gender);
        dest.writeInt(netUsedGender);
        dest.writeInt(express);
        dest.writeFloat(beautyScore);
        dest.writeInt(age);
        // Written last to match the constructor, which reads it after age.
        dest.writeFloatArray(faceRange);
    }


    @Override
    public String toString() {
        // netUsedGender is not included in this text.
        return "ScanAidlResultBean{" + "gender=" + gender + "," + " express=" + express + "," +
                " beautyScore=" + beautyScore + "," + " age=" + age + ","
                + " faceRange=" + Arrays.toString(faceRange) + '}';
    }

    public static final Creator<ScanAidlResultBean> CREATOR =
            new Creator<ScanAidlResultBean>() {
                @Override
                public ScanAidlResultBean createFromParcel(Parcel in) {
                    return new ScanAidlResultBean(in);
                }

                @Override
                public ScanAidlResultBean[] newArray(int size) {
                    return new ScanAidlResultBean[size];
                }
            };
}
