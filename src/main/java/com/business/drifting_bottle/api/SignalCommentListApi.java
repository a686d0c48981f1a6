/*
 * Fetches one page of comments on a single and models the result: data holds the comment list and
 * the detail of the single being commented on. fetchNetData leaves guid out when it is null or
 * empty and always sends index and count as decimal strings.
 */
package com.business.drifting_bottle.api;

import android.text.TextUtils;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalCommentListApi extends RootApiBean {
    public CommentListData data;
    /**
     * comments and single are public and may each be null when the server leaves them out.
     */
    public static class CommentListData implements Serializable {
        public List<CommentItem> comments;
        public CommentDetail single;
    }
    /**
     * One comment: who left it (remote, remote_name, remote_avatar), its text, match score, time
     * and like_back flag, plus the image URLs of both sides.
     */
    public static class CommentItem implements Serializable {
        public String guid_url;
        public String remote_name;
        public String remote_avatar;
        public String remote;
        public String content;   // 用户留言
        /**
         * Score here is a double, while CommentDetail.score below is an int.
         */
        public double score;   // 用户匹配度
        public long time;
        public String img_url_s;
        public int like_back;   // 是否已经互相喜欢
        public String guid;// Bubble的唯一id
        public String my_img_url;
        public String my_img;
        public String commentid;// 评论 id
        public String uid;
    }

    /**
     * Declared without static, so each instance belongs to an enclosing SignalCommentListApi and
     * cannot be created without one.
     */
    public class CommentDetail implements Serializable {
        public String img_url;    // 用户发布图片url
        public String avatar; // 用户头像url
        public long pub_time;  // 发布时间
        public String user_name;   // 用户昵称
        public long take_time; // 拍照时间
        public int score;  // 用户打分
        public String uid;
        public String content; // 用户发布信息
        public int liked;
        public String guid;
    }

    public static void fetchNetData(String guid, int index, int count, ResultCallback<Integer, SignalCommentListApi> successCallback, ResultCallback<Integer, String> errorCallback) {
        Map map = new HashMap();
        // TextUtils.isEmpty is true for both null and "", so in either case the request carries no
        // guid key at all instead of an empty value.
        if (!TextUtils.isEmpty(guid)) {
            map.put("guid", guid);
        }
        map.put("index", index + "");
        map.put("count", count + "");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/all"), map, successCallback, errorCallback);
    }

}
