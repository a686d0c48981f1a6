/*
 * Runs one short background job for each start request and then stops. The job either posts the
 * device location as a user setting, or scans a local avatar image and reports the age,
 * expression, gender and score it finds, together with the guid resolved from the avatar URL. The
 * static starters put a task type and, for avatars, an UploadTaskData into the intent;
 * onStartCommand passes it to handleIntent, which picks the job by type. Each job is a chain of
 * asynchronous callbacks, and its success, failure and empty-result branches each call stopSelf.
 */
package com.zenmerex.PhotoX.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.business.drifting_bottle.api.SignalMatchApi;
import com.business.drifting_bottle.api.UserSetApi;
import com.business.drifting_bottle.helper.ImageUploadHelper;
import com.business.router.protocol.Result2;
import com.component.network.callback.ResultCallback;
import com.component.util.LocationHelper;
import com.component.util.UiUtils;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UploadExtraService extends Service {

    private static final String TAG = UploadExtraService.class.getSimpleName();

    /**
     * Holds the type of the most recent start request; -1 until one is handled.
     */
    private int taskType = -1;


    /*----------------------对外应用层使用的API----------------------*/

    /**
     * 启动一个后台服务用于上传用户的位置信息
     */
    public static void startLocationReport() {
        Intent intent = new Intent(UiUtils.getContext(), UploadExtraService.class);
        intent.putExtra("TASK_TYPE_KEY", 1);
        UiUtils.getContext().startService(intent);
    }

    /**
     * 启动一个后台服务策略用于动态判断并上传用户头像对于性别
     */
    public static void startAvatarUpload(@NonNull String originImgPath, @NonNull String avatarUrl) {
        // Both values are required; an empty one returns without starting the service.
        if (TextUtils.isEmpty(originImgPath) || TextUtils.isEmpty(avatarUrl)) return;
        Intent intent = new Intent(UiUtils.getContext(), UploadExtraService.class);
        intent.putExtra("TASK_TYPE_KEY", 2);
        UploadTaskData taskData = new UploadTaskData();
        taskData.avatarUrl = avatarUrl;
        taskData.originImgPath = originImgPath;
        intent.putExtra("TASK_DATA_TYPE_KEY", taskData);
        UiUtils.getContext().startService(intent);
    }


    /*----------------------系统回调函数----------------------*/
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent, flags, startId);
        // handleIntent only starts asynchronous work, so this returns right away.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Travels in the intent as a single Serializable extra, so both fields reach handleIntent
     * together.
     */
    public static class UploadTaskData implements Serializable {
        private static final long serialVersionUID = -6866367162932712871L;
        public String originImgPath;
        public String avatarUrl;
    }

    /*----------------------内部业务代码逻辑区----------------------*/
    private void handleIntent(Intent intent, int flags, int startId) {
        // A missing intent or type stops the service at once. Type 1 reports location, type 2
        // scans the avatar, and any other value also stops it.
        if (intent == null || intent.getIntExtra("TASK_TYPE_KEY", -1) == -1) {
            stopSelf();
            return;
        }
        taskType = intent.getIntExtra("TASK_TYPE_KEY", -1);
        switch (taskType) {
            case 1:
                reportLocation();
                break;
            case 2:
                UploadTaskData taskData = (UploadTaskData) intent.getSerializableExtra("TASK_DATA_TYPE_KEY");
                if(taskData == null) {
                    stopSelf();
                    return;
                }
                uploadAndScan(taskData.originImgPath, taskData.avatarUrl);
                break;
            default:
                stopSelf();
                break;
        }
    }

    private void uploadAndScan(String imagePath, String avatarUrl) {
        // The guid is resolved from the avatar URL first; scanning and reporting both happen
        // inside its callback.
        ImageUploadHelper.resolveGuid(avatarUrl, new Result2() {
            @Override
            public void result(Object guid, Object extDir) {
                onGuidResolved((String) guid, (String) extDir);
            }

            public void onGuidResolved(String guid, String extDir) {
                try {
                    // The image is decoded from the local path and passed to the scan operator;
                    // only the first result is reported, with netUsedGender sent as gender.
                    ScanAidlResultBean[] resultBeens = MultiProgressScanTransfer.fetchScanOperator()
                            .scanBitmap(new BitmapAidlBean(BitmapFactory.decodeFile(imagePath)), 0);
                    if (resultBeens == null || resultBeens.length < 1) {
                        stopSelf();
                        return;
                    }
                    ScanAidlResultBean resultBean = resultBeens[0];
                    reportScanResult(resultBean.age, resultBean.beautyScore, resultBean.express, resultBean.netUsedGender, guid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    stopSelf();
                }
            }
        });
    }

    /**
     * The location fields go out as "0" and take_time as empty text, next to the scan values and
     * guid; the service stops on either callback of the request.
     */
    private void reportScanResult(int age, float beautyScore, int express, int sex, String guid) {
        Map<String, String> params = new HashMap<>();
        params.put("lat", "0");
        params.put("lng", "0");
        params.put("type", "1");
        params.put("guid", guid);
        params.put("take_time", "");
        params.put("gender", sex + "");
        params.put("expression", express + "");
        params.put("age", age + "");
        params.put("beautyscore", beautyScore + "");
        SignalMatchApi.fetchNetData(params, new ResultCallback<Integer, SignalMatchApi>() {
            @Override
            public void result(Integer code, SignalMatchApi msg) {
                onSuccess(code, msg);
            }

            public void onSuccess(Integer code, SignalMatchApi success) {
                stopSelf();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String msg) {
                onFailure(code, msg);
            }

            public void onFailure(Integer code, String errMsg) {
                stopSelf();
            }
        });
    }

    private void reportLocation() {
        // The callback removes itself on its first call, so one start leads to at most one report.
        LocationHelper.addCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationHelper.LocationInfo info) {
                LocationHelper.removeCallback(this);
                MDLog.i(TAG, "acquired location info suc,latitude:" + info.latitude + ",longitude:" + info.longitude);
                // A fix with a nonzero errorCode is not reported.
                if (info == null || info.errorCode != 0) {
                    stopSelf();
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "poi");
                // Sent as "latitude,longitude" text; 1.5 and 2.5 give "1.5,2.5".
                params.put("value", info.latitude + "," + info.longitude);
                UserSetApi.post(params, new ResultCallback<Integer, UserSetApi>() {
                    @Override
                    public void result(Integer code, UserSetApi msg) {
                        onSuccess(code, msg);
                    }

                    public void onSuccess(Integer code, UserSetApi postImageBeen) {
                        MDLog.i(TAG, "report location info suc");
                        stopSelf();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String msg) {
                        onFailure(code, msg);
                    }

                    public void onFailure(Integer code, String errMsg) {
                        stopSelf();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MDLog.i(TAG, "service destroy");
    }
}
