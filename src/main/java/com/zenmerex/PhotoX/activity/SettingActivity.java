/*
 * Settings screen with an upload switch, a push switch and a log-out entry. Each toggle of the
 * upload switch opens a confirmation PointDialog; only confirming writes
 * NetworkStateMonitor.continueOnMobile and the "key_continue_on_mobile" preference, and cancelling
 * flips the switch back. The push switch sends its new value to the server through UserSetApi. It
 * then sets itself from the server's reply or, on failure, from the stored "setting_push"
 * preference. Both paths detach a switch's listener before changing it in code and call
 * initSwitchListeners afterwards to reattach it.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.popup.PointDialog;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.UserSetApi;
import com.zenmerex.PhotoX.databinding.SettingsBinding;
import com.zenmerex.PhotoX.globalbusiness.LogoutHelper;
import com.zenmerex.PhotoX.util.NetworkStateMonitor;

import java.util.HashMap;

public class SettingActivity extends BaseBindActivity<SettingsBinding> implements View.OnClickListener {
    /**
     * Created lazily and reused for every upload toggle, with its text and listener replaced each
     * time.
     */
    private PointDialog dialog;

    @Override
    protected int getLayoutId(Bundle savedInstanceState){
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        binding.rootLayout.setBackground(getResources().getDrawable(R.color.color_f2f2f2));
        binding.baseBarWhite.barTvTitle.setText("设置");
        binding.baseBarWhite.barFlayoutLeftClick.setOnClickListener(this);
        binding.logOut.setOnClickListener(this);
        // Defaults to on when no preference has been stored.
        binding.switchUpload.setChecked(PreferenceHelper.getInstance().getBoolean("key_continue_on_mobile", true));
        // Push shows as on only when the stored value is exactly "0"; a missing value or "1" shows
        // it off.
        binding.switchPush.setChecked(TextUtils.equals(PreferenceHelper.getInstance().getString("setting_push"), "0"));

        initSwitchListeners();
    }

    private void initSwitchListeners() {
        binding.switchUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (dialog == null) {
                    dialog = new PointDialog(SettingActivity.this);
                }
                // The wording and button labels differ for turning on and turning off, and the
                // same dialog listener then acts on the captured isChecked.
                if (isChecked) {
                    dialog.setContentAndButtons("温馨提示：非WiFi网络传图可能会导致超额流量，确认开启？", "开启", "取消");
                } else {
                    dialog.setContentAndButtons("关闭后，非WiFi网络下单次发送9张以上图片将给予提示", "关闭", "取消");
                }
                dialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Both the in-memory flag and the preference take the value only after
                        // confirmation, so a dismissed dialog changes neither.
                        NetworkStateMonitor.continueOnMobile = isChecked;
                        PreferenceHelper.getInstance().putBoolean("key_continue_on_mobile", isChecked);
                    }

                    @Override
                    public void onCancel() {
                        // The listener is detached before reverting, so setChecked does not reopen
                        // the dialog. initSwitchListeners then reattaches the listeners for both switches.
                        binding.switchUpload.setOnCheckedChangeListener(null);
                        binding.switchUpload.setChecked(!isChecked);
                        initSwitchListeners();
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
                dialog.show();
            }
        });

        binding.switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Detached so the setChecked calls in both callbacks below do not send another
                // request; each callback reattaches it through initSwitchListeners.
                binding.switchPush.setOnCheckedChangeListener(null);

                HashMap map = new HashMap<>();
                    map.put("type", "setting_push");
                    // "0" means push on and "1" off, matching the check in initData; switching on
                    // sends "0".
                    map.put("value", isChecked ? "0" : "1");

                UserSetApi.post(map, new ResultCallback<Integer, UserSetApi>() {
                    @Override
                    public void result(Integer code, UserSetApi userSetApi) {
                        // The server's returned value is stored and shown even if it differs from
                        // the value sent.
                        PreferenceHelper.getInstance().put("setting_push", userSetApi.data.value);
                        binding.switchPush.setChecked(TextUtils.equals(userSetApi.data.value, "0"));
                        initSwitchListeners();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String s) {
                        // On failure the switch reverts to the last stored value, so the screen
                        // matches the preference again.
                        binding.switchPush.setChecked(TextUtils.equals(PreferenceHelper.getInstance().getString("setting_push"), "0"));
                        initSwitchListeners();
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

            default:
                break;
        }
    }
}
