/*
 * Loads a group's member list from /group/user/member by group id. Each Member row carries profile
 * fields plus a type and a drawable, so the same class can stand for the add and remove entries
 * shown next to real members.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GroupMemberApi extends RootApiBean {

    public MemberData data;

    public static class MemberData implements Serializable {
        public List<Member> members;

        public static class Member implements Serializable {
            /**
             * These are the values for type: 1 marks an add entry and 2 a remove entry; no other
             * values are named here.
             */
            public static final int TYPE_ADD = 1;//加号
            public static final int TYPE_REMOVE = 2;//减号

            public int type;

            public String name;//昵称
            public String avatar;//头像
            public String uid;//id
            public int feature;
            public int drawable;//本地图片
            public long join_time;//加入时间
            public String role;//用户职责
        }
    }

    /**
     * groupid is the only parameter, and success and error go straight to postAsync.
     */
    public static void fetchNetData(String groupid,final ResultCallback<Integer, GroupMemberApi> success, final ResultCallback<Integer, String> error) {
        HashMap<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("groupid", groupid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/group/user/member"), mParamsMap, success, error);
    }
}
