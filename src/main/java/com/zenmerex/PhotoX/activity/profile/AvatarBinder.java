/*
 * Fills the avatar area: it loads the user's small image with a default placeholder, toggles the
 * verified-avatar tag, and toggles the VIP icon.
 */
package com.zenmerex.PhotoX.activity.profile;

import android.text.TextUtils;
import android.view.View;

import com.component.network.ImageLoader;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

/**
 * 绑定用户头像信息
 */

public class AvatarBinder extends BaseProfileBinder {

    @Override
    protected boolean isAvailable(UserInfoApi.UserBean user) {
        // Availability is judged on getAvatar, while the image that bind loads comes from
        // getSmall.
        return user != null && !TextUtils.isEmpty(user.getAvatar());
    }

    @Override
    public void bind(PersonDetailBinding binding) {
        ImageLoader.loadWithPlaceholder(user.getSmall(), binding.ivOtherAvatar, R.drawable
                .ic_default_user_avatar);

        // Any nonzero avatarVerified value shows the tag; only 0 hides it.
        if (user.getAvatarVerified() == 0) {
            binding.tvOtherRealAvatarTag.setVisibility(View.GONE);
        } else {
            binding.tvOtherRealAvatarTag.setVisibility(View.VISIBLE);
        }

        // The VIP icon appears only for one fixed uid literal, compared ignoring case.
        if ("675041".equalsIgnoreCase(user.getUid())) {
            binding.ivVipStatus.setVisibility(View.VISIBLE);
        } else {
            binding.ivVipStatus.setVisibility(View.GONE);
        }
    }
}
