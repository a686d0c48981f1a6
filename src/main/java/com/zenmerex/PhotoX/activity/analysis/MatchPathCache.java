/*
 * Collects yearly photo statistics one photo at a time through accept, then turns them into
 * summary lines in fill. Each accepted photo adds to the total, a twelve-slot month histogram, the
 * set of cities, per-cluster gender tallies for other people, and a count of smiling appearances
 * of the user's own cluster. fill must run after every accept call. It resolves the gender tallies
 * into an opposite-sex count, writes rich-text lines into the MemoryBean's preview and share
 * lists, and copies the same totals into the SelfInfo given to the constructor.
 */
package com.zenmerex.PhotoX.activity.analysis;

import android.text.TextUtils;
import android.util.Log;

import com.component.ui.util.RichTextUtils;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.bean.PersonBean;
import com.zenmerex.PhotoX.bean.PhotoItemBean;
import com.zenmerex.PhotoX.bean.SelfInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MatchPathCache implements PhotoAnalyzer.AnalyzeCollector{
    int photoCount;
    int matchCount;
    int diffCount;
    int selfMatchCount;

    Set<String> placeNames = new HashSet<>();
    /**
     * Ascending integer order makes values() come out January to December, which fill relies on
     * for the chart data.
     */
    Map<Integer,Integer> monthCounts = new TreeMap<>(new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareIntegers((Integer)o1,(Integer)o2);
        }
        public int compareIntegers(Integer i1,Integer i2){
            return i1.compareTo(i2);
        }
    });
    /**
     * Reused for every photo to read the month from bean.time, which is taken as epoch
     * milliseconds.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Paths of photos where the user's own cluster smiles; fill turns them into a share link.
     */
    Set<String>  sameFrameIds = new HashSet<>();
    /**
     * Keyed by cluster id as text; slot 0 counts appearances not marked girl, slot 1 those marked
     * girl.
     */
    Map<String,int[]> clusterStats = new HashMap<>();
    private static final String[] messages = new String[]{
            "你拍下了%d张图片",
            "有%d人在相册与你相遇",
            "其中有%d位异性与你同框",
            "今年的回忆都留在了%s",
            "你到过%s和%s","你走过了%s,%s..等%d个城市",
            "相机记录了你%d个微笑瞬间"};
    ClusterNode selfNode;
    String userId;
    boolean isMale;
    SelfInfo out;
    public MatchPathCache(String userId,boolean isMale,SelfInfo out){
        this.userId = userId;
        this.isMale = isMale;
        this.out = out;
        // Looked up once; if it is null, no person is treated as the user, so everyone goes to
        // clusterStats.
        selfNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
    }
    @Override
    public void accept(PhotoItemBean bean) {
        photoCount ++;
        calendar.setTime(new Date(bean.time));
        // Seeding all twelve months on the first photo keeps months without photos in the chart as
        // zeros; with no photos at all the map stays empty.
        if(monthCounts.size() == 0){//init
            for(int i = 1 ; i<= 12 ;++i){
                monthCounts.put(i,0);
            }
        }
        // Calendar.MONTH is zero-based, so a March photo gives 2 + 1 = 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        Integer mon = monthCounts.get(month);
        mon = mon == null ? 0 : mon;
        mon =mon +  1;
        monthCounts.put(month,mon);
        for(PersonBean person:bean.primaryPersons) {
            // Only primary persons are logged, at error level.
            Log.e("SelfYearInfoRule", "match: "+person );
            if(selfNode != null && person.clusterId == selfNode.getClusterId()){
                if(person.isSmile){
                    sameFrameIds.add(bean.path);
                }
                // Counts smiling appearances, not photos: the user smiling in both lists of one
                // photo adds 2, while the path is stored once.
                selfMatchCount = person.isSmile? selfMatchCount + 1: selfMatchCount;
                continue;
            }
            countMatch(Integer.toString(person.clusterId),person.isGirl);
            // Counts every appearance here; fill() replaces it with the number of distinct people.
            ++matchCount;
        }
        for(PersonBean person:bean.secondaryPersons) {
            if(selfNode != null && person.clusterId == selfNode.getClusterId()){
                if(person.isSmile){
                    sameFrameIds.add(bean.path);
                }
                selfMatchCount = person.isSmile? selfMatchCount + 1: selfMatchCount;
                continue;
            }
            countMatch(Integer.toString(person.clusterId),person.isGirl);
            ++matchCount;
        }
        // Photos without a city still count everywhere else; repeated cities collapse in the set.
        if(TextUtils.isEmpty(bean.city))return;
        placeNames.add(bean.city);

    }
    private void countMatch(String clusterId,boolean isGirl){
        int[] nums = clusterStats.get(clusterId);
        if(nums == null){
            // A new pair starts at zero and is stored by the put below; an existing array is
            // changed in place.
            nums = new int[2];
        }
        if(isGirl){
            nums[1]++;
        }else{
            nums[0]++;
        }
        clusterStats.put(clusterId,nums);
    }
    private void countMismatches(){
       for(String key:clusterStats.keySet()){
           int[] n = clusterStats.get(key);
           // Majority vote over appearances; a tie such as 2 and 2 counts as girl.
           boolean isGirl = n[0] <= n[1];
           // Equal flags mean opposite sex to the user: a male user against a girl cluster, or a
           // non-male user against a non-girl cluster. Each cluster adds at most 1.
           if(isGirl == isMale){
               diffCount += 1;
           }
       }
    }
    @Override
    public void fill(MemoryBean memoryBean) {
        // Order follows the HashSet, so which cities come first is not fixed.
        List<String> places = new ArrayList<>(placeNames);
        countMismatches();
        matchCount = clusterStats.size();
        memoryBean.previewList =  new ArrayList<>(Arrays.asList(
                RichTextUtils.applyTags(String.format(messages[0],photoCount),new RichTextUtils.LinkTag(4,Integer.toString(photoCount))),
                RichTextUtils.applyTags(String.format(messages[1],matchCount),new RichTextUtils.LinkTag(1,Integer.toString(matchCount))),
                RichTextUtils.applyTags(String.format(messages[2],diffCount),new RichTextUtils.LinkTag(3,Integer.toString(diffCount)))
                ));
        // No city gives no place line; one, two, or more cities each pick their own template.
        if(places.size() == 1){
            memoryBean.previewList.add(
                    RichTextUtils.applyTags(
                            String.format(messages[3],places.get(0)),
                            new RichTextUtils.LinkTag(9,places.get(0)))
                    );
        }
        // The second tag's offset is 3 plus the first name's length plus 1 for the separator; with
        // a first name of 2 characters it starts at 6.
        if(places.size() == 2){
            memoryBean.previewList.add(
                    RichTextUtils.applyTags(
                            String.format(messages[4],places.get(0),places.get(1)),
                            new RichTextUtils.LinkTag(3,places.get(0)),
                            new RichTextUtils.LinkTag(3+places.get(0).length()+1,places.get(1))
                    )
            );
        }
        if(places.size() > 2){
            // p1 is tagged as one span; with two cities of 2 characters p1 has 7 characters, so
            // the count tag starts at 4 + 7 + 1 = 12.
            String p1 = places.get(0) + ","+ places.get(1) + "..";
            memoryBean.previewList.add(
                    RichTextUtils.applyTags(
                            String.format(messages[5],places.get(0),places.get(1),places.size()),
                            new RichTextUtils.LinkTag(4,p1),
                            new RichTextUtils.LinkTag(4+p1.length()+1,Integer.toString(places.size()))
                    )
            );
        }
        // Twelve month counts in order when any photo was seen, otherwise an empty array.
        memoryBean.columnChatData = monthCounts.values().toArray(new Integer[0]);
        String msg = messages[6];
        // The preview variant links the smile count to a share URI built from the smiling photo
        // paths.
        String selfMsg =  RichTextUtils.applyTags(
                String.format(msg,selfMatchCount),
                new RichTextUtils.LinkTag(6,Integer.toString(selfMatchCount), PhotoAnalyzer.buildShareUri(new ArrayList<>(sameFrameIds),"微笑瞬间"))
                );
        String shareMsg =  RichTextUtils.applyTags(
                String.format(msg,selfMatchCount),
                new RichTextUtils.LinkTag(6,Integer.toString(selfMatchCount))
        );
        // Copied before selfMsg is added, so the share list ends with the link-free variant and
        // the preview list ends with the linked one.
        List<String>  fastShareList = new ArrayList<>(memoryBean.previewList);
        memoryBean.previewList.add(selfMsg);
        fastShareList.add(shareMsg.replace("相机","共"));
        memoryBean.shareList = fastShareList;
        // By now matchCount holds the distinct-cluster count and diffCount includes the vote
        // above.
        out.setPhotoCount(photoCount);
        out.setMatchCount(matchCount);
        out.setDiffCount(diffCount);
        out.setSelfMatchCount(selfMatchCount);
        out.setPlaceNames(places);
        out.setMonthCounts(Arrays.asList(memoryBean.columnChatData));
    }
}
