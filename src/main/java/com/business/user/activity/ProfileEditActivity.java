/*
 * Profile editing screen built for extension: the binding type is generic and most steps are
 * protected hooks. initData builds the rows and pickers, starts parsing the bundled city list, and
 * registers for ProfileEditEvent so profile changes made elsewhere refresh the rows. It then
 * requests the profile, whose callback fills the rows through fillProfile. Nickname, signature and
 * avatar are edited on separate screens. Gender, birthday and city are edited here and held in the
 * row texts and the province and city fields, which submitProfile reads back and posts to
 * ProfileEditApi before finishing.
 */
package com.business.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.business.router.MeetRouter;
import com.business.router.bean.Profile;
import com.business.router.eventdispatch.ProfileEditEvent;
import com.business.router.protocol.GotoActivityProvider;
import com.business.user.R;
import com.business.user.bean.AddressBean;
import com.business.user.databinding.ProfileEditBinding;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.api.ProfileEditApi;
import com.component.ui.api.UserProfileApi;
import com.component.ui.popup.OptionPopup;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.component.util.SchedulerUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * B lets a subclass supply a binding that extends ProfileEditBinding while keeping every row this
 * class uses.
 */
public class ProfileEditActivity<B extends ProfileEditBinding> extends BaseBindActivity<B> implements View.OnClickListener {

    private OptionPopup genderPicker;
    private TimePickerView birthdayPicker;
    private OptionsPickerView cityPicker;
    /**
     * Both start as empty strings, so a save before the profile or a picker sets them sends empty
     * values.
     */
    private String province = "";
    private String city = "";
    /**
     * Null until the map step in loadCityData has run.
     */
    private List<AddressBean.Province> provinces;
    /**
     * citiesList.get(i) holds the cities of provinces.get(i); the city picker and its selection
     * listener depend on this index pairing.
     */
    private List<List<AddressBean.Province.City>> citiesList = new ArrayList<>();
    /**
     * Copied from the profile. A value of 1 blocks gender edits in onClick, and isSexEditable
     * reports true only for 0.
     */
    protected int sexChanged;
    protected String regVersion;
    private String signature;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_profile_edit;
    }

    /**
     * The gender and birthday pickers are built before loadProfile sends the profile request, so their
     * clicks never reach a null picker. The city picker exists only once loadCityData finishes.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        initViews();
        binding.nickItem.setTitle("昵称");
        binding.genderItem.setTitle("性别");
        binding.birthdayItem.setTitle("生日");
        binding.cityItem.setTitle("城市");
        initGenderPicker();
        initBirthdayPicker();
        loadCityData();
        initEvents();
        loadProfile();
    }

    protected void loadProfile() {
        UserProfileApi.post(new HashMap<String, String>(), new ResultCallback<Integer, UserProfileApi>() {
            @Override
            public void result(Integer code, UserProfileApi response) {
                // fillProfile skips a null profile, which leaves the rows as they were.
                fillProfile(response.data.profile);
            }
        }, null);
    }

    protected void setLocation(String province, String city) {
        this.province = province;
        this.city = city;
        updateLocationView();
    }

    private void fillProfile(Profile profile) {
        if (profile != null) {
            sexChanged = profile.sex_changed;
            regVersion = profile.reg_version;
            ImageLoader.loadUrl(profile.avatar, binding.headImage);
            binding.nickItem.setInfo(profile.name);
            signature = profile.sig;
            binding.signatureItem.setInfo(signature);
            // Any gender other than "M", including null, is displayed as 女. submitProfile maps the
            // row text back, so a save sends "F" unless the row reads 男.
            binding.genderItem.setInfo(TextUtils.equals("M", profile.gender) ? "男" : "女");

            binding.birthdayItem.setInfo(profile.birthday);

            this.province = profile.province;
            this.city = profile.city;
            updateLocationView();
        }
    }

    /**
     * Called from the ProfileEditEvent listener registered in initEvents. It refills every row,
     * replacing unsaved gender, birthday and city choices with the event's values.
     */
    protected void updateProfile(Profile profile) {
        fillProfile(profile);
    }

    protected void initViews() {
        binding.baseBar.barTvTitle.setText("编辑资料");
        binding.baseBar.barTvRightTitle.setText("保存");
        binding.signatureItem.setTitle("签名");

        binding.baseBar.barFlayoutLeftClick.setOnClickListener(this);
        binding.baseBar.barFlayoutRightClick.setOnClickListener(this);
        binding.signatureItem.setOnClickListener(this);
    }

    private void initEvents() {
        binding.nickItem.setOnClickListener(this);
        binding.genderItem.setOnClickListener(this);
        binding.birthdayItem.setOnClickListener(this);
        binding.cityItem.setOnClickListener(this);
        binding.headImage.setOnClickListener(this);
        ProfileEditEvent editEvent = new ProfileEditEvent() {
            @Override
            public void profileChanged(Profile profile) {
                ProfileEditActivity.this.updateProfile(profile);
            }
        };
        ObserverFacade.registerWithLifecycle(this, editEvent);
    }

    protected void submitProfile(ResultCallback<Integer, ProfileEditApi> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Only birthday, gender, province and city are sent; nickname, signature and avatar are
        // saved by their own screens.
        params.put("birthday", binding.birthdayItem.getInfo());
        params.put("gender", TextUtils.equals(binding.genderItem.getInfo(), "男") ? "M" : "F");
        params.put("province", province);
        params.put("city", city);
        ProfileEditApi.post(params, callback, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_gender) {
            if (sexChanged == 1) {
                ToastUtils.show("不能修改性别");
                return;
            }
            genderPicker.show();
        } else if (id == R.id.item_birthday) {
            birthdayPicker.show();
        } else if (id == R.id.item_city) {
            showCityPicker();
        } else if (id == R.id.item_nick) {
            ActivityStarter.startActivity(new Intent(UiUtils.getContext(), EditUserNameActivity.class));
        } else if (id == R.id.item_signature) {
            ActivityStarter.startActivity(EditUseSigAc.createIntent(signature));
        } else if (id == R.id.bar_flayout_left_click) {
            finish();
        } else if (id == R.id.bar_flayout_right_click) {
            save();
        } else if (id == R.id.iv_head) {
            openHeaderPage();
        }
    }

    protected void save() {
        saveProfile();
    }

    protected void saveProfile() {
        submitProfile(new ResultCallback<Integer, ProfileEditApi>() {
            @Override
            public void result(Integer code, ProfileEditApi response) {
                finish();
            }
        });
    }

    protected void showCityPicker() {
        // The picker is built only after loadCityData delivers its item, so a tap before then does
        // nothing.
        if (cityPicker != null) {
            cityPicker.show();
        }
    }

    protected void openHeaderPage() {
        MeetRouter.fetchRouter(GotoActivityProvider.class).gotoChangeHeaderPage();
    }

    private void initBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 January 1900. With the end of the range set
        // to now, future birthdays cannot be picked, and the wheel opens on today.
        startDate.set(1900, 0, 1);
        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Writes the date as text such as "1990-05-03"; submitProfile later sends this row
                // text unchanged.
                binding.birthdayItem.setInfo(new SimpleDateFormat("yyyy-MM-dd").format(date));
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .build();
    }

    private void initGenderPicker() {
        genderPicker = new OptionPopup(this);
        genderPicker.setOptions("女", "男");
        genderPicker.setOnPopListener(new OptionPopup.OptionPopupCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOptionSelected(int option) {

                // The option number is handled as one-based here: 1 matches the first option 女 and
                // 2 matches the second option 男. Any other value leaves the row unchanged.
                if (option == 1) {
                    binding.genderItem.setInfo("女");
                } else if (option == 2) {
                    binding.genderItem.setInfo("男");
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadCityData() {
        // The single item is the asset file name. map parses it with Gson and fills provinces and
        // citiesList as a side effect, and the subscriber builds the picker only once that item
        // arrives.
        Flowable.just("hometown.json")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String filePath) throws Exception {
                        String data = new GetJsonDataUtil().getJson(ProfileEditActivity.this, filePath);
                        AddressBean addressBean = new Gson().fromJson(data, AddressBean.class);
                        provinces = addressBean.getProvinces();
                        for (AddressBean.Province province : provinces) {
                            citiesList.add(province.getCitys());
                        }
                        return filePath;
                    }
                })
                .compose(SchedulerUtils.ioToMainTransformer())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        initCityPicker();
                    }
                });
    }

    private void initCityPicker() {
        cityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes provinces, and option2 indexes that province's list in
                // citiesList, so the chosen city belongs to the chosen province.
                province = provinces.get(options1).getName();
                city = citiesList.get(options1).get(option2).getName();
                updateLocationView();
            }
        }).build();
        cityPicker.setPicker(provinces, citiesList);
    }

    private void updateLocationView() {
        // A province and city with the same name are shown once: "A"/"A" gives "A", while "A"/"B"
        // gives "A B".
        binding.cityItem.setInfo(TextUtils.equals(province, city) ? province : province + " " + city);
    }

    protected boolean isSexEditable() {
        // True only when sexChanged is 0.
        return sexChanged == 0;
    }
}
