/*
 * Shows the activity_share_to_wx layout after the base class's status bar setup. Clicks reach
 * onClick, which reports them to the GrowingIO agent and matches no view id, so no click changes
 * the screen.
 */
package com.zenmerex.PhotoX.album.activity;

import android.os.Bundle;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ShareToWXActivityBinding;

public class ShareToWXActivity extends BaseBindActivity<ShareToWXActivityBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_share_to_wx;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        initShareLayout();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
        }
    }

    private void initShareLayout() {
    }
}
