/*
 * Lets the user edit a personal signature of up to 30 characters. createIntent packs the current
 * signature into the "key_user_signature" extra. initData sets up the toolbar, the edit field with
 * its live counter and the click handlers, then fills the field from that extra. The right toolbar
 * item posts the trimmed text to ProfileEditApi as "sig" only when it differs from the starting
 * value and is non-empty, and the screen closes when the request's callback runs.
 */
package com.business.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.user.R;
import com.business.user.databinding.EditTextWithIndicatorBinding;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.api.ProfileEditApi;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;

import java.util.HashMap;

public class EditUseSigAc extends BaseBindActivity<EditTextWithIndicatorBinding> implements View.OnClickListener {
    /**
     * The signature as it arrived in the intent extra; onClick compares the edited text against it
     * to decide whether a request is needed. It is null when the extra was absent.
     */
    private String signature;
    private EditText editText;
    private ImageView leftIcon;
    private TextView rightTitle;

    /**
     * Uses the context from UiUtils, so a caller can build the intent without holding an Activity;
     * loadSignature reads back the same key.
     */
    public static Intent createIntent(String sign) {
        Intent intent = new Intent(UiUtils.getContext(), EditUseSigAc.class);
        intent.putExtra("key_user_signature", sign);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_edit_user_sign;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters: initViews assigns editText before bindListeners attaches the watcher
        // to it, and loadSignature runs last so the counter updates for the preset text.
        initStatusBar();
        initViews();
        bindListeners();
        loadSignature();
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

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length in one color and "/30" in grey; for
                // example, 12 characters gives "12/30". An empty field falls back to a plain
                // "0/30" with a grey text color.
                if (editable.length() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(editable.length() + "", new ForegroundColorSpan(Color.parseColor("#00bcff")), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.append("/30", new ForegroundColorSpan(Color.parseColor("#999999")), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    binding.textIndicator.setText(builder);
                } else {
                    binding.textIndicator.setText("0/30");
                    binding.textIndicator.setTextColor(Color.parseColor("#999999"));
                }
                // Text past 30 characters is cut off here. Deleting from the Editable inside
                // afterTextChanged calls this watcher again, so pasting 35 characters first shows
                // "35/30" and then, on the second call, "30/30".
                if (editable.length() > 30) {
                    editable.delete(30, editable.length());
                }
            }
        });
    }

    private void loadSignature() {
        if (getIntent() != null) {
            signature = getIntent().getStringExtra("key_user_signature");
            // An empty or missing extra leaves the field as the layout defines it.
            if (!StringUtils.isEmpty((CharSequence) signature)) {
                binding.editText.setText(signature);
            }
        }
    }

    private void initToolbar() {
        binding.baseBar.barLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.bar_tv_title)).setText("个性签名");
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
            // The trimmed text is compared with the raw extra, so adding only surrounding spaces
            // counts as unchanged and closes without a request. If signature is null and the field
            // is empty, the two values differ and the empty check below shows the prompt.
            if (!TextUtils.equals(signature, editText.getText().toString().trim())) {//不相等
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("sig", editText.getText().toString().trim());
                    ProfileEditApi.post(params, new ResultCallback<Integer, ProfileEditApi>() {
                        @Override
                        public void result(Integer code, ProfileEditApi response) {
                            // finish runs for whatever result code reaches this callback; the new
                            // signature is not stored locally by this screen.
                            finish();
                        }
                    }, null);
                } else {
                    ToastUtils.show("请输入个人签名");
                }
            } else {
                finish();
            }
        }
    }
}
