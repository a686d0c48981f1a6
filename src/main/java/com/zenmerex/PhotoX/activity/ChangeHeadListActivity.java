/*
 * Shows a three-column ChangeHeaderNewListFragment under a title bar, and closes either from the
 * back button or when a photo-crop completion is observed.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.localwork.CropPhotoListener;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.fragment.ChangeHeaderNewListFragment;

public class ChangeHeadListActivity extends BaseStatusActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_head_list);
        // Runs after setContentView so the status bar setup applies to the inflated layout.
        initStatusBar();
        // initViews looks up title bar views, so it must run after setContentView.
        initViews();

        initListeners();
    }

    private void initViews() {
        ((TextView)findViewById(R.id.bar_tv_title)).setText("选择照片");
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);

        FragmentManager fm = getSupportFragmentManager();
        // When the container already holds a fragment, as after recreation, this returns early so
        // no duplicate is added; the title text and icon are already set by then.
        if (fm.findFragmentById(R.id.flayout_fragment) != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        // The argument 3 is the column count passed to the fragment.
        ChangeHeaderNewListFragment fragment = ChangeHeaderNewListFragment.newInstanceWithColumns(3);
        VdsAgent.onFragmentTransactionAdd(ft, R.id.flayout_fragment, fragment,
                ft.add(R.id.flayout_fragment,fragment));
        ft.commit();
    }

    private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The listener is tied to this activity's lifecycle. Any crop completion closes the
        // screen, whatever URLs it carries.
        ObserverFacade.registerWithLifecycle(this, new CropPhotoListener() {
            @Override
            public void complete(String imgUrl, String smallImgUrl) {
                finish();
            }
        });
    }
}
