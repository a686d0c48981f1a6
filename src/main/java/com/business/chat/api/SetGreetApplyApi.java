/*
 * Response bean and asynchronous POST for applying to greet; its nested result declares no fields.
 */
package com.business.chat.api;

import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class SetGreetApplyApi extends RootApiBean {

    public SetGreetApplyApi.SetGreetApplyResult data;



    public static class SetGreetApplyResult implements Serializable {



    }

    /**
     * Targets /user/greet/apply through ApiUrls, adding the stored user id as a query when
     * present, and hands both callbacks to the network helper unchanged.
     */
    public static void post(HashMap<String, String> params,
                            ResultCallback<Integer, SetGreetApplyApi> resultCallback,
                            ResultCallback<Integer, String> errorCallback) {
        NetworkHelper.postAsync(ApiUrls.buildUrl("/user/greet/apply"), params, resultCallback, errorCallback);
    }
}
