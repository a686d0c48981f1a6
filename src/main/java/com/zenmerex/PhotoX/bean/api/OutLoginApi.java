/*
 * Logs the user out through /account/login/logout, using UserSetApi.SettingData as the type of its
 * data field.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.util.HashMap;

public class OutLoginApi extends RootApiBean {
    public UserSetApi.SettingData data;
    /**
     * 退出登录
     */
    public static void post(HashMap paramsMap,ResultCallback<Integer, UserSetApi> success, ResultCallback<Integer, String> error){
        // The caller's map is forwarded unchanged, and no logout parameters are added here.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/account/login/logout"), paramsMap, success, error);
    }
}
