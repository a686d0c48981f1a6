/*
 * Sends one setting change as two integers, mark and value, each turned into a decimal string, to
 * the settings sets endpoint. onSuccess and onFailure go straight to NetworkHelper with no null
 * check.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserSettingApi extends RootApiBean {
    public SettingData data;

    /**
     * Declares no fields, so nothing from the response data section is kept here.
     */
    public static class SettingData implements Serializable {

    }

    /**
     * 请求数据
     *
     * @param mark
     * @param value
     * @param onSuccess
     * @param onFailure
     */
    public static void fetchNetData(int mark, int value,
                                    ResultCallback<Integer, UserSettingApi> onSuccess,
                                    ResultCallback<Integer, String> onFailure) {
        Map<String, String> map = new HashMap<>();
        map.put("mark", mark + "");
        map.put("value", value + "");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/setting/sets"), map, onSuccess,
                onFailure);
    }


}
