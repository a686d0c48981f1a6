/*
 * Data-binding activity whose layout comes from getLayoutId and whose initData attaches a click
 * listener to clickView; that listener's only action is reporting the click to the GrowingIO
 * analytics agent.
 */
package com.zenmerex.PhotoX;

import android.os.Bundle;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.databinding.BindingTestBinding;

public class BindingTestActivity extends BaseBindActivity<BindingTestBinding> {
    int counter = 0;
    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Hands the listener and the clicked view to the analytics agent's click tracking.
                VdsAgent.onClick(this, v);
            }
        });
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_binding_test;
    }

}
