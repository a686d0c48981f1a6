/*
 * Sends a start request to "/single/index/start" with the caller's string under the single key
 * "params". It passes the parsed SignalIndexStartApi to the success callback when one is given.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class SignalIndexStartApi extends RootApiBean {

    /**
     * Declares no fields and no serialVersionUID, so this class reads nothing from the reply's
     * data.
     */
    public static class StartData implements Serializable {

    }

    public StartData data;

    public static void post(String params, ResultCallback<Integer, SignalIndexStartApi> suc,
                                     ResultCallback<Integer, String> err){
        HashMap<String, String> map = new HashMap<>();
        map.put("params", params);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/start"), map, new ResultCallback<Integer, SignalIndexStartApi>() {
            @Override
            public void result(Integer code, SignalIndexStartApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }
}
