/*
 * Fetches pages of the user's own list of singles and models the result. fetchNetData targets a
 * fixed path and parses into MySignalApi, while fetchNetSignalData takes any path and lets the
 * caller's callback type choose the response class. Both send index and count as decimal strings.
 * The parsed data holds a MySignalData whose singles list contains MySignal entries, each
 * combining a post's content, places, times and image URLs with the poster's profile and visitor
 * record.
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
 * 我的Single列表
 */
public class MySignalApi extends RootApiBean {

    private static final long serialVersionUID = -1861856910151694487L;
    /**
     * Public and without accessors; it holds null until the response is filled in.
     */
    public MySignalData data;

    /**
     * Example: fetchNetData(0, 20, ...) posts index "0" and count "20" to the fixed "my" path.
     */
    public static void fetchNetData(int index, int count, ResultCallback<Integer, MySignalApi> successCallback, ResultCallback<Integer, String> errorCallback) {
        // Raw map, so key and value types are not checked at compile time; only strings are put
        // in.
        Map map = new HashMap();
        map.put("index", index + "");
        map.put("count", count + "");
        // Wraps the success callback so that a null successCallback drops the result instead of
        // throwing; errorCallback goes through unchanged.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/my"), map, new ResultCallback<Integer, MySignalApi>() {
            @Override
            public void result(Integer code, MySignalApi api) {
                if (successCallback != null) {
                    successCallback.result(code, api);
                }
            }
        }, errorCallback);
    }

    /**
     * The type parameter T is whatever the success callback declares, so the same request code can
     * parse into different response classes for different paths. No null check is made on the
     * callbacks here, unlike fetchNetData.
     */
    public static <T> void fetchNetSignalData(String url, int index, int count, ResultCallback<Integer, T> successCallback, ResultCallback<Integer, String> errorCallback) {
        Map map = new HashMap();
        map.put("index", index + "");
        map.put("count", count + "");
        // url is a path that getUrl turns into the full address, so callers pass paths of the same
        // form as "/single/index/my".
        NetworkHelper.postAsync(APIConfigForMeet.getUrl(url), map, successCallback, errorCallback);
    }

    public static class MySignalData implements Serializable {
        private static final long serialVersionUID = 2443540091088312733L;
        /**
         * Public and without accessors; it stays null when the response has no list.
         */
        public List<MySignal> singles;
    }

    /**
     * One published single together with the poster's public profile fields.
     */
    public static class MySignal implements Serializable {
        private static final long serialVersionUID = -8008685678825587902L;
        private String uid;
        private String content;
        private String userCity;
        private String imgCity;
        private String guid;
        private long pub_time;
        private long take_time;
        private int comment_count;
        private String img_url;
        private String img_url_s;
        /**
         * These profile fields are public without getters, unlike the private fields above, so
         * they are read and written directly.
         */
        public String user_name;   // 用户昵称
        public String avatar; // 用户头像
        public String gender; //性别
        public int avatarVerified; //头像认证
        public int age;
        /**
         * Public and also reachable through getVisitor and setVisitor, so both paths change the
         * same field.
         */
        public SignalMatchResultApi.Visitors visitor;

        public SignalMatchResultApi.Visitors getVisitor() {
            return visitor;
        }

        public void setVisitor(SignalMatchResultApi.Visitors visitor) {
            this.visitor = visitor;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUserCity() {
            return userCity;
        }

        public void setUserCity(String userCity) {
            this.userCity = userCity;
        }

        public String getImgCity() {
            return imgCity;
        }

        public void setImgCity(String imgCity) {
            this.imgCity = imgCity;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public long getPub_time() {
            return pub_time;
        }

        public void setPub_time(long pub_time) {
            this.pub_time = pub_time;
        }

        public long getTake_time() {
            return take_time;
        }

        public void setTake_time(long take_time) {
            this.take_time = take_time;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_url_s() {
            return img_url_s;
        }

        public void setImg_url_s(String img_url_s) {
            this.img_url_s = img_url_s;
        }


        /**
         * Prints every field, public and private, in declaration order; visitor is printed through
         * its own toString.
         */
        @Override
        public String toString() {
            return "MySignalBean{" +
                    "uid='" + uid + '\'' +
                    ", content='" + content + '\'' +
                    ", userCity='" + userCity + '\'' +
                    ", imgCity='" + imgCity + '\'' +
                    ", guid='" + guid + '\'' +
                    ", pub_time=" + pub_time +
                    ", take_time=" + take_time +
                    ", comment_count=" + comment_count +
                    ", img_url='" + img_url + '\'' +
                    ", img_url_s='" + img_url_s + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", gender='" + gender + '\'' +
                    ", avatarVerified=" + avatarVerified +
                    ", age=" + age +
                    ", visitor=" + visitor +
                    '}';
        }
    }
}
