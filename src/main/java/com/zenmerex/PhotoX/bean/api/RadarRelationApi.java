/*
 * Fetches radar relation users from /package/relation/radar, each with a name, avatar, uid and
 * float score.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RadarRelationApi extends RootApiBean {
    public RadarData data;

    public static class RadarData implements Serializable {
        public List<RadarUser> users;
    }

    public static class RadarUser implements Serializable {
        public String name;
        public String avatar;
        public String uid;
        public float score;
    }

    /**
     * The caller builds all the parameters, the map goes to postAsync unchanged, and the reply's
     * users are read from data.users.
     */
    public static void post(HashMap<String, String> paramsMap, ResultCallback<Integer, RadarRelationApi> success, ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/package/relation/radar"), paramsMap, success, error);
    }
}
