/*
 * Lets the user pick one local photo to match against another user's hidden marks, and returns its
 * path to the caller. The intent supplies the other user's uid, name and a previous uuid. The
 * extra-signal data fetched for these becomes the grid header, and only after that is the device's
 * photo list loaded, sorted newest first, as three-column items. A tap on a photo finishes the
 * activity with that photo's local path as a RESULT_OK result.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtils;
import com.component.util.AppUtils;
import com.component.util.StringUtils;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.PickImgMatchOtherSignalHeaderModel;
import com.zenmerex.PhotoX.adaptermodel.PickImgMatchOtherSignalItemModel;
import com.zenmerex.PhotoX.bean.api.SingleMatchMoreApi;
import com.zenmerex.PhotoX.databinding.RecyclerWithBarBinding;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class PickImgToMatchExtraSignalAc extends BaseBindActivity<RecyclerWithBarBinding> implements PickImgMatchOtherSignalItemModel.OnPhotoNodeClickListener {

    private static final String logTag = PickImgToMatchExtraSignalAc.class.getSimpleName();

    /**
     * previousImgPath is stored under the "previous_uuid" key, and loadOtherSignals sends it to
     * the API as that uuid.
     */
    public static Intent newIntent(Context context, String otherUid, String otherName, String previousImgPath) {
        Intent intent = new Intent(context, PickImgToMatchExtraSignalAc.class);
        intent.putExtra("other_uid", otherUid);
        intent.putExtra("key_other_name", otherName);
        intent.putExtra("previous_uuid", previousImgPath);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_pick_img_extra_signal;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        readIntentArgs();
        setupTitle();
        setupRecycler();
        setupBackClick();
        loadOtherSignals();
    }

    /**
     * Filled once by readIntentArgs; without an intent, all three stay null.
     */
    private String previousUuid;
    private String otherUid, otherName;
    private void readIntentArgs() {
        if (getIntent() != null) {
            previousUuid = getIntent().getStringExtra("previous_uuid");
            otherUid = getIntent().getStringExtra("other_uid");
            otherName = getIntent().getStringExtra("key_other_name");
        }
    }

    private void loadOtherSignals() {
        // If either id is empty, nothing is requested, so neither the header nor the photo grid is
        // ever filled.
        if (StringUtils.isEmpty(previousUuid) || StringUtils.isEmpty(otherUid)) {
            return;
        }
        showLoadingOverlay();
        SingleMatchMoreApi.getMoreTagData(otherUid, previousUuid, new ResultCallback<Integer, SingleMatchMoreApi>() {
            @Override
            public void result(Integer integer, SingleMatchMoreApi api) {
                // The overlay is hidden before the null checks, so an empty response still clears
                // the loading state.
                hideLoadingOverlay();
                if (api == null || api.getData() == null) {
                    return;
                }
                // The activity is passed as the photo-click listener to the header as well as to
                // the grid items.
                PickImgMatchOtherSignalHeaderModel model = new PickImgMatchOtherSignalHeaderModel(api.getData(), PickImgToMatchExtraSignalAc.this);
                if (!StringUtils.isEmpty(otherName)) {
                    model.setKeyword(otherName);
                }
                adapter.addHeader(model);
                // The photo list loads only after the header is added, so a failed or empty header
                // response leaves the grid empty.
                loadPhotoList();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String s) {
                hideLoadingOverlay();
                MDLog.i(logTag, "SingleMatchMoreApi get data failed");
            }
        });

    }

    private void loadPhotoList() {
        Flowable.just(1).map(new Function<Integer, ArrayList<CementModel<?>>>() {
            @Override
            public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {
                // Reads the device photo list inside map, so it runs on whatever scheduler
                // SchedulerTransformers.applySchedulers chooses.
                List<PhotoNode> nodes = PhotoUtils.getPhotoList(AppUtils.getAppContext());
                if (nodes != null) {
                    List<PhotoNode> filteredNodes = PhotoUtils.sortByTimeDesc(nodes);
                    // Writes the items field. If getPhotoList returns null, the field keeps its
                    // previous value, which is null on the first load.
                    items = PickImgToMatchExtraSignalAc.this.buildItems(filteredNodes);
                }
                // Never emits null: a null item list, including the one buildItems returns for no
                // photos, becomes an empty list.
                return items != null ? items : new ArrayList<CementModel<?>>();
            }
        }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<ArrayList<CementModel<?>>>() {
            @Override
            public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {
                adapter.updateDataList(cementModels);
            }
        });
    }

    private ArrayList<CementModel<?>> items;
    private ArrayList<CementModel<?>> buildItems(List<PhotoNode> photoNodes) {
        // Returns null rather than an empty list for no photos, which loadPhotoList turns into an
        // empty list.
        if (photoNodes == null || photoNodes.size() == 0) {
            return null;
        }
        ArrayList<CementModel<?>> results = new ArrayList<>();
        for (PhotoNode node : photoNodes) {
            PickImgMatchOtherSignalItemModel model = new PickImgMatchOtherSignalItemModel(node);
            model.setClickListener(this);
            results.add(model);
        }
        return results;
    }

    private SimpleCementAdapter adapter;
    private GridLayoutManager layoutManager;
    private void setupRecycler() {
        // Three spans per row: photo items take one span each, and everything else spans the full
        // row through the lookup below.
        layoutManager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleCementAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0, the header, and views with no adapter position (-1) get no offsets.
                int i = parent.getChildAdapterPosition(view);
                if (i > 0) {
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int column = layoutParams.getSpanIndex();
                    // With D = dpToPx(20), the left inset is 0.2D for column 0, 0.4D - 0.25D =
                    // 0.15D for column 1 and 0.6D - 0.5D = 0.1D for column 2. The bottom inset is
                    // D/4 with integer division.
                    outRect.left = (int) (((column + 1) * 0.2f - column * 0.25f) * ScreenUtils.dpToPx(20.0f));
                    outRect.bottom = ScreenUtils.dpToPx(20.0f) / 4;
                }
            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The view type is matched against the hash of the photo item layout, so any other
                // type, such as the header, spans all three columns.
                if (adapter.getItemViewType(position) == CementModel.hashInt(R.layout.item_pick_img_match_other_signal)) {
                    return 1;
                }
                return 3;
            }
        });
    }

    private void setupTitle() {
        binding.baseBar.barTitle.setText("解析隐藏印记");
        binding.baseBar.barTitle.setTextColor(Color.parseColor("#333333"));
        binding.baseBar.barTitle.setTextSize(18f);
        binding.baseBar.barLeftIcon.setImageResource(R.drawable.bottle_icon_left_arrow);
    }

    private void setupBackClick() {
        binding.baseBar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImgToMatchExtraSignalAc.this.finish();
            }
        });
    }

    @Override
    public void onPhotoClick(PhotoNode photoNode) {
        Intent data = new Intent();
        // The caller reads the chosen photo's localPath from the "pick_img_result_data_key" extra,
        // and only when it started this activity for a result.
        data.putExtra("pick_img_result_data_key", photoNode.localPath);
        setResult(RESULT_OK, data);
        finish();
    }
}
