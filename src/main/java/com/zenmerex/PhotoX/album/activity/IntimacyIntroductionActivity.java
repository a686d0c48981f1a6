/*
 * A static screen explaining intimacy: it sets up the status bar, gives the toolbar its title, and
 * makes the toolbar's left area work as back.
 */
package com.zenmerex.PhotoX.album.activity;

import android.os.Bundle;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.IntimacyIntroductionBinding;

public class IntimacyIntroductionActivity extends BaseBindActivity<IntimacyIntroductionBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_intimacy_introduction;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        binding.toolbar.barTvTitle.setText("亲密度说明");
        binding.toolbar.barFlayoutLeftClick.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK before the app handles it.
        VdsAgent.onClick(this, v);
        // Only the toolbar's left area uses this listener, so any other id does nothing.
        if (v.getId() == R.id.bar_flayout_left_click) {
            onBackPressed();
        }
    }
}
