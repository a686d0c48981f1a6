/*
 * Shows the photos of one package, whose id and title come from the launching intent, as a
 * three-column grid grouped under date headings. Photos are fetched by POST in pages of up to 50,
 * using the number already loaded as the start index. Each page is sorted newest first, turned
 * into image models with a full-width title model at every date change, and appended to the shared
 * item list. photoItems keeps only real photos in display order, so a tapped image's global index
 * can be passed straight to the image viewer. The grid's span lookup and spacing decoration pick
 * title rows out by comparing the adapter's view type with mixHash of the layout id.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoItem;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.util.ViewCollector;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.SimpleImgItemModel;
import com.zenmerex.PhotoX.adaptermodel.SimpleTitleItemModel;
import com.zenmerex.PhotoX.databinding.BarRecyclerBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分类集合展示界面
 */
public class StoryFilterAc extends BaseBindActivity<BarRecyclerBinding> implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SimpleImgItemModel.ItemClickListener {

    private static final String TAG = "StoryFilterAc";
    public static String keyPackageId = "key_package_id";
    public static String keyPageTitle = "key_of_page_title";
    private String packageId;
    /**
     * Number of photos received so far. It is sent as the start index of the next request, and 0
     * marks the first load.
     */
    private int loadedCount = 0;
    private SimpleCementAdapter adapter;
    private String pageTitle;
    private GridLayoutManager layoutManager;
    private EmptyViewItemModel emptyModel;
    private boolean hasMore;
    private int totalCount;

    private List<CementModel<?>> items = new ArrayList<>(); //CementModels

    /**
     * Unlike the list held by each call to buildItems, this list spans all pages.
     */
    private List<AlbumPhotoBean.DataBean.PhotoData> photos = new ArrayList<>(); //内嵌了title的照片集合,用于item的circle查找和title插入
    private ArrayList<AlbumPhotoBean.DataBean.PhotoData> allPhotos = new ArrayList<>(); //展示入口中 照片集合
    /**
     * Holds only real photos, in the same order as the global index each image model receives, so
     * a click position indexes it directly.
     */
    private ArrayList<PhotoItem> photoItems = new ArrayList<>(); //展示入口中 照片集合

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 E");
    /**
     * Cell side length: screen width minus 5dp of total gaps, split into three. For example, on a
     * 1080px screen at density 3 this is (1080 - 15) / 3 = 355px.
     */
    int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(5.0F)) / 3;
    int itemHeight = itemWidth;
    /**
     * Keyed by the formatted day text. Each value is a view into the page-local list that
     * buildItems creates.
     */
    private LinkedHashMap<String, List<AlbumPhotoBean.DataBean.PhotoData>> sectionMap = new LinkedHashMap<>();//有序

    /**
     * @param pkgId     分类id
     * @param pageTitle 页面标题
     */
    public static Intent createIntent(String pkgId, String pageTitle) {
        Intent intent = new Intent(UiUtils.getContext(), StoryFilterAc.class);
        intent.putExtra(keyPackageId, pkgId);
        intent.putExtra(keyPageTitle, pageTitle);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        readIntentExtras();
        setupRecyclerView();
        bindListeners();
        loadPhotos();
        setupTitle();
    }

    private void setupTitle() {
        if (!StringUtils.isEmpty(pageTitle))
            binding.title.setText(pageTitle);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            packageId = getIntent().getStringExtra(keyPackageId);
            pageTitle = getIntent().getStringExtra(keyPageTitle);
        }
    }

    private void loadPhotos() {
        // With no package id, no request is made and the list keeps its initial empty state.
        if (StringUtils.isEmpty(packageId)) {
            MDLog.e(TAG, "package id is null,stop request net");
            return;
        }
        if (loadedCount == 0) {//首次加载
            emptyModel.setLoading(true);
            adapter.notifyModelChanged(emptyModel);
        }
        HashMap<String, String> params = new HashMap<>();
        // Requests up to 50 items from index loadedCount, of type "Package" with sort_type "add".
        putRequestParams(params, packageId, "Package", "add", loadedCount, 50);

        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/index/items"),
                params,
                new ResultCallback<Integer, AlbumPhotoBean>() {
                    @Override
                    public void result(Integer integer, AlbumPhotoBean bean) {
                        emptyModel.setLoading(false);

                        // The server returns the overall total, while loadedCount grows by the
                        // size of each page. For example, with a total of 120, pages of 50, 50 and
                        // 20 bring loadedCount to 120, and then hasMore turns false.
                        totalCount = bean.data.count.total;
                        loadedCount += bean.data.images == null ? 0 : bean.data.images.length; //入参index是顺序以0开始的，返回的结果的count是 总量
                        hasMore = totalCount > loadedCount;
                        adapter.setHasMore(hasMore);

                        List<CementModel<?>> itemList = buildItems(bean.data.images);

                        // buildItems returns null for an empty page, so only the counters and the
                        // load state change.
                        if (itemList != null) {
                            items.addAll(itemList);
                            adapter.updateDataList(items);
                        }
                        adapter.checkEmptyView();
                        adapter.notifyModelChanged(emptyModel);

                        binding.recyclerView.completeLoadMore();
                    }
                },
                new ResultCallback<Integer, String>() {
                    // On failure loadedCount stays the same, so the next load-more asks for the
                    // same start index again.
                    @Override
                    public void result(Integer integer, String s) {
                        emptyModel.setLoading(false);
                        adapter.notifyModelChanged(emptyModel);
                        binding.recyclerView.completeLoadMore();
                    }
                });
    }

    private List<CementModel<?>> buildItems(AlbumPhotoBean.DataBean.PhotoData[] photoData) {
        if (photoData == null || photoData.length == 0)
            return null;

        List<CementModel<?>> itemList = new ArrayList<>();

        List<AlbumPhotoBean.DataBean.PhotoData> photos = new ArrayList<>();
        // The page is copied into a fresh list so that sorting and title insertion leave the array
        // from the response untouched.
        photos.addAll(Arrays.asList(photoData));

        //根据insert time 排序
        Collections.sort(photos, new Comparator<AlbumPhotoBean.DataBean.PhotoData>() {
            @Override
            public int compare(AlbumPhotoBean.DataBean.PhotoData o1, AlbumPhotoBean.DataBean.PhotoData o2) {
                return compareByInsertTime(o1, o2);
            }

            private int compareByInsertTime(AlbumPhotoBean.DataBean.PhotoData o1, AlbumPhotoBean.DataBean.PhotoData o2) {
                // A null entry compares as equal to everything, and the loop below skips it.
                if (o1 == null || o2 == null) {
                    return 0;
                }

                if (o1.insert_time > o2.insert_time) {
                    return -1;
                } else if (o1.insert_time < o2.insert_time) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        //遍历 模型展示的 同时，生产一份特殊的 与content结构一致的照片集合
        Iterator<AlbumPhotoBean.DataBean.PhotoData> iterator = photos.iterator();

        // This starts as null on every call, so the first photo of each page always opens a new
        // heading, even when the previous page ended on the same day.
        String lastInsertTimeKey = null;
        // These record where headings go: the first holds positions in this page's list, and the
        // second holds positions in the page-spanning photos list. Both are filled in ascending
        // order.
        Deque<Integer> candidateIndexList = new ArrayDeque<>();
        Deque<Integer> globalCandidateIndexList = new ArrayDeque<>();

        // Global photo index of this page's first image. It grows with each image model, so a
        // click position matches photoItems.
        int start = allPhotos.size();

        while (iterator.hasNext()) {
            AlbumPhotoBean.DataBean.PhotoData data = iterator.next();
            if (data == null) {
                continue;
            }

            // insert_time is in seconds, so it is multiplied by 1000 to get milliseconds for Date.
            String insertTimeKey = dateFormat.format(new Date(data.insert_time * 1000L));
            if (!insertTimeKey.equals(lastInsertTimeKey)) {//光标日期 和上一个日期不一致，插入title model
                int index = photos.indexOf(data);
                candidateIndexList.add(index);
                globalCandidateIndexList.add(this.photos.size());
                lastInsertTimeKey = insertTimeKey;
            }
            this.photos.add(data);

            //用于详情页 && 动画入口
            photoItems.add(toPhotoItem(data));

            //使用独自的或者类似的结构替换掉源数据，和cement 数据结构一致，用于点击后进入图片浏览
            SimpleImgItemModel imgItemModel = new SimpleImgItemModel(itemWidth, itemHeight, data.small, start, this);
            itemList.add(imgItemModel);

            start++;
        }
        allPhotos.addAll(photos);

        // Titles are inserted from the last boundary back to the first, so inserting a title never
        // shifts an index that is still waiting in either deque. For example, photos A and B on
        // day 1 and C on day 2 record boundaries 0 and 2. Inserting at 2 gives [A, B, T2, C], then
        // inserting at 0 gives [T1, A, B, T2, C].
        int lastCandidateIndex = photos.size();
        while (candidateIndexList.size() > 0) {
            MDLog.i(TAG, "candidate index list size :" + candidateIndexList.size());
            int nextCandidateIndex = candidateIndexList.pollLast();
            int globalCandidateIndex = globalCandidateIndexList.pollLast();
            if (nextCandidateIndex >= 0 && nextCandidateIndex <= photos.size()) {
                AlbumPhotoBean.DataBean.PhotoData dataBean = photos.get(nextCandidateIndex);
                // The heading entry is a blank photo that carries only the insert time, so date
                // lookups on the photo lists still work for title slots.
                AlbumPhotoBean.DataBean.PhotoData newData = new AlbumPhotoBean.DataBean.PhotoData();
                newData.insert_time = dataBean.insert_time;
                photos.add(nextCandidateIndex, newData);
                String insertTimeKey = dateFormat.format(new Date(newData.insert_time * 1000L));
                itemList.add(nextCandidateIndex, new SimpleTitleItemModel(insertTimeKey));
                this.photos.add(globalCandidateIndex, newData);
                List<AlbumPhotoBean.DataBean.PhotoData> sections = photos.subList(nextCandidateIndex, lastCandidateIndex);
                sectionMap.put(insertTimeKey, sections);
                lastCandidateIndex = nextCandidateIndex;
            }
        }
        return itemList;
    }

    /**
     * 转换为 PhotoItem
     */
    private PhotoItem toPhotoItem(AlbumPhotoBean.DataBean.PhotoData data) {
        if (data == null) {
            return null;
        }
        PhotoItem dataBean = new PhotoItem();
        dataBean.originUrl = data.origin;
        dataBean.guid = data.guid;
        dataBean.thumbUrl = data.small;
        return dataBean;
    }

    /**
     * start and len become the "index" and "count" paging parameters.
     */
    private void putRequestParams(HashMap<String, String> params, String packageId, String sortType, String sort, int start, int len) {
        params.put("type", sortType);
        params.put("id", packageId);
        params.put("sort_type", sort);
        params.put("index", String.valueOf(start));
        params.put("count", String.valueOf(len));
    }

    private void bindListeners() {
        binding.leftIcon.setOnClickListener(this);
        binding.recyclerView.setOnLoadMoreListener(this);
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleCementAdapter();
        emptyModel = new EmptyViewItemModel("暂无内容");
        emptyModel.setIconRes(R.drawable.icon_empty);
        adapter.setEmptyViewModel(emptyModel);
        binding.recyclerView.setAdapter(adapter);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Image cells take one of the three columns, and any other view type, such as a
                // title or the empty view, takes the whole row.
                if (adapter.getItemViewType(position) == mixHash(R.layout.item_simple_img))
                    return 1;
                return 3;
            }
        });

        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanIndex = lp.getSpanIndex();
                if (spanSize == 1) {
                    // Spreads 5dp of left offset across the columns. Column 0 gets 0, column 1
                    // gets 5/6 dp and column 2 gets 10/6 dp.
                    float scale = ScreenUtils.dpToPx(5.0F) / 6.0f;
                    outRect.left = (int) (scale * spanIndex);
                    //本行之后紧跟标题时不加底部间距
                    int adapterPosition = parent.getChildAdapterPosition(view);
                    int hash = mixHash(R.layout.item_simple_title_model);
                    // Checks the position just after the end of this row, at adapterPosition plus
                    // (3 - spanIndex). If a title starts there, the row gets no bottom gap;
                    // otherwise it gets 2.5dp.
                    if (spanIndex == 2 && adapter.getItemViewType(adapterPosition + 1) == hash ||
                            spanIndex == 1 && adapter.getItemViewType(adapterPosition + 2) == hash
                            ) {

                    } else {
                        if (spanIndex == 0 && adapter.getItemViewType(adapterPosition + 3) == hash) {

                        } else {
                            outRect.bottom = ScreenUtils.dpToPx(2.5f);
                        }

                    }
                }

                MDLog.i(TAG, "child adapter spanSize:" + spanSize + ",spanIndex:" + ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bar_iv_left_icon:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        MDLog.i(TAG, "recycler view load more invoked");
        loadPhotos();
    }

    /**
     * position is the global photo index set when the image model was built, not an adapter
     * position.
     */
    @Override
    public void onItemClick(int position) {
        //此处一定要注意，不能使用photos ，其中会包含title model
        MeetRouter.fetchRouter(ImageDisplayProvider.class)
                .imgShareAnimate(photoItems, position, ViewCollector.extractViews(items));
    }

    /**
     * 计算哈希值，用作布局对应的 view type
     */
    protected static int mixHash(int resId) {
        // Three xor-shift steps on the resource id. The same id always gives the same value, so it
        // can be matched against the adapter's view types.
        int hash = resId;

        hash ^= (hash << 13);
        hash ^= (hash >>> 17);
        hash ^= (hash << 5);

        return hash;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_stoty_filter;
    }
}
