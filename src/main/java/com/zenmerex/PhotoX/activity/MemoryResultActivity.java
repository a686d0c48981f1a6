/*
 * Shows the finished memory for one cluster id from the intent and lets the user build a share
 * poster from it. initData sets up two vertical lists fed by MemoryDetailPresenter's adapters and
 * asks the presenter to load the memory. The presenter reports back through the PhotoListView
 * methods addItem and setItems. addItem fills the text, chart and likeness views and stores the
 * likeness, and setItems stores the photo paths; the share button reads both fields when it builds
 * the poster. The header layout and the share button label depend on whether the id is "-1".
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.MemoryDetailPresenter;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.callbacks.PhotoListView;
import com.zenmerex.PhotoX.databinding.RetrospectBinding;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.popupwindow.MemorySharePopup;

import java.util.Arrays;
import java.util.List;

public class MemoryResultActivity extends BaseBindActivity<RetrospectBinding> implements PhotoListView {
    private static String clusterIdKey = "key_cluster_id";
    private MemoryDetailPresenter presenter;
    private String clusterId;
    /**
     * Created on the first share click and reused after that.
     */
    private MemorySharePopup posterDialog;
    /**
     * paths is set only by setItems and likeness only by addItem. Until the presenter delivers
     * them both stay null, and a share click passes them along as they are.
     */
    private List<String> paths;
    private String likeness;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();

        clusterId = getIntent().getStringExtra(clusterIdKey);

        presenter = new MemoryDetailPresenter(this);
        binding.recyclerviewPreview.setLayoutManager(new LinearLayoutManager(MemoryResultActivity.this));
        binding.recyclerviewPreview.setAdapter(presenter.getPreviewAdapter());
        binding.recyclerviewPreview.setHasFixedSize(true);
        binding.recyclerviewPreview.setNestedScrollingEnabled(false);

        binding.recyclerviewTime.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerviewTime.setAdapter(presenter.getTimeAdapter());
        binding.recyclerviewTime.setHasFixedSize(true);
        binding.recyclerviewTime.setNestedScrollingEnabled(false);

        // Results come back through addItem and setItems, which fill the views and the paths and
        // likeness fields.
        presenter.loadMemory(clusterId);

        String uid = PreferenceHelper.getInstance().getString("USER_ID");
        String uIcon = PreferenceHelper.getInstance().getString("user_avatar");

        ClusterNodeCache.getInstance().loadCoverFaceById(uid, uIcon, binding.ivHeadMe);
        // With id "-1" only the user's own head block is shown, with the saved nickname and one
        // share label. Any other id shows the other-person block with another label, a bordered
        // head and the cluster's cover when the table has a row for it.
        if (TextUtils.equals(clusterId, "-1")) {
            binding.tvShare.setText("生成我的海报");
            binding.ivHeadOther.setVisibility(View.GONE);
            binding.llayoutHeadOther.setVisibility(View.GONE);
            binding.llayoutHeadMe.setVisibility(View.VISIBLE);
            String nation = PreferenceHelper.getInstance().getString("user_nickname");
            binding.tvMeName.setText(nation);
        } else {
            binding.tvShare.setText("生成我们的海报");
            binding.ivHeadOther.setVisibility(View.VISIBLE);
            binding.llayoutHeadMe.setVisibility(View.GONE);
            binding.llayoutHeadOther.setVisibility(View.VISIBLE);

            // The border width is given in dp and converted to pixels through dpToPx, so it keeps
            // the same visual size across screen densities.
            binding.ivHeadOther.setBorderWidth(ScreenUtils.dpToPx(2.0F));

            ClusterDB cluster = ClusterDB.queryByClusterID(clusterId);
            if (cluster != null) {
                ClusterNodeCache.getInstance().showNodeCover(cluster.parse(), binding.ivHeadOther);
            }
        }

        binding.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // showPoster runs on every click, with paths and likeness as they are at
                // that moment. Later clicks reuse the same popup.
                if (posterDialog==null){
                    posterDialog = new MemorySharePopup(MemoryResultActivity.this);
                }
                posterDialog.showPoster(clusterId, paths, likeness);
                ProfileTrackUtil.trackUserProfile("poster_build_click");
                posterDialog.show();
            }
        });

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        binding.ivBack.setPadding(binding.ivBack.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), binding.ivBack.getPaddingRight(), binding.ivBack.getPaddingBottom());

        ProfileTrackUtil.trackUserProfile("year_story_page_show");
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_memory_result;
    }

    @Override
    public void addItem(MemoryBean bean) {

        // Requires at least one preview entry, and only the first one is rendered.
        if (bean.previewList != null && bean.previewList.size() >= 1) {
            binding.tvMeWord1.setText(RichTextUtils.buildRichText(bean.previewList.get(0), binding.tvMeWord1, 50.0F));

        }

        // The chart array is wrapped as a list with Arrays.asList; with no chart data the chart
        // keeps whatever it already showed.
        if (bean.columnChatData != null) {
            binding.chartView.setData(Arrays.asList(bean.columnChatData));
        }

        // Kept for the share button, which passes it to showPoster; the view shows it through
        // string concatenation.
        likeness = bean.likeness;
        binding.tvLikeness.setText("" + bean.likeness);

        // The time list and its dashed divider are hidden when there are fewer than two entries or
        // no list. For example, one entry hides both, while with two or more this method leaves
        // their visibility as it is.
        if (bean.timeList != null && bean.timeList.size() > 1) {
        } else {
            binding.recyclerviewTime.setVisibility(View.GONE);
            binding.viewDash.setVisibility(View.GONE);
        }
    }

    @Override
    public void setItems(List<String> items) {
        // The list is stored as given, not copied, and is what the next share click passes to
        // showPoster.
        paths = items;
    }


}
