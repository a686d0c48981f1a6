/*
 * Sends the given guid to "/single/index/remove" as the only parameter. The callbacks go straight
 * to NetworkHelper.postAsync with no null-checking wrapper, and the reply's RemoveData declares no
 * fields.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class SignalRemoveApi extends RootApiBean {


    private static final long serialVersionUID = -253649093220231135L;

    public RemoveData data;

    public static class RemoveData implements Serializable {
        private static final long serialVersionUID = -25379093220231145L;
    }

    public static void post(String guid, ResultCallback<Integer, SignalRemoveApi> suc, ResultCallback<Integer, String> err) {
        HashMap<String, String> map = new HashMap<>();
        map.put("guid", guid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/remove"), map, suc, err);
    }

}
