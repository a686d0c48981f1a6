/*
 * Queues groups of photos, each keyed by a string id, and uploads them one photo at a time,
 * handing progress and bookkeeping to one of two UploadStrategy objects. upload() asks a strategy
 * to apply for ids and build a group map; uploadMap() takes a ready map. Both merge it into
 * pendingMap, can save it to the database, and start processNextBundle() when nothing is active.
 * Each group is checked with checkBundles, then startNextUpload() starts photos until activeCount
 * reaches maxConcurrent, and every completion callback lowers activeCount and re-enters
 * startNextUpload() until the group ends. Network changes either schedule a delayed finishAll(),
 * resume deferredMap, or ask before using mobile data; finishAll() clears all state and drops the
 * singleton.
 */
package com.zenmerex.PhotoX.activity.upload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.business.drifting_bottle.api.UploadPhotoResultBean;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.Result2;
import com.component.network.NetworkHelper;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.util.Logger;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.zenmerex.PhotoX.base.callback.IntCallback;
import com.zenmerex.PhotoX.bean.BundleIndexCheckBean;
import com.zenmerex.PhotoX.bean.ForwardResultBean;
import com.zenmerex.PhotoX.bean.UploadTaskBean;
import com.zenmerex.PhotoX.dao.dao.UploadHistoryDb;
import com.zenmerex.PhotoX.dao.dao.UploadPhotoDb;
import com.component.util.FileHashUtil;
import com.zenmerex.PhotoX.util.MobileTransferDialog;
import com.zenmerex.PhotoX.util.NetworkStateMonitor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传管理
 */
public class UploadManager {

    /**
     * 单例模式
     */
    public static UploadManager instance;

    /**
     * 当前搭配策略
     */
    private UploadStrategy currentStrategy;

    /**
     * 单一搭配策略
     */
    private UploadStrategy singleStrategy;

    /**
     * 多元搭配策略
     */
    private UploadStrategy multiStrategy;

    /**
     * 同时上传的最大数量
     */
    private final int maxConcurrent = 1;

    /**
     * 当前正在上传的数量
     */
    private volatile int activeCount;

    /**
     * 线程池执行器
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 存储当前需要上传照片的容器
     */
    private HashMap<String, LinkedHashMap<String, UploadPhotoBean>> pendingMap = new HashMap<>();

    /**
     * 移动网络时搁置起来的上传
     */
    private HashMap<String, LinkedHashMap<String, UploadPhotoBean>> deferredMap = new HashMap<>();

    /**
     * 延时结束上传的 Handler
     */
    private UploadHandler handler = new UploadHandler(this);

    /**
     * 全部完成监听器
     */
    private FinishListener finishListener;

    /**
     * 当前网络
     */
    private int networkType;

    /**
     * Creates both strategies and registers the network listener. networkType is seeded from
     * NetworkStateMonitor.netType so that processNextBundle can pick a branch before any change is
     * reported.
     */
    private UploadManager() {

        /**
         * 监听网络变化
         */
        intCallback = new IntCallback() {
            @Override
            public void onValue(int i) {
                // The value is stored so processNextBundle can repeat the same choice later: -1
                // means no network, 1 means wifi, and any other value is handled as mobile.
                networkType = i;
                // 无网络
                if (i == -1) {
                    // Message 100 makes UploadHandler call finishAll after 10 seconds.
                    // uploadDeferred and confirmMobileTransfer remove pending messages first, so a
                    // network that returns within that time keeps the session alive.
                    handler.sendEmptyMessageDelayed(100, 10_000);
                }
                // wifi
                else if (i == 1) {
                    // Acts only when deferredMap has groups and pendingMap is empty; otherwise
                    // nothing happens.
                    uploadDeferred();
                }
                // mobile网络
                else {
                    confirmMobileTransfer();
                }
            }
        };

        /**
         * 单一搭配策略
         */
        singleStrategy = new BundleUploadPresenter();

        /**
         * 多元搭配策略
         */
        multiStrategy = new UploadPresenter();

        networkType = NetworkStateMonitor.netType;
        // Unregistered only in finishAll; each new instance registers its own callback.
        ObserverFacade.register(intCallback);
    }

    private IntCallback intCallback;

    /**
     * Lazily creates the instance. finishAll sets instance back to null, so the next call after a
     * finished session builds a fresh manager with empty maps and a new network registration.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * 上传图片
     */
    public void upload(final LinkedHashMap<String, UploadPhotoBean> photoMap, List<String> bundleIds, List<String> packs, final int mode, final boolean saveToDb) {
        // 大于1 就选择多元搭配策略
        final UploadStrategy strategy = (((bundleIds != null) ? bundleIds.size() : 0) + ((packs != null) ? packs.size() : 0)) > 1 ? multiStrategy : singleStrategy;

        // 给当前策略申请一个调配Id
        UploadPhotoBean uploadPhotoBean = (UploadPhotoBean) (photoMap.values().toArray())[0];
        // photoMap must hold at least one entry, because its first value supplies the path. The
        // strategy is chosen from the combined count, so one bundle id plus one pack gives 2 and
        // selects multiStrategy, while one bundle id with null packs gives 1 and selects
        // singleStrategy.
        strategy.applyBundles(bundleIds, packs, mode, photoMap.size(), uploadPhotoBean.path, new Result2<Object, HashMap<String, Pair<String, Integer>>>() {
            @Override
            public void result(Object result, HashMap<String, Pair<String, Integer>> pairs) {
                onApplyResult(result, pairs);
            }

            private void onApplyResult(Object result, HashMap<String, Pair<String, Integer>> params) {
                // 发送消息提示
                if (mode == 0) {
                    ToastUtils.show("消息已发送");
                }
                // 构建上传列表
                HashMap<String, LinkedHashMap<String, UploadPhotoBean>> map = strategy.buildUploadMap(bundleIds, packs, mode, photoMap, result, params);
                // 合并map 并且排队
                mergePending(map);
                // 存入数据库
                if (saveToDb) {
                    // mergePending has already removed groups whose key was pending, so only newly
                    // queued groups are written here.
                    saveToDb(map);
                }
                // 开始上传
                if (activeCount <= 0) {
                    // Starts the loop only when nothing is running; otherwise the new groups are
                    // picked up when the current group ends and processNextBundle runs again.
                    processNextBundle();
                }
            }
        });
    }

    /**
     * 上传列表
     */
    public void uploadMap(HashMap<String, LinkedHashMap<String, UploadPhotoBean>> map, boolean saveToDb) {
        // 合并List
        mergePending(map);
        if (saveToDb) {
            // 存数据库
            saveToDb(map);
        }
        // 开始上传
        if (activeCount <= 0) {
            processNextBundle();
        }
    }

    /**
     * 处理下一组上传
     */
    private void processNextBundle() {
        // Takes the first entry the HashMap iterator yields, which is not insertion order. The
        // entry is not removed here; the strategy methods receive pendingMap and can change it.
        Iterator<Map.Entry<String, LinkedHashMap<String, UploadPhotoBean>>> iterator = pendingMap.entrySet().iterator();
        if (iterator.hasNext()) {
            // 取出一组
            Map.Entry<String, LinkedHashMap<String, UploadPhotoBean>> entry = iterator.next();
            // 这一组的照片
            final ArrayList<UploadPhotoBean> uploadPhotoBeanList = new ArrayList<>(entry.getValue().values());
            // bundleIdS 不为空时使用多元搭配策略
            currentStrategy = !TextUtils.isEmpty(uploadPhotoBeanList.get(0).bundleIdS) ? multiStrategy : singleStrategy;
            // The strategy is chosen again per group, because groups merged from different
            // upload() calls can need different strategies.
            currentStrategy.notifyUploadStart(uploadPhotoBeanList, pendingMap);
            // 检查bundle
            activeCount++;
            // activeCount is raised before the asynchronous check so that a concurrent upload() or
            // uploadMap() sees a running loop and does not start a second one; the callback lowers
            // it before any photo starts.
            currentStrategy.checkBundles(uploadPhotoBeanList, new DataCallback<BundleIndexCheckBean>() {
                @Override
                public void onResult(BundleIndexCheckBean result) {
                    activeCount--;
                    // The strategy gets the check result and the group's photo map, whose statuses
                    // startNextUpload reads next.
                    currentStrategy.markUploadedPhotos(result, entry.getValue(), pendingMap);
                    //开始上传
                    startNextUpload(uploadPhotoBeanList);
                }
            });
        } else {
            // Nothing is left in pendingMap, so the counter is reset. deferredMap is passed to
            // onBundleFinished and may have been filled during the run; if so, the current network
            // decides the next step.
            activeCount = 0;
            // 假如碰巧在上传途中切换网络, deferredMap不为空
            if (deferredMap.isEmpty()) {
                finishAll();
            } else {
                // 无网络
                if (networkType == -1) {
                    handler.sendEmptyMessageDelayed(100, 10_000);
                }
                // wifi
                else if (networkType == 1) {
                    uploadDeferred();
                } else {
                    confirmMobileTransfer();
                }
            }
        }
    }

    /**
     * 全部完成之后
     */
    private void finishAll() {
        // Notifies the listener, stops network updates, broadcasts UploadEvent(7), empties both
        // maps and cancels a pending delayed finish. instance is cleared only if it still points
        // here, so a newer manager is not dropped.
        if (finishListener != null) {
            finishListener.onFinish();
        }
        ObserverFacade.unregister(intCallback);
        ObserverFacade.get(EventUpload.class).uploadEventNotify(new UploadEvent(7), null);
        pendingMap.clear();
        deferredMap.clear();
        handler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 依次上传本组照片，本组全部结束后处理下一组
     */
    private void startNextUpload(ArrayList<UploadPhotoBean> list) {
        // Status values used: 0 not started, 1 uploading, 2 cancelled, 3 done, 4 failed. Starting
        // a photo resets both counters, so the group ends only when one pass counts every photo as
        // ended. Statuses 3,4,2 give finishCount 3 and erroCount 1, so onBundleFinished(1, …) and
        // then processNextBundle run. Statuses 3,0,0 start the second photo and break on the
        // third, since activeCount is then 1.
        int finishCount = 0;
        int erroCount = 0;
        for (final UploadPhotoBean photo : list) {
            // 已达到同时上传的上限
            if (activeCount >= maxConcurrent) {
                // With maxConcurrent 1, at most one photo starts per call; later photos wait for
                // the next callback-driven call.
                break;
            }
            Logger.logWithTag("uploadservicelocalnetcheck", photo.uploadStatus + "_" + photo.path);
            // 未上传
            if (photo.uploadStatus == 0) {
                activeCount++;
                // 改为上传中
                photo.uploadStatus = 1;
                // 开始上传
                uploadPhoto(list, photo);
                // 启动上传后重新计数
                finishCount = 0;
                erroCount = 0;
                continue;
            }
            // 4 失败、2 取消、3 成功，都算已结束
            if (photo.uploadStatus == 4
                    || photo.uploadStatus == 2
                    || photo.uploadStatus == 3) {
                finishCount++;
                if (photo.uploadStatus == 4) {
                    erroCount++;
                }

                // A photo with status 1 is in neither branch, so the group cannot count as
                // finished while any upload is still running.
                if (finishCount == list.size()) {
                    currentStrategy.onBundleFinished(erroCount, photo, list, pendingMap, deferredMap);
                    processNextBundle();
                }
            }
        }
    }

    /**
     * 上传照片，每个线程只负责一个照片的上传
     *
     * @param uploadPhotoBeanList 这一组的照片
     */
    private void uploadPhoto(final ArrayList<UploadPhotoBean> uploadPhotoBeanList, final UploadPhotoBean photo) {
        // Runs one task on the cached pool. The task either sends the file in shards or, when
        // paramGuid is set, sends one forward request listing the guids of the whole group.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 没有 paramGuid 时上传文件
                if (TextUtils.isEmpty(photo.paramGuid)) {
                    // bundleIdS, when set, is sent as "bundleids". Otherwise a single "bundleid"
                    // is sent, plus "packid" when albumType is 1 and packId is not empty.
                    HashMap<String, String> map = new HashMap<>();
                    // bundleIdS 为空时只传单个 bundleid
                    if (TextUtils.isEmpty(photo.bundleIdS)) {
                        map.put("bundleid", photo.bundleId);
                        // 相册类型时带上 packid
                        if (photo.albumType == 1 && !TextUtils.isEmpty(photo.packId)) {
                            map.put("packid", photo.packId);
                        }
                    } else {
                        map.put("bundleids", photo.bundleIdS);
                    }
                    // The shard size passed below is 500 * 1024 = 512000.
                    Logger.logWithTag("uploadservicelocalpre", photo.path);
                    // 分片上传图片
                    RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl("/upload/image/shard"))
                            .setShardSize(500 * 1024)
                            .setParams(map)
                            // 开始的回调
                            .setStartCallback(new ResultCallback<String, Float>() {
                                @Override
                                public void result(String o, Float aFloat) {
                                    onStart(o, aFloat);
                                }
                                public void onStart(String taskKey, Float size) {
                                    Logger.logWithTag("uploadservicelocalstart", photo.path);
                                    // Reported when the network layer signals start, not when the
                                    // task is submitted.
                                    currentStrategy.onPhotoQueued(photo, uploadPhotoBeanList, pendingMap);
                                }
                            })
                            // 成功的回调
                            .setSuccessCallback(new ResultCallback<String, UploadPhotoResultBean>() {
                                @Override
                                public void result(String o, UploadPhotoResultBean uploadPhotoResultBean) {
                                    onSuccess(o, uploadPhotoResultBean);
                                }
                                public void onSuccess(String taskKey, UploadPhotoResultBean uploadPhotoResultBean) {
                                    Log.e("uploadservicelocalsuccess", photo.path);
                                    // Clamped at 0 so that an extra callback cannot make the count
                                    // negative; a negative count would let startNextUpload start
                                    // more than maxConcurrent photos.
                                    activeCount--;
                                    if (activeCount < 0) {
                                        activeCount = 0;
                                    }
                                    photo.filename = uploadPhotoResultBean.data.filename;
                                    // Status 3 lets the next startNextUpload pass count this photo
                                    // as ended and move on to the next photo with status 0.
                                    photo.uploadStatus = 3;
                                    currentStrategy.onPhotoUploaded(photo, uploadPhotoBeanList, pendingMap);
                                    startNextUpload(uploadPhotoBeanList);
                                }
                            })
                            //失败回调
                            .setFailureCallback(new ResultCallback<Integer, String>() {
                                @Override
                                public void result(Integer code, String o) {
                                    onFailure(code, o);
                                }
                                public void onFailure(Integer code, String taskKey) {
                                    Logger.logWithTag("uploadservicelocalfail", code + "___" + taskKey + "__" + photo.path);
                                    activeCount--;
                                    if (activeCount < 0) {
                                        activeCount = 0;
                                    }
                                    // 手动暂停
                                    if (code == -2) {
                                        // Code -2 means a manual pause and goes to
                                        // onPhotoCancelled; every other code goes to onPhotoError.
                                        // Unlike success, no status is set here, so whatever
                                        // status the strategy leaves decides whether
                                        // startNextUpload counts the photo as ended.
                                        currentStrategy.onPhotoCancelled(photo, uploadPhotoBeanList, pendingMap);
                                    } else {
                                        currentStrategy.onPhotoError(photo, uploadPhotoBeanList, pendingMap);
                                    }
                                    startNextUpload(uploadPhotoBeanList);
                                }
                            })
                            // 进度回调 Float
                            .setProgressCallback(new ResultCallback<String, Float>() {
                                @Override
                                public void result(String o, Float s) {
                                    onProgress(o, s);
                                }

                                // Progress goes only to the strategy; the manager keeps no
                                // progress of its own.
                                public void onProgress(String taskKey, Float size) {
                                    // 更新进度条
                                    currentStrategy.onProgressChanged(uploadPhotoBeanList, photo, size, pendingMap);
                                }
                            })
                            // 文件
                            .upload(new File(photo.path));
                    // 已有 paramGuid, 转发即可
                } else {
                    Logger.logWithTag("uploadservicelocalpreweb", photo.path);
                    HashMap<String, String> map = new HashMap<>();
                    StringBuffer guids = new StringBuffer();
                    // Joins the paramGuid of every photo in the group, not just this one, so
                    // paramGuid values g1 and g2 become "g1,g2" after the trailing comma is
                    // removed.
                    for (UploadPhotoBean uploadPhotoBean : uploadPhotoBeanList) {
                        guids.append(uploadPhotoBean.paramGuid);
                        guids.append(",");
                    }
                    if (guids.length() > 0) {
                        guids.deleteCharAt(guids.length() - 1);
                    }
                    map.put("guids", guids.toString());
                    // bundleIdS is preferred; the single bundleId is sent under the same
                    // "bundleids" key when bundleIdS is empty.
                    map.put("bundleids", !TextUtils.isEmpty(photo.bundleIdS) ? photo.bundleIdS : photo.bundleId);
                    //存入分组ID
                    if (!TextUtils.isEmpty(photo.paramGroupId)) {
                        map.put("groupid", photo.paramGroupId);
                    }
                    // Unlike the shard path, this is reported before the request is sent.
                    currentStrategy.onPhotoQueued(photo, uploadPhotoBeanList, pendingMap);
                    NetworkHelper.postAsync(APIConfigForMeet.getUrl("/upload/image/forwards"), map, new ResultCallback<Integer, ForwardResultBean>() {
                        @Override
                        public void result(Integer o, ForwardResultBean forwardResultBean) {
                            onForward(o, forwardResultBean);
                        }
                        public void onForward(Integer code, ForwardResultBean bean) {
                            activeCount--;
                            if (activeCount < 0) {
                                activeCount = 0;
                            }
                            // The strategy receives the guids returned by the server. As with
                            // failures, no status is set here.
                            currentStrategy.onBatchUploaded(photo, uploadPhotoBeanList, bean.data.getGuids(), pendingMap);
                            startNextUpload(uploadPhotoBeanList);
                        }
                    }, new ResultCallback<Integer, String>() {
                        @Override
                        public void result(Integer o, String o2) {
                            onForwardFailed(o, o2);
                        }
                        public void onForwardFailed(Integer errNo, String msg) {
                            activeCount--;
                            if (activeCount < 0) {
                                activeCount = 0;
                            }
                            // A failed forward is reported through onBundleFailed, not
                            // onPhotoError.
                            currentStrategy.onBundleFailed(photo, uploadPhotoBeanList, pendingMap);
                            startNextUpload(uploadPhotoBeanList);
                        }
                    });
                }
            }
        });
    }

    /**
     * For each group, every photo gets the group size as total, the group key as bundleId and a
     * countdown in last_num; three photos get last_num 2, 1, 0. A missing sha1 is computed from
     * the file on the calling thread. Then one history row is saved per group, built from its
     * first photo, along with one row per photo.
     */
    public void saveToDb(HashMap<String, LinkedHashMap<String, UploadPhotoBean>> map) {
        for (Map.Entry<String, LinkedHashMap<String, UploadPhotoBean>> entry : map.entrySet()) {
            String bundleId = entry.getKey();
            LinkedHashMap<String, UploadPhotoBean> photoMap = entry.getValue();
            ArrayList<UploadPhotoBean> uploadList = new ArrayList<>();
            int remainder = photoMap.size();
            for (UploadPhotoBean bean : photoMap.values()) {
                bean.total = photoMap.size();
                bean.bundleId = bundleId;
                remainder = remainder - 1;
                bean.last_num = remainder >= 0 ? remainder : 0;
                if (TextUtils.isEmpty(bean.sha1)) {
                    bean.sha1 = FileHashUtil.getFileHash(bean.path);
                }
                uploadList.add(bean);
            }
            if (uploadList.size() > 0) {
                // 插入数据库
                UploadTaskBean uploadTaskBean = new UploadTaskBean(uploadList.get(0), uploadList.size());
                new UploadHistoryDb(uploadTaskBean).save();
                UploadPhotoDb.inserts(uploadList);
            }
        }
    }

    /**
     * 合并List
     */
    private void mergePending(HashMap<String, LinkedHashMap<String, UploadPhotoBean>> map) {
        // Changes the map passed in: groups whose key is already pending are removed from it, so
        // callers that save it afterwards skip them. In new groups, each photo that has not
        // succeeded is reset to 0, so failed and cancelled photos are tried again while finished
        // ones are kept.
        Iterator<Map.Entry<String, LinkedHashMap<String, UploadPhotoBean>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LinkedHashMap<String, UploadPhotoBean>> element = iterator.next();
            if (pendingMap.containsKey(element.getKey()) == false) {
                for (UploadPhotoBean photoBean : element.getValue().values()) {
                    // 未成功的重置为未上传
                    if (photoBean.uploadStatus != 3) {
                        photoBean.uploadStatus = 0;
                    }
                }
                pendingMap.put(element.getKey(), element.getValue());
            } else {
                //待上传map中已有这个栏目的上传，不更新这个栏目
                iterator.remove();
            }
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        public void onFinish();
    }

    /**
     * 延时结束上传
     */
    public static class UploadHandler extends Handler {
        /**
         * Held weakly so that a delayed message waiting in the queue does not keep a finished
         * manager reachable.
         */
        WeakReference<UploadManager> ref;

        public UploadHandler(UploadManager mgr) {
            ref = new WeakReference<>(mgr);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadManager mgr = ref.get();
            // Only message 100 ends the session; other messages are ignored.
            if (mgr != null && msg.what == 100) {
                mgr.finishAll();
            }
        }
    }

    /**
     * 上传前整理,显示dialog提示是否继续上传
     */
    private void confirmMobileTransfer() {
        // Cancels any pending delayed finish, then acts only when groups are deferred and none are
        // pending. It counts photos that have not succeeded for the dialog and drops groups whose
        // map is null.
        handler.removeCallbacksAndMessages(null);
        if (!deferredMap.isEmpty() && pendingMap.isEmpty()) {
            int count = 0;
            Iterator<Map.Entry<String, LinkedHashMap<String, UploadPhotoBean>>> iterator = deferredMap.entrySet().iterator();
            while (iterator.hasNext()) {
                LinkedHashMap<String, UploadPhotoBean> photoBeanLinkedHashMap = iterator.next().getValue();
                // 删除map
                if (photoBeanLinkedHashMap == null) {
                    iterator.remove();
                } else {
                    for (UploadPhotoBean bean : photoBeanLinkedHashMap.values()) {
                        if (bean.uploadStatus != 3) {
                            count++;
                        }
                    }
                }
            }
            MobileTransferDialog.confirmTransferOnMobile(count, new Result2<Boolean, Boolean>() {
                @Override
                public void result(Boolean isClear, Boolean confirmedBefore) {
                    // The condition comes down to isClear or confirmedBefore: (true, any) and
                    // (false, true) resume the deferred groups, while (false, false) ends the
                    // session.
                    if (isClear || (!isClear && confirmedBefore)) {
                        // dialog确定继续上传
                        uploadDeferred();
                    } else {
                        // 关闭上传
                        finishAll();
                    }
                }
            });
        }
    }

    /**
     * 上传搁置的数据
     */
    private synchronized void uploadDeferred() {
        // Guarded like confirmMobileTransfer and passes false, so no database rows are written.
        // Clearing afterwards is needed because mergePending moved the same inner maps into
        // pendingMap; only deferredMap's references are dropped.
        handler.removeCallbacksAndMessages(null);
        if (!deferredMap.isEmpty() && pendingMap.isEmpty()) {
            uploadMap(deferredMap, false);
            deferredMap.clear();
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter the manager's queue.
     */
    public HashMap<String, LinkedHashMap<String, UploadPhotoBean>> getPendingMap() {
        return pendingMap;
    }

    public HashMap<String, LinkedHashMap<String, UploadPhotoBean>> getDeferredMap() {
        return deferredMap;
    }
}
