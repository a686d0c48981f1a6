/*
 * Opens the WeChat-share layout and sets up the status bar in initData. Its click handler only
 * reports each click to VdsAgent, since the switch has no cases.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.InfoBinding;

public class ShareToWXActivity extends BaseBindActivity<InfoBinding> implements View.OnClickListener {


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {

        return R.layout.activity_share_to_wx;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        initStatusBar();

        onClose();
    }

    private void onClose() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {

        VdsAgent.onClick(this, v);

        switch (v.getId()){




        }

    }
}
