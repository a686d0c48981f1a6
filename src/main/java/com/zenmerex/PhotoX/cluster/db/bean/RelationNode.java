/*
 * Plain holder for a cluster-to-user relation: total count, time bounds as strings, cluster and
 * relation ids, node and city arrays, a user with cluster ids, and remote remain and total counts.
 */
package com.zenmerex.PhotoX.cluster.db.bean;

import com.zenmerex.PhotoX.album.api.beans.HomeUploadInnerBean;

import java.io.Serializable;

public class RelationNode {


    public int total;
    public String min_time;
    public String max_time;
    public String clusterId;
    public String relationid;
    public Node[] node;
    public City[] city;
    public User user;

    /**
     * Created with each instance, so a fresh node does not hold null here.
     */
    public HomeUploadInnerBean progressBean = new HomeUploadInnerBean();   //上传完进度

    public Remote remote;

    public static class Remote implements Serializable {
        public int remain;
        public int total;
    }

    public static class User implements Serializable {
        public String uid;
        public String nickname;
        public String avatar;
        public String feature;
        public String[] clusterids;
    }

    public static class City implements Serializable {
        public String city;
        public String time;

    }

    public static class Node implements Serializable {
        public String uid;
        public String packid;

    }
}
