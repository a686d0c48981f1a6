/*
 * Lists recent shares in a vertical RecyclerView. onCreate sets the layout, toolbar title and back
 * button, then creates MyUploadPresenter. The presenter's adapter feeds the list and its loadData
 * fills it; onDestroy calls destroy on it.
 */
package com.zenmerex.PhotoX.sharephotos.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.UploadListHolder;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.sharephotos.presenter.MyUploadPresenter;
import com.zenmerex.PhotoX.sharephotos.view.MyUploadView;

public class MyUploadActivity extends BaseStatusActivity implements MyUploadView {

    /**
     * Declared as UploadListHolder but built as MyUploadPresenter in initRecycler.
     */
    private UploadListHolder presenter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upload);
        initStatusBar();
        // Must run before initRecycler, which uses the recyclerView found here.
        initViews();
        initListeners();
        initRecycler();
    }

    private void initViews() {
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        ((TextView)findViewById(R.id.bar_tv_title)).setText("最近分享");
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    }

    private void initListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    private void initRecycler(){
        presenter = new MyUploadPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before loadData, so loaded rows have a list to appear in.
        recyclerView.setAdapter(presenter.getAdapter());
        presenter.loadData();
    }

    @Override
    public Context getContext() {
        // The presenter gets this activity as its MyUploadView and can reach a Context through
        // this method.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
