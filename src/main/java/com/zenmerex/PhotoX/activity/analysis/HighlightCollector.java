/*
 * Builds a year's "highlight" entries for the signed-in user from a stream of photos. accept() is
 * called once per photo and keeps running picks: earliest, latest, most people, and per-day,
 * per-city and per-friend buckets. It also keeps time-ordered sets of group and solo shots that
 * include the user's own face cluster. fill() must come after all accept() calls: it turns those
 * picks into MemoryTimeData entries in two tiers and keeps at most six. It also hands the
 * HighlightPage made for each kept entry to the shared SelfInfo.
 */
package com.zenmerex.PhotoX.activity.analysis;

import android.text.TextUtils;

import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.bean.MemoryBean.MemoryTimeData;
import com.zenmerex.PhotoX.bean.PersonBean;
import com.zenmerex.PhotoX.bean.PhotoItemBean;
import com.zenmerex.PhotoX.bean.SelfInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 图片汇总集合器
 */
public class HighlightCollector implements PhotoAnalyzer.AnalyzeCollector {

    private String userId;
    //一级亮点
    List<MemoryTimeData> primaryHighlights;
    //二级亮点
    List<MemoryTimeData> secondaryHighlights;

    PhotoItemBean       firstPhoto,
            firstLocated,
            mostCompanions,
            latestPhoto;
    List<PhotoItemBean> busiestDay,
            busiestPlace,
            busiestFriend;
    /**
     * Keyed by Calendar.DAY_OF_YEAR, so each key is one calendar day of the year being analysed.
     */
    Map<Integer, List<PhotoItemBean>> photosByDay;
    Map<String, List<PhotoItemBean>>  photosByPlace;
    Map<String, List<PhotoItemBean>>  photosByFriend;
    /**
     * Both sets order by photo time through their comparators, so two photos taken at the same
     * millisecond count as one element and only the first added is kept.
     */
    SortedSet<PhotoItemBean> multiPersonPhotos;
    SortedSet<PhotoItemBean> soloPhotos;
    ClusterNode              selfNode;
    /**
     * Overwritten on every accept(), so after the loop it holds the year of the last photo
     * accepted; it stays 0 if no photo came in.
     */
    int year;
    /**
     * 用于把data返回page
     */
    Map<String, SelfInfo.HighlightPage> pagesByEntry;

    /**
     * Returning true means the first argument wins over the second.
     */
    interface Chooser<A> {
        boolean prefer(A a, A b);
    }

    /**
     * Creates the bucket lazily on the first value for a key; a null map is ignored.
     */
    private <A, B> void addToMultiMap(Map<A, List<B>> mm, A a, B b) {
        if (mm == null) return;
        List<B> l = mm.get(a);
        if (l == null) {
            l = new ArrayList<>();
        }
        l.add(b);
        mm.put(a, l);
    }

    /**
     * A null x is treated as "no current pick": a and b are then both y, and strict comparisons
     * return false, so y is returned. When prefer() is false, including on ties, the newer
     * candidate y wins.
     */
    private PhotoItemBean pick(PhotoItemBean x, PhotoItemBean y, Chooser ch) {
        PhotoItemBean a = (x == null) ? y : x, b = y;
        if (ch.prefer(a, b)) {
            return a;
        }
        return y;
    }

    /**
     * Keeps whichever of the two has the smaller time; on equal times the newly offered photo
     * replaces the old one.
     */
    private PhotoItemBean earlier(PhotoItemBean photo, PhotoItemBean oldPhoto) {
        return this.pick(photo, oldPhoto, new Chooser<PhotoItemBean>() {
            @Override
            public boolean prefer(PhotoItemBean item1, PhotoItemBean item2) {
                return item1.time < item2.time;
            }
        });
    }

    /**
     * Returns the largest bucket, or an empty list when there are no buckets. The TreeSet sorts by
     * size, largest first, and treats buckets of equal size as duplicates. So among tied buckets,
     * only the one met first in the map's iteration order can be returned.
     */
    private <A> List<PhotoItemBean> topBucket(Map<A, List<PhotoItemBean>> m) {
        if (m.size() == 0) {
            return new ArrayList<>();
        }
        SortedSet<Map.Entry<A, List<PhotoItemBean>>> ss = new TreeSet<>(new Comparator<Map.Entry<A, List<PhotoItemBean>>>() {
            @Override
            public int compare(Map.Entry<A, List<PhotoItemBean>> q, Map.Entry<A, List<PhotoItemBean>> r) {
                return new Integer(r.getValue().size()).compareTo(q.getValue().size());
            }
        });
        ss.addAll(m.entrySet());
        return ss.first().getValue();
    }

    public HighlightCollector(String userId, SelfInfo store) {
        primaryHighlights = new ArrayList<>();
        secondaryHighlights = new ArrayList<>();
        busiestDay = new ArrayList<>();
        photosByDay = new HashMap<>();
        busiestPlace = new ArrayList<>();
        photosByPlace = new HashMap<>();
        busiestFriend = new ArrayList<>();
        photosByFriend = new HashMap<>();
        multiPersonPhotos = new TreeSet<>(new Comparator<PhotoItemBean>() {
            @Override
            public int compare(PhotoItemBean t1, PhotoItemBean t2) {
                return Long.valueOf(t1.time).compareTo(Long.valueOf(t2.time));
            }
        });
        soloPhotos = new TreeSet<>(new Comparator<PhotoItemBean>() {
            @Override
            public int compare(PhotoItemBean t1, PhotoItemBean t2) {
                return Long.valueOf(t1.time).compareTo(Long.valueOf(t2.time));
            }
        });
        pagesByEntry = new LinkedHashMap<>();
        // Read once here; if there is no self node, the group and solo sets stay empty and no
        // friend bucket is skipped as being the user.
        selfNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
        this.userId = userId;
        selfInfo = store;
    }

    SelfInfo selfInfo;

    @Override
    public void accept(PhotoItemBean photo) {
        firstPhoto = this.earlier(this.firstPhoto, photo);
        // A photo enters the group set when the user is one of at least two primary persons.
        // Adding it again for the same photo has no effect, because the set is keyed by time.
        for (PersonBean pb : photo.primaryPersons) {
            if (selfNode != null) {
                if (pb.clusterId == selfNode.getClusterId() &&
                        photo.primaryPersons.size() >= 2) {
                    this.multiPersonPhotos.add(photo);
                }
            }
        }

        if (selfNode != null) {
            // A solo shot is one with exactly one primary person, who is the user.
            if (photo.primaryPersons.size() == 1 && photo.primaryPersons.get(0).clusterId == selfNode.getClusterId()) {
                this.soloPhotos.add(photo);
            }
        }

        // Tracks the earliest photo that has at least one secondary person.
        if (photo.secondaryPersons.size() > 0) {
            this.firstLocated = this.earlier(this.firstLocated, photo);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(photo.time));
        year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        this.addToMultiMap(this.photosByDay, day, photo);
        // Keeps the photo with the most primary persons; on a tie the later-accepted photo
        // replaces the current pick.
        this.mostCompanions = this.pick(this.mostCompanions, photo, new Chooser<PhotoItemBean>() {
            @Override
            public boolean prefer(PhotoItemBean item1, PhotoItemBean item2) {
                return item1.primaryPersons.size() > item2.primaryPersons.size();
            }
        });
        // On equal times the later-accepted photo replaces the current pick.
        this.latestPhoto = this.pick(this.latestPhoto, photo, new Chooser<PhotoItemBean>() {
            @Override
            public boolean prefer(PhotoItemBean item1, PhotoItemBean item2) {
                return item1.time > item2.time;
            }
        });
        if (!TextUtils.isEmpty(photo.city)) {
            this.addToMultiMap(this.photosByPlace, photo.city, photo);
        }
        // A photo is bucketed once per non-empty uid among its primary persons, except the user's
        // own cluster. A friend seen in more photos therefore gets a larger bucket for
        // topBucket().
        for (PersonBean pb : photo.primaryPersons) {
            if (!TextUtils.isEmpty(pb.uid)) {
                if (selfNode != null && pb.clusterId == selfNode.getClusterId()) {
                    continue;
                }

                this.addToMultiMap(this.photosByFriend, pb.uid, photo);
            }
        }
    }

    /**
     * The heading comes from the first photo's date, formatted with sdf.
     */
    private void addHighlight(List<MemoryTimeData> mtdl,
                              String fmt,
                              String content,
                              SimpleDateFormat sdf, SelfInfo.HighlightPage store, final PhotoItemBean... photos) {
        this.addTitledHighlight(mtdl, null, fmt, content, sdf, store, photos);
    }

    /**
     * The fmt argument becomes the entry's title, while the page title is the formatted date of
     * the first photo or, when dateRep is non-empty, dateRep itself. An empty or null-led photo
     * array adds nothing, so optional highlights need no checks at the call site.
     */
    private void addTitledHighlight(List<MemoryTimeData> mtdl,
                                    String dateRep,
                                    String fmt,
                                    String content,
                                    SimpleDateFormat sdf, SelfInfo.HighlightPage selfInfo, final PhotoItemBean... photos) {
        if (photos == null || photos.length == 0) return;
        if (photos[0] == null) return;
        List<String> results = getPhotoResult(photos);
        String date = sdf.format(new Date(photos[0].time));
        if (!TextUtils.isEmpty(dateRep)) {
            date = dateRep;
        }
        selfInfo.setContent(content);
        //此处日期替换
        selfInfo.setTitle(date);
        newEntry(mtdl, photos[0].time, content, fmt, results);
        // newEntry() always appends, so the last element is the entry just built.
        pagesByEntry.put(mtdl.get(mtdl.size() - 1).toString(), selfInfo);
    }

    /**
     * Paths come back in the order of the photos array; newEntry() joins them with commas.
     */
    private List<String> getPhotoResult(PhotoItemBean... photos) {
        List<String> results = new ArrayList<>();
        for (PhotoItemBean photo : photos) {
            results.add(photo.path);
        }
        return results;
    }

    /**
     * Index i here pairs with titles[i] below. fill() formats index 5 with a person count and
     * swaps the year literal in index 8 for the analysed year.
     */
    private static final String[] prompts = new String[]{
            "第一次按下快门，当时是怎样的心情？",
            "第一次与朋友合影，还记得拍照的地点吗？",
            "第一次自拍，一年过去了你有什么变化？",
            "第一次有路人进入了你的镜头，戏精路人入镜来？",
            "这是个什么特殊的日子？这一天你拍摄了全年最多的照片",
            "你与另外%d人一同合影，是全年人数最多的照片哦…",
            "这是你全年拍照最多的地点，它一定对你有些不同的意义",
            "你都与一个“特殊”的朋友拍了照片， 还记得TA是谁嘛？",
            "你拍了今年最后一张照片，2018画上了一个完美的句号～"
    };

    private static final String[] titles = new String[]{
            "第一次按下快门",
            "第一次与朋友合影",
            "第一张自拍",
            "第一次有路人入镜",
            "全年拍照最多的一天",
            "合影人数最多的一张照片",
            "拍照最多的地点",
            "拍照最多的朋友",
            "这一年拍的最后一张照片"
    };

    /**
     * Adds the black (unit) and yellow (number) highlight strings, whose number depends on which
     * of this collector's two lists is passed. The check is by identity, so any other list gets
     * none. For 3 March 14:05:09 the primary tier gets yellow "3","3","14","5","9". Numbers have
     * no leading zero, and MONTH gets +1 because Calendar months start at 0.
     */
    private MemoryTimeData newEntry(List<MemoryTimeData> mtdl, long time, String content, String title, List<String> results) {
        MemoryTimeData mtd = new MemoryTimeData();
        mtd.picsPath = PhotoAnalyzer.joinWithComma(results).toString();
        mtd.title = title;
        mtd.time = time;
        mtd.content = content;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        //以上非重要数据已经处理好，唯有黑或者黄字符在这儿处理。
        if (mtdl == primaryHighlights) {
            mtd.blackStrings.addAll(Arrays.asList("月", "日 ", "时", "分", "秒"));
            mtd.yellowStrings.addAll(Arrays.asList(
                    "" + (cal.get(Calendar.MONTH) + 1),
                    "" + cal.get(Calendar.DAY_OF_MONTH),
                    "" + cal.get(Calendar.HOUR_OF_DAY),
                    "" + cal.get(Calendar.MINUTE),
                    "" + cal.get(Calendar.SECOND)));
        }
        if (mtdl == secondaryHighlights) {
            mtd.blackStrings.addAll(Arrays.asList("月", "日"));
            mtd.yellowStrings.addAll(Arrays.asList(
                    "" + (cal.get(Calendar.MONTH) + 1),
                    "" + cal.get(Calendar.DAY_OF_MONTH)
            ));
        }
        mtdl.add(mtd);
        return mtd;
    }

    @Override
    public void fill(MemoryBean store) {
        // The buckets are final only once every photo has been accepted, which is why they are
        // computed here and not in accept().
        this.busiestDay = this.topBucket(this.photosByDay);
        this.busiestPlace = this.topBucket(this.photosByPlace);
        this.busiestFriend = this.topBucket(this.photosByFriend);
        SimpleDateFormat sdfDataAndTime = new SimpleDateFormat("MM月dd日 HH点mm分ss秒");
        SimpleDateFormat sdfData = new SimpleDateFormat("MM月dd日");
        //一级亮点
        this.addHighlight(this.primaryHighlights, this.titles[0], this.prompts[0], sdfDataAndTime, new SelfInfo.HighlightPage(), this.firstPhoto);
        if (multiPersonPhotos.size() > 0)
            this.addHighlight(this.primaryHighlights, this.titles[1], this.prompts[1], sdfDataAndTime, new SelfInfo.HighlightPage(), this.multiPersonPhotos.first());
        if (soloPhotos.size() > 0)
            this.addHighlight(this.primaryHighlights, this.titles[2], this.prompts[2], sdfDataAndTime, new SelfInfo.HighlightPage(), this.soloPhotos.first());

        //二级亮点
        this.addHighlight(this.secondaryHighlights, this.titles[4], this.prompts[4], sdfData, new SelfInfo.HighlightPage(), this.busiestDay.toArray(new PhotoItemBean[0]));
        // Orders group shots by secondary-person count, most first; shots with equal counts
        // collapse to one.
        SortedSet<PhotoItemBean> pics = new TreeSet<>(new Comparator<PhotoItemBean>() {
            @Override
            public int compare(PhotoItemBean photoItemBean, PhotoItemBean t1) {
                return Integer.valueOf(t1.secondaryPersons.size()).compareTo(photoItemBean.secondaryPersons.size());
            }
        });
        pics.addAll(multiPersonPhotos);
        if (pics.size() > 0)
            this.addHighlight(this.secondaryHighlights, this.titles[5], String.format(this.prompts[5], pics.first().primaryPersons.size() + pics.first().secondaryPersons.size() - 1), sdfData, new SelfInfo.HighlightPage(), pics.first());
        // The page title is the busiest city's name and not a date.
        this.addTitledHighlight(this.secondaryHighlights, busiestPlace.size() > 0 ? busiestPlace.get(0).city : null, this.titles[6], this.prompts[6], sdfData, new SelfInfo.HighlightPage(), this.busiestPlace.toArray(new PhotoItemBean[0]));
        this.addHighlight(this.secondaryHighlights, this.titles[7], this.prompts[7], sdfData, new SelfInfo.HighlightPage(), this.busiestFriend.toArray(new PhotoItemBean[0]));
        this.addHighlight(this.secondaryHighlights, this.titles[8], this.prompts[8].replace("2018", String.valueOf(year)), sdfData, new SelfInfo.HighlightPage(), this.latestPhoto);
        //汇总一级与二级亮点，总数不超过六个
        List<MemoryTimeData> temp = new ArrayList<>();
        // Caps the total at six, using up to three from a tier that has three or more. With 3
        // primary and 5 secondary entries the result is 3+3. With 3 primary and 2 secondary it is
        // min(6-2,3)=3 primary plus 2. With 2 primary and 5 secondary it is min(6-2,5)=4 secondary
        // plus 2 primary.
        if (primaryHighlights.size() >= 3 && secondaryHighlights.size() >= 3) {
            temp.addAll(primaryHighlights.subList(0, 3));
            temp.addAll(secondaryHighlights.subList(0, 3));
        }
        if (primaryHighlights.size() >= 3 && secondaryHighlights.size() < 3) {
            temp.addAll(primaryHighlights.subList(0, Math.min(6 - secondaryHighlights.size(), primaryHighlights.size()))); //保证不越界
            temp.addAll(secondaryHighlights);
        }

        if (primaryHighlights.size() < 3 && secondaryHighlights.size() >= 3) {
            temp.addAll(secondaryHighlights.subList(0, Math.min(6 - primaryHighlights.size(), secondaryHighlights.size()))); //保证不越界
            temp.addAll(primaryHighlights);
        }

        if (primaryHighlights.size() < 3 && secondaryHighlights.size() < 3) {
            temp.addAll(primaryHighlights);
            temp.addAll(secondaryHighlights);
        }
        // Pages are added in tier order, before the time sort below, so SelfInfo's page order can
        // differ from timeList's.
        for (MemoryTimeData data : temp) {
            SelfInfo.HighlightPage hlp = this.pagesByEntry.get(data.toString());
            //与自己的有关的数据存到 selfinfobean
            selfInfo.addPage(hlp);
        }
        Collections.sort(temp, new Comparator<MemoryTimeData>() {
            @Override
            public int compare(MemoryTimeData q, MemoryTimeData r) {
                return Long.valueOf(q.time).compareTo(r.time);
            }
        });
        store.year = year;
        store.timeList = temp;
        store.selfInfoBean = selfInfo;
    }
}
