/*
 * Reads and edits the local cluster and face tables. It lists clusters and faces, rebuilds the
 * clusters recorded for the current scan count, and keeps an increment counter in preferences. It
 * also strips the faces of a deleted photo from every cluster. Instances hold no state besides a
 * constant key, so create() can be called wherever one is needed. Cluster snapshots are read back
 * from JSON with Gson, face id lists are strings parsed with ArrayUtils, and a removal can rewrite
 * cluster rows, delete cover files and post a face-found event.
 */
package com.talvetra.www.cluster.bean;

import com.business.router.constant.MeetConfigs;
import com.component.localwork.TableCondition;
import com.component.util.MainThreadTasks;
import com.component.util.PreferenceHelper;
import com.google.gson.Gson;
import com.talvetra.www.cluster.callback.FaceCallback;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.EventProxyFactory;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.ClusterRecordDB;
import com.talvetra.www.cluster.table.FaceDB;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 投池子找聚类信息工具
 *
 */
public class ClusterInfo {

    private ClusterInfo() {
    }

    public List<ClusterNode> fetchClusterNodess() {
        return ClusterDB.queryAllClusterNode();
    }




    public List<FaceNode> fetchFaceNodes() {
        final List<FaceNode> faceNodes = new ArrayList<>();
        // A null result from FaceDB.query() leaves the returned list empty.
        List<FaceDB> nativeFaces = faceNodes.size() == 0 ? FaceDB.query() : null;
        if (nativeFaces != null) {
            for (FaceDB faceNative : nativeFaces) {
                // Each table row is turned into a FaceNode by its own parse() method.
                FaceNode faceNode = faceNative.parse();
                faceNodes.add(faceNode);
            }
        }

        // Callers get a read-only view, so add or remove on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(faceNodes);
    }

    private static final String KEY_INCREMENT = "increment";

    /**
     * Returns 1 until incrementNumEdit has stored a value.
     */
    public int fetchIncrementNum() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        return preferenceHelper.getInt(KEY_INCREMENT, 1);
    }

    /**
     * The scan count from ScanInfo selects the ClusterRecordDB rows whose scanNum matches it, and
     * each row's JSON snapShoot is turned back into a ClusterDB.
     */
    public List<ClusterDB> fetchLastIncreasedCluster() {
        ScanInfo scanInfo = new ScanInfo();
        final int value = scanInfo.scanCount();
        List<ClusterRecordDB> records = ClusterRecordDB.query(
                new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{"scanNum="};
                    }

                    @Override
                    public String[] values() {
                        return new String[]{String.valueOf(value)};
                    }
                }
        );
        Gson gson = new Gson();
        // Keyed by clusterId, so a cluster recorded twice appears only once. The later record wins
        // but keeps the first position: records A1, B, A2 give [A2, B].
        Map<String, ClusterDB> clusterDBS = new LinkedHashMap<>();
        for (ClusterRecordDB record : records) {
            ClusterDB cluster = gson.fromJson(record.snapShoot, ClusterDB.class);
            clusterDBS.put(record.clusterId, cluster);
        }

        return new ArrayList<>(clusterDBS.values());
    }

    /**
     * Maps each cluster from fetchLastIncreasedCluster to its parsed included face ids and keeps
     * that method's order.
     */
    public Map<String,int[]> fetchLastIncreasedFaces() {
        Map<String,int[]> faces = new LinkedHashMap<>();
        List<ClusterDB> clusters = fetchLastIncreasedCluster();
        for (ClusterDB cluster : clusters) {
            faces.put(cluster.cluster_id, ArrayUtils.parseIntArray(cluster.include_faceId));
        }

        return faces;
    }

    /**
     * Reads the value and then writes it back plus one. With nothing stored, the first call reads
     * the default 1 and stores 2.
     */
    public void incrementNumEdit() {
        int num = fetchIncrementNum();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.putInt(KEY_INCREMENT, num + 1);
    }

    /**
     * Removes every face row stored for deletePath and strips those ids from each cluster. A
     * cluster left with no representative face is removed, and a cluster that lost faces is
     * rewritten.
     */
    public void removeClusterFaceForPath(final String deletePath) {
        List<FaceDB> list = FaceDB.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"path="};
            }

            @Override
            public String[] values() {
                return new String[]{deletePath};
            }
        });

        // Held in a HashSet, so a face id found on several rows is counted once.
        Set<Integer> faceIds = new HashSet<>();
        for (FaceDB faceNative : list) {
            faceIds.add(Integer.valueOf(faceNative.face_id));
        }

        // The face rows are deleted before the clusters are updated. representFaces below already
        // excludes these ids.
        FaceDB.remove(list);
        List<ClusterNode> clusters = fetchClusterNodess();
        for (ClusterNode cluster : clusters) {
            int[] representFaces = faceIdsRemoveAll(faceIds, cluster.clusterDB.represent_faces);
            int[] includeFaces = faceIdsRemoveAll(faceIds, cluster.clusterDB.include_faceId);
            // When no representative face is left, the whole cluster row goes: for example,
            // represent ids {4} with face 4 removed.
            if (representFaces.length == 0) {
                cluster.clusterDB.remove();
            } else if (includeFaces.length == cluster.getFaceLength()) {
                // none of the removed faces belonged to this cluster
            } else {
                // Copied into a final local so the Runnable below can read it.
                final ClusterNode clusterNode = cluster;
                final boolean needPostCover;
                // This applies only when the cover face itself was removed. The cover file, named
                // by the node's uuid, is deleted and a remaining representative face becomes the
                // new cover.
                if (cluster.coverFace != null && faceIds.contains(cluster.coverFace.getFaceId())) {
                    File cover = MeetConfigs.getClusterCoverFile(clusterNode.getUuid());
                    cover.delete();
                    // representFaces is in HashSet order, so this is any remaining representative
                    // and not necessarily the first one before removal. The array is non-empty
                    // because the empty case was handled above.
                    cluster.coverFace = FaceDB.queryByFaceId(representFaces[0]).parse();
                    needPostCover = true;
                } else {
                    needPostCover = false;
                }
                cluster.setRepresentFaces(representFaces);
                cluster.setIncludeFaceId(includeFaces);
                // The row is updated from the node and saved before the event is posted.
                cluster.clusterDB.update(clusterNode);
                cluster.clusterDB.save();
                if (needPostCover) {
                    // The FaceCallback event carries the cluster id as a string and the new cover
                    // face.
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            EventProxyFactory.createEventProxy(FaceCallback.class)
                                    .onFaceFound(String.valueOf(clusterNode.getClusterId()), clusterNode.coverFace);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the ids in faceIds that are not in deleteFaceIds. Going through a HashSet drops
     * duplicates and order: ids 3,5,7,5 minus {5} give a two-element array holding 3 and 7 in hash
     * order.
     */
    private static int[] faceIdsRemoveAll(final Set<Integer> deleteFaceIds, String faceIds) {
        Set<Integer> faceIdList = new HashSet<>();
        int[] ids = ArrayUtils.parseIntArray(faceIds);
        for (int id : ids) {
            faceIdList.add(id);
        }

        faceIdList.removeAll(deleteFaceIds);

        int[] nonDeletesFaceIds = new int[faceIdList.size()];
        Integer[] values = faceIdList.toArray(new Integer[0]);
        for (int i = 0; i < values.length; i++) {
            nonDeletesFaceIds[i] = values[i];
        }

        return nonDeletesFaceIds;
    }

    /**
     * Each call returns a new instance that holds no state.
     */
    public static ClusterInfo create() {
        return new ClusterInfo();
    }
}
