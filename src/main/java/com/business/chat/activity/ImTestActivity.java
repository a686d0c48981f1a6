/*
 * Hosts an ImFragment in the flayout_fragment container, with an extra button. The fragment add is
 * passed through the GrowingIO hook VdsAgent, which receives the transaction, the container, the
 * fragment and the result of add. The chat button's listener only reports the click to VdsAgent.
 */
package com.business.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.business.chat.R;
import com.business.chat.fragment.ImFragment;
import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImTestActivity extends BaseBindActivity {

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_im_test;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDefaultViews();

        ImFragment fragment = new ImFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = R.id.flayout_fragment;
        VdsAgent.onFragmentTransactionAdd(transaction, containerId, fragment,
                transaction.add(containerId, fragment));
        transaction.commit();


        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

            }
        });
    }
}
