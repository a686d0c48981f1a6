/*
 * API response wrapper extending RootApiBean with a serializable sync payload that declares no
 * fields.
 */
package com.zenmerex.PhotoX.cluster.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ClusterSyncBean extends RootApiBean {
    public SyncData data;

    public static class SyncData implements Serializable {

    }
}
