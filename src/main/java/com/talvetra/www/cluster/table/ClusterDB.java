/*
 * Maps a cluster of faces between its in-memory form, ClusterNode, and a stored row whose values
 * are all strings, and runs the cluster table's queries and deletes through DbTableHelper. The
 * constructor and update turn a node into a row, and parse turns a row back into a node. Saving
 * first merges the row with the last instance saved in this process under the same uuid, kept in a
 * static map. The merged row is then written and a change event is posted. On a tablet, both save
 * and remove are handed to MultiProgressScanTransfer's cluster operator instead of touching the
 * table here.
 */
package com.talvetra.www.cluster.table;

import android.os.RemoteException;
import android.text.TextUtils;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.component.util.AppUtils;
import com.component.util.AsyncExecutors;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.EventProxyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stored cluster row: numbers, booleans and int arrays are held as strings, and parse converts
 * them back, so every numeric string must stay parseable.
 */
public class ClusterDB implements DbTable,Serializable,Cloneable {
    /**
     * Key value reported through primaryValue, under the column name that primaryField returns.
     */
    private String mainid;
    public String serverFeatureid;
    public String cluster_id;
    public String include_faceId;
    public String uuid;
    public String relation_id;
    public String no_relation_type;
    public String min_time;
    public String max_time;
    public String coverFace;
    public String nickName;
    public String userId;
    /**
     * Kept as a double. A merge never lets it drop below the value cached for the same uuid.
     */
    public double intimacy;
    public String is_posted;
    public String face_length;
    public String represent_faces;
    public String face_margin;
    public String serverFeatureStr;
    public String simClusterNodes;

    /**
     * Copied by the constructor and by parse, but not by update.
     */
    public int isRecommend;
    private static final String TAG = "ClusterDB";
    /**
     * Last merged instance per uuid, filled by mergeOldData and cleared per uuid by remove().
     * Because it is a ConcurrentHashMap, a null uuid throws NullPointerException on get or put.
     */
    @Expose
    static Map<String,ClusterDB> cacheClusDb = new ConcurrentHashMap<>();

    /***
     无参构造方法
     */
    public ClusterDB() {

    }


    /**
     * Builds a new Gson on each call whose serialization drops any field named exactly feature3K
     * or feaureStr, in any class. It is used only for coverFace in the ClusterNode constructor.
     */
    public Gson fetchGson(){

        return new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        if (f.getName().equals("feature3K")){
                            return true;
                        }
                        if (f.getName().equals("feaureStr")){
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // No class is skipped as a whole; only the two field names above are
                        // filtered.
                        return false;
                    }
                })
                .create();
    }

    /***
     转化clusterNode为clusterDB ，转化数据格式，方便存储
     */
    public ClusterDB(ClusterNode clusterNode) {
        // Numbers and booleans become strings by concatenation: a cluster id of 7 becomes "7" and
        // isPosted true becomes "true", which parse reads back with Integer.valueOf and
        // Boolean.valueOf.
        this.cluster_id = clusterNode.getClusterId()+"";
        // Int arrays are flattened by ArrayUtils, and parse reverses this with parseIntArray.
        this.include_faceId = ArrayUtils.intArrayToString(clusterNode.getIncludeFaceId());
        this.represent_faces = ArrayUtils.intArrayToString(clusterNode.getRepresentFaces());
        this.is_posted = clusterNode.isPosted()+"";
        this.face_length = clusterNode.getFaceLength()+"";
        this.uuid = clusterNode.getUuid();
        this.relation_id = clusterNode .getRelationId();
        this.no_relation_type = clusterNode.getNoRelationType()+"";
        // A time of 0 is stored as "0", which mergeOldData treats as unset.
        this.min_time = clusterNode.minTime +"";
        this.max_time = clusterNode.maxTime +"";
        // The cover face is stored as JSON without its feature fields. A null cover face becomes
        // the string "null", which parse reads back as null.
        this.coverFace = fetchGson().toJson(clusterNode.coverFace);
        this.nickName = clusterNode.nickName;
        this.userId = clusterNode.userId;
        this.intimacy = clusterNode.intimacy;
        this.face_margin = ArrayUtils.intArrayToString(clusterNode.faceMargin);
        this.serverFeatureStr = clusterNode.serverFeatureStr;
        this.simClusterNodes = clusterNode.simClusterNodes;
        this.isRecommend = clusterNode.isRecommend;
    }

    /***
     更新clusterNode数据，更新已有的db数据
     */
    public void update(ClusterNode node){
        // Overwrites the same fields as the constructor. It leaves mainid and isRecommend as they
        // were, so the row keeps its key.
        this.cluster_id = node.getClusterId()+"";
        this.include_faceId = ArrayUtils.intArrayToString(node.getIncludeFaceId());
        this.represent_faces = ArrayUtils.intArrayToString(node.getRepresentFaces());
        this.is_posted = node.isPosted()+"";
        this.face_length = node.getFaceLength()+"";
        this.uuid = node.getUuid();
        this.relation_id = node .getRelationId();
        this.no_relation_type = node.getNoRelationType()+"";
        this.min_time = node.minTime +"";
        this.max_time = node.maxTime +"";
        // Plain Gson here, so the cover face keeps every field, including the two that fetchGson
        // skips.
        this.coverFace = new Gson().toJson(node.coverFace);
        this.nickName = node.nickName;
        this.userId = node.userId;
        this.intimacy = node.intimacy;
        this.face_margin = ArrayUtils.intArrayToString(node.faceMargin);
        this.serverFeatureStr = node.serverFeatureStr;
        this.simClusterNodes = node.simClusterNodes;
    }


    /***
     解析该对象转化为clusterNode类型
     */
    public ClusterNode parse(){
        // Rebuilds a node from the strings. Integer.valueOf throws NumberFormatException if
        // cluster_id, face_length or no_relation_type is null or not numeric. Boolean.valueOf
        // yields true only for "true", in any case, and false for anything else, null included.
        ClusterNode node = new ClusterNode();
        node.setClusterId(Integer.valueOf(cluster_id));
        node.setIncludeFaceId(ArrayUtils.parseIntArray(include_faceId));
        node.setRepresentFaces(ArrayUtils.parseIntArray(represent_faces));
        node.setPosted(Boolean.valueOf(is_posted));
        node.setFaceLength(Integer.valueOf(face_length));
        node.setUuid(uuid);
        node.setRelationId(relation_id);
        node.setNoRelationType(Integer.valueOf(no_relation_type));
        // A null time reads as 0, but a non-numeric one throws.
        node.minTime = min_time == null? 0:Long.valueOf(min_time);
        node.maxTime = max_time == null? 0 : Long.valueOf(max_time);
        node.coverFace = new Gson().fromJson(coverFace,FaceNode.class) ;
        node.userId = userId;
        node.nickName = nickName;
        node.intimacy = intimacy;
        node.faceMargin = ArrayUtils.parseIntArray(face_margin);
        node.serverFeatureStr = serverFeatureStr;
        node.simClusterNodes = simClusterNodes;
        node.isRecommend = isRecommend;
        // Links the node back to this row object, so the node can be used to reach the row it came
        // from.
        node.clusterDB = this;


        return node;
    }


    /**查询所有cluster信息
     *
     * @return 返回clusterNode列表
     */
    public static List<ClusterNode> queryAllClusterNode(){
        // Loads every row and parses each one in turn. One row that fails to parse throws and no
        // list is returned.
        List<ClusterNode> list = new ArrayList<>();
        for (ClusterDB clusterDB : query()){
            list.add(clusterDB.parse());
        }
        return list;

    }



    /**通过uuid查询db返回ClusterDB类型数据
     *
     * @param uuid
     * @return 返回查询的ClusterDB，uuid为空或未找到时返回null
     */
    public static ClusterDB queryByUUID(String uuid){
        // Null or empty returns null before any query runs.
        if(TextUtils.isEmpty(uuid)){
            return null;
        }
        // One field with a trailing "=", paired with one value: rows whose uuid column equals the
        // argument.
        List<ClusterDB> result = query(new TableCondition(){

            @Override
            public String[] fields() {
                return new String[]{ClusterDao.UUID+"="};
            }

            @Override
            public String[] values() {
                return new String[]{uuid};
            }
        });
        // If several rows match, only the first one returned by the query is used.
        return result.size()>0? result.get(0) : null;
    }

    /**
     * A cluster id that parses as a long is looked up as a numeric id. Anything else, one too large
     * for a long included, is treated as a UUID.
     */
    public static ClusterDB queryByClusterIdOrUUID(String clusterId){
        // The parse result is discarded; parsing only chooses the lookup. "123" goes to
        // queryByClusterID, "a1-b2" goes to queryByUUID, and null throws here and ends in
        // queryByUUID(null), which returns null.
        try {
            Long.parseLong(clusterId);
        } catch (Exception e) {
            return queryByUUID(clusterId);
        }
        return queryByClusterID(clusterId);
    }

    /**通过ClusterId查询db返回ClusterDB类型数据
     *
     * @param clusterId
     * @return 返回查询的ClusterDB
     */
    public static ClusterDB queryByClusterID(String clusterId){

        // Unlike queryByUUID, there is no empty check, so a null or empty id goes straight into
        // the condition.
        List<ClusterDB> result = query(new TableCondition(){

            @Override
            public String[] fields() {
                return new String[]{ClusterDao.CLUSTER_ID+"="};
            }

            @Override
            public String[] values() {
                return new String[]{clusterId};
            }
        });
        return result.size()>0? result.get(0) : null;
    }

    /***
     判断cluster的includeId与数据库中同一cluster的includeId是否相同
     */
    public static boolean isIncludeChangeToDb(ClusterNode clusterNode){
        // Returns true when both arrays hold the same ids in the same order, that is, when the
        // stored ids are unchanged. Order counts: {1,2} differs from {2,1}.
        int[] newIncludeFaceId = clusterNode.getIncludeFaceId();
        // Without a stored row with this cluster id there is nothing to compare, so the ids count
        // as changed.
        ClusterDB oldData = queryByClusterID(clusterNode.getClusterId()+"") ;
        if (oldData == null) {
            return false;
        }

        // Parses the whole stored row just to read its ids, so a bad numeric column there throws.
        int[] oldInCluderIds = oldData.parse().getIncludeFaceId();

        // Arrays.equals also returns true when both arrays are null, and false when only one is.
        if (Arrays.equals(newIncludeFaceId, oldInCluderIds)){
            return true;
        }

        return false;
    }



    /**
     * The column is named by the literal "userId", matching the field name; the first match wins.
     */
    public static ClusterDB queryByUId(String uId){
        List<ClusterDB> result = query(new TableCondition(){

            @Override
            public String[] fields() {
                return new String[]{"userId"+"="};
            }

            @Override
            public String[] values() {
                return new String[]{uId};
            }
        });
        return result.size()>0? result.get(0) : null;
    }


    /**
     *删除所有cluster信息
     *
     */
    public static void removeAll(){
        // Clears the table only. cacheClusDb keeps its entries, so a later save still merges with
        // them.
        DbTableHelper.remove(ClusterDB.class);
    }

    /**删除指定ClusterDB列表
     *
     * @param list 所要删除的cluster列表
     */
    public static void remove(List<ClusterDB> list){
        // Deletes the given rows without touching cacheClusDb or sending a remove event, unlike
        // the instance remove().
        DbTableHelper.remove(list);
    }



    /**查询所有ClusterDB数据
     *
     * @return 返回clusterdb列表
     */
    public static List<ClusterDB> query(){
        return DbTableHelper.query(ClusterDB.class);
    }


    /**通过条件查询ClusterDB
     *
     * @param tableCondition 条件查询要求
     * @return 返回clusterDb列表
     */
    public static List<ClusterDB> query(TableCondition tableCondition){
        return DbTableHelper.query(ClusterDB.class,tableCondition);
    }



    /**
     * Every row of this table is keyed by the mainid column.
     */
    @Override
    public String primaryField() {
        return "mainid";
    }


    @Override
    public String primaryValue() {
        return mainid;
    }



    /**
     * Synchronized on the class, so concurrent saves in one process merge one at a time. It fills
     * gaps in currentData from the cached instance, caches currentData and returns it: the
     * argument itself is changed and returned in both branches.
     */
    private static synchronized ClusterDB mergeOldData(ClusterDB currentData) {
        AppUtils.isTablet();
        ClusterDB oldData ;

        // Matching is by uuid alone, not by cluster id.
        oldData = cacheClusDb.get(currentData.uuid);
        if (oldData == null) {
            oldData = currentData;
            cacheClusDb.put(currentData.uuid,currentData);

            // The listener runs on the executor with a fresh query() of the whole table. Because
            // this is submitted before save writes the row, the query may run before or after that
            // write.
            AsyncExecutors.executor.submit(new Runnable() {
                @Override
                public void run() {
                    EventProxyFactory.createEventProxy(ClusterHandler.ClusterChangeListener.class).clusterChange(query(),currentData);

                }
            });

            return oldData;

        } else {
            // "0" counts as unset. For example, old "1500" with new "0" leaves the new min_time as
            // "1500". Both min_time values must be non-null, since equals is called on each.
            if (!oldData.min_time.equals("0") && currentData.min_time.equals("0")){
                currentData.min_time = oldData.min_time;
            }
            if (!oldData.max_time.equals("0") && currentData.max_time.equals("0")){
                currentData.max_time = oldData.max_time;
            }
            // Keeps the larger value: old 0.8 with new 0.5 gives 0.8.
            if (oldData.intimacy > currentData.intimacy){
                currentData.intimacy = oldData.intimacy;
            }
            // Each of these string fields is taken from the cached row only when the new one is
            // null. A non-null new value, even an empty one, wins.
            if (oldData.nickName!= null  && currentData.nickName == null){
                currentData.nickName = oldData.nickName ;
            }
            if (oldData.serverFeatureid!= null  && currentData.serverFeatureid == null){
                currentData.serverFeatureid = oldData.serverFeatureid ;
            }
            if (oldData.serverFeatureStr!= null  && currentData.serverFeatureStr == null){
                currentData.serverFeatureStr = oldData.serverFeatureStr ;
            }
            if (oldData.relation_id!= null  && currentData.relation_id == null){
                currentData.relation_id = oldData.relation_id ;
            }
            if (oldData.userId!= null  && currentData.userId == null){
                currentData.userId = oldData.userId ;
            }
            // When both rows have representative faces whose first ids match, for example {1,4}
            // and {1,9}, a new is_posted of "false" is replaced by the cached value, so the posted
            // state carries over.
            if (oldData.represent_faces !=null && currentData.represent_faces != null){
                int[] oldArray = ArrayUtils.parseIntArray(oldData.represent_faces);
                int[] currentArray = ArrayUtils.parseIntArray(currentData.represent_faces);
                if (oldArray != null && currentArray != null && oldArray.length > 0 && currentArray.length > 0 && oldArray[0] == currentArray[0]){
                    // Calls equals on is_posted, so it must be non-null on the new row.
                    if (currentData.is_posted.equals("false")){
                        currentData.is_posted = oldData.is_posted;
                    }
                }

            }
            if (oldData.represent_faces != null && currentData.represent_faces == null){
                currentData.represent_faces = oldData.represent_faces;
            }

            // The cache now holds this same object, not a copy, so later changes to it also show
            // in cacheClusDb.
            oldData = currentData;
            cacheClusDb.put(currentData.uuid,currentData);

            AsyncExecutors.executor.submit(new Runnable() {
                @Override
                public void run() {
                    EventProxyFactory.createEventProxy(ClusterHandler.ClusterChangeListener.class).clusterChange(query(),currentData);
                }
            }) ;

            return oldData;

        }


    }



    /**保存ClusterDB对象
     *
     */
    public void save(){
        // On a tablet the row goes to the cluster operator and nothing is merged or cached here.
        // Otherwise the merged object, which is this one, is written.
        if (AppUtils.isTablet()){
            saveWhileMainProcress();
            return;
        }
        DbTableHelper.save(mergeOldData(this));
    }






    /**
     * Sends the whole object as JSON built by plain Gson, which includes private fields such as
     * mainid but skips static ones like cacheClusDb. A RemoteException is printed and not
     * rethrown, so the call returns normally.
     */
    public void saveWhileMainProcress(){

        try {
            MultiProgressScanTransfer.fetchClusterOperator().saveCluster(new Gson().toJson(this));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    /**
     * Only cluster_id is passed to the operator.
     */
    public void removeWhileMainProcress(){
        try {
            MultiProgressScanTransfer.fetchClusterOperator().removeCluster(cluster_id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**删除本ClusterDB对象，同时删除各个关联的表。
     *
     */
    public void remove(){
        // On a tablet nothing below runs. Otherwise the steps are: drop the cache entry by uuid,
        // delete the row, delete this cluster's records for the current scan count, then notify
        // remove listeners.
        if (AppUtils.isTablet()){
            removeWhileMainProcress();
            return;
        }
        cacheClusDb.remove(this.uuid);
        DbTableHelper.remove(this);
        // Only records whose scan number equals new ScanInfo().scanCount() are deleted; records
        // from other scans stay.
        ClusterRecordDB.remove(new ScanInfo().scanCount(),cluster_id);
        // Unlike the change event in mergeOldData, this listener call runs synchronously on the
        // caller's thread.
        EventProxyFactory.createEventProxy(ClusterHandler.ClusterRemoveListener.class).clusterRemove(cluster_id);

    }

    /**
     * Uses the Gson supplied by MultiProgressScanTransfer rather than the plain Gson used in
     * saveWhileMainProcress.
     */
    public String toGson(){
        return MultiProgressScanTransfer.fetchGson().toJson(this);
    }
    @Override
    public String toString() {
        return "{" +
                "id='" + cluster_id + '\'' +
                ", include_faceId='" + include_faceId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", intimacy=" + intimacy +
                '}';
    }


}
