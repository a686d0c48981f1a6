/*
 * Models the response of two hotspot endpoints and sends the requests that fetch it. Both static
 * methods build a map of string parameters and post it through NetworkHelper.postAsync to a URL
 * that APIConfigForMeet.getUrl builds from a fixed path. The parsed result reaches the caller's
 * success callback as a HotImgsApi whose data field holds a HotImgsData. HotImgsData carries
 * page-level values (share, alert, permission, a HotspotInfo) and the list of HotImg entries, and
 * hasData tests that this list is present before it is read. Every nested type implements
 * Serializable, so the whole tree can be serialized together with the outer bean.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response bean for the hotspot endpoints; it inherits the fields common to all responses from
 * RootApiBean and adds the hotspot payload.
 */
public class HotImgsApi extends RootApiBean {

    private static final long serialVersionUID = -5973777016621725931L;

    /**
     * The 0 and 1 values of these constants are the same codes the comment on
     * HotImgsData.permission gives for that field, so they can be compared with getPermission().
     */
    public final static int PARTY_DENY = 0;
    public final static int PARTY_PERMITTED = 1;
    /**
     * Stays null until something calls setData, so read it through hasData first.
     */
    private HotImgsData data;

    public HotImgsData getData() {
        return data;
    }

    public void setData(HotImgsData data) {
        this.data = data;
    }

    /**
     * Returns true as soon as both data and its image list are non-null; an empty list still
     * counts as data, so callers must still check its size before indexing. Example: imgs = []
     * gives true, imgs = null gives false.
     */
    public boolean hasData() {
        return getData() != null && getData().getImgs() != null;
    }

    /**
     * Payload of the hotspot response: page-level settings plus the list of matching images.
     */
    public static class HotImgsData implements Serializable {

        private static final long serialVersionUID = -2312438494967579368L;
        private int share;
        private String alert;
        private int permission; //0:未被认证 1:可以派对认证
        private HotspotInfo hotspot;
        /**
         * Stays null until setImgs is called; hasData checks exactly this field.
         */
        private List<HotImg> imgs;

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
        }

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public HotspotInfo getHotspot() {
            return hotspot;
        }

        public void setHotspot(HotspotInfo hotspot) {
            this.hotspot = hotspot;
        }

        public List<HotImg> getImgs() {
            return imgs;
        }

        public void setImgs(List<HotImg> imgs) {
            this.imgs = imgs;
        }

        /**
         * One image entry in the hotspot list, combining the photo (URLs, face rectangle, capture
         * and publish times, location labels) with its poster's profile (name, avatar, age,
         * gender) and match details.
         */
        public static class HotImg implements Serializable {
            private static final long serialVersionUID = -523777016621725931L;
            private boolean hasPartyPermission;
            /**
             * lat and lng are stored as int here, so any fractional part in the source value is
             * not kept in these fields.
             */
            private int lng;
            private String avatar;
            private int matchType;  // 匹配的类型
            private String content;
            private String guid;
            private String image_location_label;
            private int liked;
            private long take_time;
            private String uid;
            /**
             * avatarVerified and age are public and also have a getter and setter, so code may
             * change them either way.
             */
            public int avatarVerified;
            public int age;
            private String img_url;
            private List<Integer> face_rect; // 脸部位置
            private int lat;
            private int distance; // 距离
            private String user_location_label;
            private List<String> lables; // 标签
            private String user_name;
            private String score;
            private String img_url_s;
            private String image_time_label;
            private int elite;//是否是精英
            private long pub_time;
            private int user_distance;
            /**
             * Public with its own getter and setter as well, so direct writes and setIs_meet
             * change the same field.
             */
            public int is_meet; // 是否已经赴约
            /**
             * Defaults to false and has no accessor, so only direct field access marks an entry as
             * a placeholder.
             */
            public boolean isPlaceHolder = false; // 是否是占位用
            public List<String> matchTag;
            /**
             * The visitor, matchTag, comment_count, hotspotBean and gender fields are public and
             * have no accessors, so code reads and writes them directly.
             */
            public SignalMatchResultApi.Visitors visitor;
            public int comment_count;
            /**
             * A per-image HotspotInfo, separate from the hotspot that HotImgsData holds for the
             * whole page.
             */
            public HotspotInfo hotspotBean;
            public String gender;

            public boolean isHasPartyPermission() {
                return hasPartyPermission;
            }

            public void setHasPartyPermission(boolean hasPartyPermission) {
                this.hasPartyPermission = hasPartyPermission;
            }

            public String getImg_url_s() {
                return img_url_s;
            }

            public void setImg_url_s(String img_url_s) {
                this.img_url_s = img_url_s;
            }

            public int getAvatarVerified() {
                return avatarVerified;
            }

            public void setAvatarVerified(int avatarVerified) {
                this.avatarVerified = avatarVerified;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public long getPub_time() {
                return pub_time;
            }

            public void setPub_time(long pub_time) {
                this.pub_time = pub_time;
            }

            public int getIs_meet() {
                return is_meet;
            }

            public void setIs_meet(int is_meet) {
                this.is_meet = is_meet;
            }

            public int getElite() {
                return elite;
            }

            public void setElite(int elite) {
                this.elite = elite;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getMatchType() {
                return matchType;
            }

            public void setMatchType(int matchType) {
                this.matchType = matchType;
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

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public long getTake_time() {
                return take_time;
            }

            /**
             * Takes an int and widens it into the long field, so a value passed here can never be
             * larger than Integer.MAX_VALUE.
             */
            public void setTake_time(int take_time) {
                this.take_time = take_time;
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

            public int getLat() {
                return lat;
            }

            public void setLat(int lat) {
                this.lat = lat;
            }

            public int getLng() {
                return lng;
            }

            public void setLng(int lng) {
                this.lng = lng;
            }

            public int getDistance() {
                return distance;
            }

            public void setDistance(int distance) {
                this.distance = distance;
            }

            public int getUser_distance() {
                return user_distance;
            }

            public void setUser_distance(int user_distance) {
                this.user_distance = user_distance;
            }

            public String getUser_location_label() {
                return user_location_label;
            }

            public void setUser_location_label(String user_location_label) {
                this.user_location_label = user_location_label;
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

            public List<Integer> getFace_rect() {
                return face_rect;
            }

            public void setFace_rect(List<Integer> face_rect) {
                this.face_rect = face_rect;
            }

            public List<String> getLables() {
                return lables;
            }

            public void setLables(List<String> lables) {
                this.lables = lables;
            }
        }

        /**
         * Header of a hotspot: its id, cover image, title and text content.
         */
        public static class HotspotInfo implements Serializable {
            private static final long serialVersionUID = 4426640714775627852L;
            private String hotid;
            private String cover;
            private String content;
            private String title;

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getHotid() {
                return hotid;
            }

            public void setHotid(String hotid) {
                this.hotid = hotid;
            }
        }

    }

    /**
     * 热点详情接口
     */
    public static void getHotImgsData(String title, String hotid, ResultCallback<Integer, HotImgsApi> successCallback, ResultCallback<Integer, String> errorCallback) {
        // The map stores title and hotid as given, so a null argument becomes a null value in the
        // request map.
        Map<String, String> params = new HashMap();
        params.put("title", title);
        params.put("hotid", hotid);
        // Posts asynchronously; the response comes back through successCallback typed as
        // HotImgsApi, or the error code and message through errorCallback.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/hotspot/hot"), params, successCallback, errorCallback);
    }


    /**
     * 热点直达页Tab：话题接口
     */
    public static void getHotThemeImgsData(String title, String hotid, String index, String count, ResultCallback<Integer, HotImgsApi> successCallback, ResultCallback<Integer, String> errorCallback) {
        // index and count are already strings here and go into the map unchanged, so the caller
        // must format them (for example "0" and "20").
        Map<String, String> params = new HashMap();
        params.put("title", title);
        params.put("hotid", hotid);
        params.put("index", index);
        params.put("count", count);
        // Same response type as getHotImgsData, so HotImgsData and hasData serve both endpoints.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/hotspot/topic"), params, successCallback, errorCallback);
    }


}
