/*
 * Debug screen that shows the stored user id and the app's version code and name. It offers two
 * actions: clearing the image cache, and opening a person's profile page for a typed uid through
 * the router. Both buttons share one onClick that dispatches by view id.
 */
package com.business.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.user.R;
import com.business.user.databinding.UidSearchBinding;
import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.util.AppUtils;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;

/**
 * 调试模式
 */
public class DebugActivity extends BaseBindActivity<UidSearchBinding> implements View.OnClickListener {
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_debug;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StringBuilder uid = new StringBuilder();
        uid.append("UID: ").append(PreferenceHelper.getInstance().getString("USER_ID"));
        binding.uidText.setText(uid);
        int versionCode = AppUtils.getVersionCode();
        StringBuilder versionName = new StringBuilder();
        // For a version code 12 and app name "X" the label reads "versionCode: 12  versionName:X".
        // The second value comes from getAppName, the same call AboutActivity uses for its version
        // label.
        versionName.append("versionCode: ").append(versionCode).append("  ")
                .append("versionName:").append(AppUtils.getAppName());
        binding.versionText.setText(versionName);

        binding.clearGlideText.setOnClickListener(this);
        binding.searchButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_clear_glide) {
            ImageLoader.clearCache(this);
            ToastUtils.show("清除完毕");
        } else if (view.getId() == R.id.btn_search_uid) {
            // The input is trimmed first, so a uid made only of spaces counts as empty and shows
            // the prompt instead of navigating.
            String uid = binding.uidEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(uid)) {
                MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(uid);
            } else {
                ToastUtils.show("input uid，please");
            }
        }
    }
}
