/*
 * Supplies this device's cluster node and triggers cluster uploads. getSelfClusterNode asks the
 * cluster operator reached through MultiProgressScanTransfer for JSON and parses it into a
 * ClusterNode. It caches the result in the static selfNode, so later calls skip the remote round
 * trip. getAllClusterResult reads straight from ClusterDB. uploadCluster either uploads in this
 * process or forwards the id by message.
 */
package com.talvetra.www.cluster.handle;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.component.util.AppUtils;
import com.google.gson.Gson;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;

import java.util.List;

public class SimpleClusterHandler implements ClusterHandler {
    private Object lock = new Object();

    @Override
    public synchronized ClusterNode getSelfClusterNode() {
        // A cached node is returned as is. A null cache, from a first call or an earlier failed
        // parse, means the operator is asked again.
        if (selfNode != null) {
            return selfNode;
        }

        final ClusterNode[] clusterNode = {null};
        // Any failure in fetching or parsing is only printed, and the node stays null for this
        // call.
        try {
            Gson gson = new Gson();
            clusterNode[0] = gson.fromJson(MultiProgressScanTransfer.fetchClusterOperator().getClusterInfo(), ClusterNode.class);
            Log.e("ClusterHandler", "getSelfClusterNode: " + clusterNode[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClusterNode result = clusterNode[0];
        selfNode = clusterNode[0];
        return clusterNode[0];
    }

    @Override
    public List<ClusterNode> getAllClusterResult() {
        return ClusterDB.queryAllClusterNode();
    }

    @Override
    public ClusterEditor getClusterEditor() {
        return new SimpleClusterEditor();
    }

    @Override
    public void uploadCluster(String id) {

        // On a tablet the feature is uploaded here. Otherwise code 859 carries the id under
        // "cluster_id" to the scan gardener messenger. That is the code and key
        // ClusterGardenerServer's handler reads before calling ClusterUtils.uploadClusterFeature.
        if (AppUtils.isTablet()) {
            ClusterUtils.uploadClusterFeature(id);
        } else {
            Bundle data = new Bundle();
            data.putString("cluster_id", id);
            try {
                MultiProgressScanTransfer.sendMessage(MultiProgressScanTransfer.fetchScanGardenerMessenger(), MultiProgressScanTransfer.fetchMainProcressMessenger(), 859, 0, data, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the cached node is shared by every SimpleClusterHandler in the process.
     */
    static ClusterNode selfNode;
}
