/*
 * Models the response that carries a list of signal bubbles: data holds a SignalBubbleData whose
 * singles list contains SignalBubble entries. Each entry combines the post (image URLs, content,
 * times, comment count, match score and type) with the poster's profile and visitor record. The
 * private fields are reached through getters and setters, while the fields from visitor onward are
 * public and have no accessors.
 */
package com.business.drifting_bottle.api;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.List;

public class SignalBubbleApi extends RootApiBean {

    private static final long serialVersionUID = 8329345459478947433L;
    /**
     * Public and without accessors; it stays null when the response has no payload.
     */
    public SignalBubbleData data;

    public static class SignalBubbleData implements Serializable {
        private static final long serialVersionUID = -4422150634849281597L;
        /**
         * Public and without accessors; it may be null when the server sends no list.
         */
        public List<SignalBubble> singles;

        /**
         * One bubble: the creator's uid and image together with the matching image fields
         * (my_img_url, my_img) and the score and match type.
         */
        public static class SignalBubble implements Serializable {
            private static final long serialVersionUID = 8015677429708119653L;
            private String uid;//Bubble创建者用户编号
            private String guid;
            private String img_url;
            private String my_img_url;
            private String img_url_s;
            /**
             * Stored as a double; the two setScore overloads both write to this field.
             */
            private double score;
            private int liked;
            private String content;
            private long take_time;
            private long pub_time;
            private String avatar;
            private String user_name;
            private String my_img;
            private int comment_count;
            private int matchType;
            private int is_meet;
            /**
             * Public with no getter or setter, like the fields after it, so code reads and writes
             * them directly.
             */
            public SignalMatchResultApi.Visitors visitor;
            public String gender;//性别
            public int avatarVerified;//头像是否认证
            public int age;
            public int feed_type;
            /**
             * A list of tag strings; it may be null when the server sends none.
             */
            public List<String> matchTag;

            public int getIs_meet() {
                return is_meet;
            }

            public void setIs_meet(int is_meet) {
                this.is_meet = is_meet;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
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

            public String getMy_img_url() {
                return my_img_url;
            }

            public void setMy_img_url(String my_img_url) {
                this.my_img_url = my_img_url;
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

            /**
             * This overload takes an int and widens it, so a call with an int literal picks this
             * overload and stores a whole number; a double argument picks the overload below.
             */
            public void setScore(int score) {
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

            public String getMy_img() {
                return my_img;
            }

            public void setMy_img(String my_img) {
                this.my_img = my_img;
            }

            public int getComment_count() {
                return comment_count;
            }

            public void setComment_count(int comment_count) {
                this.comment_count = comment_count;
            }

            public int getMatchType() {
                return matchType;
            }

            public void setMatchType(int matchType) {
                this.matchType = matchType;
            }

            /**
             * Overload taking a double; it keeps fractional scores such as 0.85 intact.
             */
            public void setScore(double score) {
                this.score = score;
            }
        }
    }
}
