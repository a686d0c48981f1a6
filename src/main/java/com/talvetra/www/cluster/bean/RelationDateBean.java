/*
 * API response whose data holds a remain count and an array of RelationNode entries.
 */
package com.talvetra.www.cluster.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class RelationDateBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {

        public int remain;
        public RelationNode[] data;
    }
}
