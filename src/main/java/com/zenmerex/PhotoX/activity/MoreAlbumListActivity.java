/*
 * Lists, in a three-column grid, every cluster stored in ClusterDB except those whose uuid the
 * caller passed to start. onCreate sets up the status bar, then initTitleBar builds the bar and
 * loads the list. The database query and sort run in a Flowable map step whose threads are chosen
 * by SchedulerTransformers. The subscriber filters the result and hands the item models to the
 * adapter.
 */
package com.zenmerex.PhotoX.activity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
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
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.AlbumMoreItemModel;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MoreAlbumListActivity extends BaseStatusActivity {

    /**
     * conditions must not be null. It is copied into an ArrayList because the Intent takes a
     * string list only in that type.
     */
    public static void start(Context context, List<String> conditions){
        Intent intent = new Intent(context,MoreAlbumListActivity.class);
        intent.putStringArrayListExtra("key_album_more",new ArrayList<>(conditions));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_album_list);
        initStatusBar();
        initTitleBar();
    }

    private void initTitleBar() {
        ((ImageView)findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);
        ((TextView)findViewById(R.id.bar_tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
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
        SimpleCementAdapter adapter = new SimpleCementAdapter();
        albumRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        albumRecyclerView.setAdapter(adapter);

        // This is null when the activity is started without start, and then nothing is filtered
        // out.
        ArrayList<String> clusterUuids = getIntent().getStringArrayListExtra("key_album_more");
        // 已展示多加展示条件
        Flowable.just(1)
                .map((Function<Integer, List<ClusterNode>>) integer -> {
                    List<ClusterNode> nodes = ClusterDB.queryAllClusterNode();
                    // Sorting uses ClusterNode's natural ordering, so ClusterNode must implement
                    // Comparable. A null result becomes an empty list because RxJava 2 does not
                    // allow a map step to return null.
                    if (nodes != null) Collections.sort(nodes);
                    return nodes == null ? new ArrayList<>() : nodes;
                }).compose(SchedulerTransformers.applySchedulers())
                .subscribe(nodes -> {
                    if (clusterUuids!=null) {
                        // Removing through the iterator avoids a ConcurrentModificationException.
                        // Each check is a linear search of clusterUuids, so 200 nodes against 10
                        // uuids take up to 2000 comparisons.
                        Iterator<ClusterNode> iterator = nodes.iterator();
                        while (iterator.hasNext()) {
                            if (clusterUuids.contains(iterator.next().getUuid())) {
                                iterator.remove();
                            }
                        }
                    }
                    // Replaces the whole grid content with the filtered nodes.
                    adapter.updateDataList(buildItemModels(nodes));
                });
    }

    /**
     * Creates one AlbumMoreItemModel per node, keeping the sorted order.
     */
    private ArrayList<CementModel<?>> buildItemModels(List<ClusterNode> nodes) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (ClusterNode node : nodes) {
            models.add(new AlbumMoreItemModel(node));
        }
        return models;
    }

    private RecyclerView albumRecyclerView;
}
