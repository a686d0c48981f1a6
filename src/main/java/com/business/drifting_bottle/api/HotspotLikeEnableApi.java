/*
 * Asks the server, for one guid, whether a hotspot entry can be liked, and models the answer as an
 * enable flag together with two SignalItem records, origin and signal, in a public data field.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HotspotLikeEnableApi extends RootApiBean {
    public LikeEnableData data;
    public static class LikeEnableData implements Serializable {
        public SignalMatchResultApi.SignalItem origin, signal;
        public int enable;
    }
    /**
     * Posts the guid alone and passes both callbacks straight to NetworkHelper.postAsync, so no
     * null check is done on them here.
     */
    public static void fetchNetData(String guid, ResultCallback<Integer, HotspotLikeEnableApi> successCallback, ResultCallback<Integer, String> errorCallback){
        Map map = new HashMap<>();
        map.put("guid", guid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/hotspot/like_enable"), map, successCallback, errorCallback);
    }
}
