/*
 * Drives the profile screen by running a fixed list of child binders against one binding.
 * ProfileHelper is itself a binder: its own prepare stores the intent and user, and its bind hands
 * them to each child's prepare. Only the children that report themselves available are bound.
 * bindProfile later refreshes just the basic-info section from a Profile.
 */
package com.zenmerex.PhotoX.activity.profile;

import com.business.router.bean.Profile;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 绑定用户个人信息辅助类
 */
public final class ProfileHelper extends BaseProfileBinder {
    private final PersonDetailBinding binding;
    private final OtherInfoActivity activity;

    private BasicInfoBinder basicInfoBinder;
    private List<ProfileBinder> binders = new ArrayList<>();

    public ProfileHelper(PersonDetailBinding binding, OtherInfoActivity activity) {
        this.binding = binding;
        this.activity = activity;

        initBinders();
    }

    /**
     * Order matters here. SigBinder and BasicInfoBinder write the same age, location and distance
     * views, and BasicInfoBinder, added last, has the final say.
     */
    private void initBinders() {
        //个人头像信息
        binders.add(new AvatarBinder());
        //操作按钮
        binders.add(new ActionButtonBinder());
        //用户名
        binders.add(new NameBinder());
        //个人描述
        binders.add(new SigBinder());
        //个人相关
        binders.add(new ClusterBinder(activity));
        //基本信息
        basicInfoBinder = new BasicInfoBinder();
        binders.add(basicInfoBinder);
    }

    @Override
    protected boolean isAvailable(UserInfoApi.UserBean user) {
        return true;
    }

    @Override
    public void bind(PersonDetailBinding binding) {
        for (ProfileBinder binder : binders) {
            // Every child receives the same intent and user; a child that fails isAvailable leaves
            // its views as they were.
            if (binder.prepare(intent, user)) {
                binder.bind(binding);
            }
        }
    }

    /**
     * 绑定用户信息
     *
     * @param profile 用户信息
     */
    public void bindProfile(PersonDetailBinding binding, Profile profile) {
        if (basicInfoBinder != null) {
            // Reuses the bean from the last prepare when there is one and changes it in place. The
            // other children hold that same object from their prepare.
            UserInfoApi.UserBean bean = basicInfoBinder.getUser();
            if (bean == null) {
                bean = new UserInfoApi.UserBean();
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A null birthday skips parsing; an unparseable one throws ParseException, which
                // is printed and leaves the age as it was.
                Date date = profile.birthday == null ? null : format.parse(profile.birthday);
                if (date != null) {
                    // Both getYear values carry the same 1900 offset, which cancels in the
                    // subtraction, so only calendar years are compared and month and day do not
                    // affect the age.
                    int birthYear = date.getYear();
                    long current = System.currentTimeMillis();
                    int currentYear = new Date(current).getYear();
                    bean.setAge(currentYear - birthYear);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            bean.setCity(profile.city);
            bean.setGender(profile.gender);
            basicInfoBinder.setUser(bean);
            // Only the basic info is redrawn. bind runs without prepare, so userId stays as the
            // last prepare set it.
            basicInfoBinder.bind(binding);
        }
    }
}
