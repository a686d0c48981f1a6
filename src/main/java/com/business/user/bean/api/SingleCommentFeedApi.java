package com.business.user.bean.api;

import com.business.drifting_bottle.api.MySignalApi;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's signals for the profile strip, with how many the user has in all.
 */
public class SingleCommentFeedApi extends RootApiBean {

    public SingleCommentFeedData data;

    public static void fetchData(String uid, final ResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        NetworkHelper.postSimple(APIConfigForMeet.getUrl(APIConfigForMeet.SINGLE_COMMENT_FEED), map, new ResultCallback<Integer, SingleCommentFeedApi>() {
            @Override
            public void result(Integer code, SingleCommentFeedApi api) {
                callback.result(code, api);
            }
        });
    }

    public static class SingleCommentFeedData implements Serializable {
        public MySignalApi.MySignal[] signals;
        public int total;
    }
}
