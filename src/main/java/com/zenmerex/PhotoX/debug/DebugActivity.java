/*
 * Debug screen with one action: tapping its clear-cache text empties the ImageLoader cache and
 * confirms with a toast.
 */
package com.zenmerex.PhotoX.debug;

import android.os.Bundle;
import android.view.View;

import com.business.user.databinding.UidSearchBinding;
import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class DebugActivity extends BaseBindActivity<UidSearchBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_debug;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The activity handles this click itself, and onClick picks the action by view id.
        binding.clearGlideText.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to GrowingIO tracking before the app handles it.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_clear_glide) {
            ImageLoader.clearCache(this);
            ToastUtils.show("清除完毕");
        }
    }
}
