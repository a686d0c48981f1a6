/*
 * The profile response, made of the shared root fields plus data.profile; either level can be
 * null.
 */
package com.zenmerex.PhotoX.userProfile.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UserProfileBean extends RootApiBean {
    public DataBean data;

    public static class DataBean implements Serializable {
        public Profile profile;
    }
}
