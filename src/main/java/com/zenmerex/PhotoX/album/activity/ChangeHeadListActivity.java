/*
 * Shows the photos of the current face cluster in a three-column grid and lets the user pick one
 * to crop. onCreate sets the layout and toolbar, then registers listeners, then calls loadPhotos.
 * loadPhotos prepares the adapter and asks ClusterManager for the current cluster. When there is
 * one, its ClusterDB record is read by cluster id and turned into one FaceNodeitemModel per face
 * node. Tapping a face item starts cropping with that node's path, and any completed crop closes
 * the screen through the registered CropPhotoListener.
 */
package com.zenmerex.PhotoX.album.activity;

import a.a.d.f;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.localwork.CropPhotoHelper;
import com.component.localwork.CropPhotoListener;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.webview.DensityUtils;
import com.component.util.ListenerRegistry;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.model.FaceNodeitemModel;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.cluster.manager.ClusterManager;
import com.zenmerex.PhotoX.cluster.util.FaceNodeConverter;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;
import com.zenmerex.PhotoX.cluster.db.dao.ClusterDB;
import com.zenmerex.PhotoX.util.ThreadUtils;
import com.zenmerex.PhotoX.sharephotos.adapter.SpaceItemDecoration;

import java.util.ArrayList;

public class ChangeHeadListActivity extends BaseStatusActivity {
    private TextView titleView;
    private RecyclerView recyclerView;
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    /**
     * Starts as an empty list and is replaced inside the mapping callback. When no cluster is
     * current, this still-empty list is what the adapter receives.
     */
    private ArrayList<CementModel<?>> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_head_list);
        initStatusBar();
        // bindViews must run before loadPhotos, because loadPhotos uses recyclerView, which is
        // only assigned here.
        bindViews();
        bindListeners();
        loadPhotos();
    }

    private void bindViews() {
        ((ImageView) findViewById(R.id.bar_iv_left_icon)).setImageResource(R.drawable.ic_toolbar_back);

        titleView = findViewById(R.id.bar_tv_title);
        titleView.setText("我的照片");

        recyclerView = findViewById(R.id.recycler_photos);
    }

    private void bindListeners() {
        findViewById(R.id.bar_flayout_left_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ChangeHeadListActivity.this.finish();
            }
        });
        // The listener is registered against this activity. complete ignores requestId, so any
        // finished crop closes the screen.
        ListenerRegistry.register(this, new CropPhotoListener() {
            @Override
            public void complete(String requestId, String path) {
                finish();
            }
        });
    }


    private void loadPhotos() {
        EmptyViewItemModel model = new EmptyViewItemModel("暂无照片～");
        adapter.setEmptyViewModel(model);
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> item) {
                // Only face items start cropping; clicks on any other model type are ignored.
                if (item instanceof FaceNodeitemModel) {
                    CropPhotoHelper.startCroup(((FaceNodeitemModel) item).faceNode.getPath());
                }
            }
        });
        // The column count 3 is repeated in the SpaceItemDecoration below and in toItemModels, so
        // change all three together.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        int spacePx = DensityUtils.dpToPx(2F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(3, spacePx));
        recyclerView.setAdapter(adapter);
        // getCurrentCluster is checked here and read again on the next line to build the id
        // string. The id is prefixed with "" because the record lookup takes a String.
        if (ClusterManager.getInstance().getCurrentCluster() != null)
            a.a.d_2.a("" + ClusterManager.getInstance().getCurrentCluster().getClusterId())
                    .a(new f<String, ArrayList<CementModel<?>>>() {
                        @Override
                        public ArrayList<CementModel<?>> a(String id) {
                            ClusterDB clusterDB = ClusterDB.queryByClusterID(id);
                            // A missing record gives an empty list rather than null, so the
                            // adapter always receives a list.
                            if (clusterDB != null) {
                                ArrayList<FaceNode> nodes = FaceNodeConverter.toFaceNodes(clusterDB.parse());
                                // Overwrites the field, so items holds the most recently loaded
                                // list.
                                items = toItemModels(nodes);
                            } else {
                                items = new ArrayList<>();
                            }
                            return items;
                        }
                    }).a(ThreadUtils.applySchedulers()).b(new a.a.d.e<ArrayList<CementModel<?>>>() {
                @Override
                public void accept(ArrayList<CementModel<?>> cementItemModelArrayList) {
                    // Replaces the adapter's whole data list with the loaded models.
                    adapter.updateDataList(cementItemModelArrayList);

                }
            });
        else {
            adapter.updateDataList(items);
        }
    }

    /**
     * Builds one FaceNodeitemModel per face node, in list order. Each is built with 3, matching
     * the grid's column count. An empty input gives an empty list.
     */
    private ArrayList<CementModel<?>> toItemModels(ArrayList<FaceNode> faceNodes) {
        ArrayList<CementModel<?>> itemModels = new ArrayList<>();
        for (FaceNode face : faceNodes) {
            itemModels.add(new FaceNodeitemModel(face, 3));
        }
        return itemModels;
    }

}
