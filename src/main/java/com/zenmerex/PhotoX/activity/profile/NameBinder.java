/*
 * Writes the user's name into the name label; bind runs only after prepare has seen a user with a
 * non-empty name.
 */
package com.zenmerex.PhotoX.activity.profile;

import android.text.TextUtils;

import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

/**
 * 绑定用户名 信息
 */

public class NameBinder extends BaseProfileBinder {
    @Override
    protected boolean isAvailable(UserInfoApi.UserBean user) {
        return user != null && !TextUtils.isEmpty(user.getName());
    }

    @Override
    public void bind(PersonDetailBinding binding) {
        binding.tvOtherName.setText(user.getName());
    }
}
