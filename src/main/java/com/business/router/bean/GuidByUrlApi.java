/*
 * Requests the GUID for an image URL. fetchNetData posts the URL to the exchange endpoint and the
 * response is parsed into this bean. AccountUtils caches the resulting data.guid for the avatar.
 */
package com.business.router.bean;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GuidByUrlApi extends RootApiBean {

    private static final long serialVersionUID = -334311210900932187L;

    public DataBean data;


    /********************************* API 接口调用 ***************************************************/
    public static void fetchNetData(String url, ResultCallback<Integer, GuidByUrlApi> callback,
                               ResultCallback<Integer, String> errorCallback) {

        // The request body carries only the URL, sent under the field "url".
        Map<String, String> body = new HashMap<String, String>();
        body.put("url", url);
        // Typed here: NetworkHelper reads the bean class from the success callback's type arguments, and
        // ImageUploadHelper hands in a lambda
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/upload/single/exchange"), body, new ResultCallback<Integer, GuidByUrlApi>() {
            @Override
            public void result(Integer code, GuidByUrlApi api) {
                // Forwards the code and the bean unchanged with no null checks here, so callers
                // must check api and api.data themselves, as AccountUtils does.
                callback.result(code, api);
            }
        }, errorCallback);
    }


    /********************************* 数据类定义 ***************************************************/
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 690231923299114340L;

        public String guid;
    }
}
