/*
 * Fills the gender, age, city and distance labels, and picks the toolbar controls for an own
 * versus another person's profile. ProfileHelper adds it as its last child, so its values replace
 * those SigBinder wrote to the same views. ProfileHelper.bindProfile also calls bind again
 * directly after swapping in a refreshed user.
 */
package com.zenmerex.PhotoX.activity.profile;

import android.text.TextUtils;
import android.view.View;

import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

/**
 * 绑定基础信息
 */

public class BasicInfoBinder extends BaseProfileBinder {


    @Override
    public void bind(PersonDetailBinding binding) {
        binding.llLabelInfoContainer.setVisibility(View.VISIBLE);
        // A gender that is neither F nor M leaves the icon and text as they were.
        if ("F".equalsIgnoreCase(user.getGender())) {
            binding.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .ic_other_info_sex_girl, 0, 0, 0);
            binding.tvAge.setText("女");
        } else if ("M".equalsIgnoreCase(user.getGender())) {
            binding.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .ic_other_info_sex_man, 0, 0, 0);
            binding.tvAge.setText("男");
        }

        // A positive age replaces the gender word, so 男 or 女 stays visible only when the age is 0
        // or below.
        if (user.getAge() > 0) {
            binding.tvAge.setText(user.getAge() + "");
        }


        // The literal 无 is hidden just like an empty city.
        if (TextUtils.isEmpty(user.getCity()) || "无".equalsIgnoreCase(user
                .getCity())) {
            binding.tvLocation.setVisibility(View.GONE);
        } else {
            binding.tvLocation.setVisibility(View.VISIBLE);
            binding.tvLocation.setText(user.getCity());
        }

        //用户距离处理
        if (user.getDistance() <= 0 || isSelf()) {
            binding.tvDistance.setVisibility(View.GONE);
        } else {
            //大于0时显示为公里数
            float distance = user.getDistance() / 1000.f;
            // Dividing by 1000 turns a distance of 2500 into 2.5, shown as 2.5km. Distances of 0
            // or below, and the own profile, hide the label instead.
            binding.tvDistance.setText(distance + "km");
            binding.tvDistance.setVisibility(View.VISIBLE);
        }
        //本人与非本人显示不同的操作栏
        if (isSelf()) {
            // 如果是本人
            binding.barEditInfo.setVisibility(View.VISIBLE);
            // The own profile shows the edit and person-card controls and hides the
            // more-operations button; another person's profile gets the reverse.
            binding.ivPersonCard.setVisibility(View.VISIBLE);
            binding.barIvOperateMore.setVisibility(View.GONE);
        } else {
            //非本人信息
            binding.barIvOperateMore.setVisibility(View.VISIBLE);
            binding.barEditInfo.setVisibility(View.GONE);
            binding.ivPersonCard.setVisibility(View.GONE);
        }
    }

    private boolean isSelf() {
        // userId is set only in prepare; until prepare has run it is null, and isSelf returns
        // false.
        return !StringUtils.isEmpty(userId) && userId.equalsIgnoreCase(PreferenceHelper.getInstance().getString("USER_ID"));
    }

    @Override
    protected boolean isAvailable(UserInfoApi.UserBean user) {
        return true;
    }

    /**
     * Used by ProfileHelper.bindProfile to replace the bean before binding again without calling
     * prepare.
     */
    public void setUser(UserInfoApi.UserBean user) {
        this.user = user;
    }

    public UserInfoApi.UserBean getUser() {
        return user;
    }
}
