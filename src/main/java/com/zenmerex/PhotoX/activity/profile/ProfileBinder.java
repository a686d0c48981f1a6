package com.zenmerex.PhotoX.activity.profile;

import android.content.Intent;

import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

/**
 * 绑定个人信息的基础接口
 */

public interface ProfileBinder {
    /**
     * 准备绑定，主要是解析intent和需要展示的数据
     *
     * @param intent intent
     * @param user   用户信息
     * @return true 表示可以进行绑定操作
     */
    boolean prepare(Intent intent, UserInfoApi.UserBean user);

    /**
     * 完成绑定
     *
     * @param binding layout view
     */
    void bind(PersonDetailBinding binding);
}
