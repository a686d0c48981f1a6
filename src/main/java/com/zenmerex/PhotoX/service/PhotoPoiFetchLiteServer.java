/*
 * Resolves place data for an explicit list of photo paths on request, reusing the geocoding
 * pipeline of PhotoPoiFetchServer without its photo tracking, record saving or shared cache.
 * startFetch sends the paths and a request code to the service. onStartCommand turns each path
 * into a PhotoNode on a small thread pool, opens a fresh PoiFetchSession for the request and
 * records in pathsBySession which paths it asked for. When that session finishes, dispatchPois
 * matches the grouped results back to those paths and hands one record per path, with the request
 * code, to PoiResultListener observers.
 */
package com.zenmerex.PhotoX.service;

import android.content.Intent;
import android.util.Log;

import com.business.router.bean.PhotoNode;
import com.component.ui.webview.ImageUtils2;
import com.component.util.AppUtils;
import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.table.PhotoDB;
import com.zenmerex.PhotoX.dao.PhotoPoiRecord;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoPoiFetchLiteServer extends PhotoPoiFetchServer {

    /**
     * The request code travels with the session and comes back unchanged in onPoiFetched, so a
     * caller can tell its own results apart.
     */
    public static void startFetch(int requestCode, String[] paths) {
        Intent intent = new Intent();
        intent.setClassName(AppUtils.getAppContext(), PhotoPoiFetchLiteServer.class.getName());
        intent.putExtra("poi_request_code", requestCode);
        intent.putExtra("target_path", paths);
        AppUtils.getAppContext().startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no paths, so nothing is queued and only the base handling runs.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        int code = intent.getIntExtra("poi_request_code", 0);
        String[] targetPaths = intent.getStringArrayExtra("target_path");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<PhotoNode> list = new ArrayList<>();
                for (String path : targetPaths) {

                    // A path known to PhotoDB is converted with parse. Otherwise its EXIF GPS is
                    // read, and a path whose first GPS value is 0 is dropped here and never
                    // reaches the session.
                    PhotoDB photoDB = PhotoDB.queryByLocalPath(path);
                    Log.e("PhotoPoiFetchLiteServer", "run: " + Arrays.toString(targetPaths));
                    if (photoDB == null) {
                        double[] poi = ImageUtils2.getExifGps(path);
                        if (poi[0] != 0) {
                            PhotoNode node = new PhotoNode(path, PhotoUtils.getExifTimestamp(path),
                                    poi[1] + "", poi[0] + "");
                            list.add(node);
                        }
                    } else {
                        list.add(photoDB.parse());
                    }
                }

                // Each request gets its own session, and with it its own single-thread executor,
                // so concurrent requests keep separate nodes and groups. The paths must be
                // registered before fetch, because dispatchPois removes them by session once the
                // work ends.
                PoiFetchSession session = new PoiFetchSession();
                pathsBySession.put(session, targetPaths);
                session.requestCode = code;
                session.fetch(list);
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Up to three requests build their node lists at once; the geocoding itself runs on each
     * session's own executor.
     */
    ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }


    /**
     * Entries are added from pool threads and removed from session threads, hence the concurrent
     * map.
     */
    Map<PoiFetchSession, String[]> pathsBySession = new ConcurrentHashMap<>();

    @Override
    protected synchronized void dispatchPois(
            Map<String, List<PhotoPoiRecord>> addressGroups, PoiFetchSession session) {
        // Flattens all address groups into a map from path to record; if a path sits in more than
        // one group, the last group visited wins.
        Map<String, PhotoPoiRecord> pathRecordMap = new HashMap<>();
        for (List<PhotoPoiRecord> records : addressGroups.values()) {
            for (PhotoPoiRecord record : records) {
                pathRecordMap.put(record.path, record);
            }
        }

        List<PhotoPoiRecord> results = new ArrayList<>();
        String[] paths = pathsBySession.remove(session);
        // Results follow the order of the requested paths, one entry per path, including paths
        // dropped for lacking GPS. Such a path falls back to its first stored record, and failing
        // that to a bare record holding the path and, when PhotoDB knows the photo, its last
        // modify time as take time.
        for (String path : paths) {
            PhotoPoiRecord record = pathRecordMap.get(path);

            if (record != null) {
                results.add(record);
            } else {
                PhotoPoiRecord res = null;
                List<PhotoPoiRecord> recordList = PhotoPoiRecord.query(path);
                if (recordList.size() > 0) {
                    res = recordList.get(0);
                }

                if (res != null) {
                    results.add(res);
                } else {
                    PhotoPoiRecord record1 = new PhotoPoiRecord();
                    PhotoDB photoDB = PhotoDB.queryByLocalPath(path);
                    if (photoDB != null) {
                        record1.takeTime = Long.valueOf(photoDB.last_modify_time);
                    }

                    record1.path = path;
                    results.add(record1);
                }
            }
        }

        ObserverFacade.get(PoiResultListener.class).onPoiFetched(session.requestCode, results);
    }

    /**
     * Returning false here and in publishesCache keeps this service from saving records or
     * replacing the shared PoiCache; results reach callers only through onPoiFetched.
     */
    @Override
    protected boolean persistsRecords() {
        return false;
    }

    @Override
    protected boolean publishesCache() {
        return false;
    }

    /**
     * Left empty so this service never reacts to system photo changes and works only on paths sent
     * through startFetch.
     */
    @Override
    protected void startPhotoTracking() {

    }

    public interface PoiResultListener {
        void onPoiFetched(int requestCode, List<PhotoPoiRecord> records);
    }
}
