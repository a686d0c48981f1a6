/*
 * Shows the user's star-energy screen: initData sets up the title bar, click handlers, particle
 * emitters and a looping float animation, and starts countPhotosAndLoadEnergy. That method counts
 * local photos, deduplicated face-database photos and the user's own cluster photos into
 * totalCount and todayCount inside a single-item Flowable. It then sends both counts to
 * ClientPointApi and fills the energy and rank texts from the reply. The reply also sets
 * todayEnergy, which the energy popup reads when opened. onDestroy stops the emitters and disposes
 * the counting subscription, the two resources this class starts.
 */
package com.zenmerex.PhotoX.activity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.business.router.bean.PhotoNode;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.util.ParticleUtils;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.ClientPointApi;
import com.zenmerex.PhotoX.databinding.EnergyUniverseBinding;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.weights.popupwindow.EnergyDesPopup;
import com.plattysoft.leonids.ParticleSystem;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniverseActivity extends BaseBindActivity<EnergyUniverseBinding> {
    // 粒子发射器，用于创建粒子效果
    private ParticleSystem[] emitters;

    // 统计任务的订阅，用于在Activity销毁时取消异步操作
    private io.reactivex.disposables.Disposable disposable;

    // 总照片数量、今日新增数量、今日能量值等统计数据
    private int totalCount;

    /**
     * The counters start at zero for each instance and are only ever added to. countPhotosAndLoadEnergy is called
     * once, so a second call would count everything again on top.
     */
    private int todayCount;
    /**
     * Today's energy from the server reply; it stays 0 until ClientPointApi answers, so opening
     * the popup earlier passes 0 to setWeight.
     */
    private int todayEnergy;

    // 能量描述弹窗，用于显示能量相关的说明信息
    private EnergyDesPopup popupWindow;

    /**
     * 初始化页面，在Activity创建时调用
     * 负责设置页面基本UI、初始化粒子效果、加载统计数据等操作
     *
     * @param savedInstanceState Activity之前保存的状态，用于恢复Activity
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 设置状态栏
        setStatusBarTransparent();
        // 为标题栏预留状态栏高度的顶部空间，防止内容被状态栏遮挡
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.binding.barRoot.getLayoutParams();
        params.topMargin = ScreenUtils.getStatusBarHeight();
        this.binding.barRoot.setLayoutParams(params);
        // 设置右上角排行榜标题，点击跳转到能量排行榜页面
        this.binding.barRightTitle.setText("排行榜");
        this.binding.barRightTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
        this.binding.barRightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ActivityStarter.startActivity(new Intent(UniverseActivity.this, EnergyLeaderBoardActivity.class));
            }
        });
        // 从偏好设置中获取用户昵称并显示
        this.binding.nameText.setText("\"" + PreferenceHelper.getInstance().getString("user_nickname") + "\"星能量");
        // 在后台统计照片数量并请求能量数据
        countPhotosAndLoadEnergy();
        // 返回按钮点击事件，关闭当前Activity
        this.binding.barLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        // 能量描述文本点击事件，显示能量说明弹窗
        this.binding.energyDescriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The popup is built on the first tap and reused; setWeight runs on every tap so
                // the popup shows the value current at that moment.
                if (UniverseActivity.this.popupWindow == null) {
                    UniverseActivity.this.popupWindow = new EnergyDesPopup(UniverseActivity.this);
                }
                // 将今日能量值传递给弹窗用于显示
                UniverseActivity.this.popupWindow.setWeight(UniverseActivity.this.todayEnergy);
                UniverseActivity.this.popupWindow.show();
            }
        });
        // 宇宙介绍视图点击事件，跳转到星球说明页面
        this.binding.universeIntroView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ActivityStarter.startActivity(LoginMeetStarDescAc.newIntent(2));
            }
        });
        // 初始化粒子效果发射器
        initEmitters();
        // 启动上下浮动的动画
        startFloatAnimation();
    }

    /**
     * 统计本地照片、人脸库照片和自身聚类照片的数量及今日新增数量，
     * 然后上报服务器并根据返回的能量数据更新界面
     */
    private void countPhotosAndLoadEnergy() {
        // Flowable.just("") emits one dummy item so the counting work runs exactly once inside
        // map; the value map returns carries nothing, and the results travel through the
        // totalCount and todayCount fields instead.
        disposable = Flowable.just("").map(new Function<String, Object>() {
            @Override
            public Object apply(String s) throws Exception {
                // 获取本地照片列表并统计数量和今日新增数量
                List<PhotoNode> photoList = PhotoUtils.getPhotoList(UniverseActivity.this);
                for (PhotoNode node : photoList) {
                    totalCount++;
                    // 如果照片创建日期是当天，则计入今日新增
                    if (node.dbCreatTime > 0 && DateUtils.isToday(node.dbCreatTime)) {
                        todayCount++;
                    }
                }
                // 从数据库中查询所有人脸信息
                List<FaceDB> faceList = FaceDB.query();
                if (faceList != null) {
                    // 使用Map去重（基于照片路径）
                    Map<String, FaceDB> dbMap = new HashMap<>();
                    // Keying by path keeps one entry per photo, the last FaceDB row listed for it.
                    // Example: rows for a.jpg, a.jpg and b.jpg add 2 to totalCount, and which
                    // a.jpg row's generateTime decides the today check depends on list order.
                    for (FaceDB db : faceList) {
                        dbMap.put(db.path, db);
                    }
                    // 统计去重后的照片数量和今日新增数量
                    for (FaceDB db : dbMap.values()) {
                        totalCount++;
                        if (db.generateTime > 0 && DateUtils.isToday(db.generateTime)) {
                            todayCount++;
                        }
                    }
                }
                // 获取自身聚类节点信息
                ClusterNode clusterNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
                if (clusterNode != null) {
                    // 从数据库中查询聚类中包含的人脸信息
                    ClusterDB clusterDB = ClusterDB.queryByClusterID("" + clusterNode.getClusterId());
                    ClusterNode clusterNode1 = clusterDB.parse();
                    int[] includeFaceId = clusterNode1.getIncludeFaceId();
                    // 使用Map去重（基于照片路径）
                    Map<String, FaceNode> map = new HashMap<>();
                    for (int index : includeFaceId) {
                        FaceNode node = FaceDB.queryFaceNodeByFaceId(index);
                        if (node != null) {
                            // Face ids with no stored FaceNode are skipped, and faces sharing a
                            // path collapse to one entry, so a photo showing the user twice is
                            // counted once.
                            map.put(node.getPath(), node);
                        }
                    }
                    // 自己的照片每张计6
                    for (FaceNode node : map.values()) {
                        // Example: own-cluster faces on 3 distinct paths, one of them generated
                        // today, add 18 to totalCount and 6 to todayCount.
                        totalCount = totalCount + 6;
                        if (node.generateTime > 0 && DateUtils.isToday(node.generateTime)) {
                            todayCount = todayCount + 6;
                        }
                    }
                }
                return "";
            }
        }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<Object>() {
            // The subscriber runs only after map has returned, so the counts sent to the server
            // include all three sources; the server request itself is outside the Flowable and is
            // not cancelled by disposing it.
            @Override
            public void accept(Object o) throws Exception {
                // 向服务器请求能量数据，更新界面显示
                ClientPointApi.fetchNetData(totalCount, todayCount, new ResultCallback<Integer, ClientPointApi>() {
                    @Override
                    public void result(Integer code, ClientPointApi api) {
                        // 保存今日能量值并更新界面显示总能量
                        todayEnergy = api.data.getToday();
                        // The total shown with a g suffix comes straight from the server, not from
                        // the local counts.
                        binding.energyText.setText(api.data.getTotal() + "g");
                        // 根据用户排名显示不同的排名信息
                        if (api.data.getRank() > 100) {
                            String per = new DecimalFormat("#.#").format(api.data.getPercent()) + "%";
                            String origin = "超越了" + per + "的星球";
                            String content = RichTextUtils.applyTags(origin, new RichTextUtils.LinkTag(3, per,
                                    new Intent(UniverseActivity.this, EnergyLeaderBoardActivity.class).toUri(Intent.URI_INTENT_SCHEME)));
                            binding.infoText.setText(RichTextUtils.buildRichText(content, binding.infoText));
                        } else {
                            // Example: rank 5 gives 在MEET宇宙排名第5; the 9 given to LinkTag equals the
                            // length of the 在MEET宇宙排名 prefix before per.
                            String per = "第" + api.data.getRank();
                            String origin = "在MEET宇宙排名" + per;
                            String content = RichTextUtils.applyTags(origin, new RichTextUtils.LinkTag(9, per,
                                    new Intent(UniverseActivity.this, EnergyLeaderBoardActivity.class).toUri(Intent.URI_INTENT_SCHEME)));
                            binding.infoText.setText(RichTextUtils.buildRichText(content, binding.infoText));
                        }
                    }
                }, null);
            }
        });
    }

    /**
     * 启动浮动动画效果
     * 创建上下移动的动画并应用到动画视图
     */
    private void startFloatAnimation() {
        // 创建向下移动的动画
        Animation animation = new TranslateAnimation(0, 0, 0, 30);
        // 动画持续时间设为2秒
        animation.setDuration(2000);
        // 设置动画重复次数为无限循环
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        // 设置动画重复模式为反向重复
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        // 将动画应用到动画视图
        binding.animatorView.setAnimation(animation);
        // 开始动画
        binding.animatorView.startAnimation(animation);
    }


    private void initEmitters() {
        // The returned emitters are kept so onDestroy can hand the same array to stopParticles.
        emitters = ParticleUtils.startParticles(this, R.id.llayout_root, this.binding.startButton);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_universe;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the particle emitters started in initEmitters, then cancels the counting pipeline
        // if it has not completed; a ClientPointApi request already sent is not tied to this
        // disposable.
        ParticleUtils.stopParticles(emitters);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
