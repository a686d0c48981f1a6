/*
 * Holds one detected face as a database and parcel bean. Detection data (feature vector, face
 * rect, face id, image id, take time, euler angles) lives in a wrapped MomoFaceNode and is reached
 * only through delegating getters and setters. Image metadata, feature strings and the posted, new
 * and recommend flags are fields of this class. getContentValues merges both halves into one row,
 * writeToParcel and readFromParcel move a subset across a Parcel in a fixed order, and hasSameFace
 * decides whether two nodes mark the same face in one image.
 */
package com.talvetra.www.cluster.bean;

import android.content.ContentValues;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvetra.www.cluster.support.ArrayUtils;
import com.welnotec.cluster.MomoFaceNode;

public class FaceNode implements Parcelable, IDbBean {
    // 是否微笑
    public boolean isSmile;
    // 图片路径
    private String path;
    // 图片旋转角度
    private int rotationDegree;
    // 图片修改时间
    private String modifyTime;
    // 图片采样率
    private int inSampleSize = 1;
    // 图片生成时间
    public long generateTime;
    // 性别
    public int gender;

    /**
     * Stored under the feature_3k column by getContentValues; not written to a parcel.
     */
    private String feature3K;

    /**
     * Prebuilt feature text that getContentValues puts in the feature column as is; when it is
     * null or empty that column is left out of the row instead of being set to null.
     */
    private String feaureStr;

    /**
     * Every detection accessor delegates here, so it must not be null; both constructors create
     * it.
     */
    private MomoFaceNode momoFaceNode;

    private String uuid;

    public FaceNode() {
        momoFaceNode = new MomoFaceNode();
    }

    /**
     * The rotationDegree argument goes only into the MomoFaceNode; the rotationDegree field used
     * by getRotationDegree, the parcel and the row stays 0 until setRotationDegree is called.
     */
    public FaceNode(float[] feature, int faceId, String imgId, String takeTime, float[] faceRect, float[] eulerAngle, int rotationDegree, int mFeatureQuality) {
        momoFaceNode = new MomoFaceNode(feature, faceId, imgId, takeTime, faceRect, eulerAngle, rotationDegree, mFeatureQuality);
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

    public void setFaceId(int faceId) {
        momoFaceNode.setFaceId(faceId);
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

    public void setEulerAngle(float[] eulerAngle) {
        momoFaceNode.setEulerAngle(eulerAngle);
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

    public void setRotationDegree(int rotationDegree) {
        this.rotationDegree = rotationDegree;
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

    /**
     * Returns the same instance the delegating accessors use, so changes made through it show in
     * this node.
     */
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * This flag and the two below are kept as 1 or 0 integers both in the row and in the parcel.
     */
    private boolean isPosted;

    public void setPosted(boolean posted) {
        isPosted = posted;
    }

    public boolean isPosted() {
        return isPosted;
    }

    private boolean isNew;

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNew() {
        return isNew;
    }

    private boolean isRecommend;

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    @Override
    public ContentValues getContentValues() {
        // Column names here must match the table; fields with no put, such as isSmile, gender and
        // generateTime, are not stored.
        ContentValues contentValues = new ContentValues();
        contentValues.put("face_id", getFaceId());
        contentValues.put("img_id", getImgId());
        String featureStr = getFeaureStr();
        // Feature, face rect and euler angle columns are put only when their text is non-empty, so
        // an absent value leaves the key out of the ContentValues rather than storing null.
        if (!TextUtils.isEmpty(featureStr)) {
            contentValues.put("feature", featureStr);
        }
        contentValues.put("take_time", getTakeTime());
        String rect = ArrayUtils.floatArrayToString(getFaceRect());
        if (!TextUtils.isEmpty(rect)) {
            contentValues.put("face_rect", rect);
        }
        String eulerAngle = ArrayUtils.floatArrayToString(getEulerAngle());
        if (!TextUtils.isEmpty(eulerAngle)) {
            contentValues.put("euler_angle", eulerAngle);
        }
        contentValues.put("path", getPath());
        contentValues.put("rotation_degree", getRotationDegree());
        contentValues.put("modify_time", getModifyTime());
        contentValues.put("in_sampleSize", getInSampleSize());
        contentValues.put("feature_3k", getFeature3K());
        contentValues.put("uuid", getUuid());
        contentValues.put("is_posted", isPosted() ? 1 : 0);
        contentValues.put("is_new", isNew() ? 1 : 0);
        contentValues.put("is_recommend", isRecommend() ? 1 : 0);
        return contentValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes face id, image id, take time, path, rotation, modify time, sample size, uuid and
        // three flags; readFromParcel must read them in exactly this order and type, or every
        // later value shifts. Feature, rect, angles, feature strings, isSmile, gender and
        // generateTime are not written, so a node rebuilt from a parcel has them at their
        // defaults.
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

    public void readFromParcel(Parcel source) {
        // These three go through the MomoFaceNode setters, so that instance must already exist,
        // which the no-argument constructor used by CREATOR ensures.
        setFaceId(source.readInt());
        setImgId(source.readString());
        setTakeTime(source.readString());
        path = source.readString();
        rotationDegree = source.readInt();
        modifyTime = source.readString();
        inSampleSize = source.readInt();
        uuid = source.readString();
        isPosted = source.readInt() == 1;
        isNew = source.readInt() == 1;
        isRecommend = source.readInt() == 1;
    }

    public static final Creator<FaceNode> CREATOR = new Creator<FaceNode>() {
        @Override
        public FaceNode createFromParcel(Parcel source) {
            FaceNode faceNode = new FaceNode();
            faceNode.readFromParcel(source);
            return faceNode;
        }

        @Override
        public FaceNode[] newArray(int size) {
            return new FaceNode[size];
        }
    };

    public static boolean hasSameFace(FaceNode node1, FaceNode node2) {
        // Nodes from different images never match. node1's image id must not be null, and both
        // rect arrays need at least four values, read as left, top, right, bottom.
        if (node1.getImgId().equals(node2.getImgId())) {
            float[] faceRect1 = node1.getFaceRect();
            float[] faceRect2 = node2.getFaceRect();
            RectF rectFace1 = new RectF(faceRect1[0], faceRect1[1], faceRect1[2], faceRect1[3]);
            RectF rectFace2 = new RectF(faceRect2[0], faceRect2[1], faceRect2[2], faceRect2[3]);
            // Limits come from the smaller face, so a large face cannot loosen the test. Example:
            // widths 100 and 80 give a horizontal limit of 8, so centres 5 apart pass and 9 apart
            // fail; heights are checked the same way.
            float widthThreshold = Math.min(rectFace1.width(), rectFace2.width());
            float heightThreshold = Math.min(rectFace1.height(), rectFace2.height());
            float centerHorizontal = Math.abs(rectFace1.centerX() - rectFace2.centerX());
            if (centerHorizontal > widthThreshold * 0.1f) {
                // face horizontal center offset exceed threshold
                return false;
            }
            float centerVertical = Math.abs(rectFace1.centerY() - rectFace2.centerY());
            if (centerVertical > heightThreshold * 0.1f) {
                // face vertical center offset exceed threshold
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "FaceNode{" +
                "path='" + path + '\'' +
                ", uuid='" + uuid + '\'' +
                ", isSmile=" + isSmile +
                ", gender=" + gender +
                '}';
    }
}
