/*
 * Shows one date's photos in a three-column grid. start passes the date string, which becomes the
 * toolbar title, and the PhotoNode list. onCreate runs in a fixed order: initViews finds the
 * views, the back button is wired, and then setupPhotoList builds the presenter, attaches its
 * adapter and gives it the photos. Pressing back finishes the screen.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.PhotoDetailAdapterHelper;
import com.zenmerex.PhotoX.album.presenter.PhotoDetailPresenter;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;

import java.util.ArrayList;

public class MorePhotoDetailActivity extends BaseStatusActivity {


    public static void start(Context context, String date, ArrayList<PhotoNode> nodes) {
        Intent intent = new Intent(context, MorePhotoDetailActivity.class);
        intent.putExtra("key_date", date);
        // ArrayList is Serializable, so this uses the Serializable overload of putExtra;
        // setupPhotoList reads the list back with getSerializableExtra under the same key.
        intent.putExtra("key_datas", nodes);
        context.startActivity(intent);
    }

    private RecyclerView photoRecyclerView;
    /**
     * Declared as the PhotoDetailPresenter type; setupPhotoList creates a PhotoDetailAdapterHelper
     * for it.
     */
    private PhotoDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_photo_detail);
        initStatusBar();
        initViews();
        setupBackButton();
        // Must run after initViews, because it uses photoRecyclerView, which initViews assigns.
        setupPhotoList();
    }

    private void initViews() {
        final ImageView backImg = findViewById(R.id.bar_iv_left_icon);
        backImg.setImageResource(R.drawable.ic_toolbar_back);
        final TextView titleView = findViewById(R.id.bar_tv_title);
        titleView.setText(getIntent().getStringExtra("key_date"));
        photoRecyclerView = findViewById(R.id.recycler_photos);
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

    private void setupPhotoList() {
        presenter = new PhotoDetailAdapterHelper();
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The presenter's adapter is attached before setData, so the photos given on the next line
        // go into an adapter the list already shows.
        photoRecyclerView.setAdapter(presenter.getAdapter());
        presenter.setData((ArrayList<PhotoNode>) getIntent().getSerializableExtra("key_datas"));
    }
}
