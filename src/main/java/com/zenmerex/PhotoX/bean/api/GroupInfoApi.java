package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GroupInfoApi extends RootApiBean {

    public Data data;

    public static class Data implements Serializable {
        private Info info;
        private MemberList member;

        public Info getInfo() {
            return info;
        }

        public MemberList getMember() {
            return member;
        }

        public static class Info implements Serializable {
            private String groupid;
            private String name;
            private String cover;

            public String getGroupid() {
                return groupid;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }
        }

        public static class MemberList implements Serializable {
            private List<Member> member;

            public List<Member> getMember() {
                return member;
            }

            public static class Member implements Serializable {
                private String uid;
                private String name;
                private String cover;

                public String getUid() {
                    return uid;
                }

                public String getName() {
                    return name;
                }

                public String getCover() {
                    return cover;
                }
            }
        }
    }

    /**
     * A group's name, cover and members, as /group/edit/profile answers them.
     */
    public static void fetchNetData(String groupid, final ResultCallback<Integer, GroupInfoApi> success, final ResultCallback<Integer, String> error) {
        HashMap<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("groupid", groupid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/group/edit/profile"), mParamsMap, success, error);
    }
}
