/*
 * Posts a like to "/single/comment/like" with the given guid, my_img and friend strings, and reads
 * a commentid back into LikeData. The call is tied to a FragmentActivity through
 * NetworkHelper.postWithLifecycle, and the success callback is called only when it is not null.
 */
package com.business.drifting_bottle.api;

import android.support.v4.app.FragmentActivity;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SignalLikeApi extends RootApiBean {


    private static final long serialVersionUID = 5317957187800423901L;
    public LikeData data;

    public static class LikeData implements Serializable {
        private static final long serialVersionUID = -7992744075917920416L;
        private String commentid;

        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }
    }

    public static void fetchNetData(FragmentActivity activity, String guid, String my_img, String friend, ResultCallback<Integer, SignalLikeApi> suc,
                                    ResultCallback<Integer, String> err) {
        Map<String, String> params = new HashMap<>();
        // All three values are put in as given; HashMap accepts null values, so a null argument
        // becomes a null entry in the request map.
        params.put("guid", guid);
        params.put("my_img", my_img);
        params.put("friend", friend);
        NetworkHelper.postWithLifecycle(activity, APIConfigForMeet.getUrl("/single/comment/like"),
                params, new ResultCallback<Integer, SignalLikeApi>() {
            @Override
            public void result(Integer code, SignalLikeApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }
}
