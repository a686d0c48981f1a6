/*
 * Describes one detected face for clustering, storage and passing between Android components.
 * Feature vector, face id, image id, take time, face rectangle and Euler angles live in a wrapped
 * momoFaceNode reached through delegating accessors. File path, rotation, modify time, sample
 * size, feature strings, uuid and three flags are fields of this object. getContentValues maps
 * both kinds into one database row, writeToParcel and readFromParcel carry a narrower subset in a
 * fixed order, and hasSameFace decides whether two records mark the same face in one image.
 */
package com.zenmerex.PhotoX.cluster.db.bean;

import android.content.ContentValues;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvetra.www.cluster.support.ArrayUtils;
import com.welnotec.cluster.MomoFaceNode;

public class FaceNode implements Parcelable, IDbBean {

    private MomoFaceNode momoFaceNode;
    private String path;
    private int rotationDegree;
    private String modifyTime;
    /**
     * Defaults to 1 and is carried through a parcel, so it survives a round trip.
     */
    private int inSampleSize = 1;
    private String feature3K;
    /**
     * Written to the feature column by getContentValues when non-empty; it is separate from the
     * float array getFeature returns, and setFeature does not update it.
     */
    private String feaureStr;
    private String uuid;
    private boolean isPosted;
    private boolean isNew;
    private boolean isRecommend;


    /**
     * Creates an empty delegate so the setters work at once; CREATOR depends on this before
     * readFromParcel fills the fields.
     */
    public FaceNode() {
        momoFaceNode = new MomoFaceNode();
    }

    /**
     * Hands every detection value, including landmark count and channel, to the delegate; path,
     * uuid and flags start unset here.
     */
    public FaceNode(float[] feature, int faceId, String imgId, String take_time, float[] face_rect, float[] euler_angle, int landmark_count, int landmark_channel) {
        momoFaceNode = new MomoFaceNode(feature, faceId, imgId, take_time, face_rect, euler_angle, landmark_count, landmark_channel);
    }

    public float[] getFeature() {
        return momoFaceNode.getFeature();
    }

    public float[] getFaceRect() {
        return momoFaceNode.getFaceRect();
    }

    public int getFaceId() {
        return momoFaceNode.getFaceId();
    }

    public String getImgId() {
        return momoFaceNode.getImgId();
    }

    public String getTakeTime() {
        return momoFaceNode.getTakeTime();
    }

    public void setFaceId(int id) {
        momoFaceNode.setFaceId(id);
    }

    public void setImgId(String imgId) {
        momoFaceNode.setImgId(imgId);
    }

    public void setFeature(float[] feature) {
        momoFaceNode.setFeature(feature);
    }

    public void setTakeTime(String takeTime) {
        momoFaceNode.setTakeTime(takeTime);
    }

    public void setFaceRect(float[] faceRect) {
        momoFaceNode.setFaceRect(faceRect);
    }

    public float[] getEulerAngle() {
        return momoFaceNode.getEulerAngle();
    }

    public void setEulerAngle(float[] angle) {
        momoFaceNode.setEulerAngle(angle);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(int degree) {
        this.rotationDegree = degree;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getInSampleSize() {
        return inSampleSize;
    }

    public void setInSampleSize(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public MomoFaceNode getMomoFaceNode() {
        return momoFaceNode;
    }


    public String getFeature3K() {
        return feature3K;
    }

    public void setFeature3K(String feature3K) {
        this.feature3K = feature3K;
    }

    public String getFeaureStr() {
        return feaureStr;
    }

    public void setFeaureStr(String feaureStr) {
        this.feaureStr = feaureStr;
    }

    /**
     * Feature string, face rectangle and Euler angles are put only when non-empty. An update
     * therefore leaves stored values in those columns alone, and an insert omits them. Every other
     * column is put even when null, and booleans become 1 or 0.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("face_id", getFaceId());
        values.put("img_id", getImgId());
        String feature = getFeaureStr();
        if (!TextUtils.isEmpty(feature)) {
            values.put("feature", feature);
        }
        values.put("take_time", getTakeTime());
        String faceRect = ArrayUtils.floatArrayToString(getFaceRect());
        if (!TextUtils.isEmpty(faceRect)) {
            values.put("face_rect", faceRect);
        }
        String eulerAngle = ArrayUtils.floatArrayToString(getEulerAngle());
        if (!TextUtils.isEmpty(eulerAngle)) {
            values.put("euler_angle", eulerAngle);
        }
        values.put("path", getPath());
        values.put("rotation_degree", getRotationDegree());
        values.put("modify_time", getModifyTime());
        values.put("in_sampleSize", getInSampleSize());
        values.put("feature_3k", getFeature3K());
        values.put("uuid", getUuid());
        values.put("is_posted", isPosted() ? 1 : 0);
        values.put("is_new", isNew() ? 1 : 0);
        values.put("is_recommend", isRecommend() ? 1 : 0);
        return values;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values in a fixed order. Feature data, rectangle, Euler angles and both
     * feature strings are not parceled, so a copy rebuilt through CREATOR lacks them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getFaceId());
        dest.writeString(getImgId());
        dest.writeString(getTakeTime());
        dest.writeString(getPath());
        dest.writeInt(getRotationDegree());
        dest.writeString(getModifyTime());
        dest.writeInt(getInSampleSize());
        dest.writeString(getUuid());
        dest.writeInt(isPosted() ? 1 : 0);
        dest.writeInt(isNew() ? 1 : 0);
        dest.writeInt(isRecommend() ? 1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; adding, removing or reordering a value on
     * one side without the other shifts every later field. The first three go through the delegate
     * setters, and any stored int other than 1 reads as false.
     */
    public void readFromParcel(Parcel in) {
        setFaceId(in.readInt());
        setImgId(in.readString());
        setTakeTime(in.readString());
        path = (in.readString());
        rotationDegree = (in.readInt());
        modifyTime = (in.readString());
        inSampleSize = (in.readInt());
        uuid = (in.readString());
        isPosted = (in.readInt() == 1);
        isNew = (in.readInt() == 1);
        isRecommend = (in.readInt() == 1);
    }

    public static final Parcelable.Creator<FaceNode> CREATOR = new Parcelable.Creator<FaceNode>() {
        @Override
        public FaceNode createFromParcel(Parcel in) {
            FaceNode f = new FaceNode();
            f.readFromParcel(in);
            return f;
        }

        @Override
        public FaceNode[] newArray(int size) {
            return new FaceNode[size];
        }
    };

    /**
     * Requires matching image ids, and centers that differ by no more than 10% of the smaller
     * face's width on X and height on Y. Rects are read as left, top, right, bottom. Example:
     * (0,0,100,100) and (5,8,105,108) differ by 5 and 8 against a limit of 10, so the result is
     * true; shifting the second right by 12 more gives false. A small face centered inside a large
     * one also matches. faceNode1's image id must be non-null, and each rect needs at least four
     * values.
     */
    public static boolean hasSameFace(FaceNode faceNode1, FaceNode faceNode2) {
        if (faceNode1.getImgId().equals(faceNode2.getImgId())) {
            float[] rect1 = faceNode1.getFaceRect();
            float[] rect2 = faceNode2.getFaceRect();
            RectF 脸1 = new RectF(rect1[0], rect1[1], rect1[2], rect1[3]);
            RectF 脸2 = new RectF(rect2[0], rect2[1], rect2[2], rect2[3]);
            float 基准宽 = Math.min(脸1.width(), 脸2.width());
            float 基准高 = Math.min(脸1.height(), 脸2.height());
            float 中心距X = Math.abs(脸1.centerX() - 脸2.centerX());
            float 中心距Y = Math.abs(脸1.centerY() - 脸2.centerY());
            // Strict greater-than, so a distance exactly at the 10% limit still matches.
            if (中心距X > 基准宽 * 0.1f) {
                return false;
            }
            if (中心距Y > 基准高 * 0.1f) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isPosted() {
        return isPosted;
    }

    public void setPosted(boolean posted) {
        isPosted = posted;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }
}
