/*
 * Shows the home screen's photos as a three-column timeline grid. Photos from the last 24 hours
 * sit under one fixed section title, and older photos sit under a header for each date. A photo
 * tracker pushes photo lists into loadPhotos, which splits them by age and hands them to
 * buildCells. CellFactory makes the row models, and ModelRegistry records parent/child links and
 * the photo behind each row. Selection state for every registered row lives in one map inside an
 * activity-scoped HomePageViewModel, which SelectionManager and the click listeners read and
 * rewrite. Drag and scroll offsets from outside resize and fade the header area.
 */
package com.zenmerex.PhotoX.fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.fragment.BaseBindFragment;
import com.component.ui.webview.ScreenUtils;
import com.component.util.AppUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.TimeLineCellImqEmptyModel;
import com.zenmerex.PhotoX.adaptermodel.TimeLineCellImqModel;
import com.zenmerex.PhotoX.adaptermodel.TimeLineCellMyFootModel;
import com.zenmerex.PhotoX.adaptermodel.TimeLineHeadModel;
import com.zenmerex.PhotoX.adaptermodel.TimeLineSectionModel;
import com.zenmerex.PhotoX.adaptermodel.TimeLineSectionTitleModel;
import com.zenmerex.PhotoX.globalbusiness.HomePageViewModel;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.util.SystemPhotoTracker;
import com.zenmerex.PhotoX.weights.DateScrollBarView;
import com.zenmerex.PhotoX.weights.DownDraggableLayout;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popupwindow.InvitePopupWindow2;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页的时间线模式
 */
@SuppressLint("ValidFragment")
public class PhotoTimelineFragment2 extends BaseBindFragment implements DownDraggableLayout.InnerViewMoveStrategy {

    /**
     * Click handler for the header image; initData attaches it to the head view.
     */
    View.OnClickListener headClickListener;
    /**
     * Told whether the host may scroll. It gets false on entering selection mode and true on
     * leaving it.
     */
    HomePhotoFragmentNew.ScrollEnabledListener selectListener;
    /**
     * Last offset passed to onOffsetChanged. While it is non-zero, long presses are ignored, and
     * it shifts the white backdrop the item decoration draws.
     */
    float dragOffset;
    /**
     * Running sum of every vertical scroll delta, so it tracks how far the list has scrolled since
     * it was created. It drives the header fade and the backdrop position.
     */
    int scrollOffset;
    DateScrollBarView dateScrollBar;
    SimpleCementAdapter adapter;
    RecyclerView recyclerView;
    FrameLayout headContainer;

    /**
     * Holds the single head and section-title models that every rebuild reuses, so the head is
     * always adapter position 0.
     */
    CellFactory cellFactory = new CellFactory();
    ModelRegistry modelRegistry = new ModelRegistry();
    SelectionManager selectionManager = new SelectionManager();
    View includeView;
    /**
     * Height of the include view read once in initData. onOffsetChanged uses it as the floor when
     * resizing.
     */
    int headHeight;
    HomeAlbumTitleView albumTitle;
    EmptyViewItemModel emptyModel;
    /**
     * Kept so onDestroyView can unregister the same listener instance.
     */
    SystemPhotoTracker.PhotoChangeListener photoListener;

    public PhotoTimelineFragment2(View.OnClickListener headClickListener, HomePhotoFragmentNew.ScrollEnabledListener selectListener) {
        this.headClickListener = headClickListener;
        this.selectListener = selectListener;
    }

    @Override
    public void initData() {
        // Views are looked up on the activity, so they must already be inflated there before this
        // runs.
        dateScrollBar = getActivity().findViewById(R.id.time_line_dsv2);
        recyclerView = getActivity().findViewById(R.id.time_line_rl);
        headContainer = getActivity().findViewById(R.id.time_line_root_head_fl);
        includeView = getActivity().findViewById(R.id.tiem_line_include);
        headHeight = includeView.getLayoutParams().height;
        modelRegistry.viewModel = ViewModelProviders.of(getActivity()).get(HomePageViewModel.class);
        // Starts a fresh, empty selection map. It must exist before any registry call, because
        // addModel and addChild write into getValue() directly.
        modelRegistry.viewModel.stateLiveData.setValue(new HashMap<>());
        // ViewModelProviders scoped to the same activity returns the same instance, so the
        // registry and the selection manager share one state map.
        selectionManager.viewModel = ViewModelProviders.of(getActivity()).get(HomePageViewModel.class);
        selectionManager.registry = modelRegistry;
        selectionManager.selectListener = selectListener;
        setupDateScrollBar();
        // Must run before setupRecyclerView, which passes albumTitle (created here) to the
        // long-click listener.
        setupPopups();
        setupRecyclerView();
        setupScrollListener();
        // Registered after setupRecyclerView, which creates emptyModel. Each new list first
        // switches the empty view to loading on the UI thread, then rebuilds the grid.
        SystemPhotoTracker.getInstance().setListener(photoListener = (oldPhotos, newPhotos) -> {
            getActivity().runOnUiThread(() -> emptyModel.setLoading(true));
            loadPhotos(newPhotos);
        });
        // Called only after the listener is in place, so the requested list has somewhere to go.
        SystemPhotoTracker.getInstance().requestPhotos();
        // The head model is a TimeLineHeadModel, which the cast in bindHeadView requires.
        selectionManager.bindHeadView(cellFactory.getHeadModel(), getView().findViewById(R.id.time_line_head_ig));
        getView().findViewById(R.id.time_line_head_ig).setOnClickListener(headClickListener);
    }

    /**
     * Links the side date bar to the list. While the bar moves, it shows the date of the photo row
     * under the bar's y position.
     */
    public void setupDateScrollBar() {
        dateScrollBar.setRecycleview(recyclerView);
        dateScrollBar.resetBar(0, true);
        dateScrollBar.setSlideBarMinTop(ScreenUtils.dpToPx(120));
        dateScrollBar.setBarMoveChange((v, y) -> {
            // Samples a fixed x of 200 px. Rows with no photo behind them, such as headers, the
            // foot or the empty view, fail one of the checks below and leave the shown date
            // unchanged.
            View childView = recyclerView.findChildViewUnder(200, y);
            if (childView == null) {
                return;
            }
            RecyclerView.ViewHolder childViewHolder = recyclerView.findContainingViewHolder(childView);
            if (childViewHolder == null) {
                return;
            }
            CementModel model = adapter.getModel(childViewHolder.getAdapterPosition());
            if (model == null) {
                return;
            }
            PhotoNode photoNode = modelRegistry.photoNodes.get(model);
            if (photoNode == null) {
                return;
            }
            dateScrollBar.setDate(photoNode.lastModifyTime);
        });
    }

    /**
     * Builds the action popups and the full-screen selection title bar, and wires them to the
     * current selection.
     */
    public void setupPopups() {
        InvitePopupWindow2 invitePopupWindow = new InvitePopupWindow2(getActivity());
        invitePopupWindow.setupFootprintButtons();
        invitePopupWindow.setOnInvitePopListener(new InvitePopupWindow2.InvitePopListener() {
            @Override
            public void onMark() {

            }

            @Override
            public void onDelete() {
                // Each selected row is removed from both the adapter and the registry so the two
                // stay consistent. Section headers in the selection go too.
                List<CementModel> selectedModels = selectionManager.getSelectedModels();
                for (CementModel model : selectedModels) {
                    adapter.removeModel(model);
                    modelRegistry.removeModel(model);
                }
                albumTitle.hide();
                selectListener.onScrollEnabledChanged(true);
                // Resets every remaining row to NORMAL, which ends selection mode.
                selectionManager.setSelectionMode(false);
            }

            @Override
            public void onCancel() {
                selectListener.onScrollEnabledChanged(true);
            }
        });
        SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity());
        sharePopupWindow.setOnPopupWindowListener((oids, names) -> {
            // A LinkedHashSet drops equal upload beans but keeps their first-seen order. Rows
            // without a photo node, such as section headers, are skipped.
            LinkedHashSet<UploadPhotoBean> set = new LinkedHashSet<>();
            List<CementModel> selectedModels = selectionManager.getSelectedModels();
            for (CementModel selectedModel : selectedModels) {
                if (modelRegistry.photoNodes.get(selectedModel) == null) {
                    continue;
                }
                set.add(modelRegistry.photoNodes.get(selectedModel).transformUploadBean());
            }
            // Nothing uploadable was selected, so no upload is started.
            if (set.size() == 0) {
                return;
            }
            UploadPhotoService.startUpload(getActivity(), oids, names, set, true);
        });

        albumTitle = new HomeAlbumTitleView(getActivity());
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(albumTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        albumTitle.setRightBtn(R.drawable.icon_more_white);
        albumTitle.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {
            @Override
            public void onHidden() {
                selectionManager.setSelectionMode(false);
            }

            @Override
            public void onRightClick() {
                // Collects the selected photos the same way the share callback does. The invite
                // popup is shown only when at least one exists.
                List<UploadPhotoBean> list = new ArrayList<>();
                List<CementModel> selectedModels = selectionManager.getSelectedModels();
                for (CementModel selectedModel : selectedModels) {
                    if (modelRegistry.photoNodes.get(selectedModel) == null) {
                        continue;
                    }
                    list.add(modelRegistry.photoNodes.get(selectedModel).transformUploadBean());
                }
                if (list.size() == 0) {
                    return;
                }

                invitePopupWindow.setPhotos(list);
                invitePopupWindow.showAnimated();
            }

            @Override
            public void onMembersClick() {
                sharePopupWindow.show();
            }
        });
    }

    public void setupScrollListener() {
        // Fades the header in as the list scrolls up. For example, with a 300 px header and 150 px
        // scrolled, alpha is 0.5; at 300 px or more it stays 1.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                float alpha = Math.min(scrollOffset * 1.0f / headContainer.getMeasuredHeight(), 1);
                headContainer.setAlpha(alpha);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Creates the adapter and a three-column grid, then seeds it with the head and section-title
     * rows so they show before any photos load.
     */
    public void setupRecyclerView() {
        adapter = new SimpleCementAdapter();
        // 添加空EmptyView
        emptyModel = new EmptyViewItemModel("暂无内容～");
        adapter.setEmptyViewModel(emptyModel);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // Asks CellFactory for each row's width. Photo, foot and empty-photo cells take one
        // column, and every other row takes all three.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return cellFactory.getSpanSize(adapter.getModel(position));
            }
        };
        new TableFragment.TableConfig().spanSizeLookup = spanSizeLookup;
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are off, so full data swaps redraw at once.
        recyclerView.setItemAnimator(null);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Paints white from just above the top of the photo area down to the bottom of the list.
        // At rest, with both offsets 0, the top is 80dp + 60dp − 5dp = 135dp. Scrolling up moves
        // it toward 0 − 5dp, and dragging down moves it lower.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                c.drawRect(0, Math.max(0, dragOffset + selectionManager.getExpandedHeight() + selectionManager.getCollapsedHeight() - scrollOffset) - ScreenUtils.dpToPx(5), parent.getWidth(), parent.getHeight(), paint);
            }
        });
        // One listener pair serves all rows, sharing the same registry and selection manager.
        adapter.setOnItemClickListener(new ItemClickListener(modelRegistry, cellFactory, selectionManager));
        adapter.setOnItemLongClickListener(new ItemLongClickListener(albumTitle, modelRegistry, selectionManager));
        recyclerView.setAdapter(adapter);

        // The same head and title instances are added again by buildCells, so updateDataList sees
        // them as the same rows.
        adapter.addModel(cellFactory.getHeadModel());
        adapter.addModel(cellFactory.getSectionTitleModel());
    }

    /**
     * Rebuilds the whole grid from a new photo list. The map step splits photos by age, and the
     * subscriber swaps in the new rows.
     */
    public void loadPhotos(List<PhotoNode> photoList) {
        Flowable.just(photoList)
                .map(new Function<List<PhotoNode>, List<List<PhotoNode>>>() {
                    @Override
                    public List<List<PhotoNode>> apply(List<PhotoNode> photos) throws Exception {
                        // 86,400,000 ms is one day. For example, a photo modified three hours ago
                        // goes to the recent list, and one modified thirty hours ago goes to the
                        // timeline list.
                        long day = 1000 * 60 * 60 * 24;
                        long currentTimeMillis = System.currentTimeMillis();
                        // Works on a copy, so the caller's list is never changed by the clear
                        // below.
                        List<PhotoNode> photoList = (List<PhotoNode>) new ArrayList<>(photos).clone();
                        List<PhotoNode> limitList = new ArrayList<>();
                        List<PhotoNode> timeLineList = new ArrayList<>();
                        // 最近一天的照片单独处理
                        for (PhotoNode photoNode : photoList) {
                            if (photoNode.lastModifyTime >= (currentTimeMillis - day)) {
                                limitList.add(photoNode);
                            } else {
                                timeLineList.add(photoNode);
                            }
                        }
                        photoList.clear();
                        List<List<PhotoNode>> groups = new ArrayList<>();
                        // Position matters: index 0 is the recent list and index 1 is the older
                        // list, as the subscriber reads them.
                        groups.add(limitList);
                        groups.add(timeLineList);
                        return groups;
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<List<List<PhotoNode>>>() {
                    @Override
                    public void accept(List<List<PhotoNode>> groups) throws Exception {
                        // Drops every old link and selection state before the new rows register,
                        // so rows from the last load cannot stay selected.
                        modelRegistry.clearAll();
                        ArrayList<CementModel<?>> models = buildCells(groups.get(0), groups.get(1));
                        adapter.updateDataList(models);
                        emptyModel.setLoading(false);
                        // Deferred until after the adapter update is laid out. The draw listener
                        // then removes the root background one second after drawing starts.
                        recyclerView.post(() -> {
                            recyclerView.smoothScrollToPosition(0);
                            recyclerView.getViewTreeObserver().addOnDrawListener(new OneShotDrawListener());
                        });
                    }
                });
    }

    /**
     * Builds the rows in display order: head, section title, foot, recent photos, then a header
     * and its photos for each date group.
     */
    public ArrayList<CementModel<?>> buildCells(List<PhotoNode> limitList, List<PhotoNode> timeLineList) {
        // 对时间线的日期进行分组
        Map<String, List<PhotoNode>> groupByDate = PhotoUtils.groupByDateKeepOrder(timeLineList);
        Set<Map.Entry<String, List<PhotoNode>>> entries = groupByDate.entrySet();

        ArrayList<CementModel<?>> cells = new ArrayList<>();
        cells.add(cellFactory.getHeadModel());

        // 将分组数据添加到空白头的下面
        CementModel sectionTitleModel = cellFactory.getSectionTitleModel();
        cells.add(sectionTitleModel);
        // The section title is registered as a model so it has a selection state. Recent photos
        // become its children, which lets it select them all at once.
        modelRegistry.addModel(sectionTitleModel);
        // 添加“是我的脚”
        cells.add(cellFactory.createFootModel());
        // 构建最近一天的ItemCell
        for (PhotoNode photoNode : limitList) {
            CementModel cellModel = cellFactory.createCellModel(photoNode);
            modelRegistry.addModel(cellModel);
            modelRegistry.addChild(sectionTitleModel, cellModel);
            modelRegistry.addPhotoNode(cellModel, photoNode);
            cells.add(cellModel);
        }
        // 构建时间线数据大区块
        for (Map.Entry<String, List<PhotoNode>> entry : entries) {
            List<PhotoNode> value = entry.getValue();
            // 构建区块标题项
            CementModel section = cellFactory.createSectionModel(value.get(0));
            cells.add(section);
            for (PhotoNode photo : value) {
                // 构建图片项
                CementModel cellModel = cellFactory.createCellModel(photo);
                cells.add(cellModel);
                // Every photo row is registered, linked to its header and mapped to its photo,
                // which selection, preview and the date bar all read back.
                modelRegistry.addModel(cellModel);
                modelRegistry.addChild(section, cellModel);
                modelRegistry.addPhotoNode(cellModel, photo);
            }
        }
        return cells;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_time_line;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tracker is shared and calls back on its own thread, where this fragment may have no
        // activity any more.
        SystemPhotoTracker.getInstance().removeListener(photoListener);
    }


    // 辅助类：模型数据注册注册表
    static class ModelRegistry {
        Map<CementModel<?>, List<CementModel<?>>> childrenByParent = new HashMap<>();
        List<CementModel<?>> models = new ArrayList<>();
        Map<CementModel<?>, PhotoNode> photoNodes = new HashMap();
        HomePageViewModel viewModel;
        Map<CementModel<?>, CementModel<?>> parentByChild = new HashMap<>();

        /**
         * Looks up or creates the parent's child list, then appends. Adding a second child to the
         * same parent resets the parent's state to NORMAL.
         */
        public void addChild(CementModel<?> parent, CementModel<?> child) {
            parentByChild.put(child, parent);
            List<CementModel<?>> list = childrenByParent.get(parent);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(child);
            childrenByParent.put(parent, list);
            viewModel.stateLiveData.getValue().put(parent, HomePageViewModel.SelectState.NORMAL);
        }

        public void addModel(CementModel<?> model) {
            models.add(model);
            viewModel.stateLiveData.getValue().put(model, HomePageViewModel.SelectState.NORMAL);
        }

        public void addPhotoNode(CementModel<?> model, PhotoNode node) {
            photoNodes.put(model, node);
        }

        /**
         * A row that was a key in childrenByParent is a header, and removing that entry is enough.
         * Otherwise the row is unlinked from its parent's child list, if it has one. The row's
         * entry in the selection map is left in place.
         */
        public void removeModel(CementModel<?> model) {
            if (childrenByParent.remove(model) == null) {
                // 说明是子模型
                List<CementModel<?>> models = this.childrenByParent.get(parentByChild.get(model));
                if (models != null) {
                    models.remove(model);
                }
            }
            models.remove(model);
            photoNodes.remove(model);
            parentByChild.remove(model);
        }

        /**
         * Also empties the shared selection map, which ends any selection in progress.
         */
        public void clearAll() {
            models.clear();
            childrenByParent.clear();
            photoNodes.clear();
            parentByChild.clear();
            viewModel.stateLiveData.getValue().clear();
        }
    }

    // 辅助类：Cell 工厂
    static class CellFactory {
        /**
         * Pattern for the date header text: year, month and day with Chinese unit characters,
         * followed by the weekday name.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 E");
        TimeLineHeadModel headModel = new TimeLineHeadModel();
        TimeLineSectionTitleModel sectionTitleModel = new TimeLineSectionTitleModel();

        public CementModel getHeadModel() {
            return headModel;
        }

        public CementModel getSectionTitleModel() {
            return sectionTitleModel;
        }

        public CementModel createSectionModel(PhotoNode node) {
            return new TimeLineSectionModel(sdf.format(new Date(node.lastModifyTime)));
        }

        /**
         * A null node gets an empty placeholder cell instead of a photo cell.
         */
        public CementModel createCellModel(PhotoNode node) {
            if (node == null) {
                return new TimeLineCellImqEmptyModel();
            } else {
                return new TimeLineCellImqModel(node);
            }
        }

        public CementModel createFootModel() {
            return new TimeLineCellMyFootModel();
        }

        /**
         * Only photo cells give a view. The preview animation uses this to skip rows with nothing
         * to animate from.
         */
        public View getCellView(CementModel<?> model) {
            if (model instanceof TimeLineCellImqModel) {
                return ((TimeLineCellImqModel) model).boundView;
            }
            return null;
        }

        public int getSpanSize(CementModel<?> model) {
            if (model instanceof TimeLineCellImqModel || model instanceof TimeLineCellMyFootModel || model instanceof TimeLineCellImqEmptyModel) {
                return 1;
            } else {
                return 3;
            }
        }
    }

    // 辅助类：选择管理器
    static class SelectionManager {
        HomePageViewModel viewModel;
        ModelRegistry registry;
        HomePhotoFragmentNew.ScrollEnabledListener selectListener;

        void applyHeadTransform(CementModel model, float maxWidth, float offset) {
            if (model instanceof TimeLineHeadModel) {
                ((TimeLineHeadModel) model).applyTransform(maxWidth, offset);
            }
        }

        /**
         * Together with getCollapsedHeight, this sets the top of the white backdrop; nothing else
         * in the code uses these heights.
         */
        int getExpandedHeight() {
            return ScreenUtils.dpToPx(80);
        }

        int getCollapsedHeight() {
            return ScreenUtils.dpToPx(60);
        }

        boolean isSelectable(CementModel model) {
            return model instanceof TimeLineCellImqModel || model instanceof TimeLineCellMyFootModel || model instanceof TimeLineCellImqEmptyModel;
        }

        /**
         * The model must be a TimeLineHeadModel, or the cast throws.
         */
        void bindHeadView(CementModel model, View headView) {
            ((TimeLineHeadModel) model).setHeadView(headView);
        }

        /**
         * Flips the clicked row, then keeps parents and children consistent with each other. A row
         * with no parent is treated as a header and passes its new state to every child.
         */
        void toggleSelection(CementModel model) {
            toggleSingle(model);
            if (registry.parentByChild.get(model) == null) {
                // 当前是区域头,广播所有子项的状态
                List<CementModel<?>> children = registry.childrenByParent.get(model);
                if (children == null) {
                    return;
                }
                for (CementModel<?> child : children) {
                    setState(child, viewModel.stateLiveData.getValue().get(model));
                }
            } else {
                // 当前是子item ,联动头部
                CementModel<?> parent = registry.parentByChild.get(model);
                List<CementModel<?>> list = registry.childrenByParent.get(parent);
                boolean isSectionAllItemSelected = true;
                for (CementModel<?> te : list) {
                    if (viewModel.stateLiveData.getValue().get(te) != HomePageViewModel.SelectState.SELECTED) {
                        isSectionAllItemSelected = false;
                        break;
                    }
                }
                setState(parent, isSectionAllItemSelected ? HomePageViewModel.SelectState.SELECTED : HomePageViewModel.SelectState.SELECTABLE);
            }
        }

        /**
         * Anything not SELECTABLE, including SELECTED or NORMAL, becomes SELECTABLE; only
         * SELECTABLE becomes SELECTED. This step does not notify observers.
         */
        private void toggleSingle(CementModel model) {
            if (viewModel.stateLiveData.getValue().get(model) == HomePageViewModel.SelectState.SELECTABLE) {
                viewModel.stateLiveData.getValue().put(model, HomePageViewModel.SelectState.SELECTED);
            } else {
                viewModel.stateLiveData.getValue().put(model, HomePageViewModel.SelectState.SELECTABLE);
            }
        }

        void setState(CementModel model, HomePageViewModel.SelectState state) {
            viewModel.stateLiveData.getValue().put(model, state);
            // Setting the same map again makes LiveData notify its observers.
            viewModel.stateLiveData.setValue(viewModel.stateLiveData.getValue());
        }

        /**
         * Returns rows in the HashMap's iteration order, not display order. The fixed section
         * title is left out, but date headers can be included.
         */
        List<CementModel> getSelectedModels() {
            Set<CementModel> models = viewModel.stateLiveData.getValue().keySet();
            List<CementModel> selected = new ArrayList<>();
            for (CementModel cementModel : models) {
                if (viewModel.stateLiveData.getValue().get(cementModel) == HomePageViewModel.SelectState.SELECTED) {
                    if (!(cementModel instanceof TimeLineSectionTitleModel)) {
                        selected.add(cementModel);
                    }
                }
            }
            return selected;
        }

        /**
         * Rewrites every row in one pass with a single notification, then disables host scrolling
         * while selecting.
         */
        void setSelectionMode(boolean selectMode) {
            Set<CementModel> models = viewModel.stateLiveData.getValue().keySet();
            for (CementModel cementModel : models) {
                viewModel.stateLiveData.getValue().put(cementModel, selectMode ? HomePageViewModel.SelectState.SELECTABLE : HomePageViewModel.SelectState.NORMAL);
            }
            viewModel.stateLiveData.setValue(viewModel.stateLiveData.getValue());
            selectListener.onScrollEnabledChanged(!selectMode);
        }

        /**
         * Returns true for an empty map as well. The click listeners read this as "not in
         * selection mode".
         */
        boolean isAllNormal() {
            Set<CementModel> models = viewModel.stateLiveData.getValue().keySet();
            for (CementModel cementModel : models) {
                if (viewModel.stateLiveData.getValue().get(cementModel) != HomePageViewModel.SelectState.NORMAL) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean isInnerViewAtTop() {
        return recyclerView.canScrollVertically(-1);
    }

    @Override
    public void onPositionChanged(int top) {

    }

    // 辅助类：点击事件处理器
    static class ItemClickListener implements CementAdapter.OnItemClickListener {
        ModelRegistry registry;
        CellFactory cellFactory;
        SelectionManager selectionManager;

        public ItemClickListener(ModelRegistry registry, CellFactory cellFactory, SelectionManager selectionManager) {
            this.registry = registry;
            this.cellFactory = cellFactory;
            this.selectionManager = selectionManager;
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull CementViewHolder viewHolder, int position, @NonNull CementModel<?> model) {
            if (!selectionManager.isAllNormal()) {
                selectionManager.toggleSelection(model);
            } else {
                PhotoNode photoNode = registry.photoNodes.get(model);
                if (photoNode != null) {
                    List<String> allLocalPaths = new ArrayList<>();
                    List<View> allTargetViews = new ArrayList<>();
                    // The foot is selectable but has no cell view, so it is skipped before its
                    // photo node would be read.
                    for (CementModel<?> cementModel : registry.models) {
                        if (!selectionManager.isSelectable(cementModel)) {
                            continue;
                        }
                        View view1 = cellFactory.getCellView(cementModel);
                        if (view1 == null) {
                            continue;
                        }
                        allLocalPaths.add(registry.photoNodes.get(cementModel).localPath);
                        allTargetViews.add(view1);
                    }
                    // Matched by local path, so if two photos share a path, the first one's index
                    // is used.
                    int selectedIndex = allLocalPaths.indexOf(photoNode.localPath);
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareAnimate(allLocalPaths.toArray(new String[]{}), selectedIndex, allTargetViews);
                }
            }
        }
    }

    /**
     * An inner class because it reads the fragment's dragOffset.
     */
    class ItemLongClickListener implements CementAdapter.OnItemLongClickListener {
        private HomeAlbumTitleView albumTitle;
        private ModelRegistry registry;
        private SelectionManager selectionManager;

        public ItemLongClickListener(HomeAlbumTitleView albumTitle, ModelRegistry registry, SelectionManager selectionManager) {
            this.albumTitle = albumTitle;
            this.registry = registry;
            this.selectionManager = selectionManager;
        }

        @Override
        public boolean onItemLongClick(@NonNull View view, @NonNull CementViewHolder viewHolder, int position, @NonNull CementModel<?> model) {
            // Long presses on headers or on the head row, or while the list is dragged, are
            // consumed and do nothing.
            if (!selectionManager.isSelectable(model)
                    || dragOffset != 0) {
                return true;
            }

            // Entering selection mode: every row becomes SELECTABLE, then the pressed row is
            // toggled to SELECTED.
            if (selectionManager.isAllNormal()) {
                albumTitle.show();
                selectionManager.setSelectionMode(true);
                selectionManager.toggleSelection(model);
            } else {
                albumTitle.hide();
                selectionManager.setSelectionMode(false);
                // Every row is already NORMAL after setSelectionMode(false); this call only adds
                // another notification for the pressed row.
                selectionManager.setState(model, HomePageViewModel.SelectState.NORMAL);
            }
            return true;
        }
    }

    /**
     * 监听绘制事件
     */
    class OneShotDrawListener implements ViewTreeObserver.OnDrawListener {
        @Override
        public void onDraw() {
            // Both steps run in a posted task, outside the draw pass, where ViewTreeObserver does
            // not allow removing draw listeners. Each draw within that second posts another task.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().findViewById(R.id.time_line_root_view).setBackground(null);
                    recyclerView.getViewTreeObserver().removeOnDrawListener(OneShotDrawListener.this);
                }
            }, 1000);
        }
    }

    /**
     * 处理外部拖动时的逻辑
     */
    @Override
    public void onOffsetChanged(float offset) {
        // Called with the outer drag distance. The head model at position 0 is transformed to
        // match it.
        dragOffset = offset;
        selectionManager.applyHeadTransform(adapter.getModel(0), AppUtils.getScreenWidth(), offset);
        ViewGroup.LayoutParams layoutParams = includeView.getLayoutParams();
        // Grows with a downward drag but never shrinks below the original height. For example,
        // with a 200 px header, an offset of 50 gives 250 and an offset of −30 gives 200.
        layoutParams.height = Math.max((int) (headHeight + offset), headHeight);
        includeView.setLayoutParams(layoutParams);
        // Fades ten times faster than the header grows. With a 200 px header and an offset of 10,
        // alpha is 200 / 300 ≈ 0.67; at offset 0 it is 1.
        float alpha = headHeight * 1.0f / Math.max((int) (10 * offset + headHeight), headHeight);
        includeView.setAlpha(alpha);
        // The white background shows only at rest; during a drag it is cleared.
        if (offset == 0) {
            getView().setBackground(new ColorDrawable(Color.WHITE));
        } else {
            getView().setBackground(null);
        }
    }
}
