/*
 * A serializable user profile record of public string fields plus one int field, faceid_uploaded.
 */
package com.zenmerex.PhotoX.userProfile.bean;

import java.io.Serializable;

public class Profile implements Serializable {
    public String uid;
    public String name;
    public String gender;
    public String avatar;
    public String city;
    public String setting_push;
    public String feature;
    public String create_time;
    public int faceid_uploaded;
}
