/*
 * Serializable user profile. AccountUtils stores it with Gson and parses it back from preferences
 * with no field annotations, so the field names here are the JSON keys. AccountUtils reads uid,
 * name, avatar, gender, avatarVerified and birthday from it.
 */
package com.business.router.bean;

import java.io.Serializable;

public class Profile implements Serializable{

    private static final long serialVersionUID = 195061752497639709L;

    public String uid;
    public String name;
    public String avatar;
    /**
     * AccountUtils treats only the value 1 as verified.
     */
    public int avatarVerified;
    public int faceid_uploaded;
    public long create_time;
    public String feature;
    public String setting_push;
    public String province;
    public String city;
    public String gender;
    public String sig;
    public String tips;
    /**
     * StringUtils.getAge parses this value for AccountUtils.getUserAge. An empty value makes the
     * age 0.
     */
    public String birthday;

    public int official;
    public int setting_huwi;
    public int hotspot_enabled;
    public int view_count;
    public int view_remain;
    public String  pick_photo_tips;   //选照片提示
    public String  face_pair_guid;
    public String  face_pair_hash;
    public String reg_version;
    public int sex_changed;
    public String my_tag;

    @Override
    public String toString() {
        // Leaves out view_count, view_remain, reg_version, sex_changed and my_tag.
        return "Profile{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatarVerified=" + avatarVerified +
                ", faceid_uploaded=" + faceid_uploaded +
                ", create_time=" + create_time +
                ", feature='" + feature + '\'' +
                ", setting_push='" + setting_push + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", gender='" + gender + '\'' +
                ", sig='" + sig + '\'' +
                ", tips='" + tips + '\'' +
                ", birthday='" + birthday + '\'' +
                ", official=" + official +
                ", setting_huwi=" + setting_huwi +
                ", hotspot_enabled=" + hotspot_enabled +
                ", pick_photo_tips='" + pick_photo_tips + '\'' +
                ", face_pair_guid='" + face_pair_guid + '\'' +
                ", face_pair_hash='" + face_pair_hash + '\'' +
                '}';
    }
}
