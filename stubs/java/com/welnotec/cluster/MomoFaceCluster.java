// Stand-in for the native face clustering SDK (com.welnotec.cluster, JNI-backed): groups faces whose feature vectors are close (cosine similarity).
package com.welnotec.cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomoFaceCluster {
    static final float SAME_PERSON = 0.8f;

    /**
     * Incremental pass: faces keep the cluster that already holds their id, faces gone from the
     * input leave their cluster, and every other face joins the cluster holding its most similar
     * face or starts a new cluster (id -1). The cluster list is rewritten in place.
     */
    public static void ProcessMomoIncrementCluster(ArrayList<MomoFaceNode> faces, ArrayList<MomoClusterNode> clusters) {
        Map<Integer, MomoFaceNode> byId = new LinkedHashMap<>();
        for (MomoFaceNode face : faces) {
            byId.put(face.getFaceId(), face);
        }
        List<MomoClusterNode> result = new ArrayList<>();
        List<List<MomoFaceNode>> members = new ArrayList<>();
        Map<Integer, Integer> placed = new HashMap<>();
        for (MomoClusterNode cluster : clusters) {
            List<MomoFaceNode> kept = new ArrayList<>();
            if (cluster.getIncludeFaceId() != null) {
                for (int id : cluster.getIncludeFaceId()) {
                    MomoFaceNode face = byId.get(id);
                    if (face != null && !placed.containsKey(id)) {
                        kept.add(face);
                        placed.put(id, result.size());
                    }
                }
            }
            result.add(cluster);
            members.add(kept);
        }
        for (MomoFaceNode face : byId.values()) {
            if (placed.containsKey(face.getFaceId())) {
                continue;
            }
            int best = -1;
            float bestScore = SAME_PERSON;
            for (int c = 0; c < members.size(); c++) {
                for (MomoFaceNode other : members.get(c)) {
                    float score = similarity(face.getFeature(), other.getFeature());
                    if (score >= bestScore) {
                        bestScore = score;
                        best = c;
                    }
                }
            }
            if (best < 0) {
                result.add(new MomoClusterNode());
                members.add(new ArrayList<MomoFaceNode>());
                best = result.size() - 1;
            }
            members.get(best).add(face);
            placed.put(face.getFaceId(), best);
        }
        clusters.clear();
        for (int c = 0; c < result.size(); c++) {
            MomoClusterNode cluster = result.get(c);
            List<MomoFaceNode> list = members.get(c);
            int[] ids = new int[list.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.get(i).getFaceId();
            }
            cluster.setIncludeFaceId(ids);
            cluster.setRepresentFaces(ids.length == 0 ? new int[0] : new int[]{ids[0]});
            clusters.add(cluster);
        }
    }

    /**
     * Server pass: groups the given faces (one per stored cluster) into new clusters of similar
     * faces and appends them to dst.
     */
    public static void ProcessMomoIncrementClusterServer(ArrayList<MomoFaceNode> src, ArrayList<MomoClusterNode> dst) {
        ArrayList<MomoClusterNode> clusters = new ArrayList<>();
        ProcessMomoIncrementCluster(src, clusters);
        dst.addAll(clusters);
    }

    static float similarity(float[] a, float[] b) {
        if (a == null || b == null || a.length == 0 || a.length != b.length) {
            return 0f;
        }
        double dot = 0, na = 0, nb = 0;
        for (int k = 0; k < a.length; k++) {
            dot += a[k] * b[k];
            na += a[k] * a[k];
            nb += b[k] * b[k];
        }
        return na == 0 || nb == 0 ? 0f : (float) (dot / Math.sqrt(na * nb));
    }
}
