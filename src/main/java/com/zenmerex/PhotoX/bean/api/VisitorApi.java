package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VisitorApi extends RootApiBean {

    public VisitorData data;

    public VisitorData getData() {
        return data;
    }

    public static class VisitorData implements Serializable {
        private List<VisitorInfo> users;
        private int remain;

        public List<VisitorInfo> getUsers() {
            return users;
        }

        public int getRemain() {
            return remain;
        }

        public static class VisitorInfo implements Serializable {
            private String uid;
            private String name;
            private String avatar;
            private String gender;
            private int age;
            private String city;
            private int avatarVerified;
            private long time;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getGender() {
                return gender;
            }

            public int getAge() {
                return age;
            }

            public String getCity() {
                return city;
            }

            public int getAvatarVerified() {
                return avatarVerified;
            }

            public long getTime() {
                return time;
            }
        }
    }

    /**
     * One page of the users who viewed the current user's profile, from index on.
     */
    public static void getVisitorsData(String index, String count, final ResultCallback<Integer, VisitorApi> success, final ResultCallback<Integer, String> error) {
        HashMap<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("index", index);
        mParamsMap.put("count", count);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl(APIConfigForMeet.USER_PROFILE_VIEWER), mParamsMap, success, error);
    }
}
