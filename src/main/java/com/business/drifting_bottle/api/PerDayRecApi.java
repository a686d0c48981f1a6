package com.business.drifting_bottle.api;

import android.support.v4.app.FragmentActivity;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日推荐: the users recommended today (/user/hot/recommend).
 */
public class PerDayRecApi extends RootApiBean {

    private static final long serialVersionUID = 3180474427395146019L;

    private PerDayRecData data;

    public PerDayRecData getData() {
        return data;
    }

    public static class PerDayRecData implements Serializable {
        private static final long serialVersionUID = -2532187213432207658L;
        private List<PerDayRecInfo> users;

        public List<PerDayRecInfo> getUsers() {
            return users;
        }
    }

    public static class PerDayRecInfo implements Serializable {
        private static final long serialVersionUID = 5838846911203418374L;
        private String uid;
        private String avatar;
        private String name;
        private int age;
        private String gender;
        private String city;
        private int avatar_verified;
        private int verified;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getCity() {
            return city;
        }

        public int getAvatarVerified() {
            return avatar_verified;
        }

        public boolean isVerified() {
            return verified == 1;
        }
    }

    /**
     * With an activity the request follows its lifecycle; with null it is sent as is.
     */
    public static void getRecData(FragmentActivity activity, ResultCallback<Integer, PerDayRecApi> resultCallback,
            ResultCallback<Integer, String> errorCallback) {
        Map<String, String> post = new HashMap<>();
        NetworkHelper.postWithLifecycle(activity, APIConfigForMeet.getUrl(APIConfigForMeet.USER_HOT_RECOMMEND), post,
                resultCallback, errorCallback);
    }
}
