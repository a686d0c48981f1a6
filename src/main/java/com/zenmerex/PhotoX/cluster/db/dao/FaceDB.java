/*
 * Maps a FaceNode to a row of text columns and back. The FaceNode constructor writes float arrays
 * as ArrayUtils strings, ints with String.valueOf and each boolean flag as "1" or "0", and parse()
 * undoes each step. Two finders look rows up by face_id: one returns the raw row, the other the
 * parsed FaceNode. Persistence goes through DbTableHelper, keyed on mainid.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;

import java.util.List;

public class FaceDB implements DbTable {

    /**
     * Key value returned by primaryValue(); unlike the other tables here it is public, so callers
     * can read or set it directly.
     */
    public String mainid;
    
    public String face_id;
    public String img_id;
    public String feature;
    public String featureStr;
    public String take_time;
    public String face_rect;
    public String euler_angle;
    public String path;
    public String rotation_degree;
    public String modify_time;
    public String in_sampleSize;
    public String feature_3K;
    public String uuid;
    public String is_posted;
    public String is_new;
    public String is_recommend;

    public FaceDB() {

    }

    /**
     * feature, face_rect and euler_angle are float arrays flattened to text. The three flags are
     * written as "1" for true and "0" for false, not as "true" or "false".
     */
    public FaceDB(FaceNode faceNode) {
        this.face_id = String.valueOf(faceNode.getFaceId());
        this.img_id = faceNode.getImgId();
        this.feature = ArrayUtils.floatArrayToString(faceNode.getFeature());
        this.featureStr = faceNode.getFeaureStr();
        this.take_time = faceNode.getTakeTime();
        this.face_rect = ArrayUtils.floatArrayToString(faceNode.getFaceRect());
        this.euler_angle = ArrayUtils.floatArrayToString(faceNode.getEulerAngle());
        this.path = faceNode.getPath();
        this.rotation_degree = String.valueOf(faceNode.getRotationDegree());
        this.modify_time = faceNode.getModifyTime();
        this.in_sampleSize = String.valueOf(faceNode.getInSampleSize());
        this.feature_3K = faceNode.getFeature3K();
        this.uuid = faceNode.getUuid();
        this.is_posted = String.valueOf(faceNode.isPosted() ? 1 : 0);
        this.is_new = String.valueOf(faceNode.isNew() ? 1 : 0);
        this.is_recommend = String.valueOf(faceNode.isRecommend() ? 1 : 0);
    }

    /**
     * face_id, rotation_degree and in_sampleSize must hold integer text or Integer.valueOf throws
     * NumberFormatException. The three flag columns must be non-null, since equals is called on
     * them.
     */
    public FaceNode parse() {
        FaceNode faceNode = new FaceNode();
        faceNode.setFaceId(Integer.valueOf(face_id));
        faceNode.setImgId(img_id);
        faceNode.setFeature(ArrayUtils.parseFloatArray(feature));
        faceNode.setFeaureStr(featureStr);
        faceNode.setTakeTime(take_time);
        faceNode.setFaceRect(ArrayUtils.parseFloatArray(face_rect));
        faceNode.setEulerAngle(ArrayUtils.parseFloatArray(euler_angle));
        faceNode.setPath(path);
        faceNode.setRotationDegree(Integer.valueOf(rotation_degree));
        faceNode.setModifyTime(modify_time);
        faceNode.setInSampleSize(Integer.valueOf(in_sampleSize));
        faceNode.setFeature3K(feature_3K);
        faceNode.setUuid(uuid);
        // Only the exact text "1" gives true; "0", "true" or any other value gives false.
        faceNode.setPosted(is_posted.equals("1"));
        faceNode.setNew(is_new.equals("1"));
        faceNode.setRecommend(is_recommend.equals("1"));
        return faceNode;
    }

    /**
     * Matches face_id as decimal text, e.g. faceId 15 matches a row whose face_id is "15". Parses
     * the first match, or returns null when none exists.
     */
    public static FaceNode queryFaceNodeByFaceId(final int faceId) {
        List<FaceDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "face_id="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        String.valueOf(faceId)
                };
            }
        });
        if (list.size() > 0) {
            FaceDB dbBean = list.get(0);
            return dbBean.parse();
        }
        return null;
    }

    /**
     * Same condition as queryFaceNodeByFaceId but returns the raw row, so a caller can change its
     * fields and save() it under the same mainid.
     */
    public static FaceDB queryByFaceId(final int faceId) {
        List<FaceDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "face_id="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        String.valueOf(faceId)
                };
            }
        });
        return list.size() > 0 ? list.get(0) : null;
    }

    public static void save(List<FaceDB> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(FaceDB.class);
    }

    public static void remove(List<FaceDB> list) {
        DbTableHelper.remove(list);
    }

    public static List<FaceDB> query() {
        return DbTableHelper.query(FaceDB.class);
    }

    public static List<FaceDB> query(TableCondition condition) {
        return DbTableHelper.query(FaceDB.class, condition);
    }

    @Override
    public String primaryValue() {
        return mainid;
    }

    @Override
    public String primaryField() {
        return "mainid";
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }


}
