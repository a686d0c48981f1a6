/*
 * Drives a photo upload to friends and groups: it resolves a package id for each friend, applies
 * for bundles on the server, and clones the selected photos into one map per bundle. That map,
 * passed around as uploadmap, is keyed by bundle id, and each value keeps the caller's upload-list
 * keys and order. Every later callback updates the matching copies in place, persists them through
 * UploadPhotoDb, may update the UploadHistoryDb row, and publishes the whole bundle list as an
 * UploadEvent through ObserverFacade. Each copy carries a comma-joined list of all bundle ids, so
 * one photo event fans out to every bundle holding that photo. The applyBundles result feeds
 * buildUploadMap, and onBundleFinished removes a bundle from uploadmap, after which callbacks for
 * it skip it.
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
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.bean.BundleIndexCheckBean;
import com.zenmerex.PhotoX.bean.BundlesApplyBean;
import com.zenmerex.PhotoX.bean.api.GreetPackageApi;
import com.zenmerex.PhotoX.callbacks.PhotoSubmitListener;
import com.zenmerex.PhotoX.dao.dao.UploadHistoryDb;
import com.zenmerex.PhotoX.dao.dao.UploadPhotoDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadPresenter implements UploadStrategy {



    /**
     * Builds the apply parameters and delivers them once every friend has a package id. The
     * callback fires only when m reaches friends.size(), either from the check after the loop or
     * from the last GreetPackageApi response; the error branch never calls it but shows the error.
     */
    public void resolvePackages(List<String> friends, List<String> groupIds, final DataCallback<UploadParams> callback) {
        // Request body for the bundle apply call; it receives the "groupids" and "packids" keys
        // only when their lists are non-empty.
        final HashMap<String, String> params = new HashMap<>();
        // Package ids are appended with a trailing comma each, and the last comma is cut once all
        // friends are resolved.
        final StringBuffer packids = new StringBuffer();
        final StringBuffer groups = new StringBuffer();
        // m maps package id to (friend id, flag) and f maps friend id to (package id, flag); the
        // flag is 0 for an id found in the local relation table and 1 for one from
        // GreetPackageApi. m's size is the completion counter compared with friends.size().
        final HashMap<String, Pair<String, Integer>> m = new HashMap<>();
        final HashMap<String, Pair<String, Integer>> f = new HashMap<>();

        if (groupIds != null) {
            for (String id : groupIds) {
                groups.append(id);
                groups.append(",");
            }
        }


        // Cuts the trailing comma, so group ids a and b give "a,b"; with no group ids the key is
        // left out.
        if (groups.length() > 0) {
            groups.delete(groups.length() - 1, groups.length());
            params.put("groupids", groups.toString());
        }
        if (friends != null) {
            for (final String remoteId : friends) {
                // Looks up the stored relation rows for this friend by user_id.
                List<RelationDB> relationList = RelationDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{"user_id = "};
                    }

                    @Override
                    public String[] values() {
                        return new String[]{remoteId};
                    }
                });

                if (relationList != null && relationList.size() > 0) {
                    // Only the first relation row is parsed.
                    RelationNode.Node[] nodeList = relationList.get(0).parse().node;
                    for (RelationNode.Node node : nodeList) {
                        // Only the node whose uid is the current user supplies the package id. If
                        // no node matches, the package is requested as for a friend with no row.
                        if (TextUtils.equals(node.uid, MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid)) {
                            m.put(node.packid, new Pair<String, Integer>(remoteId, 0));
                            f.put(remoteId, new Pair<String, Integer>(node.packid, 0));
                            packids.append(node.packid);
                            packids.append(",");
                            break;
                        }
                    }
                }
                // Friends without a locally found package id get one network request each.
                if (!f.containsKey(remoteId)) {
                    HashMap<String, String> p = new HashMap<>();
                    p.put("remoteid", remoteId);
                    GreetPackageApi.post(p, new com.component.network.callback.ResultCallback<Integer, GreetPackageApi>() {
                        @Override
                        public void result(Integer integer, GreetPackageApi greetPackageApi) {
                            onPackageResult(integer, greetPackageApi);
                        }

                        public void onPackageResult(Integer code, GreetPackageApi api) {
                            // Runs after the loop has finished and shares m, f and packids with
                            // the synchronous path and with any other pending requests.
                            m.put(api.data.packageX, new Pair<String, Integer>(remoteId, 1));
                            f.put(remoteId, new Pair<String, Integer>(api.data.packageX, 1));
                            packids.append(api.data.packageX);
                            packids.append(",");
                            // Example: friends u1 and u2, u1 resolved locally to p1; after the
                            // loop m holds 1 of 2, so nothing fires; u2's response adds p2, m
                            // reaches 2, packids "p1,p2," becomes "p1,p2" and the callback fires.
                            if (m.size() == friends.size()) {
                                if (packids.length() > 0) {
                                    packids.delete(packids.length() - 1, packids.length());
                                    params.put("packids", packids.toString());
                                }

                                callback.onResult(new UploadParams(m, params, f));
                            }
                        }
                    }, new com.component.network.callback.ResultCallback<Integer, String>() {
                        @Override
                        public void result(Integer integer, String s) {
                            onPackageError(integer, s);
                        }

                        public void onPackageError(Integer code, String msg) {
                            ToastUtils.show(msg);
                        }
                    });
                }
            }

            // When every friend was resolved locally the callback fires here, synchronously; an
            // empty friends list also fires here, with no packids.
            if (m.size() == friends.size()) {
                if (packids.length() > 0) {
                    packids.delete(packids.length() - 1, packids.length());
                    params.put("packids", packids.toString());
                }
                callback.onResult(new UploadParams(m, params, f));
            }
        } else {
            // Without a friends list only groupids, if any, is sent and both maps stay empty.
            callback.onResult(new UploadParams(m, params, f));
        }

    }

    /**
     * Resolves package ids, posts them with the group ids to the bundle apply endpoint, and
     * annotates each returned bundle item so buildUploadMap can read the recipient and flag from
     * it. resultCallback is called only from the success handler; apply errors go to
     * BundleUploadPresenter.SHOW_ERROR.
     */
    @Override
    public void applyBundles(List<String> friends, List<String> groupIds, final int albumType, final int imType, final String imBundleId, final Result2<Object, HashMap<String, Pair<String, Integer>>> resultCallback) {
        resolvePackages(friends, groupIds, new DataCallback<UploadParams>() {
            @Override
            public void onResult(final UploadParams uploadParams) {
                // pairMap is the package-id map m built by resolvePackages.
                final HashMap<String, Pair<String, Integer>> pairMap = uploadParams.pairMap;
                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/bundle/index/apply"), uploadParams.params, new com.component.network.callback.ResultCallback<Integer, BundlesApplyBean>() {
                    @Override
                    public void result(Integer integer, BundlesApplyBean bundlesApplyBean) {
                        onBundlesApplied(integer, bundlesApplyBean);
                    }

                    public void onBundlesApplied(Integer code, BundlesApplyBean bundlesApplyBean) {
                        for (BundlesApplyBean.BundlesApplyData.BundleItem bundleItem : bundlesApplyBean.data.getData()) {
                            // For a user item the name is a package id, so pairMap gives back
                            // (friend id, flag). uploadTime carries the friend id and count
                            // carries the flag, which buildUploadMap copies into to_id and
                            // greeting; e.g. name p2 obtained by request becomes uploadTime u2,
                            // count 1.
                            if (TextUtils.equals(bundleItem.getId(), "user")) {
                                bundleItem.setUploadTime(pairMap.get(bundleItem.getName()).first);
                                bundleItem.setCount(pairMap.get(bundleItem.getName()).second);
                                ObserverFacade.get(PhotoSubmitListener.class).onPhotoSubmitted(pairMap.get(bundleItem.getName()).first, false,
                                        bundleItem.getCover(),
                                        albumType, imType, imBundleId, pairMap.get(bundleItem.getName()).second);
                            } else {
                                // Any other item uses its own name as the recipient and count 0,
                                // and is reported to PhotoSubmitListener with true instead of
                                // false.
                                bundleItem.setUploadTime(bundleItem.getName());
                                bundleItem.setCount(0);
                                ObserverFacade.get(PhotoSubmitListener.class).onPhotoSubmitted(bundleItem.getName(), true,
                                        bundleItem.getCover(), albumType, imType, imBundleId, 0);
                            }
                        }
                        // Runs after every item is annotated, handing on the response and the
                        // resolved parameters' resultMap.
                        resultCallback.result(bundlesApplyBean, uploadParams.resultMap);
                    }
                }, BundleUploadPresenter.SHOW_ERROR);
            }
        });
    }

    /**
     * Turns the apply response into per-bundle copies of the upload list, keyed by each item's
     * cover, which serves as the bundle id. friends, groupIds and maps are not read here.
     */
    @Override
    public HashMap<String, LinkedHashMap<String, UploadPhotoBean>> buildUploadMap(List<String> friends, List<String> groupIds, int imType, LinkedHashMap<String, UploadPhotoBean> uploadlist, Object bundleApply, HashMap<String, Pair<String, Integer>> maps) {
        BundlesApplyBean bundlesApplyBean = (BundlesApplyBean) bundleApply;
        HashMap<String, LinkedHashMap<String, UploadPhotoBean>> bundleIdMaps = new HashMap<>();
        StringBuffer bundleIds = new StringBuffer();

        for (BundlesApplyBean.BundlesApplyData.BundleItem bundleItem : bundlesApplyBean.data.getData()) {
            bundleIds.append(bundleItem.getCover());
            bundleIds.append(",");
        }
        // Cuts the trailing comma, so covers b1 and b2 give "b1,b2"; this expects at least one
        // bundle item.
        bundleIds.deleteCharAt(bundleIds.length() - 1);

        for (BundlesApplyBean.BundlesApplyData.BundleItem bundleItem : bundlesApplyBean.data.getData()) {
            LinkedHashMap<String, UploadPhotoBean> maplist = new LinkedHashMap<>();
            for (Map.Entry<String, UploadPhotoBean> entry : uploadlist.entrySet()) {
                // Each bundle gets its own clone, so status and progress of the same photo are
                // tracked separately per bundle.
                UploadPhotoBean uploadPhotoBean = entry.getValue().clone();
                uploadPhotoBean.bundleId = bundleItem.getCover();
                uploadPhotoBean.packId = bundleItem.getName();
                uploadPhotoBean.greeting = bundleItem.getCount();
                uploadPhotoBean.to_id = bundleItem.getUploadTime();
                // Every copy carries the full id list, which the later callbacks split to reach
                // the same photo in all sibling bundles.
                uploadPhotoBean.bundleIdS = bundleIds.toString();
                uploadPhotoBean.imType = imType;
                // Photos already at status 3, which tallyProgress counts as succeeded, keep it;
                // any other status starts over at 0.
                if (uploadPhotoBean.uploadStatus != 3) {
                    uploadPhotoBean.uploadStatus = 0;
                }
                // Items whose id is neither user nor group keep the album type from the clone.
                if (bundleItem.getId().equals("user")) {
                    uploadPhotoBean.albumType = 1;
                } else if (bundleItem.getId().equals("group")) {
                    uploadPhotoBean.albumType = 2;
                }

                maplist.put(entry.getKey(), uploadPhotoBean);
            }
            // The key is the same cover value stored in each copy's bundleId and joined into
            // bundleIdS.
            bundleIdMaps.put(bundleItem.getCover(), maplist);
        }

        return bundleIdMaps;
    }


    /**
     * Sets each bundle's history row to state 1 with zero counts and publishes one start event per
     * bundle. Bundle ids come from the first callback entry, so callbackList must not be empty;
     * ids missing from uploadmap are skipped.
     */
    @Override
    public void notifyUploadStart(ArrayList<UploadPhotoBean> callbackList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        String[] bundleids = callbackList.get(0).bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list == null) {
                continue;
            }
            ArrayList<UploadPhotoBean> ll = new ArrayList<>(list.values());
            // Shared bundle fields are read from the first photo; the total sent is the larger of
            // its stored total and callbackList size, e.g. stored 0 with 5 photos sends 5.
            int total = ll.get(0).total;
            String path = ll.get(0).path;
            String to_id = ll.get(0).to_id;
            int albumType = ll.get(0).albumType;

            UploadHistoryDb.updateOne(bundleId, 1, 0, 0);
            ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(2, bundleId, path, Math.max(total, callbackList.size()), 0, 0, to_id, albumType), ll);
        }
    }

    /**
     * Asks the server which of the photos' hashes are already stored in the bundles. The callback
     * gets the check result, or null when a guid is present or the request fails, and is not
     * called at all when no photo carries bundle ids, including for an empty list.
     */
    @Override
    public void checkBundles(final ArrayList<UploadPhotoBean> photolist, final DataCallback<BundleIndexCheckBean> callback) {

        StringBuffer hashes = new StringBuffer();
        String bundleIds = null;
        String guid = null;

        for (UploadPhotoBean uploadPhotoBean : photolist) {
            // Only the first non-empty bundleIdS and paramGuid are kept, while every photo's sha1
            // is added to hashes.
            if (TextUtils.isEmpty(bundleIds)) {
                bundleIds = uploadPhotoBean.bundleIdS;
            }
            if (TextUtils.isEmpty(guid)) {
                guid = uploadPhotoBean.paramGuid;
            }
            hashes.append(uploadPhotoBean.sha1);
            hashes.append(",");
        }

        if (!TextUtils.isEmpty(bundleIds)) {
            if (TextUtils.isEmpty(guid)) {
                HashMap<String, String> params = new HashMap<>();
                // hashes cannot be empty here, since reaching this branch means at least one photo
                // was appended.
                hashes.deleteCharAt(hashes.length() - 1);
                if (!TextUtils.isEmpty(hashes.toString())) {
                    params.put("hashes", hashes.toString());
                }
                params.put("bundleids", bundleIds);
                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/bundle/index/checks"), params, new com.component.network.callback.ResultCallback<Integer, BundleIndexCheckBean>() {
                    @Override
                    public void result(Integer integer, BundleIndexCheckBean bundleIndexCheckBean) {
                        onCheckSuccess(integer, bundleIndexCheckBean);
                    }

                    public void onCheckSuccess(Integer code, BundleIndexCheckBean bundleIndexCheckBean4Result) {
                        callback.onResult(bundleIndexCheckBean4Result);
                    }
                }, new com.component.network.callback.ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String s) {
                        onCheckError(integer, s);
                    }

                    public void onCheckError(Integer code, String msg) {
                        callback.onResult(null);
                    }
                });
            } else {
                // With a guid the server check is skipped, but the callback still fires, with
                // null.
                callback.onResult(null);
            }
        }
    }

    /**
     * Applies the server check to the local bundles: each photo the server reports, found by its
     * photo id in a bundle, is set to status 3 with the server URL, persisted and flagged posted
     * in FaceDB. A null check result does nothing.
     */
    @Override
    public void markUploadedPhotos(BundleIndexCheckBean bundleIndexCheckBean, LinkedHashMap<String, UploadPhotoBean> list, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        if (bundleIndexCheckBean != null) {
            // Bundle ids are taken from the first entry of list, so list must not be empty.
            UploadPhotoBean uploadPhotoBean = list.values().toArray(new UploadPhotoBean[]{})[0];
            String bundleids = uploadPhotoBean.bundleIdS;
            List<BundleIndexCheckBean.BundleIndexData.UploadedPhoto> photolist = bundleIndexCheckBean.data.getUploaded();
            for (int i = 0; photolist != null && i < photolist.size(); i++) {
                String[] bundleIds = bundleids.split(",");
                for (String bundleId : bundleIds) {
                    LinkedHashMap<String, UploadPhotoBean> bundlelocalPhotos = uploadmap.get(bundleId);
                    // The server's photo id is used as the key into the same bundle maps that the
                    // other callbacks look up by sha1.
                    UploadPhotoBean photoBean = bundlelocalPhotos.get(photolist.get(i).getPhotoId());
                    if (photoBean != null) {
                        photoBean.uploadStatus = 3;
                        photoBean.filename = photolist.get(i).getPhotoUrl();
                        photoBean.progress = 1;
                        UploadPhotoDb.replace(photoBean);
                        markPosted(photoBean.uuid);
                    }
                    // On the last reported photo one event per bundle is sent, with the bundle
                    // size as total and the server's uploaded count in the succeeded position,
                    // e.g. 3 of 10.
                    if (i == photolist.size() - 1) {
                        ArrayList<UploadPhotoBean> l = new ArrayList<>(bundlelocalPhotos.values());
                        ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(5, l.get(0).bundleId, l.get(0).path, bundlelocalPhotos.size(), photolist.size(), 0, l.get(0).to_id, l.get(0).albumType), l);
                    }
                }
            }
        }
    }


    @Override
    public void onPhotoQueued(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> callbackList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        // Each per-photo callback follows this pattern: split bundleIdS, skip bundles already
        // removed from uploadmap, find the copy by sha1, update and persist it, then publish the
        // whole bundle list. Here the copy gets status 1 and the event carries zero counts.
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                UploadPhotoBean photo = list.get(photoBean.sha1);
                if (photo != null) {
                    photo.uploadStatus = 1;
                    UploadPhotoDb.replace(photo);
                    ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(4, photo.bundleId, photo.path, Math.max(photo.total, list.size()), 0, 0, photo.to_id, photo.albumType), new ArrayList<>(list.values()));
                }
            }
        }
    }

    /**
     * Completes one photo in every bundle that holds it, flags its face as posted, and refreshes
     * the history counts and the bundle event.
     */
    @Override
    public void onPhotoUploaded(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> callbackList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                UploadPhotoBean photo = list.get(photoBean.sha1);
                if (photo != null) {
                    // The file name comes from the incoming bean, so every bundle copy of the
                    // photo gets the same uploaded name.
                    photo.filename = photoBean.filename;
                    photo.progress = 1;
                    photo.uploadStatus = 3;
                    markPosted(photo.uuid);
                    UploadPhotoDb.replace(photo);
                    ArrayList<UploadPhotoBean> pp = new ArrayList<>(list.values());
                    // Counts are recomputed over the whole bundle after this change; e.g. 4 photos
                    // with 2 done, 1 failed and 1 at 0.5 give [2, 1, 2.5].
                    float[] progress = tallyProgress(pp);
                    UploadHistoryDb.updateOne(photo.bundleId, 1, (int) progress[0], (int) progress[1]);
                    ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(5, photo.bundleId, photo.path, Math.max(photo.total, list.size()), (int) progress[0], (int) progress[1], progress[2], photo.to_id, photo.albumType), pp);
                }
            }
        }
    }


    /**
     * Assigns file names by position: the i-th name goes to the i-th photo in the bundle's
     * insertion order, so filelist must follow the upload-list order and be no longer than any
     * bundle. drainList is not read.
     */
    @Override
    public void onBatchUploaded(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> drainList, List<String> filelist, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                ArrayList<UploadPhotoBean> bundlelist = new ArrayList<>(list.values());
                for (int i = 0; i < filelist.size(); i++) {
                    bundlelist.get(i).filename = filelist.get(i);
                    bundlelist.get(i).uploadStatus = 3;
                    bundlelist.get(i).progress = 1;
                    markPosted(bundlelist.get(i).uuid);
                    UploadPhotoDb.replace(bundlelist.get(i));
                }
                // The bundle must hold at least one photo; its first entry supplies the shared
                // bundle fields for the event.
                UploadPhotoBean pp = bundlelist.get(0);
                float[] progress = tallyProgress(bundlelist);
                UploadHistoryDb.updateOne(pp.bundleId, 1, (int) progress[0], (int) progress[1]);
                ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(5, pp.bundleId, pp.path, Math.max(pp.total, list.size()), (int) progress[0], (int) progress[1], progress[2], pp.to_id, pp.albumType), bundlelist);
            }
        }
    }


    /**
     * Fails one photo in each bundle that holds it; progress is reset to 0 so it no longer adds to
     * the partial total.
     */
    @Override
    public void onPhotoError(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> callbackList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                UploadPhotoBean photo = list.get(photoBean.sha1);
                if (photo != null) {
                    photo.progress = 0;
                    photo.uploadStatus = 2;
                    UploadPhotoDb.replace(photo);
                    ArrayList<UploadPhotoBean> pp = new ArrayList<>(list.values());
                    float[] progress = tallyProgress(pp);
                    UploadHistoryDb.updateOne(photo.bundleId, 1, (int) progress[0], (int) progress[1]);
                    ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(6, photo.bundleId, photo.path, Math.max(photo.total, list.size()), (int) progress[0], (int) progress[1], progress[2], photo.to_id, photo.albumType), pp);
                }
            }
        }
    }


    /**
     * Marks every photo in each bundle as failed, including ones already at status 3, so
     * tallyProgress then reports the whole bundle as failed, e.g. 4 photos give [0, 4, 0].
     */
    @Override
    public void onBundleFailed(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> callbackList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                ArrayList<UploadPhotoBean> bundlelist = new ArrayList<>(list.values());
                for (UploadPhotoBean photo : bundlelist) {
                    photo.progress = 0;
                    photo.uploadStatus = 2;
                    UploadPhotoDb.replace(photo);
                }
                UploadPhotoBean pp = bundlelist.get(0);
                float[] progress = tallyProgress(bundlelist);
                UploadHistoryDb.updateOne(pp.bundleId, 1, (int) progress[0], (int) progress[1]);
                ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(6, pp.bundleId, pp.path, Math.max(pp.total, list.size()), (int) progress[0], (int) progress[1], progress[2], pp.to_id, pp.albumType), bundlelist);
            }
        }
    }


    @Override
    public void onPhotoCancelled(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> callbackList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                UploadPhotoBean photo = list.get(photoBean.sha1);
                if (photo != null) {
                    photo.progress = 0;
                    // tallyProgress counts status 4 as neither succeeded nor failed, and unlike
                    // the error paths the history row is not updated.
                    photo.uploadStatus = 4;
                    UploadPhotoDb.replace(photo);
                    ArrayList<UploadPhotoBean> pp = new ArrayList<>(list.values());
                    float[] progress = tallyProgress(pp);
                    ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(8, photo.bundleId, photo.path, Math.max(photo.total, list.size()), (int) progress[0], (int) progress[1], progress[2], photo.to_id, photo.albumType), pp);
                }
            }
        }
    }


    @Override
    public void onProgressChanged(ArrayList<UploadPhotoBean> callbackList, UploadPhotoBean photoBean, Float progressValue, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap) {
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                UploadPhotoBean photo = list.get(photoBean.sha1);
                if (photo != null) {
                    // A value of 1 or more sets status 3; anything lower keeps status 1, so its
                    // fraction feeds the partial total, e.g. 0.4 adds 0.4 to the third count. The
                    // history row is not updated on progress.
                    photo.uploadStatus = progressValue >= 1 ? 3 : 1;
                    photo.progress = progressValue;
                    UploadPhotoDb.replace(photo);
                    ArrayList<UploadPhotoBean> pp = new ArrayList<>(list.values());
                    float[] progress = tallyProgress(pp);
                    ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(10, photo.bundleId, photo.path, Math.max(photo.total, list.size()), (int) progress[0], (int) progress[1], progress[2], photo.to_id, photo.albumType), pp);
                }
            }
        }
    }

    /**
     * Closes each bundle the photo belongs to: a positive failed count gives history state 3 and
     * event 9, otherwise state 2 and event 3, and the bundle leaves uploadmap either way.
     */
    @Override
    public void onBundleFinished(int failed, UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> callbackList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadmap, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> resultmap) {
        String[] bundleids = photoBean.bundleIdS.split(",");
        for (String bundleId : bundleids) {
            LinkedHashMap<String, UploadPhotoBean> list = uploadmap.get(bundleId);
            if (list != null) {
                ArrayList<UploadPhotoBean> ll = new ArrayList<>(list.values());
                UploadPhotoBean photo = ll.get(0);
                if (photo != null) {
                    if (failed > 0) {
                        UploadHistoryDb.updateOne(photo.bundleId, 3, 0, 0);
                        ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(9, photo.bundleId, null, Math.max(photo.total, list.size()), 0, 0, photo.to_id, photo.albumType), ll);
                        // Only bundles that finished with failures are kept in resultmap, holding
                        // the same list instance that was in uploadmap.
                        resultmap.put(bundleId, list);

                    } else {
                        UploadHistoryDb.updateOne(photo.bundleId, 2, 0, 0);
                        ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(3, photo.bundleId, null, Math.max(photo.total, list.size()), 0, 0, photo.to_id, photo.albumType), ll);
                    }
                }
                // After removal, later callbacks for this bundle find no list and skip it.
                uploadmap.remove(bundleId);
            }
        }
    }


    /**
     * Flags the first FaceDB row matching the uuid as posted; an empty uuid is ignored.
     */
    private void markPosted(final String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        List<FaceDB> faceList = FaceDB.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"uuid ="};
            }

            @Override
            public String[] values() {
                return new String[]{uuid};
            }
        });

        if (faceList.size() > 0) {
            // The save is skipped when the flag is already "1", so repeated calls for the same
            // photo write at most once.
            if (!TextUtils.equals(faceList.get(0).is_posted, "1")) {
                faceList.get(0).is_posted = "1";
                faceList.get(0).save();
            }
        }
    }

    /**
     * Returns [succeeded count, failed count, succeeded plus partial progress of running uploads].
     */
    private float[] tallyProgress(ArrayList<UploadPhotoBean> list) {
        // Statuses 0 and 4 add nothing, so three photos at status 3, status 1 with 0.25, and
        // status 0 yield [1, 0, 1.25].
        float[] progress = new float[3];
        for (UploadPhotoBean photoBean : list) {
            if (photoBean.uploadStatus == 3) {
                progress[0] = progress[0] + 1;
                progress[2] = progress[2] + 1;
            } else if (photoBean.uploadStatus == 2) {
                progress[1] = progress[1] + 1;
            } else if (photoBean.uploadStatus == 1) {
                progress[2] = (progress[2] + photoBean.progress);
            }
        }
        return progress;
    }

}
