/*
 * Asks /photo/index/delete to delete photos using a parameter map built by the caller, with the
 * reply typed as this bean whose data payload has no fields.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class DeletePhotoBean extends RootApiBean {
    public DeleteResult data;

    public static class DeleteResult implements Serializable {

    }

    public static void post(HashMap<String, String> paramsMap, ResultCallback<Integer, DeletePhotoBean> success, ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/index/delete"), paramsMap, success, error);
    }
}
