/*
 * Reply bean whose data holds an array of RelationNode from the cluster database beans, plus an
 * int remain.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;
import com.zenmerex.PhotoX.cluster.db.bean.RelationNode;

import java.io.Serializable;

public class RelationDateBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable {
        public RelationNode[] data;

        public int remain;
    }
}
