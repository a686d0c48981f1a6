/*
 * Lists the user's own photos in a vertical list with a sticky date header. onCreate sets the
 * title, finds the views, wires back to finish, and then builds a MyPhotosPresenter that gets this
 * activity as its MyPhotosCallback. The presenter supplies the adapter and loads the data. The
 * StickyView follows the RecyclerView. When the sticky position changes, the header shows the date
 * of the presenter's item at that position.
 */
package com.zenmerex.PhotoX.album.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.MyPhotosPresenter;
import com.zenmerex.PhotoX.album.presenter.PhotoListPresenter;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.component.ui.weights.StickyView;

public class MyPhotosActivity extends BaseStatusActivity implements MyPhotosCallback {

    private TextView titleView;
    private RecyclerView photoRecyclerView;
    private StickyView stickyView;
    private TextView dateView;
    private ImageView selectAllView;
    /**
     * Declared as the PhotoListPresenter type; initPhotoList creates a MyPhotosPresenter for it.
     */
    private PhotoListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);
        initStatusBar();
        initViews();
        setupBackButton();
        initPhotoList();
    }

    private void initViews() {
        final ImageView backImg = findViewById(R.id.bar_iv_left_icon);
        backImg.setImageResource(R.drawable.ic_toolbar_back);
        titleView = findViewById(R.id.bar_tv_title);
        titleView.setText("我的照片");
        photoRecyclerView = findViewById(R.id.recycler_photos);
        stickyView = findViewById(R.id.stickyview);
        dateView = findViewById(R.id.tv_date);
        selectAllView = findViewById(R.id.iv_select_all);
    }

    private void setupBackButton() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void initPhotoList() {
        presenter = new MyPhotosPresenter(this);
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        photoRecyclerView.setAdapter(presenter.getAdapter());
        // Loading starts after the adapter is attached, so the loaded items go into the adapter
        // the list already shows.
        presenter.loadData();
        // The sticky view must be given the RecyclerView before its listener can report positions
        // for that list.
        stickyView.setRecycleView(photoRecyclerView);
        stickyView.setOnStickyViewListener(new StickyView.OnStickyPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // For each position change, the header is made visible and shows that item's date,
                // and the select-all icon is hidden.
                stickyView.setVisibility(View.VISIBLE);
                dateView.setText(presenter.getItem(position).date);
                selectAllView.setVisibility(View.GONE);
            }
        });
    }
}
