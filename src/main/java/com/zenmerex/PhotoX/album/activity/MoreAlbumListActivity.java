/*
 * Shows a three-column grid of person clusters passed in by the caller. start clears the face
 * feature fields on each node's cover face, then puts the whole list into the Intent as one
 * Serializable extra. onCreate reads the list back under the same key, wraps each node in an
 * AlbumMoreItemModel, and hands the models to a SimpleCementAdapter. The toolbar's left area goes
 * back.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.model.AlbumMoreItemModel;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.cluster.db.bean.ClusterNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreAlbumListActivity extends BaseStatusActivity {
    public static void start(Context context, List<ClusterNode> lists) {
        Intent intent = new Intent(context, MoreAlbumListActivity.class);
        // This changes the caller's own ClusterNode objects. Feature data on each cover face is
        // set to null before serialization, so it is not written into the Intent extra. Nodes
        // without a cover face are left as they are.
        for(ClusterNode bean : lists) {
            if (bean.coverFace != null) {
                bean.coverFace.setFeature3K(null);
                bean.coverFace.setFeature(null);
                bean.coverFace.setFeaureStr(null);
            }
        }
        // The cast fails with ClassCastException at runtime unless the list's own class implements
        // Serializable, as ArrayList does.
        intent.putExtra("key_album_more", (Serializable) lists);
        context.startActivity(intent);
    }

    private RecyclerView albumRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_album_list);
        initStatusBar();
        setupViews();
    }

    private void setupViews() {
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        ((TextView)findViewById(R.id.bar_tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ((TextView)findViewById(R.id.bar_tv_title)).setText("更多人物");
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        albumRecyclerView = (RecyclerView) findViewById(R.id.recycler_album_more);
        SimpleCementAdapter cementAdapter = new SimpleCementAdapter();
        // Three columns; each AlbumMoreItemModel fills one cell.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        albumRecyclerView.setLayoutManager(layoutManager);
        albumRecyclerView.setAdapter(cementAdapter);
        // Reads the list stored by start under "key_album_more". Because of the unchecked cast, a
        // wrong element type only shows up later, when the nodes are used.
        cementAdapter.updateDataList(buildItemModels((List<ClusterNode>) getIntent().getSerializableExtra("key_album_more")));
    }

    private ArrayList<CementModel<?>> buildItemModels(List<ClusterNode> lists) {
        final ArrayList<CementModel<?>> items = new ArrayList<>();
        // One model for each node, in list order; an empty list gives an empty grid.
        for(ClusterNode album : lists) {
            items.add(new AlbumMoreItemModel(album));
        }
        return items;
    }
}
