/*
 * Posts a group cover change to /group/edit/cover and types the asynchronous success reply as this
 * bean, whose data payload carries no fields of its own.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class ChangeGroupCoverBean extends RootApiBean {
    public ChangeGroupCoverData data;
    public static class ChangeGroupCoverData implements Serializable {

    }
    /**
     * The caller builds the whole parameter map; nothing is added or checked here before it is
     * handed to postAsync.
     */
    public static void post(HashMap<String, String> paramsMap, ResultCallback<Integer, ChangeGroupCoverBean> suc, ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/group/edit/cover"),paramsMap,suc,error);
    }
}
