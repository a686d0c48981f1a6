/*
 * API response bean whose data payload carries a single token string.
 */
package com.zenmerex.PhotoX.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ShareWXMiniProgramBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {

        public String token;

    }
}
