/*
 * Stores a RelationNode as a table row by flattening its nested user, node array, city array and
 * remote object into Gson JSON text columns, and rebuilds the node from them in parse. The
 * constructor also copies the user's uid into the plain user_id column, so rows can be looked up
 * by user without decoding JSON. Lookups by relation, cluster or user id each return the first
 * matching row or null. Saving and removal go straight to DbTableHelper, with the private mainid
 * column named as the primary field.
 */
package com.talvetra.www.cluster.table;

import android.text.TextUtils;
import android.util.Log;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.google.gson.Gson;
import com.talvetra.www.cluster.bean.RelationNode;

import java.util.List;

public class RelationDB implements DbTable {
    private static final String TAG = "RelationDB";
    public String relation_id;
    public String max_time;
    public String min_time;
    public String user;
    /**
     * JSON text of the nested parts, written with Gson. A null nested object is written as the
     * JSON text null and read back as null.
     */
    public String nodes;
    public String cities;
    public String remote;
    /**
     * Count kept as decimal text. parse reads an empty value as 0.
     */
    public String total;
    public String cluster_id;
    public String user_id;
    public String featureStr;

    public RelationDB() {
    }

    /**
     * A fresh Gson instance serializes the nested parts on each call. user_id stays null when the
     * node has no user.
     */
    public RelationDB(RelationNode relationNode) {
        Gson gson = new Gson();
        this.relation_id = relationNode.relationid;
        this.max_time = relationNode.max_time;
        this.min_time = relationNode.min_time;
        this.user = gson.toJson(relationNode.user);
        this.nodes = gson.toJson(relationNode.node);
        this.cities = gson.toJson(relationNode.city);
        this.remote = gson.toJson(relationNode.remote);
        this.total = String.valueOf(relationNode.total);
        this.cluster_id = relationNode.clusterId;
        if (relationNode.user != null) {
            this.user_id = relationNode.user.uid;
        }
        // Logs every column, including the full JSON text, at error level on each construction.
        Log.e(TAG, "RelationDB: " + this.toString());
    }

    /**
     * Reverses the constructor: the JSON columns go back through Gson into their typed arrays and
     * objects. The node also keeps a reference to this row in relationDB, so the stored row stays
     * reachable from the node.
     */
    public RelationNode parse() {
        RelationNode relationNode = new RelationNode();
        Gson gson = new Gson();
        relationNode.relationid = this.relation_id;
        relationNode.max_time = this.max_time;
        relationNode.min_time = this.min_time;
        // An empty or null total gives 0, e.g. "" becomes 0. Any other non-numeric text makes
        // Integer.valueOf throw.
        relationNode.total = TextUtils.isEmpty(total) ? 0 : Integer.valueOf(this.total);
        relationNode.user = gson.fromJson(this.user, RelationNode.User.class);
        relationNode.node = gson.fromJson(this.nodes, RelationNode.Node[].class);
        relationNode.city = gson.fromJson(this.cities, RelationNode.City[].class);
        relationNode.remote = gson.fromJson(this.remote, RelationNode.Remote.class);
        relationNode.clusterId = this.cluster_id;
        relationNode.relationDB = this;
        Log.e(TAG, "RelationDB: " + this.toString());
        return relationNode;
    }

    public static RelationDB queryByRelationId(final String relationId) {
        // An empty or null id returns null before any query runs. The cluster and user lookups
        // below have no such check.
        if (TextUtils.isEmpty(relationId)) return null;
        List<RelationDB> relationDBs = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"relation_id="};
            }

            @Override
            public String[] values() {
                return new String[]{relationId};
            }
        });
        if (relationDBs.size() > 0) {
            return relationDBs.get(0);
        } else {
            return null;
        }

    }

    /**
     * First row whose cluster_id equals the given id, or null.
     */
    public static RelationDB queryByClusterId(final String clusterId) {
        List<RelationDB> relationDBs = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"cluster_id="};
            }

            @Override
            public String[] values() {
                return new String[]{clusterId};
            }
        });
        if (relationDBs.size() > 0) {
            return relationDBs.get(0);
        } else {
            return null;
        }

    }

    /**
     * Matches the user_id column filled from user.uid, returning the first such row or null.
     */
    public static RelationDB queryByUId(final String uid) {
        List<RelationDB> relationDBs = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"user_id="};
            }

            @Override
            public String[] values() {
                return new String[]{uid};
            }
        });
        if (relationDBs.size() > 0) {
            return relationDBs.get(0);
        } else {
            return null;
        }

    }

    /**
     * Primary column value, named "mainid" by primaryField. Neither the constructor nor parse sets
     * it.
     */
    private String mainid;

    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return mainid;
    }

    /**
     * Batch and single-row persistence both pass through to DbTableHelper. removeAll hands over
     * the class instead of rows.
     */
    public static void save(List<RelationDB> relationDBS) {
        DbTableHelper.save(relationDBS);
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public static void removeAll() {
        DbTableHelper.remove(RelationDB.class);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }

    public static void remove(List<RelationDB> relationDBS) {
        DbTableHelper.remove(relationDBS);
    }

    public static List<RelationDB> query() {
        return DbTableHelper.query(RelationDB.class);
    }

    public static List<RelationDB> query(TableCondition condition) {
        return DbTableHelper.query(RelationDB.class, condition);
    }

    /**
     * Lists every column plus mainid. The log calls in the constructor and parse print this text.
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
