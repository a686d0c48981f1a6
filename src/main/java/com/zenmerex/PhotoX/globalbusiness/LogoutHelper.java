/*
 * Ends the user session on the device: disconnects chat, sends a logout request, removes the
 * listed preference keys, clears the account cache, stops push, clears the analytics user id, then
 * restarts at the welcome screen.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.content.Intent;

import com.business.chat.ChatMesManager;
import com.business.push.PushHelper;
import com.business.router.account.AccountUtils;
import com.business.router.constant.CommonPreferenceForMeet;
import com.component.network.callback.ResultCallback;
import com.component.util.AppUtils;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.collection.GrowingIO;
import com.zenmerex.PhotoX.activity.WelcomeActivity;
import com.zenmerex.PhotoX.bean.api.OutLoginApi;
import com.zenmerex.PhotoX.bean.api.UserSetApi;

import java.util.HashMap;

public class LogoutHelper {
    public static void logout() {
        ChatMesManager.getConnectHandler().disconnect();
        // The request is sent with empty parameters and callbacks that do nothing, so the local
        // cleanup below runs without waiting for its outcome.
        OutLoginApi.post(
                new HashMap<String, String>(),
                new ResultCallback<Integer, UserSetApi>() {
                    @Override
                    public void result(Integer errorCode, UserSetApi resultObj) {
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer errorCode, String resultObj) {
                    }
                });

        for (String key : CommonPreferenceForMeet.OUT_CLEAR_KEYS) {
            PreferenceHelper.getInstance().remove(key);
        }
        AccountUtils.clearCache();
        PushHelper.stopPush();

        GrowingIO.getInstance().clearUserId();

        Intent intent = new Intent(AppUtils.getAppContext(), WelcomeActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // removes the existing activities so back navigation cannot return to screens from the
        // signed-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppUtils.getAppContext().startActivity(intent);
    }
}
