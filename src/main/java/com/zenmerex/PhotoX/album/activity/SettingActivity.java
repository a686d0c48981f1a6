/*
 * Settings screen with two switches and a logout entry. The mobile-network switch asks for
 * confirmation in a PointDialog and saves the new state only on confirm. The push switch posts its
 * new value to UserSetApi, then shows the value the server returns, or the stored preference if
 * the request fails. Both switches are reset in code, so each path first detaches or replaces
 * listeners and ends by calling bindSwitchListeners to attach fresh ones.
 */
package com.zenmerex.PhotoX.album.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.util.SharedPreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.account.LogoutHelper;
import com.zenmerex.PhotoX.album.api.beans.UserSetApi;
import com.zenmerex.PhotoX.databinding.SettingActivityBinding;
import com.zenmerex.PhotoX.util.UserSettings;
import com.zenmerex.PhotoX.weights.PointDialog;

import java.util.HashMap;

public class SettingActivity extends BaseBindActivity<SettingActivityBinding> implements View.OnClickListener {

    /**
     * Created on the first mobile-network toggle and reused after that; each toggle overwrites its
     * text and listener before showing it.
     */
    private PointDialog pointDialog;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        binding.rootLayout.setBackground(getResources().getDrawable(R.color.color_f2f2f2));
        binding.titleBar.tvTitle.setText("设置");
        binding.titleBar.barFlayoutLeftClick.setOnClickListener(this);
        binding.logOut.setOnClickListener(this);
        // Defaults to on when the key has never been written.
        binding.switchMobileNetwork.setChecked(SharedPreferenceHelper.getInstance().getBoolean("key_continue_on_mobile", true));
        // Push is stored as a string where "0" means enabled; any other stored value, including an
        // absent one, shows the switch off.
        binding.switchPush.setChecked(TextUtils.equals(SharedPreferenceHelper.getInstance().getString("setting_push"), "0"));
        bindSwitchListeners();
    }

    /**
     * Attaches new listeners to both switches and replaces any earlier ones. It is called again
     * after each setChecked made in code, so those resets do not re-enter the handlers.
     */
    private void bindSwitchListeners() {
        binding.switchMobileNetwork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (pointDialog == null) {
                    pointDialog = new PointDialog(UiUtils.getContext());
                }
                // isChecked is the state the user just moved to, so the dialog asks to confirm
                // that new state rather than the old one.
                if (isChecked) {
                    pointDialog.setContent("温馨提示：非WiFi网络传图可能会导致超额流量，确认开启？",
                            "开启", "取消");
                } else {
                    pointDialog.setContent("关闭后，非WiFi网络下单次发送9张以上图片将给予提示", "关闭", "取消");
                }
                pointDialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The in-memory flag and the preference are updated together, so the
                        // running process and later launches agree.
                        UserSettings.continueOnMobile = isChecked;
                        SharedPreferenceHelper.getInstance().putBoolean("key_continue_on_mobile", isChecked);
                    }

                    @Override
                    public void onCancel() {
                        // revert the switch without triggering this listener again
                        binding.switchMobileNetwork.setOnCheckedChangeListener(null);
                        binding.switchMobileNetwork.setChecked(!isChecked);
                        bindSwitchListeners();
                    }

                    @Override
                    public void onClose() {
                    }
                });
                pointDialog.show();
            }
        });
        binding.switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // With the listener detached, further taps while the request is in flight flip the
                // switch without posting again. The callbacks below reattach it after forcing the
                // switch to the settled value.
                binding.switchPush.setOnCheckedChangeListener(null);
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "setting_push");
                // Checked maps to "0" and unchecked to "1", matching the read in initData.
                params.put("value", isChecked ? "0" : "1");
                UserSetApi.post(params, new ResultCallback() {
                    @Override
                    public void result(Object code, Object response) {
                        onSuccess((Integer) code, (UserSetApi) response);
                    }

                    public void onSuccess(Integer apiId, UserSetApi object) {
                        // The value the server returns, not isChecked, is stored and shown, so the
                        // switch ends on what the server accepted.
                        SharedPreferenceHelper.getInstance().putString("setting_push", object.data.value);
                        binding.switchPush.setChecked(TextUtils.equals(object.data.value, "0"));
                        bindSwitchListeners();
                    }

                }, new ResultCallback() {
                    @Override
                    public void result(Object code, Object response) {
                        onFailure((Integer) code, (String) response);
                    }

                    public void onFailure(Integer apiId, String errorMessage) {
                        // On failure the switch goes back to the last stored value. For example,
                        // if "0" was stored and the user turned push off, the switch returns to
                        // on.
                        binding.switchPush.setChecked(TextUtils.equals(SharedPreferenceHelper.getInstance().getString("setting_push"), "0"));
                        bindSwitchListeners();
                    }
                });
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
            case R.id.log_out:
                LogoutHelper.logout();
                break;
        }
    }
}
