/*
 * Gates photo uploads behind a progress check, then hands the photos to a started service that
 * passes them on to the upload manager. Each static start method counts the photos and calls
 * ProgressHelper.check. When the check approves, it packs the photos and options into an Intent.
 * onStartCommand unpacks them by the runtime type of the photo extra, keys every bean by its sha1
 * and calls the matching UploadManager.startUpload overload. A single static callback, set
 * beforehand with setCallback, hears whether the upload went ahead and is dropped after one
 * report. The service calls stopSelf when UploadManager reports a stop through the listener
 * registered in onCreate.
 */
package com.zenmerex.PhotoX.sharephotos.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.Result2;
import com.zenmerex.PhotoX.utils.FileHashUtil;
import com.zenmerex.PhotoX.utils.ProgressHelper;
import com.zenmerex.PhotoX.sharephotos.manager.UploadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class UploadPhotoService extends Service {
    /**
     * One-shot listener shared by all three start methods; notifyCallback clears it after its
     * first report, so a caller must set it again before each start it wants to hear about.
     */
    static UploadCallback callback;

    /**
     * The check receives the total size across all value sets. An empty map yields zero.
     */
    public static void startUploadMap(Context context, HashMap<String, LinkedHashSet<UploadPhotoBean>> photos, boolean isNeedPutData) {
        int total = 0;
        for (LinkedHashSet<UploadPhotoBean> group : photos.values()) {
            total += group.size();
        }
        ProgressHelper.check(total, new Result2<Boolean, Boolean>() {
            @Override
            public void result(Boolean isSuccess, Boolean isUpgrade) {
                // The condition reduces to isSuccess || isUpgrade: the service starts when the
                // check passed, or when it failed but reported an upgrade.
                if (isSuccess || (!isSuccess && isUpgrade)) {
                    Intent intent = new Intent(context, UploadPhotoService.class);
                    // The HashMap travels as a Serializable extra under the same key the set
                    // variants use; onStartCommand tells the two apart only by runtime type.
                    intent.putExtra("key_select_photos", photos);
                    intent.putExtra("key_need_dao", isNeedPutData);
                    context.startService(intent);
                }
                // The callback gets the same decision that chose whether to start the service, so
                // it also hears about a refused upload where nothing was started.
                notifyCallback(isSuccess || (!isSuccess && isUpgrade));
            }
        });

    }

    public static void startUploadSet(Context context, ArrayList<String> uuids, ArrayList<String> sessionIds, LinkedHashSet<UploadPhotoBean> photos, boolean
            isNeedPutData) {
        ProgressHelper.check(photos.size(), new Result2<Boolean, Boolean>() {
            @Override
            public void result(Boolean isSuccess, Boolean isUpgrade) {
                if (isSuccess || (!isSuccess && isUpgrade)) {
                    Intent intent = new Intent(context, UploadPhotoService.class);
                    intent.putExtra("key_select_photos", photos);
                    intent.putExtra("key_need_dao", isNeedPutData);
                    // Unlike the map variant, the set variants also carry the two id lists, which
                    // onStartCommand forwards only on its set branch.
                    intent.putStringArrayListExtra("key_param_uids", uuids);
                    intent.putStringArrayListExtra("key_param_groupids", sessionIds);
                    context.startService(intent);
                }
                notifyCallback(isSuccess || (!isSuccess && isUpgrade));
            }
        });

    }

    public static void startUploadSetWithType(Context context, ArrayList<String> uuids, ArrayList<String> sessionIds, LinkedHashSet<UploadPhotoBean> photos,
                                              boolean isNeedPutData, int type) {
        ProgressHelper.check(photos.size(), new Result2<Boolean, Boolean>() {
            @Override
            public void result(Boolean isSuccess, Boolean isUpgrade) {
                if (isSuccess || (!isSuccess && isUpgrade)) {
                    Intent intent = new Intent(context, UploadPhotoService.class);
                    intent.putExtra("key_select_photos", photos);
                    intent.putExtra("key_need_dao", isNeedPutData);
                    intent.putStringArrayListExtra("key_param_uids", uuids);
                    intent.putStringArrayListExtra("key_param_groupids", sessionIds);
                    // Without this extra onStartCommand falls back to type 0, which is what
                    // startUploadSet effectively sends.
                    intent.putExtra("key_im_type", type);
                    context.startService(intent);
                }
                notifyCallback(isSuccess || (!isSuccess && isUpgrade));
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets UploadManager end this service when it signals a stop, so the service does not stay
        // running after that signal.
        UploadManager.getInstance().setStopListener(new UploadManager.StopListener() {
            @Override
            public void onStop() {
                stopSelf();
            }
        });
        Log.i("uploadservice_oncreat", "111");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("uploadservice_onCommand", startId + "");
        // The system can redeliver a null intent when it restarts a sticky service, so both the
        // intent and the photo extra are checked before use.
        if (intent != null) {
            Serializable photos = intent.getSerializableExtra("key_select_photos");
            if (photos != null) {
                // A LinkedHashSet is not a HashMap, so each payload reaches at most one branch,
                // and a payload of any other type is ignored.
                if (photos instanceof HashMap) {
                    HashMap<String, LinkedHashSet<UploadPhotoBean>> selectedPhotos = (HashMap<String, LinkedHashSet<UploadPhotoBean>>) photos;
                    // key_need_dao defaults to true when the extra is absent.
                    UploadManager.getInstance().startUpload(convertPhotoMap(selectedPhotos), intent.getBooleanExtra("key_need_dao", true));
                } else if (photos instanceof LinkedHashSet) {
                    LinkedHashSet<UploadPhotoBean> list = (LinkedHashSet<UploadPhotoBean>) photos;
                    // Missing id lists arrive as null and a missing type as 0.
                    UploadManager.getInstance().startUpload(convertPhotoSet(list), intent.getStringArrayListExtra("key_param_uids"), intent.getStringArrayListExtra
                            ("key_param_groupids"), intent.getIntExtra("key_im_type", 0), intent.getBooleanExtra("key_need_dao", true));
                }
            }
        }
        // The default Service return value keeps the sticky restart behaviour that makes the
        // null-intent check above necessary.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds an insertion-ordered map from sha1 to bean and writes each key back into its bean, so
     * the beans passed in are changed. Beans with the same key collapse into one entry: if A and
     * then B are both keyed h, the single entry h holds B but keeps A's position.
     */
    private LinkedHashMap<String, UploadPhotoBean> convertPhotoSet(LinkedHashSet<UploadPhotoBean> selectedPhotos) {
        LinkedHashMap<String, UploadPhotoBean> mSelectImages = new LinkedHashMap<String, UploadPhotoBean>();
        for (UploadPhotoBean medium_value : selectedPhotos) {
            // With no paramGuid the key is the content hash, computed from the path only when sha1
            // is still empty; with a paramGuid the path itself becomes both the sha1 and the key.
            if (TextUtils.isEmpty(medium_value.paramGuid)) {
                if (TextUtils.isEmpty(medium_value.sha1)) {
                    medium_value.sha1 = FileHashUtil.computeHash(medium_value.path);
                }
            } else {
                medium_value.sha1 = medium_value.path;
            }
            mSelectImages.put(medium_value.sha1, medium_value);
        }
        return mSelectImages;
    }

    /**
     * Converts each group separately and keeps the group keys; group order follows HashMap, and
     * order inside a group follows its set.
     */
    private HashMap<String, LinkedHashMap<String, UploadPhotoBean>> convertPhotoMap(HashMap<String, LinkedHashSet<UploadPhotoBean>> photos) {
        HashMap<String, LinkedHashMap<String, UploadPhotoBean>> map = new HashMap<>();
        for (Map.Entry<String, LinkedHashSet<UploadPhotoBean>> entry : photos.entrySet()) {
            map.put(entry.getKey(), convertPhotoSet(entry.getValue()));
        }
        return map;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("uploadservice_onDestroy", "11");
    }

    public static void setCallback(UploadCallback callback) {
        UploadPhotoService.callback = callback;
    }

    /**
     * Reports at most once per setCallback because the field is nulled after the call; with no
     * callback set, the result is dropped.
     */
    private static void notifyCallback(boolean isContinue) {
        if (callback != null) {
            callback.onResult(isContinue);
            callback = null;
        }
    }

    public interface UploadCallback {
        void onResult(boolean isContinue);
    }
}
