/*
 * Fills a grid fragment with the device photos supplied by SystemPhotoTracker and lets the user
 * pick one. onCreate creates the fragment and hands it adapterConfig. initViews then fills that
 * same config object with the items list, spans, decoration and listeners, and adds the fragment.
 * When the tracker reports photos, photoListener turns them into section and photo models and
 * swaps them into adapterConfig.items on the main thread before calling applyConfig. A tap on a
 * photo goes to the PhotoPickCallback found through ObserverFacade, and any tap closes the screen.
 */
package com.zenmerex.PhotoX.activity.pickphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.dialog.PrivacyNoticeHelper;
import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.PicTransferEvent;
import com.component.ui.activity.BaseActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.MainPermissionAc;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicAc;
import com.zenmerex.PhotoX.adapter.PickItemDecoration;
import com.zenmerex.PhotoX.adaptermodel.MatchModeHeadModel;
import com.zenmerex.PhotoX.adaptermodel.PhotoSageModel;
import com.zenmerex.PhotoX.adaptermodel.PhotoSageSectionModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.fragment.TableFragment;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SystemPhotoTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows device photos in a three-column grid grouped by date and reports the tapped photo through
 * PhotoPickCallback. Subclasses adjust it through getHeaderModel, filterPhotos and shouldRequestPhotos.
 */
public class PickOnePhotoAc extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up through ObserverFacade. The activity is passed as a WeakReference, so a receiver
     * that keeps it does not pin the screen in memory.
     */
    public interface PhotoPickCallback {
        void onPhotoPicked(int code, PhotoNode node, WeakReference<Activity> act);
    }

    /**
     * Read from the "pick_photo_code" extra, defaulting to 0, and handed back unchanged with each
     * pick.
     */
    protected int pickCode;

    private ImageView todayHotView;

    protected TableFragment fragment;

    private TextView tipsView;

    /**
     * Shared by reference with the fragment. Changes to its fields or items show only after
     * fragment.applyConfig().
     */
    protected TableFragment.TableConfig adapterConfig = new TableFragment.TableConfig();

    /**
     * The default header model. It is also the placeholder added when no photos have arrived yet.
     */
    private MatchModeHeadModel emptyModel = new MatchModeHeadModel();

    /**
     * A shared tracker instance. The listener set on it in onCreate is removed in onDestroy.
     */
    private SystemPhotoTracker photoTracker = SystemPhotoTracker.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must exist and hold the config before initViews adds it and fills in that
        // config.
        fragment = new TableFragment();
        fragment.setConfig(adapterConfig);
        pickCode = getIntent().getIntExtra("pick_photo_code", 0);
        initStatusBar();
        setContentView(R.layout.ac_pickone_photo);
        initViews();
        photoTracker.setListener(photoListener);
        // Subclasses can skip the request through shouldRequestPhotos; the listener is attached
        // either way.
        if (shouldRequestPhotos())
            photoTracker.requestPhotos();
        // Posted so it runs after the asynchronous fragment commit has created the fragment's
        // view. Called directly here, getView() could still be null.
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                fragment.getView().setPadding(0, 0, 0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the shared tracker would keep calling into this destroyed activity.
        photoTracker.removeListener(photoListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once this window has focus, the permission screen is closed and its static reference
        // cleared so it is not finished twice.
        if (hasFocus && MainPermissionAc.instance != null) {
            MainPermissionAc.instance.finish();
            MainPermissionAc.instance = null;
        }
    }

    /**
     * oldPhotos is ignored. Example: five photos over two dates (3 and 2) give section, 3 photos,
     * section, 2 photos, which is 7 models, plus the header in the base class, for 8 items.
     */
    SystemPhotoTracker.PhotoChangeListener photoListener = new SystemPhotoTracker.PhotoChangeListener() {
        @Override
        public void onPhotosChanged(List<PhotoNode> oldPhotos, List<PhotoNode> newPhotos) {
            List<PhotoNode> filteredPhotos = filterPhotos(newPhotos);
            ArrayList<PhotoGroup> subAlbumList = PhotoUtils.groupByDate(filteredPhotos);
            final List<CementModel<?>> models = new ArrayList<>();
            for (PhotoGroup group : subAlbumList) {
                models.add(new PhotoSageSectionModel(group));
                for (PhotoNode node : group.nodes) {
                    models.add(new PhotoSageModel(node));
                }
            }
            // Only the list swap and applyConfig run on the main thread; grouping and model
            // building happen on the caller's thread.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    adapterConfig.items.size();
                    // The whole list is replaced, so repeated notifications do not duplicate
                    // items. The header from getHeaderModel, if any, goes first.
                    adapterConfig.items.clear();
                    if (getHeaderModel() != null)
                        adapterConfig.items.add(getHeaderModel());
                    adapterConfig.items.addAll(models);
                    fragment.applyConfig();
                }
            });
        }
    };

    private void initViews() {
        tipsView = findViewById(R.id.tips_ig);
        tipsView.setOnClickListener(this);
        todayHotView = findViewById(R.id.today_hot_ig);
        todayHotView.setOnClickListener(this);
        // The tips view starts hidden; the scroll listener shows it once the top item scrolls
        // away.
        findViewById(R.id.tips_ig).setVisibility(View.GONE);
        findViewById(R.id.gotoback_ig).setOnClickListener(new GotoBackClickListener(PickOnePhotoAc.this));
        findViewById(R.id.show_specific_ig).setOnClickListener(new ShowSpecificClickListener(PickOnePhotoAc.this));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // transaction.add runs as an argument before VdsAgent is told about it, so the fragment is
        // added exactly once.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.content_fl, fragment, transaction.add(R.id.content_fl, fragment));
        transaction.commit();
        // The decoration gets the config itself, so it sees the current items and span count.
        adapterConfig.itemDecoration = buildDecoration();
        adapterConfig.items = new ArrayList<>();
        adapterConfig.spanCount = 3;
        adapterConfig.spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A photo takes one of the three columns; headers and date sections fill the whole
                // row. Example: header at 0 and section at 1 each span 3, then photos at 2 to 4
                // share one row.
                if (adapterConfig.items.get(position) instanceof PhotoSageModel)
                    return 1;
                else
                    return 3;
            }
        };
        adapterConfig.scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The isShown checks avoid calling setVisibility on every scroll event.
                if (pos == 0 && tipsView.isShown())
                    tipsView.setVisibility(View.GONE);
                if (pos != 0 && !tipsView.isShown())
                    tipsView.setVisibility(View.VISIBLE);
            }
        };
        // Only photo taps notify PhotoPickCallback and tag the path through PicTransferEvent; a
        // tap on any item, header included, finishes the activity.
        adapterConfig.clickListener = new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                if (model instanceof PhotoSageModel) {
                    ObserverFacade.get(PhotoPickCallback.class).onPhotoPicked(pickCode, ((PhotoSageModel) model).photoNode, new WeakReference<Activity>(PickOnePhotoAc.this));
                    ObserverFacade.get(PicTransferEvent.class).tagMatch(((PhotoSageModel) model).photoNode.localPath);
                }
                finish();
            }
        };
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if the tracker has already filled the list. Otherwise the placeholder is
                // added only when a header is in use, and applyConfig shows it; the next tracker
                // update clears it.
                if (adapterConfig.items.size() != 0) return;
                if (getHeaderModel() != null)
                    adapterConfig.items.add(emptyModel);
                fragment.applyConfig();
            }
        });
    }

    public PickItemDecoration buildDecoration() {
        return new PickItemDecoration(adapterConfig);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Handles clicks from the tips and hot views directly and from the two forwarding
        // listeners; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.gotoback_ig:
                finish();
                break;
            case R.id.today_hot_ig:
                startActivity(new Intent(PickOnePhotoAc.this, HotTopicAc.class));
                break;
            case R.id.show_specific_ig:
                // The helper is only constructed; no reference to it is kept.
                new PrivacyNoticeHelper(PickOnePhotoAc.this);
                break;
        }
    }

    // Header model placed above the photo list; null for none.
    protected CementModel<?> getHeaderModel() {
        // Because the default is non-null, the base screen always shows a header, and the
        // empty-state placeholder is added.
        return emptyModel;
    }

    /**
     * Called with the tracker's full list before grouping by date. The default returns that list
     * unchanged, so every photo is shown.
     */
    public List<PhotoNode> filterPhotos(List<PhotoNode> allPhotos) {
        return allPhotos;
    }

    // Whether the photo tracker is asked for photos on creation.
    protected boolean shouldRequestPhotos() {
        return true;
    }
}
