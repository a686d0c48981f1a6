/*
 * Saves one user setting through /user/setting/set; the reply's data holds a single value string.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.util.HashMap;

public class UserSetApi extends RootApiBean {
    public SettingData data;

    public static class SettingData {
        public String value;
    }

    /**
     * The raw map's entries are forwarded unchanged, so its keys and values decide which setting
     * is changed.
     */
    public static void post(HashMap paramsMap,ResultCallback<Integer, UserSetApi> success, ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/setting/set"), paramsMap, success, error);
    }
}
