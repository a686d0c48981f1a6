/*
 * Loads pages of received comments and models each one. fetchNetData posts index and count to the
 * comment receive endpoint and passes the parsed bean to onSuccess; the bean's data.comments list
 * holds Comment entries. generateFakeData builds the same shape locally, with ten placeholder
 * comments and no request. Comment carries avatars and thumbnails for both sides, the matched
 * user's guid and avatar, and a like_back flag.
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

public class UniverseGroupApi extends RootApiBean {
    public CommentList data;

    public static class Comment implements Serializable{
        public String commentid;
        public String remote;
        public String remote_name;
        /**
         * Float score; the fake data sets it to the loop index, 0 through 9.
         */
        public float score;
        public String remote_avatar;
        public long time;
        public int like_back; //是否已经回信 0未回信  1已回信
        public String guid;     //用户guid
        public String uid;
        public String content;  //用户评论
        public String my_img; //用户头像
        public String origin_commentid;

        public String guid_url; //自己的头像
        public String guid_url_s;   //自己头像缩略图
        public String my_img_url;   //对方头像
        public String img_url_s;    //对方头图缩略图

        public String user_match;   //匹配结果的guid
        public String user_match_url;    //匹配结果头像
    }



    public static class CommentList implements Serializable{
        public List<Comment> comments;
    }

    /**
     * 请求数据
     *
     * @param index
     * @param count
     * @param onSuccess
     * @param onFailure
     */
    public static void fetchNetData(int index, int count, final ResultCallback<Integer, UniverseGroupApi> onSuccess,
                                    ResultCallback<Integer, String> onFailure) {
        Map<String, String> map = new HashMap<>();
        map.put("index", index + "");
        // index and count reach the same kind of decimal string by two routes, + "" and
        // String.valueOf.
        map.put("count",String.valueOf(count));
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/receive"), map, new ResultCallback<Integer, UniverseGroupApi>() {
            @Override
            public void result(Integer code, UniverseGroupApi api) {
                // onSuccess is called without a null check, so it must be non-null whenever a
                // success arrives.
                onSuccess.result(code, api);
            }
        }, onFailure);
    }


    public static UniverseGroupApi generateFakeData(){
        UniverseGroupApi api = new UniverseGroupApi();
        api.data = new CommentList();
        api.data.comments = new ArrayList<>();
        // Each of the ten comments gets the same avatar links, name and content. Only score
        // differs, and time differs only if the clock passes a second boundary during the loop.
        for(int i = 0; i< 10;i++){
            Comment comment = new Comment();
            comment.remote_avatar = "https://img2.woyaogexing.com/2019/03/20/baad7903efbf4e0eaf45a0c33901ba9f!400x400.jpeg";
            comment.my_img_url = "https://f12.baidu.com/it/u=1498261610,2190928959&fm=76";
            comment.guid_url = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3873931720,3231501834&fm=27&gp=0.jpg";
            comment.remote_name = "\u54c7\u54e9\u54c7";
            comment.content = "\u662f\u5927\u8111\u795e\u7ecf\u7684\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a";
            // Stored in seconds, from currentTimeMillis divided by 1000, with the fraction dropped
            // by integer division.
            comment.time = System.currentTimeMillis()/1000;
            comment.score = i;
            api.data.comments.add(comment);
        }

        return api;
    }
}
