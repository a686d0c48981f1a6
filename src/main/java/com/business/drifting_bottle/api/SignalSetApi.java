/*
 * Writes settings to "/single/index/setting" through two calls that each send exactly one key.
 * fetchNetData sends husband_wife as a decimal string, and changeProfile sends find_back_my_img,
 * the flag SignalIndexApi.IndexData reads back.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SignalSetApi extends RootApiBean {


    public SettingData data;

    public static class SettingData implements Serializable {
        public int husband_wife;
    }

    public static void fetchNetData(int params, ResultCallback<Integer, SignalSetApi>suc, ResultCallback<Integer, String>err) {
        Map<String, String> map = new HashMap<>();
        map.put("husband_wife", ""+params);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/setting"), map, suc, err);
    }

    public static void changeProfile(boolean findMyImg, ResultCallback<Integer, SignalSetApi>suc, ResultCallback<Integer, String>err) {
        Map<String, String> map = new HashMap<>();
        // The boolean is inverted when encoded: true sends "0" and false sends "1".
        map.put("find_back_my_img", findMyImg ? "0" : "1");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/setting"), map, suc, err);
    }
}
