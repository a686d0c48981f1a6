/*
 * API response wrapper whose serializable payload holds an integer success value and a guid string
 * from the server.
 */
package com.zenmerex.PhotoX.cluster.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ClusterFeatureBean extends RootApiBean {

    public FeatureData data;

    public static class FeatureData implements Serializable {
        public int success;
        public String guid;
    }
}
