/*
 * Stores each ClusterNode as a row of text columns and rebuilds it on read. The ClusterNode
 * constructor and update(ClusterNode) flatten a node: int arrays become strings through
 * ArrayUtils, numbers and booleans go through String.valueOf, and the cover face becomes Gson
 * JSON. parse() reverses each of these conversions. The static finders build a TableCondition and
 * keep the first row, and every save, remove and query call passes to DbTableHelper, with mainid
 * named as the key field.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import android.util.Log;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.google.gson.Gson;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.zenmerex.PhotoX.cluster.db.bean.ClusterNode;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;

import java.util.ArrayList;
import java.util.List;

public class ClusterDB implements DbTable {

    private static final String TAG = "ClusterDB";

    /**
     * Key value returned by primaryValue(); no method in this class assigns it.
     */
    private String mainid;
    
    /**
     * Every column except intimacy holds text, so the format written by the constructor and
     * update() must match what parse() reads back.
     */
    public String cluster_id;
    public String include_faceId;
    public String represent_faces;
    public String is_posted;
    public String face_length;
    public String uuid;
    public String relation_id;
    public String no_relation_type;
    public String min_time;
    public String max_time;
    public String coverFace;
    public String nickName;
    public String userId;
    // 亲密度
    public double intimacy;
    public String face_margin;

    public ClusterDB() {

    }

    /**
     * Uses the same mapping as update(ClusterNode), so a column added or changed in one must be
     * changed in the other and in parse() too.
     */
    public ClusterDB(ClusterNode node) {
        cluster_id = String.valueOf(node.getClusterId());
        include_faceId = ArrayUtils.intArrayToString(node.getIncludeFaceId());
        represent_faces = ArrayUtils.intArrayToString(node.getRepresentFaces());
        // String.valueOf on a boolean writes "true" or "false"; parse() reads it with
        // Boolean.valueOf, which gives false for null or any other text.
        is_posted = String.valueOf(node.isPosted());
        face_length = String.valueOf(node.getFaceLength());
        uuid = node.getUuid();
        relation_id = node.getRelationId();
        no_relation_type = String.valueOf(node.getNoRelationType());
        min_time = String.valueOf(node.minTime);
        max_time = String.valueOf(node.maxTime);
        // Stored as JSON text; parse() turns it back into a FaceNode with Gson.
        coverFace = new Gson().toJson(node.coverFace);
        nickName = node.nickName;
        userId = node.userId;
        intimacy = node.intimacy;
        face_margin = ArrayUtils.intArrayToString(node.faceMargin);
        Log.e(TAG, "ClusterDB: " + toString());
    }

    /**
     * Overwrites every column from the node in place but leaves mainid untouched, so the object
     * still names the same row through primaryValue().
     */
    public void update(ClusterNode node) {
        cluster_id = String.valueOf(node.getClusterId());
        include_faceId = ArrayUtils.intArrayToString(node.getIncludeFaceId());
        represent_faces = ArrayUtils.intArrayToString(node.getRepresentFaces());
        is_posted = String.valueOf(node.isPosted());
        face_length = String.valueOf(node.getFaceLength());
        uuid = node.getUuid();
        relation_id = node.getRelationId();
        no_relation_type = String.valueOf(node.getNoRelationType());
        min_time = String.valueOf(node.minTime);
        max_time = String.valueOf(node.maxTime);
        coverFace = new Gson().toJson(node.coverFace);
        nickName = node.nickName;
        userId = node.userId;
        intimacy = node.intimacy;
        face_margin = ArrayUtils.intArrayToString(node.faceMargin);
        Log.e(TAG, "update: " + toString());
    }

    /**
     * Rebuilds a ClusterNode from the columns. cluster_id, face_length and no_relation_type must
     * hold integer text or Integer.valueOf throws NumberFormatException; for example, a stored
     * cluster_id of "7" becomes 7. Only min_time and max_time have a null fallback.
     */
    public ClusterNode parse() {
        ClusterNode node = new ClusterNode();
        node.setClusterId(Integer.valueOf(cluster_id));
        node.setIncludeFaceId(ArrayUtils.parseIntArray(include_faceId));
        node.setRepresentFaces(ArrayUtils.parseIntArray(represent_faces));
        node.setPosted(Boolean.valueOf(is_posted));
        node.setFaceLength(Integer.valueOf(face_length));
        node.setUuid(uuid);
        node.setRelationId(relation_id);
        node.setNoRelationType(Integer.valueOf(no_relation_type));
        // A null time column reads as 0 instead of throwing.
        node.minTime = min_time == null ? 0 : Long.valueOf(min_time);
        node.maxTime = max_time == null ? 0 : Long.valueOf(max_time);
        node.coverFace = new Gson().fromJson(coverFace, FaceNode.class);
        node.userId = userId;
        node.nickName = nickName;
        node.intimacy = intimacy;
        node.faceMargin = ArrayUtils.parseIntArray(face_margin);
        return node;
    }


    /**
     * Parses every row in the order query() returns them; one row with a malformed number column
     * makes the whole call throw.
     */
    public static List<ClusterNode> queryAllClusterNode() {
        List<ClusterDB> list = query();
        List<ClusterNode> clusterNodes = new ArrayList<>();
        for (ClusterDB dbBean : list) {
            clusterNodes.add(dbBean.parse());
        }
        return clusterNodes;
    }

    /**
     * The field string carries both the column and "=", and values() gives the operand at the same
     * position. Only the first matching row is returned, or null when none match.
     */
    public static ClusterDB queryByUUID(final String uuid) {
        List<ClusterDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "uuid="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        uuid
                };
            }
        });
        return list.size() > 0 ? list.get(0) : null;
    }



    /**
     * Same lookup shape as queryByUUID. The argument must be the text the constructor writes, e.g.
     * "7" for cluster 7.
     */
    public static ClusterDB queryByClusterID(final String cluster_id) {
        List<ClusterDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "cluster_id="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        cluster_id
                };
            }
        });
        return list.size() > 0 ? list.get(0) : null;
    }

    public static void save(List<ClusterDB> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(ClusterDB.class);
    }

    public static void remove(List<ClusterDB> list) {
        DbTableHelper.remove(list);
    }

    public static List<ClusterDB> query() {
        return DbTableHelper.query(ClusterDB.class);
    }

    public static List<ClusterDB> query(TableCondition condition) {
        return DbTableHelper.query(ClusterDB.class, condition);
    }

    /**
     * Names the field that keys each row; primaryValue() returns its value.
     */
    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return mainid;
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }

    /**
     * Lists the columns for the log lines written by the constructor and update().
     */
    @Override
    public String toString() {
        return "ClusterDB{" +
                "cluster_id='" + cluster_id + '\'' +
                ", include_faceId='" + include_faceId + '\'' +
                ", represent_faces='" + represent_faces + '\'' +
                ", is_posted='" + is_posted + '\'' +
                ", face_length='" + face_length + '\'' +
                ", uuid='" + uuid + '\'' +
                ", relation_id='" + relation_id + '\'' +
                ", no_relation_type='" + no_relation_type + '\'' +
                ", min_time='" + min_time + '\'' +
                ", max_time='" + max_time + '\'' +
                ", coverFace='" + coverFace + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userId='" + userId + '\'' +
                ", intimacy='" + intimacy + '\'' +
                ", mainid='" + mainid + '\'' +
                '}';
    }
}
