/*
 * Declares the cluster handler contract (reading all clusters and the user's own, uploading one,
 * getting a ClusterEditor) together with its callback interfaces. AlbumClusterGardener implements
 * it and reaches ClusterListener through EventProxyFactory.
 */
package com.talvetra.www.cluster.handle;

import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.table.ClusterDB;

import java.util.List;

public interface ClusterHandler {

    String TAG = "ClusterHandler";


    List<ClusterNode> getAllClusterResult();



    void uploadCluster(String clusterId);

    ClusterEditor getClusterEditor();

    interface ClusterEditor {
        /**
         * filterPaths are face image paths to drop from the cluster; SimpleClusterEditor matches
         * them against each face's path.
         */
        void removeCluster(String clusterId, String... filterPaths);

    }



    ClusterNode getSelfClusterNode();


    public interface ClusterListener {

        void onClusterResult(List<ClusterNode> clusterNodes);
    }

    interface ClusterChangeListener {

        void clusterChange(List<ClusterDB> clusterDBList, ClusterDB clusterDB);

    }


    interface ClusterRemoveListener {

        void clusterRemove(String clusterId);

    }

    interface ClusterUploadListener {

        void clusterUploadComplete(ClusterDB db);

    }
}
