/*
 * Response bean and asynchronous POST for agreeing to a greeting request; the nested result
 * carries a single success flag.
 */
package com.business.chat.api;

import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class GreetAgreeApi extends RootApiBean {

    public GreetAgreeApi.GreetAgreeResult data;



    public static class GreetAgreeResult implements Serializable {


        public boolean success;

    }

    /**
     * Targets /user/greet/agree through ApiUrls, so the stored user id is added as a query when
     * present, and passes both callbacks to the network helper unchanged.
     */
    public static void post(HashMap<String, String> params,
                            ResultCallback<Integer, GreetAgreeApi> resultCallback,
                            ResultCallback<Integer, String> errorCallback) {
        NetworkHelper.postAsync(ApiUrls.buildUrl("/user/greet/agree"), params, resultCallback, errorCallback);
    }
}
