/*
 * API response model whose data part carries a single token string.
 */
package com.zenmerex.PhotoX.login.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ImTokenBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {

        public String token;
    }
}
