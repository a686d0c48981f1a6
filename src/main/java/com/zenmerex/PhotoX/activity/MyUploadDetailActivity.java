/*
 * Lists the photos of one shared bundle, whose id arrives as the key_bundleid extra set by start.
 * It reuses the recent-shares layout with its own title and hands the id to
 * MyUploadDetailPresenter. Through setLoading the presenter turns a right toolbar action on or
 * off. When on, the action reads 继续发送 and a tap calls the presenter's onLoadEnd. When off, the
 * text is cleared and the button stops taking taps.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.MyUploadDetailPresenter;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.callbacks.AdapterLoadView;
import com.zenmerex.PhotoX.weights.ContextStatusListener;

public class MyUploadDetailActivity extends BaseStatusActivity implements ContextStatusListener
{
    /**
     * Typed as AdapterLoadView. Only getLoadAdapter, setLoadText, onLoadStart and onLoadEnd are
     * called on it here.
     */
    private AdapterLoadView presenter;
    private RecyclerView    recyclerView;

    /**
     * 启动Activity
     *
     * @param context  ctx
     * @param bundleId key for detail
     */
    public static void start(Context context, String bundleId)
    {
        Intent intent = new Intent(context, MyUploadDetailActivity.class);
        // This literal key must match the one read in initRecyclerView.
        intent.putExtra("key_bundleid", bundleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the same layout as MyUploadActivity, so every id looked up below must exist in that
        // layout.
        setContentView(R.layout.activity_my_upload);
        initStatusBar();
        initViews();
        initBackButton();
        initRecyclerView();
    }

    private void initViews()
    {
        ((ImageView) findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        ((TextView) findViewById(R.id.bar_tv_title)).setText("分享的照片");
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
        presenter = new MyUploadDetailPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getLoadAdapter());
        // The bundle id goes to the presenter only after the adapter is attached. A missing extra
        // passes null.
        presenter.setLoadText(getIntent().getStringExtra("key_bundleid"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenter.onLoadStart();
    }

    @Override
    public void setLoading(boolean isLoading)
    {
        // 继续发送
        if (isLoading)
        {
            ((TextView) findViewById(R.id.bar_tv_right_title)).setText("继续发送");
            // Each call with true replaces the previous listener rather than adding another.
            findViewById(R.id.bar_flayout_right_click).setClickable(true);
            findViewById(R.id.bar_flayout_right_click).setOnClickListener(new View.OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    presenter.onLoadEnd();
                }
            });
        }
        // 清空
        else
        {
            ((TextView) findViewById(R.id.bar_tv_right_title)).setText("");
            // The listener stays attached. Turning clickable off is what stops taps until a later
            // true call turns it back on.
            findViewById(R.id.bar_flayout_right_click).setClickable(false);
        }
    }

    @Override
    public Context getContext()
    {
        // Returns the activity itself, which the presenter receives at construction.
        return this;
    }
}
