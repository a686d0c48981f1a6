/*
 * Posts a guid to the hotspot remove endpoint. onSuccess and onFailure go straight to
 * NetworkHelper, so neither is wrapped or null-checked here.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 删除当前用户信号次数请求Api
 *
 */

public class UnlimitedRemoveApi extends RootApiBean{
    private static final long serialVersionUID = -2536479093220231135L;
    public RemoveData data;

    /**
     * Declares no fields, so the response data section keeps nothing on this bean.
     */
    public static class RemoveData implements Serializable{
        private static final long serialVersionUID = -253719093220231145L;
    }

    /**
     * 请求数据
     */
    public static void post(String guid, ResultCallback<Integer, UnlimitedRemoveApi> onSuccess,  ResultCallback<Integer, String> onFailure) {
        Map<String, String> map = new HashMap<>();
        map.put("guid", guid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/hotspot/remove"), map, onSuccess, onFailure);
    }

}
