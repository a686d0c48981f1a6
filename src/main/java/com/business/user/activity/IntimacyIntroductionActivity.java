/*
 * Static explanation screen for intimacy with a white title bar whose left item goes back.
 */
package com.business.user.activity;

import android.os.Bundle;
import android.view.View;

import com.business.user.R;
import com.business.user.databinding.BaseBarWhiteBinding;
import com.component.ui.activity.BaseBindActivity;

public class IntimacyIntroductionActivity extends BaseBindActivity<BaseBarWhiteBinding> implements View.OnClickListener {
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_intimacy_introduction;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        binding.baseBar.barTvTitle.setText("亲密度说明");
        // Only the left bar item gets a listener, so onClick handles that single id.
        binding.baseBar.barFlayoutLeftClick.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bar_flayout_left_click) {
            onBackPressed();
        }
    }
}
