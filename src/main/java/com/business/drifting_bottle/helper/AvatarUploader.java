/*
 * Resolves the current user's avatar to a local image file, checks on a background thread whether
 * that image shows the user, and reports the result to AvatarSaveListener and AuthResultListener
 * through ObserverFacade, or shows it in an AvatarAuthDialog. The verify methods look for a path
 * in this order: the in-memory avatarPath, then the path saved in user preferences under
 * "key_self_real_header_path", then the profile's remote avatar, which is downloaded into the pic
 * download directory. An upload posts the file to /upload/reg/photo, writes the returned guid into
 * the profile, caches the url and path, and then re-runs the check. The static isUploading flag is
 * shared by all instances and blocks a second upload while one is in flight. The instance is also
 * the dialog's listener, so the dialog's close, upload and avatar clicks come back into this
 * class.
 */
package com.business.drifting_bottle.helper;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.business.drifting_bottle.api.UploadAvatarBean;
import com.business.drifting_bottle.dialog.AvatarAuthDialog;
import com.business.drifting_bottle.dialog.LoadingDialog;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.ScanUtilProvider;
import com.business.router.protocol.UploadExtraDataProvider;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.ui.api.ProfileEditApi;
import com.component.ui.api.UserProfileApi;
import com.component.ui.toast.SafeCalls;
import com.component.util.ImageUtil;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.mdlog.MDLog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 头像上传与本人头像检测
 * 相关api:/upload/reg/photo
 * 1.本地有头像path，通过path检查是否是本人（过程中可能弹出authDialog）
 * 2.本地无头像path，查询个人资料接口，远端有头像则下载，下载完毕后检查是否是本人
 */
public class AvatarUploader implements AvatarAuthDialog.AvatarAuthListener {

    private final static String logTag = "a";
    /**
     * Resolved once when the class loads; downloaded avatars are stored here, and getAvatarDir
     * creates the directory when it is needed.
     */
    private static final String picDownloadDir = com.business.router.constant.MeetConfigs.getPicDownloadDir().getAbsolutePath();
    /**
     * Created lazily by getLoadingDialog, and only when an activity exists; in background mode
     * without an activity it stays null, which is why every use checks for null first.
     */
    private LoadingDialog loadingDialog;
    private Activity activity;
    private AvatarAuthDialog authDialog;
    // 远端存储的头像url
    private String avatarUrl;
    // 本地头像path
    private String avatarPath;
    private boolean uploadSucceeded = false;
    private boolean showAuthDialog;
    private boolean showLoading;
    /**
     * When true, the network paths run without a live activity and skip the destroyed-activity
     * checks; dialogs still need an activity.
     */
    private boolean isBackground = false;
    /**
     * Sent as the "avatarVerified" profile parameter after an upload: "1" when the builder's
     * avatarVerified is true, otherwise "0".
     */
    private String avatarVerifiedFlag = "1";
    /**
     * Static, so it covers every instance; it is set after the upload request is issued and
     * cleared in each completion callback, and while it is true uploadAvatarFile returns at once.
     */
    private static boolean isUploading = false;
    /**
     * Dropping avatarUrl on a path change keeps a stale remote url from being paired with the new
     * local file.
     */
    private PathCallback pathListener = new PathCallback() {
        @Override
        public void onPathChanged(String path) {
            avatarUrl = null;
            avatarPath = path;
        }
    };

    private interface PathCallback {
        void onPathChanged(String path);
    }

    private AvatarUploader(Builder builder) {
        this.activity = builder.activity;
        this.showAuthDialog = builder.showAuthDialog;
        this.showLoading = builder.showLoading;
        this.isBackground = builder.isBackground;
        this.avatarVerifiedFlag = builder.avatarVerified ? "1" : "0";
        // Registered with ObserverFacade so that the path-change notification sent through
        // ObserverFacade.get(PathCallback.class) during an upload can reach this instance.
        ObserverFacade.register(pathListener);
    }

    /**
     * Uses the first usable path: the in-memory field, then the stored preference path if its file
     * still exists, which is adopted and checked silently. Otherwise it fetches the profile, and
     * showAuthDialog decides whether the downloaded avatar gets the dialog or the silent check.
     */
    public void verifyAvatar() {
        if (TextUtils.isEmpty(avatarPath) || !new File(avatarPath).exists()) {
            String localAvatarPath = PreferenceHelper.getUserPreferences().getString("key_self_real_header_path");
            if (TextUtils.isEmpty(localAvatarPath)) {
                fetchProfileAvatar(showAuthDialog);
            } else {
                if (new File(localAvatarPath).exists()) {
                    this.avatarPath = localAvatarPath;
                    refreshAvatarCheck();
                } else {
                    fetchProfileAvatar(showAuthDialog);
                }
            }
        } else {
            refreshAvatarCheck();
        }

    }

    /**
     * Resolves the path the same way as verifyAvatar but always ends in the auth dialog, because
     * showAuth is forced to true on the profile fetch.
     */
    public void verifyAvatarWithDialog() {
        if (TextUtils.isEmpty(avatarPath) || !new File(avatarPath).exists()) {
            String localAvatarPath = PreferenceHelper.getUserPreferences().getString("key_self_real_header_path");
            if (TextUtils.isEmpty(localAvatarPath)) {
                fetchProfileAvatar(true);
            } else {
                if (new File(localAvatarPath).exists()) {
                    this.avatarPath = localAvatarPath;
                    showAuthCheckDialog();
                } else {
                    fetchProfileAvatar(true);
                }
            }
        } else {
            showAuthCheckDialog();
        }

    }

    /**
     * Unlike verifyAvatar, a stored path whose file was deleted stops here without a profile fetch
     * and without notifying listeners. Only an empty stored path triggers a fetch, and that fetch
     * still passes showAuthDialog, so it can end in the dialog.
     */
    public void verifyAvatarSilently() {
        if (TextUtils.isEmpty(avatarPath) || !new File(avatarPath).exists()) {
            String localAvatarPath = PreferenceHelper.getUserPreferences().getString("key_self_real_header_path");
            if (TextUtils.isEmpty(localAvatarPath)) {
                fetchProfileAvatar(showAuthDialog);
            } else {
                if (!new File(localAvatarPath).exists()) {
                    Log.e("4444", "auth-444444444");
                    return;
                } else {
                    this.avatarPath = localAvatarPath;
                    refreshAvatarCheck();
                }
            }
        } else {
            refreshAvatarCheck();
        }

    }


    /**
     * The just("") item only starts the chain; its value is ignored. Face detection and preference
     * reads run on the io scheduler, and the dialog is shown on the main thread.
     */
    private void showAuthCheckDialog() {
        Flowable.just("")
                .map((Function) avatarSelf -> {
                    MDLog.i(logTag, "showAuthDialog map thread name:" + Thread.currentThread().getName());
                    return isSelfAvatar(new File(avatarPath));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer) isSelf -> {
                    MDLog.i(logTag, "showAuthDialog consume thread name:" + Thread.currentThread().getName());
                    showAuthDialogFor(avatarPath, (Boolean) isSelf);
                }, (Consumer<Throwable>) exception -> {
                    // On an error the dialog is still shown, with the image treated as not the
                    // user.
                    showAuthDialogFor(avatarPath, false);
                    MDLog.e(logTag, "showAuthDialog encounter error" + Thread.currentThread().getName());
                });
    }

    /**
     * Public entry for uploads; the key argument passed on is null.
     */
    public void uploadAvatar(final String path) {
        uploadAvatarFile(null, path);
    }

    private void uploadAvatarFile(String key, final String path) {
        // Needs background mode or a live activity; otherwise it only logs, and neither the
        // request nor the notification happens.
        if (isBackground || (activity != null && !activity.isDestroyed())) {
            // A call made while any instance is uploading is dropped, not queued.
            if (AvatarUploader.isUploading) {
                return;
            }
            //全局通知，图像地址改变
            ObserverFacade.get(PathCallback.class).onPathChanged(path);
            //本地保存本地图片地址
            avatarPath = path;
            //显示上传Loading
            if (getLoadingDialog() != null && showLoading) {
                getLoadingDialog().show();
            }
            HashMap<String, String> header = new HashMap<>();
            // Chain: the file upload succeeds, then ProfileEditApi.post sets the avatar to the
            // returned guid, and its success stores the url, path and auth flag and re-checks.
            // Each final callback dismisses the loading dialog and clears isUploading.
            RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl("/upload/reg/photo"))
                    .params(header)
                    .onSuccess(new ResultCallback<String, UploadAvatarBean>() {
                        @Override
                        public void result(String guid, UploadAvatarBean uploadData) {
                            UploadAvatarBean uploadAvatarBean = (UploadAvatarBean) uploadData;
                            //上传成功后，更新远程头像
                            HashMap<String, String> params = new HashMap<>();
                            // The server guid of the uploaded image, not the local path, becomes
                            // the profile's avatar value.
                            params.put("avatar", uploadAvatarBean.data.guid);
                            params.put("avatarVerified", avatarVerifiedFlag);
                            ProfileEditApi.post(params, (code, profileData) -> {
                                ProfileEditApi response = (ProfileEditApi) profileData;
                                if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                                    getLoadingDialog().dismiss();
                                }
                                //上传头像特征
                                MeetRouter.fetchRouter(UploadExtraDataProvider.class).uploadHeaderFeature(path, response.data.profile.avatar);
                                uploadSucceeded = true;
                                // An open dialog is switched to the new path as authenticated; no
                                // face detection runs for this update.
                                if (authDialog != null && authDialog.isShowing()) {
                                    authDialog.showAuthResult(avatarPath, true);
                                }
                                //缓存远端头像地址
                                avatarUrl = response.data.profile.avatar;
                                AccountUtils.cacheAvatar(avatarUrl);
                                // Saving the path lets the next verify call reuse this file
                                // instead of downloading it.
                                PreferenceHelper.getUserPreferences().put("key_self_real_header_path", avatarPath);
                                // Stored in the global preferences, not the user preferences, and
                                // true only when the server returns avatarVerified equal to 1.
                                PreferenceHelper.getInstance().putBoolean("avatar_is_auth", response.data.profile.avatarVerified == 1);
                                // Re-runs the check on the new path, so listeners get an
                                // AuthResult with isCloseClicked false.
                                refreshAvatarCheck();
                                SafeCalls.logMessage("头像上传成功");
                                AvatarUploader.isUploading = false;
                            }, (code, msg) -> {
                                if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                                    getLoadingDialog().dismiss();
                                }
                                SafeCalls.logMessage("头像上传失败，重试");
                                uploadSucceeded = false;
                                AvatarUploader.isUploading = false;
                            });
                        }
                    })
                    .onFailure((integer, s) -> {
                        if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                            getLoadingDialog().dismiss();
                        }
                        SafeCalls.logMessage("头像上传失败，重试");
                        uploadSucceeded = false;
                        AvatarUploader.isUploading = false;
                    })
                    .upload(new File(path));
            // Set once the request is dispatched; it blocks further uploads until one of the
            // callbacks above clears it.
            AvatarUploader.isUploading = true;
        } else {
            MDLog.e(logTag, "upload avatar terminate,isBackGround = false,and ui isDestroyed");
        }

    }


    /**
     * Needs an activity or background mode, or it throws IllegalArgumentException. It fetches the
     * profile and downloads the avatar only when both the uid and the avatar url are present.
     */
    private void fetchProfileAvatar(boolean showAuth) {
        if ((activity != null || isBackground)) {
            if (showLoading && getLoadingDialog() != null) {
                getLoadingDialog().show();
            }
            UserProfileApi.post(null, new ResultCallback<Integer, UserProfileApi>() {
                @Override
                public void result(Integer code, UserProfileApi data) {
                    UserProfileApi response = (UserProfileApi) data;
                    // The response can arrive after the screen is gone; without background mode
                    // the result is then discarded.
                    if (!isBackground && (activity == null || activity.isDestroyed())) {
                        return;
                    }
                    if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                        getLoadingDialog().dismiss();
                    }
                    // When the profile is missing, listeners are not notified and only the loading
                    // dialog is dismissed.
                    if (response != null && response.data != null && response.data.profile != null) {
                        String uid = response.data.profile.uid;
                        avatarUrl = response.data.profile.avatar;
                        if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(uid)) {
                            MDLog.i(logTag, "get user profile suc,but avatarUrl is null or uid is null");
                            return;
                        }
                        // For example, uid "100" with a url hash of -42 gives "100-42.jpg". A
                        // changed avatar url gives a new name, so an old cached file is not reused
                        // for it.
                        String fileName = uid + avatarUrl.hashCode() + ".jpg";
                        downloadAvatar(fileName, avatarUrl, showAuth);
                    }

                }
            }, (errNo, error) -> {
                if (!isBackground && (activity == null || activity.isDestroyed())) {
                    return;
                }
                if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                    getLoadingDialog().dismiss();
                }
                MDLog.i(logTag, "get user profile failed");
            });
        } else {
            throw new IllegalArgumentException("context is null,isBackGround is：" + isBackground);
        }

    }


    /**
     * Uses a file with the same name, if it exists, without any network request. Otherwise it
     * downloads the image, then saves the path and runs the dialog check or the silent check
     * according to showAuth.
     */
    private void downloadAvatar(final String fileName, final String url, final boolean showAuth) {
        if (isBackground || (activity != null && !activity.isDestroyed())) {
            if (getLoadingDialog() != null && showLoading) {
                getLoadingDialog().show();
            }
            File avatarFile = new File(getAvatarDir(), fileName);
            if (avatarFile.exists() && avatarFile.isFile()) {
                this.avatarPath = avatarFile.getAbsolutePath();
                PreferenceHelper.getUserPreferences().put("key_self_real_header_path", this.avatarPath);
                if (showAuth) {
                    showAuthCheckDialog();
                } else {
                    refreshAvatarCheck();
                }
                if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                    getLoadingDialog().dismiss();
                }
            } else {
                // The stored path is cleared before downloading, so a failed download leaves no
                // stale path behind.
                PreferenceHelper.getUserPreferences().put("key_self_real_header_path", "");
                RequestBuilderFactory.newBuilder(url)
                        .onSuccess((s, o) -> {
                            if (!isBackground && (activity == null || activity.isDestroyed())) {
                                return;
                            }
                            if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                                getLoadingDialog().dismiss();
                            }
                            AvatarUploader.this.avatarPath = avatarFile.getAbsolutePath();
                            PreferenceHelper.getUserPreferences().put("key_self_real_header_path", avatarFile.getAbsolutePath());
                            AccountUtils.cacheAvatar(url);
                            if (showAuth) {
                                showAuthCheckDialog();
                            } else {
                                AvatarUploader.this.refreshAvatarCheck();
                            }
                        })
                        .onFailure((integer, s) -> {
                            // A failed download only logs; no listener hears about it.
                            if (!isBackground && (activity == null || activity.isDestroyed())) {
                                return;
                            }
                            if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                                getLoadingDialog().dismiss();
                            }
                            MDLog.e(logTag, "download avatar img failed,error:" + s);
                        })
                        .downloadTo(avatarFile);
            }
        } else {
            // Thrown when there is no live activity and background mode is off.
            throw new NullPointerException("context is null");
        }

    }

    /**
     * Requires a live activity even in background mode. The dialog is built once; later calls
     * update its content with showAuthResult before showing it again.
     */
    private void showAuthDialogFor(String avatarPath, boolean isAuth) {
        if (activity == null || activity.isDestroyed()) {
            MDLog.e(logTag, "context is null or destroyed");
            return;
        }
        if (authDialog == null) {
            authDialog = new AvatarAuthDialog(activity,
                    com.business.drifting_bottle.R.style.half_transparent_dialog_theme, this, avatarPath, isAuth);
        } else {
            authDialog.showAuthResult(avatarPath, isAuth);
        }
        authDialog.show();
        VdsAgent.showDialog((Dialog) authDialog);
    }

    /**
     * 先按头像path的hash查本地缓存的检测结果，
     * 没有则检测图片中是否是本人，并缓存到本地
     *
     * @param file 头像文件
     * @return true:是本人，false:不是
     */
    private boolean isSelfAvatar(File file) {
        // Maps the hashCode of each avatar path to its detection result, stored as JSON in the
        // user preferences; entries are only added here.
        final String key_of_avatar_path_result = "key_of_avatar_path_auth_result";
        String json = PreferenceHelper.getUserPreferences().getString(key_of_avatar_path_result);
        HashMap<String, Boolean> authMap = null;
        if (!TextUtils.isEmpty(json)) {
            // Gson reads the JSON into a raw HashMap, and JSON booleans come back as Boolean
            // values.
            authMap = new com.google.gson.Gson().fromJson(json, HashMap.class);
        }
        // The key comes from the avatarPath field, not from the file parameter; callers pass new
        // File(avatarPath), so the two match. Paths with equal hashes share an entry.
        String key = "" + avatarPath.hashCode();
        if (authMap != null && authMap.containsKey(key)) {
            return authMap.get(key);
        }

        // The image's rotation angle is passed with the decoded bitmap and the 0.38f value to the
        // scan provider.
        int angle = ImageUtil.readRotation(file.getAbsolutePath());
        boolean avatarIsMe = MeetRouter.fetchRouter(ScanUtilProvider.class).hasAppearSelfOnImage(
                BitmapFactory.decodeFile(file.getAbsolutePath()), angle, 0.38f);
        if (authMap == null) {
            authMap = new HashMap<>();
        }
        authMap.put(key, avatarIsMe);
        // The whole map is written back after each new detection.
        PreferenceHelper.getUserPreferences().put(key_of_avatar_path_result, new com.google.gson.Gson().toJson(authMap));

        return avatarIsMe;
    }

    /**
     * Creates the directory on demand; the result of mkdirs is not checked.
     */
    private File getAvatarDir() {
        File file = new File(picDownloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Throws when there is neither an activity nor background mode. In background mode without an
     * activity it returns null, so callers must check for null.
     */
    private LoadingDialog getLoadingDialog() {
        if (activity == null && !isBackground) {
            throw new NullPointerException("context is null");
        }
        if (loadingDialog == null) {
            if (activity != null) {
                loadingDialog = new LoadingDialog(activity);
            }

        }
        return loadingDialog;
    }

    @Override
    public void onAvatarClick(String path) {
        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShare(path);
    }

    /**
     * Opens the change-header page and closes the dialog; no listener is notified from this path.
     */
    @Override
    public void onUploadClick() {
        MeetRouter.fetchRouter(GotoActivityProvider.class).gotoChangeHeaderPage();
        dismissAuthDialog();
    }

    /**
     * Closing the dialog reports a fresh check with isCloseClicked true, so listeners can tell a
     * dismissal from a refresh.
     */
    @Override
    public void onCloseClick() {
        dismissAuthDialog();
        checkSelfAvatar(true);
    }


    private void dismissAuthDialog() {
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
    }

    /**
     * With an empty path it reports a null path and false at once on the calling thread. Otherwise
     * detection runs on io, and AvatarSaveListener and then AuthResultListener are notified on the
     * main thread; errors are only logged.
     */
    private void checkSelfAvatar(boolean isCloseClicked) {
        if (!TextUtils.isEmpty(avatarPath)) {
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .map((Function) avatarSelf -> {
                        MDLog.i(logTag, "map thread:" + Thread.currentThread().getName());
                        return isSelfAvatar(new File(avatarPath));
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer) selfResult -> {
                        boolean isSelf = (Boolean) selfResult;
                        MDLog.i(logTag, "consumer thread:" + java.lang.Thread.currentThread().getName());
                        ObserverFacade.get(AvatarSaveListener.class).onAvatarSaved(avatarPath, isSelf);
                        AuthResult authResult = new AuthResult();
                        authResult.avatarPath = avatarPath;
                        authResult.isAuth = isSelf;
                        authResult.isCloseClicked = isCloseClicked;
                        ObserverFacade.get(AuthResultListener.class).onAuthResult(authResult);
                    }, (Consumer<Throwable>) exception -> MDLog.e(logTag, "check avatar is self encounter error"));
        } else {
            ObserverFacade.get(AvatarSaveListener.class).onAvatarSaved(null, false);
            AuthResult authResult = new AuthResult();
            authResult.avatarPath = null;
            authResult.isAuth = false;
            authResult.isCloseClicked = isCloseClicked;
            ObserverFacade.get(AuthResultListener.class).onAuthResult(authResult);
        }
    }

    /**
     * Every non-dialog check goes through here with isCloseClicked false.
     */
    private void refreshAvatarCheck() {
        checkSelfAvatar(false);
    }

    public interface AvatarSaveListener {
        void onAvatarSaved(String avatarPath, boolean authResult);
    }

    public interface AuthResultListener {
        void onAuthResult(AuthResult authResult);
    }

    /**
     * The payload passed to AuthResultListener: the checked path, the detection result, and
     * whether the dialog's close button started the check.
     */
    public static class AuthResult implements Serializable {
        private static final long serialVersionUID = 3658159553082901110L;
        public String avatarPath;
        public boolean isAuth;
        public boolean isCloseClicked;
    }


    /**
     * Defaults: avatarVerified and showAuthDialog are true, and isBackground is false. showLoading
     * has no setter; it is package-private and defaults to false.
     */
    public static class Builder {
        private Activity activity;
        private boolean avatarVerified = true;//头像是否经过审核
        private boolean showAuthDialog = true;//是否显示头像检测dialog
        boolean showLoading;
        boolean isBackground = false;

        /**
         * The activity may be null only together with setBackground(true); otherwise the network
         * paths throw.
         */
        public Builder(Activity clz) {
            this.activity = clz;
        }

        public Builder setShowAuthDialog(boolean showAuthDialog) {
            this.showAuthDialog = showAuthDialog;
            return this;
        }

        public Builder setBackground(boolean background) {
            isBackground = background;
            return this;
        }

        public Builder setAvatarVerified(boolean avatarVerified) {
            this.avatarVerified = avatarVerified;
            return this;
        }


        /**
         * The constructor registers the path listener, so every built instance is subscribed.
         */
        public AvatarUploader build() {
            return new AvatarUploader(this);
        }
    }
}
