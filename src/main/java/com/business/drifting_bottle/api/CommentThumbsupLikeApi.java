/*
 * Sends a like for one comment. fetchNetData posts the comment id under the key "commentid" to the
 * /single/comment/thumbsup path resolved by APIConfigForMeet. It hands both callbacks straight to
 * NetworkHelper.postAsync. The reply's data type declares no fields, so a successful call tells
 * the caller nothing beyond the result code.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommentThumbsupLikeApi extends RootApiBean {

    public CommentThumbsupData data;

    public static class CommentThumbsupData implements Serializable {
    }

    public static void fetchNetData(String commendId, ResultCallback<Integer, CommentThumbsupLikeApi> resultCallback, ResultCallback<Integer, String> errorcCallback) {
        Map<String, String> post = new HashMap<>();
        post.put("commentid", commendId);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/thumbsup"), post, resultCallback, errorcCallback);
    }

}
