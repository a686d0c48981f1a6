/*
 * Singleton that reads local photo rows, selects them by the year of their last-modify time, and
 * turns them into display items with face data for PhotoAnalyzer. loadGeoAlbums runs on the work
 * executor and buckets a year's geotagged photos into cells by a five-character geohash prefix. It
 * sends the cells in encrypted batches of up to 30 to "/location/geo/convert" and writes the
 * returned values onto the rows as their city. The rows are saved on the io executor, and once
 * every batch has answered, success or error, all of the year's photos are delivered.
 * deliverPhotos builds the items off the main thread and hands them to PhotoAnalyzer on the main
 * thread. Face owners are resolved through a lazily loaded cluster list that findClusterNode reads
 * under the instance lock.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.text.TextUtils;

import com.business.router.constant.APIConfigForMeet;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.AppUtils;
import com.component.util.AsyncExecutors;
import com.component.util.MainThreadTasks;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.PhotoDB;
import com.zenmerex.PhotoX.activity.analysis.PhotoAnalyzer;
import com.zenmerex.PhotoX.bean.GeoConvertBean;
import com.zenmerex.PhotoX.bean.PersonBean;
import com.zenmerex.PhotoX.bean.PhotoItemBean;
import com.zenmerex.PhotoX.globalbusiness.GeoHashEncoder;
import com.zenmerex.PhotoX.util.AesEncryptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoLocationPresenter {
    /**
     * volatile with the second null check inside the lock keeps two threads from each creating and
     * publishing an instance.
     */
    private static volatile PhotoLocationPresenter instance;

    public static PhotoLocationPresenter getInstance(){
        if(instance == null){
            synchronized (PhotoLocationPresenter.class){
                if (instance == null){
                    instance = new PhotoLocationPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Cluster cache, loaded from the database only while it is empty and not refreshed after that.
     */
    private List<ClusterNode> clusterNodes = new ArrayList<ClusterNode>();

    /**
     * 按坐标分组查询该年份照片所在城市，每组最多30个区域请求一次
     */
    public void loadGeoAlbums(int year){
        final GeoHashEncoder geoHasher = new GeoHashEncoder();
        AsyncExecutors.workExecutor.submit(new Runnable() {
            // Shared by all batch callbacks of this one call. The counter advances on success and
            // on error alike, and mergedPhotos gathers the rows that received a city.
            private volatile int completedCount = 0;
            private ArrayList<PhotoDB> mergedPhotos = new ArrayList<>();

            @Override
            public void run() {
                final List<PhotoDB> photos = filterPhotos(new YearFilter() {
                    @Override
                    public boolean matches(String time) {
                        return time.equals(String.valueOf(year));
                    }
                });

                // With no photos for the year, an empty list is still posted so the analyzer gets
                // a result for that year.
                if (photos.size() == 0) {
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            PhotoAnalyzer.getInstance().addYearPhotos(year,new ArrayList<PhotoItemBean>());
                        }
                    });
                    return;
                }
                final HashMap<String, List<PhotoDB>> cellPhotos = new HashMap<String,List<PhotoDB>>();
                for(PhotoDB dbBean:photos){
                    if(!TextUtils.isEmpty(dbBean.latitude) && !TextUtils.isEmpty(dbBean.longitude)){
                        String geoHash = geoHasher.encode(Double.valueOf(dbBean.longitude), Double.valueOf(dbBean.latitude));
                        // The first five geohash characters serve as the cell key, so nearby
                        // photos share a cell. Only the first photo of each cell supplies the
                        // coordinates that are sent.
                        String key = geoHash.substring(0,5);
                        if(cellPhotos.containsKey(key)){
                            List<PhotoDB> list = cellPhotos.get(key);
                            list.add(dbBean);
                        }else{
                            List<PhotoDB> list = new ArrayList<PhotoDB>();
                            list.add(dbBean);
                            cellPhotos.put(key,list);
                        }
                    }
                }
                // For example, 65 cells give ceil(65/30) = 3 batches of 30, 30 and 5. With no
                // geotagged photos there are 0 batches, and the photos are delivered without a
                // city lookup.
                final int pageCount = (int) Math.ceil((double)cellPhotos.keySet().size()/30);
                List<String> averageSub = new ArrayList<String>();
                for(String tmpStr:cellPhotos.keySet()){
                    averageSub.add(tmpStr);
                }
                if(pageCount == 0){
                    deliverPhotos(year,photos);
                    return;
                }
                for(int i = 0;i < pageCount;i++){
                    HashMap<String,List<PhotoDB>> tempMap = new HashMap<>();
                    for(int j = i * 30; j < (i+1) * 30;j++){
                        if(j >= averageSub.size()){
                            break;
                        }
                        tempMap.put(averageSub.get(j),cellPhotos.get(averageSub.get(j)));
                    }
                    String param = buildGeoJson(tempMap);
                    // The key is a hash of the device id joined with the stored creation time, and
                    // its first 16 characters are used as the IV. An encryption exception is only
                    // printed.
                    String params64 = StringUtils.hash(AppUtils.getDeviceId() + PreferenceHelper.getInstance().getString("key_create_time", ""));
                    String parmStr = null;
                    try {
                        parmStr = AesEncryptor.encrypt(param.getBytes(), params64.getBytes(), params64.substring(0, 16).getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HashMap netJson = new HashMap();
                    netJson.put("string", parmStr);
                    NetworkHelper.postAsync(APIConfigForMeet.getUrl("/location/geo/convert"), netJson, new ResultCallback<Integer, GeoConvertBean>() {
                        @Override
                        public void result(Integer o, GeoConvertBean o2) {
                            handleGeoResponse((Integer) o, (GeoConvertBean) o2);
                        }

                        public void handleGeoResponse(Integer integer, GeoConvertBean geoConvertBean) {
                            // The batch is counted first, so the completion check below sees this
                            // response.
                            completedCount += 1;
                            final Map<String,PhotoDB> savedByPath = new HashMap<String, PhotoDB>();
                            if (geoConvertBean.data.getGeo() != null && geoConvertBean.data.getGeo().size() > 0) {
                                for (GeoConvertBean.GeoConvertData.GeoPoint geoPoint : geoConvertBean.data.getGeo()) {
                                    // Each returned point is matched to a cell by its getLatitude
                                    // value, and its getLongitude value is stored as local_city on
                                    // every photo in that cell.
                                    if (cellPhotos.containsKey(geoPoint.getLatitude())) {
                                        for (PhotoDB subDB : cellPhotos.get(geoPoint.getLatitude())) {
                                            subDB.local_city = geoPoint.getLongitude();
                                            // Keyed by local_path, so each row is saved at most
                                            // once per response.
                                            savedByPath.put(subDB.local_path,subDB);
                                            mergedPhotos.add(subDB);
                                        }
                                    }
                                }
                            }

                            AsyncExecutors.ioExecutor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    DbTableHelper.save(new ArrayList<PhotoDB>(savedByPath.values()));
                                }
                            });

                            // After the last batch, photos that were not merged (no coordinates or
                            // an unmatched cell) are appended, so the whole year is delivered. The
                            // contains check relies on PhotoDB equality.
                            if(completedCount == pageCount){
                                for (PhotoDB dbBean : photos) {
                                    if (!mergedPhotos.contains(dbBean)) {
                                        mergedPhotos.add(dbBean);
                                    }
                                }
                                deliverPhotos(year,mergedPhotos);
                            }
                        }
                    }, new ResultCallback<Integer, String>() {
                        @Override
                        public void result(Integer o, String o2) {
                            handleGeoError((Integer) o, (String) o2);
                        }

                        // A failed batch still counts toward completion, so delivery happens once
                        // every batch has answered.
                        public void handleGeoError(Integer integer, String errMsg) {
                            completedCount += 1;
                            if(completedCount == pageCount){
                                for (PhotoDB dbBean : photos) {
                                    if (!mergedPhotos.contains(dbBean)) {
                                        mergedPhotos.add(dbBean);
                                    }
                                }
                                deliverPhotos(year,mergedPhotos);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Items are built on the work executor because buildPhotoNodes queries the face table once per
     * photo. The analyzer is then called on the main thread.
     */
    private void deliverPhotos(final int year,final List<PhotoDB> photos){
        AsyncExecutors.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final  ArrayList<PhotoItemBean> nodes = buildPhotoNodes(photos);
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoAnalyzer.getInstance().addYearPhotos(year,nodes);
                    }
                });
            }
        });
    }

    /**
     * Runs on the caller's thread and considers only photos strictly before the given year.
     * Primary persons from all those photos are gathered into a set, and the members whose
     * clusterId matches are counted.
     */
    public int countFacesByCluster(int clusterId,int year){
        List<PhotoDB> photos = filterPhotos(new YearFilter() {
            @Override
            public boolean matches(String time) {
                return Integer.valueOf(time) < year;
            }
        });
        if(photos.size() == 0){
            return 0;
        }
        int faceCount = 0;
        ArrayList<PhotoItemBean> photoNodes = buildPhotoNodes(photos);
        Set<PersonBean> personBeens = new HashSet<PersonBean>();
        for(PhotoItemBean tmpBean:photoNodes){
            personBeens.addAll(tmpBean.primaryPersons);
        }
        for(PersonBean tmpPerson:personBeens){
            if(tmpPerson.clusterId == clusterId){
                faceCount++;
            }
        }
        return faceCount;
    }
    interface YearFilter{
        boolean matches(String time);
    }

    /**
     * Rows with an empty last_modify_time are skipped. The time is normalised to milliseconds and
     * formatted as a four-digit year in the default time zone, for example "2019", and only that
     * string is passed to the filter.
     */
    private static List<PhotoDB> filterPhotos(YearFilter filter){
        List<PhotoDB> photos = PhotoDB.query();
        List<PhotoDB> result = new ArrayList<PhotoDB>();
        for(PhotoDB tmpDB:photos){
            if(TextUtils.isEmpty(tmpDB.last_modify_time)){
                continue;
            }
            long time = Long.valueOf(tmpDB.last_modify_time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            if(time < 10000000000L){
                time = time * 1000;
            }
            if(filter.matches(format.format(new Date(time)))){
                result.add(tmpDB);
            }
        }
        return result;
    }

    /**
     * Rows without a local path are skipped. Each remaining row becomes an item with its type,
     * path, city and a millisecond time, and faces are split into primary and secondary persons.
     */
    private ArrayList<PhotoItemBean> buildPhotoNodes(List<PhotoDB> photos) {
        ArrayList<PhotoItemBean> items = new ArrayList<PhotoItemBean>();
        for (PhotoDB db : photos) {
            if (TextUtils.isEmpty(db.local_path)) {
                continue;
            }
            final PhotoItemBean item = new PhotoItemBean();
            item.type = db.is_text;
            item.path = db.local_path;
            item.time = Long.valueOf(db.last_modify_time);
            item.city = db.local_city;
            if (item.time < 10000000000L) {
                item.time = item.time * 1000;
            }

            item.primaryPersons = new ArrayList<PersonBean>();
            item.secondaryPersons = new ArrayList<PersonBean>();
            // Faces are looked up by the item's path through the "path =" condition.
            List<FaceDB> faces = FaceDB.query(new TableCondition() {
                @Override
                public String[] fields() {
                    return new String[]{"path ="};
                }

                @Override
                public String[] values() {
                    return new String[]{item.path};
                }
            });
            if (faces == null || faces.size() == 0) {
                // 如果图片中没有人脸
                items.add(item);
                continue;
            }
            HashMap<FaceNode, Float> areaMap = new HashMap<FaceNode, Float>();
            float maxArea = 0.0f;
            for (FaceDB fNode : faces) {
                FaceNode faceNode = fNode.parse();
                // Area is taken as (rect[2] - rect[0]) * (rect[3] - rect[1]), and the largest area
                // is tracked for the split below.
                float area = (faceNode.getFaceRect()[2] - faceNode.getFaceRect()[0]) * (faceNode.getFaceRect()[3] - faceNode.getFaceRect()[1]);
                areaMap.put(faceNode, area);
                maxArea = Math.max(maxArea, area);
            }

            for (FaceNode face : areaMap.keySet()) {
                PersonBean person = new PersonBean();
                person.faceRect = face.getFaceRect();
                person.isGirl = (face.gender == 1);
                person.isSmile = face.isSmile;
                ClusterNode node = findClusterNode(face);
                if (node != null) {
                    person.clusterId = node.getClusterId();
                    // A face in the self cluster takes its uid and name from the stored user
                    // preferences. Any other cluster supplies its own user id and nickname.
                    if (HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null
                            && TextUtils.equals(node.getUuid(),HandlerFactory.fetchClusterHandler().getSelfClusterNode().getUuid())) {
                        person.uid = PreferenceHelper.getInstance().getString("USER_ID");
                        person.name = PreferenceHelper.getInstance().getString("user_nickname");
                    } else {
                        person.uid = node.userId;
                        person.name = node.nickName;
                    }
                }
                // Faces larger than a tenth of the biggest are primary. For example, with a
                // largest area of 1000, faces above 100 are primary and those at 100 or below are
                // secondary.
                if (areaMap.get(face) > maxArea / 10) {
                    item.primaryPersons.add(person);
                } else {
                    item.secondaryPersons.add(person);
                }
            }
            items.add(item);
        }
        // Items are ordered by PhotoItemBean's natural ordering before being returned.
        Collections.sort(items);
        return items;
    }

    /**
     * Builds the JSON array by hand, with one object per cell holding its first photo's lat and
     * lng as strings and the cell key as id. Every batch has at least one cell, so the character
     * deleted is the trailing comma.
     */
    private String buildGeoJson(HashMap<String, List<PhotoDB>> sub) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (String key : sub.keySet()) {
            sb.append("{\"lat\":\"");
            sb.append(sub.get(key).get(0).latitude);
            sb.append("\",\"lng\":\"");
            sb.append(sub.get(key).get(0).longitude);
            sb.append("\",\"id\":\"");
            sb.append(key);
            sb.append("\"},");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Synchronized so the lazy fill and the scan of the shared cache happen under the instance
     * lock. It scans every included face id of every cluster, returns the first cluster containing
     * the face, or null when none does.
     */
    private synchronized ClusterNode findClusterNode(FaceNode node) {
        if (clusterNodes == null || clusterNodes.size() == 0) {
            clusterNodes = ClusterDB.queryAllClusterNode();
        }
        for (ClusterNode clusterNode : clusterNodes) {
            for(int i = 0;i < clusterNode.getIncludeFaceId().length;i++){
                if (clusterNode.getIncludeFaceId()[i] == node.getFaceId()) {
                    return clusterNode;
                }
            }

        }
        return null;
    }
}
