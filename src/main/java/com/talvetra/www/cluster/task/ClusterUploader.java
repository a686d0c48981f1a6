/*
 * Runs one sync of local face clusters with the server on its own thread. syncAll holds a
 * class-wide lock and posts, in order, the total counts, per-cluster face data, the comma-joined
 * cluster ids, and then one feature upload per cluster not yet posted. Each cluster is counted
 * once through countDone, either when it is skipped or when its upload result has been handled on
 * a single-thread executor. When the count reaches the number of clusters, the collected upload
 * records are posted as a log, server-side clustering is started, and the executor is shut down. A
 * stored preference flag decides whether upload_finish is sent or each new feature is posted to
 * new_face.
 */
package com.talvetra.www.cluster.task;

import android.util.Base64;
import android.util.Log;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.util.CacheDirs;
import com.component.util.PreferenceHelper;
import com.google.gson.Gson;
import com.talvetra.www.cluster.bean.ClusterFaceTotalBean;
import com.talvetra.www.cluster.bean.ClusterFaceUpdateBean;
import com.talvetra.www.cluster.bean.ClusterFaceUpdateData;
import com.talvetra.www.cluster.bean.ClusterFeatureBean;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.ClusterSyncBean;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.UploadServerCluster;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.support.FileUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ClusterUploader extends Thread{

    /**
     * Supplied by the creator and sent unchanged as the "total" parameter.
     */
    int total;

    public ClusterUploader(int total){
        this.total = total;
    }

    /**
     * Shared between the calling thread and the executor thread, since countDone is called from
     * both.
     */
    AtomicInteger uploadedCount = new AtomicInteger();
    /**
     * Synchronized because upload results add entries from the executor thread while syncAll
     * clears it from another thread.
     */
    List<UploadServerCluster> serverClusters = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void run() {
        super.run();
        syncAll();
    }

    protected String syncAll() {
        // The class lock serializes syncAll across all instances, but it only covers the calls
        // made inside this block, not callbacks that run later.
        synchronized (ClusterUploader.class){

            int totalFaceCount = FaceDB.query().size();
            List<ClusterNode> clusterNodes = ClusterDB.queryAllClusterNode();
            reportTotal(total, totalFaceCount);
            updateFaceData(clusterNodes);
            syncClusterIds(clusterNodes);
            uploadFeatures(clusterNodes);
            return null;
        }
    }

    private void reportTotal(int total, int face_num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("total", String.valueOf(total));
        params.put("face_num", String.valueOf(face_num));
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/photo/face/total"), params, new ResultCallback<Integer, ClusterFaceTotalBean>() {

            @Override
            public void result(Integer code, ClusterFaceTotalBean bean) {
            }
        });

    }

    private void updateFaceData(List<ClusterNode> clusterNodes) {
        List<ClusterFaceUpdateData> faceUpdateData = new ArrayList<>();
        if (clusterNodes != null) {
            for (ClusterNode node : clusterNodes) {
                // One entry per cluster holds the uuid, the face length, the intimacy truncated to
                // int and the earliest modify time. A null node list sends an empty JSON array.
                faceUpdateData.add(
                        new ClusterFaceUpdateData(node.getUuid(), node.getFaceLength(),
                                (int) node.intimacy, ClusterUtils.earliestModifyTime(node)));
            }
        }
        Gson gson = new Gson();
        HashMap<String, String> params = new HashMap<>();
        params.put("data", gson.toJson(faceUpdateData));

        NetworkHelper.postSimple(APIConfigForMeet.getUrl(
                "/photo/face/update"), params,
                new ResultCallback<Integer, ClusterFaceUpdateBean>() {

                    @Override
                    public void result(Integer code, ClusterFaceUpdateBean bean) {
                    }
                });
    }

    private void syncClusterIds(List<ClusterNode> clusterNodes) {
        List<String> clusterids = new ArrayList<>();
        if (clusterNodes != null) {
            for (ClusterNode node : clusterNodes) {
                clusterids.add(node.getUuid());
            }
        }
        HashMap<String, String> params = new HashMap<>();

        StringBuilder builder = new StringBuilder();
        // Joins ids with commas and no trailing separator: ids a, b, c give "a,b,c", and no ids
        // gives "".
        for (int i = 0; i < clusterids.size(); i++) {
            builder.append(clusterids.get(i));
            if (i != clusterids.size() - 1) {
                builder.append(",");
            }
        }
        params.put("clusterids", builder.toString());
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/photo/face/sync"), params, new ResultCallback<Integer, ClusterSyncBean>() {

            @Override
            public void result(Integer code, ClusterSyncBean bean) {
            }
        });
    }

    /**
     * One worker thread, so the database updates for upload results run one at a time in the order
     * they were submitted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Every cluster must reach exactly one call. Skipped clusters call it from the loop and
     * uploaded ones from the executor, and the call whose count equals clusterCount triggers the
     * final steps.
     */
    private void countDone(int clusterCount) {
        int count = uploadedCount.incrementAndGet();
        Log.e("uploadClusterFeature", "run: " + count + "  " + clusterCount);
        // Once every cluster is accounted for, report the uploads and start server-side clustering.
        if (count == clusterCount) {
            String jsonStr = new Gson().toJson(serverClusters);
            HashMap<String, String> params = new HashMap<>();
            params.put("log", jsonStr);
            NetworkHelper.postSimple(APIConfigForMeet.getUrl(
                    "/log/client/scan"), params, new ResultCallback<Integer, Object>() {
                @Override
                public void result(Integer code, Object bean) {
                }
            });

            ClusterWorker clusterWorker = new ClusterWorker(null);
            clusterWorker.clusterOnServer();
            // Runs only after the last cluster is counted, when no more results are queued through
            // this executor.
            executor.shutdown();
        }
    }

    private void uploadFeatures(List<ClusterNode> clusterNodes) {
        if (clusterNodes != null) {
            // Clears the records of a previous run so the final log covers this run only.
            serverClusters.clear();
            final int clusterCount = clusterNodes.size();

            // Read once before the loop, so every callback in this run sees the same value even
            // after it is rewritten at the end.
            final boolean firstUpload = PreferenceHelper.getInstance().getBoolean("key_face_first_upload", false);
            for (final ClusterNode node : clusterNodes) {
                // Clusters that are already posted, have no representative face, or whose face row
                // is missing are counted at once and never uploaded.
                if (node.isPosted()) {
                    countDone(clusterCount);
                    continue;
                }

                int[] representFaces = node.getRepresentFaces();
                if (representFaces == null || representFaces.length == 0) {
                    countDone(clusterCount);
                    continue;
                }

                FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(representFaces[0]);
                if (faceNode == null) {
                    countDone(clusterCount);
                    continue;
                }

                HashMap<String, String> params = new HashMap<>();
                // Writes the Base64-decoded feature of the first representative face to a temp
                // file named after the cluster uuid. If the write fails, the exception is only
                // printed and the upload still goes ahead, with File.length() giving 0 for a
                // missing file.
                final File file = new File(CacheDirs.getTempDir(), "cluster_temp_file_" + node.getUuid() + ".feature");
                try {
                    FileUtils.writeBytesToFile(Base64.decode(faceNode.getFeature3K(),0),file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("length", String.valueOf(file.length()));
                params.put("faceid", faceNode.getUuid());
                params.put("clusterid", node.getUuid());
                RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl(
                        "/upload/face/feature")).params(params).callback(new ResultCallback<String, ClusterFeatureBean>() {
                    @Override
                    public void result(String code, final ClusterFeatureBean bean) {
                        // The temp file is deleted as soon as the server answers, whatever the
                        // result, before the database work is queued.
                        file.delete();
                        executor.submit(new Runnable(){
                            @Override
                            public void run() {
                                // The stored row is looked up again by uuid, and any missing piece
                                // leads only to counting, so the cluster stays unposted locally.
                                if (node.getUuid() == null) {
                                    countDone(clusterCount);
                                    return;
                                }

                                ClusterDB clusterDB = ClusterDB.queryByUUID(node.getUuid());
                                if (clusterDB == null || bean == null || bean.data == null) {
                                    countDone(clusterCount);
                                    return;
                                }
                                // Copies the node's fields into the row, marks it posted and
                                // stores the server's feature guid and string before saving.
                                clusterDB.update(node);
                                clusterDB.is_posted = "true";
                                clusterDB.serverFeatureid = bean.data.guid;
                                clusterDB.serverFeatureStr = bean.data.str;
                                clusterDB.save();

                                serverClusters.add(new UploadServerCluster(clusterDB.uuid, clusterDB.intimacy, clusterDB.serverFeatureid));

                                // Counted before the optional new_face post, so the final log and
                                // server clustering can start before that post is sent.
                                countDone(clusterCount);

                                if (firstUpload && bean.data != null) {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("feature", bean.data.guid);
                                    NetworkHelper.postSimple(APIConfigForMeet.getUrl(
                                            "/package/relation/new_face"), params, new ResultCallback<Integer, Object>() {

                                        @Override
                                        public void result(Integer code, Object bean) {
                                        }
                                    });
                                }
                            }
                        });
                    }

                }).upload(file);
            }

            // On a run where the flag was false, upload_finish is posted once and the flag is
            // stored as true; from then on each successful upload posts its guid to new_face
            // instead.
            if (!firstUpload) {
                HashMap<String, String> params = new HashMap<>();
                NetworkHelper.postSimple(APIConfigForMeet.getUrl("/package/relation/upload_finish"), params, new ResultCallback<Integer, ClusterFaceUpdateBean>() {
                    @Override
                    public void result(Integer code, ClusterFaceUpdateBean bean) {
                    }
                });
                PreferenceHelper.getInstance().putBoolean("key_face_first_upload", true);
            }
        }
    }
}
