/*
 * API response type whose data object declares no fields of its own.
 */
package com.talvetra.www.cluster.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ClusterFaceTotalBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {
    }
}
