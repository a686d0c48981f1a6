/*
 * Shows the progress of building a memory story for one cluster id taken from the intent, then
 * hands off to the memory screen once analysis reaches 100. The header shows the user's own avatar
 * and, unless the id is "-1", the cluster's cover face from the local cluster table. PhotoAnalyzer
 * supplies the result for the id at start and again on each refresh event. That listener is
 * registered through ObserverFacade with this activity's lifecycle, and each refresh is posted to
 * the main thread before it touches the views.
 */
package com.zenmerex.PhotoX.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.analysis.PhotoAnalyzer;
import com.zenmerex.PhotoX.databinding.ProgressAnimBinding;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;

import java.text.DecimalFormat;

/**
 *数据处理Activity: memory结果处理
 */
public class MemoryProgressActivity extends BaseBindActivity<ProgressAnimBinding> {
    private static String clusterIdKey = "key_clusterid";

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        String clusterId = getIntent().getStringExtra(clusterIdKey);
        String uid = PreferenceHelper.getInstance().getString("USER_ID");
        String uIcon = PreferenceHelper.getInstance().getString("user_avatar");

        ClusterNodeCache.getInstance().loadCoverFaceById(uid, uIcon, binding.ivHeadMe);
        // With id "-1" the other head is hidden and the saved nickname is shown in its place.
        if (TextUtils.equals(clusterId, "-1")) {
            binding.ivHeadOther.setVisibility(View.GONE);
            String nation = PreferenceHelper.getInstance().getString("user_nickname");
            binding.tvMeName.setText(nation);
        } else {
            binding.ivHeadOther.setVisibility(View.VISIBLE);

            ClusterDB db = ClusterDB.queryByClusterID(clusterId);
            // A cluster id with no row in the table leaves the other head visible but with no
            // cover loaded.
            if (db != null) {
                ClusterNodeCache.getInstance().showNodeCover(db.parse(), binding.ivHeadOther);
            }
        }

        ImageLoader.loadResource(R.drawable.memoryloading,binding.ivAnimator);

        PhotoAnalyzer.AnalyzeResult result = PhotoAnalyzer.getInstance().getResult(clusterId);
        // Pattern "#0.0" keeps at least one integer digit and one decimal, so a process of 42.36
        // shows 42.4 and 0.5 shows 0.5.
        binding.tvProgress.setText("故事书写中" + new DecimalFormat("#0.0").format(result.process) + "%");
        ObserverFacade.registerWithLifecycle(this, new PhotoAnalyzer.RefreshListener() {
            @Override
            public void onRefresh() {
                // Views are updated only on the main thread, and the result is read again inside
                // the task so the text reflects the state when the task runs.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoAnalyzer.AnalyzeResult result = PhotoAnalyzer.getInstance().getResult(clusterId);

                        // Pattern "#.0" drops a leading zero, so 0.5 shows .5 while 42.36 shows
                        // 42.4.
                        binding.tvProgress.setText("故事书写中" + new DecimalFormat("#.0").format(result.process) + "%");

                        // At 100 or more the memory screen opens for the same id and this screen
                        // closes, so it does not stay in the back stack.
                        if (result.process >= 100) {
                            //完成就去跳转回忆录
                            MeetRouter.fetchRouter(GotoActivityProvider.class).memoryGoto(clusterId);
                            finish();
                        }
                    }
                });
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

        // Only the top padding changes, to the status bar height; left, right and bottom keep
        // their layout values.
        binding.ivBack.setPadding(binding.ivBack.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), binding.ivBack.getPaddingRight(), binding.ivBack.getPaddingBottom());
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_memory_progress;
    }



}
