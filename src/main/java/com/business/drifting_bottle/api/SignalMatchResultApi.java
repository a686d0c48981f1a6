/*
 * Models the detailed match reply and requests it from "/single/index/result". The SignalItem bean
 * declared here is the image record shared across this package. SignalCommentsApi,
 * SignalInfiniteApi, SignalHistoryApi and SignalMatchResultByGuidApi all embed it, so adding or
 * renaming a field here changes how each of those replies is read. ResultData holds one origin
 * item and a list of further items, and visitors and commenter bubbles hang off each SignalItem.
 * fetchNetData sends a guid and a numeric index and passes both callbacks directly to
 * NetworkHelper.postAsync.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalMatchResultApi extends RootApiBean {

    private static final long serialVersionUID = -4424984340878167343L;
    public ResultData data;

    /**
     * Visitor summary for an item. users starts as an empty list on construction, so code that
     * builds a Visitors itself can add to it without a null check. Nothing in this class ties
     * total or viewed to users.size().
     */
    public static class Visitors implements Serializable{
        private static final long serialVersionUID = 24434371096155396L;
        public int total;
        public int viewed;
        public List<Visitor> users = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }


        /**
         * One visitor entry with public fields only; nothing here fixes the unit of time.
         */
        public static class Visitor implements Serializable{
            private static final long serialVersionUID = 243439071096155396L;
                public String username;
                public String avatar;
                public String uid;
                public long time;
        }
    }

    /**
     * The only constructor takes all three fields, so there is no no-argument constructor;
     * is_bubble is an int flag stored as given.
     */
    public static class BubbleUser implements Serializable {
        private static final long serialVersionUID = 24434371096156L;
        public String avatar;
        public int is_bubble;
        public String uid;

        public BubbleUser(String avatar, int is_bubble, String uid) {
            this.avatar = avatar;
            this.is_bubble = is_bubble;
            this.uid = uid;
        }
    }

    /**
     * Reply body: a raw status int, one origin item and a list of further items; origin and images
     * are null unless supplied.
     */
    public static class ResultData implements Serializable{
        private static final long serialVersionUID = -5017936670563023974L;

        public int status;
        public SignalItem origin;
        public List<SignalItem> images;
    }

    /**
     * Image record shared across the package. Most fields are private with plain accessors, but
     * some, such as width, height, visitor, previousType and comment_count, are public and read or
     * written directly.
     */
    public static class SignalItem implements Serializable{
        /**
         * Values for previousType. A new SignalItem has previousType 0, so it starts as
         * PREVIOUS_TYPE_OF_COMMON until set to PREVIOUS_TYPE_OF_IM.
         */
        public static final int PREVIOUS_TYPE_OF_COMMON = 0;
        public static final int PREVIOUS_TYPE_OF_IM = 1;

        private static final long serialVersionUID = 2443439071096155396L;

        /**
         * MATCH_TYPE_FACE表示是通过人脸识别匹配
         */
        public static final int MATCH_TYPE_FACE = 1;

        /**
         * MATCH_TYPE_TAG表示是通过图片内容标签匹配
         */
        public static final int MATCH_TYPE_TAG = 2;

        /**
         * Third matchType value after MATCH_TYPE_FACE and MATCH_TYPE_TAG. matchType is 0 on
         * construction, which matches none of the three constants.
         */
        public static final int MATCH_TYPE_CP = 3;

        /**
         * Stored as face_position but reached through getFace_rect and setFace_rect. The array is
         * stored and returned by reference, so edits made through the getter change this item.
         */
        private float[] face_position;

        private String poi;
        private int avatarVerified;

        /**
         * Starts at -1, unlike distance, lat and lng, which start at 0; a value of -1 means
         * nothing has written this field since construction.
         */
        private double user_distance = -1;

        private double lat;
        private double lng;
        private double distance;

        private String imageCity;
        private String imageCountry;
        private String userCity;
        private String userCountry;

        private double score;
        private int liked;

        private String user_name;
        public int age;
        private String gender;
        private String guid;
        public int width;
        public int height;
        private String content;
        private String avatar;
        private String img_url_s;
        private String img_url;
        private String uid;
        private String image_location_label;

        private String user_location_label;

        public int deleted;
        private String image_time_label;

        private long pub_time;
        private long take_time;

        /**
         * lables and labels are separate lists with separate accessors, next to matchedlabel and
         * alllabel; setting one leaves the others untouched.
         */
        private List<String> lables;
        public List<BubbleUser> all_comment;

        public int is_meet;
        public int is_self;

        /**
         * Created on construction, so direct reads of visitor.total or visitor.users on a freshly
         * built item do not hit null.
         */
        public Visitors visitor = new Visitors();

        public int previousType; // 原来的页面类型，目前只区分有来自IM页面和默认

        public List<String> matchTag;

        public int feed_type;

        public int comment_count;

        /**
         * Can be set to MATCH_TYPE_FACE, MATCH_TYPE_TAG or MATCH_TYPE_CP; nothing in this class
         * rejects other values.
         */
        private int matchType;

        private List<String> matchedlabel;
        private List<String> alllabel;
        private List<String> labels;

        public int getAvatarVerified() {
            return avatarVerified;
        }

        public void setAvatarVerified(int avatarVerified) {
            this.avatarVerified = avatarVerified;
        }

        public List<String> getLables() {
            return lables;
        }

        public void setLables(List<String> lables) {
            this.lables = lables;
        }

        public String getImageCountry() {
            return imageCountry;
        }

        public void setImageCountry(String imageCountry) {
            this.imageCountry = imageCountry;
        }

        public String getImageCity() {
            return imageCity;
        }

        public void setImageCity(String imageCity) {
            this.imageCity = imageCity;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public float[] getFace_rect() {
            return face_position;
        }

        public void setFace_rect(float[] face_position) {
            this.face_position = face_position;
        }

        public String getPoi() {
            return poi;
        }

        public void setPoi(String poi) {
            this.poi = poi;
        }

        public String getUserCountry() {
            return userCountry;
        }

        public void setUserCountry(String userCountry) {
            this.userCountry = userCountry;
        }

        public String getUserCity() {
            return userCity;
        }

        public void setUserCity(String userCity) {
            this.userCity = userCity;
        }

        public String getImage_location_label() {
            return image_location_label;
        }

        public void setImage_location_label(String image_location_label) {
            this.image_location_label = image_location_label;
        }

        public String getImage_time_label() {
            return image_time_label;
        }

        public void setImage_time_label(String image_time_label) {
            this.image_time_label = image_time_label;
        }

        public String getUser_location_label() {
            return user_location_label;
        }

        public void setUser_location_label(String user_location_label) {
            this.user_location_label = user_location_label;
        }

        public String getImg_url_s() {
            return img_url_s;
        }

        public void setImg_url_s(String img_url_s) {
            this.img_url_s = img_url_s;
        }

        public List<String> getMatchedlabel() {
            return matchedlabel;
        }

        public void setMatchedlabel(List<String> matchedlabel) {
            this.matchedlabel = matchedlabel;
        }

        public List<String> getAlllabel() {
            return alllabel;
        }

        public void setAlllabel(List<String> alllabel) {
            this.alllabel = alllabel;
        }

        public int getMatchType() {
            return matchType;
        }

        public void setMatchType(int matchType) {
            this.matchType = matchType;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public long getTake_time() {
            return take_time;
        }

        /**
         * Takes an int while the field and getTake_time use long, so a value beyond int range
         * cannot be passed through this setter.
         */
        public void setTake_time(int take_time) {
            this.take_time = take_time;
        }

        public long getPub_time() {
            return pub_time;
        }

        public void setPub_time(long pub_time) {
            this.pub_time = pub_time;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getLiked() {
            return liked;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getUser_distance() {
            return user_distance;
        }

        public void setUser_distance(double user_distance) {
            this.user_distance = user_distance;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }


        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

    }

    /**
     * 访问网络获取结果数据
     * @param org
     * @param matchType
     * @param suc
     * @param err
     */
    public static void fetchNetData(String org, int matchType, ResultCallback<Integer, SignalMatchResultApi> suc, ResultCallback<Integer, String> err) {
        // org is sent under guid, and matchType goes under the key index as a decimal string, so 2
        // becomes "2". Every matchType is sent, including 0 and negative values.
        Map<String, String> map = new HashMap<>();
        map.put("guid", org);
        map.put("index", ""+matchType);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/result"), map, suc, err);

    }

}
