/*
 * A ViewModel that gates a face check. If the face feature file exists and the "face_scan"
 * preference is true, it reports success at once. Otherwise it stores both callbacks, listens to
 * app-wide activity lifecycle events and launches UserFeatureCheckActivity. When that activity is
 * created, the checker puts itself into the activity's featureChecker field and stops listening,
 * so the activity can later reach the stored callbacks through onScanSuccess and onCheckResult.
 * onCleared drops the callbacks, which turns both of those methods into no-ops.
 */
package com.business.user.globalbusiness;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.business.router.constant.MeetConfigs;
import com.business.router.protocol.Result;
import com.business.user.activity.UserFeatureCheckActivity;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;

public class UserFeatureChecker extends ViewModel implements Application.ActivityLifecycleCallbacks {
    /**
     * Set only by startCheckWithInfo and never cleared here; it stays null if only startCheck is
     * used.
     */
    CheckInfo checkInfo;

    public CheckInfo getCheckInfo() {
        return checkInfo;
    }

    Result<Void> faceCallback;
    Result<Integer> codeCallback;

    public static class CheckInfo {
        public String userId;
        public String realName;
        public String idCard;

        public CheckInfo(String userId, String realName, String idCard) {
            this.userId = userId;
            this.realName = realName;
            this.idCard = idCard;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        faceCallback = null;
        codeCallback = null;
    }

    /**
     * 开始认证人脸数据
     */
    public void startCheck(Result<Void> faceCallback, Result<Integer> codeCallback) {
        //先判断是否录入过了
        if (MeetConfigs.getFaceFeatrueFile().exists() && PreferenceHelper.getInstance().getBoolean("face_scan")) {//已经录入过了
            // On this fast path the callbacks are not stored and no activity starts, so
            // codeCallback is never called.
            if (faceCallback != null) {
                faceCallback.result(null);
            }
            return;
        }
        // Stored before launch, because the activity can only reach them through this instance
        // once it is linked in onActivityCreated.
        this.faceCallback = faceCallback;
        this.codeCallback = codeCallback;
        //没有录入过，打开页面让用户录入人脸数据
        UiUtils.getApp().registerActivityLifecycleCallbacks(this);
        Intent intent = new Intent(UiUtils.getApp(), UserFeatureCheckActivity.class);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiUtils.getApp().startActivity(intent);
    }

    public void startCheckWithInfo(CheckInfo checkInfo, Result<Void> faceCallback, Result<Integer> codeCallback) {
        this.checkInfo = checkInfo;
        startCheck(faceCallback, codeCallback);
    }

    public void onScanSuccess() {
        // Does nothing after onCleared or after a fast-path success, since faceCallback is then
        // null.
        if (faceCallback == null) return;
        ToastUtils.show("扫脸认证成功");
        faceCallback.result(null);
    }

    public void onCheckResult(int code) {
        if (codeCallback == null) return;
        codeCallback.result(code);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof UserFeatureCheckActivity) {
            UserFeatureCheckActivity userFeatureCheckActivity = (UserFeatureCheckActivity) activity;
            userFeatureCheckActivity.featureChecker = this;
            // Unregistered after the first match, so only the activity launched by this check gets
            // linked.
            UiUtils.getApp().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Returns the same instance for the same activity until that activity's ViewModels are
     * cleared.
     */
    public static UserFeatureChecker obtain(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(UserFeatureChecker.class);
    }
}
