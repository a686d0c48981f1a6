/*
 * Shows a four-column grid of photos, in one of two modes chosen by the extras. createGroupIntent
 * sets a group id, and the grid is then filled by passing that id to the presenter, both at start
 * and on each load-more. createIntent sets a uid and a cluster id, and the grid is then filled
 * once through setTextPair, with load-more turned off. FaceCoverPresenter supplies the adapter,
 * and completeLoadMore, from FinishableView, marks the list as having no more data.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.FaceCoverPresenter;
import com.zenmerex.PhotoX.adapter.SpaceItemDecoration;
import com.zenmerex.PhotoX.callbacks.AdapterTextView;
import com.zenmerex.PhotoX.callbacks.FinishableView;
import com.zenmerex.PhotoX.base.BaseStatusActivity;

public class HimPicsActivity extends BaseStatusActivity implements FinishableView{

    /**
     * Extra keys: a non-empty keyGroupId selects group mode, and otherwise the uid and cluster id
     * are used.
     */
    private static String keyUid = "key_uid";
    private static String keyClusterId = "key_clusterid";
    private static String keyGroupId = "key_groupid";
    private LoadMoreRecyclerView photosRecycler;
    private AdapterTextView photoPresenter;
    private TextView titleView;

    /**
     * Built with the application context, so an intent can be made without an activity at hand.
     */
    public static Intent createIntent(String uid, String clusterId) {
        Intent intent = new Intent(UiUtils.getApp(), HimPicsActivity.class);
        intent.putExtra(keyUid, uid);
        intent.putExtra(keyClusterId, clusterId);
        return intent;
    }

    public static Intent createGroupIntent(String groupId) {
        Intent intent = new Intent(UiUtils.getApp(), HimPicsActivity.class);
        intent.putExtra(keyGroupId, groupId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_him_pics);
        initStatusBar();
        initTitleBar();
        initListeners();
        // Order matters: initTitleBar finds photosRecycler, which initListeners and initRecycler
        // both use.
        initRecycler();
    }

    private void initTitleBar() {
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        titleView = findViewById(R.id.bar_tv_title);
        titleView.setText("Ta的照片");
        photosRecycler = findViewById(R.id.recycler_photos);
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
        photosRecycler.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more applies only in group mode. In uid mode the list has already been
                // marked as having no more data.
                if(!TextUtils.isEmpty(getIntent().getStringExtra(keyGroupId))) {
                    photoPresenter.setTextValue(getIntent().getStringExtra(keyGroupId));
                }
            }
        });
    }

    private void initRecycler() {
        photoPresenter = new FaceCoverPresenter(this);
        photosRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        // Spacing of 2 dp, converted to pixels, for a grid of 4 columns.
        photosRecycler.addItemDecoration(new SpaceItemDecoration(4, ScreenUtils.dpToPx(2.0F)));
        photosRecycler.setAdapter(photoPresenter.getTextAdapter());
        if(!TextUtils.isEmpty(getIntent().getStringExtra(keyGroupId))) {
            photoPresenter.setTextValue(getIntent().getStringExtra(keyGroupId));
        }else {
            // Uid mode loads once, so load-more is turned off before the request is made.
            photosRecycler.setNoMoreData();
            photoPresenter.setTextPair(getIntent().getStringExtra(keyClusterId), getIntent().getStringExtra(keyUid));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Passes on the position extra from the returned data, or -1 if it is absent.
            photoPresenter.setTextCount(data.getIntExtra("position", -1));
        }
    }

    @Override
    public void completeLoadMore() {
        photosRecycler.setNoMoreData();
    }
}
