/*
 * Wraps two view-count requests that share one response bean. post sends a guid, a timestamp and a
 * list type asynchronously. postViews sends one opaque data string through a request tied to a
 * FragmentActivity. Both forward the parsed SignalViewApi to onSuccess only when that callback is
 * non-null, and both hand onFailure straight to NetworkHelper.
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

/**
 * 匹配列表被浏览数api
 */

public class SignalViewApi extends RootApiBean {

    private static final long serialVersionUID = -2536479093220238145L;
    public SignalViewData data;                         //浏览列表

    /**
     * Declares no fields, so none of the response data section's contents are kept on this bean.
     */
    public static class SignalViewData implements Serializable{

    }

    /**
     * 请求数据
     */
    public static void post(String guid, long time,boolean isInfinity, ResultCallback<Integer, SignalViewApi> onSuccess,
                            ResultCallback<Integer, String> onFailure) {
        Map<String, String> map = new HashMap<>();
        map.put("guid", guid);
        map.put("time", time + "");
        // isInfinity picks the type value: true sends "infinity" and false sends "common".
        map.put("type", isInfinity ? "infinity" : "common");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/view"), map, new ResultCallback<Integer, SignalViewApi>() {
            @Override
            public void result(Integer code, SignalViewApi api) {
                if (onSuccess != null) {
                    onSuccess.result(code, api);
                }
            }
        },
                onFailure);
    }


    public static void postViews(FragmentActivity activity, String data, ResultCallback<Integer, SignalViewApi> onSuccess,
                            ResultCallback<Integer, String> onFailure) {
        Map<String, String> map = new HashMap<>();
        map.put("data", data);
        // Unlike post, which uses postAsync with no owner, this passes the activity to
        // NetworkHelper.postWithLifecycle.
        NetworkHelper.postWithLifecycle(activity, APIConfigForMeet.getUrl("/single/index/views"), map, new ResultCallback<Integer, SignalViewApi>() {
            @Override
            public void result(Integer code, SignalViewApi api) {
                if (onSuccess != null) {
                    onSuccess.result(code, api);
                }
            }
        },
                onFailure);
    }
}
