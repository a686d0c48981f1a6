/*
 * Stores one detected face per row, with its float arrays flattened to strings and its flags held
 * as "1" or "0". The constructor builds a row from a FaceNode and parse rebuilds the node. The
 * static helpers query by face id or wrap DbTableHelper for bulk save, delete and query.
 */
package com.talvetra.www.cluster.table;

import android.text.TextUtils;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.support.ArrayUtils;

import java.util.List;

public class FaceDB  implements DbTable {
    /**
     * The key column, public here, unlike in the other tables.
     */
    public String mainid ;
    public String face_id;
    public String path;
    public String img_id;
    /**
     * Float array stored as a string by ArrayUtils and read back with parseFloatArray.
     */
    public String feature;
    public String featureStr;
    public String take_time;
    public String face_rect;
    public String euler_angle;
    public String rotation_degree;
    public String modify_time;
    public String in_sampleSize;
    public String feature_3K;
    public String uuid;
    public String is_posted;//数据库中为0、1
    public String is_new;//数据库中为0、1
    public String is_recommend;//数据库中为0、1
    public String is_smile;//数据库中为0、1
    public int gender;
    /**
     * Set when the row object is built from a node, not when it is saved.
     */
    public long generateTime;

    public FaceDB() {
    }

    /**
     * Each conversion stamps generateTime with the current time, so building a row again from the
     * same node gives a new value.
     */
    public FaceDB(FaceNode node){
        this.face_id = node.getFaceId()+"";
        this.img_id = node.getImgId();
        this.feature = ArrayUtils.floatArrayToString(node.getFeature());
        this.featureStr = node.getFeaureStr();
        this.take_time = node.getTakeTime();
        this.face_rect = ArrayUtils.floatArrayToString(node.getFaceRect());
        this.euler_angle =ArrayUtils.floatArrayToString(node.getEulerAngle());
        this.path = node.getPath();
        this.rotation_degree = node.getRotationDegree()+"";
        this.modify_time = node.getModifyTime();
        this.in_sampleSize = node.getInSampleSize()+"";
        this.feature_3K = node.getFeature3K();
        this.uuid = node.getUuid();
        // Booleans are stored as "1" or "0", which parse compares against "1".
        this.is_posted = node.isPosted()? "1":"0";
        this.is_new = node.isNew()? "1":"0";
        this.is_recommend = node.isRecommend()? "1":"0";
        this.is_smile = node.isSmile? "1":"0";
        this.gender = node.gender;
        this.generateTime = System.currentTimeMillis();
    }

    /**
     * face_id, rotation_degree and in_sampleSize must be numeric strings, or Integer.valueOf
     * throws. is_posted, is_new and is_recommend must be non-null, since equals is called on them.
     */
    public FaceNode parse(){
        FaceNode node = new FaceNode();
        node.setFaceId(Integer.valueOf(face_id));
        node.setImgId(img_id);
        node.setFeature(ArrayUtils.parseFloatArray(feature));
        node.setFeaureStr(featureStr);
        node.setTakeTime(take_time);
        node.setFaceRect(ArrayUtils.parseFloatArray(face_rect));
        node.setEulerAngle(ArrayUtils.parseFloatArray(euler_angle));
        node.setPath(path);
        node.setRotationDegree(Integer.valueOf(rotation_degree));
        node.setModifyTime(modify_time);
        node.setInSampleSize(Integer.valueOf(in_sampleSize));
        node.setFeature3K(feature_3K);
        node.setUuid(uuid);
        node.setPosted(is_posted.equals("1")? true:false);
        node.setNew(is_new.equals("1")? true:false);
        node.setRecommend(is_recommend.equals("1")? true:false);
        // is_smile is the only flag that tolerates null or empty: "" gives false, "1" gives true,
        // and any other value gives false.
        node.isSmile = TextUtils.isEmpty(is_smile)?false:is_smile.equals("1")?true:false;
        node.gender = gender;
        node.generateTime = generateTime;
        return node;
    }


    /***
     根据faceId找到对应Face类对象
     */
    public static FaceNode queryFaceNodeByFaceId(final int faceId){

        List<FaceDB> result =  query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{FaceDao.FACE_ID+"="};
            }

            @Override
            public String[] values() {
                // The int is compared as text: face id 42 becomes "42".
                return new String[]{faceId+""};
            }
        });
        return result.size()>0? result.get(0).parse() : null;

    }



    /**通过faceID查询face的DB信息
     *
     * @param faceId
     * @return  faceDB信息
     */
    public static FaceDB queryByFaceId(final int faceId){

        List<FaceDB> result =  query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{FaceDao.FACE_ID+"="};
            }

            @Override
            public String[] values() {
                return new String[]{faceId+""};
            }
        });
        return result.size()>0? result.get(0) : null;

    }
    /**保存faceDB对象列表
     *
     * @param faceDBs 对象列表
     */
    public static void save(List<FaceDB> faceDBs){

        DbTableHelper.save(faceDBs);
    }

    /**移除所有的面部图像信息
     *
     */
    public static void removeAll(){
        DbTableHelper.remove(FaceDB.class);

    }

    /**移除指定的faceDB对象列表
     *
     * @param faceDBs 要删除的对象列表
     */
    public static void remove(List<FaceDB> faceDBs){
        DbTableHelper.remove(faceDBs);

    }

    /**查询所有的faceDB对象
     *
     * @return 返回查询结果 列表
     */
    public static List<FaceDB> query(){
        return DbTableHelper.query(FaceDB.class);

    }

    /**查询特定的faceDB对象
     *
     * @param tableCondition 查询条件
     * @return 返回查询结果 列表
     */
    public static List<FaceDB> query(TableCondition tableCondition){
        return DbTableHelper.query(FaceDB.class,tableCondition);

    }

    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return mainid;
    }


    public void save(){
        DbTableHelper.save(this);
    }


    public void remove(){
        DbTableHelper.remove(this);
    }

    @Override
    public String toString() {
        return "FaceDB{" +
                "face_id='" + face_id + '\'' +
                ", img_id='" + img_id + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
