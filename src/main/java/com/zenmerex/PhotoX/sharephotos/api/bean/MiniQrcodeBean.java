/*
 * Holds an API response whose nested data carries a single url string.
 */
package com.zenmerex.PhotoX.sharephotos.api.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class MiniQrcodeBean extends RootApiBean {

    public DataBean data;


    public static class DataBean implements Serializable {
        public String url;
    }
}
