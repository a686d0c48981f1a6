/*
 * Shows the images of one hot topic in a hive-style grid and lets the user share the topic, open
 * an image, or open the topic's hotspot. initData reads the id, title and cover path from the
 * intent first, because the title bar, the image request and sharing all read those fields.
 * loadHotImgs fetches the images, keeps a copy of them in hotImgs, adds a hotspot entry to the
 * list and wraps each entry in a HotImgItemModel with this activity as its click listener. The
 * share button only acts once a response has set hasSharePermission. Layout setup, listeners,
 * title text, loading and the party permission are protected so a subclass can replace them.
 */
package com.zenmerex.PhotoX.activity.hottopic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.business.drifting_bottle.activity.ThemePartyDetailActivity;
import com.business.drifting_bottle.api.HotImgsApi;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.layoutmanager.HiveLayoutManager;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.HotImgItemModel;
import com.zenmerex.PhotoX.bean.api.ShareMiniProgramAcTokenApi;
import com.zenmerex.PhotoX.databinding.PickPhotoBinding;
import com.zenmerex.PhotoX.util.MiniProgramUtil;

import java.util.ArrayList;
import java.util.List;

public class HotTopicDetailAc extends BaseBindActivity<PickPhotoBinding> implements HotImgItemModel.OnHotImgClickListener {

    private static final String TAG = HotTopicDetailAc.class.getSimpleName();

    /**
     * Intent extra keys, also used by the theme subclass; PARTY_DATA_KEY and SPOT_DATA_KEY are
     * only read by that subclass.
     */
    public static String ID_KEY = "hot_id_key";
    public static String TITLE_KEY = "hot_title_key";
    public static String IS_PARTY_KEY = "hot_is_party_key";
    public static String PARTY_COVER_KEY = "hot_party_cover_key";
    public static String PARTY_DATA_KEY = "hot_party_data_key";
    public static String SPOT_DATA_KEY = "hot_spot_data_key";
    protected CementAdapter adapter;
    protected String hotId;
    protected String hotTitle;
    protected boolean isParty;
    protected String coverPath;
    /**
     * Stays false until a successful response reports share equal to 1; until then tapping the
     * right button does nothing.
     */
    private boolean hasSharePermission;
    private HotImgsApi.HotImgsData.HotspotInfo hotspot;
    /**
     * Holds only the images the server returned, copied before the placeholder and hotspot entries
     * are added for display; it is passed on to the theme screen when the hotspot is tapped.
     */
    ArrayList<HotImgsApi.HotImgsData.HotImg> hotImgs = new ArrayList<>();

    @Override
    protected int getLayoutId(Bundle mSavedInstanceState) {
        return R.layout.ac_hot_topic_detail;
    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {

        initWindow();
        initStatusBar();
        setStatusBarColor(Color.BLACK);

        // Must run before initTitle and loadHotImgs, which read hotTitle and hotId.
        readIntentExtras();

        HiveLayoutManager mHiveLayoutManager = new HiveLayoutManager();
        // Gap of 27.7dp between the cells of the hive layout.
        mHiveLayoutManager.setSpacing(ScreenUtils.dpToPx(27.7f));
        binding.recyclerView.setLayoutManager(mHiveLayoutManager);

        adapter = new CementAdapter();
        binding.recyclerView.setAdapter(adapter);

        initTitle();

        setupLayout();
        initListeners();

        loadHotImgs();


    }

    protected void initListeners() {
        binding.baseBar.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.baseBar.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSharePermission) {
                    shareTopic();
                }
            }
        });
    }

    public void shareTopic() {

        // The id is needed to request the share token and the cover path is used as the share
        // image, so sharing stops if either is null or empty.
        if (StringUtils.isEmpty(hotId) || StringUtils.isEmpty(coverPath)) {
            MDLog.e(TAG, "hot id is null or hotCoverPath is null");
            return;
        }

        showClickableLoading();
        ShareMiniProgramAcTokenApi.getTokenData(hotId, new ResultCallback<Integer, ShareMiniProgramAcTokenApi>() {
            @Override
            public void result(Integer errCode, ShareMiniProgramAcTokenApi bean) {
                // If the activity is closing when the token arrives, all UI work is skipped,
                // including hiding the overlay.
                if (isFinishing()) {
                    return;
                }
                hideLoadingOverlay();
                String token = bean.getData().getToken();

                // The token from the server is appended as a query parameter to the mini-program
                // page path.
                String miniProgramPath = "/pages/active/party/party?token=" + token;
                String des = "主题派对" + "\"" + hotTitle + "\"" + "正在进行中，快来参与吧~";
                // onStart and onFinish bracket their own clickable loading state. It is separate
                // from the one just ended by hideLoadingOverlay.
                MiniProgramUtil.launchMiniProgram(miniProgramPath, des, coverPath, 0, new MiniProgramUtil.MiniProgramCallback() {
                    @Override
                    public void onStart() {
                        if (isFinishing()) {
                            return;
                        }
                        showClickableLoading();
                    }

                    @Override
                    public void onFinish() {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoadingOverlay();
                    }
                });


            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errCode, String bean) {
                if (isFinishing()) {
                    return;
                }
                hideLoadingOverlay();
                MDLog.e(TAG, "acquire token data failed,error code:" + errCode + ",msg:" + bean);
            }
        });

    }

    private void initTitle() {
        binding.baseBar.tvTitle.setTextColor(Color.WHITE);
        binding.baseBar.tvTitle.setTextSize(18f);
        // A null or empty title leaves the title view with whatever text the layout gives it.
        if (!TextUtils.isEmpty(hotTitle)) {
            binding.baseBar.tvTitle.setText(buildTitleText());
        }
    }

    protected String buildTitleText() {
        return "\"" + hotTitle + "\"" + "精选内容";
    }

    /**
     * The cast requires the RecyclerView's layout params to be LinearLayout params, otherwise a
     * ClassCastException is thrown; 100dp is reserved below the grid.
     */
    protected void setupLayout() {
        binding.bottomContainer.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.recyclerView.getLayoutParams();
        params.bottomMargin = ScreenUtils.dpToPx(100.0f);
        binding.recyclerView.setLayoutParams(params);
        binding.baseBar.ivLeft.setImageResource(R.drawable.ic_hot_detail_left_arrow);
    }


    protected void readIntentExtras() {
        // With no intent every field stays null and isParty stays false.
        if (getIntent() == null) {
            return;
        }
        hotId = getIntent().getStringExtra(ID_KEY);
        hotTitle = getIntent().getStringExtra(TITLE_KEY);
        isParty = getIntent().getBooleanExtra(IS_PARTY_KEY, false);
        coverPath = getIntent().getStringExtra(PARTY_COVER_KEY);

    }

    protected void loadHotImgs() {

        showLoadingOverlay();

        HotImgsApi.getHotImgsData(hotTitle, hotId, new ResultCallback<Integer, HotImgsApi>() {
            @Override
            public void result(Integer errCode, HotImgsApi bean) {
                hideLoadingOverlay();
                MDLog.i(TAG, "acquire data suc");

                // A response without data gives false here too, so the share icon is only set when
                // the server allows sharing.
                hasSharePermission = bean.hasData() && bean.getData().getShare() == 1;
                if (hasSharePermission) {
                    binding.baseBar.ivRight.setImageResource(R.drawable.ic_hot_topic_detail_share);
                }

                if (bean.hasData()) {
                    List<HotImgsApi.HotImgsData.HotImg> hotImgBeans = bean.getData().getImgs();
                    // The copy is replaced rather than appended to, so loading again does not
                    // duplicate images.
                    hotImgs.clear();
                    hotImgs.addAll(hotImgBeans);
                    hotspot = bean.getData().getHotspot();

                    // With no images but a hotspot, the grid gets three placeholders and then the
                    // hotspot, so the hotspot lands at index 3.
                    if (hotImgBeans.size() == 0 && hotspot != null) {

                        // 填充占位图片
                        for (int i = 0; i < 3; i++) {
                            HotImgsApi.HotImgsData.HotImg img = new HotImgsApi.HotImgsData.HotImg();
                            img.isPlaceHolder = true;
                            hotImgBeans.add(img);
                        }

                        HotImgsApi.HotImgsData.HotImg hotspotImg = new HotImgsApi.HotImgsData.HotImg();
                        hotspotImg.hotspotBean = hotspot;

                        hotImgBeans.add(hotspotImg);

                    } else if (!hotImgBeans.isEmpty()) {
                        HotImgsApi.HotImgsData.HotImg hotspotImg = new HotImgsApi.HotImgsData.HotImg();
                        hotspotImg.hotspotBean = hotspot;
                        hotImgBeans.add(1, hotspotImg);
                    }

                    List<CementModel<?>> models = buildImgModels(hotImgBeans);
                    adapter.setModels(models);
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errCode, String bean) {
                hideLoadingOverlay();
                MDLog.e(TAG, "acquire data fail,error msg:" + bean + ",error code:" + errCode);
            }
        });

    }

    /**
     * Every entry gets its party-permission flag from hasPartyPermission before it is wrapped, so
     * an override of that method changes how all items are built.
     */
    protected List<CementModel<?>> buildImgModels(List<HotImgsApi.HotImgsData.HotImg> beans) {
        List<CementModel<?>> models = new ArrayList<>();
        int count = beans.size();
        for (int i = 0; i < count; i++) {
            HotImgsApi.HotImgsData.HotImg bean = beans.get(i);
            bean.setHasPartyPermission(hasPartyPermission());
            HotImgItemModel model = new HotImgItemModel(bean, HotTopicDetailAc.this);
            models.add(model);
        }
        return models;
    }


    /**
     * The spot argument is not used; the stored hotspot and the copied hotImgs are passed to the
     * theme screen.
     */
    @Override
    public void onHotspotClick(HotImgsApi.HotImgsData.HotspotInfo spot) {
        ActivityStarter.startActivity(HotTopicThemeAc.newIntent(hotId, hotTitle, coverPath, hotImgs, hotspot));
    }

    @Override
    public void onImgClick(HotImgsApi.HotImgsData.HotImg hotImg) {
        Intent intent = ThemePartyDetailActivity.createIntent(hotImg);
        ActivityStarter.startActivity(intent);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Always true here; the theme subclass returns its server-reported permission instead.
     */
    protected boolean hasPartyPermission() {
        return true;
    }

    /**
     * IS_PARTY_KEY is not put here, so readIntentExtras sets isParty to false.
     */
    public static Intent newIntent(String hotId, String hotTitle, String coverPath) {
        Intent intent = new Intent(UiUtils.getContext(), HotTopicDetailAc.class);
        intent.putExtra(ID_KEY, hotId);
        intent.putExtra(TITLE_KEY, hotTitle);
        intent.putExtra(PARTY_COVER_KEY, coverPath);
        return intent;
    }
}
