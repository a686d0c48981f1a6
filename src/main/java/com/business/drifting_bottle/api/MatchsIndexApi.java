/*
 * Fetches one page of the user's matches and models the result. post turns the paging numbers into
 * strings, posts them, and hands the parsed MatchsIndexApi to the caller through a wrapping
 * callback that skips a null success callback. The response's data holds a MatchsData with the
 * list of MatchItem records and a total, and hasData tests that the list is present before it is
 * read.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MatchsIndexApi extends RootApiBean {
    private static final long serialVersionUID = -2536479093220231145L;
    /**
     * Public as well as exposed by getData, and this class has no setter, so direct assignment is
     * the way to change it.
     */
    public MatchsData data;

    public MatchsData getData() {
        return data;
    }

    /**
     * True when data and its match list are non-null; an empty list still returns true, so callers
     * must check its size too.
     */
    public boolean hasData() {
        return getData() != null && getData().matches != null;
    }

    public static class MatchsData implements Serializable {
        private static final long serialVersionUID = -25379093220231145L;
        /**
         * Stays null until setMatches is called; hasData checks this field.
         */
        private List<MatchItem> matches;
        /**
         * Has a getter but no setter in this class, so it keeps its default of 0 unless it is
         * written some other way.
         */
        private int total;

        public List<MatchItem> getMatches() {
            return matches;
        }

        public void setMatches(List<MatchItem> matches) {
            this.matches = matches;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One matched photo: its owner uid, coordinates stored as doubles, match type as a string,
     * capture and publish times, location and country texts, image URLs and a status code.
     */
    public static class MatchItem implements Serializable {
        private static final long serialVersionUID = -253790930231145L;
        private String uid;//        用户ID
        private double lat;//        纬度
        private double lng;//        经度
        private String type;  //        匹配类型
        private long takeTime;//        拍照时间
        private String userCity;//        中文位置描述
        private String imgCity;//        中文位置描述
        private String guid;
        private long pub_time;
        private String country;
        private String userCountry;
        private String hash;
        private String imageCountry;
        private String poi;
        private String imgurl;
        private String imgurl_s;
        private int status;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public long getTakeTime() {
            return takeTime;
        }

        public void setTakeTime(long takeTime) {
            this.takeTime = takeTime;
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

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getUserCountry() {
            return userCountry;
        }

        public void setUserCountry(String userCountry) {
            this.userCountry = userCountry;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getImageCountry() {
            return imageCountry;
        }

        public void setImageCountry(String imageCountry) {
            this.imageCountry = imageCountry;
        }

        public String getPoi() {
            return poi;
        }

        public void setPoi(String poi) {
            this.poi = poi;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getImgurl_s() {
            return imgurl_s;
        }

        public void setImgurl_s(String imgurl_s) {
            this.imgurl_s = imgurl_s;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


    /**
     * index and count are sent as decimal strings. Example: post(20, 10, ...) sends index "20" and
     * count "10".
     */
    public static void post(int index, int count, ResultCallback<Integer, MatchsIndexApi> successCallback, ResultCallback<Integer, String> errorCallback) {
        // Raw HashMap, so the compiler does not check the key and value types; both are put as
        // strings below.
        HashMap params = new HashMap();
        params.put("index", index + "");
        params.put("count", count + "");
        // The success callback is wrapped in an anonymous class instead of being passed directly;
        // errorCallback is passed on unchanged.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/matches"), params, new ResultCallback<Integer, MatchsIndexApi>() {
            @Override
            public void result(Integer code, MatchsIndexApi api) {
                // Without this guard a caller passing null for success would get a
                // NullPointerException when the response arrives; with it the result is dropped.
                if (successCallback != null) {
                    successCallback.result(code, api);
                }
            }
        }, errorCallback);
    }

}
