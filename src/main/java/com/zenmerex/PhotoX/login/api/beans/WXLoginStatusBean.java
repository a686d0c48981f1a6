/*
 * API response model whose data part carries a temporary id, nickname, avatar and sex strings,
 * plus a register flag.
 */
package com.zenmerex.PhotoX.login.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class WXLoginStatusBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String tmp_id;
        public String nickname;
        public String avatar;
        public String sex;
        public boolean register;
    }
}
