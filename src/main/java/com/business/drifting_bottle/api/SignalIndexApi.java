/*
 * Fetches the index summary from "/single/index/info" and models its reply: IndexData carries
 * counters and flags plus a list of SingleInfo entries. fetchNetData posts an empty parameter map
 * and hands both callbacks straight to NetworkHelper.postAsync. It has none of the null-checking
 * wrapper used by several other request classes in this package, so this code does not check the
 * success callback for null.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SignalIndexApi extends RootApiBean {


    private static final long serialVersionUID = 952375104524243701L;
    public IndexData data;

    /**
     * Fields are public and read directly, and the int flags hold whatever the server sends.
     * find_back_my_img is the same key that SignalSetApi.changeProfile writes.
     */
    public static class IndexData implements Serializable {
        public int find_back_my_img;
        public int single_count;
        /**
         * It is null unless the reply supplies a list. single_count is a separate field; nothing
         * here derives it from the list size.
         */
        public List<SingleInfo> singles;
        public int face_enabled;

        private static final long serialVersionUID = 7365527692982036002L;
    }

    /**
     * One entry of the index list, a plain bean whose accessors only read and write their fields.
     */
    public static class SingleInfo implements Serializable {
        private String uid;

        private String content;
        private String userCity;
        private String imgCity;
        private String guid;
        private long pub_time;
        /**
         * take_time is an int here but a long in SignalItem and Comment, so setTake_time accepts
         * only values in int range.
         */
        private int take_time;
        private String img_url;
        private String img_url_s;

        private static final long serialVersionUID = 3351438687127860358L;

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

        public int getTake_time() {
            return take_time;
        }

        public void setTake_time(int take_time) {
            this.take_time = take_time;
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
    }

    /**
     * fetch数据的实现方法
     *
     * @param suc 成功回调
     * @param err 失败回调
     */
    public static void fetchNetData(ResultCallback<Integer, SignalIndexApi> suc,
                                    ResultCallback<Integer, String> err) {
        // The map stays empty but is still passed, so the request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/info"), params, suc, err);
    }


}
