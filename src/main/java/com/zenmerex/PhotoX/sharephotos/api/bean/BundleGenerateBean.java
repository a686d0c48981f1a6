/*
 * Holds an API response whose nested data carries a bundle id string and an integer max_num.
 */
package com.zenmerex.PhotoX.sharephotos.api.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class BundleGenerateBean extends RootApiBean {

    public DataBean data;


    public static class DataBean implements Serializable {
        public String bundleid;
        public int max_num;
    }
}
