/*
 * Shared base for profile binders. prepare caches the intent, the user bean and the extras read
 * from the intent into protected fields, then asks the subclass, through isAvailable, whether bind
 * should run. Callers must call prepare before bind, because the subclasses' bind methods read
 * these fields.
 */
package com.zenmerex.PhotoX.activity.profile;

import android.content.Intent;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;

/**
 * profile binder 的基础抽象类
 */

public abstract class BaseProfileBinder implements ProfileBinder {
    protected String userId;
    protected String clusterId;
    protected Intent intent;
    protected UserInfoApi.UserBean user;
    protected FaceCropBean faceBean;
    protected DriftingBottleMesIM bottleMessage;

    @Override
    public boolean prepare(Intent intent, UserInfoApi.UserBean userBean) {
        // A null intent returns false before any field is touched, so values from an earlier
        // prepare stay in place.
        if (intent == null) {
            return false;
        }
        this.user = userBean;
        this.intent = intent;
        userId = intent.getStringExtra(OtherInfoActivity.remoteIdKey);
        clusterId = intent.getStringExtra(OtherInfoActivity.classIdKey);
        faceBean = (FaceCropBean) intent.getSerializableExtra(OtherInfoActivity.headInfoKey);
        bottleMessage = (DriftingBottleMesIM) intent.getSerializableExtra(OtherInfoActivity.bottleInfoKey);
        return isAvailable(userBean);
    }

    protected abstract boolean isAvailable(UserInfoApi.UserBean userBean);
}
