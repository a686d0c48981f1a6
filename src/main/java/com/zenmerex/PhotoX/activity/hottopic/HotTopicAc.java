/*
 * Shows a vertical list of hot-topic categories fetched from the server. initData sets up the
 * status bar and the title bar, then a linear RecyclerView with a CementAdapter and a fixed gap
 * under each item, and only then calls loadHotTopics. That request's success callback turns each
 * returned category into one HotTopicModel through buildModels and hands the whole list to the
 * adapter. A failed request only hides the loading overlay and logs the error code and message.
 */
package com.zenmerex.PhotoX.activity.hottopic;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.business.drifting_bottle.api.SingleHotTopicApi;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.HotTopicModel;
import com.zenmerex.PhotoX.databinding.BottleListBinding;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAc extends BaseBindActivity<BottleListBinding> {

    private static final String TAG = HotTopicAc.class.getSimpleName();


    /**
     * Created in initData before loadHotTopics starts the request, so the success callback always
     * finds it set when it assigns the models.
     */
    private CementAdapter adapter;

    @Override
    protected int getLayoutId(Bundle mSavedInstanceState) {
        return R.layout.ac_hot_topic;
    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {

        initStatusBar();

        // ---------------------------------------添加titlebar---------------------------------------
        initTitle();
        // ---------------------------------------添加titlebar---------------------------------------

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new CementAdapter();
        binding.recyclerView.setAdapter(adapter);

        // Every item, the last one included, gets a 17.5dp bottom gap; the other offsets keep
        // whatever the superclass call sets.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = ScreenUtils.dpToPx(17.5f);
            }
        });

        loadHotTopics();

    }

    private void initTitle() {
        binding.baseBarBottle.ivLeft.setImageResource(R.drawable.bottle_icon_left_arrow);
        binding.baseBarBottle.tvTitle.setText("今日热点");
        binding.baseBarBottle.tvTitle.setTextColor(Color.parseColor("#333333"));
        binding.baseBarBottle.tvTitle.setTextSize(18f);
        // The whole left layout, not just the arrow icon, is the tap target that closes the
        // screen.
        binding.baseBarBottle.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * showLoadingOverlay runs before the request and hideLoadingOverlay runs in both the success and the
     * failure callback, so every request ends with exactly one hideLoadingOverlay call.
     */
    private void loadHotTopics() {
        showLoadingOverlay();
        SingleHotTopicApi.getHotTopicData(new ResultCallback<Integer, SingleHotTopicApi>() {
            @Override
            public void result(Integer errCode, SingleHotTopicApi bean) {
                hideLoadingOverlay();
                MDLog.i(TAG, "request data suc");
                // When hasData is false the adapter is not touched, so on the first load the list
                // stays empty with no message.
                if (bean.hasData()) {
                    SingleHotTopicApi.SingleHotTopicData topicCategoryBean = bean.getData();
                    List<SingleHotTopicApi.SingleHotTopicData.TopicCategory> topicCategoryBeanList = topicCategoryBean.getCategories();

                    List<CementModel<?>> models = buildModels(topicCategoryBeanList);
                    adapter.setModels(models);
                }

            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errCode, String bean) {
                hideLoadingOverlay();
                MDLog.e(TAG, "request hot topic data failed,msg:" + bean + ",err code:" + errCode);
            }
        });
    }


    /**
     * Maps categories one-to-one and in the server's order, so the list shows them in that order;
     * an empty input gives an empty model list.
     */
    private List<CementModel<?>> buildModels(List<SingleHotTopicApi.SingleHotTopicData.TopicCategory> beans) {
        List<CementModel<?>> models = new ArrayList<>();
        int mSize = beans.size();
        for (int i = 0; i < mSize; i++) {
            SingleHotTopicApi.SingleHotTopicData.TopicCategory bean = beans.get(i);
            HotTopicModel model = new HotTopicModel(bean);
            models.add(model);
        }
        return models;
    }
    

}
