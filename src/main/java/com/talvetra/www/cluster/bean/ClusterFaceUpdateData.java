/*
 * Holds one cluster's update values as JSON; Gson writes them under the keys clusterid, num, score
 * and first_picture.
 */
package com.talvetra.www.cluster.bean;

import com.google.gson.annotations.SerializedName;

public class ClusterFaceUpdateData {

    @SerializedName("clusterid")
    public String clusterid;
    @SerializedName("num")
    public int num;
    @SerializedName("score")
    public int score;
    @SerializedName("first_picture")
    public String first_picture;

    public ClusterFaceUpdateData(String clusterid, int num, int score, String first_picture) {
        this.clusterid=clusterid;
        this.num=num;
        this.score=score;
        this.first_picture=first_picture;
    }
}
