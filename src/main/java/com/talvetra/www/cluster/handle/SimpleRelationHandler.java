/*
 * Relation requests go out by message, while deletion works on the local tables: the relation row
 * is removed, and the matching cluster row is unlinked but kept.
 */
package com.talvetra.www.cluster.handle;

import android.os.Bundle;
import android.os.RemoteException;

import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.RelationDB;

public class SimpleRelationHandler implements RelationHandler {
    @Override
    public void fetchRelation(boolean refresh) {
        Bundle data = new Bundle();

        try {
            // arg1 is 0 for a refresh and 1 otherwise; ClusterGardenerServer's handler for code
            // 894 treats arg1 == 0 as a refresh.
            MultiProgressScanTransfer.sendMessageToScanServer(MultiProgressScanTransfer.fetchScanGardenerMessenger(),
                    894,
                    refresh ? 0 : 1,
                    data,
                    null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void matchRelation() {

    }

    @Override
    public void deleteRelation(String relationId) {
        RelationDB db = RelationDB.queryByUId(relationId);

        if (db != null) {
            db.remove();
        }

        // The cluster row is looked up by the same user id, and its user, relation and nickname
        // fields are blanked so the cluster survives without a relation. If no such row exists,
        // nothing more happens.
        ClusterDB clusterDB = ClusterDB.queryByUId(relationId);
        if (clusterDB == null) {
            return;
        }

        clusterDB.userId = "";
        clusterDB.relation_id = "";
        clusterDB.nickName = "";
        clusterDB.save();
    }
}
