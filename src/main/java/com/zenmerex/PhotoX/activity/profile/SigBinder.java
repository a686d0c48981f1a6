/*
 * Shows the user's signature, and also fills the age, location and distance views. BasicInfoBinder
 * later overwrites those views when both run through ProfileHelper.
 */
package com.zenmerex.PhotoX.activity.profile;

import android.text.TextUtils;
import android.view.View;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

/**
 * sig status 个性签名绑定
 */

public class SigBinder extends BaseProfileBinder {
    @Override
    protected boolean isAvailable(UserInfoApi.UserBean user) {
        // With no signature, this binder writes none of its views, including age, location and
        // distance.
        return user != null && !TextUtils.isEmpty(user.getSig());
    }

    @Override
    public void bind(PersonDetailBinding binding) {
        if (TextUtils.isEmpty(user.getSig())) {
            binding.tvOtherDesc.setVisibility(View.GONE);
        } else {
            binding.tvOtherDesc.setVisibility(View.VISIBLE);
        }
        binding.tvOtherDesc.setText(user.getSig());

        // Any gender other than F, including none, gets the male icon; the age text is written
        // even when it is 0.
        if ("F".equalsIgnoreCase(user.getGender())) {
            binding.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .ic_other_info_sex_girl, 0, 0, 0);
        } else {
            binding.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .ic_other_info_sex_man, 0, 0, 0);
        }
        binding.tvAge.setText(user.getAge() + "");

        if (TextUtils.isEmpty(user.getCity())) {
            binding.tvLocation.setVisibility(View.GONE);
        } else {
            binding.tvLocation.setVisibility(View.VISIBLE);
            binding.tvLocation.setText(user.getCity());
        }
        // Distance is shown as stored with a km suffix; it is not divided by 1000 as
        // BasicInfoBinder does.
        binding.tvDistance.setText(user.getDistance() + "km");
    }
}
