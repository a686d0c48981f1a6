/*
 * Keeps an in-memory list of the device's JPEG photos and a path-keyed PhotoNode cache; scanPhotos
 * builds both from the PhotoDB table and a MediaStore query. Rows that are not already cached are
 * turned into nodes on a worker pool and saved back to the database. Other helpers group nodes by
 * calendar day, delete photos from disk, MediaStore and the cluster tables, track the photo count
 * in preferences, and update text flags. After a text-flag change, a cloned list is pushed to
 * PhotosLoadedListener. getPhotoList rescans only when the list is null or photoListDirty is set.
 */
package com.zenmerex.PhotoX.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.business.router.bean.PhotoNode;
import com.business.router.protocol.SysAlbumChangedEvent;
import com.component.localwork.DbTableHelper;
import com.component.util.AppUtils;
import com.component.util.ImageUtil;
import com.component.util.ObserverFacade;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.component.ui.webview.ImageUtils2;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.table.ImageDB;
import com.talvetra.www.cluster.table.ImageSlowDB;
import com.talvetra.www.cluster.table.PhotoDB;
import com.zenmerex.PhotoX.base.callback.ListCallback;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.PhotosLoadedListener;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PhotoUtils {

    /**
     * Preference key for the last recorded MediaStore JPEG count; savePhotoCount and hasNewPhotos
     * write it, and hasNewPhotos compares against it.
     */
    public static String photoCountKey = "meet_photo_count";
    /**
     * Set by reloadPhotoList to force the next getPhotoList call to rescan; getPhotoList clears it
     * before scanning.
     */
    public static boolean photoListDirty;
    public static boolean photoListReady;
    private static List<PhotoNode> photoList;
    /**
     * Keyed by file path; it is a ConcurrentHashMap because the scan's pool threads add entries
     * concurrently. photoList holds these same node objects.
     */
    private static Map<String, PhotoNode> photoCache = new ConcurrentHashMap<>();

    public static synchronized List<PhotoNode> reloadPhotoList() {
        // Clearing the cache drops nodes that are not in PhotoDB; the scan reloads the database
        // rows first, so only media-store files missing from the table are rebuilt.
        photoCache.clear();
        photoListDirty = true;
        return getPhotoList(UiUtils.getContext());
    }

    /**
     * Shares the class monitor with scanPhotos, so callers block while a scan runs, which includes
     * waiting up to 100 seconds for its workers.
     */
    public synchronized static List<PhotoNode> getPhotoList(Context context) {
        if (photoList == null || photoListDirty) {
            photoListDirty = false;
            scanPhotos(context, true);
        }
        return photoList;
    }

    public synchronized static List<PhotoNode> listPhotos() {
        return getPhotoList(UiUtils.getContext());
    }

    /**
     * Parses the EXIF TAG_DATETIME in the default time zone and returns milliseconds; it returns 0
     * when the tag is missing, unparsable, or the file cannot be read.
     */
    public static long getExifTimestamp(String path) {
        long time = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            if (!TextUtils.isEmpty(datetime)) {
                Date date = dateFormat.parse(datetime);
                if (date != null) {
                    time = date.getTime();
                }
            }
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Returns an empty list unless both storage permissions are granted. Otherwise it seeds
     * photoCache from PhotoDB, walks the media-store cursor, reuses cached nodes, and submits
     * every other row to a pool that builds, caches and (when saveDB is set) queues the node for
     * saving. It then publishes the list, records the day span and count in preferences, and
     * announces the newly built paths.
     */
    private synchronized static List<PhotoNode> scanPhotos(final Context context, final boolean saveDB) {
        // 1、先读取缓存文件，缓存中没有的从本地媒体库读取
        // 2、从本地媒体库扫描出来的图片数据存入app数据库
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            List<PhotoDB> allPhotoPath = PhotoDB.query();
            if (allPhotoPath != null) {
                for (PhotoDB node : allPhotoPath) {
                    photoCache.put(node.local_path, node.parse());
                }
            }

            // Five worker threads build nodes in parallel; the results go into
            // CopyOnWriteArrayLists because the workers add to them concurrently.
            ExecutorService executorService = Executors.newFixedThreadPool(5);
            final List<PhotoNode> photos = new CopyOnWriteArrayList<>();
            Cursor cursor = queryImageCursor(context);
            final List<PhotoDB> photoDBList = new CopyOnWriteArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // A cached node is reused only while its file still passes isValidPhotoFile;
                    // otherwise the path is rebuilt and, being invalid, comes back null and is
                    // dropped.
                    if (photoCache.get(path) != null && isValidPhotoFile(path)) {
                        photos.add(photoCache.get(path));
                        continue;
                    }
                    final String latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                    final String longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                    final String createTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            String realLatitude = latitude, realLongitude = longitude;
                            // When MediaStore lacks either coordinate, both are taken from the
                            // EXIF GPS array, with index 1 used as latitude and index 0 as
                            // longitude, stored as strings.
                            if ((latitude == null) || (longitude == null)) {
                                // 读取image中的GPS信息
                                double[] location = ImageUtils2.getExifGps(path);
                                realLatitude = location[1] + "";
                                realLongitude = location[0] + "";
                            }

                            Log.e("DownloadPoppubWindow", "getSystemPhotoList: " + path + " " + realLatitude + "  " + realLongitude);
                            // createTime comes from the DESCRIPTION column and is only used if the
                            // file has no usable EXIF time.
                            PhotoNode photoNode = picturePathToPhotoNode(path, createTime, realLatitude, realLongitude);
                            if (photoNode == null) {
                                return;
                            }
                            if (saveDB) {
                                PhotoDB node = new PhotoDB(photoNode);
                                photoDBList.add(node);
                            }
                            photos.add(photoNode);
                            photoCache.put(path, photoNode);
                        }
                    });
                }
                // shutdown stops new submissions, and awaitTermination lets the queued tasks
                // finish, for at most 100 seconds.
                executorService.shutdown();
                try {
                    executorService.awaitTermination(100, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cursor.close();
            }

            DbTableHelper.saveAsyn(photoDBList);
            // Order is mixed: reused nodes follow cursor order, while built nodes follow task
            // completion order; callers needing order sort via groupByDate.
            photoList = photos;
            ArrayList<PhotoGroup> photoGroups = groupByDate(photoList);
            if (!photoGroups.isEmpty()) {
                // Converts the millisecond gap between the first and last group into whole days;
                // for example, 172,800,000 ms / 1000 / 3600 / 24 = 2.
                int timeSpan = (int) ((photoGroups.get(0).time - photoGroups.get(photoGroups.size() - 1).time)/ 1000 / 3600 / 24);
                PreferenceHelper.getInstance().putInt("key_photo_time", timeSpan);
                PreferenceHelper.getInstance().putInt("key_photo_count", photoList.size());
            }
            // photoDBList only gets nodes built in this scan, so the event carries just the paths
            // that were not already cached.
            if (photoDBList.size() > 0) {
                ArrayList<String> photoPaths = new ArrayList<>();
                for (PhotoDB db : photoDBList) {
                    photoPaths.add(db.local_path);
                }
                ObserverFacade.get(SysAlbumChangedEvent.class).imgChangeNotify(photoPaths);
            }
            return photoList;
        }
        photoList = new ArrayList<>();
        return photoList;
    }

    @Nullable
    public static PhotoNode picturePathToPhotoNode(String localPath, String extra, String latitude, String longitude) {
        File file = new File(localPath);
        Log.e("PhotoUtils", "picturePathTransformPhotoNode: " + localPath);
        if (isValidPhotoFile(localPath) == false) return null;

        long time = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(localPath);
            String datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            if (!TextUtils.isEmpty(datetime)) {
                Date date = dateFormat.parse(datetime);
                if (date != null) {
                    time = date.getTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (time == 0 && !StringUtils.isEmpty(extra)) {//读取图片中Exif信息失败则通过传入的时间读取
            try {
                time = Long.parseLong(extra);
            } catch (Exception ex) {
            }
        }

        if (time <= 0) {//如还是读取失败则直接读取当前文件的时间
            time = file.lastModified();
        }

        return new PhotoNode(localPath, time, latitude, longitude);
    }

    /**
     * Selects media-store JPEG rows with the columns scanPhotos reads, ordered by DATE_MODIFIED
     * with the most recently modified first.
     */
    public static Cursor queryImageCursor(final Context context) {
        final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.DESCRIPTION};
        String where = MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=?";
        final String[] selectionArgs = {"image/jpeg"};
        return context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                where, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }

    /**
     * Sorts the caller's list in place, skips null nodes, and rewrites each node's lastModifyTime
     * to milliseconds. It keys nodes by a local day string with weekday, then turns each key back
     * into that day's local midnight via parseTime. The HashMap order is discarded by sorting the
     * groups with PhotoGroup's own ordering.
     */
    public static ArrayList<PhotoGroup> groupByDate(List<PhotoNode> photos) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 E");
        photos = sortByTimeDesc(photos);
        ArrayList<PhotoGroup> list = new ArrayList<>();
        Map<String, List<PhotoNode>> map = new HashMap<>();
        for (PhotoNode item : photos) {
            if (item == null) continue;
            // Values under 10,000,000,000 are taken as seconds: 10^10 ms is under four months
            // after the epoch, so any recent millisecond stamp is above it, while second stamps
            // are below it.
            if (item.lastModifyTime < 10000000000L) {// for unit s，ms not
                item.lastModifyTime *= 1000L;
            }
            final String dateStr = sdf.format(new Date(item.lastModifyTime));
            if (map.containsKey(dateStr)) {
                List<PhotoNode> dateList = map.get(dateStr);
                dateList.add(item);
            } else {
                List<PhotoNode> dateList = new ArrayList<>();
                dateList.add(item);
                map.put(dateStr, dateList);
            }
        }
        for (String key : map.keySet()) {
            PhotoGroup p = new PhotoGroup(key, parseTime(key, "yyyy年M月d日 E"), map.get(key));
            list.add(p);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Same as groupByDate but keeps only nodes whose isText equals the argument; nulls are not
     * skipped here.
     */
    public static ArrayList<PhotoGroup> groupByDateFiltered(List<PhotoNode> photos, boolean isText) {
        photos = sortByTimeDesc(photos);
        ArrayList<PhotoGroup> list = new ArrayList<>();
        Map<String, List<PhotoNode>> map = filterAndGroupByDate(photos, isText);
        for (String key : map.keySet()) {
            PhotoGroup p = new PhotoGroup(key, parseTime(key, "yyyy年M月d日 E"), map.get(key));
            list.add(p);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Returns unordered day buckets; it also scales second timestamps to milliseconds on the nodes
     * themselves.
     */
    public static HashMap<String, List<PhotoNode>> filterAndGroupByDate(List<PhotoNode> photos, boolean isText) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 E");
        // 按照日期分组，只保留isText相符的图片
        HashMap<String, List<PhotoNode>> map = new HashMap<>();
        for (PhotoNode item : photos) {
            if (isText != item.isText) continue;
            if (item.lastModifyTime < 10000000000L) {// for unit s，ms not
                item.lastModifyTime *= 1000L;
            }
            final String dateStr = sdf.format(new Date(item.lastModifyTime));
            if (map.containsKey(dateStr)) {
                List<PhotoNode> dateList = map.get(dateStr);
                dateList.add(item);
            } else {
                List<PhotoNode> dateList = new ArrayList<>();
                dateList.add(item);
                map.put(dateStr, dateList);
            }
        }
        return map;
    }

    /**
     * A LinkedHashMap keeps days in first-seen order, so an input already sorted newest first
     * gives days newest first. No seconds scaling happens here, so times must already be in
     * milliseconds.
     */
    public static Map<String, List<PhotoNode>> groupByDateKeepOrder(List<PhotoNode> frs) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 E");
        Map<String, List<PhotoNode>> map = new LinkedHashMap<>();
        for (PhotoNode item : frs) {
            final String dateStr = sdf.format(new Date(item.lastModifyTime));
            if (map.containsKey(dateStr)) {
                List<PhotoNode> dateList = map.get(dateStr);
                dateList.add(item);
            } else {
                List<PhotoNode> dateList = new ArrayList<>();
                dateList.add(item);
                map.put(dateStr, dateList);
            }
        }
        return map;
    }

    /**
     * Sorts a copy and writes it back into the given list, so the list must be mutable and callers
     * see it reordered. The returned list is the same object. Nulls compare equal to everything.
     */
    public static List<PhotoNode> sortByTimeDesc(List<PhotoNode> nodes) {
        List<PhotoNode> copy = new ArrayList<>(nodes);
        try {
            Collections.sort(copy, new Comparator<PhotoNode>() {
                @Override
                public int compare(PhotoNode c1, PhotoNode c2) {
                    if (c1 == null || c2 == null) return 0;
                    return Long.valueOf(c2.lastModifyTime).compareTo(c1.lastModifyTime);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        nodes.clear();
        nodes.addAll(copy);
        copy.clear();
        return nodes;
    }

    /**
     * Looks up each face's path in the cache and then in PhotoDB; paths found in neither are
     * dropped, and repeated paths give repeated nodes.
     */
    public static ArrayList<PhotoNode> getPhotosForFaces(ArrayList<FaceNode> faces) {
        ArrayList<PhotoNode> photoNodes = new ArrayList<>();
        for (FaceNode faceNode : faces) {
            if (photoCache.get(faceNode.getPath()) != null) {
                photoNodes.add(photoCache.get(faceNode.getPath()));
                continue;
            }
            PhotoDB photoDB = PhotoDB.queryByLocalPath(faceNode.getPath());
            if (photoDB != null) {
                photoNodes.add(photoDB.parse());
            }
        }
        return photoNodes;
    }

    /**
     * The date starts as the current time, so an unparsable string yields now instead of throwing.
     */
    public static long parseTime(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Listeners get the paths before anything is deleted. Each path is then removed from disk,
     * from the media store by _data, and from clustering, and its table rows are collected. The
     * rows are removed in batches afterwards, and the stored count is refreshed. photoCache and
     * photoList are not touched here.
     */
    public static void deletePhotos(List<String> pathList) {
        ObserverFacade.get(ListCallback.class).onValues(pathList);
        List<ImageDB> imagePathDBs = new ArrayList<>();
        List<ImageSlowDB> imageSlowPathDBs = new ArrayList<>();
        List<PhotoDB> photoDBs = new ArrayList<>();
        for (String path : pathList) {
            PhotoDB photoDB = PhotoDB.queryByLocalPath(path);
            if (photoDB != null) {
                photoDBs.add(photoDB);
            }
            ImageDB imageDB = ImageDB.queryByPath(path);
            if (imageDB != null) {
                imagePathDBs.add(imageDB);
            }
            ImageSlowDB imageSlowDB = ImageSlowDB.queryByPath(path);
            if (imageSlowDB != null) {
                imageSlowPathDBs.add(imageSlowDB);
            }
            new File(path).delete();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            AppUtils.getAppContext().getContentResolver().delete(uri, "_data=?", new String[]{path});
            notifyMediaScanner(UiUtils.getContext(), path);
            ClusterInfo.create().removeClusterFaceForPath(path);
        }
        ImageDB.remove(imagePathDBs);
        ImageSlowDB.remove(imageSlowPathDBs);
        PhotoDB.remove(photoDBs);
        savePhotoCount();
    }

    /**
     * On KitKat and later, each file is scanned and the resulting URI is rebroadcast as a scan
     * intent. Older versions broadcast ACTION_MEDIA_MOUNTED for the file's parent directory
     * instead.
     */
    public static void notifyMediaScanner(final Context context, final String filepath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{filepath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            String relationDir = new File(filepath).getParent();
            File file = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file.getAbsoluteFile())));
        }
    }

    public static int countPhotos() {
        Cursor cursor = queryImageCursor(UiUtils.getContext());
        // Stays -1 when the query returns no cursor, which hasNewPhotos and savePhotoCount then
        // store or compare as is.
        int count = -1;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Fails for missing or empty files. The extension is the text after the last dot (the whole
     * name when there is no dot), and exactly "JPEG" or "jpeg" is rejected, so "a.jpeg" fails
     * while "a.jpg" goes on. Any other name passes only when ImageUtil.getImageType reports
     * "JPEG".
     */
    public static boolean isValidPhotoFile(String localPath) {
        File file = new File(localPath);

        if (!file.exists()) {
            return false;
        }
        String fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        if (fileType.equals("JPEG") || fileType.equals("jpeg") || file.length() == 0) {
            return false;
        } else {
            String type = ImageUtil.getImageType(localPath);
            if (!type.equals("JPEG")) {
                return false;
            }
        }
        return true;
    }

    public static void savePhotoCount() {
        int finalcount = countPhotos();
        PreferenceHelper.getInstance().putInt(photoCountKey, finalcount);
    }

    /**
     * Returns true only when the count grew, and only then stores it; with the default of -1, the
     * first call with any count of 0 or more returns true. A smaller count returns false and
     * leaves the stored value unchanged.
     */
    public static boolean hasNewPhotos() {
        int oldPhotoCount = PreferenceHelper.getInstance().getInt(photoCountKey, -1);
        int finalcount = countPhotos();
        if (finalcount > oldPhotoCount) {
            PreferenceHelper.getInstance().putInt(photoCountKey, finalcount);
            return true;
        }
        return false;
    }

    /**
     * One static SimpleDateFormat instance, reused by every matchesExifTime call.
     */
    static DateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    /**
     * Returns true when the file has no EXIF datetime. A time without ':' is read as an epoch
     * number, scaled from seconds if under 10^10, and formatted like EXIF before an exact string
     * comparison. A non-numeric value there throws NumberFormatException to the caller, and an
     * IOException returns false.
     */
    public static boolean matchesExifTime(String time, final String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            // 没有exif没关系
            if (TextUtils.isEmpty(datetime)) return true;
            if (time.contains(":") == false) {
                long timestamp = Long.valueOf(time);
                if (timestamp < 10000000000L) {
                    timestamp = timestamp * 1000;
                }
                time = exifDateFormat.format(new Date(timestamp));
            }
            return time.equals(datetime);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static PhotoNode getCachedPhoto(String path) {
        return photoCache.get(path);
    }

    /**
     * Returns the first node of the last scan's list, whose order is described in scanPhotos, or
     * null before a scan or when it found nothing.
     */
    public static String getFirstPhotoPath() {
        if (photoList != null && photoList.size() > 0) {
            return photoList.get(0).localPath;
        }
        return null;
    }

    /**
     * Photos without a PhotoDB row are skipped entirely. For the rest, both the saved row and the
     * cached node are updated, and since photoList shares those node objects the list sees the
     * change.
     */
    public static void setPhotosText(Collection<PhotoNode> photos, boolean isText) {
        if (photos == null) return;
        for (PhotoNode photo : photos) {
            PhotoDB photoDB = PhotoDB.queryByLocalPath(photo.localPath);
            if (photoDB != null) {
                photoDB.is_text = isText ? 1 : 0;
                photoDB.save();
                PhotoNode node = photoCache.get(photo.localPath);
                if (node != null) {
                    node.isText = isText;
                }
            }
        }
    }

    public static void setPhotosTextAndNotify(Collection<PhotoNode> photos, boolean isText) {
        setPhotosText(photos, isText);
        ObserverFacade.get(PhotosLoadedListener.class).onPhotosLoaded(clonePhotoList());
    }


    //逐个克隆photoNode，返回一份新的列表
    private static List<PhotoNode> clonePhotoList() {
        // Iterates the last scanned photoList; a node whose clone throws is left out of the copy.
        List<PhotoNode> cloneList = new ArrayList<>();
        for (PhotoNode node : photoList) {
            try {
                cloneList.add((PhotoNode) node.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return cloneList;
    }

    /**
     * Copies is_text from every PhotoDB row onto the matching cached node, skipping that step when
     * the cache is empty; the listener broadcast happens either way.
     */
    public static void refreshTextFlags() {
        List<PhotoDB> photos = PhotoDB.query();
        if (photos != null && photoCache.size() > 0) {
            for (PhotoDB db : photos) {
                PhotoNode node = photoCache.get(db.local_path);
                if (node != null) {
                    node.isText = db.is_text == 1;
                }
            }
        }
        ObserverFacade.get(PhotosLoadedListener.class).onPhotosLoaded(clonePhotoList());
    }
}
