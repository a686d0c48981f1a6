/*
 * Removes faces from a stored cluster by image path: it loads the cluster row, maps each face's
 * path to its id, drops the given paths and writes the remaining ids back to the row.
 */
package com.talvetra.www.cluster.handle;

import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleClusterEditor implements ClusterHandler.ClusterEditor {

    @Override
    public void removeCluster(String clusterId, String... filterPaths) {
        ClusterDB clusterDB = ClusterDB.queryByClusterID(clusterId);
        // An unknown cluster id is ignored.
        if (clusterDB == null) {
            return;
        }

        // Insertion order keeps the surviving ids in the cluster's original order, and two faces
        // that share a path collapse to the later id. E.g. a→1, b→2, c→3 filtered by b leaves [1,
        // 3].
        Map<String, Integer> faceMaps = new LinkedHashMap<>();
        ClusterNode clusterNode = clusterDB.parse();
        for (FaceNode faceNode : ClusterUtils.getFaces(clusterNode)) {
            faceMaps.put(faceNode.getPath(), faceNode.getFaceId());
        }

        for (String path : filterPaths) {
            faceMaps.remove(path);
        }

        Integer[] faceIds = faceMaps.values().toArray(new Integer[0]);
        int[] newfaceIds = new int[faceIds.length];
        for (int i = 0; i < faceIds.length; i++) {
            newfaceIds[i] = faceIds[i];
        }
        clusterNode.setIncludeFaceId(newfaceIds);
        // With no paths given, the ids are still rewritten, unchanged unless paths repeated.
        clusterDB.update(clusterNode);
        clusterDB.save();

    }


}
