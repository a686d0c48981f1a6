/*
 * Sends a set of photos as one server-side bundle addressed to a user id, a group id, or neither,
 * and tracks the bundle's upload state. applyBundles first resolves the target through
 * resolvePackage, then requests a bundle id, notifies PhotoSubmitListener and hands the response
 * and the id-to-package pairs back to the caller. The caller then passes them to buildUploadMap,
 * which stamps every photo bean; checkBundles and markUploadedPhotos skip photos the server
 * already holds. The per-photo callbacks then change bean status, persist it through
 * UploadPhotoDb, recount progress, update UploadHistoryDb and emit an UploadEvent. The class holds
 * no per-bundle fields: all state lives in the beans and in the maps the caller passes in, and
 * onBundleFinished moves a finished bundle from bundleUploadMap to homingUploadMap.
 */
package com.zenmerex.PhotoX.activity.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.Result2;
import com.component.localwork.TableCondition;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.bean.BundleGenerateBean;
import com.zenmerex.PhotoX.bean.BundleIndexCheckBean;
import com.zenmerex.PhotoX.bean.api.GreetPackageApi;
import com.zenmerex.PhotoX.callbacks.PhotoSubmitListener;
import com.zenmerex.PhotoX.dao.dao.UploadHistoryDb;
import com.zenmerex.PhotoX.dao.dao.UploadPhotoDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BundleUploadPresenter implements UploadStrategy {

    /**
     * Shows the message of a refused or failed package or bundle request, as the share goes no
     * further.
     */
    static final ResultCallback<Integer, String> SHOW_ERROR = new ResultCallback<Integer, String>() {
        @Override
        public void result(Integer code, String message) {
            ToastUtils.show(message);
        }
    };

    /**
     * Only the first element of id is used, and group_ids is consulted only when id is null or
     * empty. If both are null or empty, the callback is never invoked. The callback may run
     * synchronously on the local paths or later from the network response.
     */
    public void resolvePackage(final List<String> id, final List<String> group_ids, final DataCallback<UploadParams> callBack) {
        final HashMap<String, String> params = new HashMap<>();
        final HashMap<String, Pair<String, Integer>> pairs = new HashMap<>();
        if (id != null && id.size() > 0) {

            final String toId = id.get(0);

            // Both special ids skip every lookup and put no packid in params. applyBundles later
            // sends "-99999" to the anonymous endpoint, while "10003" goes to the generate
            // endpoint with an empty parameter map.
            if (TextUtils.equals(toId, "10003") || TextUtils.equals(id.get(0), "-99999")) {
                pairs.put(toId, new Pair<>("", 0));
                callBack.onResult(new UploadParams(toId, false, 0, params, pairs));
            } else {
                // The query matches rows whose user_id equals the target id. Only the first
                // returned row is parsed, at the line after the size check.
                List<RelationDB> relationDBS = RelationDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{
                                "user_id = "
                        };
                    }

                    @Override
                    public String[] values() {
                        return new String[]{
                                id.get(0),
                        };
                    }
                });

                if (relationDBS != null && relationDBS.size() > 0) {
                    RelationDB relationDB = relationDBS.get(0);
                    RelationNode relationNode = relationDB.parse();
                    for (RelationNode.Node node : relationNode.node) {
                        // The first node whose uid equals the signed-in user's uid supplies the
                        // package, and the method returns at once. If no node matches, control
                        // falls through to the server request below.
                        if (TextUtils.equals(node.uid, MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid)) {
                            params.put("packid", node.packid);
                            pairs.put(toId, new Pair<>(node.packid, 0));
                            callBack.onResult(new UploadParams(toId, false, 0, params, pairs));
                            return;
                        }
                    }
                }

                // With no matching local relation, a package is requested from the server for this
                // remoteid. The greeting value 1 is set only on this path.
                HashMap<String, String> addParams = new HashMap<>();
                addParams.put("remoteid", toId);
                // On failure only SHOW_ERROR runs and the callback is not invoked, so applyBundles
                // requests no bundle.
                GreetPackageApi.post(addParams, new ResultCallback<Integer, GreetPackageApi>() {

                    @Override
                    public void result(Integer code, GreetPackageApi data) {
                        params.put("packid", data.data.packageX);
                        // The second value 1 becomes the greeting field of every bean when
                        // buildUploadMap reads this pair.
                        pairs.put(toId, new Pair<>(data.data.packageX, 1));
                        callBack.onResult(new UploadParams(toId, false, 1, params, pairs));
                    }
                }, SHOW_ERROR);
            }

        } else if (group_ids != null && group_ids.size() > 0) {
            // For a group, the group id is sent as "groupid" and pairs stays empty.
            // buildUploadMap therefore takes the group id from group_ids, not from pairs.
            String toId = group_ids.get(0);
            params.put("groupid", group_ids.get(0));
            callBack.onResult(new UploadParams(toId, true, 0, params, pairs));
        }
    }

    /**
     * Resolves the target, then requests a bundle id. PhotoSubmitListener is notified before
     * resultCallBack receives the response together with the pairs that buildUploadMap later
     * reads.
     */
    @Override
    public void applyBundles(List<String> id, List<String> group_ids, int img_type, int from_source_type, String inputfile, final Result2<Object, HashMap<String, Pair<String, Integer>>> resultCallBack) {
        // Every step after target resolution runs inside this callback. If resolvePackage never
        // calls back, no bundle is requested and resultCallBack is never invoked.
        resolvePackage(id, group_ids, new DataCallback<UploadParams>() {
            @Override
            public void onResult(final UploadParams params) {
                // The anonymous endpoint is called with an empty map instead of params.params. The
                // "-99999" path never sets a packid anyway.
                if (TextUtils.equals(params.name, "-99999")) {
                    NetworkHelper.postAsync(APIConfigForMeet.getUrl("/bundle/index/anonymous"), new HashMap<String, String>(), new ResultCallback<Integer, BundleGenerateBean>() {
                        @Override
                        public void result(Integer code, BundleGenerateBean data) {
                            // The listener is notified with the bundle id before resultCallBack
                            // runs, so a listener sees the bundle before the caller builds its
                            // upload map.
                            ObserverFacade.get(PhotoSubmitListener.class).onPhotoSubmitted(params.name, params.flag, data.data.bundleid, img_type, from_source_type, inputfile, params.count);
                            resultCallBack.result(data, params.resultMap);
                        }
                    }, SHOW_ERROR);
                } else {
                    NetworkHelper.postAsync(APIConfigForMeet.getUrl("/bundle/index/generate"), params.params, new ResultCallback<Integer, BundleGenerateBean>() {
                        @Override
                        public void result(Integer code, BundleGenerateBean data) {
                            ObserverFacade.get(PhotoSubmitListener.class).onPhotoSubmitted(params.name, params.flag, data.data.bundleid, img_type, from_source_type, inputfile, params.count);
                            resultCallBack.result(data, params.resultMap);
                        }
                    }, SHOW_ERROR);
                }

            }
        });

    }

    /**
     * The target is chosen with the same precedence as resolvePackage. For example, id ["42"] with
     * pairs {"42": ("p7", 1)} gives to_id "42", albumType 1, packId "p7" and greeting 1. Group ids
     * ["g5"] give to_id "g5", albumType 2, packId "g5" and greeting 0. With neither, the result is
     * "10003", albumType 3 and a null packId.
     */
    @Override
    public HashMap<String, LinkedHashMap<String, UploadPhotoBean>> buildUploadMap(List<String> id, List<String> group_ids, int img_type, LinkedHashMap<String, UploadPhotoBean> uploadPhotoMap, final Object resultData, HashMap<String, Pair<String, Integer>> pairs) {
        final HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap = new HashMap<>();

        // The cast expects the BundleGenerateBean that applyBundles passed to resultCallBack.
        final BundleGenerateBean data = (BundleGenerateBean) resultData;

        final String toId;
        String groupId;
        int albumType;
        int greeting = 0;
        if (id != null && id.size() > 0) {
            toId = id.get(0);
            groupId = null;
            albumType = 1;

            // When pairs has no entry for this id, packId stays null and greeting stays 0.
            Pair<String, Integer> pair = pairs.get(toId);
            if (pair != null) {
                groupId = pair.first;
                greeting = pair.second;
            }
        } else if (group_ids != null && group_ids.size() > 0) {
            toId = group_ids.get(0);
            groupId = group_ids.get(0);
            albumType = 2;
        } else {
            toId = "10003";
            groupId = null;
            albumType = 3;
        }

        // Beans are changed in place. The returned map stores this same LinkedHashMap under the
        // bundle id, so later status changes to the beans show through it.
        for (UploadPhotoBean uploadPhotoBean : uploadPhotoMap.values()) {
            uploadPhotoBean.bundleId = data.data.bundleid;
            uploadPhotoBean.to_id = toId;
            uploadPhotoBean.albumType = albumType;
            uploadPhotoBean.packId = groupId;
            uploadPhotoBean.greeting = greeting;
            uploadPhotoBean.imType = img_type;
            // A bean already at status 3 keeps that status; every other bean is reset to 0.
            if (uploadPhotoBean.uploadStatus != 3)
                uploadPhotoBean.uploadStatus = 0;
        }
        bundleUploadMap.put(data.data.bundleid, uploadPhotoMap);
        return bundleUploadMap;
    }

    @Override
    public void notifyUploadStart(ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        // All bundle fields come from the first bean, so the list must not be empty.
        String bundleId = uploadPhotoBeans.get(0).bundleId;
        int total = uploadPhotoBeans.get(0).total;
        String path = uploadPhotoBeans.get(0).path;
        String toId = uploadPhotoBeans.get(0).to_id;
        int albumType = uploadPhotoBeans.get(0).albumType;

        // The history row is set to state 1 with both counts at 0.
        UploadHistoryDb.updateOne(bundleId, 1, 0, 0);

        // The reported total is the larger of the stored total and the list size; for example,
        // total 0 with 5 beans reports 5.
        ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(2, bundleId, path, Math.max(total, uploadPhotoBeans.size()), 0, 0, toId, albumType), uploadPhotoBeans);
    }

    /**
     * The sha1 values of all beans are joined with commas, for example "a,b,c". The first bean
     * supplies the bundle id, packId and album type. An empty list makes the callback never fire.
     * A non-empty paramGuid, or a failed request, makes the callback receive null, which
     * markUploadedPhotos ignores.
     */
    @Override
    public void checkBundles(ArrayList<UploadPhotoBean> list, final DataCallback<BundleIndexCheckBean> callBack) {
        StringBuffer sb = new StringBuffer();
        UploadPhotoBean paramMap = null;
        for (UploadPhotoBean bean : list) {
            if (paramMap == null) {
                paramMap = bean;
            }
            sb.append(bean.sha1);
            sb.append(",");
        }
        if (paramMap != null) {
            if (TextUtils.isEmpty(paramMap.paramGuid)) {
                HashMap<String, String> map = new HashMap<>();
                // A non-null paramMap means at least one hash and comma were appended, so this
                // only drops the trailing comma.
                sb.deleteCharAt(sb.length() - 1);
                if (!TextUtils.isEmpty(sb.toString())) {
                    map.put("hashes", sb.toString());
                }
                map.put("bundleid", paramMap.bundleId);
                if (!TextUtils.isEmpty(paramMap.packId)) {
                    // packId is sent under the key that matches its album type: "packid" for type
                    // 1 and "groupid" for type 2. Type 3, or an empty packId, sends neither key.
                    if (paramMap.albumType == 1) {
                        map.put("packid", paramMap.packId);
                    } else if (paramMap.albumType == 2) {
                        map.put("groupid", paramMap.packId);
                    }
                }


                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/bundle/index/check"), map, new ResultCallback<Integer, BundleIndexCheckBean>() {

                    @Override
                    public void result(Integer code, BundleIndexCheckBean data) {
                        callBack.onResult(data);
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String message) {
                        callBack.onResult(null);
                    }
                });
            } else {
                callBack.onResult(null);
            }
        }

    }

    /**
     * Server entries are matched by photo id against the keys of uploadPhotoMap, so the map must
     * be keyed by the ids the server returns. Matched beans are set to status 3, take the server
     * URL as their filename, are persisted, and have their face rows marked as posted.
     */
    @Override
    public void markUploadedPhotos(BundleIndexCheckBean resultData, LinkedHashMap<String, UploadPhotoBean> uploadPhotoMap, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        if (resultData != null) {
            UploadPhotoBean bean;
            List<BundleIndexCheckBean.BundleIndexData.UploadedPhoto> uploadedList = resultData.data.getUploaded();
            // A null uploaded list is treated as empty, so no bean changes.
            for (BundleIndexCheckBean.BundleIndexData.UploadedPhoto uploadedPhoto : uploadedList != null ? uploadedList : new ArrayList<BundleIndexCheckBean.BundleIndexData.UploadedPhoto>()) {
                bean = uploadPhotoMap.get(uploadedPhoto.getPhotoId());
                if (bean != null) {
                    bean.uploadStatus = 3;
                    bean.filename = uploadedPhoto.getPhotoUrl();
                    bean.progress = 1;
                    UploadPhotoDb.replace(bean);
                    markFacePosted(bean.uuid);
                }
            }

            if (uploadedList != null && uploadedList.size() > 0) {
                // The first bean in insertion order supplies the bundle fields for the event. The
                // uploaded count is the server's list size, which includes entries that matched no
                // bean.
                bean = (UploadPhotoBean) uploadPhotoMap.values().toArray()[0];
                ObserverFacade.get(EventUpload.class).
                        uploadEventNotify(new UploadEvent(5, bean.bundleId, bean.path, uploadPhotoMap.values().size(), uploadedList.size(), 0, bean.to_id, bean.albumType),
                                new ArrayList<>(uploadPhotoMap.values()));
            }
        }
    }

    /**
     * Only persists the bean and emits event 4 with zero counts. The history row is not touched.
     */
    @Override
    public void onPhotoQueued(UploadPhotoBean uploadPhotoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        UploadPhotoDb.replace(uploadPhotoBean);
        ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(4, uploadPhotoBean.bundleId, uploadPhotoBean.path, Math.max(uploadPhotoBean.total, uploadPhotoBeans.size()), 0, 0, uploadPhotoBean.to_id, uploadPhotoBean.albumType), uploadPhotoBeans);
    }

    @Override
    public void onPhotoUploaded(UploadPhotoBean uploadPhotoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        // The status is set before computeProgress runs, so this bean is counted. For example,
        // four beans (this one and another at 3, one at 1 with progress 0.5, one at 2) give {2, 1,
        // 2.5}, and history stores 2 and 1.
        uploadPhotoBean.uploadStatus = 3;
        uploadPhotoBean.progress = 1;
        markFacePosted(uploadPhotoBean.uuid);
        UploadPhotoDb.replace(uploadPhotoBean);

        float[] values = computeProgress(uploadPhotoBeans);
        UploadHistoryDb.updateOne(uploadPhotoBean.bundleId, 1, (int) values[0], (int) values[1]);

        ObserverFacade.get(EventUpload.class).
                uploadEventNotify(new UploadEvent(5, uploadPhotoBean.bundleId, uploadPhotoBean.path, uploadPhotoBean.total, (int) values[0], (int) values[1], values[2], uploadPhotoBean.to_id, uploadPhotoBean.albumType),
                        uploadPhotoBeans);
    }

    /**
     * Photo ids are paired with beans by position, so only the first photoIds.size() beans are
     * marked. photoIds must follow the list order and be no longer than the list. uploadPhotoBean
     * only supplies the bundle fields for history and the event.
     */
    @Override
    public void onBatchUploaded(UploadPhotoBean uploadPhotoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, List<String> photoIds, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        for (int i = 0; i < photoIds.size(); i++) {
            uploadPhotoBeans.get(i).filename = photoIds.get(i);
            uploadPhotoBeans.get(i).uploadStatus = 3;
            uploadPhotoBeans.get(i).progress = 1;
            markFacePosted(uploadPhotoBeans.get(i).uuid);
            UploadPhotoDb.replace(uploadPhotoBeans.get(i));
        }
        float[] values = computeProgress(uploadPhotoBeans);
        UploadHistoryDb.updateOne(uploadPhotoBean.bundleId, 1, (int) values[0], (int) values[1]);
        ObserverFacade.get(EventUpload.class).
                uploadEventNotify(new UploadEvent(5, uploadPhotoBean.bundleId, uploadPhotoBean.path, uploadPhotoBean.total, (int) values[0], (int) values[1], values[2], uploadPhotoBean.to_id, uploadPhotoBean.albumType),
                        uploadPhotoBeans);
    }

    @Override
    public void onPhotoError(UploadPhotoBean uploadPhotoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        uploadPhotoBean.progress = 0;
        // Status 2 is counted in the second slot of computeProgress and reported with event 6.
        uploadPhotoBean.uploadStatus = 2;
        UploadPhotoDb.replace(uploadPhotoBean);

        float[] values = computeProgress(uploadPhotoBeans);
        UploadHistoryDb.updateOne(uploadPhotoBean.bundleId, 1, (int) values[0], (int) values[1]);
        ObserverFacade.get(EventUpload.class).
                uploadEventNotify(new UploadEvent(6, uploadPhotoBean.bundleId, uploadPhotoBean.path, uploadPhotoBean.total, (int) values[0], (int) values[1], values[2], uploadPhotoBean.to_id, uploadPhotoBean.albumType),
                        uploadPhotoBeans);
    }

    @Override
    public void onBundleFailed(UploadPhotoBean uploadPhotoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        // Every bean becomes status 2, including those already at 3. After this, the first count
        // is 0 and the second equals the list size.
        for (UploadPhotoBean bean : uploadPhotoBeans) {
            bean.progress = 0;
            bean.uploadStatus = 2;
            UploadPhotoDb.replace(bean);
        }
        float[] values = computeProgress(uploadPhotoBeans);
        UploadHistoryDb.updateOne(uploadPhotoBean.bundleId, 1, (int) values[0], (int) values[1]);
        ObserverFacade.get(EventUpload.class).
                uploadEventNotify(new UploadEvent(6, uploadPhotoBean.bundleId, uploadPhotoBean.path, uploadPhotoBean.total, (int) values[0], (int) values[1], values[2], uploadPhotoBean.to_id, uploadPhotoBean.albumType),
                        uploadPhotoBeans);
    }

    @Override
    public void onPhotoCancelled(UploadPhotoBean uploadPhotoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        uploadPhotoBean.progress = 0;
        // computeProgress counts status 4 in no slot. Unlike the error paths, the history row is
        // not updated here.
        uploadPhotoBean.uploadStatus = 4;
        UploadPhotoDb.replace(uploadPhotoBean);

        float[] values = computeProgress(uploadPhotoBeans);
        ObserverFacade.get(EventUpload.class).
                uploadEventNotify(new UploadEvent(8, uploadPhotoBean.bundleId, uploadPhotoBean.path, uploadPhotoBean.total, (int) values[0], (int) values[1], values[2], uploadPhotoBean.to_id, uploadPhotoBean.albumType),
                        uploadPhotoBeans);
    }

    @Override
    public void onProgressChanged(ArrayList<UploadPhotoBean> uploadPhotoBeans, UploadPhotoBean uploadPhotoBean, Float progress, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap) {
        // A progress of 1 or more marks the bean as uploaded (status 3), so computeProgress counts
        // it whole. A lower value stays status 1 and adds only its fraction to the third slot; for
        // example, 0.4 adds 0.4.
        uploadPhotoBean.uploadStatus = (progress >= 1f) ? 3 : 1;
        uploadPhotoBean.progress = progress;
        UploadPhotoDb.replace(uploadPhotoBean);
        float[] values = computeProgress(uploadPhotoBeans);
        ObserverFacade.get(EventUpload.class).
                uploadEventNotify(new UploadEvent(10, uploadPhotoBean.bundleId, uploadPhotoBean.path, Math.max(uploadPhotoBean.total, uploadPhotoBeans.size()), (int) values[0], (int) values[1], values[2], uploadPhotoBean.to_id, uploadPhotoBean.albumType),
                        uploadPhotoBeans);
    }

    @Override
    public void onBundleFinished(int success, UploadPhotoBean uploadPhotoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleUploadMap, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> homingUploadMap) {
        // Any positive success count gives history state 3 and event 9; zero or a negative count
        // gives state 2 and event 3.
        if (success > 0) {
            UploadHistoryDb.updateOne(uploadPhotoBean.bundleId, 3, 0, 0);
            ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(9, uploadPhotoBean.bundleId, null, uploadPhotoBean.total, 0, 0, uploadPhotoBean.to_id, uploadPhotoBean.albumType), uploadPhotoBeans);
            // The bundle's map must be read here, before the removal below, or homingUploadMap
            // would receive null.
            homingUploadMap.put(uploadPhotoBean.bundleId, bundleUploadMap.get(uploadPhotoBean.bundleId));
        } else {
            UploadHistoryDb.updateOne(uploadPhotoBean.bundleId, 2, 0, 0);
            ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(3, uploadPhotoBean.bundleId, null, uploadPhotoBean.total, 0, 0, uploadPhotoBean.to_id, uploadPhotoBean.albumType), uploadPhotoBeans);
        }
        // The bundle leaves bundleUploadMap on both outcomes, so later callbacks for this bundle
        // id find no entry there.
        bundleUploadMap.remove(uploadPhotoBean.bundleId);
    }

    // Returns {uploaded count, paused count, uploaded count plus partial progress}
    private float[] computeProgress(ArrayList<UploadPhotoBean> list) {
        float[] values = new float[3];
        for (UploadPhotoBean uploadPhotoBean : list) {
            // Beans at status 0 or 4 add nothing to any slot. The first two slots only ever grow
            // by whole numbers, so callers' int casts lose nothing.
            if (uploadPhotoBean.uploadStatus == 3) {
                values[0]++;
                values[2]++;
            } else if (uploadPhotoBean.uploadStatus == 2) {
                values[1]++;
            } else if (uploadPhotoBean.uploadStatus == 1) {
                values[2] += uploadPhotoBean.progress;
            }
        }

        return values;
    }

    /**
     * An empty uuid skips the lookup. Only the first face row with this uuid is changed, and it is
     * saved only when is_posted is not already "1", so repeated calls for the same photo write at
     * most once.
     */
    private void markFacePosted(final String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            List<FaceDB> faces = FaceDB.query(new TableCondition() {
                @Override
                public String[] fields() {
                    return new String[]{"uuid ="};
                }

                @Override
                public String[] values() {
                    return new String[]{uuid};
                }
            });

            if (faces.size() > 0) {
                if (!TextUtils.equals(faces.get(0).is_posted, "1")) {
                    faces.get(0).is_posted = "1";
                    faces.get(0).save();
                }

            }
        }
    }



}
