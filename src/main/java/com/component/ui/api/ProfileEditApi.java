/*
 * Sends a profile edit to /user/profile/edit and passes the result on. post adds the stored
 * latitude and longitude to the caller's map and posts it asynchronously. On a result it first
 * hands the returned profile to the ProfileEditEvent observers, then forwards the result to the
 * caller's callback. Errors go straight to errorCallback.
 */
package com.component.ui.api;

import com.business.router.bean.Profile;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.ProfileEditEvent;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.network.bean.RootApiBean;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 更新用户信息
 */
public class ProfileEditApi extends RootApiBean {
    public ProfileEditData data;

    public static class ProfileEditData implements Serializable {
        public Profile profile;
    }

    public static void post(HashMap<String, String> parm, final ResultCallback<Integer, ProfileEditApi> apiResultCallback,
                            ResultCallback<Integer, String> errorCallback) {
        // This writes into the caller's own map, so {name=x} leaves as {name=x, lat=…, lng=…}; put
        // replaces any lat or lng the caller set.
        parm.put("lat", PreferenceHelper.getInstance().getString("latitude"));
        parm.put("lng", PreferenceHelper.getInstance().getString("longitude"));
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/profile/edit"), parm, new ResultCallback<Integer, ProfileEditApi>() {
            @Override
            public void result(Integer integer, ProfileEditApi baseApi) {
                // Observers hear of the change before the caller's callback, and only when a
                // response object came back.
                if (baseApi != null) {
                    ObserverFacade.get(ProfileEditEvent.class).profileChanged(baseApi.data.profile);
                }
                if (apiResultCallback != null) {
                    apiResultCallback.result(integer, baseApi);
                }
            }
        }, errorCallback);
    }
}
