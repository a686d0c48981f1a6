/*
 * Sets the profile's send-message button: it is hidden on the signed-in user's own profile, and
 * otherwise shown with a label chosen by the viewed user's status (0 versus anything else).
 */
package com.zenmerex.PhotoX.activity.profile;

import android.view.View;

import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

/**
 * 绑定Action Button 信息
 */

public class ActionButtonBinder extends BaseProfileBinder {

    /**
     * Always true, so this binder runs whenever prepare receives a non-null intent.
     */
    @Override
    protected boolean isAvailable(UserInfoApi.UserBean user) {
        return true;
    }

    @Override
    public void bind(PersonDetailBinding binding) {

        // The profile counts as the user's own when userId from the intent equals the stored
        // USER_ID preference, ignoring case; an empty userId never counts as own.
        if (!StringUtils.isEmpty(userId) && userId.equalsIgnoreCase(PreferenceHelper.getInstance().getString("USER_ID"))) {
            binding.tvSendMsg.setVisibility(View.GONE);
        } else {
            if (user.getStatus() == 0) {
                binding.tvSendMsg.setVisibility(View.VISIBLE);
                binding.tvSendMsg.setText("发消息");
            } else {
                binding.tvSendMsg.setVisibility(View.VISIBLE);
                binding.tvSendMsg.setText("打招呼");
            }
        }
    }
}
