/*
 * Serializable value object describing one detected face: its identifiers, nickname, intimacy
 * score, face rectangle, time span and the size of the photo it came from.
 */
package com.zenmerex.PhotoX.album.api.beans;

import java.io.Serializable;

public class FaceInfoData implements Serializable {
    public String featureid;
    public String clusterId;
    public String relationId;
    public String nickname = "";
    public double intimacy;//亲密度
    public int facenodeLength; //人脸数组的长度
    public float[] faceRect;
    public long minTime;//最小时间
    public long maxTime;//最大时间
    public int photoWidth;
    public int photoHeight;

    public FaceInfoData() {

    }

    /**
     * Argument order differs from field order: maxTime comes before mintime and featureid comes
     * last, so swapping the two long values still compiles.
     */
    public FaceInfoData(String nickname, String relationId,
                        float[] faceRect, int facenodeLength,
                        long maxTime, long mintime,
                        String clusterId, double intimacy,
                        int photoWidth,
                        int photoHeight,
                        String featureid) {
        this.nickname = nickname;
        this.relationId = relationId;
        this.faceRect = faceRect;
        this.facenodeLength = facenodeLength;
        this.maxTime = maxTime;
        this.minTime = mintime;
        this.clusterId = clusterId;
        this.intimacy = intimacy;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.featureid = featureid;
    }
}
