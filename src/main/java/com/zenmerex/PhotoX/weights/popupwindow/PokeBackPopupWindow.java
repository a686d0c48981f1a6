/*
 * Shows a full-screen grid of the face photos stored for one user and opens the shared image
 * viewer when a cell is tapped. loadFaces reads the user's cluster row from the local database,
 * turns its faces into PokeitemModel cells and stores them in items, the list that the adapter,
 * the click handler and onPopDismiss all share. The constructor finds the up-down container and
 * the recycler in the layout from initView, then wires the close bar and the grid. Dismissal
 * empties the grid before the next load.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.localwork.DbTableHelper;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.popup.BasePopup;
import com.component.ui.util.ViewCollector;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.UpDownBaseView;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adapter.SpaceItemDecoration;
import com.zenmerex.PhotoX.adaptermodel.PokeitemModel;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class PokeBackPopupWindow extends BasePopup {

    private RecyclerView recyclerView;

    private SimpleCementAdapter adapter;

    private UpDownBaseView upDownView;

    private PopupWindowListener listener;

    //当前item
    private ArrayList<CementModel<?>> items;

    private EmptyViewItemModel emptyModel;

    public PokeBackPopupWindow(Activity activity) {
        super(activity);
        upDownView = contentView.findViewById(R.id.updownview);
        // Once upDownView reports it is hidden the popup is dismissed here; the close bar only
        // hides upDownView.
        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        recyclerView = contentView.findViewById(R.id.recycler_view);

        // Top padding equal to the status bar height keeps the close bar below the status bar.
        contentView.findViewById(R.id.llayout_close).setPadding(0, UiUtils.getStatusBarHeight(), 0, 0);
        contentView.findViewById(R.id.llayout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                upDownView.hide();
            }
        });
        initRecyclerView(activity);

    }

    private void initRecyclerView(final Activity activity) {
        emptyModel = new EmptyViewItemModel();
        emptyModel.setDescription("还没有Ta的照片");
        // Registered as the adapter's empty view; loadFaces removes it from the adapter before
        // setting each new data list.
        emptyModel.setTextColor(activity.getResources().getColor(R.color.color_ffffff));

        adapter = new SimpleCementAdapter();

        adapter.setEmptyViewModel(emptyModel);

        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder s, int position, @NonNull CementModel<?> cementModel) {
                // A set listener gates the viewer even though PopupWindowListener declares no
                // methods. Paths are rebuilt from items on each tap; since buildItems makes only
                // PokeitemModel cells, adapter position N indexes the Nth path, e.g. tapping the
                // third cell opens infos at index 2.
                if (listener != null) {
                    ArrayList<PhotoItem> infos = new ArrayList<>();
                    for (CementModel<?> model : items) {
                        if (model instanceof PokeitemModel) {
                            PokeitemModel item = (PokeitemModel) model;
                            PhotoItem imgInfo = new PhotoItem(item.faceNode.getPath());
                            infos.add(imgInfo);
                        }
                    }
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareAnimate(infos, position, ViewCollector.extractViews(items));
                }

            }
        });

        // Three columns with a 2dp gap decoration; buildItems also passes 3 to each cell.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(3, ScreenUtils.dpToPx(2.0F)));

        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("CheckResult")
    public void loadFaces(final String userId) {
        // The work is posted to contentView's queue, then run as a Flowable through
        // SchedulerTransformers.applySchedulers(); items is assigned inside map, and the
        // subscriber hands that same list to the adapter.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Flowable.just(userId).map(new Function<String, ArrayList<CementModel<?>>>() {
                    @Override
                    public ArrayList<CementModel<?>> apply(String s) throws Exception {

                        // Selects rows whose userId equals the given id; only the first row is
                        // parsed, and no row yields an empty list rather than null.
                        List<ClusterDB> clusterDBS = DbTableHelper.query(ClusterDB.class, new String[]{"userId="}, new String[]{userId});
                        if (clusterDBS != null && clusterDBS.size() > 0) {
                            ClusterDB db;
                            db = clusterDBS.get(0);

                            ArrayList<FaceNode> faceNodes = ClusterUtils.getFaces(db.parse());

                            items = buildItems(faceNodes, userId);
                            return items;
                        } else {
                            items = new ArrayList<>();
                            return items;
                        }
                    }
                }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                    @Override
                    public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {
                        // The empty model is removed before the new list is set, even when that
                        // list is empty.
                        adapter.removeModel(emptyModel);
                        adapter.updateDataList(cementModels);
                    }
                });
            }
        });
    }

    /**
     * One cell per face in the order getFaces returned them, each given 3, a 200dp value and the
     * user id; no faces gives an empty list.
     */
    private ArrayList<CementModel<?>> buildItems(List<FaceNode> faceNodes, String userId) {
        ArrayList<CementModel<?>> items = new ArrayList<>();
        for (FaceNode node : faceNodes) {
            PokeitemModel item = new PokeitemModel(node, 3, ScreenUtils.dpToPx(200.0F),userId);
            items.add(item);
        }
        return items;
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_poke_back, null);
    }

    /**
     * items is the list the adapter last received, so clearing it and passing it back empties the
     * grid before the next loadFaces.
     */
    @Override
    public void onPopDismiss() {
        upDownView.hideImmediately();
        if (items != null) {
            items.clear();
            adapter.updateDataList(items);
        }
    }

    public void setOnPopupWindowListener(PopupWindowListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    public interface PopupWindowListener {

    }
}
