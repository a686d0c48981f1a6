/*
 * Declares fetching, matching and deleting relations, plus the callbacks for their results;
 * AlbumClusterGardener implements it.
 */
package com.talvetra.www.cluster.handle;

import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.RelationNode;

import java.util.List;

public interface RelationHandler {

    public void deleteRelation(String relationId);

    public void fetchRelation(boolean recyleload);

    void matchRelation();

    interface RelationFetchListener {

        public void relationFetched(List<RelationNode> mRelationNodes);
    }

    interface RelationMatchListener {

        /**
         * Filled by callbackResult: clusters with relations first, then the display list, then the
         * relations left unmatched.
         */
        public void onResult(List<ClusterNode> hasRelationClusterNode, List<ClusterNode> reordNodes, List<RelationNode> relationNodes);
    }
}
