/*
 * Sends a like-back for a comment. The user guid and the comment id are posted asynchronously to
 * the like_back endpoint. Both the success and failure callbacks only log the server's string, so
 * the caller gets no result back.
 */
package com.business.drifting_bottle.api;

import android.util.Log;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class CommentLikeBack {
    public static void sendLikeBack(String guid, String commentid){
        Map<String, String> map = new HashMap<>();
        map.put("guid", guid);
        // The comment id goes under the server key originid, not commentid.
        map.put("originid", commentid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/like_back"), map, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String o) {
                        Log.e("CommentLikeBackApi", "success result: " + o);
                    }
                },
                new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String o) {
                        Log.e("CommentLikeBackApi", "fail result: " + o);
                    }
                });
    }
}
