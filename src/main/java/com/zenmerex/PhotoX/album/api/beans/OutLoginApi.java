/*
 * Bean and call for logging out. post builds the /account/login/logout URL with ApiUrls.getUrl and
 * sends the given params through HttpClient.post, passing the success and failure callbacks
 * straight on.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.HttpClient;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;
import com.zenmerex.PhotoX.api.ApiUrls;

import java.util.HashMap;

public class OutLoginApi extends RootApiBean{

    public UserSetApi.DataBean data;

    public static void post(HashMap params, ResultCallback<Integer, UserSetApi> onSuccess, ResultCallback<Integer,String> onFailure){
        HttpClient.post(ApiUrls.getUrl("/account/login/logout"),params,onSuccess,onFailure);
    }

    public static class DataBean {

    }
}
