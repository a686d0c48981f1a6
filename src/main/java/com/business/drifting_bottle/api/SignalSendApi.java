/*
 * Posts a caller-built parameter map to "/single/index/publish" and reads img_url and img_url_s
 * back into PublishData. The success callback is called only when it is not null; the error
 * callback goes to NetworkHelper unchanged.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.Map;

public class SignalSendApi extends RootApiBean {


    public PublishData data;

    public static class PublishData implements Serializable {
        public String img_url;
        public String img_url_s;
    }

    public static void fetchNetData(Map<String, String> params, ResultCallback<Integer, SignalSendApi>suc, ResultCallback<Integer, String>err) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/publish"), params, new ResultCallback<Integer, SignalSendApi>() {
            @Override
            public void result(Integer code, SignalSendApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }
}
