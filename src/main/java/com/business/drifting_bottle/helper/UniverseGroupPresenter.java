/*
 * Pages comments from a CommentLoader into a RecyclerView through a SimpleCementAdapter, 30 at a
 * time. init sets up the list and asks for page 0. That page shows a loading dialog; later pages
 * show a footer model. Later pages are requested when the scroll helper reports the bottom. The
 * helper is attached only after a page with items. Callbacks hold the presenter weakly and drop
 * responses once it is collected. A short page ends paging, and a failure rolls the page index
 * back.
 */
package com.business.drifting_bottle.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.business.drifting_bottle.api.UniverseGroupApi;
import com.business.drifting_bottle.dialog.LoadingDialog;
import com.business.drifting_bottle.model.UniverseMesEmptyModel;
import com.business.drifting_bottle.model.UniverseMesFootModel;
import com.business.drifting_bottle.model.UniverseMesGroupModel;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.decoration.LinearPaddingItemDecoration;
import com.component.ui.util.RecycleViewScrollHelper;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ImageUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UniverseGroupPresenter {
    SimpleCementAdapter adapter = new SimpleCementAdapter();
    RecyclerView recyclerView;
    CommentLoader loader;
    LoadingDialog loadingDialog;
    /**
     * Starts at -1 so the first loadNextPage moves it to 0, the page that shows the dialog.
     */
    private int pageIndex = -1;
    CementModel loadingModel = new UniverseMesFootModel();
    /**
     * Given to the adapter as its empty view in init, so setFooterModel has effect only before
     * init.
     */
    CementModel footerModel = new UniverseMesEmptyModel();
    /**
     * Read for each comment when a page arrives, so a factory set through setItemFactory applies
     * to every page that loads afterwards.
     */
    ItemFactory itemFactory = new ModelItemFactory();
    boolean hasMore = true;
    ImageView backgroundImage;
    // 1 while a page request is in flight
    int loadState;
    Activity activity;

    public UniverseGroupPresenter(RecyclerView recyclerView, ImageView backgroundImage, CommentLoader loader,
                                  Activity activity) {
        this.recyclerView = recyclerView;
        this.loader = loader;
        this.loadingDialog = new LoadingDialog(recyclerView.getContext());
        this.backgroundImage = backgroundImage;
        this.activity = activity;
    }

    public void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        int padding = ScreenUtils.dpToPx(20);
        LinearPaddingItemDecoration decoration = new LinearPaddingItemDecoration(padding, padding, padding);
        recyclerView.addItemDecoration(decoration);
        adapter.setEmptyViewModel(footerModel);
        loadNextPage();
    }

    public void setFooterModel(CementModel footmodel) {
        this.footerModel = footmodel;
    }

    public void addItem(CementModel model) {
        adapter.addModel(model);
    }

    public void loadBlurBackground(String url) {
        ImageLoader.loadBitmap(backgroundImage.getContext(), url, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // Replaces the background with a blurred copy of the loaded bitmap.
                backgroundImage.setImageBitmap(ImageUtil.blur(bitmap, 1.0F, 25.0F));
            }
        });
    }

    public void setItemFactory(ItemFactory factory) {
        this.itemFactory = factory;
    }

    public interface CommentLoader {
        void loadPage(int index, int count, ResultCallback<Integer, UniverseGroupApi> callback, ResultCallback<Integer,
                String> error);
    }

    private void loadNextPage() {
        // Allows one request at a time and stops once a short page has cleared hasMore.
        if (loadState == 1) return;
        if (!hasMore) return;
        loadState = 1;

        pageIndex++;
        if (pageIndex != 0) {
            adapter.addFooter(loadingModel);
        } else {
            loadingDialog.show();
            VdsAgent.showDialog((Dialog) loadingDialog);
        }
        // The offset steps by 30 while each request asks for 30: page 0 starts at 0, page 1 at 30,
        // page 2 at 60.
        loader.loadPage(pageIndex * 30, 30, new CommentsCallback(this), new EmptyCallback(this));
    }

    private void onPageLoaded(List<CementModel<?>> models) {
        if (models.size() > 0) {
            // An empty first page never attaches the helper, so bottom paging does not start.
            recyclerView.addOnScrollListener(scrollHelper);
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removes the page footer; on page 0 none was added, so nothing changes.
        adapter.removeFooterModel(loadingModel);
        adapter.addModels(models);
        adapter.checkEmptyView();
        // Cleared last, so the next bottom event can request the following page.
        loadState = 0;
    }

    static class CommentsCallback implements ResultCallback<Integer, UniverseGroupApi> {
        WeakReference<UniverseGroupPresenter> presenterRef;

        public CommentsCallback(UniverseGroupPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void result(Integer o1, UniverseGroupApi o2) {
            onLoaded(o1, o2);
        }

        public void onLoaded(Integer caller, UniverseGroupApi api) {
            if (presenterRef.get() == null) return;

            // A null comment list counts as an empty page but leaves hasMore true.
            if (api.data.comments == null) {
                presenterRef.get().onPageLoaded(new ArrayList<CementModel<?>>());
                return;
            }

            List<CementModel<?>> models = new ArrayList<>();
            for (UniverseGroupApi.Comment comment : api.data.comments) {
                models.add(presenterRef.get().itemFactory.createItem(comment, presenterRef.get().activity));
            }
            // A page of 30 items keeps paging; 12 items ends it. A last page of exactly 30 leads
            // to one more request, which comes back short.
            if (models.size() < 30) presenterRef.get().hasMore = false;
            presenterRef.get().onPageLoaded(models);
        }
    }

    static class EmptyCallback implements ResultCallback<Integer, String> {
        WeakReference<UniverseGroupPresenter> presenterRef;

        EmptyCallback(UniverseGroupPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void result(Integer o1, String o2) {
            onLoadFailed(o1, o2);
        }

        /**
         * A load error ends the request so the same page can be requested again.
         */
        public void onLoadFailed(Integer caller, String err) {
            UniverseGroupPresenter presenter = presenterRef.get();
            if (presenter == null) return;
            // If page 2 (offset 60) fails, the index drops to 1; the next loadNextPage raises it
            // back to 2 and asks for offset 60 again.
            presenter.pageIndex--;
            presenter.onPageLoaded(new ArrayList<CementModel<?>>());
        }
    }

    static class ModelItemFactory implements ItemFactory {
        @Override
        public CementModel<?> createItem(UniverseGroupApi.Comment comment, Activity activity) {
            return new UniverseMesGroupModel(comment, activity);
        }
    }

    public interface ItemFactory {
        CementModel<?> createItem(UniverseGroupApi.Comment comment, Activity activity);
    }

    /**
     * Only the bottom edge matters: reaching it asks for the next page, which loadNextPage's
     * guards may turn down.
     */
    RecycleViewScrollHelper scrollHelper = new RecycleViewScrollHelper(new RecycleViewScrollHelper
            .OnScrollBoundaryListener() {
        @Override
        public void onReachTop() {

        }

        @Override
        public void onReachBottom() {
            loadNextPage();
        }

        @Override
        public void onEdgeStateChanged(boolean isAtTop, boolean isAtBottom) {

        }
    });
}
