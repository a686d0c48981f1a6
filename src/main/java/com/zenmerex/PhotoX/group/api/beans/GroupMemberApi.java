/*
 * Loads a group's member list and doubles as its response type. fetchNetData puts the group id
 * under "groupid", builds the member endpoint address through ApiUrls and passes both callbacks to
 * HttpClient.request, which hands back a GroupMemberApi or an Integer and String error pair.
 */
package com.zenmerex.PhotoX.group.api.beans;

import com.component.network.HttpClient;
import com.component.network.callback.ResultCallback;
import com.component.network.bean.RootApiBean;
import com.zenmerex.PhotoX.api.ApiUrls;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GroupMemberApi extends RootApiBean {

    public DataBean data;

    public static void fetchNetData(String groupId, ResultCallback<Integer, GroupMemberApi> apiCallback, ResultCallback<Integer, String> errorCallback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("groupid", groupId);
        HttpClient.request(ApiUrls.getUrl("/group/user/member"), param, apiCallback, errorCallback);
    }

    public static class DataBean implements Serializable {

        public List<Member> members;

        public static class Member implements Serializable {
            public static final int TYPE_ADD = 1;
            public static final int TYPE_REMOVE = 2;
            public String uid;
            public String name;
            public String avatar;
            public String role;
            public int feature;
            /**
             * 0 is a real member; TYPE_ADD and TYPE_REMOVE mark action tiles, which
             * GroupMemberModel draws from the drawable resource id instead of avatar.
             */
            public int type;
            public int drawable;
            public long join_time;
        }
    }
}
