/*
 * Fetches one page of the visitor list for a guid. index and count are sent as decimal strings to
 * the view_list endpoint. The parsed bean, whose data is SignalMatchResultApi.Visitors, goes to
 * onSuccess when that callback is non-null, while failures go straight to onFailure.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class SignalVisitorListApi extends RootApiBean {
    public SignalMatchResultApi.Visitors data;

    /**
     * 请求数据
     * @param guid
     * @param index
     * @param count
     * @param onSuccess
     * @param onFailure
     */
    public static void post(String guid, int index, int count, ResultCallback<Integer, SignalVisitorListApi> onSuccess, ResultCallback<Integer, String> onFailure){
        Map<String, String> map = new HashMap<>();
        map.put("guid", guid);
        // index and count are turned into strings with + "", so index 20 and count 10 send "20"
        // and "10".
        map.put("index", index + "");
        map.put("count", count + "");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/view_list"), map, new ResultCallback<Integer, SignalVisitorListApi>() {
            @Override
            public void result(Integer code, SignalVisitorListApi api) {
                if (onSuccess != null) {
                    onSuccess.result(code, api);
                }
            }
        }, onFailure);
    }

}
