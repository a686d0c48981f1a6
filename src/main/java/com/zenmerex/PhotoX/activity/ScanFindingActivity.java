/*
 * Shows the outcome of matching a scanned face in one of three states: 0 spins a rotation
 * animation, 1 fills a swipeable gallery of matched users with a dot strip kept in step, and 2
 * shows three random default avatars. The launch intent carries the face crop, cluster id, feature
 * id, an optional relation result and optional poke data. readIntentArgs turns these into the
 * first state before showState draws it. A RadarRelationListener, registered in initData and
 * unregistered in onDestroy, replaces the relation when a result for the same feature id arrives
 * and redraws. Tapping a user opens their profile directly, or opens a two-option popup when poke
 * data was passed.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.router.protocol.IImageBrowserSubscriber;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.popup.OptionPopup;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.util.ParticleUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.PhotoUploadBean;
import com.zenmerex.PhotoX.bean.api.RadarRelationApi;
import com.zenmerex.PhotoX.callbacks.RadarRelationListener;
import com.zenmerex.PhotoX.databinding.FaceScanBinding;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.weights.gallery.AlphaScaleTransformer;
import com.zenmerex.PhotoX.weights.gallery.GalleryAdapter;
import com.zenmerex.PhotoX.weights.gallery.GalleryDotAdapter;
import com.zenmerex.PhotoX.weights.gallery.GalleryLayoutManager;
import com.zenmerex.PhotoX.weights.gallery.SideScaleTransformer;
import com.plattysoft.leonids.ParticleSystem;

import java.text.NumberFormat;

/**
 * 人脸识别中的页面，包含人像匹配，成功，失败三种情况
 */
public class ScanFindingActivity extends BaseBindActivity<FaceScanBinding> implements View.OnClickListener, OptionPopup.OptionPopupCallback, GalleryAdapter.ItemClickListener {


    /**
     * buildIntent and readIntentArgs use these same keys, so a value only round-trips if both
     * sides use the same key.
     */
    public static String headInfoKey = "key_head_info";
    public static String clusterIdKey = "key_cluster_id";
    public static String usersKey = "key_users";
    public static String featureIdKey = "key_featureid";
    public static String pokeInfoKey = "key_pokeinfo";

    /**
     * Builds the launch intent. Each value goes in as an extra under the keys above and is read
     * back in readIntentArgs, so a null radarRelation here opens the page in the waiting state.
     */
    public static Intent buildIntent(String clusterId,FaceCropBean headInfo, String featureId, RadarRelationApi radarRelation, PhotoUploadBean pokeInfo) {

        Intent intent = new Intent(UiUtils.getContext(), ScanFindingActivity.class);
        intent.putExtra(headInfoKey, headInfo);
        intent.putExtra(clusterIdKey,clusterId);
        intent.putExtra(featureIdKey, featureId);
        intent.putExtra(usersKey, radarRelation);
        intent.putExtra(pokeInfoKey, pokeInfo);
        return intent;
    }

    private static final String TAG = "ScanFindingActivity";

    private FaceCropBean headInfo;
    private String featureId;
    /**
     * Starts as the intent extra and is later replaced on the main thread by radarListener.
     * showState and the gallery's selection listener both read users from it by position.
     */
    private RadarRelationApi radarRelation;
    private PhotoUploadBean pokeInfo;
    /**
     * Left null or empty, showState skips the database cover lookup and popup option 1 does
     * nothing.
     */
    private String clusterId = null;


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_scan_finding;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        // With the status bar transparent the layout runs under it, so the back icon's top margin
        // is raised by the status bar height to keep it below.
        setStatusBarTransparent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.barIvLeftIcon.getLayoutParams();
        params.topMargin = UiUtils.getStatusBarHeight();
        // Must run before showState, because scanState starts at 1 and only readIntentArgs derives
        // the real state from the extras.
        readIntentArgs();
        showState(scanState);
        // Also wires the back icon's click listener.
        initStars();

        ObserverFacade.register(radarListener);
    }
    //读取页面参数并确定初始状态
    private void readIntentArgs() {
        // Without an intent every field stays null and scanState keeps its default of 1.
        if (getIntent() != null) {
            headInfo = (FaceCropBean) getIntent().getSerializableExtra(headInfoKey);
            featureId = getIntent().getStringExtra(featureIdKey);
            radarRelation = (RadarRelationApi) getIntent().getSerializableExtra(usersKey);
            clusterId = getIntent().getStringExtra(clusterIdKey);
            pokeInfo = (PhotoUploadBean) getIntent().getSerializableExtra(pokeInfoKey);


            // A null relation or null data gives 0, data with an empty or null users list gives 2,
            // and any users give 1. For example, data holding two users yields state 1.
            if (radarRelation != null && radarRelation.data != null) {
                if (CollectionsUtil.isEmpty(radarRelation.data.users)) {
                    scanState = 2;
                } else {
                    scanState = 1;
                }
            } else {
                scanState = 0;
            }

        }
    }

    //星星效果
    private ParticleSystem[] starEmitters;

    private void initStars() {
        // The returned emitters are kept so onDestroy can stop them.
        starEmitters = ParticleUtils.startParticles(this, R.id.flayout_stars, binding.btnStart);

        binding.barIvLeftIcon.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The back icon is the only view registered with this listener, so any other id is
        // ignored.
        if (view.getId() == R.id.bar_iv_left_icon){
            finish();
        }
    }

    //旋转动画
    private RotateAnimation rotateAnimation;

    private void showState(int state) {

        // The cluster node is only a fallback cover source, used in each state when headInfo has
        // no cover. Each call queries the database again.
        ClusterNode node = null;
        if (!StringUtils.isEmpty(clusterId)){
            node = ClusterDB.queryByClusterID(clusterId).parse();
        }
        switch (state) {
            case 0: //scanning
                if (headInfo != null&& !StringUtils.isEmpty(headInfo.cover))
                    ImageLoadHelper.loadImage(headInfo.cover,headInfo.faceRect, -1, headInfo.imgWidth, headInfo.imgHeight, binding.ivHeadScanning, null);
                else if (node != null) {
                    ClusterNodeCache.getInstance().showNodeCover(node,binding.ivHeadScanning);
                }
                binding.llayoutScanFail.setVisibility(View.VISIBLE);
                binding.llayoutScanSuccess.setVisibility(View.GONE);
                binding.llayoutScanning.setVisibility(View.GONE);
                // Loaded once and reused. Clearing before starting restarts the spin from the
                // beginning when state 0 is shown again.
                if (rotateAnimation == null)
                    rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
                binding.ivScanningAnimator.clearAnimation();
                binding.ivScanningAnimator.startAnimation(rotateAnimation);
                break;
            case 1://scan success
                if (headInfo != null&& !StringUtils.isEmpty(headInfo.cover))
                    ImageLoadHelper.loadImage(headInfo.cover,headInfo.faceRect, -1, headInfo.imgWidth, headInfo.imgHeight, binding.ivHeadScanSuc, null);
                else if (node != null) {
                    ClusterNodeCache.getInstance().showNodeCover(node,binding.ivHeadScanSuc);
                }
                // Stops any spin left running from an earlier state 0.
                binding.ivScanningAnimator.clearAnimation();
                binding.llayoutScanFail.setVisibility(View.GONE);
                binding.llayoutScanSuccess.setVisibility(View.VISIBLE);
                binding.llayoutScanning.setVisibility(View.GONE);

                // initGallery builds its adapters only on the first call, so state 1 can be shown
                // again after a new relation arrives. clear drops the previous users so they are
                // not added twice.
                initGallery();
                galleryAdapter.clear();
                // A missing or empty list leaves the gallery cleared and returns before the dot
                // count and selection are set.
                if (radarRelation == null || radarRelation.data == null || CollectionsUtil.isEmpty(radarRelation.data.users)) {
                    return;
                }

                galleryAdapter.addItems(radarRelation.data.users);
                // One dot per user. onScrolled and onItemSelected keep the dot strip aligned with
                // the gallery.
                galleryDotAdapter.setCount(radarRelation.data.users.size());
                galleryAdapter.setSelectedId(clusterId);
                galleryAdapter.setScoreInfo(headInfo);

                break;
            case 2: //no match
                if (headInfo != null&& !StringUtils.isEmpty(headInfo.cover))
                    ImageLoadHelper.loadImage(headInfo.cover,headInfo.faceRect, -1, headInfo.imgWidth, headInfo.imgHeight, binding.ivHeadScanFail, null);
                else if (node != null) {
                    ClusterNodeCache.getInstance().showNodeCover(node,binding.ivHeadScanFail);
                }
                binding.ivScanningAnimator.clearAnimation();
                binding.llayoutScanFail.setVisibility(View.GONE);
                binding.llayoutScanSuccess.setVisibility(View.GONE);
                binding.llayoutScanning.setVisibility(View.VISIBLE);

                // Asks for three distinct indices drawn from 0 to 9, e.g. {7, 2, 4}, each picking
                // one of the ten avatarDrawables.
                int[] randoms = randomDistinct(0, 10, 3);
                if (randoms == null || randoms.length != 3) {
                    return;
                }
                binding.defaultAvatar1.setImageDrawable(getResources().getDrawable(avatarDrawables[randoms[0]]));
                binding.defaultAvatar2.setImageDrawable(getResources().getDrawable(avatarDrawables[randoms[1]]));
                binding.defaultAvatar3.setImageDrawable(getResources().getDrawable(avatarDrawables[randoms[2]]));

                break;
        }
    }

    /**
     * randomDistinct(0, 10, 3) yields indices 0 to 9, matching the ten entries here.
     */
    private int[] avatarDrawables = new int[]{
            R.drawable.scan_default_avatar1,
            R.drawable.scan_default_avatar2,
            R.drawable.scan_default_avatar3,
            R.drawable.scan_default_avatar4,
            R.drawable.scan_default_avatar5,
            R.drawable.scan_default_avatar6,
            R.drawable.scan_default_avatar7,
            R.drawable.scan_default_avatar8,
            R.drawable.scan_default_avatar9,
            R.drawable.scan_default_avatar10,
    };

    /**
     * Only readIntentArgs sets this, and it is used only for the first showState call. Results
     * from radarListener pass their state directly and leave this field unchanged.
     */
    private int scanState = 1;//0为等待匹配结果，1为找到匹配用户，2为没有匹配用户

    private GalleryAdapter galleryAdapter;
    private GalleryLayoutManager galleryLayoutManager;

    private GalleryDotAdapter galleryDotAdapter;
    private GalleryLayoutManager dotLayoutManager;
    //加载图库
    private void initGallery() {

        // The null checks make setup happen once even though showState(1) may run several times.
        if (galleryAdapter == null) {

            galleryAdapter = new GalleryAdapter(this, binding.recyclerViewScanSuc, this);
            galleryLayoutManager = new GalleryLayoutManager(0);

            galleryLayoutManager.attachToRecyclerView(binding.recyclerViewScanSuc, 0);
            galleryLayoutManager.setPageTransformer(new AlphaScaleTransformer());
            // Flinging is turned off both here and by clearing the RecyclerView's fling listener,
            // so the layout manager alone handles swipes.
            galleryLayoutManager.setFlingEnabled(false);

            binding.recyclerViewScanSuc.setItemAnimator(null);
            binding.recyclerViewScanSuc.setOnFlingListener(null);
            binding.recyclerViewScanSuc.setAdapter(galleryAdapter);
        }

        if (galleryDotAdapter == null) {
            galleryDotAdapter = new GalleryDotAdapter(this);
            dotLayoutManager = new GalleryLayoutManager(0);

            dotLayoutManager.attachToRecyclerView(binding.recyclerViewDot, 0);
            dotLayoutManager.setPageTransformer(new SideScaleTransformer());
            dotLayoutManager.setFlingEnabled(false);

            binding.recyclerViewDot.setItemAnimator(null);
            binding.recyclerViewDot.setOnFlingListener(null);
            binding.recyclerViewDot.setAdapter(galleryDotAdapter);
            // Every touch on the dot strip is consumed, so it moves only through scrollBy calls
            // mirrored from the gallery.
            binding.recyclerViewDot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The mirroring scroll listener is attached after 300 ms, so gallery scrolls before
            // then do not move the dot strip.
            binding.recyclerViewScanSuc.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.recyclerViewScanSuc.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Scales the gallery's horizontal scroll by 20dp/120dp, one sixth. For
                            // example, dx = 120 px gives dotDx = 20.
                            float dotDx = (float) ScreenUtils.dpToPx(20.0F) * dx / ScreenUtils.dpToPx(120.0F);

                            MDLog.i(TAG, "similar recyclerView dx:" + dx + "|| dy:" + dy + "||dotDx:" + dotDx);
                            // Math.rint rounds to the nearest integer and picks the even one on
                            // ties: dx = 15 gives dotDx = 2.5, which scrolls 2 px.
                            binding.recyclerViewDot.scrollBy((int) Math.rint(dotDx), 0);

                        }
                    });

                }
            }, 300);
            galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
                @Override
                public void onItemSelected(RecyclerView recyclerView, View item, int position, boolean isScrolling) {
                    MDLog.i(TAG, "on similar recycler view item selected ,position:" + position + ",isScrolling:" + isScrolling);

                    // Selection is pushed to both adapters before the list checks, so the
                    // highlight moves even if the name and score cannot be updated.
                    galleryAdapter.setSelectedPosition(position);
                    dotLayoutManager.selectPosition(position);

                    if (radarRelation == null || radarRelation.data == null || CollectionsUtil.isEmpty(radarRelation.data.users)) {
                        return;
                    }
                    // Guards against a selected position beyond the current list, which can happen
                    // after radarRelation is replaced.
                    if (radarRelation.data.users.size() > position) {


                        RadarRelationApi.RadarUser user = radarRelation.data.users.get(position);
                        if (user != null) {
                            binding.tvScanSucName.setText(user.name);
                            // The percent formatter multiplies by 100 and rounds, so a score of
                            // 0.87 shows as 87% in the default locale.
                            binding.tvScanSucInfo.setText("特征匹配度" + NumberFormat.getPercentInstance().format(user.score));
                        }else {
                            return;
                        }

                    }

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the star emitters started in initStars and removes the listener registered in
        // initData.
        ParticleUtils.stopParticles(starEmitters);
        ObserverFacade.unregister(radarListener);
    }

    /**
     * Cancelling the popup does nothing; selectedUser keeps the last tapped user.
     */
    @Override
    public void onCancel() {

    }


    /**
     * 在某个数字段内随机N不重复的数字
     */
    public int[] randomDistinct(int min, int max, int n) {
        // Uses rejection sampling. It draws candidates in [min, max - 1] and keeps only those not
        // already in result, until n values are stored.
        int range = max - min;
        // Returns null when more values are asked for than the check allows, or when the bounds
        // are reversed; showState then leaves the avatars unchanged.
        if (n > range + 1 || max < min) {
            return null;
        }
        int[] result = new int[n];
        int count = 0;
        while (count < n) {
            // Math.random() is below 1, so max itself is never drawn. With min 0 and max 10 the
            // candidates run 0 to 9.
            int candidate = (int) (Math.random() * range) + min;
            //与结果数组中已填充的值比较
            boolean distinct = true;
            for (int j = 0; j < count; j++) {
                if (candidate == result[j]) {
                    distinct = false;
                    break;
                }
            }
            if (distinct) {
                result[count] = candidate;
                count++;
            }
        }
        return result;
    }

    private RadarRelationApi.RadarUser selectedUser;

    //点击去Ta主页或者弹出选项
    @Override
    public void onItemClick(RadarRelationApi.RadarUser user) {
        // Stored before anything else because onOptionSelected reads it later, after the popup
        // returns.
        selectedUser = user;
        if (pokeInfo != null) {
            showPopup(user);
        } else {
            // The direct path requires headInfo but, unlike popup option 1, does not require a
            // clusterId.
            if (user == null || headInfo==null){
                return;
            }
            Intent intent = OtherInfoActivity.buildIntentWithHeadInfo(user.uid,clusterId,headInfo);
            // The bottle message carries this page's face score, cover image and face rectangle,
            // and is attached to the profile intent.
            DriftingBottleMesIM message = new DriftingBottleMesIM(1,headInfo.score);
            message.myImageURL = headInfo.cover;
            message.myFaceRect = headInfo.faceRect;

            intent = OtherInfoActivity.attachBottleMessage(intent,message);

            ActivityStarter.startActivity(intent);
        }
    }

    private void showPopup(RadarRelationApi.RadarUser user) {
        // Shows the shared popup; the chosen option acts on selectedUser.
        getPopup().show();
    }

    private OptionPopup actionPopup;
    private RadarRelationListener radarListener = new RadarRelationListener() {
        @Override
        public void onRelationLoaded(String featureID, final RadarRelationApi photoRelation) {
            // Ignores results with an empty feature id or one that differs from this page's,
            // compared case-insensitively.
            if (StringUtils.isEmpty(featureID) || !featureID.equalsIgnoreCase(featureId)) {
                return;
            }

            // radarRelation is replaced and the views redrawn on the main thread. The state
            // follows the same null and empty rules as readIntentArgs.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    radarRelation = photoRelation;

                    if (radarRelation != null && radarRelation.data != null) {
                        if (CollectionsUtil.isEmpty(radarRelation.data.users)) {
                            showState(2);
                        } else {
                            showState(1);
                        }
                    } else {
                        showState(0);
                    }
                }
            });

        }
    };


    /**
     * Created on first use and reused, with this activity as its callback.
     */
    private OptionPopup getPopup() {

        if (actionPopup == null) {
            actionPopup = new OptionPopup(this);
            actionPopup.setOnPopListener(this);
            actionPopup.setOptions("查看Ta的主页", "发送戳一戳消息");
        }
        return actionPopup;
    }

    @Override
    public void onOptionSelected(int option) {
        if (option == 1){
            // Option 1 opens the selected user's profile with the same bottle message as
            // onItemClick, but it also needs a non-empty clusterId.
            if (selectedUser == null || StringUtils.isEmpty(clusterId)|| headInfo == null){
                return;
            }
            Intent intent = OtherInfoActivity.buildIntentWithHeadInfo(selectedUser.uid,clusterId,headInfo);

            DriftingBottleMesIM message = new DriftingBottleMesIM(1, headInfo.score);
            message.myImageURL = headInfo.cover;
            message.myFaceRect = headInfo.faceRect;
            intent = OtherInfoActivity.attachBottleMessage(intent, message);

            ActivityStarter.startActivity(intent);
        } else if (option == 2){
            // Option 2 sends a poke to the selected user, using the path, face rectangle and
            // upload fields of the poke data passed in the intent.
            if (selectedUser == null || pokeInfo == null){
                return;
            }
            // The poke is delegated to the registered IImageBrowserSubscriber; this page does not
            // wait for or show its result.
            ObserverFacade.get(IImageBrowserSubscriber.class).doPokeByUid(
                    selectedUser.uid, pokeInfo.path, pokeInfo.faceRect, pokeInfo.direction, pokeInfo.guid,
                    pokeInfo.groupid, pokeInfo.needUpload, pokeInfo.comment
            );

        }
    }


    @Override
    protected boolean isTranslucent() {
        return false;
    }
}
