/*
 * Posts a caller-built map to the setting set endpoint and adds no keys of its own, so the map
 * must already hold every parameter the request needs. The response bean exposes a type and value
 * pair. Success reaches onSuccess only when that callback is non-null.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用户修改设置的API bean
 */
public class UserSetApi extends RootApiBean {
    private static final long serialVersionUID = -2536479093220238545L;
    public SetData data;
    public static class SetData implements Serializable {
        private static final long serialVersionUID = -6271583539687473426L;
        public String type;
        public String value;
    }


    /**
     * 请求数据
     */
    public static void post(HashMap map, ResultCallback<Integer, UserSetApi> onSuccess,
                            ResultCallback<Integer, String> onFailure) {
        // The map argument goes to NetworkHelper as received; this method neither copies nor
        // checks it.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/setting/set"), map, new ResultCallback<Integer, UserSetApi>() {
            @Override
            public void result(Integer code, UserSetApi api) {
                if (onSuccess != null) {
                    onSuccess.result(code, api);
                }
            }
        }, onFailure);
    }
}
