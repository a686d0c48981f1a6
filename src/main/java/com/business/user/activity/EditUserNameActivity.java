/*
 * Screen for changing the nickname, capped at 16 characters. It seeds the field from the
 * "user_nickname" preference. The right toolbar item posts the trimmed text to ProfileEditApi as
 * "name" when it differs from that seed and is non-empty. In the callback it writes the name from
 * the response back to the same preference and then closes, so the next visit starts from the
 * returned value.
 */
package com.business.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.user.R;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseActivity;
import com.component.ui.api.ProfileEditApi;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;

import java.util.HashMap;

/**
 * 修改昵称的页面
 */
public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private ImageView leftIcon;
    private TextView rightTitle;
    /**
     * The nickname read from preferences at startup; it is the baseline that onClick compares
     * against before deciding to send a request.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        // initViews assigns editText before bindListeners attaches the watcher and loadNickname sets
        // the text. In any other order those calls would hit a null field.
        initViews();
        bindListeners();
        loadNickname();
    }

    private void initViews() {
        initToolbar();
        editText = findViewById(R.id.edit_text);
    }

    private void bindListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(this);
        findViewById(R.id.bar_flayout_right_click).setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the excess inside afterTextChanged triggers this watcher once more, and
                // that second pass sees exactly 16 characters and stops. Typing a 17th character,
                // for example, deletes the range 16 to 17.
                if (editable.length() > 16) {
                    editable.delete(16, editable.length());
                }
            }
        });
    }

    private void loadNickname() {
        nickname = PreferenceHelper.getInstance().getString("user_nickname");
        editText.setText(nickname);
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.bar_tv_title)).setText("修改昵称");
        leftIcon = findViewById(R.id.bar_iv_left_icon);
        leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
        rightTitle = findViewById(R.id.bar_tv_right_title);
        rightTitle.setText("完成");

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bar_flayout_left_click) {
            onBackPressed();
        } else if (view.getId() == R.id.bar_flayout_right_click) {
            // The trimmed text is compared with the stored value, so leaving the nickname
            // unchanged closes the screen without a network call.
            if (!TextUtils.equals(nickname, editText.getText().toString().trim())) {//不相等
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", editText.getText().toString().trim());
                    ProfileEditApi.post(params, new ResultCallback<Integer, ProfileEditApi>() {
                        @Override
                        public void result(Integer code, ProfileEditApi response) {
                            // Stores the name from the response rather than the typed text, so
                            // whatever the server returns is what later reads of "user_nickname"
                            // see.
                            PreferenceHelper.getInstance().put("user_nickname", response.data.profile.name);
                            finish();
                        }
                    }, null);
                } else {
                    ToastUtils.show("请输入昵称");
                }
            } else {
                finish();
            }
        }
    }
}
