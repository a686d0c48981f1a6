/*
 * API response whose data carries a string, a guid and an integer success value.
 */
package com.talvetra.www.cluster.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ClusterFeatureBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String str;
        public String guid;
        public int success;
    }
}
