/*
 * Shows the list of received photo entries: initData builds a ReceiveListPresenter with this
 * activity as its view, attaches the presenter's adapter to a vertical list and starts loading.
 * The title bar's back area closes the screen.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.fragment.ReceiveListView;
import com.zenmerex.PhotoX.album.presenter.ReceiveListPresenter;
import com.zenmerex.PhotoX.databinding.ReceiveListBinding;

public class ReceiveListActivity extends BaseBindActivity<ReceiveListBinding> implements View.OnClickListener, ReceiveListView{

    private ReceiveListPresenter presenter;

    /**
     * Puts no extras in the intent.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,ReceiveListActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        // The presenter is created before its adapter is read and before loadData is called.
        presenter = new ReceiveListPresenter(ReceiveListActivity.this);

        ((ReceiveListBinding) binding).titleBar.tvTitle.setText("收到的照片");
        ((ReceiveListBinding) binding).titleBar.barFlayoutLeftClick.setOnClickListener(ReceiveListActivity.this);

        ((ReceiveListBinding)binding).recyclerView.setLayoutManager(new LinearLayoutManager(ReceiveListActivity.this));
        ((ReceiveListBinding)binding).recyclerView.setAdapter(presenter.getAdapter());

        presenter.loadData();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the left title-bar area is handled, and it acts as back.
        switch (v.getId()) {
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
        }
    }

    @Override
    protected int getLayoutId(Bundle bundle) {
        return R.layout.activity_receive_list;
    }
}
