/*
 * API response wrapper extending RootApiBean; its serializable update payload declares no fields.
 */
package com.zenmerex.PhotoX.cluster.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ClusterFaceUpdateBean extends RootApiBean {

    public UpdateData data;

    public static class UpdateData implements Serializable {

    }

}
