/*
 * Serializable relation record holding the related user, a cluster id, counts, a time range, node
 * and city arrays, and an attached RelationDB. Nested classes group the user profile, remote
 * counts, city and time pairs, and uid and packid pairs.
 */
package com.talvetra.www.cluster.bean;

import com.talvetra.www.cluster.table.RelationDB;

import java.io.Serializable;

public class RelationNode implements Serializable {

    public User user;
    public String clusterId;
    public int total;
    public Remote remote;
    public String max_time;          //代表时间段
    public String min_time;

    public Node[] node;
    public City[] city;
    public String relationid;
    /**
     * RelationDB must be Serializable, or left null, for Java serialisation of a RelationNode to
     * succeed.
     */
    public RelationDB relationDB;

    public static class User implements Serializable {

        public String uid;
        public String avatar;
        public String nickname;
        public String[] clusterids;
        public String feature;
    }

    public static class Remote implements Serializable {

        public int total;
        public int remain;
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
