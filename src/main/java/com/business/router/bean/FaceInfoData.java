/*
 * Serializable holder for one detected face: cluster and relation ids, nickname, time range,
 * feature id, a face rectangle and the photo's dimensions.
 */
package com.business.router.bean;

import java.io.Serializable;

public class FaceInfoData implements Serializable {

    public double intimacy;
    public String clusterId;
    public String relationId;
    /**
     * Defaults to an empty string, so an instance built with the no-arg constructor has a non-null
     * nickname.
     */
    public String nickname = "";
    public long maxTime;
    public long minTime;

    public String featureid;
    public int facenodeLength;

    public float faceRect[];
    public int photoWidth;
    public int photoHeight;

    public FaceInfoData() {
        super();
    }


    /**
     * The parameter order differs from the field order, so callers must pass arguments in the
     * order listed here. The faceRect array is stored by reference, not copied.
     */
    public FaceInfoData(String nickname, String relationId, float[] faceRect, int facenodeLength,
                        long maxTime, long minTime, String clusterId, double intimacy,
                        int photoWidth, int photoHeight, String featureid) {
        this.nickname = nickname;
        this.relationId = relationId;
        this.faceRect = faceRect;
        this.facenodeLength = facenodeLength;
        this.maxTime = maxTime;
        this.minTime = minTime;
        this.clusterId = clusterId;
        this.intimacy = intimacy;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.featureid = featureid;
    }
}
