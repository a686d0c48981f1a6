/*
 * Represents one face cluster for storage and display. Cluster id, included face ids and
 * representative faces live in a wrapped momoClusterNode, which the delegating accessors read and
 * write. Cover face, margins, intimacy, upload flag, relation id, uuid and time bounds are fields
 * of this object. getContentValues flattens a stored subset into one row, turning id arrays into
 * strings via ArrayUtils and booleans into 1 or 0. Nodes sort by intimacy, highest first.
 */
package com.zenmerex.PhotoX.cluster.db.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.talvetra.www.cluster.support.ArrayUtils;
import com.zenmerex.PhotoX.album.api.beans.HomeUploadInnerBean;
import com.welnotec.cluster.MomoClusterNode;

import java.util.UUID;

public class ClusterNode implements IDbBean, Comparable<ClusterNode> {

    public FaceNode coverFace;
    public String nickName;

    /**
     * Backing node for cluster id, included face ids and representative faces; each accessor for
     * those reads or writes through it.
     */
    private MomoClusterNode momoClusterNode;

    /**
     * Public and separate from the margins handed to the delegate by the five-argument
     * constructor, which leaves this field null.
     */
    public int[] faceMargin;
    public String userId;

    //空间亲密度
    public double intimacy;
    /**
     * Stored as 1 or 0 in the is_posted column.
     */
    private boolean isPosted;  //是否上传
    private int noRelationType;
    /**
     * Created with each instance, so a new node does not hold null here; getContentValues does not
     * persist it.
     */
    public HomeUploadInnerBean progressBean = new HomeUploadInnerBean();    //上传完进度

    public long maxTime;
    public long minTime;
    private int faceLength;

    private String relationId;
    /**
     * Set only by the single-argument constructor or setUuid, so nodes from the other two
     * constructors write a null uuid until one is assigned.
     */
    private String uuid;

    /**
     * Starts with an empty delegate so the delegating accessors have a target; uuid stays null.
     */
    public ClusterNode() {
        momoClusterNode = new MomoClusterNode();
    }

    /**
     * Builds the delegate straight from the given values; nickName and faceMargin go to it, not to
     * this object's public fields.
     */
    public ClusterNode(int[] faceId, int[] faceMargin, int clusterId, String nickName, int isShow) {
        momoClusterNode = new MomoClusterNode(faceId, faceMargin, clusterId, nickName, isShow);
    }

    /**
     * Swaps a null argument for an empty delegate so later accessors have a target, and gives each
     * instance a fresh random UUID.
     */
    public ClusterNode(MomoClusterNode node) {
        this.momoClusterNode = node;
        if (this.momoClusterNode == null) {
            this.momoClusterNode = new MomoClusterNode();
        }
        this.uuid = UUID.randomUUID().toString();
    }

    public int getClusterId() {
        return momoClusterNode.getClusterId();
    }

    public void setClusterId(int clusterId) {
        momoClusterNode.setClusterId(clusterId);
    }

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
        this.momoClusterNode.setIncludeFaceId(includeFaceId);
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
     * Derived from the delegate's included face ids, giving 0 when that array is null; ids {4, 9,
     * 12} give 3. The value passed to setFaceLength is not what this returns.
     */
    public int getFaceLength() {
        int[] ids = momoClusterNode.getIncludeFaceId();
        return ids == null ? 0 : ids.length;
    }

    public void setFaceLength(int faceLength) {
        this.faceLength = faceLength;
    }

    /**
     * Orders by intimacy descending: 0.8 against 0.3 returns -1, so the closer cluster sorts
     * first. Equal values, and any comparison involving NaN, return 0.
     */
    @Override
    public int compareTo(@NonNull ClusterNode nodeNext) {
        if (intimacy < nodeNext.intimacy) {
            return 1;
        }
        if (intimacy > nodeNext.intimacy) {
            return -1;
        }
        return 0;
    }

    public MomoClusterNode getMomoClusterNode() {
        return momoClusterNode;
    }

    /**
     * Stores the argument as given; unlike the single-argument constructor it does not replace
     * null with an empty delegate.
     */
    public void setMomoClusterNode(MomoClusterNode momoClusterNode) {
        this.momoClusterNode = momoClusterNode;
    }

    /**
     * Writes one row from a subset of the state. Face-id arrays become strings via ArrayUtils,
     * isPosted becomes 1 or 0, and face_length is recomputed from the delegate rather than read
     * from a field. Nickname, cover face, intimacy and time bounds are not written.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("cluster_id", getClusterId());
        values.put("include_faceId", ArrayUtils.intArrayToString(getIncludeFaceId()));
        values.put("represent_faces", ArrayUtils.intArrayToString(getRepresentFaces()));
        values.put("is_posted", isPosted() ? 1 : 0);
        values.put("face_length", getFaceLength());
        values.put("uuid", getUuid());
        values.put("relation_id", getRelationId());
        values.put("no_relation_type", getNoRelationType());
        return values;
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
}
