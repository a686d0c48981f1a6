/*
 * Defines the hooks UploadManager calls for each group. applyBundles and buildUploadMap turn a
 * photo map into groups keyed by id; notifyUploadStart, checkBundles and markUploadedPhotos run
 * before a group's photos start; the remaining hooks report start, progress, success, forward
 * success or failure, cancel, error and the end of a group. Most hooks receive the manager's live
 * pending map and the shared photo objects, so an implementation can change queue contents and the
 * statuses the manager's loop reads next. onBundleFinished also receives the deferred map, which
 * the manager later resumes depending on the network. UploadParams is a plain holder whose two
 * constructors fill different fields.
 */
package com.zenmerex.PhotoX.activity.upload;

import android.util.Pair;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.Result2;
import com.zenmerex.PhotoX.bean.BundleIndexCheckBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 上传策略
 */
public interface UploadStrategy {

    /**
     * 申请调配
     */
    void applyBundles(List<String> bundles, List<String> packs, int mode, int albumCount, String path, Result2<Object, HashMap<String, Pair<String, Integer>>> callback);

    /**
     * 构建上传列表
     */
    HashMap<String, LinkedHashMap<String, UploadPhotoBean>> buildUploadMap(List<String> bundles, List<String> packs, int mode, LinkedHashMap<String, UploadPhotoBean> list, Object result, HashMap<String, Pair<String, Integer>> bundleParams);

    /**
     * 调起上传前callback
     * @param photoBeans upload photo beans
     * @param uploadMap the upload photo beans with their keys
     */
    void notifyUploadStart(ArrayList<UploadPhotoBean> photoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);

    /**
     * Check photos on uploadBody photos data
     *
     * @param uploadBody photos in the uploadBody data
     * @param callback a result callback
     */
    void checkBundles(ArrayList<UploadPhotoBean> uploadBody, DataCallback<BundleIndexCheckBean> callback);

    /**
     * 标记已经上传的照片
     */
    void markUploadedPhotos(BundleIndexCheckBean data, LinkedHashMap<String, UploadPhotoBean> bundlePhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> pendingBeans);

    /**
     *
     * 开始上传
     */
    void onPhotoQueued(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> uploadPhotoBeanList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);

    /**
     *  更新进度
     */
    void onProgressChanged(ArrayList<UploadPhotoBean> uploadPhotoBeanList, UploadPhotoBean photoBean, Float progress, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);

    /**
     *
     * 上传成功
     */
    void onPhotoUploaded(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> uploadPhotoBeanList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);

    /**
     * 转发成功
     * @param guids guids
     */
    void onBatchUploaded(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> uploadPhotoBeanList, List<String> guids, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);

    /**
     *
     * 转发失败
     */
    void onBundleFailed(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> uploadPhotoBeans, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);


    /**
     * 取消
     */
    void onPhotoCancelled(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> uploadPhotoBeanList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);

    /**
     * 上传错误
     */
    void onPhotoError(UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> uploadPhotoBeanList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap);

    /**
     * 每完成一组收集错误
     */
    void onBundleFinished(int errorCount, UploadPhotoBean photoBean, ArrayList<UploadPhotoBean> uploadPhotoBeanList, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> uploadMap, HashMap<String, LinkedHashMap<String, UploadPhotoBean>> deferredList);

    /**
     * Fields not set by the constructor used stay null, false or 0.
     */
    class UploadParams {
        public String name;
        public boolean flag;
        public int count;
        public HashMap<String, String> params;
        public HashMap<String, Pair<String, Integer>> resultMap;
        public HashMap<String, Pair<String, Integer>> pairMap;

        /**
         * Fills name, flag, count, params and resultMap; pairMap stays null.
         */
        public UploadParams(String name, boolean flag, int count, HashMap<String, String> popMark, HashMap<String, Pair<String, Integer>> resultMap) {
            this.name = name;
            this.flag = flag;
            this.count = count;
            this.params = popMark;
            this.resultMap = resultMap;
        }

        /**
         * Fills pairMap, params and resultMap; name stays null, flag false and count 0.
         */
        public UploadParams(HashMap<String, Pair<String, Integer>> pairMap, HashMap<String, String> uploadMap, HashMap<String, Pair<String, Integer>> resultMap) {
            this.pairMap = pairMap;
            this.params = uploadMap;
            this.resultMap = resultMap;
        }
    }
}
