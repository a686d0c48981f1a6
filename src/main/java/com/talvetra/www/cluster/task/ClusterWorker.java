/*
 * Runs incremental face clustering on a single background thread and saves the outcome.
 * startCluster queues doCluster, which resets the scan worker's face count and calls clusterFaces.
 * That method feeds every stored face plus the stored clusters to the native incremental
 * clusterer, then creates, updates or deletes cluster rows and per-scan snapshot records from its
 * output. Touched clusters are collected in insertion order and passed to markSelfCluster, which
 * refreshes their times and may tag one cluster as the user's own. clusterOnServer is a separate
 * path that reclusters the faces of all stored clusters and merges stored rows that land in one
 * group.
 */
package com.talvetra.www.cluster.task;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.component.util.PreferenceHelper;
import com.google.gson.Gson;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.ClusterRecordDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.welnotec.cluster.MomoClusterNode;
import com.welnotec.cluster.MomoFaceCluster;
import com.welnotec.cluster.MomoFaceNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ClusterWorker {
    private ClusterScanWorker task;
    /**
     * Set to 1 while doCluster is in progress and 0 otherwise; startCluster reads it to decide
     * whether to skip queueing another run.
     */
    private AtomicInteger running = new AtomicInteger(0);

    private Lock lock = new ReentrantLock(true);
    /**
     * One worker thread, so queued cluster runs execute strictly one after another.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    public ClusterWorker(ClusterScanWorker taskP) {
        task = taskP;
    }

    /**
     * Returns without queueing when a run is flagged as in progress; otherwise the run is
     * submitted to the single-thread executor and this call returns at once.
     */
    public synchronized void startCluster(){
        if (running.get() != 0){
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doCluster();
            }
        });
    }

    public void doCluster(){
        // The flag is cleared in finally, so an exception from clusterFaces still lets later
        // startCluster calls proceed.
        running.set(1);
        try {
            /**
             * 重置 count
             */
            task.faceCount = 0;
            clusterFaces();
        } finally {
            running.set(0);
        }
    }
    /**
     * 增量聚类
     */
    public boolean clusterFaces() {
        // Returns false when there are no stored faces or the clusterer yields no nodes, and
        // otherwise true if at least one node reached the result list. Every stored face is sent
        // each time, and the stored clusters seed the clusterer so known ids can be kept.
        List<FaceDB> faceDBs = FaceDB.query();
        List<FaceNode> faces = new ArrayList<>();
        for (FaceDB f : faceDBs) {
            faces.add(f.parse());
        }

        /**
         * 更新数据库中 聚类数据
         */
        Map<Object, ClusterDB> clusterMap = new LinkedHashMap<>();
        List<ClusterNode> dbClusterNodes = ClusterInfo.create().fetchClusterNodess();
        if (faces == null || faces.isEmpty()) {
            return false;
        }

        if (dbClusterNodes == null) {
            dbClusterNodes = new ArrayList<>();
        }
        /**
         * 聚类算法
         */
        ArrayList<MomoClusterNode> clusterNodes =
                ClusterUtils
                        .convertMomoClusterNodes(dbClusterNodes);
        // The native call fills and rewrites clusterNodes in place; a node whose id is -1
        // afterwards is a new cluster, and any other id refers to a stored cluster.
        MomoFaceCluster.ProcessMomoIncrementCluster(ClusterUtils.convertFaceNodes(faces), clusterNodes);

        if (clusterNodes.isEmpty()) {
            return false;
        }
        List<ClusterNode> result = new ArrayList<>(clusterNodes.size());

        /**
         * 聚类结果处理
         */
        for (MomoClusterNode momoClusterNode : clusterNodes) {
            if (momoClusterNode == null) {
                continue;
            }
            ClusterNode node = new ClusterNode(momoClusterNode);
            /**
             * 新增聚类
             */
            if (node.getClusterId() == -1) {
                node.setPosted(false);
                node.isRecommend = 1;
                // A new cluster gets an id from the absolute hash of a random UUID, starts as not
                // posted, and its record is stored under the current scan count.
                node.setClusterId(Math.abs(UUID.randomUUID().hashCode()));
                int[] faceIds = node.getIncludeFaceId();
                if (faceIds != null) {
                    node.setFaceLength(faceIds.length);
                }

                // The first representative face becomes the cover, so a new node is expected to
                // carry at least one representative face that exists in the face table.
                FaceDB faceDB = FaceDB.queryByFaceId(node.getRepresentFaces()[0]);
                node.coverFace = faceDB.parse();
                ClusterDB clusterDB = new ClusterDB(node);
                clusterDB.save();
                clusterMap.put(clusterDB.cluster_id, clusterDB);
                ClusterRecordDB recordDB = new ClusterRecordDB(clusterDB.cluster_id,
                        new ScanInfo().scanCount(), System.currentTimeMillis(), clusterDB.toGson());
                recordDB.save();
            } else {
                // Ids returned by the clusterer that match no stored cluster are dropped without
                // being added to the result.
                ClusterNode oldNode = ClusterUtils.findClusterById(dbClusterNodes, node.getClusterId());
                if (oldNode == null) {
                    continue;
                }
                // Posted is kept only when the new face set is a subset of the old one per
                // isFaceSubset; id, uuid and relation fields are carried over from the stored
                // node.
                node.setPosted(ClusterUtils.isFaceSubset(oldNode, node));
                node.setClusterId(oldNode.getClusterId());
                node.setUuid(oldNode.getUuid());
                node.setRelationId(oldNode.getRelationId());
                node.setNoRelationType(oldNode.getNoRelationType());
                int[] faceIds = node.getIncludeFaceId();
                if (faceIds != null) {
                    node.setFaceLength(faceIds.length);
                }
                ClusterDB clusterDB = ClusterDB.queryByClusterID(String.valueOf(node
                        .getClusterId()));
                if (clusterDB != null) {
                    // A cluster that lost all its faces is deleted along with its record for the
                    // current scan and removed from clusterMap, so markSelfCluster does not see
                    // it; the node still counts toward the result.
                    if (node.getFaceLength() == 0) {
                        clusterDB.remove();
                        clusterMap.remove(clusterDB.cluster_id);
                        ClusterRecordDB.remove(new ScanInfo().scanCount(), clusterDB.cluster_id);
                    } else if (ClusterDB.isIncludeChangeToDb(node)) {
                        continue;
                    } else {
                        // Fields the clusterer does not produce (time range, cover, user and
                        // nickname data, margins, server features, similar clusters) are restored
                        // from the stored row before clusterDB.update(node) writes the node back.
                        node.minTime = clusterDB.min_time == null ? 0 : Long.valueOf(clusterDB.min_time);
                        node.maxTime = clusterDB.max_time == null ? 0 : Long.valueOf(clusterDB.max_time);
                        node.coverFace = new Gson().fromJson(clusterDB.coverFace, FaceNode.class);
                        node.userId = clusterDB.userId;
                        node.nickName = clusterDB.nickName;
                        node.intimacy = clusterDB.intimacy;
                        node.faceMargin = ArrayUtils.parseIntArray(clusterDB.face_margin);
                        node.serverFeatureStr = clusterDB.serverFeatureStr;
                        node.simClusterNodes = clusterDB.simClusterNodes;
                        node.isRecommend = 1;
                        clusterDB.isRecommend = 1;
                        clusterDB.update(node);
                        clusterDB.save();
                        clusterMap.put(clusterDB.cluster_id, clusterDB);
                        // The snapshot record for this scan count is updated in place if one
                        // exists, otherwise a new one is created.
                        ClusterRecordDB clusterRecordDB = ClusterRecordDB.
                                query(new ScanInfo().scanCount(), clusterDB.cluster_id);
                        if (clusterRecordDB == null) {
                            clusterRecordDB = new ClusterRecordDB(clusterDB.cluster_id,
                                    new ScanInfo().scanCount(), System.currentTimeMillis(),
                                    clusterDB.toGson());
                        } else {
                            clusterRecordDB.scanTime = System.currentTimeMillis();
                            clusterRecordDB.snapShoot = clusterDB.toGson();
                        }
                        clusterRecordDB.save();
                    }
                }
            }
            result.add(node);
        }

        // Runs once per call that got past the empty checks, however many nodes changed.
        ClusterInfo.create().incrementNumEdit();

        /**
         * 标记自己用户 并保存
         */
        markSelfCluster(new ArrayList<>(clusterMap.values()));

        return !result.isEmpty();
    }

    private void markSelfCluster(List<ClusterDB> clusterDBS) {
        // updateClusterTimes and parseClusters run on every given row; only when no self uuid is
        // stored yet, the first row in list order that isSelfCluster accepts is renamed "自己" and
        // its uuid stored, so later calls leave tagging alone.
        String uuid = PreferenceHelper.getUserPreferences().getString("user_cluster_uuid");
        ClusterUtils.updateClusterTimes(clusterDBS);
        ClusterUtils.parseClusters(clusterDBS);
        if (TextUtils.isEmpty(uuid)) {
            for (ClusterDB clusterDB : clusterDBS) {
                if (ClusterUtils.isSelfCluster(clusterDB.parse())) {
                    clusterDB.nickName = "自己";
                    clusterDB.save();
                    PreferenceHelper.getUserPreferences().put("user_cluster_uuid", clusterDB.uuid);
                    break;
                }
            }

        }
    }

    /**
     * 增量聚类
     */
    public boolean clusterOnServer() {
        // Reclusters the faces of every stored cluster in server mode, merges stored rows that the
        // result puts together, then reruns self tagging over all cluster rows; it always returns
        // false.
        List<ClusterNode> allNodes = ClusterDB.queryAllClusterNode();

        ArrayList<MomoClusterNode> dstNode = new ArrayList<>();
        ArrayList<MomoFaceNode> srcNode = ClusterUtils.convertClusterFaceNodes(allNodes);
        ArrayList<ArrayList<Integer>> faceQueue = new ArrayList<>();
        MomoFaceCluster.ProcessMomoIncrementClusterServer(srcNode, dstNode);
        List<String> print = new ArrayList<>();
        for (MomoClusterNode node : dstNode) {
            String clusterString = node.getClusterId() + " " + Arrays.toString(node.getIncludeFaceId())
                    + " " + Arrays.toString(node.getRepresentFaces());
            print.add(clusterString);
        }
        mergeClusters(allNodes, dstNode);
        markSelfCluster(ClusterDB.query());
        return false;
    }

    /**
     * 合并已经相识的人
     */
    private void mergeClusters(List<ClusterNode> allNodes, ArrayList<MomoClusterNode> dstNodes) {
        // For each non-empty result group, the first uuid found becomes the target row and every
        // other stored cluster owning one of the group's faces is folded into it.
        for (MomoClusterNode node : dstNodes) {
            if (node.getIncludeFaceId().length == 0) {
                continue;
            }
            ArrayList<String> uuids = findMatchingUuids(allNodes, node);
            // uuids follows face-id order, so the target is the first stored cluster holding the
            // group's first face id.
            ClusterDB clusterDB = ClusterDB.queryByUUID(uuids.get(0));
            if (clusterDB == null) {
                continue;
            }
            ClusterNode clusterNode = clusterDB.parse();
            for(int i=1; i<uuids.size();i++){
                // A cluster owning several of the group's faces appears several times in uuids;
                // repeats of the target are skipped here.
                if (TextUtils.equals(uuids.get(i), uuids.get(0))) {
                    continue;
                }
                ClusterDB clusterDBMerge = ClusterDB.queryByUUID(uuids.get(i));
                if (clusterDBMerge != null) {
                    ClusterNode clusterNodeMerge = clusterDBMerge.parse();
                    // Face ids are concatenated target first, using getFaceLength as each array's
                    // count; e.g. target [4, 7] with length 2 and merged [9] with length 1 give
                    // [4, 7, 9] with length 3.
                    int newLength = clusterNode.getFaceLength() + clusterNodeMerge.getFaceLength();
                    int[] item = new int[newLength];
                    for (int idx = 0; idx < clusterNode.getFaceLength(); idx++) {
                        item[idx] = clusterNode.getIncludeFaceId()[idx];
                    }
                    for (int idx = 0; idx < clusterNodeMerge.getFaceLength(); idx++) {
                        item[idx + clusterNode.getFaceLength()] = clusterNodeMerge.getIncludeFaceId()[idx];
                    }
                    clusterNode.setFaceLength(newLength);
                    clusterNode.setIncludeFaceId(item);
                    clusterDBMerge.remove();//合并完成后删除
                }
                // The target row is saved after each step with the accumulated face ids, even when
                // the row to merge was not found.
                clusterDB.include_faceId = ArrayUtils.intArrayToString(clusterNode.getIncludeFaceId());
                clusterDB.face_length = String.valueOf(clusterNode.getFaceLength());
                clusterDB.save();
            }
        }
    }

    @NonNull
    private ArrayList<String> findMatchingUuids(List<ClusterNode> allNodes, MomoClusterNode node) {
        // For each face id in the group and each stored node containing it, that node's uuid is
        // added; e.g. ids [5, 9] both held by cluster A give [A, A]. The list is empty when no
        // stored node holds any of the ids.
        ArrayList<String> uuids = new ArrayList<>();
        for (int id : node.getIncludeFaceId()) {
            for (ClusterNode n : allNodes) {
                if (ArrayUtils.toIntegerList(n.getIncludeFaceId()).contains(id)) {
                    uuids.add(n.getUuid());
                }
            }
        }
        return uuids;
    }
}
