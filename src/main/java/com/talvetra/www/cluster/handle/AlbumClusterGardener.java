/*
 * Keeps an in-memory view of face clusters and of the user's relations fetched from the server,
 * and links each relation to a cluster. filterClusterResult loads clusters from ClusterInfo, sets
 * the user's own cluster aside and notifies ClusterListener. loadRelations pages relations from
 * the server into mRelationNodes and RelationDB. Each load checks the other's flag, so matching
 * starts after the later of the two (on the relation side only when recyleLoad is set).
 * matchRelations then links relations to clusters by server cluster id or by a downloaded face
 * feature, and once every relation is counted, callbackResult reports grouped clusters to
 * RelationMatchListener.
 */
package com.talvetra.www.cluster.handle;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.component.localwork.DbTableHelper;
import com.component.network.callback.ResultCallback;
import com.component.network.NetworkHelper;
import com.component.network.RequestBuilderFactory;
import com.component.util.AsyncExecutors;
import com.component.util.PreferenceHelper;
import com.component.util.SchedulerUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.talvetra.mmutil.FileUtils;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.RelationDateBean;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.bean.RelationNode.City;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.support.EventProxyFactory;
import com.talvetra.www.cluster.fun.ScanFactory;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.RelationDB;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AlbumClusterGardener implements ClusterHandler, RelationHandler {

    private static final String TAG = "tag_a_cluster_handler";
    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so that
     * only a fully built instance is seen.
     */
    static private volatile AlbumClusterGardener instance;
    /**
     * Counter for the current matching pass; matchRelations swaps in a new object so that
     * isLastMatch can recognise callbacks of an older pass by identity.
     */
    private static AtomicInteger relationMatchCount = new AtomicInteger(0);

    /**
     * Every cluster from the last filterClusterResult, with relation nicknames filled in;
     * getAllClusterResult returns it as is.
     */
    private List<ClusterNode> clusterNodes = new ArrayList<ClusterNode>();

    /**
     * Clusters that have at least one face id, excluding the user's own (or every cluster when the
     * feature file is missing); matching and callbackResult read it, and it is replaced as a whole
     * rather than edited.
     */
    private volatile List<ClusterNode> filteredClusterNodes = new ArrayList<>();
    private ClusterNode selfClusterNode;

    /**
     * Relations keyed 0, 1, 2… in arrival order across pages; cleared when the first page of a
     * fetch arrives.
     */
    private ConcurrentHashMap<Integer, RelationNode> mRelationNodes = new ConcurrentHashMap<Integer, RelationNode>();
    /**
     * Relations for which no cluster was found in the current pass; each matchRelations replaces
     * it.
     */
    private Vector<RelationNode> unMatchRelationNodes = new Vector<RelationNode>();
    private static final int PAGE_COUNT_RELATION = 50;
    /**
     * Server offset of the next page; it grows by PAGE_COUNT_RELATION per page, e.g. 0, 50, 100.
     */
    private int relationIndex = 0;
    /**
     * Set by the relation load and the cluster load respectively; each load checks the other's
     * flag before starting matching.
     */
    private boolean loadRelationFinish = false;
    private boolean clusterFinish = false;
    /**
     * Reentry guard for loadRelations; it is cleared before each recursive page request and at the
     * end of each response.
     */
    private volatile boolean isRelationRefreshing = false;


    public static AlbumClusterGardener getInstance() {
        if (instance == null) {
            synchronized (AlbumClusterGardener.class) {
                if (instance == null) {
                    instance = new AlbumClusterGardener();
                }
            }
        }
        return instance;
    }

    private AlbumClusterGardener() {


    }

    /**
     * Read when the instance is built; getSelfClusterNode rereads the preference if it was empty
     * at that time.
     */
    String uuid = PreferenceHelper.getUserPreferences().getString("user_cluster_uuid");

    public void initClusterAndRelation() throws RemoteException {
        requestCluster();
    }

    public void requestCluster() throws RemoteException {
        // Only clears the flag, so a relation load that finishes before the next
        // filterClusterResult won't start matching.
        clusterFinish = false;
    }

    @Override
    public List<ClusterNode> getAllClusterResult() {

        // Returns the live list, not a copy; filterClusterResult assigns a new list to the field
        // rather than editing this one.
        return this.clusterNodes;
    }

    @Override
    public ClusterHandler.ClusterEditor getClusterEditor() {
        // A new editor on each call; the editor holds no state.
        return new SimpleClusterEditor();
    }

    /**
     * Reports a passive cancel (onCancel(false)) to scan listeners, then refilters the clusters.
     */
    private Runnable cancelClusterTask = new Runnable() {
        @Override
        public void run() {
            EventProxyFactory.createEventProxy(ScanHandler.ScanPhotoListener.class).onCancel(false);
            filterClusterResult();
        }
    };


    /**
     * Reloads clusters and rebuilds the filtered list inside a map step composed with
     * ioToMainTransformer, then sends ClusterListener a shortlist. When the face feature file
     * exists, nodes without face ids are dropped, the user's own cluster goes to selfClusterNode,
     * and the shortlist leaves out the self cluster.
     */
    public void filterClusterResult() {

        Flowable.just(1)
                .map(new Function<Integer, List<ClusterNode>>() {
                    @Override
                    public List<ClusterNode> apply(Integer s) throws Exception {
                        clusterNodes = ClusterInfo.create().fetchClusterNodess();
                        clusterNodes = ClusterUtils.fillRelationNicknames(clusterNodes);
                        String myClusterUUid = PreferenceHelper.getUserPreferences().getString("user_cluster_uuid");
                        // Without the feature file, the whole list (self cluster and face-less
                        // nodes included) becomes both the filtered list and the shortlist.
                        if (!MeetConfigs.getFaceFeatrueFile().exists()) {
                            filteredClusterNodes = clusterNodes;
                            return clusterNodes;
                        }
                        // Built as a new list and swapped in once complete, so readers of the
                        // previous list keep stable contents.
                        List<ClusterNode> newFilteredNodes = new ArrayList<>();
                        ArrayList<ClusterNode> filterNodes = new ArrayList<>();
                        for (ClusterNode clusterNode : clusterNodes) {

                            if (clusterNode.getIncludeFaceId() == null || clusterNode.getIncludeFaceId().length <= 0) {
                                continue;
                            }
                            if (clusterNode.getUuid().equals(myClusterUUid)) {
                                selfClusterNode = clusterNode;
                            } else {
                                newFilteredNodes.add(clusterNode);
                            }
                            // The shortlist accepts a node while it holds 20 or fewer: at 20 the
                            // node is still added, giving 21, and from 21 on every further node is
                            // skipped.
                            boolean sizeNotBig = filterNodes.size() <= 20;
                            if (clusterNode.getUuid().equals(myClusterUUid) || !sizeNotBig) {
                                continue;
                            }
                            filterNodes.add(clusterNode);
                        }
                        filteredClusterNodes = newFilteredNodes;
                        return filterNodes;
                    }
                })
                .compose(SchedulerUtils.<List<ClusterNode>>ioToMainTransformer())
                .subscribe(new Consumer<List<ClusterNode>>() {
                    @Override
                    public void accept(List<ClusterNode> filterClusterNodes) throws Exception {
                        EventProxyFactory.createEventProxy(ClusterListener.class).onClusterResult(filterClusterNodes);
                        // Clusters are marked ready before the check, so a relation load that
                        // completes later also starts matching.
                        clusterFinish = true;
                        if (loadRelationFinish) {
                            matchRelations();
                        }
                    }
                });


    }

    /**
     * Prefers the node cached by filterClusterResult. Otherwise it looks up the user's cluster by
     * the stored uuid, caches the result and returns it; it returns null if the uuid is empty or
     * no row exists.
     */
    @Override
    public ClusterNode getSelfClusterNode() {
        if (selfClusterNode != null) {
            return selfClusterNode;
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = PreferenceHelper.getUserPreferences().getString("user_cluster_uuid");
        }
        if (!TextUtils.isEmpty(uuid)) {

            ClusterDB clusterDB = ClusterDB.queryByUUID(uuid);
            if (clusterDB != null) {
                selfClusterNode = clusterDB.parse();
                return selfClusterNode;
            }
        }
        return selfClusterNode;
    }

    @Override
    public void deleteRelation(String relationId) {

    }

    @Override
    public void fetchRelation(boolean recyleload) {
        // Restarting at offset 0 makes the first response clear the in-memory and stored relations
        // before the new pages are added.
        relationIndex = 0;
        loadRelations(recyleload);
    }

    @Override
    public void matchRelation() {
        matchRelations();
    }

    @Override
    public void uploadCluster(String clusterId) {


    }

    public void onDestroy() {
    }

    /**
     * Posts index and count with a Gson that reads City[] through CitysSerializer, and handles one
     * page per response. While the server reports remain == 1 it requests the next page itself;
     * otherwise it marks relations as loaded.
     */
    private void loadRelations(final boolean recyleLoad) {


        Log.e(TAG, "loadRelations: " + isRelationRefreshing);
        /**
         * 防止重入
         */
        if (isRelationRefreshing) return;
        isRelationRefreshing = true;
        HashMap param = new HashMap();
        param.put("index", String.valueOf(relationIndex));
        param.put("count", String.valueOf(PAGE_COUNT_RELATION));

        Gson gson = new GsonBuilder().registerTypeAdapter(City[].class, new CitysSerializer()).create();
        NetworkHelper.postWithGson(APIConfigForMeet.getUrl("/package/relation/get"), gson, param, new ResultCallback<Integer, RelationDateBean>() {
            @Override
            public void result(Integer responseType, RelationDateBean relationDateBean) {
                // First page of a fetch: everything from the previous fetch is dropped so that
                // pages of different fetches don't mix.
                if (relationIndex == 0) {
                    mRelationNodes.clear();
                    RelationDB.removeAll();
                }
                // A null page ends the fetch without setting loadRelationFinish and without
                // advancing relationIndex.
                if (relationDateBean.data.data == null) {
                    isRelationRefreshing = false;
                    return;
                }
                List<RelationNode> nodeList = Arrays.asList(relationDateBean.data.data);
                // New keys continue from the current count; e.g. a second page of 50 after 50
                // stored relations gets keys 50 to 99.
                int size = mRelationNodes.keySet().size();
                List<RelationDB> dbs = new ArrayList<>();
                for (RelationNode node : nodeList) {
                    mRelationNodes.put(size++, node);

                    // Only relations not yet stored get a new row; existing rows are left
                    // untouched.
                    RelationDB relationDB = RelationDB.queryByRelationId(node.relationid);
                    if (relationDB == null) {
                        dbs.add(new RelationDB(node));
                    }
                }

                DbTableHelper.save(dbs);
                relationIndex += PAGE_COUNT_RELATION;
                if (relationDateBean.data.remain == 1) {
                    // The flag must be cleared first, or the recursive call would return at once
                    // on the reentry guard.
                    isRelationRefreshing = false;
                    loadRelations(recyleLoad);

                } else if (relationDateBean.data.data.length > 0) {
                    // Listeners get a copy of all relations gathered across pages; matching
                    // additionally needs clusters loaded and recyleLoad set.
                    loadRelationFinish = true;
                    EventProxyFactory.createEventProxy(RelationFetchListener.class).relationFetched(new ArrayList<RelationNode>(mRelationNodes.values()));
                    if (clusterFinish && recyleLoad) {
                        matchRelations();
                    }
                } else if (relationDateBean.data.data.length == 0) {
                    // An empty last page marks relations as loaded but notifies no listener and
                    // starts no matching.
                    loadRelationFinish = true;
                }
                isRelationRefreshing = false;
            }
        });
    }

    /**
     * Resets the counter and the unmatched list, then runs realMatchRelations. Errors are printed
     * and still call callbackResult; results arrive through callbackResult, not accept.
     */
    private void matchRelations() {
        // New objects rather than reset ones, so background callbacks of an earlier pass keep
        // their own counter and list and fail the identity check in isLastMatch.
        relationMatchCount = new AtomicInteger(0);
        unMatchRelationNodes = new Vector<RelationNode>();
        Flowable.just(1)
                .map(new Function<Integer, List<ClusterNode>>() {
                    @Override
                    public List<ClusterNode> apply(Integer integer) throws Exception {
                        try {

                            realMatchRelations(mRelationNodes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callbackResult();
                        }

                        return new ArrayList<>();
                    }
                })
                .compose(SchedulerUtils.<List<ClusterNode>>ioToMainTransformer())
                .subscribe(new Consumer<List<ClusterNode>>() {
                    @Override
                    public void accept(List<ClusterNode> relationNodes) throws Exception {

                    }
                });
    }

    /**
     * Tries each relation in turn. A stored relation that already points at an existing cluster
     * counts as done; otherwise the relation's server cluster ids are looked up in the filtered
     * list; failing that, its face feature is downloaded and compared with cluster faces. Each
     * branch ends in one isLastMatch call (the download branch inside its callback), so
     * callbackResult runs after the last relation of the pass.
     */
    private void realMatchRelations(ConcurrentHashMap<Integer, RelationNode> mRelationNodes) {
        // Captured locally so that async callbacks count against this pass even after
        // matchRelations swaps the fields.
        final AtomicInteger matchCount = relationMatchCount;
        final Vector<RelationNode> unMatchRelationNodes = this.unMatchRelationNodes;
        // With no relations nothing is counted, so the result is reported here.
        if (mRelationNodes.isEmpty()) {
            callbackResult();
        }

        for (RelationNode node : mRelationNodes.values()) {

            RelationDB relationDB = RelationDB.queryByRelationId(node.relationid);
            Log.e(TAG, "realMatchRelations: " + ((relationDB != null ? relationDB.relation_id : null) + "  " + node.user.nickname + "  " + node.user.uid));
            if (relationDB != null && relationDB.cluster_id != null) {
                ClusterDB clusterDB = ClusterDB.queryByUUID(relationDB.cluster_id);
                if (clusterDB != null) {
                    if (isLastMatch(matchCount, mRelationNodes.size())) {
                        callbackResult();
                    }
                    continue;
                }
            }

            // Server-side cluster ids take precedence over feature comparison; matchClusterUuId
            // has already tagged the matched node in memory.
            ClusterNode clusterNode = matchClusterUuId(node, node.relationid);
            if (clusterNode != null && !TextUtils.isEmpty(clusterNode.getUuid())) {
                ClusterDB clusterDB = ClusterDB.queryByUUID(clusterNode.getUuid());
                clusterDB.relation_id = node.relationid;
                clusterDB.userId = node.user.uid;
                clusterDB.save();

                RelationDB relation = RelationDB.queryByRelationId(node.relationid);
                // An existing relation row is not updated with the cluster id here.
                if (relation == null) {
                    node.clusterId = clusterNode.getUuid();
                    RelationDB relationDB1 = new RelationDB(node);
                    relationDB1.save();
                }
                if (isLastMatch(matchCount, mRelationNodes.size())) {
                    callbackResult();
                }
            } else {
                // Temporary file per relation id; it is deleted only in the download callback,
                // after the comparison.
                final File file = new File(MeetConfigs.getAllUsersHome() + node.relationid + "temp");
                // With no feature to download, the relation can't be compared, so it is stored and
                // listed as unmatched.
                if (TextUtils.isEmpty(node.user.feature)) {
                    if (RelationDB.queryByRelationId(node.relationid) == null) {
                        RelationDB relationDB1 = new RelationDB(node);
                        relationDB1.save();
                    }
                    unMatchRelationNodes.add(node);
                    if (isLastMatch(matchCount, mRelationNodes.size())) {
                        callbackResult();
                    }
                    continue;
                }
                // node.user.feature is given to the request builder and the result is written to
                // file; the callback submits the comparison to AsyncExecutors.executor.
                RequestBuilderFactory.newBuilder(node.user.feature)
                        .setCallback(new ResultCallback<String, Object>() {
                            @Override
                            public void result(String s, Object o) {
                                AsyncExecutors.executor.submit(new Runnable() {
                                    @Override
                                    public void run() {


                                        // Read when the task runs, so the filtered list from a
                                        // filterClusterResult that finished in the meantime is
                                        // used.
                                        final List<ClusterNode> filteredClusterNodes = AlbumClusterGardener.this.filteredClusterNodes;
                                        byte[] feature = FileUtils.readBytes(file);

                                        float[] otherfeatureArray = ScanFactory.fetchFeatureParser().extractFeatures(feature);
                                        for (int i = 0; i < filteredClusterNodes.size(); i++) {
                                            int[] representFaces = filteredClusterNodes.get(i).getRepresentFaces();
                                            if (representFaces == null) {
                                                continue;
                                            }
                                            // The first face above the threshold wins, in cluster
                                            // order and then face order; the return ends both
                                            // loops.
                                            for (int faceId : representFaces) {
                                                FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(faceId);
                                                if (faceNode == null) {
                                                    continue;
                                                }


                                                float[] featureArray = ClusterUtils.parseFeatureArray(faceNode.getFeaureStr());
                                                double score = ScanFactory.fetchFeatureParser().compareFeatures(featureArray, otherfeatureArray);
                                                // a face of this cluster is similar enough to the relation's feature
                                                if (score > 0.4) {
                                                    filteredClusterNodes.get(i).setRelationId(node.relationid);
                                                    filteredClusterNodes.get(i).userId = node.user.uid;
                                                    // The in-memory node is always tagged, but the
                                                    // nickname and persistence apply only when the node
                                                    // carries a ClusterDB row.
                                                    ClusterDB clusterDB = filteredClusterNodes.get(i).clusterDB;
                                                    if (clusterDB != null) {
                                                        clusterDB.relation_id = node.relationid;
                                                        clusterDB.userId = node.user.uid;
                                                        clusterDB.nickName = node.user.nickname;
                                                        filteredClusterNodes.get(i).nickName = node.user.nickname;
                                                        filteredClusterNodes.get(i).setRelationId(node.relationid);

                                                        clusterDB.save();
                                                    }
                                                    node.clusterId = filteredClusterNodes.get(i).getUuid();
                                                    // Creates the relation row with the feature, or
                                                    // updates the existing row with the cluster id and
                                                    // the feature.
                                                    RelationDB relationDB = RelationDB.queryByRelationId(node.relationid);
                                                    if (relationDB == null) {
                                                        RelationDB queryByRelationId = new RelationDB(node);
                                                        queryByRelationId.featureStr = ArrayUtils.floatArrayToString(otherfeatureArray);
                                                        queryByRelationId.save();
                                                    } else {
                                                        relationDB.cluster_id = filteredClusterNodes.get(i).getUuid();
                                                        relationDB.featureStr = ArrayUtils.floatArrayToString(otherfeatureArray);
                                                        relationDB.save();

                                                    }

                                                    file.delete();

                                                    if (isLastMatch(matchCount, mRelationNodes.size())) {
                                                        callbackResult();
                                                    }
                                                    return;
                                                }
                                            }

                                        }
                                        // No face scored high enough: the parsed feature is kept
                                        // in a new row if none exists, and the relation is listed
                                        // as unmatched.
                                        if (RelationDB.queryByRelationId(node.relationid) == null) {
                                            RelationDB relationDB = new RelationDB(node);
                                            relationDB.featureStr = ArrayUtils.floatArrayToString(otherfeatureArray);
                                            relationDB.save();
                                        }
                                        unMatchRelationNodes.add(node);
                                        if (isLastMatch(matchCount, mRelationNodes.size())) {
                                            callbackResult();
                                        }
                                        file.delete();
                                    }
                                });
                            }
                        }).downloadTo(file);
            }

        }

    }

    /**
     * Builds two lists from filteredClusterNodes and posts them to RelationMatchListener through
     * MainThreadPoster. The display list takes up to 20 clusters that have a relation or at least
     * 5 faces, then tops up with weaker ones only while the total stays under 19. E.g. with 15
     * strong clusters, 4 weak ones are added; with 20 strong clusters, none are added.
     * Synchronized because completions of different relations can call it from different threads.
     */
    private synchronized void callbackResult() {
        List<ClusterNode> resultList = new ArrayList<>();
        List<ClusterNode> lowfaces = new ArrayList<>();
        List<ClusterNode> hasRelation = new ArrayList<>();
        List<ClusterNode> hasMleftClusterNodes = new ArrayList<>();
        for (ClusterNode clusterNode : this.filteredClusterNodes) {
            if (clusterNode.getFaceLength() < 5 && TextUtils.isEmpty(clusterNode.getRelationId())) {
                lowfaces.add(clusterNode);
            } else {
                if (resultList.size() < 20) {
                    resultList.add(clusterNode);
                }
            }
            if (!TextUtils.isEmpty(clusterNode.getRelationId())) {
                hasRelation.add(clusterNode);
            } else {
                hasMleftClusterNodes.add(clusterNode);
            }
        }
        int size = resultList.size();
        for (int i = 0; i < 19 - size && i < lowfaces.size(); i++) {
            resultList.add(lowfaces.get(i));
        }
        // The first list passed to the listener puts clusters with relations ahead of those
        // without.
        hasRelation.addAll(hasMleftClusterNodes);
        final List<ClusterNode> newfilteredClusterNodes = ClusterUtils.fillRelationNicknames(hasRelation);
        // The next matchRelations replaces the field rather than clearing this list.
        final List<RelationNode> unMatchRelationNodes = this.unMatchRelationNodes;
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RelationHandler.RelationMatchListener relationMatchListener = EventProxyFactory.createEventProxy(RelationMatchListener.class);
                    // With fewer than 20 filtered clusters, the whole filtered list is sent
                    // instead of the display list.
                    relationMatchListener.onResult(newfilteredClusterNodes, filteredClusterNodes.size() >= 20 ? resultList : filteredClusterNodes, unMatchRelationNodes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Walks the relation's cluster ids in order and returns the first filtered cluster with that
     * uuid, tagging it in memory only with the relation id and user id. Returns null if the
     * relation lists no ids or none of them is in the filtered list, so the user's own cluster
     * can't match here when the feature file exists.
     */
    private ClusterNode matchClusterUuId(RelationNode node, String id) {

        String[] uuids = node.user.clusterids;
        if (uuids == null || uuids.length == 0) {
            return null;
        }
        for (String uuid : uuids) {
            for (int i = 0; i < filteredClusterNodes.size(); i++) {
                if (uuid.equals(filteredClusterNodes.get(i).getUuid())) {
                    filteredClusterNodes.get(i).setRelationId(id);
                    filteredClusterNodes.get(i).userId = node.user.uid;

                    return filteredClusterNodes.get(i);
                }
            }
        }

        return null;
    }


    public void syncfilterClusterResult() {
        // Removing the pending cancel task first keeps it from later firing a cancel event and a
        // second refilter.
        MainThreadPoster.removeCallbacks(TAG, cancelClusterTask);
        filterClusterResult();
    }

    /**
     * Counts one finished relation; true only when it completes the current pass.
     */
    private static boolean isLastMatch(AtomicInteger matchCount, int total) {
        // incrementAndGet always runs, so older passes still count on their own counters, but the
        // identity check against the static field keeps them from reporting. E.g. with 3
        // relations, only the third completion of the current pass returns true.
        return matchCount.incrementAndGet() == total && matchCount == relationMatchCount;
    }


    /**
     * Reads a JSON array of cities element by element and maps any other JSON form, such as an
     * object or a string, to an empty array instead of failing.
     */
    class CitysSerializer implements JsonDeserializer<City[]> {


        @Override
        public City[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            boolean jsonArray = json.isJsonArray();
            if (jsonArray) {
                Gson gson = new Gson();
                JsonArray jsonElements = json.getAsJsonArray();
                City[] citys = new City[jsonElements.size()];
                for (int i = 0; i < jsonElements.size(); i++) {
                    City city = gson.fromJson(jsonElements.get(i), City.class);
                    citys[i] = city;
                }
                return citys;
            }
            return new City[0];
        }
    }

}
