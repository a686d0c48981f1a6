package com.business.chat.api;

import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Another user's profile as the chat reads it: greet status (0 friends, 1 one-way, 2 a greeting
 * pending), whose greeting it is, avatar and gender.
 */
public class UserInfoApi extends RootApiBean {

    public UserInfoApi.UserInfo data;

    public static class UserInfo implements Serializable {
        private int status;
        private String greet_id;
        private String avatar;
        private String gender;

        public int getStatus() {
            return status;
        }

        public String getGreet_id() {
            return greet_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }
    }

    public static void fetchNetData(String uid, ResultCallback<Integer, UserInfoApi> resultCallback,
                                    ResultCallback<Integer, String> errorCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("remoteid", uid);
        NetworkHelper.postAsync(ApiUrls.buildUrl("/user/profile/remote"), params, resultCallback, errorCallback);
    }
}
