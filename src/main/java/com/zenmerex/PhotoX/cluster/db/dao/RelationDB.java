/*
 * Maps a relation record to a flat table row and back. The constructor copies a RelationNode into
 * string columns, turning its user, node, city and remote parts into JSON with Gson and its total
 * into a decimal string; parse() reverses that. The static helpers run table-wide or conditional
 * reads, saves and deletes through DbTableHelper. The instance helpers do the same for one row,
 * keyed by the mainid column.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import android.text.TextUtils;
import android.util.Log;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.google.gson.Gson;
import com.zenmerex.PhotoX.cluster.db.bean.RelationNode;

import java.util.List;

/**
 * One row of the relation table; every column is held as a String.
 */
public class RelationDB implements DbTable {
    private static final String TAG = "RelationDB";
    public String featureStr;
    /**
     * Primary key value handed out by primaryValue; nothing in this class assigns it.
     */
    private String mainid;
    public String relation_id;
    public String max_time;
    public String min_time;
    public String user;
    public String nodes;
    public String cities;
    public String remote;
    public String total;
    public String cluster_id;
    public String user_id;

    public RelationDB() {
    }

    public RelationDB(RelationNode node) {
        Gson json = new Gson();
        this.relation_id = node.relationid;
        this.max_time = node.max_time;
        this.min_time = node.min_time;
        // Gson turns a null field into the text "null", and parse reads that back as null, so
        // absent parts survive the round trip.
        this.user = json.toJson(node.user);
        this.nodes = json.toJson(node.node);
        this.cities = json.toJson(node.city);
        this.remote = json.toJson(node.remote);
        // Stored as decimal text, for example 12 becomes "12", and parse turns it back into a
        // number.
        this.total = String.valueOf(node.total);
        this.cluster_id = node.clusterId;
        // user_id is filled only when a user is present and stays null otherwise; parse never
        // reads it back.
        if(node.user != null){
            user_id = node.user.uid;
        }
        Log.e(TAG, "RelationDB: " + toString());
    }

    public RelationNode parse() {
        RelationNode node = new RelationNode();
        Gson json = new Gson();
        node.relationid = this.relation_id;
        node.max_time = this.max_time;
        node.min_time = this.min_time;
        // A null or empty total gives 0; any other text must be a valid integer, or
        // Integer.valueOf throws NumberFormatException.
        node.total = TextUtils.isEmpty(total) ? 0 : Integer.valueOf(total);
        // Each JSON column is decoded to the type it was written from; a null column decodes to
        // null.
        node.user = json.fromJson(user, RelationNode.User.class);
        node.node = json.fromJson(nodes, RelationNode.Node[].class);
        node.city = json.fromJson(cities, RelationNode.City[].class);
        node.remote = json.fromJson(remote, RelationNode.Remote.class);
        // user_id and featureStr are not copied into the node.
        node.clusterId = this.cluster_id;
        Log.e(TAG, "RelationDB: " + toString());
        return node;
    }

    //根据关系id查询记录
    public static RelationDB queryByRelationId(final String relationId) {
        // Each field string carries its own "=" operator and is paired by index with the value at
        // the same position.
        List<RelationDB> relationDBList = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"relation_id="};
            }

            @Override
            public String[] values() {
                return new String[]{relationId};
            }
        });

        // Only the first match is returned when several rows share the id; an empty result gives
        // null.
        return relationDBList.size() > 0 ? relationDBList.get(0) : null;
    }

    //根据聚类id查询记录
    public static RelationDB queryByClusterId(final String clusterId) {
        List<RelationDB> relationDBList = query(new TableCondition() {
            @Override
            public String[] fields() {
                // Same lookup as queryByRelationId, keyed on the cluster_id column instead.
                return new String[]{"cluster_id="};
            }

            @Override
            public String[] values() {
                return new String[]{clusterId};
            }
        });

        // First matching row or null, as in queryByRelationId.
        return relationDBList.size() > 0 ? relationDBList.get(0) : null;
    }

    //批量保存
    public static void save(List<RelationDB> relationDBs) {
        DbTableHelper.save(relationDBs);
    }

    //删除表全部数据
    public static void removeAll() {
        DbTableHelper.remove(RelationDB.class);
    }

    //批量删除
    public static void remove(List<RelationDB> db) {
        DbTableHelper.remove(db);
    }

    //查询表全部数据
    public static List<RelationDB> query() {
        return DbTableHelper.query(RelationDB.class);
    }

    /**
     * The condition's fields and values arrays must have the same length and order.
     */
    public static List<RelationDB> query(TableCondition condition) {
        return DbTableHelper.query(RelationDB.class, condition);
    }

    @Override
    public String primaryField() {
        // Names the key column, which must match the field returned by primaryValue.
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return this.mainid;
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }

    /**
     * Prints every column, including the raw JSON text, for the log lines in the constructor and
     * parse.
     */
    @Override
    public String toString() {
        return "RelationDB{" +
                "relation_id='" + relation_id + '\'' +
                ", max_time='" + max_time + '\'' +
                ", min_time='" + min_time + '\'' +
                ", user='" + user + '\'' +
                ", nodes='" + nodes + '\'' +
                ", cities='" + cities + '\'' +
                ", remote='" + remote + '\'' +
                ", total='" + total + '\'' +
                ", cluster_id='" + cluster_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", featureStr='" + featureStr + '\'' +
                ", mainid='" + mainid + '\'' +
                '}';
    }
}
