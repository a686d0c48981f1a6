/*
 * Fetches a user profile by posting the caller's parameters unchanged to /user/profile/index.
 * NetworkHelper delivers the parsed UserProfileApi, whose data holds the profile, to
 * apiResultCallback, and failures to errorCallback. Unlike the edit call, it publishes no event.
 */
package com.component.ui.api;

import com.business.router.bean.Profile;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.HashMap;

public class UserProfileApi extends RootApiBean {
    private static final long serialVersionUID = 5409844287496094735L;
    public UserProfileData data;


    public static class UserProfileData implements Serializable {
        private static final long serialVersionUID = -120986567044629556L;
        public Profile profile;
    }

    public static void post(HashMap<String, String> parm, ResultCallback<Integer, UserProfileApi> apiResultCallback,
                            ResultCallback<Integer, String> errorCallback) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/profile/index"),
                parm, apiResultCallback, errorCallback);
    }
}
