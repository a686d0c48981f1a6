/*
 * Shows a single-column list built by MyUploadPresenter under a toolbar with a back button and the
 * title 最近分享. onCreate inflates the layout, looks up the views, wires the back button and then
 * sets up the list. The presenter is built with this activity and asked to refresh only after its
 * adapter is attached.
 */
package com.zenmerex.PhotoX.activity;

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
import com.zenmerex.PhotoX.activity.presenter.MyUploadPresenter;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.callbacks.AdapterHost;
import com.zenmerex.PhotoX.weights.ContextProvider;

/**
 * List of recent shares. The presenter reaches this activity as its Context through getContext.
 */
public class MyUploadActivity extends BaseStatusActivity implements ContextProvider
{
    /**
     * Typed as AdapterHost. This activity calls only getAdapter, onRefresh and onLoadMore on it.
     */
    private AdapterHost             presenter;
    private RecyclerView            recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because the findViewById lookups need this layout inflated.
        setContentView(R.layout.activity_my_upload);
        initStatusBar();
        initViews();
        initBackButton();
        initRecyclerView();
    }

    private void initViews()
    {
        ((ImageView) findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        ((TextView)findViewById(R.id.bar_tv_title)).setText("最近分享");
        recyclerView = findViewById(R.id.recycler_view);
    }

    private void initBackButton()
    {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void initRecyclerView()
    {
        // The presenter receives this activity, which getContext returns as its Context.
        presenter = new MyUploadPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getAdapter());
        // Called after setAdapter, so the refreshed data has an attached list to show in.
        presenter.onRefresh();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenter.onLoadMore();
    }

    @Override
    public Context getContext()
    {
        // Returns the activity itself.
        return this;
    }
}
