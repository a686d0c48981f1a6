/*
 * Uploads stored MeetCerPhotoDB photo records to a certification endpoint, one request at a time.
 * Each start gathers rows with uploadState "2", then rows with "0", and hands them to uploadFrom.
 * Each callback of uploadFrom advances uploadIndex and calls it again until the list is done; a
 * success sets the row's state to 1, while a failure leaves it unchanged for a later start. The
 * service stops itself when nothing is pending or the list is finished, and isUploading keeps a
 * second start from running a parallel pass.
 */
package com.zenmerex.PhotoX.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.ImPersionProvider;
import com.component.localwork.TableCondition;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ImageUtils2;
import com.component.util.FileHashUtil;
import com.component.util.StringUtils;
import com.zenmerex.PhotoX.dao.MeetCerPhotoDB;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetCerPhotoUploadServer extends Service {

    /**
     * Position in the current pass's list; reset to 0 at the start of each pass.
     */
    private int uploadIndex;
    /**
     * 1 while a pass runs and 0 once its list is finished.
     */
    private int isUploading;

    public static void startService(Activity activity) {
        activity.startService(new Intent(activity, MeetCerPhotoUploadServer.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadPending();
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadPending() {
        // A start during a running pass is ignored, so one list is processed at a time.
        if (isUploading == 1) {
            return;
        }

        final List<MeetCerPhotoDB> dbs = new ArrayList<>();
        List<MeetCerPhotoDB> pai = MeetCerPhotoDB.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"uploadState="};
            }

            @Override
            public String[] values() {
                return new String[]{"2"};
            }
        });

        List<MeetCerPhotoDB> xuan = MeetCerPhotoDB.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"uploadState="};
            }

            @Override
            public String[] values() {
                return new String[]{"0"};
            }
        });

        // Rows with state "2" are uploaded before rows with state "0".
        dbs.addAll(pai);
        dbs.addAll(xuan);

        if (dbs.size() == 0) {
            stopSelf();
            return;
        }

        uploadIndex = 0;
        uploadFrom(dbs);
    }

    /**
     * Needs uploadIndex below dbs.size(); the callbacks check this before calling again.
     */
    private void uploadFrom(final List<MeetCerPhotoDB> dbs) {
        isUploading = 1;
        MeetCerPhotoDB db = dbs.get(uploadIndex);
        HashMap<String, String> params = new HashMap<>();
        fillUploadParams(db, params);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/certification"), params, new ResultCallback<Integer, Object>() {
            @Override
            public void result(Integer o, Object o2) {
                onSuccess(o, o2);
            }

            public void onSuccess(Integer statusCode, Object o) {
                // State 1 keeps the row out of both queries on later starts.
                dbs.get(uploadIndex).uploadState = 1;
                dbs.get(uploadIndex).save();
                uploadIndex++;
                if (uploadIndex >= dbs.size()) {
                    isUploading = 0;
                    stopSelf();
                } else {
                    uploadFrom(dbs);
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer o, String o2) {
                onFailure(o, o2);
            }

            public void onFailure(Integer statusCode, String message) {
                // The row's state is left as it was, so the next start picks it up again.
                uploadIndex++;
                if (uploadIndex >= dbs.size()) {
                    isUploading = 0;
                    stopSelf();
                } else {
                    uploadFrom(dbs);
                }
            }
        });
    }

    public static void fillUploadParams(MeetCerPhotoDB db, Map<String, String> params) {
        long takeTime = db.takeTime;
        // Example: 1500000000000 is at least 10000000000 and becomes 1500000000, while 1500000000
        // is kept as is.
        takeTime = takeTime >= 10000000000L ? takeTime / 1000 : takeTime;
        double [] gps = ImageUtils2.getExifGps(db.path);
        // Fewer than two values sends "0" for both coordinates; the first value is sent as lng,
        // the second as lat.
        if (gps.length >= 2) {
            double lng = gps[0];
            double lat = gps[1];
            params.put("lng", "" + lng);
            params.put("lat", "" + lat);
        } else {
            params.put("lng", "0");
            params.put("lat", "0");
        }

        String date = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid;
        String hash = FileHashUtil.getFileHash(db.path);
        File f = new File(db.path);
        params.put("length", "" + f.length());
        params.put("take_time", "" + takeTime);
        params.put("hash", hash);
        // The token is characters 10 to 19 of the hash of "hash|length|date|take_time", so
        // StringUtils.hash must return at least 20 characters; date here holds the user's uid.
        params.put("token", StringUtils.hash(hash + "|" + f.length() + "|" + date + "|" + takeTime).substring(10, 20));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
