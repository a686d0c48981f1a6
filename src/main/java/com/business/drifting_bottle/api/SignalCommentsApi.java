/*
 * Describes the reply of the comment-list endpoints and sends the requests that fill it. A caller
 * passes a parameter map plus success and error callbacks to one of the two static post overloads.
 * The request goes out through NetworkHelper.postAsync, and the parsed SignalCommentsApi reaches
 * the success callback with its data field holding a CommentList. The first overload always
 * targets "/single/comment/over_80", while the second resolves whatever path the caller gives
 * through APIConfigForMeet.getUrl. Both hand the error callback on unchanged.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Reply root: it takes the shared response fields from RootApiBean and adds data, which is null on
 * construction until a reply is parsed into it.
 */
public class SignalCommentsApi extends RootApiBean {

    private static final long serialVersionUID = -442494340878167343L;
    public CommentList data;

    /**
     * Payload of one comment page: the matched item in single, the paging object in more, and the
     * comments list. It reuses SignalItem from SignalMatchResultApi, so any change to that class
     * also changes how this payload is read.
     */
    public static class CommentList implements Serializable {
        private static final long serialVersionUID = -501793667563023974L;
        public SignalMatchResultApi.SignalItem single;
        public CommentTopApi.CommentMore more;
        /**
         * Nothing here initializes these three fields, so each stays null unless the reply
         * supplies it; check before iterating comments.
         */
        public List<Comment> comments;
    }

    /**
     * One comment entry, written as a plain bean of private fields with one getter and one setter
     * each; no accessor does more than read or write its field. Unlike CommentList it declares no
     * serialVersionUID, so Java serialization derives one from the class shape, and adding or
     * removing a field changes it.
     */
    public static class Comment implements Serializable{
        private String content;
        private String commentid;
        private String avatar;
        private String img_url;
        private String img_url_s;
        private double score;
        private int liked;
        /**
         * take_time and pub_time are longs here, while SignalIndexApi.SingleInfo stores take_time
         * as an int, so a value copied from here into SingleInfo must be narrowed explicitly.
         */
        private long take_time;
        private long pub_time;
        private String user_name;
        private String uid;
        private int is_meet;
        private int width;
        private int height;
        private String guid;
        private String my_img;
        private int time;
        private String remote;
        private String remote_avatar;
        private String remote_name;
        private String guid_url;
        private String my_img_url;
        private int like_back;
        /**
         * Nested like counter; it is null unless set, so getThumbsup can return null.
         */
        private Thumbsup thumbsup;
        private int friend;
        private int avatarVerified;

        public int getAvatarVerified() {
            return avatarVerified;
        }

        public void setAvatarVerified(int avatarVerified) {
            this.avatarVerified = avatarVerified;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getLiked() {
            return liked;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTake_time() {
            return take_time;
        }

        public void setTake_time(long take_time) {
            this.take_time = take_time;
        }

        public long getPub_time() {
            return pub_time;
        }

        public void setPub_time(long pub_time) {
            this.pub_time = pub_time;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public int getIs_meet() {
            return is_meet;
        }

        public void setIs_meet(int is_meet) {
            this.is_meet = is_meet;
        }


        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getMy_img() {
            return my_img;
        }

        public void setMy_img(String my_img) {
            this.my_img = my_img;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        public String getRemote() {
            return remote;
        }

        public void setRemote(String remote) {
            this.remote = remote;
        }

        public String getRemote_avatar() {
            return remote_avatar;
        }

        public void setRemote_avatar(String remote_avatar) {
            this.remote_avatar = remote_avatar;
        }

        public String getRemote_name() {
            return remote_name;
        }

        public void setRemote_name(String remote_name) {
            this.remote_name = remote_name;
        }

        public String getGuid_url() {
            return guid_url;
        }

        public void setGuid_url(String guid_url) {
            this.guid_url = guid_url;
        }

        public String getMy_img_url() {
            return my_img_url;
        }

        public void setMy_img_url(String my_img_url) {
            this.my_img_url = my_img_url;
        }

        public int getLike_back() {
            return like_back;
        }

        public void setLike_back(int like_back) {
            this.like_back = like_back;
        }

        /**
         * Holds its own liked and total ints. The liked here is stored apart from the outer
         * Comment.liked, so setting one does not change the other.
         */
        public static class Thumbsup implements Serializable{
            private int liked;
            private int total;

            public int getLiked() {
                return liked;
            }

            public void setLiked(int liked) {
                this.liked = liked;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }

        public Thumbsup getThumbsup() {
            return thumbsup;
        }

        public void setThumbsup(Thumbsup thumbsup) {
            this.thumbsup = thumbsup;
        }

        public int getFriend() {
            return friend;
        }

        public void setFriend(int friend) {
            this.friend = friend;
        }
    }


    /**
     * 访问网络获取数据
     * @param params 请求条件
     * @param suc 成功回调
     * @param err 失败回调
     */
    public static void post(HashMap<String, String>params, ResultCallback<Integer, SignalCommentsApi>suc, ResultCallback<Integer, String>err) {
        // The anonymous wrapper only passes the result on when suc is not null, so callers may
        // pass null for suc; err goes straight to NetworkHelper, which decides how a null one is
        // handled.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/over_80"), params, new ResultCallback<Integer, SignalCommentsApi>() {
            @Override
            public void result(Integer code, SignalCommentsApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }
    /**
     * Works like the overload above, except that the caller gives the path; passing
     * "/single/comment/over_80" reproduces the other overload, because both resolve the path
     * through APIConfigForMeet.getUrl.
     */
    public static void post(HashMap<String, String>params, String url, ResultCallback<Integer, SignalCommentsApi>suc, ResultCallback<Integer, String>err) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl(url), params, new ResultCallback<Integer, SignalCommentsApi>() {
            @Override
            public void result(Integer code, SignalCommentsApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }

}
