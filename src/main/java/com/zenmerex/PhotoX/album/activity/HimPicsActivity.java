/*
 * Shows a four-column photo grid for either a group or a cluster and uid pair, chosen by which
 * intent extras are present. createIntent builds the cluster launch and createGroupIntent the
 * group launch. setupRecycler creates AlbumPresenterImpl, shows its adapter and starts the
 * matching load. Only group mode fetches more photos on load-more. onLoadFinished, the
 * LoadFinishListener callback, ends the load-more state.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.webview.DensityUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.AlbumPresenter;
import com.zenmerex.PhotoX.album.presenter.AlbumPresenterImpl;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.base.view.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.sharephotos.adapter.SpaceItemDecoration;

public class HimPicsActivity extends BaseStatusActivity implements LoadFinishListener {
    private TextView titleView;
    private LoadMoreRecyclerView recyclerView;
    private AlbumPresenter presenter;
    /**
     * These extra keys are shared by both intent builders and by every read in this class, so
     * renaming one has to keep them in step.
     */
    private static String uidKey = "key_uid";
    private static String clusterIdKey = "key_clusterid";
    private static String groupIdKey = "key_groupid";

    /**
     * Carries no group id, so setupRecycler takes the cluster branch for this intent.
     */
    public static Intent createIntent(String uid, String clusterId) {
        Intent intent = new Intent(UiUtils.getContext(), HimPicsActivity.class);
        intent.putExtra(uidKey, uid);
        intent.putExtra(clusterIdKey, clusterId);
        return intent;
    }

    /**
     * Carries only the group id, which selects group mode and enables load-more paging.
     */
    public static Intent createGroupIntent(String groupId) {
        Intent intent = new Intent(UiUtils.getContext(), HimPicsActivity.class);
        intent.putExtra(groupIdKey, groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_him_pics);
        initStatusBar();
        bindViews();
        // The load-more listener reads presenter only when it fires, after setupRecycler has
        // created it.
        bindListeners();
        setupRecycler();
    }

    private void bindViews() {
        ((ImageView) findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);

        titleView = findViewById(R.id.bar_tv_title);
        titleView.setText("Ta的照片");

        recyclerView = findViewById(R.id.recycler_photos);
    }

    private void bindListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                HimPicsActivity.this.finish();
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // In cluster mode there is no group id, so load-more requests are ignored.
                if (!TextUtils.isEmpty(getIntent().getStringExtra(groupIdKey)))
                    presenter.loadGroupPhotos(getIntent().getStringExtra(groupIdKey));
            }
        });
    }

    private void setupRecycler() {
        presenter = new AlbumPresenterImpl(this);
        // The column count 4 is repeated in the SpaceItemDecoration below; change both together.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        int spacePx = DensityUtils.dpToPx(2F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, spacePx));
        // presenter must already exist here, since the adapter comes from it.
        recyclerView.setAdapter(presenter.getAdapter());
        // A missing group extra reads as null, which TextUtils.isEmpty treats as empty. For
        // example, createIntent("u1", "c1") gives null here and takes the cluster branch.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(groupIdKey))) {
            presenter.loadGroupPhotos(getIntent().getStringExtra(groupIdKey));
        } else {
            // Cluster mode loads once without paging, so the load-more state is ended before that
            // load starts.
            recyclerView.completeLoadMore();
            presenter.loadClusterPhotos(getIntent().getStringExtra(clusterIdKey), getIntent().getStringExtra(uidKey));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are forwarded. The "position" extra falls back to -1 when
            // absent.
            presenter.onPhotoResult(data.getIntExtra("position", -1));
        }
    }

    @Override
    public void onLoadFinished() {
        // Ends the load-more state so the list can request another page.
        recyclerView.completeLoadMore();
    }
}
