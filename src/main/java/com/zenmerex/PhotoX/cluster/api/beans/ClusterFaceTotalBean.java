/*
 * Typed API response wrapper whose serializable data payload declares no fields of its own.
 */
package com.zenmerex.PhotoX.cluster.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ClusterFaceTotalBean extends RootApiBean {

    public TotalData data;

    public static class TotalData implements Serializable {

    }

}
