package com.zenmerex.PhotoX.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.Result2;
import com.component.util.ToastUtils;
import com.zenmerex.PhotoX.activity.upload.UploadManager;
import com.component.util.FileHashUtil;
import com.zenmerex.PhotoX.util.MobileTransferDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Receives the selected photos as intent extras and passes them to UploadManager. It stops itself
 * when UploadManager reports that it has finished.
 */
public class UploadPhotoService extends Service {

    /**
     * This listener is used once. notifyCallback clears it, so each upload start needs its own
     * setCallback beforehand.
     */
    static UploadCallback callback;

    /**
     * 上传本地文件
     */
    public static void startUploadMap(final Context context, final HashMap<String, LinkedHashSet<UploadPhotoBean>> photos, final boolean needDao) {
        // The caller's map is modified in place. If every photo is removed, no dialog is shown and
        // the callback is not notified.
        if (removeOversizedEntries(photos)) {
            // The dialog count is the total across all groups.
            int totalSize = 0;
            for (LinkedHashSet<UploadPhotoBean> beans : photos.values()) {
                totalSize += beans.size();
            }
            //弹框确认，根据结果决定是否上传
            MobileTransferDialog.confirmTransferOnMobile(totalSize, new Result2() {
                @Override
                public void result(Object t, Object k) {
                    handleResult((Boolean) t, (Boolean) k);
                }

                public void handleResult(final Boolean isTransTips, final Boolean isChooseUse) {
                    // This is equal to isTransTips || isChooseUse. Both values are unboxed, so a
                    // null passed to result() would throw here.
                    if (isTransTips || (!isTransTips && isChooseUse)) {
                        Intent intent = new Intent(context, UploadPhotoService.class);
                        intent.putExtra("key_select_photos", photos);
                        intent.putExtra("key_need_dao", needDao);
                        context.startService(intent);
                    }
                    // The callback is notified on both paths. It receives false when the upload
                    // was declined and the service was not started.
                    notifyCallback(isTransTips || (!isTransTips && isChooseUse));
                }
            });
        }
    }

    /**
     * Removes each existing file larger than 20 * 1024 * 1024 = 20,971,520 bytes, and drops any
     * group that becomes empty. One toast is shown however many files were removed. Returns true
     * only if at least one group is left.
     */
    private static boolean removeOversizedEntries(HashMap<String, LinkedHashSet<UploadPhotoBean>> photos) {
        int rounds = 0;
        Iterator<Map.Entry<String, LinkedHashSet<UploadPhotoBean>>> iterator = photos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LinkedHashSet<UploadPhotoBean>> next = iterator.next();
            Iterator<UploadPhotoBean> beanIterator = next.getValue().iterator();
            while (beanIterator.hasNext()) {
                UploadPhotoBean bean = beanIterator.next();
                File file = new File(bean.path);
                if (file.exists() && file.length() > 20 * 1024 * 1024) {
                    //图片大于20M
                    beanIterator.remove();
                    rounds++;
                }
            }
            if (next.getValue().size() == 0) {
                iterator.remove();
            }
        }
        if (rounds > 0) {
            ToastUtils.show("20M以上图片暂不支持发送!");
        }
        return photos.size() > 0;
    }

    /**
     * This is the flat-set version of removeOversizedEntries. It detects removals by comparing the
     * set's size before and after, and changes the caller's set.
     */
    private static boolean removeOversizedPhotos(Set<UploadPhotoBean> photos) {
        int originSize = photos.size();
        Iterator<UploadPhotoBean> iterator = photos.iterator();
        while (iterator.hasNext()) {
            UploadPhotoBean bean = iterator.next();
            File file = new File(bean.path);
            if (file.exists() && file.length() > 20 * 1024 * 1024) {
                //图片大于20M
                iterator.remove();
            }
        }
        if (originSize != photos.size()) {
            ToastUtils.show("20M以上图片暂不支持发送!");
        }
        return photos.size() > 0;
    }

    /**
     * 上传本地文件
     */
    public static void startUpload(final Context context, final ArrayList<String> uids, final ArrayList<String> groups, final LinkedHashSet<UploadPhotoBean> photos, final boolean needDao) {
        // uids and groups are forwarded as they are. When they are null, the service reads them
        // back as null.
        if (removeOversizedPhotos(photos)) {
            int totalSize = photos.size();
            //弹框确认，根据结果决定是否上传
            MobileTransferDialog.confirmTransferOnMobile(totalSize, new Result2() {
                @Override
                public void result(Object t, Object k) {
                    handleResult((Boolean) t, (Boolean) k);
                }

                public void handleResult(final Boolean isTransTips, final Boolean isChooseUse) {
                    if (isTransTips || (!isTransTips && isChooseUse)) {
                        Intent intent = new Intent(context, UploadPhotoService.class);
                        intent.putExtra("key_select_photos", photos);
                        intent.putExtra("key_need_dao", needDao);
                        intent.putStringArrayListExtra("key_param_uids", uids);
                        intent.putStringArrayListExtra("key_param_groupids", groups);
                        context.startService(intent);
                    }
                    notifyCallback(isTransTips || (!isTransTips && isChooseUse));
                }
            });
        }
    }

    /**
     * 上传本地文件
     */
    public static void startUploadWithType(final Context context, final ArrayList<String> uids, final ArrayList<String> groups, final LinkedHashSet<UploadPhotoBean> photos, final boolean needDao, final int imType) {
        // Unlike startUpload, this also passes imType. Without this extra, the service falls back
        // to 0.
        if (removeOversizedPhotos(photos)) {
            int totalSize = photos.size();
            //弹框确认，根据结果决定是否上传
            MobileTransferDialog.confirmTransferOnMobile(totalSize, new Result2() {
                @Override
                public void result(Object t, Object k) {
                    handleResult((Boolean) t, (Boolean) k);
                }

                public void handleResult(final Boolean isTransTips, final Boolean isChooseUse) {
                    if (isTransTips || (!isTransTips && isChooseUse)) {
                        Intent intent = new Intent(context, UploadPhotoService.class);
                        intent.putExtra("key_select_photos", photos);
                        intent.putExtra("key_need_dao", needDao);
                        intent.putStringArrayListExtra("key_param_uids", uids);
                        intent.putStringArrayListExtra("key_param_groupids", groups);
                        intent.putExtra("key_im_type", imType);
                        context.startService(intent);
                    }
                    notifyCallback(isTransTips || (!isTransTips && isChooseUse));
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The finish listener is replaced each time the service is created. stopSelf() with no id
        // stops the service even if start commands are still queued.
        UploadManager.getInstance().setFinishListener(new UploadManager.FinishListener() {
            @Override
            public void onFinish() {
                stopSelf();
            }
        });
        Log.i("uploadservice_oncreat", "111");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("uploadservice_onCommand", "" + startId);
        // The intent can be null when the system restarts the service, because
        // super.onStartCommand asks for a sticky restart.
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("key_select_photos");
            if (serializable != null) {
                // The extra's runtime type decides the path. A HashMap comes from startUploadMap,
                // and a LinkedHashSet comes from startUpload or startUploadWithType. key_need_dao
                // defaults to true when absent.
                if (serializable instanceof HashMap<?, ?>) {
                    HashMap<String, LinkedHashSet<UploadPhotoBean>> map = (HashMap<String, LinkedHashSet<UploadPhotoBean>>) serializable;
                    UploadManager.getInstance().uploadMap(toPhotoMaps(map), intent.getBooleanExtra("key_need_dao", true));
                } else if (serializable instanceof LinkedHashSet<?>) {
                    LinkedHashSet<UploadPhotoBean> set = (LinkedHashSet<UploadPhotoBean>) serializable;
                    UploadManager.getInstance().upload(
                            toPhotoMap(set),
                            intent.getStringArrayListExtra("key_param_uids"),
                            intent.getStringArrayListExtra("key_param_groupids"),
                            intent.getIntExtra("key_im_type", 0),
                            intent.getBooleanExtra("key_need_dao", true)
                    );
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Keys each bean by its sha1 and writes that value back into the bean. Beans with the same key
     * collapse into one entry: the later bean wins and keeps the first bean's position.
     */
    private LinkedHashMap<String, UploadPhotoBean> toPhotoMap(LinkedHashSet<UploadPhotoBean> beans) {
        LinkedHashMap<String, UploadPhotoBean> result = new LinkedHashMap<>();
        for (UploadPhotoBean bean : beans) {
            if (TextUtils.isEmpty(bean.paramGuid)) {
                if (TextUtils.isEmpty(bean.sha1)) {
                    bean.sha1 = FileHashUtil.getFileHash(bean.path);
                }
            } else {
                // When paramGuid is set, no hash is computed. The path itself is stored in sha1
                // and used as the key.
                bean.sha1 = bean.path;
            }
            result.put(bean.sha1, bean);
        }
        return result;
    }

    private HashMap<String, LinkedHashMap<String, UploadPhotoBean>> toPhotoMaps(HashMap<String, LinkedHashSet<UploadPhotoBean>> beans) {
        HashMap<String, LinkedHashMap<String, UploadPhotoBean>> result = new HashMap<>();
        for (Map.Entry<String, LinkedHashSet<UploadPhotoBean>> entry : beans.entrySet()) {
            result.put(entry.getKey(), toPhotoMap(entry.getValue()));
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("uploadservice_onDestroy", "11");
    }

    public interface UploadCallback {
        void onResult(boolean result);
    }

    public static void setCallback(UploadCallback call) {
        callback = call;
    }

    private static void notifyCallback(boolean result) {
        if (callback != null) {
            callback.onResult(result);
            callback = null;
        }
    }

}
