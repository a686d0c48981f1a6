/*
 * Collects statistics about one face cluster across a stream of photos and turns them into preview
 * lines, timeline items and a summary on a MemoryBean. The analyzer calls accept once per photo.
 * Each call updates counts of photos showing the cluster and photos also showing the user's own
 * cluster, plus the recorded cities, the earliest photo, any February 14 photo, and photo lists
 * keyed by exact timestamp. fill must run after every photo has been accepted, because it reads
 * only that accumulated state. It then builds previews, adds timeline items, picks a likeness text
 * from the cluster database, and sorts the timeline by time.
 */
package com.zenmerex.PhotoX.activity.analysis;

import android.text.TextUtils;

import com.component.localwork.DbTableHelper;
import com.component.ui.util.RichTextUtils;
import com.component.util.ImageUtil;
import com.talvetra.www.cluster.bean.SimplePhotoNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.bean.MemoryInfoBean;
import com.zenmerex.PhotoX.bean.PersonBean;
import com.zenmerex.PhotoX.bean.PhotoItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class SharePhotoSummary implements PhotoAnalyzer.AnalyzeCollector {

    private static final String[] previewFormats = new String[]{"", "", "", "", "", "", "", "", "", ""};
    private static final String[] likenessTexts = new String[]{"\u8fd9\u662f\u4f60\u4eec\u643a\u624b\u5ea6\u8fc7\u7684\u4e00\u5e74",
            "\u8fd9\u662f\u4f60\u4eec\u4e00\u89c1\u5982\u6545\u7684\u4e00\u5e74",
            "\u8fd9\u662f\u60c5\u8c0a\u6df1\u539a\u7684\u4e00\u5e74",
            "\u8001\u53cb\u8981\u8bb0\u5f97\u5e38\u8054\u7cfb\u54e6\uff5e",
            "\u4f60\u662f\u6211\u7684\u8fc7\u5ba2\u8fd8\u662f\u5f52\u4eba\uff1f",
            "\u4e0b\u6b21\u89c1\u9762\u8981\u8bb0\u5f97\u62cd\u7167\u54e6\uff5e"};
    private static final String[] timeTitles = new String[]{"", "", "", ""};

    String clusterKey;
    int clusterId;

    /**
     * Despite its name, it is filled with photo.city values from the cluster's photos, so it holds
     * distinct non-empty cities; fill uses them for the city preview and the friendInfo tags.
     */
    Set<String> friendNames = new HashSet<>();
    /**
     * Groups the cluster's photos by exact millisecond timestamp in ascending key order.
     * fillTimeItems depends on this order for its path list and first time, and getLargestGroup
     * picks from these lists.
     */
    Map<Long, List<PhotoItemBean>> photosByTime = new TreeMap<>(new Comparator() {
        @Override
        public int compare(Object l1, Object l2) {
            return compareLongKeys((Long) l1, (Long) l2);
        }

        public int compareLongKeys(Long l1, Long l2) {
            return l1.compareTo(l2);
        }
    });
    /**
     * Counts photos showing both the cluster and the self cluster, while photoCount counts every
     * photo showing the cluster.
     */
    int sharedPhotoCount;
    int photoCount;
    /**
     * Holds the last accepted photo taken on February 14, in accept order.
     */
    PhotoItemBean valentinePhoto;
    /**
     * Computed from photoNodes at the start of fill, then replaced by the stored cluster value in
     * fillLikeness when a cluster row exists.
     */
    double intimacy;
    PhotoItemBean firstPhoto;
    /**
     * Holds one node per cluster photo with image size, person count and time, as input to the
     * intimacy computation.
     */
    List<SimplePhotoNode> photoNodes = new ArrayList<>();
    MemoryInfoBean friendInfo = new MemoryInfoBean();

    SharePhotoSummary(String clusterKey, final int clusterId) {
        this.clusterId = clusterId;
        this.clusterKey = clusterKey;
    }

    @Override
    public void accept(PhotoItemBean photo) {
        boolean photoOfFriend = false;
        boolean photoOfSelf = false;
        // A photo counts for the cluster or the user when any primary person carries the matching
        // cluster id; the self check is skipped while no self cluster node exists.
        for (PersonBean person : photo.primaryPersons) {
            if (person.clusterId == clusterId) {
                photoOfFriend = true;
            }
            if (HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null
                    && person.clusterId == HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId()) {
                photoOfSelf = true;
            }
        }

        if (photoOfFriend) {
            photoCount++;
            if (!TextUtils.isEmpty(photo.city)) friendNames.add(photo.city);
            if (getValentineTag(photo.time) != null) valentinePhoto = photo;
            if (firstPhoto == null) firstPhoto = photo;
            // Keeps the earliest photo; on equal times the strict comparison leaves the earlier
            // accepted photo in place.
            firstPhoto = firstPhoto.time > photo.time ? photo : firstPhoto;
            // Reads the image size from the file for every cluster photo and passes its first two
            // entries to the node along with the person count and time.
            int[] pair = ImageUtil.getImageSize(photo.path);
            photoNodes.add(new SimplePhotoNode(pair[0], pair[1], photo.primaryPersons.size(), photo.time));
            // Photos with identical timestamps share one list, so a list longer than one means
            // several shots at the same millisecond.
            List<PhotoItemBean> photos = this.photosByTime.get(photo.time);
            if (photos == null) photos = new ArrayList<>();
            photos.add(photo);
            this.photosByTime.put(photo.time, photos);
        }
        // shared only when both the friend and the user appear in the photo
        if (photoOfFriend && photoOfSelf) {
            sharedPhotoCount++;
        }
    }

    @Override
    public void fill(MemoryBean memoryBean) {
        memoryBean.previewList = new ArrayList<>();
        intimacy = ClusterUtils.computeIntimacyFromPhotos(photoNodes);

        // photosByTime has a key for every cluster photo, so the total-count preview appears only
        // when the cluster was seen at least once.
        if (photosByTime.size() > 0)
            memoryBean.previewList.add(RichTextUtils.applyTags(String.format(previewFormats[0], photoCount), new RichTextUtils.LinkTag(10, "" + photoCount)));

        memoryBean.previewList.add(RichTextUtils.applyTags(String.format(previewFormats[1], sharedPhotoCount), new RichTextUtils.LinkTag(1, "" + sharedPhotoCount)));
        addFriendPreview(memoryBean);
        memoryBean.timeList = new ArrayList<>();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        SimpleDateFormat dayDate = new SimpleDateFormat("");
        // Adds the all-dates item first, with paths of every cluster photo in time order.
        fillTimeItems(memoryBean, dayDate);

        Calendar calendar = Calendar.getInstance();

        if (firstPhoto != null) {
            calendar.setTime(new Date(firstPhoto.time));
            MemoryBean.MemoryTimeData timeData = buildTimeItem(simpleDateFormat.format(new Date(firstPhoto.time)), timeTitles[1], previewFormats[7], firstPhoto);
            timeData.time = firstPhoto.time;
            timeData.blackStrings.addAll(Arrays.asList(new String[]{"", "", "", "", ""}));
            // Calendar.MONTH is zero-based, hence the +1. For a photo taken on 3 March at
            // 14:05:09, the yellow strings are 3, 3, 14, 5, 9, with no zero padding.
            timeData.yellowStrings.addAll(Arrays.asList(new String[]{(calendar.get(Calendar.MONTH) + 1) + "", (calendar.get(Calendar.DAY_OF_MONTH)) + "", calendar.get(Calendar.HOUR_OF_DAY) + "", calendar.get(Calendar.MINUTE) + "", calendar.get(Calendar.SECOND) + ""}));

            memoryBean.timeList.add(timeData);
            friendInfo.addItem(new MemoryInfoBean.MemoryEntry(simpleDateFormat.format(new Date(firstPhoto.time)), timeTitles[1]));

        }
        // Returns the largest list of photos sharing one timestamp, or an empty list when no
        // cluster photo was accepted.
        List<PhotoItemBean> bestGroup = getLargestGroup(photosByTime);

        if (bestGroup.size() > 0) {
            MemoryBean.MemoryTimeData timeData = buildTimeItem(dayDate.format(new Date(bestGroup.get(0).time)), timeTitles[2], previewFormats[8], bestGroup.toArray(new PhotoItemBean[]{}));

            timeData.blackStrings.add("");
            timeData.blackStrings.add("");
            calendar.setTime(new Date(bestGroup.get(0).time));
            timeData.yellowStrings.add(String.valueOf(calendar.get(Calendar.MONTH) + 1));
            timeData.yellowStrings.add(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            timeData.time = bestGroup.get(0).time;
            memoryBean.timeList.add(timeData);
            List<Long> timeList = new ArrayList<>();
            for (PhotoItemBean photoItemBean : bestGroup) {
                timeList.add(photoItemBean.time / 1000);
            }
            friendInfo.addItem(new MemoryInfoBean.MemoryEntry(dayDate.format(new Date(bestGroup.get(0).time)), timeTitles[2]));

        }

        if (valentinePhoto != null) {
            MemoryBean.MemoryTimeData timeData = buildTimeItem("", timeTitles[3], previewFormats[9], valentinePhoto);
            timeData.time = valentinePhoto.time;
            memoryBean.timeList.add(timeData);
            friendInfo.addItem(new MemoryInfoBean.MemoryEntry("", timeTitles[3]));

        }
        // Runs after the timeline items and before friendInfo takes the likeness as its name
        // below.
        fillLikeness(memoryBean);

        // Items are added in a fixed order (all dates, first photo, largest group, February 14),
        // so this ascending sort by time sets the final order. Equal times keep insertion order
        // because Collections.sort is stable.
        Collections.sort(memoryBean.timeList, new Comparator<MemoryBean.MemoryTimeData>() {
            @Override
            public int compare(MemoryBean.MemoryTimeData o1, MemoryBean.MemoryTimeData o2) {
                return Long.valueOf(o1.time).compareTo(Long.valueOf(o2.time));
            }
        });
        // shareList becomes the same list object as previewList, so a change to one shows in the
        // other.
        memoryBean.shareList = memoryBean.previewList;
        friendInfo.setName(memoryBean.likeness);
        friendInfo.setYear(photoCount);
        friendInfo.setTotal(sharedPhotoCount);
        friendInfo.setTags(new ArrayList<String>(friendNames));
        memoryBean.friendnfoBean = friendInfo;
    }

    /**
     * Builds one timeline item. The tag text becomes a link spanning the whole text to a share URI
     * built from the given photos' paths and the title. picsPath is those paths joined with
     * commas, and varargs accepts one photo or a whole group.
     */
    private MemoryBean.MemoryTimeData buildTimeItem(String tagText, String title, String content, PhotoItemBean... photos) {
        List<String> pathList = new ArrayList<>();
        for (PhotoItemBean photo : photos) {
            pathList.add(photo.path);
        }
        tagText = RichTextUtils.applyTags(tagText, new RichTextUtils.LinkTag(0, tagText, PhotoAnalyzer.buildShareUri(pathList, title)));
        MemoryBean.MemoryTimeData timeData = new MemoryBean.MemoryTimeData();
        timeData.content = content;
        timeData.title = title;
        timeData.picsPath = PhotoAnalyzer.joinWithComma(pathList).toString();
        timeData.date = tagText;
        return timeData;
    }

    synchronized private void fillLikeness(MemoryBean memoryBean) {
        ClusterDB clusterDB = ClusterDB.queryByClusterID(Integer.toString(clusterId));
        // Without a cluster row, only an empty likeness is filled (with likenessTexts[4]), and the
        // intimacy computed from photoNodes stays.
        if (null == clusterDB) {
            if (TextUtils.isEmpty(memoryBean.likeness)) {
                memoryBean.likeness = likenessTexts[4];
            }
            return;
        }
        int[] faceIds = clusterDB.parse().getIncludeFaceId();
        int newCount = 0;
        Calendar calendar = Calendar.getInstance();
        String[] keys = new String[faceIds.length];
        String[] values = new String[faceIds.length];
        for (int i = 0; i < faceIds.length; i++) {
            keys[i] = "face_id=";
            values[i] = Integer.toString(faceIds[i]);
        }
        // Passes one key/value pair per face id to the query, with the same key repeated for every
        // id.
        List<FaceDB> faceDbs = DbTableHelper.query(FaceDB.class, keys, values);
        for (FaceDB faceDB : faceDbs) {
            long time = Long.valueOf(faceDB.modify_time);
            calendar.setTime(new Date(time));
            // Counts faces whose modify_time falls in a year before 2018 in the default time zone.
            if (calendar.get(Calendar.YEAR) < 2018) {
                newCount++;
            }
        }
        intimacy = clusterDB.intimacy;
        if (intimacy == 0||null==clusterDB) {
            memoryBean.likeness = likenessTexts[5];
        }
        // The rules run in sequence, and a later match overwrites an earlier one. For example,
        // intimacy 0 with newCount 0 first gives likenessTexts[5], then the intimacy below 2 rule
        // replaces it with likenessTexts[4]. Values such as 3.8, above 5, or a nonzero value below
        // 2 with newCount 1 to 5 match no range rule.
        if (intimacy >= 4 && intimacy <= 5) {
            memoryBean.likeness = likenessTexts[0];
        }
        if (intimacy >= 2 && intimacy <= 3.5 && newCount == 0) {
            memoryBean.likeness = likenessTexts[1];
        }
        if (intimacy >= 2 && intimacy <= 3.5 && newCount > 0) {
            memoryBean.likeness = likenessTexts[2];
        }
        if (intimacy < 2 && newCount > 5) {
            memoryBean.likeness = likenessTexts[3];
        }
        if (intimacy < 2 && newCount == 0) {
            memoryBean.likeness = likenessTexts[4];
        }
        // The fallback applies only to an empty likeness, so a likeness already on the bean
        // survives when no rule matched.
        if(TextUtils.isEmpty(memoryBean.likeness)){
            memoryBean.likeness=likenessTexts[4];
        }
    }

    /**
     * Adds at most one line, depending on the city count. No line is added when photos exist but
     * no city was recorded. A zero line appears only when there are neither cities nor photos.
     * Otherwise the line names one or two cities, or the first two plus the total for three or
     * more. HashSet iteration order decides which cities come first.
     */
    private void addFriendPreview(MemoryBean memoryBean) {
        List<String> tempList = new ArrayList<>(friendNames);

        if (tempList.size() == 0 && photoCount == 0) {
            memoryBean.previewList.add(RichTextUtils.applyTags(previewFormats[2], new RichTextUtils.LinkTag(4, "0")));
        }

        if (tempList.size() == 1) {
            memoryBean.previewList.add(RichTextUtils.applyTags(String.format(previewFormats[3], tempList.get(0)), new RichTextUtils.LinkTag(9, tempList.get(0))));
        }

        if (tempList.size() == 2) {
            // The second city's tag offset moves with the first city's length: a four-character
            // first city puts it at 11.
            memoryBean.previewList.add(RichTextUtils.applyTags(String.format(previewFormats[4], tempList.get(0), tempList.get(1)), new RichTextUtils.LinkTag(6, tempList.get(0)), new RichTextUtils.LinkTag(tempList.get(0).length() + 7, tempList.get(1))));
        }

        if (tempList.size() > 2) {
            memoryBean.previewList.add(RichTextUtils.applyTags(String.format(previewFormats[5], tempList.get(0), tempList.get(1), tempList.size()), new RichTextUtils.LinkTag(7, tempList.get(0) + "," + tempList.get(1) + "...")));
        }
    }

    private void fillTimeItems(MemoryBean memoryBean, SimpleDateFormat df) {
        List<String> yellow = new ArrayList<>();
        List<String> black = new ArrayList<>();
        List<String> path = new ArrayList<>();
        Map<String, Long> dateTimeMap = new HashMap<>();
        long firstTime = 0;
        // photosByTime iterates in ascending time, so firstTime is the earliest key. Because put
        // overwrites, each formatted date ends up mapped to its latest timestamp.
        for (Long time : this.photosByTime.keySet()) {
            if (firstTime == 0) firstTime = time;
            for (PhotoItemBean photoItemBean : this.photosByTime.get(time)) {
                path.add(photoItemBean.path);
            }
            dateTimeMap.put(df.format(new Date(time)), time);
        }
        // Orders the per-date entries by timestamp. The timestamps come from distinct map keys, so
        // no entry is dropped as equal.
        TreeSet<Map.Entry<String, Long>> treeSet = new TreeSet<Map.Entry<String, Long>>(new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareEntries((Map.Entry<String, Long>) lhs, (Map.Entry<String, Long>) rhs);
            }

            public int compareEntries(Map.Entry<String, Long> e1, Map.Entry<String, Long> e2) {
                return e1.getValue().compareTo(e2.getValue());
            }
        });
        treeSet.addAll(dateTimeMap.entrySet());
        StringBuilder sb = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        int limit = 0;
        // Writes up to three dates, each followed by a space; on reaching a fourth entry it
        // appends the number of dates and stops. With five dates the text holds the first three
        // plus the count 5.
        for (Iterator<Map.Entry<String, Long>> it = treeSet.iterator(); it.hasNext(); ) {
            if (limit > 2) {
                sb.append("" + treeSet.size() + "");
                break;
            }
            Map.Entry<String, Long> elem = it.next();
            sb.append(elem.getKey());
            sb.append(" ");
            limit++;
        }
        // Each date adds its month and day to yellow and two entries to black. After the third
        // date black holds five entries; when more than three dates exist, the count takes the
        // sixth slot and the loop ends. With two dates, yellow is m1, d1, m2, d2 and black has
        // four entries.
        for (Iterator<Map.Entry<String, Long>> it = treeSet.iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> elem = it.next();

            calendar.setTime(new Date(elem.getValue()));
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            yellow.add(month + "");
            black.add("");
            yellow.add(day + "");
            if (black.size() == 5 && treeSet.size() > 3) {
                black.add("" + treeSet.size() + "");
                break;
            }
            black.add("");
        }

        // The item is added only when at least one cluster photo exists; the whole date text links
        // to a share URI of every cluster photo path.
        if (sb.length() != 0) {
            String date = sb.toString();
            String taggedDate = RichTextUtils.applyTags(date, new RichTextUtils.LinkTag(0, date, PhotoAnalyzer.buildShareUri(path, timeTitles[0])));
            MemoryBean.MemoryTimeData timeData = new MemoryBean.MemoryTimeData();
            timeData.date = taggedDate;
            timeData.content = previewFormats[6];
            timeData.time = firstTime;
            timeData.title = timeTitles[0];
            timeData.picsPath = PhotoAnalyzer.joinWithComma(path).toString();
            timeData.yellowStrings = yellow;
            timeData.blackStrings = black;
            memoryBean.timeList.add(timeData);

            friendInfo.addItem(new MemoryInfoBean.MemoryEntry(date, timeTitles[0]));
        }
    }

    /**
     * Returns the list of the entry with the most photos, or an empty list for an empty map. The
     * set compares only sizes, so entries of equal size count as duplicates and the first one
     * added stays. With a TreeMap input this keeps the earliest timestamp among ties: sizes 1, 3,
     * 3 yield the first size-3 list.
     */
    private <A> List<PhotoItemBean> getLargestGroup(Map<A, List<PhotoItemBean>> photosMap) {
        if (photosMap.size() == 0) return new ArrayList<>();
        SortedSet<Map.Entry<A, List<PhotoItemBean>>> treeSet = new TreeSet<Map.Entry<A, List<PhotoItemBean>>>(new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSizes((Map.Entry<A, List<PhotoItemBean>>) lhs, (Map.Entry<A, List<PhotoItemBean>>) rhs);
            }

            public int compareSizes(Map.Entry<A, List<PhotoItemBean>> e1, Map.Entry<A, List<PhotoItemBean>> e2) {
                return new Integer(e2.getValue().size()).compareTo(e1.getValue().size());
            }
        });
        treeSet.addAll(photosMap.entrySet());
        return treeSet.first().getValue();
    }

    /**
     * Returns a non-null value only for February 14 of any year in the default time zone; accept
     * checks only null versus non-null.
     */
    private String getValentineTag(long timemillie) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timemillie));
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month == Calendar.FEBRUARY && day == 14) {
            return "";
        }
        return null;
    }

}
