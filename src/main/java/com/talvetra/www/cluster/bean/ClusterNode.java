/*
 * Represents one face cluster. The cluster id and the included and representative face id arrays
 * live in a wrapped MomoClusterNode. This class adds app-side data such as uuid, relation id,
 * cover face, nickname, intimacy and a time range. getContentValues turns the node into a row for
 * the cluster table, and compareTo orders nodes by intimacy from high to low. The min and max
 * times are formatted as year.month text on first use and cached.
 */
package com.talvetra.www.cluster.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.component.util.StringUtils;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.welnotec.cluster.MomoClusterNode;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 聚类点
 *
 */
public class ClusterNode implements IDbBean, Serializable,Comparable<ClusterNode> {

    /**
     * Only set by setFaceLength and printed by toString; getFaceLength counts the included ids
     * instead.
     */
    private int faceLength;
    /**
     * Given a random value only when the node is built from a MomoClusterNode. The other two
     * constructors leave it null until setUuid is called.
     */
    private String uuid;
    private String relationId;
    public FaceNode coverFace;
    public String nickName;
    public String userId;
    public double intimacy;
    public long minTime;
    public long maxTime;
    private String formatMinTime;
    private String formatMaxTime;
    public int displayType = 0;
    public String serverFeatureStr;
    public int isRecommend;
    /**
     * Stored in the is_posted column as 1 or 0.
     */
    private boolean isPosted;
    public int[] faceMargin;
    public String simClusterNodes;
    public long lastModifyTime;
    public ClusterDB clusterDB;
    private int noRelationType;


    /**
     * Starts with an empty MomoClusterNode so the delegating getters have a target.
     */
    public ClusterNode() {
        momoClusterNode = new MomoClusterNode();
    }

    public ClusterNode(MomoClusterNode momoClusterNode) {
        this.momoClusterNode = momoClusterNode;
        // A null argument is replaced by an empty node, so delegation never starts from null.
        if (this.momoClusterNode == null) {
            this.momoClusterNode = new MomoClusterNode();
        }

        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Computed on the first call and cached. The formatted text is never empty, so a later change
     * to minTime does not show here; getFormatMaxTime works the same way.
     */
    public String getFormatMinTime() {
        if (StringUtils.isEmpty(formatMinTime)) {
            formatMinTime = getDate(minTime);

        }
        return formatMinTime;
    }

    public String getFormatMaxTime() {
        if (StringUtils.isEmpty(formatMaxTime)) {
            formatMaxTime = getDate(maxTime);
        }
        return formatMaxTime;
    }


    // values below 10^10 are treated as seconds and converted to milliseconds
    private String getDate(long longTime) {
        // For example, 1500000000 is below the limit and becomes 1500000000000 ms, while a value
        // that is already in milliseconds, such as 1500000000000, is kept as it is.
        if(longTime < 10000000000L){
            longTime = longTime * 1000;
        }
        // A new formatter is made on each call, and it uses the default time zone.
        SimpleDateFormat s = new SimpleDateFormat("yyyy.MM");
        return s.format(new Date(longTime));
    }

    /**
     * Builds the wrapped node from its parts; uuid stays null.
     */
    public ClusterNode(int[] includeFaceId, int[] representFaces, int clusterId, String imagePath, int facePoint) {
        momoClusterNode = new MomoClusterNode(includeFaceId, representFaces, clusterId, imagePath, facePoint);
    }

    /**
     * Holds the cluster id and both face id arrays; every id getter and setter below delegates to
     * it.
     */
    private MomoClusterNode momoClusterNode;

    /**
     * @return 聚类ID
     */
    public int getClusterId() {
        return momoClusterNode.getClusterId();
    }

    public void setClusterId(int clusterId) {
        momoClusterNode.setClusterId(clusterId);
    }

    /**
     * @return 添加照片ID
     */
    public int[] getIncludeFaceId() {
        return momoClusterNode.getIncludeFaceId();
    }

    public int[] getRepresentFaces() {
        return momoClusterNode.getRepresentFaces();
    }


    public void setRepresentFaces(int[] representFaces) {
        momoClusterNode.setRepresentFaces(representFaces);
    }

    public void setIncludeFaceId(int[] includeFaceId) {
        momoClusterNode.setIncludeFaceId(includeFaceId);
    }

    public boolean isPosted() {
        return isPosted;
    }

    public void setPosted(boolean posted) {
        isPosted = posted;
    }

    public int getNoRelationType() {
        return noRelationType;
    }

    public void setNoRelationType(int noRelationType) {
        this.noRelationType = noRelationType;
    }

    /**
     * Counts the wrapped node's included ids and gives 0 when its array is null.
     */
    public int getFaceLength() {
        int[] ids = momoClusterNode.getIncludeFaceId();
        return ids == null ? 0 : ids.length;
    }

    public void setFaceLength(int faceLength) {
        this.faceLength = faceLength;
    }

    public MomoClusterNode getMomoClusterNode() {
        return momoClusterNode;
    }

    public void setMomoClusterNode(MomoClusterNode momoClusterNode) {
        this.momoClusterNode = momoClusterNode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getRelationId() {
        return relationId;
    }

    /**
     * 从大到小排序
     */
    @Override
    public int compareTo(@NonNull ClusterNode o) {
        // The comparison is reversed, so sorting puts the highest intimacy first: 0.8 against 0.3
        // returns -1. NaN compares equal to everything.
        if(intimacy<o.intimacy){
            return 1;
        }else if(intimacy>o.intimacy){
            return -1;
        }else {
            return 0;
        }
    }

    @Override
    public ContentValues getContentValues() {
        // Only the columns below are written. Nickname, intimacy, times and cover face are not
        // part of the row.
        ContentValues contentValues = new ContentValues();
        contentValues.put("cluster_id", this.getClusterId());
        // Face id arrays are stored as strings by ArrayUtils, the form ClusterInfo reads back with
        // parseIntArray.
        contentValues.put("include_faceId", ArrayUtils
                .intArrayToString(this.getIncludeFaceId()));
        contentValues.put("represent_faces", ArrayUtils
                .intArrayToString(this.getRepresentFaces()));
        contentValues.put("is_posted", isPosted() ? 1 : 0);
        // Taken from the included ids, not from the faceLength field.
        contentValues.put("face_length", getFaceLength());
        contentValues.put("uuid", getUuid());
        contentValues.put("relation_id", getRelationId());
        contentValues.put("no_relation_type", getNoRelationType());

        return contentValues;
    }

    @Override
    public String toString() {
        // Prints the faceLength field, which can differ from getFaceLength.
        return "ClusterNode{" +
                "faceLength=" + faceLength +
                ", uuid='" + uuid + '\'' +
                ", relationId='" + relationId + '\'' +
                ", coverFace=" + coverFace +
                ", nickName='" + nickName + '\'' +
                ", userId='" + userId + '\'' +
                ", intimacy=" + intimacy +
                '}';
    }
}
