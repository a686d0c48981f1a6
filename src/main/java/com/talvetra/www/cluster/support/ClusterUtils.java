/*
 * Converts stored cluster and face records into the welnotec node types the clustering engine
 * takes, and keeps derived fields of cluster rows current. Most helpers look faces up one id at a
 * time through FaceDB.queryFaceNodeByFaceId and skip ids with no row, so outputs can be shorter
 * than inputs. The cover-face, time-range, nickname and intimacy helpers write their results onto
 * the ClusterNode and, where a ClusterDB row is reachable, save it at once. Several methods probe
 * image sizes with bounds-only BitmapFactory decodes and count face rows sharing a path, to pass
 * over small or crowded photos. isSelfCluster keeps the owner's feature vector in static fields
 * after its first call.
 */
package com.talvetra.www.cluster.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.component.localwork.TableCondition;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.util.AppUtils;
import com.component.util.CacheDirs;
import com.google.gson.Gson;
import com.talvetra.mmutil.FileUtils;
import com.talvetra.www.cluster.bean.ClusterFeatureBean;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.bean.SimplePhotoNode;
import com.talvetra.www.cluster.fun.ScanFactory;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.welnotec.cluster.MomoClusterNode;
import com.welnotec.cluster.MomoFaceNode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that convert cluster and face beans, database rows and welnotec nodes into one
 * another, and derive cover faces, time ranges and intimacy scores.
 */
public class ClusterUtils {

    /**
     * Builds one MomoFaceNode per usable face, skipping null entries and faces lacking an Euler
     * angle, a face rectangle or a feature string, so the result may be shorter than the input; a
     * null or empty input yields a new empty list. Each kept face must also carry a non-null
     * getMomoFaceNode(), which supplies the face flag and the angle class.
     */
    public static ArrayList<MomoFaceNode> convertFaceNodes(List<FaceNode> clusterNodeLists ) {
        if(clusterNodeLists == null || clusterNodeLists.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<MomoFaceNode> list = new ArrayList<>(clusterNodeLists.size());
        for (FaceNode item : clusterNodeLists) {
            if(item == null) {
                continue;
            }
            String faceFeature = item.getFeaureStr();
            if(item.getEulerAngle() == null || item.getFaceRect() == null || TextUtils.isEmpty(faceFeature)) {
                continue;
            }
            MomoFaceNode node = new MomoFaceNode(
                ArrayUtils.parseFloatArray(faceFeature),
                item.getFaceId(),
                item.getImgId(),
                item.getTakeTime(),
                item.getFaceRect(),
                item.getEulerAngle(),
                item.getMomoFaceNode().getFaceOrNot(),
                item.getMomoFaceNode().getFaceAngleCls()
            );
            list.add(node);
        }

        return list;
    }

    /**
     * For each cluster, builds one MomoFaceNode from a chosen face: the first entry of
     * getRepresentFaces(), or the first include-face id when that array is null or empty; clusters
     * with neither are skipped. Face id, image, time, rectangle and angle come from that face's
     * database row, but the feature vector is the cluster's serverFeatureStr. Clusters with no
     * server feature, or whose chosen face has no row, angle or rectangle, are dropped.
     */
    public static ArrayList<MomoFaceNode> convertClusterFaceNodes(List<ClusterNode> clusterNodeLists) {
        if(clusterNodeLists == null || clusterNodeLists.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<MomoFaceNode> list = new ArrayList<>(clusterNodeLists.size());
        for (ClusterNode item : clusterNodeLists) {
            if(item == null) {
                continue;
            }
            int fid = 0;
            if(item.getRepresentFaces() == null || item.getRepresentFaces().length == 0) {
                if(item.getIncludeFaceId() == null || item.getIncludeFaceId().length == 0 ){
                    continue;
                }
                fid = item.getIncludeFaceId()[0];
            }else {
                fid = item.getRepresentFaces()[0];
            }

            FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(fid);
            if(faceNode == null || faceNode.getEulerAngle() == null || faceNode.getFaceRect() == null || TextUtils.isEmpty(item.serverFeatureStr)) {
                continue;
            }
            MomoFaceNode node = new MomoFaceNode(
                ArrayUtils.parseFloatArray(item.serverFeatureStr),
                faceNode.getFaceId(),
                faceNode.getImgId(),
                faceNode .getTakeTime(),
                faceNode.getFaceRect(),
                faceNode.getEulerAngle(),
                faceNode.getMomoFaceNode().getFaceOrNot(),
                faceNode.getMomoFaceNode().getFaceAngleCls()
            );
            list.add(node);
        }

        return list;
    }

    /**
     * Copies each cluster into a MomoClusterNode, skipping null clusters and those whose
     * include-face array is null. Representative faces pass through unchanged and may be null,
     * while a null or empty cover image id becomes "". getMomoClusterNode() must be non-null for
     * every kept cluster.
     */
    public static ArrayList<MomoClusterNode> convertMomoClusterNodes(List<ClusterNode> clusterNodeList) {
        if(clusterNodeList == null || clusterNodeList.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<MomoClusterNode> list = new ArrayList<>(clusterNodeList.size());
        for (ClusterNode node : clusterNodeList) {
            if(node == null) {
                continue;
            }
            if(node.getIncludeFaceId() == null ) {
                continue;
            }

            MomoClusterNode momoClusterNode = new MomoClusterNode(
                node.getIncludeFaceId(),
                node.getRepresentFaces(),
                node.getClusterId(),
                TextUtils.isEmpty(node.getMomoClusterNode().getCoverImageId()) ?  "": node.getMomoClusterNode().getCoverImageId(),
                node.getMomoClusterNode().getCoverFaceId()
            );

            list.add(momoClusterNode);
        }

        return list;
    }

    /**
     * Linear scan returning the first non-null cluster with a matching id; a negative id, a null
     * or empty list, or no match all give null.
     */
    public static ClusterNode findClusterById(List<ClusterNode> clusterNodeList, int clusterId) {
        if(clusterNodeList == null || clusterNodeList.isEmpty() || clusterId < 0) {
            return null;
        }

        for (ClusterNode node : clusterNodeList) {
            if(node == null) {
                continue;
            }
            if(node.getClusterId() == clusterId) {
                return node;
            }
        }

        return null;
    }

    /**
     * True only when both include-face arrays have equal length, every parent face id also occurs
     * in the child, and the parent is already posted. For example, parent {3,5} and child {5,3}
     * match regardless of order, while child {5,5} fails because 3 is missing.
     */
    public static boolean isFaceSubset(ClusterNode parent, ClusterNode child) {
        if(parent == null || child == null) {
            return false;
        }

        int[] faces1 = parent.getIncludeFaceId();
        int[] faces2 = child.getIncludeFaceId();

        if(faces1 == null || faces2 == null) {
            return false;
        }

        if(faces1.length != faces2.length) {
            // 不等长, faces2不可能是faces1的子集
            return false;
        }

        List<Integer> list1 = ArrayUtils.toIntegerList(faces1);
        List<Integer> list2 = ArrayUtils.toIntegerList(faces2);

        for (Integer i : list1) {
            if(!list2.contains(i)) {
                return false;
            }
        }
        return  parent.isPosted();
    }

    /**
     * Owner's feature vector, extracted once from the cached file bytes and reused by every later
     * isSelfCluster call in the process.
     */
    static float[] selfFeature = null;
    /**
     * Raw contents of the owner's face feature file, read on first use and kept for the life of
     * the process.
     */
    static byte[]  featureFileBytes = null;
    /**
     * Scores only the cluster's first include face against the cached owner feature; the score
     * must exceed 0.4 to count as a match. A cluster with no include faces, or whose first face
     * has no row, is reported as not self. The face's feature goes through parseFeatureArray, so a
     * malformed string throws NumberFormatException.
     */
    public static boolean isSelfCluster(ClusterNode node) {
        AppUtils.isTablet();
        if(node.getIncludeFaceId() == null || node.getIncludeFaceId().length == 0)return false;
        File file = MeetConfigs.getFaceFeatrueFile();
        if(featureFileBytes == null){
            featureFileBytes = FileUtils.readBytes(file);
        }
        if (selfFeature == null) {
            selfFeature = ScanFactory.fetchFeatureParser().extractFeatures(featureFileBytes);
        }
        FaceNode fn = FaceDB.queryFaceNodeByFaceId(node.getIncludeFaceId()[0]);
        if (fn == null) return false;
        float[] floats = parseFeatureArray(fn.getFeaureStr());
        float result = ScanFactory.fetchFeatureParser().compareFeatures(floats, selfFeature);
        if (result > 0.4) {
            Log.e("Cluster_ProduceTask", "isSelfCluster: "+result+"  " +node.getClusterId());
            return true;
        }
        return false;
    }

    /**
     * Decodes the image at roughly 1500 px on its longer side and records the actual downscale
     * factor on image.inSampleSize. Being static synchronized, concurrent calls run one at a time.
     */
    public static synchronized Bitmap decodeScaledBitmap(final Image image) {
        if (image == null || TextUtils.isEmpty(image.path)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.path, options);

        final int outWidth = options.outWidth;
        final int maxSide = Math.max(options.outHeight, outWidth);

        // Longer side divided by 1500, rounded: a 4000x3000 photo gives round(2.67) = 3, while
        // anything under 750 px gives 0, which BitmapFactory treats as 1.
        int inSampleSize = Math.round(maxSide * 1.0f / 1500);
        image.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.outConfig = Bitmap.Config.ARGB_8888;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(image.path, options);
        if (bitmap != null) {
            // The decoder rounds the requested sample size down to a power of two, so the factor
            // is recomputed from the decoded width; in the 4000 px example a 2000 px bitmap gives
            // 2, not 3.
            image.inSampleSize = outWidth / bitmap.getWidth();
        }

        return bitmap;
    }

    /**
     * Parses a bracketed, comma-separated list such as "[0.5,1.25]" into {0.5f, 1.25f}; null or
     * empty input returns null, and any non-numeric element throws NumberFormatException.
     */
    public static float[] parseFeatureArray(String input) {
        if(TextUtils.isEmpty(input)) {
            return null;
        }
        // Brackets are removed wherever they occur in the string, not only at its ends.
        input = input.replaceAll("\\[|]", "");
        String[] sd = input.split(",");
        float[] array = new float[sd.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = Float.parseFloat(sd[i]);
        }

        return array;
    }

    /**
     * Loads the row for every include-face id, leaving out ids with no row; the include-face array
     * must be non-null.
     */
    public static ArrayList<FaceNode> getFaces(ClusterNode clusterNode) {
        ArrayList<FaceNode> result = new ArrayList<>();
        int[] faces = clusterNode.getIncludeFaceId();
        for (int i : faces) {
            FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(i);
            if (faceNode != null) {
                result.add(faceNode);
            }
        }
        return result;
    }

    /**
     * Returns an already set coverFace unchanged. A single-face cluster uses that face; otherwise
     * the first face whose photo is over 100 px in both dimensions and shares its path with fewer
     * than five face rows wins. The choice is stored on the node and, when a row is attached,
     * saved there as JSON. If no face qualifies the result is null and nothing is stored, so the
     * search runs again on the next call.
     */
    public static FaceNode resolveCoverFace(ClusterNode cluster) {
        if (cluster.coverFace != null) {
            return cluster.coverFace;
        }
        ClusterDB clusterDB = cluster.clusterDB;
        int[] includeFaces = cluster.getIncludeFaceId();

        if(includeFaces == null) {
            return null;
        }

        if (includeFaces.length == 0) {
            return null;
        }

        if (includeFaces.length == 1) {
            cluster.coverFace = FaceDB.queryFaceNodeByFaceId(cluster.getIncludeFaceId()[0]);
            if (clusterDB != null) {
                clusterDB.coverFace = new Gson().toJson(cluster.coverFace);
                clusterDB.save();
            }
            return cluster.coverFace;
        } else {
            for (int i : includeFaces) {
                FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(i);
                if (faceNode == null) {
                    continue;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With an empty path no decode happens and the size fields stay at their defaults,
                // which fail the size test below.
                if (!TextUtils.isEmpty(faceNode.getPath())){
                    BitmapFactory.decodeFile(faceNode.getPath(), options);
                }

                int width = options.outWidth;
                int height = options.outHeight;
                options.inJustDecodeBounds = false;
                List<FaceNode> sameFaces = new ArrayList<>();
                // Collects every face row recorded for the same image path; five or more marks the
                // photo as crowded.
                for (FaceDB faceDB : FaceDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{
                                "path="
                        };
                    }

                    @Override
                    public String[] values() {
                        return new String[]{
                                faceNode.getPath()
                        };
                    }
                })) {
                    FaceNode face = faceDB.parse();
                    sameFaces.add(face);
                }

                if (width > 100 && height > 100 && sameFaces.size() < 5){
                    cluster.coverFace = faceNode;
                    if (clusterDB != null) {
                        clusterDB.coverFace = new Gson().toJson(faceNode);
                        clusterDB.save();
                    }
                    return faceNode;
                }
            }
        }
        return cluster.coverFace;
    }

    /**
     * Copies nickname and user id from each cluster's relation row onto its ClusterDB when
     * missing, saving only rows that changed. Every cluster must carry a non-null clusterDB.
     */
    public static List<ClusterNode> fillRelationNicknames(List<ClusterNode> clusters) {
        for (ClusterNode cluster : clusters) {
            boolean isRefresh = fillUserInfo(cluster.clusterDB, RelationDB.queryByRelationId(cluster.getRelationId()), false);
            if (isRefresh) {
                cluster.clusterDB.save();
            }

        }
        return clusters;
    }

    /**
     * Recomputes each cluster's earliest and latest face modify time, refreshes its cover face and
     * saves the row. All face rows are loaded once into a map keyed by face_id, so each include id
     * costs a map lookup instead of a query.
     */
    public static void updateClusterTimes(List<ClusterDB> clusterLists) {
        Map<String, FaceNode> faceNodeMap = new HashMap<>();
        for (FaceDB faceDB : FaceDB.query()) {
            FaceNode faceNode = faceDB.parse();
            faceNodeMap.put(faceDB.face_id, faceNode);
        }

        List<ClusterNode> clusters = new ArrayList<>();
        for (ClusterDB clusterDB : clusterLists) {
            clusters.add(clusterDB.parse());
        }

        for (ClusterNode cluster : clusters) {
            // A cluster with no timed faces keeps these starting values, so its row is saved with
            // min_time Long.MAX_VALUE and max_time 0.
            long minTime = Long.MAX_VALUE;
            long maxTime = 0;

            int[] includeFaces = cluster.getIncludeFaceId();
            if (includeFaces != null) {
                for (int i : includeFaces) {
                    FaceNode faceNode = faceNodeMap.get(String.valueOf(i));

                    if (faceNode != null && faceNode.getModifyTime() != null){
                        // Modify times are decimal strings; a non-numeric one throws
                        // NumberFormatException here.
                        long time = Long.valueOf(faceNode.getModifyTime());
                        minTime = Math.min(minTime, time);
                        maxTime = Math.max(maxTime, time);
                    }
                }
            }

            cluster.minTime = minTime;
            cluster.maxTime = maxTime;
            // resolveCoverFace may already save the row; the save below then writes the time range
            // on top of it.
            cluster.coverFace = ClusterUtils.resolveCoverFace(cluster);

            ClusterDB clusterDB = cluster.clusterDB;
            clusterDB.min_time = String.valueOf(cluster.minTime);
            clusterDB.max_time = String.valueOf(cluster.maxTime);
            clusterDB.save();
        }
    }

    /**
     * Fills nickname and user id only when the cluster has a relation id, no nickname yet, and a
     * relation row exists, so a set nickname is never overwritten. Returns whether anything was
     * filled, and saves only when save is true.
     */
    public static boolean fillUserInfo(ClusterDB clusterDB, RelationDB relationDB, boolean save) {
        if (!TextUtils.isEmpty(clusterDB.relation_id) && TextUtils.isEmpty(clusterDB.nickName) && relationDB != null) {
            RelationNode relationNode = relationDB.parse();
            clusterDB.nickName = relationNode.user.nickname;
            clusterDB.userId = relationNode.user.uid;
            if (save) {
                clusterDB.save();
            }
            return true;
        }
        return false;
    }

    /**
     * Parses rows into nodes, then scores, persists and sorts them through computeIntimacy, so the
     * result is in ClusterNode's natural order.
     */
    public static List<ClusterNode> parseClusters(List<ClusterDB> clusterDBS) {
        List<ClusterNode> clusters = new ArrayList<>();
        for (ClusterDB clusterDB : clusterDBS) {
            clusters.add(clusterDB.parse());
        }
        computeIntimacy(clusters);
        return clusters;
    }

    /**
     * Scores each cluster by the distinct days it appears on in large, uncrowded photos, stores
     * the score on the node and, when a row exists for its uuid, on that row, then sorts the list
     * in place.
     */
    public static List<ClusterNode> computeIntimacy(List<ClusterNode> clusterLists) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        for (ClusterNode cluster : clusterLists) {
            HashMap<String, Integer> daysMap = new HashMap<>();
            int[] includeFaces = cluster.getIncludeFaceId();
            if (includeFaces != null) {
                for (int i : includeFaces) {
                    FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(i);
                    if (faceNode != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        if (!TextUtils.isEmpty(faceNode.getPath())) {
                            BitmapFactory.decodeFile(faceNode.getPath(), options);
                        }
                        final int width = options.outWidth;
                        final int height = options.outHeight;
                        options.inJustDecodeBounds = false;
                        //过滤应用集体照
                        List<FaceNode> sameFaces = new ArrayList<>();
                        for (FaceDB faceDB : FaceDB.query(new TableCondition() {
                            @Override
                            public String[] fields() {
                                return new String[]{
                                        "path="
                                };
                            }

                            @Override
                            public String[] values() {
                                return new String[]{
                                        faceNode.getPath()
                                };
                            }
                        })) {
                            FaceNode face = faceDB.parse();
                            sameFaces.add(face);
                        }
                        // Only photos above 1000 px on both sides, with fewer than five faces and
                        // a modify time, count; times are taken as seconds and grouped by calendar
                        // day in the default time zone.
                        if (width > 1000 && height > 1000 && sameFaces.size() < 5 && !TextUtils.isEmpty(faceNode.getModifyTime())) {
                            long time = Long.valueOf(faceNode.getModifyTime()) * 1000L;
                            String day = formatter.format(new Date(time));

                            if (daysMap.containsKey(day)) {
                                daysMap.put(day, daysMap.get(day) + 1);
                            } else {
                                daysMap.put(day, 1);
                            }
                        }
                    }
                }
            }
            int totalScore = 0;
            for (Integer score : daysMap.values()) {
                // Each day scores 2 per photo plus 8, capped at 20: a day with 3 photos gives 14,
                // one with 7 gives 20.
                totalScore += Math.min(20, score * 2 + 8);
            }

            // The score rises toward 5 and never falls below 0.5; a totalScore of 34 gives (1 -
            // 0.78^1.7) * 5 ≈ 1.72, and a cluster with no qualifying photos gets 0.5.
            cluster.intimacy = Math.max(0.5, (1 - Math.pow(0.78, totalScore * 0.05)) * 5);
            if(cluster.getUuid() !=null) {
                ClusterDB clusterDB = ClusterDB.queryByUUID(cluster.getUuid());
                if (clusterDB != null) {
                    clusterDB.intimacy = cluster.intimacy;
                    clusterDB.save();
                }
            }
        }

        Collections.sort(clusterLists);
        return clusterLists;
    }

    /**
     * Same per-day scoring as computeIntimacy, but over photo summaries, taking the face count
     * from each node instead of a query, with a steeper exponent factor of 0.08 and no 0.5 floor;
     * null or empty input returns 0. One day with one photo scores 10, giving (1 - 0.78^0.8) * 5 ≈
     * 0.90.
     */
    public static double computeIntimacyFromPhotos(List<SimplePhotoNode> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return 0;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        HashMap<String, Integer> daysMap = new HashMap<>();
        for (SimplePhotoNode node : arrayList) {
            if (node.width > 1000 && node.height > 1000 && node.faceLength < 5) {
                long time = node.modifyTime;
                // modify times in seconds are converted to milliseconds
                if (time < 10000000000L) {
                    time = time * 1000L;
                }
                String day = formatter.format(new Date(time));

                if (daysMap.containsKey(day)) {
                    daysMap.put(day, daysMap.get(day) + 1);
                } else {
                    daysMap.put(day, 1);
                }
            }
        }
        int totalScore = 0;
        for (Integer score : daysMap.values()) {
            totalScore += Math.min(20, score * 2 + 8);
        }
        return (1 - Math.pow(0.78, totalScore * 0.08)) * 5;
    }

    /**
     * Returns the smallest face modify time as a decimal string, or String.valueOf(Long.MAX_VALUE)
     * when no include face has both a row and a time.
     */
    public static String earliestModifyTime(ClusterNode clusterNode) {
        long minTime = Long.MAX_VALUE;
        int[] includeFaces = clusterNode.getIncludeFaceId();
        if (includeFaces != null) {
            for (int i : includeFaces) {
                FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(i);
                if (faceNode == null || faceNode.getModifyTime() == null) {
                    continue;
                }
                minTime = Math.min(minTime, Long.valueOf(faceNode.getModifyTime()));
            }
        }
        return String.valueOf(minTime);
    }

    /**
     * 上传聚类第一张脸的特征值
     **/
    public static void uploadClusterFeature(String uuid){
        // Looks the row up by cluster id, writes the first representative face's Base64 feature to
        // a temp file named after the cluster uuid, and uploads it with its length and the face
        // and cluster uuids. Returns without uploading when the row, representative faces, face
        // row or feature is missing.
        ClusterDB clusterDB = ClusterDB.queryByClusterID(uuid);
        if(clusterDB == null){
            return;
        }
        ClusterNode clusterNode = clusterDB.parse();
        int [] faces =clusterNode.getRepresentFaces();
        if(faces == null || faces.length == 0) {
            return;
        }
        FaceNode node = FaceDB.queryFaceNodeByFaceId(faces[0]);
        if(node == null || TextUtils.isEmpty(node.getFeature3K())) {
            return;
        }
        final HashMap<String, String> params = new HashMap<>();
        File file = new File(CacheDirs.getTempDir(), "cluster_temp_file_" + clusterNode.getUuid() + ".feature");
        try {
            // If this write fails, the error is logged and nothing is uploaded.
            com.talvetra.www.cluster.support.FileUtils.writeBytesToFile(Base64.decode(node.getFeature3K(), 0), file);
        } catch (Exception e) {
            // Base64.decode throws IllegalArgumentException on malformed input, which ends up
            // here.
            e.printStackTrace();
            return;
        }
        params.put("length", String.valueOf(file.length()));
        params.put("faceid", node.getUuid());
        params.put("clusterid", clusterNode.getUuid());

        RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl("/upload/face/feature"))
                .params(params).callback(new ResultCallback<String, ClusterFeatureBean>() {
            @Override
            public void result(String id, ClusterFeatureBean bean) {
                if (clusterNode.getUuid() == null) {
                    return;
                }
                // The row is reloaded by uuid inside the callback instead of reusing the one read
                // above; the node's fields are copied onto it before it is marked posted and given
                // the server feature id and string.
                ClusterDB clusterDB = ClusterDB.queryByUUID(clusterNode.getUuid());
                if (clusterDB == null) {
                    return;
                }
                clusterDB.update(clusterNode);
                clusterDB.is_posted = "true";
                clusterDB.serverFeatureid = bean.data.guid;
                clusterDB.serverFeatureStr = bean.data.str;
                clusterDB.save();
                Log.e("xxx", "result: serverid 已发出");
                // Listeners are reached through EventProxyFactory, which either returns local
                // observers or forwards the call through MultiProgressScanTransfer.
                EventProxyFactory.createEventProxy(ClusterHandler.ClusterUploadListener.class).
                        clusterUploadComplete(clusterDB);
            }
        }).upload(file);
    }
}
