/*
 * Turns photos carrying GPS coordinates into country, city and poi names, groups photos that share
 * a place, and fetches a usage weight for each place from two server endpoints. The service
 * listens for system photo changes and hands new photo lists to a PoiFetchSession. On its single
 * worker thread the session builds records, joins them to known groups keyed by geo group code and
 * by address text, then runs PoiGeocodeTask in batches and PoiUsageReporter once. Both tasks block
 * the worker until their network callback arrives and then queue the next step on the same worker,
 * so the stages run strictly in order. The finished address groups go to the static PoiCache and
 * to the dispatchPois hook, which subclasses override along with persistsRecords, publishesCache
 * and startPhotoTracking.
 */
package com.zenmerex.PhotoX.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.business.router.bean.PhotoNode;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.CoordTransform;
import com.component.util.ImageUtil;
import com.component.util.LocationHelper;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.bean.PhotoPoiBean;
import com.zenmerex.PhotoX.dao.PhotoPoiRecord;
import com.zenmerex.PhotoX.globalbusiness.GeoHashEncoder;
import com.zenmerex.PhotoX.util.SystemPhotoTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPoiFetchServer extends Service {

    /**
     * The session driven by photo tracking; its executor is shut down in onDestroy.
     */
    PoiFetchSession session = new PoiFetchSession();

    @Override
    public void onCreate() {
        super.onCreate();

        // Each location fix is stored as text under the latitude and longitude preference keys.
        LocationHelper.addCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationHelper.LocationInfo info) {
                MDLog.i("PhotoPoiFetchServer", "latitude:" + info.latitude + ",longitude:" + info.longitude);
                PreferenceHelper.getInstance().put("latitude", info.latitude + "");
                PreferenceHelper.getInstance().put("longitude", info.longitude + "");
            }
        });

        // Called from onCreate, so an override that does nothing turns off automatic fetching
        // entirely.
        startPhotoTracking();
    }

    /**
     * Static, so one cache is shared by every instance of this service and its subclasses; only
     * services whose publishesCache returns true write to it.
     */
    static PoiCache poiCache = new PoiCache();

    protected void startPhotoTracking() {
        SystemPhotoTracker.getInstance().setListener(new SystemPhotoTracker.PhotoChangeListener() {
            @Override
            public void onPhotosChanged(List<PhotoNode> current, List<PhotoNode> target) {
                // A fetch starts only when the photo count grew past the current list, no geocode
                // or usage request is in flight, and the session does not already hold that many
                // nodes. For example, current 10 and target 12, with both tasks idle and 10
                // session nodes, starts a fetch of all 12.
                if (session.isUnchanged(target, current) || session.nodes.size() == target.size()) return;
                session.fetch(target);
            }
        });
        SystemPhotoTracker.getInstance().requestPhotos();
    }

    public static PoiCache getPoiCache() {
        return poiCache;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops queued steps; fetch and both network callbacks check isShutdown before
        // queuing more work.
        session.singleExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Called at the end of every fetch, on the session worker, with the address-keyed groups; the
     * base version does nothing.
     */
    protected void dispatchPois(Map<String, List<PhotoPoiRecord>> stringListMap, PoiFetchSession session) {

    }

    /**
     * When true, new and updated records are saved through PhotoPoiRecord; a subclass returning
     * false keeps results in memory only.
     */
    protected boolean persistsRecords() {
        return true;
    }

    protected boolean publishesCache() {
        return true;
    }

    /**
     * Holds the last finished address groups. ready drops to false when a fetch starts and is set
     * to true when it ends, after which PoiCacheListener observers are told.
     */
    public static class PoiCache {

        private volatile boolean ready;
        /**
         * Set to the session's own address map, not a copy, so its contents change when that
         * session fetches again.
         */
        private Map<String, List<PhotoPoiRecord>> pois;

        public boolean isReady() {
            return ready;
        }

        public Map<String, List<PhotoPoiRecord>> getPois() {
            return pois;
        }

        public interface PoiCacheListener {
            void onCacheReady();
        }
    }


    /**
     * Holds the state of one fetch run: the photo nodes, the two group maps and the representative
     * records, which the fetch steps change on singleExecutor.
     */
    class PoiFetchSession {

        PoiGeocodeTask task;
        PoiUsageReporter reporter;
        GeoHashEncoder coder = new GeoHashEncoder();

        /**
         * One record per geo group code that still needs geocoding; only these representatives are
         * sent to the server.
         */
        Map<String, PhotoPoiRecord> recordMapWithGroupId;
        /**
         * addressGroups1 maps geo group code to a record list and addressGroups2 maps address text
         * to a record list. A group's list object is often the same in both maps, so adding to it
         * through one map shows in the other.
         */
        Map<String, List<PhotoPoiRecord>> addressGroups1, addressGroups2;

        List<PhotoNode> nodes;
        int requestCode;
        ExecutorService singleExecutor;

        {
            recordMapWithGroupId = new HashMap<>();
            addressGroups1 = new HashMap<>();
            addressGroups2 = new HashMap<>();
            this.nodes = new ArrayList<>();
            singleExecutor = Executors.newSingleThreadExecutor();
        }

        /**
         * Each call queues a full rebuild; steps never overlap because the executor has one
         * thread, and a later call waits behind the blocking network steps of an earlier one.
         */
        public void fetch(List<PhotoNode> newNodes) {
            if (singleExecutor.isShutdown()) return;
            singleExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    nodes.clear();
                    nodes.addAll(newNodes);
                    // The cache reports not ready while the shared maps are cleared and rebuilt.
                    if (publishesCache()) poiCache.ready = false;
                    List<PhotoPoiRecord> newRecords = buildRecords(nodes);
                    List<PhotoPoiRecord> mixedIn = new ArrayList<>();
                    attachToGroups(newRecords, mixedIn);
                    indexGroups(mixedIn);
                    startGeocoding();
                }
            });
        }

        /**
         * Returns true when there is nothing new to do: the target list is not larger, or a
         * geocode or usage request is still running.
         */
        private boolean isUnchanged(List<PhotoNode> target, List<PhotoNode> current) {
            if (target.size() <= current.size()) return true;

            if (task != null && task.busy) return true;

            if (reporter != null && reporter.busy) return true;
            return false;
        }

        private List<PhotoPoiRecord> buildRecords(List<PhotoNode> nodes) {
            addressGroups2.clear();
            addressGroups1.clear();
            recordMapWithGroupId.clear();
            List<PhotoPoiRecord> newRecords = new ArrayList<>();
            for (PhotoNode node : nodes) {
                // Nodes with no latitude text, or whose latitude text starts with "0", such as
                // "0.0", get no record at all.
                if (TextUtils.isEmpty(node.latitude) || node.latitude.startsWith("0"))
                    continue;
                List<PhotoPoiRecord> recordList = PhotoPoiRecord.query(node.localPath);
                // A stored record that already has a country is reused as is; anything else
                // becomes a new record that needs geocoding.
                if (recordList.isEmpty() || TextUtils.isEmpty(recordList.get(0).country)) {
                    PhotoPoiRecord poiRecord = new PhotoPoiRecord();
                    poiRecord.path = node.localPath;
                    poiRecord.lat = node.latitude;
                    poiRecord.lng = node.longitude;
                    // Coordinates go through CoordTransform unless ImageUtil reports the file as
                    // already converted, so lat, lng and the geo code all hold the transformed
                    // values.
                    if (!ImageUtil.isLocationConverted(poiRecord.path)) {
                        double[] latlng84 = new double[2];
                        CoordTransform.transform(Double.valueOf(poiRecord.lat), Double.valueOf(poiRecord.lng), latlng84);
                        poiRecord.lat = latlng84[0] + "";
                        poiRecord.lng = latlng84[1] + "";
                    }
                    poiRecord.takeTime = node.lastModifyTime;
                    poiRecord.geoCode = coder.encode(Double.parseDouble(poiRecord.lat), Double.parseDouble(poiRecord.lng));
                    newRecords.add(poiRecord);
                } else {
                    // A stored record is filed under its address text and under its geo group code
                    // with one shared list, so later records in the same cell can join that named
                    // place.
                    String addressCode = buildAddressKey(recordList.get(0));
                    List<PhotoPoiRecord> recordList1 = addressGroups2.get(addressCode);
                    if (recordList1 == null) {
                        recordList1 = new ArrayList<>();
                    }
                    recordList1.add(recordList.get(0));
                    addressGroups2.put(addressCode, recordList1);
                    addressGroups1.put(recordList.get(0).fetchGeoGroupCode(), recordList1);
                }
            }
            // Only new records are saved here; reused ones already exist in storage.
            if (persistsRecords())
                PhotoPoiRecord.save(newRecords);
            return newRecords;
        }

        /**
         * A new record whose geo group already has a named place copies weight, poi, country and
         * city from the group's first record and joins the group; the rest go to mixedIn for
         * geocoding.
         */
        private void attachToGroups(List<PhotoPoiRecord> newRecords, List<PhotoPoiRecord> mixedIn) {
            for (final PhotoPoiRecord record : newRecords) {
                List<PhotoPoiRecord> recordList = addressGroups1.get(record.fetchGeoGroupCode());
                if (recordList == null || recordList.isEmpty()) {
                    mixedIn.add(record);
                    continue;
                }
                // A record the list already holds, by PhotoPoiRecord equality, is not added twice.
                if (recordList.contains(record))
                    continue;
                record.weight = recordList.get(0).weight;
                record.poi = recordList.get(0).poi;
                record.country = recordList.get(0).country;
                record.city = recordList.get(0).city;
                if (persistsRecords())
                    record.save();
                recordList.add(record);
                // Groups are kept newest first by takeTime, so index 0 is the latest photo of that
                // place; take times 100, 300 and 200 sort to 300, 200, 100.
                Collections.sort(recordList, new Comparator() {
                    public int compare(Object first, Object second) {
                        return this.compareRecords((PhotoPoiRecord) first, (PhotoPoiRecord) second);
                    }

                    public int compareRecords(PhotoPoiRecord first, PhotoPoiRecord second) {
                        return Long.compare(second.takeTime, first.takeTime);
                    }
                });
            }
        }

        /**
         * Gathers still-unnamed records into lists by geo group code. recordMapWithGroupId keeps
         * one record per code, the last one seen, so three new photos in one cell cost one server
         * lookup, while all three sit in the group list that applyPois later fills.
         */
        private void indexGroups(List<PhotoPoiRecord> mixedIn) {
            for (PhotoPoiRecord record : mixedIn) {
                recordMapWithGroupId.put(record.fetchGeoGroupCode(), record);

                List<PhotoPoiRecord> recordList = addressGroups1.get(record.fetchGeoGroupCode());

                if (recordList == null)
                    recordList = new ArrayList<>();

                recordList.add(record);
                Collections.sort(recordList, new Comparator() {
                    public int compare(Object first, Object second) {
                        return this.compareRecords((PhotoPoiRecord) first, (PhotoPoiRecord) second);
                    }

                    public int compareRecords(PhotoPoiRecord first, PhotoPoiRecord second) {
                        return Long.compare(second.takeTime, first.takeTime);
                    }
                });
                addressGroups1.put(record.fetchGeoGroupCode(), recordList);
            }
        }

        /**
         * run is called directly, so the first batch starts on the session worker; later batches
         * follow through applyPois.
         */
        private void startGeocoding() {
            task = new PoiGeocodeTask(new ArrayList<>(recordMapWithGroupId.values()),
                    addressGroups1, addressGroups2);
            task.run();
        }

        /**
         * Joins country, city and poi, with a bar after each of the first two that is present. For
         * example, country A, no city and poi P give "A|P", and all empty gives an empty string.
         * This text keys addressGroups2 and is also what the usage endpoint returns as keys.
         */
        private String buildAddressKey(PhotoPoiRecord record) {
            StringBuilder string = new StringBuilder();
            if (!TextUtils.isEmpty(record.country)) {
                string.append(record.country);
                string.append("|");
            }
            if (!TextUtils.isEmpty(record.city)) {
                string.append(record.city);
                string.append("|");
            }
            if (!TextUtils.isEmpty(record.poi)) {
                string.append(record.poi);
            }
            return string.toString();
        }

        /**
         * Sends representatives to /location/geo/multi in batches and writes the returned names
         * into every record of each representative's group.
         */
        class PoiGeocodeTask implements Runnable {


            List<PhotoPoiRecord> records;
            /**
             * groups is the geo-code map and addressGroups the address-text map of the session,
             * passed as live maps.
             */
            Map<String, List<PhotoPoiRecord>> groups, addressGroups;


            /**
             * offset marks the first record of the next batch and grows by batchSize after each
             * response.
             */
            int batchSize = 19, offset;

            Lock lock = new ReentrantLock();
            /**
             * Volatile because isUnchanged may read it from another thread; it stays true from the
             * first batch until all batches are done.
             */
            volatile boolean busy;
            boolean responded;

            public PoiGeocodeTask(List<PhotoPoiRecord> records, Map<String, List<PhotoPoiRecord>> groups, Map<String, List<PhotoPoiRecord>> addressGroups) {
                this.records = records;
                this.groups = groups;
                this.addressGroups = addressGroups;
            }

            @Override
            public void run() {
                // With no batches left, the usage step starts on the same worker. For 45
                // representatives and a batch size of 19, the batches cover 0 to 18, 19 to 37 and
                // 38 to 44, then offset 57 reaches this branch.
                if (offset >= records.size()) {
                    busy = false;
                    offset = 0;
                    reporter = new PoiUsageReporter(new ArrayList(recordMapWithGroupId.values()), addressGroups);
                    reporter.run();
                    return;
                }

                busy = true;

                List<PhotoPoiRecord> batch = records.subList(offset, Math.min(offset + batchSize, records.size()));
                StringBuilder parameters = new StringBuilder();
                // Each pair is written longitude first, as lng,lat, and pairs are joined by bars;
                // the trailing bar is removed below.
                for (PhotoPoiRecord record : batch) {
                    parameters.append(record.lng);
                    parameters.append(",");
                    parameters.append(record.lat);
                    parameters.append("|");
                }

                if (parameters.length() > 0)
                    parameters.delete(parameters.length() - 1, parameters.length());

                Map<String, String> params = new HashMap<>();
                params.put("string", parameters.toString());
                responded = false;
                // The callback sets responded and wakes this thread, then queues applyPois on the
                // worker. Because run holds the worker until the flag is set, applyPois can start
                // only after run returns, which keeps the batches in order.
                NetworkHelper.postSimple(APIConfigForMeet.getUrl("/location/geo/multi"), params, new ResultCallback<Integer, PhotoPoiBean>() {
                    @Override
                    public void result(Integer code, PhotoPoiBean success) {
                        onPoiResponse(code, success);
                    }

                    public void onPoiResponse(Integer code, PhotoPoiBean success) {
                        synchronized (PoiGeocodeTask.this.lock) {
                            PoiGeocodeTask.this.responded = true;
                            PoiGeocodeTask.this.lock.notify();
                        }
                        if (singleExecutor.isShutdown()) return;
                        singleExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                applyPois(success, batch);
                            }
                        });
                    }
                });
                // The loop covers spurious wakeups and a callback that fires before wait is
                // reached, since responded is set under the same lock.
                synchronized (lock) {
                    try {
                        while (!responded) lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Server entries match batch entries by position, and only as many as both lists hold
             * are used. Each representative's whole geo group receives the names, then is merged
             * into an existing list with the same address text or filed under that text anew.
             */
            private void applyPois(PhotoPoiBean poiBean, List<PhotoPoiRecord> batch) {
                if (poiBean.data.pois == null)
                    return;
                Map<String, List<PhotoPoiRecord>> newGroups = new HashMap<>();

                Log.e("PhotoPoiFetchServer", "LoadPoiTask: ");
                for (int index = 0; index < poiBean.data.pois.length && index < batch.size(); index++) {
                    List<PhotoPoiRecord> recordList = groups.get(batch.get(index).fetchGeoGroupCode());
                    if (recordList != null) {
                        for (PhotoPoiRecord record : recordList) {
                            record.country = poiBean.data.pois[index].country;
                            record.city = poiBean.data.pois[index].city;
                            record.poi = poiBean.data.pois[index].poi;
                        }

                        String addressCode = buildAddressKey(recordList.get(0));
                        List<PhotoPoiRecord> sameAddress = newGroups.get(addressCode);
                        if (sameAddress == null) sameAddress = addressGroups.get(addressCode);
                        // newGroups holds lists first seen in this batch and is folded into
                        // addressGroups only after the loop, so a later entry with the same
                        // address merges into the list already chosen.
                        if (sameAddress == null || sameAddress == recordList) newGroups.put(addressCode, recordList);
                        else sameAddress.addAll(recordList);

                        if (persistsRecords())
                            PhotoPoiRecord.save(recordList);
                    }
                }

                addressGroups.putAll(newGroups);

                // Advancing offset and calling run continues the batch loop on the worker, one
                // batch per queued task.
                offset += batchSize;

                run();
            }
        }

        /**
         * Reuses the task's lock and blocking wait for one /location/geo/used request about the
         * representatives' addresses; it works on the address map alone, so null is passed for the
         * geo-code groups.
         */
        class PoiUsageReporter extends PoiGeocodeTask {

            public PoiUsageReporter(List<PhotoPoiRecord> records, Map<String, List<PhotoPoiRecord>> addressGroups) {
                super(records, null, addressGroups);
            }

            @Override
            public void run() {
                busy = true;
                StringBuilder text = new StringBuilder();
                for (PhotoPoiRecord record : records) {
                    text.append(buildAddressKey(record));
                    text.append(",");
                }

                // Text is empty only when there are no representatives, since a comma follows
                // every record even when its address text is empty; results are then published at
                // once without a request.
                if (text.length() == 0) {
                    if (publishesCache()) {
                        poiCache.pois = addressGroups;
                        poiCache.ready = true;
                        ObserverFacade.get(PoiCache.PoiCacheListener.class).onCacheReady();
                    }

                    dispatchPois(addressGroups, PoiFetchSession.this);
                    return;
                }

                text.delete(text.length() - 1, text.length());
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("pois", text.toString());
                // As in PoiGeocodeTask, the worker blocks until responded is set, and
                // applyResponse runs as the next worker task; busy clears only after it.
                responded = false;
                NetworkHelper.postSimple(APIConfigForMeet.getUrl("/location/geo/used"), stringMap, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String success) {
                        onResponse(code, success);
                    }

                    public void onResponse(Integer code, String success) {
                        synchronized (PoiUsageReporter.this.lock) {
                            PoiUsageReporter.this.responded = true;
                            PoiUsageReporter.this.lock.notify();
                        }
                        if (singleExecutor.isShutdown()) return;
                        singleExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                applyResponse(success);
                                PoiUsageReporter.this.busy = false;
                            }
                        });
                    }
                });
                synchronized (lock) {
                    try {
                        while (!responded) lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * The response holds data.pois as an object mapping address text to an integer weight,
             * which is set on every record filed under that address. Whether or not parsing
             * succeeds, every group is re-sorted newest first and the results are published.
             */
            private void applyResponse(String success) {
                try {
                    JSONObject jsonObject = new JSONObject(success);
                    jsonObject = jsonObject.getJSONObject("data");
                    jsonObject = jsonObject.getJSONObject("pois");

                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String address = iterator.next();
                        List<PhotoPoiRecord> recordList = addressGroups.get(address);
                        for (PhotoPoiRecord record : recordList) {
                            record.weight = jsonObject.optInt(address);
                        }

                        if (persistsRecords())
                            PhotoPoiRecord.save(recordList);
                    }

                    Log.e("PhotoPoiFetchServer", "parsejson: " + success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Iterator<String> iterator = addressGroups.keySet().iterator();
                while (iterator.hasNext()) {
                    Collections.sort(addressGroups.get(iterator.next()), new Comparator() {
                        public int compare(Object first, Object second) {
                            return this.compareRecords((PhotoPoiRecord) first, (PhotoPoiRecord) second);
                        }

                        public int compareRecords(PhotoPoiRecord first, PhotoPoiRecord second) {
                            return Long.compare(second.takeTime, first.takeTime);
                        }
                    });
                }
                // The cache is filled before dispatchPois runs, so a listener notified here
                // already sees the final groups.
                if (publishesCache()) {
                    poiCache.pois = addressGroups;
                    poiCache.ready = true;
                    ObserverFacade.get(PoiCache.PoiCacheListener.class).onCacheReady();
                }

                dispatchPois(addressGroups, PoiFetchSession.this);
            }
        }
    }


}
