/*
 * Requests one page of history from "/single/index/history" and holds the reply. Its HistoryData
 * lists image pairs using the same ImagePair type as SignalInfiniteApi. The request is bound to a
 * FragmentActivity through NetworkHelper.postWithLifecycle, and the success callback is skipped
 * when it is null.
 */
package com.business.drifting_bottle.api;

import android.support.v4.app.FragmentActivity;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalHistoryApi extends RootApiBean {

    private static final long serialVersionUID = -251647909322023145L;

    public HistoryData data;

    public static class HistoryData implements Serializable {
        public int status;
        public long lasttime;
        public List<SignalInfiniteApi.ImagePair> images;

        private static final long serialVersionUID = -253647983220231145L;
    }

    public static void post(FragmentActivity activity, String params, ResultCallback<Integer, SignalHistoryApi> suc, ResultCallback<Integer, String> err){
        Map<String, String> map = new HashMap<>();
        // The single string argument is sent as given under the lasttime key, with no parsing or
        // check; no other key is sent.
        map.put("lasttime", params);
        NetworkHelper.postWithLifecycle(activity, APIConfigForMeet.getUrl("/single/index/history"), map, new ResultCallback<Integer, SignalHistoryApi>() {
            @Override
            public void result(Integer code, SignalHistoryApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }
}
