/*
 * Holds one photo's type, time, city, path and primary and secondary persons, and orders photos
 * newest first by time.
 */
package com.zenmerex.PhotoX.retrospect.beans;

import android.support.annotation.NonNull;

import java.util.List;

public class PhotoBean implements Comparable<PhotoBean> {

    public static final int KEY_TYPE_NORMAL = 0;
    public static final int KEY_TYPE_TEXT = 1;

    public int type;                                        //照片类型
    public long time;                                       //照片拍摄时间
    public String city;                                     //照片拍摄的城市
    public String path;                                     //照片路径
    public List<PersonBean> primaryPersons;                 //照片的主要人物
    public List<PersonBean> sencondaryPersons;              //照片的次要人物

    /**
     * Sorts by descending time: for times 200 and 100 the 200 photo returns -1, so
     * Collections.sort puts it first. Comparing instead of subtracting keeps large long
     * differences from overflowing the int result. Equal times return 0, so a stable sort keeps
     * those photos in their existing order.
     */
    @Override
    public int compareTo(@NonNull PhotoBean photoBean) {
        if (time < photoBean.time) {
            return 1;
        } else if (time > photoBean.time) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "PhotoBean{" +
                "type=" + type +
                ", time=" + time +
                ", city='" + city + '\'' +
                ", path='" + path + '\'' +
                ", primaryPersons=" + primaryPersons +
                ", sencondaryPersons=" + sencondaryPersons +
                '}';
    }
}
