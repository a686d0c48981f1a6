/*
 * Merges cluster nodes and relation nodes into two insertion-ordered maps and reports both as
 * lists to one SyncListener. loadData seeds the maps from the databases and pushes them through
 * the same match callback that handler events use. It prefers the cluster handler's in-memory
 * results when there are any. A merged cluster removes the relation whose id it carries, and a
 * fetched relation removes the cluster stored under its clusterId, so a matched pair shows on one
 * side only. The three handler callbacks are registered against the lifecycle owner when the
 * object is built.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.arch.lifecycle.LifecycleOwner;

import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.RelationHandler;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.RelationDB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterRelationSync {
    /**
     * Keyed by relationid; the LinkedHashMap keeps first-insertion order for the reported list,
     * and putting an existing key again keeps its place.
     */
    private Map<String, RelationNode> relationMap = new LinkedHashMap<>();
    /**
     * Keyed by the cluster id turned into a string, so the numeric id and its text form map to the
     * same entry.
     */
    private Map<String, ClusterNode> clusterMap = new LinkedHashMap<>();
    /**
     * Set by loadData; before that the callbacks still update both maps but notify no one.
     */
    private SyncListener listener;

    public ClusterRelationSync(LifecycleOwner lifecycleOwner) {
        ObserverFacade.registerWithLifecycle(lifecycleOwner, relationMatchListener);
        ObserverFacade.registerWithLifecycle(lifecycleOwner, relationFetchListener);
        ObserverFacade.registerWithLifecycle(lifecycleOwner, clusterListener);
    }

    public void loadData(SyncListener listener) {
        this.listener = listener;
        List<ClusterNode> clusters = ClusterDB.queryAllClusterNode();
        // The handler's cached results replace the database rows only when non-empty; an empty
        // list falls back to the query result.
        if(HandlerFactory.fetchClusterHandler().getAllClusterResult().size() != 0){
            clusters = HandlerFactory.fetchClusterHandler().getAllClusterResult();
        }
        List<RelationDB> relationDBS = RelationDB.query();
        List<RelationNode> relationNodes = new ArrayList<>();
        for(RelationDB db: relationDBS){
            relationNodes.add(db.parse());
        }

        // Initial data goes through the same merge and single notification as live updates; the
        // callback ignores its second argument, so null is passed there.
        relationMatchListener.onResult(clusters, null, relationNodes);
    }

    public interface SyncListener {
        void onDataChanged(List<ClusterNode> clusters, List<RelationNode> relationNodes);
    }

    RelationHandler.RelationMatchListener relationMatchListener = new RelationHandler.RelationMatchListener() {
        @Override
        public void onResult(List<ClusterNode> clusterNodes, List<ClusterNode> notNearbyClusters, List<RelationNode> relationNodes) {
            for (RelationNode node : relationNodes) {
                relationMap.put(node.relationid, node);
            }
            String clusterId;
            for (ClusterNode node : clusterNodes) {
                clusterId = String.valueOf(node.getClusterId());
                // An already stored node with this id gets the incoming nickName; the put below
                // then replaces the map entry with the incoming node.
                if(clusterMap.get(clusterId) != null){
                    clusterMap.get(clusterId).nickName = node.nickName;
                }

                clusterMap.put(clusterId, node);
                // A cluster carrying a relation id drops that relation from the relation list.
                relationMap.remove(node.getRelationId());
            }
            // The listener receives new ArrayList copies of the map values, so changing those
            // lists does not alter the maps.
            if (listener != null)
                listener.onDataChanged(new ArrayList<>(clusterMap.values()), new ArrayList<>(relationMap.values()));
        }
    };

    private ClusterHandler.ClusterListener clusterListener = new ClusterHandler.ClusterListener(){

        @Override
        public void onClusterResult(List<ClusterNode> clusterNodes) {
            // Cluster-only updates pass an empty relation list, so only the cluster merge and its
            // relation removals run.
            relationMatchListener.onResult(clusterNodes, null, new ArrayList<RelationNode>());
        }
    };

    RelationHandler.RelationFetchListener relationFetchListener = new RelationHandler.RelationFetchListener() {
        @Override
        public void relationFetched(List<RelationNode> relationNodes) {
            for (RelationNode node : relationNodes) {
                relationMap.put(node.relationid, node);
                // The inverse of the match merge: a fetched relation removes the cluster entry
                // stored under its clusterId.
                clusterMap.remove(node.clusterId);
            }
            if (listener != null)
                listener.onDataChanged(new ArrayList<>(clusterMap.values()), new ArrayList<>(relationMap.values()));
        }
    };


}
