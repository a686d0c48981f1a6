/*
 * API response model whose data part carries a user id and a session id, both as strings.
 */
package com.zenmerex.PhotoX.login.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class WXLoginBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {

        public String userid;
        public String sessionid;
    }
}
