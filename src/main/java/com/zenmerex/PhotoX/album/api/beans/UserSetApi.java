/*
 * Bean and call for a user setting. post sends params to /user/setting/set through HttpClient.post
 * with the given callbacks. The reply's data carries a value and a type, both strings.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.HttpClient;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;
import com.zenmerex.PhotoX.api.ApiUrls;

import java.util.HashMap;

public class UserSetApi extends RootApiBean {

    public DataBean data;

    public static void post(HashMap params, ResultCallback<Integer, UserSetApi> onSuccess, ResultCallback<Integer,String> onFailure){
        HttpClient.post(ApiUrls.getUrl("/user/setting/set"),params,onSuccess,onFailure);
    }

    public static class DataBean {

        public String value;

        public String type;
    }
}
