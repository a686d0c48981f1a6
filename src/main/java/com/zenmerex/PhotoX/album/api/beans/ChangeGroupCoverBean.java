/*
 * Posts the caller's form parameters to the group-cover edit endpoint through ApiClient, which
 * hands either the parsed ChangeGroupCoverBean or an error string to the matching callback.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.ApiClient;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;
import com.zenmerex.PhotoX.api.ApiUrls;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 修改分组封面
 */

public class ChangeGroupCoverBean extends RootApiBean {
    public DataBean data;

    public static void post(HashMap<String, String> addPrams,
                            ResultCallback<Integer, ChangeGroupCoverBean> succ,
                            ResultCallback<Integer, String> err) {
        ApiClient.post(ApiUrls.url("/group/edit/cover"), addPrams, succ, err);
    }

    /**
     * The response payload type declares no fields.
     */
    public static class DataBean implements Serializable {
    }
}
