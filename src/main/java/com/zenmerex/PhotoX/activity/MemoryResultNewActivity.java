/*
 * Shows a progress screen for the memory story of one cluster id, or of the user alone when the id
 * is "-1". initData creates a MemoryPresenter with this activity as its PhotoDetailView. Its
 * callbacks report progress through setScale, hand over the share text and likeness through
 * showItem, and pass finished RecyclerViews through onRecyclerScrolled, which stacks them in
 * llayoutParent. The values stored by showItem are read when the share button of a type 2018
 * section is first clicked. Leaving through either close control sets result 200 for the caller.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.MemoryPresenter;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.callbacks.PhotoDetailView;
import com.zenmerex.PhotoX.databinding.ProgressShareBinding;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.popupwindow.MemorySharePopup;

import java.text.DecimalFormat;
import java.util.List;

public class MemoryResultNewActivity extends BaseBindActivity<ProgressShareBinding> implements PhotoDetailView {
    private static String clusterIdExtraKey = "key_cluster_id";

    /**
     * Launches from the activity UiUtils reports on top, using it as both the Intent context and
     * the starter, with request code 100 and a slide-down enter animation. Any exception, such as
     * having no top activity, is printed and the launch is skipped.
     */
    public static void start(String clusterId){
        try {
            Intent intent = new Intent(UiUtils.getTopActivity(), MemoryResultNewActivity.class);
            intent.putExtra(clusterIdExtraKey,clusterId);
            UiUtils.getTopActivity().startActivityForResult(intent,100);
            UiUtils.getTopActivity().overridePendingTransition(R.anim.anim_acitivity_down1,0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same launch as start, except that the caller supplies the enter and exit animation
     * resources.
     */
    public static void startWithTransition(String clusterId,int enterAnim, int exitAnim){
    try {
        Intent intent = new Intent(UiUtils.getTopActivity(), MemoryResultNewActivity.class);
        intent.putExtra(clusterIdExtraKey,clusterId);
        UiUtils.getTopActivity().startActivityForResult(intent,100);
        UiUtils.getTopActivity().overridePendingTransition(enterAnim, exitAnim);
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish so that it is delivered to the caller.
        setResult(200);
        super.finish();
        // The transition is applied to whichever activity UiUtils reports on top once this one has
        // finished.
        UiUtils.getTopActivity().overridePendingTransition(R.anim.anim_memoryresult_in ,R.anim.anim_memoryresult_out);
    }

    private String clusterId;
    private MemoryPresenter presenter;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_memory_result_new;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        binding.baseBar.barIvLeftIcon.setImageResource(R.drawable.ic_close_white);
        ((FrameLayout.LayoutParams) binding.baseBar.getRoot().getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight();
        binding.baseBar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        setTransparentNavigationBar();

        // The key must match the one used by both start methods; if the extra is missing, null is
        // passed on unchanged.
        clusterId = getIntent().getStringExtra(clusterIdExtraKey);
        presenter = new MemoryPresenter(this);
        // Starts loading; progress and content come back through this activity's PhotoDetailView
        // methods.
        presenter.showMemory(clusterId);

        String userId = PreferenceHelper.getInstance().getString("USER_ID");
        String avatar = PreferenceHelper.getInstance().getString("user_avatar");
        // The user's own avatar is always shown, using the stored user id and avatar preferences.
        ClusterNodeCache.getInstance().loadCoverFaceById(userId,avatar,binding.ivHeadMe);

        // "-1" means there is no second person, so only the own avatar stays visible. Any other id
        // is looked up in ClusterDB, and its cover fills the second avatar.
        if (TextUtils.equals(clusterId,"-1")){
            binding.ivHeadOther.setVisibility(View.GONE);
        } else{
            binding.ivHeadOther.setVisibility(View.VISIBLE);
            ClusterNode node =  ClusterDB.queryByClusterID(clusterId).parse();
            ClusterNodeCache.getInstance().showNodeCover(node,binding.ivHeadOther);
        }
        ImageLoader.loadResource(R.drawable.memoryloading,binding.ivAnimator);
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Records one page-show event each time initData runs.
        ProfileTrackUtil.trackUserProfile("year_story_page_show");
    }

    private void setTransparentNavigationBar() {
        // The navigation bar colour can only be set on API 21 and above; older versions keep their
        // default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private String likeness;
    private List<String> shareList;
    @Override
    public void showItem(MemoryBean bean) {
        likeness = bean.likeness;
        shareList = bean.shareList;
    }

    @Override
    public void setScale(double scale) {
        // At 100 or more the progress row is hidden. Below that the value is shown with one
        // decimal: 42.37 becomes "正在书写中...42.4%" and 0 becomes "正在书写中...0.0%".
        if (scale>=100){
            binding.llayoutProgress.setVisibility(View.GONE);
        }else{
            binding.llayoutProgress.setVisibility(View.VISIBLE);
            binding.tvProgress.setText("正在书写中..." +new DecimalFormat("#0.0").format(scale) + "%");
        }
    }

    @Override
    public void onRecyclerScrolled(RecyclerView recyclerView,int type) {
        FrameLayout rootView = new FrameLayout(this);
        rootView.addView(recyclerView);
        // The cast works only after addView, which gives the child FrameLayout params. The margins
        // are 12dp at each side and 10.5dp below.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)recyclerView.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.dpToPx(12);
        layoutParams.rightMargin = ScreenUtils.dpToPx(12);
        layoutParams.bottomMargin = ScreenUtils.dpToPx(10.5f);

        // Only type 2018 gets a share button, laid over the list at the right edge, 53.5dp from
        // the top and 86.5dp by 37.5dp in size.
        if (type == 2018){
            TextView textView = new TextView(this);
            rootView.addView(textView);
            FrameLayout.LayoutParams shareButtonParams = (FrameLayout.LayoutParams)textView.getLayoutParams();
            shareButtonParams.width = ScreenUtils.dpToPx(86.5f);
            shareButtonParams.height = ScreenUtils.dpToPx(37.5f);
            shareButtonParams.gravity = Gravity.RIGHT;
            shareButtonParams.topMargin = ScreenUtils.dpToPx(53.5f);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColor(R.color.color_ffffff));
            textView.setText("分享2018");
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getResources().getDrawable(R.drawable.bg_solid_21dp_half_23ccfe));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The popup is built once, on the first click, with the clusterId, shareList
                    // and likeness held at that moment. Later clicks reuse it, so values that
                    // showItem stores afterwards do not reach it.
                    if (sharePopup==null) {
                        sharePopup = new MemorySharePopup(MemoryResultNewActivity.this);
                        sharePopup.showPoster(clusterId,shareList,likeness);
                    }
                    ProfileTrackUtil.trackUserProfile("poster_build_click");
                    sharePopup.show();
                }
            });
        }
        // Attaching the wrapper last means the margins set above are used in its first layout
        // pass.
        binding.llayoutParent.addView(rootView);
    }

    private MemorySharePopup sharePopup;

    @Override
    public Context getContext() {
        return this;
    }
}
