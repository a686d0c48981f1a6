/*
 * Checks a hash with the server: fetchNetData posts it under "hash" to /upload/single/check and
 * delivers a GuidCheckApi whose data carries guid, used and url as public fields. The success
 * callback is wrapped so that a null resultCallback is simply skipped, while errorcCallback goes
 * to NetworkHelper.postAsync unchanged.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GuidCheckApi extends RootApiBean {

    public GuidCheckData data;

    public static class GuidCheckData implements Serializable {
        public String guid;
        public int used;
        public String url;
    }

    public static void fetchNetData(String hash, ResultCallback<Integer,GuidCheckApi> resultCallback,ResultCallback<Integer,String> errorcCallback) {
        Map<String, String> post = new HashMap<>();
        post.put("hash",hash);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/upload/single/check"),post,new ResultCallback<Integer, GuidCheckApi>() {
            @Override
            public void result(Integer code, GuidCheckApi api) {
                if (resultCallback != null) {
                    resultCallback.result(code, api);
                }
            }
        },errorcCallback);
    }

}
