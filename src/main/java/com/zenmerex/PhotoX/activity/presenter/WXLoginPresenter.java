/*
 * Runs the WX login flow. onRequest registers an auth callback and starts WX authorization, and
 * the returned code is posted to a status endpoint whose reply picks the path. A registered user
 * logs in with the temporary id; for a new user an avatar is uploaded, either the WX one after
 * downloading it or a bundled default, and the user is then registered with the returned guid.
 * Both paths end in onLoginSuccess, which stores the user and session ids, refreshes the session
 * for an IM token, connects chat, starts push and calls view.onAttach. onDenied later goes home,
 * either at once or after fetching the profile and an optional face feature file.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.business.chat.ChatMesManager;
import com.business.push.PushHelper;
import com.business.router.account.AccountUtils;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.component.localwork.DbTable;
import com.component.localwork.LocalWork;
import com.component.localwork.TableNameCreatePolicy;
import com.component.network.NetworkHelper;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.ui.api.ProfileEditApi;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.collection.GrowingIO;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.MainPermissionAc;
import com.zenmerex.PhotoX.bean.ImTokenBean;
import com.zenmerex.PhotoX.bean.UploadRegisterAvatarBean;
import com.zenmerex.PhotoX.bean.WXLoginBean;
import com.zenmerex.PhotoX.bean.WXLoginStatusBean;
import com.zenmerex.PhotoX.callbacks.ContextProvider;
import com.zenmerex.PhotoX.callbacks.SelectionView;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.wxapi.WXEntryActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WXLoginPresenter implements SelectionView {
    /**
     * Keeps the status reply between the status request and registration. The upload callbacks
     * replace its avatar with the uploaded guid before registerWxUser sends it.
     */
    private WXLoginStatusBean loginStatus;
    private ContextProvider view;


    public WXLoginPresenter(ContextProvider view) {
        this.view = view;
        initListeners();
    }

    @Override
    public boolean isEnabledState() {
        String sessionId = PreferenceHelper.getInstance().getString("SESSION_ID", "");
        // True only while no session id is stored, that is, before any login has succeeded.
        return TextUtils.isEmpty(sessionId);
    }

    @Override
    public void onRequest() {
        // The callback is registered before WX is asked for a login, so it is in place when the
        // auth result arrives, and its lifecycle binding comes from the host. The cast requires
        // the provided context to be a FragmentActivity.
        ObserverFacade.registerWithLifecycle((FragmentActivity) view.getAppContext(), wxCallback);
        MiniProgramUtil.requestWxLogin(view.getAppContext());

    }

    private WXEntryActivity.AuthCallback wxCallback = new WXEntryActivity.AuthCallback() {
        @Override
        public void onSuccess(String code) {
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            map.put("device_name", Build.MODEL);
            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/account/register/wx_status"), map, new ResultCallback<Integer, WXLoginStatusBean>() {
                @Override
                public void result(Integer integer, WXLoginStatusBean wxLoginStatusBean) {
                    // The avatar and nickname are cached before the branch, so both new and
                    // returning users have them; ImFriendPresenter's invite title reads the same
                    // user_nickname key.
                    AccountUtils.cacheAvatar(wxLoginStatusBean.data.avatar);
                    PreferenceHelper.getInstance().put("user_nickname", wxLoginStatusBean.data.nickname);
                    loginStatus = wxLoginStatusBean;
                    // register being true means the account already exists, so it is flagged as
                    // not new and logged in by tmp_id. Otherwise it is flagged as new, and the
                    // avatar upload leads on to registration.
                    if (wxLoginStatusBean.data.register) {
                        AccountUtils.setIsNewUserRegister(false);
                        loginWithTmpId(wxLoginStatusBean.data.tmp_id);
                    } else {
                        AccountUtils.setIsNewUserRegister(true);
                        uploadAvatar(wxLoginStatusBean.data.avatar);
                    }
                }

            });
        }

        // Cancelling or denying WX authorization does nothing here, and no request is sent.
        @Override
        public void onCancel() {

        }

        @Override
        public void onDenied() {

        }
    };

    private void loginWithTmpId(String tmpid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tmp_id", tmpid);
        map.put("device_name", Build.MODEL);
        // Unlike the other requests, this uses postAsync with a separate failure callback that
        // shows the returned text as a toast.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl(APIConfigForMeet.ACCOUNT_WEXIN_LOGIN), map
                , new ResultCallback<Integer, WXLoginBean>() {
                    @Override
                    public void result(Integer integer, WXLoginBean wxLoginBean) {
                        onLoginSuccess(wxLoginBean);
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String s) {
                        ToastUtils.show(s);
                    }
                }
        );

    }


    /**
     * Sends the status data, with its avatar already replaced by the uploaded guid, to create the
     * account; the reply goes through the same onLoginSuccess as a normal login.
     */
    private void registerWxUser(WXLoginStatusBean data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tmp_id", data.data.tmp_id);
        map.put("sex", data.data.sex);
        map.put("avatar", data.data.avatar);
        map.put("nickname", data.data.nickname);
        map.put("device_name", Build.MODEL);
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/account/register/wx_register"), map, new ResultCallback<Integer, WXLoginBean>() {
            @Override
            public void result(Integer integer, WXLoginBean wxLoginBean) {
                onLoginSuccess(wxLoginBean);
            }
        });
    }


    private void onLoginSuccess(WXLoginBean wxLoginBean) {
        // With no data in the reply, nothing is stored and no session refresh happens.
        if (wxLoginBean.data == null) return;
        PreferenceHelper.getInstance().put("USER_ID", wxLoginBean.data.userid);
        PreferenceHelper.getInstance().put("SESSION_ID", wxLoginBean.data.sessionid);
        // refreshSession reads SESSION_ID back from preferences, so it must run after the put
        // above.
        refreshSession();
        GrowingIO.getInstance().setUserId(wxLoginBean.data.userid);
        // Table names depend on the stored user id, so LocalWork has to be set up after USER_ID is
        // written.
        LocalWork.init(new UserTableNamePolicy());
    }

    static class UserTableNamePolicy implements TableNameCreatePolicy {

        /**
         * Read once when the policy object is created, so a later change to USER_ID does not alter
         * its names. For example, a table class named Photo and user id 42 give the name Photo_42.
         */
        String userId = PreferenceHelper.getInstance().getString("USER_ID");

        @Override
        public String createTableName(Class<? extends DbTable> clz) {
            return clz.getSimpleName() + "_" + userId;
        }
    }

    private void refreshSession() {
        HashMap<String, String> map = new HashMap<>();
        map.put("SessionId", PreferenceHelper.getInstance().getString("SESSION_ID"));
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/account/login/refresh"), map, new ResultCallback<Integer, ImTokenBean>() {
            @Override
            public void result(Integer integer, ImTokenBean imTokenBean) {
                PreferenceHelper.getInstance().put("im_token", imTokenBean.data.token);
                String userid = PreferenceHelper.getInstance().getString("USER_ID");
                // The IM host and port come from the system property when it is set, otherwise
                // from the built-in default; the value is split at the colon into host and port.
                String[] im = System.getProperty("photox.im", "203.0.113.10:8443").split(":");
                ChatMesManager.getConnectHandler().connect(UiUtils.getContext(), im[0], im[1],
                        "YOUR_CLIENT_ID", userid, imTokenBean.data.token);
                // A failure to start push is printed and ignored, so view.onAttach still runs.
                try {
                    PushHelper.startPush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.onAttach();
            }
        });
    }


    @Override
    public void onGranted() {
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        // Below API 23 no runtime check is made and true is returned; an empty permission list
        // also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(view.getAppContext(), permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDenied() {
        // face_scan is set only after a face feature download succeeds, so in that case home opens
        // at once; otherwise the profile is fetched first.
        if (PreferenceHelper.getInstance().getBoolean("face_scan", false)) {
            openHome();
        } else {
            fetchProfile();
        }

    }

    private void fetchProfile() {
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/user/profile/index"), new HashMap<String, String>(),
                new ResultCallback<Integer, ProfileEditApi>() {
                    @Override
                    public void result(Integer integer, ProfileEditApi profileEditApi) {
                        // A reply without profile data ends the flow here, without opening home.
                        if (profileEditApi.data == null || profileEditApi.data.profile == null) {
                            return;
                        }
                        PreferenceHelper.getInstance().putLong("key_create_time", profileEditApi.data.profile.create_time);
                        PreferenceHelper.getInstance().put("user_city", profileEditApi.data.profile.city);
                        PreferenceHelper.getInstance().put("user_tips", profileEditApi.data.profile.tips);
                        AccountUtils.cacheAllUserProfile(profileEditApi.data.profile);
                        // The feature file is downloaded only when faceid_uploaded is 1 and a
                        // feature url is present. Home opens whether the download succeeds or
                        // fails, but only success sets face_scan.
                        if (profileEditApi.data.profile.faceid_uploaded == 1
                                && !TextUtils.isEmpty(profileEditApi.data.profile.feature)) {
                            downloadFaceFeature(profileEditApi.data.profile.feature);
                        } else {
                            openHome();
                        }
                    }
                }
                );

    }

    private void downloadFaceFeature(String url) {
        RequestBuilderFactory.newBuilder(url).success(new ResultCallback<String, Object>() {
            @Override
            public void result(String s, Object o) {
                PreferenceHelper.getInstance().putBoolean("face_scan", true);
                openHome();
            }
        }).failure(new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String s) {
                openHome();
            }
        }).download(MeetConfigs.getFaceFeatrueFile());
    }

    public void saveBitmap(Bitmap bitmap, File file) {
        try {
            BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));
            // Writes the bitmap as JPEG at quality 100; an IOException is printed and otherwise
            // ignored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void uploadAvatar(String avatarUrl) {
        // With no WX avatar url, the bundled default image is written to the avatar file and
        // uploaded, with the file's byte length sent as a parameter.
        if (TextUtils.isEmpty(avatarUrl)) {
            //默认头像上传
            saveBitmap(BitmapFactory.decodeResource(view.getAppContext().getResources(), R.drawable.unlogin_avatar), MeetConfigs.getUserAvatarFile());
            HashMap<String, String> map = new HashMap<>();
            map.put("length", String.valueOf(MeetConfigs.getUserAvatarFile().length()));
            RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl("/upload/reg/photo"))
                    .params(map)
                    .success(new ResultCallback<String, UploadRegisterAvatarBean>() {
                        @Override
                        public void result(String s, UploadRegisterAvatarBean uploadRegisterAvatarBean) {
                            // The returned guid replaces the avatar url, so registration sends the
                            // uploaded image's id.
                            loginStatus.data.avatar = uploadRegisterAvatarBean.data.guid;
                            registerWxUser(loginStatus);
                        }
                    })
                    .upload(MeetConfigs.getUserAvatarFile());
            return;
        }
        // Otherwise the WX avatar is downloaded into the same file, and the upload and
        // registration go ahead only if the file exists afterwards.
        RequestBuilderFactory.newBuilder(avatarUrl).success(new ResultCallback<String, Object>() {
            @Override
            public void result(String s, Object o) {
                if (MeetConfigs.getUserAvatarFile().exists()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("length", String.valueOf(MeetConfigs.getUserAvatarFile().length()));
                    RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl("/upload/reg/photo"))
                            .params(map)
                            .success(new ResultCallback<String, UploadRegisterAvatarBean>() {
                                @Override
                                public void result(String s, UploadRegisterAvatarBean uploadRegisterAvatarBean) {
                                    loginStatus.data.avatar = uploadRegisterAvatarBean.data.guid;
                                    registerWxUser(loginStatus);
                                }
                            })
                            .upload(MeetConfigs.getUserAvatarFile());
                }
            }
        }).download(MeetConfigs.getUserAvatarFile());
    }

    private void openHome() {
        // Once the main permission request has been made, the home page opens directly; otherwise
        // the permission screen opens first with no transition animation. Both paths finish the
        // current activity, so the context must be an Activity.
        if (PreferenceHelper.getInstance().getBoolean("key_is_request_main_permission", false)) {
            Intent intent = new Intent(view.getAppContext(), HomePageActivity.class);
            view.getAppContext().startActivity(intent);
            ((Activity) view.getAppContext()).finish();
        } else {
            Intent intent = new Intent(view.getAppContext(), MainPermissionAc.class);
            view.getAppContext().startActivity(intent);
            Activity activity = (Activity) view.getAppContext();
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }

    private void initListeners() {
    }
}
