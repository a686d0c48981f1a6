/*
 * Posts the caller's form parameters to the photo delete endpoint through ApiClient, which hands
 * either the parsed DeletePhotoBean or an error string to the matching callback.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.ApiClient;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;
import com.zenmerex.PhotoX.api.ApiUrls;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 删除图片
 */

public class DeletePhotoBean extends RootApiBean {
    public DataBean data;

    public static void post(HashMap<String, String> addPrams,
                            ResultCallback<Integer, DeletePhotoBean> succ,
                            ResultCallback<Integer, String> err) {
        ApiClient.post(ApiUrls.url("/photo/index/delete"),
                addPrams, succ, err);
    }

    /**
     * The response payload type declares no fields.
     */
    public static class DataBean implements Serializable {
    }
}
