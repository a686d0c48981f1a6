/*
 * Shows the photos of one share bundle and lets the user resend it when sending has failed. start
 * passes the bundle id as an extra. onCreate reuses the activity_my_upload layout with its own
 * title and hands the list to ShareDetailPresenter, which loads data by that id. showResend, from
 * ShareDetailView, switches the right toolbar action on or off; when on, the action calls
 * presenter.resend. onDestroy calls destroy on the presenter.
 */
package com.zenmerex.PhotoX.sharephotos.activity;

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
import com.zenmerex.PhotoX.album.presenter.ShareDetailHolder;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.sharephotos.presenter.ShareDetailPresenter;
import com.zenmerex.PhotoX.sharephotos.view.ShareDetailView;

public class MyUploadDetailActivity extends BaseStatusActivity implements ShareDetailView {

    private ShareDetailHolder presenter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout file as MyUploadActivity; only the title set in initViews differs.
        setContentView(R.layout.activity_my_upload);
        initStatusBar();
        initViews();
        initListeners();
        initRecycler();
    }

    private void initViews() {
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        ((TextView)findViewById(R.id.bar_tv_title)).setText("分享的照片");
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
        presenter = new ShareDetailPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getAdapter());
        // The id comes from the extra written by start; the extra is null if the activity was
        // launched some other way.
        presenter.loadData(getIntent().getStringExtra("key_bundleid"));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    public static void start(Context context, String bundleid){
        Intent intent = new Intent(context, MyUploadDetailActivity.class);
        intent.putExtra("key_bundleid", bundleid);
        context.startActivity(intent);
    }

    @Override
    public void showResend(boolean isSendFailed) {
        // When true, the label is shown, the action is made clickable and it calls resend; each
        // true call sets a new listener that replaces the old one.
        if(isSendFailed){
            ((TextView)findViewById(R.id.bar_tv_right_title)).setText("继续发送");
            // Made clickable explicitly because a false call may have turned it off before.
            findViewById(R.id.bar_flayout_right_click).setClickable(true);
            findViewById(R.id.bar_flayout_right_click).setOnClickListener(new View.OnClickListener(){
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    presenter.resend();
                }
            });
        }else {
            ((TextView)findViewById(R.id.bar_tv_right_title)).setText("");
            // The listener set earlier stays in place, but the view is no longer clickable and the
            // label is cleared.
            findViewById(R.id.bar_flayout_right_click).setClickable(false);
        }
    }

}
