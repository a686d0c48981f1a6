/*
 * Screen for editing the user's nickname. It loads the stored nickname into a text field, caps
 * input at 16 characters, and posts the trimmed name from the right title-bar action only when it
 * differs from the loaded one. A response that carries a profile writes the returned name to
 * preferences and to the user-info service, then closes the screen. The left action goes back.
 * onCreate sets up views, then listeners, then data, so the name set by initData already passes
 * through the length watcher.
 */
package com.zenmerex.PhotoX.userProfile.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.network.callback.ResultCallback;
import com.component.util.PreferenceStore;
import com.component.util.ServiceRegistry;
import com.component.util.ToastUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.service.UserInfoService;
import com.zenmerex.PhotoX.userProfile.bean.UserProfileBean;

import java.util.HashMap;

public class EditUserNameActivity extends BaseStatusActivity implements View.OnClickListener {

    private TextView rightTitle;
    private EditText editText;
    /**
     * Nickname loaded at start. It is the baseline compared against the trimmed input on submit.
     */
    private String originalName;

    private ImageView leftIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);

        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        initTitleBar();
        editText = (EditText) findViewById(R.id.edit_text);
    }

     private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(this);
        findViewById(R.id.bar_flayout_right_click).setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 最多16字符
            @Override
            public void afterTextChanged(Editable s) {
                // Deleting inside afterTextChanged fires the watcher again, and the second pass
                // sees length 16 and stops. Pasting 20 characters keeps the first 16.
                if (s.length() > 16) {
                    s.delete(16, s.length());
                }
            }
        });
    }

    private void initData() {
        originalName = PreferenceStore.getInstance().getString("user_nickname");
        editText.setText(originalName);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.bar_tv_title)).setText("修改昵称");
        leftIcon = (ImageView) findViewById(R.id.bar_iv_left_icon);
        leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
        rightTitle = (TextView) findViewById(R.id.bar_tv_right_title);
        rightTitle.setText("完成");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
            case R.id.bar_flayout_right_click:
                // 昵称有变才提交
                if (!TextUtils.equals(originalName, editText.getText().toString().trim())) {
                    // A changed name that is blank or only spaces is not sent, and the user is
                    // prompted instead.
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        ToastUtil.show("请输入昵称");
                    } else {
                        HashMap<String, String> userInfoParamsMap = new HashMap<>();
                        userInfoParamsMap.put("name", editText.getText().toString().trim());
                        UserProfileBean.post(userInfoParamsMap, new ResultCallback() {
                            @Override
                            public void result(Object obj1, Object obj2) {
                                // The first callback argument is cast to Integer and the second to
                                // UserProfileBean. The code itself is not read afterwards.
                                onNameUpdated((Integer) obj1, (UserProfileBean) obj2);
                            }

                            public void onNameUpdated(Integer code, UserProfileBean userProfileBean) {
                                // A response with no profile returns silently, leaving the screen
                                // open with the typed name.
                                if (userProfileBean == null || userProfileBean.data == null || userProfileBean.data.profile == null) {
                                    return;
                                }
                                // The server's returned name is stored, not the typed text, and
                                // the next visit loads it as originalName.
                                PreferenceStore.getInstance().putString("user_nickname", userProfileBean.data.profile.name);
                                ServiceRegistry.get(UserInfoService.class).updateUserInfo(userProfileBean.data.profile.name, userProfileBean.data.profile.avatar);
                                EditUserNameActivity.this.finish();
                            }
                        }, null);
                    }
                } else {
                    finish();
                }
                break;
        }
    }
}
