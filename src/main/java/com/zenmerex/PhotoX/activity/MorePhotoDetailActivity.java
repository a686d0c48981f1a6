/*
 * Shows a titled three-column grid of the photos the caller passes in the Intent, with a back
 * button that closes the screen. onCreate must call initViews before initPhotoList, because
 * initViews assigns photoRecyclerView and initPhotoList configures it.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.bean.PhotoNode;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.PhotoGridPresenter;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.callbacks.PhotoNodeView;

import java.util.ArrayList;

public class MorePhotoDetailActivity extends BaseStatusActivity {

    /**
     * The nodes travel as a Serializable extra, so PhotoNode must be serializable at runtime.
     * dateTitle becomes the toolbar title.
     */
    public static void start(Context context, String dateTitle, ArrayList<PhotoNode> nodes){
        Intent intent = new Intent(context,MorePhotoDetailActivity.class);
        intent.putExtra("key_date",dateTitle);
        intent.putExtra("key_datas",nodes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_photo_detail);
        initStatusBar();
        initViews();
        initBackButton();
        initPhotoList();
    }

    private void initViews() {
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        ((TextView)findViewById(R.id.bar_tv_title)).setText(getIntent().getStringExtra("key_date"));
        photoRecyclerView = (RecyclerView) findViewById(R.id.recycler_photos);
    }

    private RecyclerView photoRecyclerView;

    private void initBackButton() {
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
        presenter = new PhotoGridPresenter();
        // The grid has three columns, and the presenter supplies the adapter, so the list and the
        // data it shows share one owner.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        photoRecyclerView.setAdapter(presenter.getNodeAdapter());
        // Reads the list back with an unchecked cast; a missing extra passes null to setNodes.
        presenter.setNodes((ArrayList<PhotoNode>) getIntent().getSerializableExtra("key_datas"));
    }

    /**
     * Declared as the PhotoNodeView interface although it is built as a PhotoGridPresenter; only
     * getNodeAdapter and setNodes are used.
     */
    private PhotoNodeView presenter;
}
