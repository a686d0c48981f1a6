/*
 * Shows a match-similarity result: a header model built from two avatar URLs, a score, locations
 * and text, then a list of detail rows, plus an optional say-hi bar with both avatars and a send
 * button. Callers fill a SimilarityDetailBuilder, whose build() copies its fields into the dialog
 * through the private constructor. onCreate sizes the window, finds views, binds clicks and calls
 * refreshContent, which turns the stored fields into adapter content. updateData overwrites those
 * fields on a created dialog and refreshes again, while a scroll listener moves a small indicator
 * as the list nears its end.
 */
package com.business.drifting_bottle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.model.SimilarityHeaderModel;
import com.business.drifting_bottle.model.SimilarityItemModel;
import com.business.drifting_bottle.model.SimilaritySaveImgItemModel;
import com.business.drifting_bottle.model.SimilaritySayHiItemModel;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtils;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;
import java.util.List;

public class SimilarityDetailDialog extends Dialog {

    private ImageView closeButton;
    private RecyclerView recyclerView;
    private SimilarityDetailListener listener;
    private SimpleCementAdapter adapter;
    private SimilarityHeaderModel headerModel;
    private FrameLayout indicatorContainer;
    private ImageView indicatorImage;
    /**
     * Log tag for the scroll listener's MDLog line.
     */
    private String tag = SimilarityDetailDialog.class.getSimpleName();

    private LinearLayout sendResultContainer;
    private ImageView avatarImage1;
    private ImageView avatarImage2;
    private ImageView sendMsgButton;
    private TextView sayHiHint;
    private String avatarUrl1;
    private String avatarUrl2;
    private String fallbackAvatarUrl;
    private int matchType;
    private double score;
    private float[] locationA;
    private float[] locationB;
    private String headerText;
    private int sourceType;
    private int type;
    /**
     * Set from the builder or updateData; refreshContent may also switch it on by itself.
     */
    private boolean sayHiEnabled = false;
    /**
     * Compared with 1 in refreshContent, where mode 1 blocks the automatic say-hi switch.
     */
    private int mode;

    private List<SimilarityItemModel.DetailData> items;

    /**
     * Leaves every content field at its default; the builder path goes through the private
     * constructor below instead.
     */
    public SimilarityDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Reached from SimilarityDetailBuilder.build() and uses the transparent dialog theme. Fields
     * are copied one by one, so setter calls on the builder after build() don't reach this dialog.
     */
    private SimilarityDetailDialog(Context context, SimilarityDetailBuilder builder) {
        this(context, R.style.transparent_0_dot_85_dialog_theme);
        this.avatarUrl1 = builder.avatarUrl1;
        this.avatarUrl2 = builder.avatarUrl2;
        this.matchType = builder.matchType;
        this.score = builder.score;
        this.items = builder.items;
        this.locationA = builder.locationA;
        this.locationB = builder.locationB;
        this.headerText = builder.headerText;
        this.sourceType = builder.sourceType;
        this.type = builder.type;
        this.mode = builder.mode;
        this.sayHiEnabled = builder.sayHiEnabled;
        this.fallbackAvatarUrl = builder.fallbackAvatarUrl;
    }

    public void setListener(SimilarityDetailListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_similarity_detail);
        // Width is the screen width minus 40dp in total.
        getWindow().getAttributes().width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40.0F);
        // Match types 1 and 3 get a fixed 400dp height; any other value, including the default 0,
        // gets the screen height minus 130dp.
        if (matchType == 3 || matchType == 1) {
            getWindow().getAttributes().height = ScreenUtils.dpToPx(400.0F);
        } else {
            getWindow().getAttributes().height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(130.0F);
        }
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back presses don't close it; the close button's handler dismisses it.
        setCancelable(false);
        initViews();
        bindClickListeners();
        refreshContent();
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismisses first, then tells the listener through onClose.
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Hides the hint once the button is tapped. The preference flag isn't written
                // here, so the hint can reappear on the next refreshContent while that flag is
                // still false.
                sayHiHint.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onSendMessage();
                }
            }
        });
    }

    /**
     * Runs from onCreate and from updateData; it needs the views and adapter from initViews, so
     * updateData before the dialog is created throws. Each call replaces the adapter's header.
     */
    private void refreshContent() {
        adapter.removeHeader(headerModel);
        headerModel = new SimilarityHeaderModel(avatarUrl1, avatarUrl2, matchType, score,
                locationA, locationB, headerText, sourceType, type);
        adapter.addHeader(headerModel);
        // items must be non-null, because buildItemModels calls size() on it.
        List<CementModel<?>> models = buildItemModels(items);
        adapter.updateDataList(models);
        // Turns say-hi on when mode isn't 1, matchType is 2 and both avatar URLs are non-empty.
        // Otherwise the flag keeps the value passed in, so a true from the builder or updateData
        // survives. Example: mode 0, matchType 2 and both URLs set gives true even if false was
        // passed.
        if (mode != 1 && matchType == 2 && !StringUtils.isEmpty(
                avatarUrl1) && !StringUtils.isEmpty(avatarUrl2)) {
            this.sayHiEnabled = true;
        }
        if (sayHiEnabled) {
            sendResultContainer.setVisibility(View.VISIBLE);
            // The hint shows while the preference is absent or false, since false is the default
            // read here.
            if (!PreferenceHelper.getInstance().getBoolean("key_match_score_tag_say_hi_hint", false)) {
                sayHiHint.setVisibility(View.VISIBLE);
            }
            ImageLoader.loadUrlWithDefaultsPlaceholder(avatarUrl1, avatarImage1, R.drawable.bg_solid_circle_cccccc);
            // avatarUrl2 can be empty here only when sayHiEnabled was passed in as true, because
            // the automatic path needs both URLs; in that case fallbackAvatarUrl is loaded
            // instead.
            String tempUrl2 = avatarUrl2;
            if (StringUtils.isEmpty(avatarUrl2)) {
                tempUrl2 = fallbackAvatarUrl;
            }
            ImageLoader.loadUrlWithDefaultsPlaceholder(tempUrl2, avatarImage2, R.drawable.bg_solid_circle_cccccc);
        } else {
            sendResultContainer.setVisibility(View.GONE);
            sayHiHint.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every content field and redraws, so it must run after onCreate. In the parameter
     * list, locationB comes before locationA.
     */
    public void updateData(String avatarUrl1, String avatarUrl2, int matchType, List<SimilarityItemModel.DetailData> items,
                           float[] locationB, float[] locationA, String headerText, int sourceType, int type, int mode,
                           boolean sayHiEnabled, String fallbackAvatarUrl) {
        this.avatarUrl1 = avatarUrl1;
        this.avatarUrl2 = avatarUrl2;
        this.matchType = matchType;
        this.items = items;
        this.locationA = locationA;
        this.locationB = locationB;
        this.headerText = headerText;
        this.sourceType = sourceType;
        this.type = type;
        this.mode = mode;
        this.sayHiEnabled = sayHiEnabled;
        this.fallbackAvatarUrl = fallbackAvatarUrl;
        refreshContent();
    }

    /**
     * Maps each DetailData by modelType: 0 to a plain similarity row, 1 to a say-hi row and 2 to a
     * save-image row. Any other value is dropped, so the result can be shorter than the input, and
     * input order is kept.
     */
    private List<CementModel<?>> buildItemModels(List<SimilarityItemModel.DetailData> items) {
        List<CementModel<?>> models = new ArrayList<>();
        int size = items.size();
        for (int index = 0; index < size; index++) {
            SimilarityItemModel.DetailData item = items.get(index);
            if (item.modelType == 0) {
                SimilarityItemModel similarityItemModel = new SimilarityItemModel(item);
                models.add(similarityItemModel);
            } else if (item.modelType == 1) {
                SimilaritySayHiItemModel similarityItemModel = new SimilaritySayHiItemModel(item);
                models.add(similarityItemModel);
            } else if (item.modelType == 2) {
                SimilaritySaveImgItemModel similarityItemModel = new SimilaritySaveImgItemModel(item);
                models.add(similarityItemModel);
            }
        }
        return models;
    }

    private void initViews() {
        indicatorContainer = (FrameLayout) findViewById(R.id.frame_indicator_container);
        indicatorImage = (ImageView) findViewById(R.id.iv_indicator);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        closeButton = (ImageView) findViewById(R.id.iv_close_btn);
        // onScrolled casts the layout manager back to LinearLayoutManager, so it has to stay one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        sendResultContainer = (LinearLayout) findViewById(R.id.ll_send_result_container);
        avatarImage1 = (ImageView) findViewById(R.id.iv_img1);
        avatarImage2 = (ImageView) findViewById(R.id.iv_img2);
        sendMsgButton = (ImageView) findViewById(R.id.iv_send_msg);
        sayHiHint = (TextView) findViewById(R.id.tv_match_tag_say_hi_hint);
        // refreshContent fills this adapter with the header first, then the rows.
        adapter = new SimpleCementAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Taken from the adapter's count when the listener is created, before refreshContent
            // adds anything. It then serves as the baseline: the smallest last-visible position
            // seen.
            int lastVisiblePos = adapter.getItemCount();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int tempLastVisiblePos = manager.findLastVisibleItemPosition();
                // Lowers the baseline whenever fewer rows are visible, and takes any value while
                // it is 0, so it settles on the last position visible before the user scrolls
                // down.
                if (tempLastVisiblePos < lastVisiblePos || lastVisiblePos == 0) {
                    lastVisiblePos = tempLastVisiblePos;
                }
                // When the baseline is already the last index, the whole list fits and the
                // indicator is hidden; otherwise it is shown.
                if (lastVisiblePos == adapter.getItemCount() - 1) {
                    indicatorContainer.setVisibility(View.GONE);
                } else {
                    if (indicatorContainer.getVisibility() != View.VISIBLE) {
                        indicatorContainer.setVisibility(View.VISIBLE);
                    }
                }
                // Example: with 10 items, baseline 4 and last visible 7, deltaPos is 3 and
                // totalDeltaPos is 5. translationY is then 43dp in pixels × 3 / 5, and it reaches
                // the full 43dp when the last item becomes visible.
                int deltaPos = tempLastVisiblePos - lastVisiblePos;
                int totalDeltaPos = adapter.getItemCount() - 1 - lastVisiblePos;
                // The float product makes this a float division, so a zero totalDeltaPos gives NaN
                // rather than an exception, and the int cast below turns NaN into 0.
                float translationY = (float) ScreenUtils.dpToPx(43.0F) * deltaPos / totalDeltaPos;
                MDLog.i(tag, "translationY :" + translationY + "," + "deltaPos:" + deltaPos + "," + "totalDeltaPos:"
                        + totalDeltaPos + "," + "lastVisiblePos：" + lastVisiblePos + "，tempLastVisiblePos：" +
                        tempLastVisiblePos);
                // scrollTo with a negative y shifts the container's content down by translationY
                // pixels.
                indicatorContainer.scrollTo(0, (int) -translationY);
            }
        });
    }

    public interface SimilarityDetailListener {

        void onSendMessage();

        void onClose();
    }

    /**
     * Collects dialog arguments through chained setters. Unset fields keep Java defaults
     * (matchType 0, score 0, mode 0, null items and arrays), and sayHiEnabled starts false. Each
     * build() creates a new dialog from the current values and does not show it.
     */
    public static class SimilarityDetailBuilder {
        /**
         * Used only to create the dialog in build().
         */
        private Context context;
        String headerText;
        String avatarUrl1;
        String avatarUrl2;
        int matchType;
        double score;
        float[] locationA;
        float[] locationB;
        List<SimilarityItemModel.DetailData> items;
        int sourceType;
        int type;
        int mode;
        boolean sayHiEnabled = false;
        String fallbackAvatarUrl;

        public SimilarityDetailBuilder(Context context) {
            this.context = context;
        }

        public SimilarityDetailBuilder setFallbackAvatarUrl(String fallbackAvatarUrl) {
            this.fallbackAvatarUrl = fallbackAvatarUrl;
            return this;
        }

        public SimilarityDetailBuilder setSayHiEnabled(boolean enabled) {
            this.sayHiEnabled = enabled;
            return this;
        }

        public SimilarityDetailBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public SimilarityDetailBuilder setSourceType(int type) {
            this.sourceType = type;
            return this;
        }

        public SimilarityDetailBuilder setHeaderText(String text) {
            this.headerText = text;
            return this;
        }

        public SimilarityDetailBuilder setScore(double score) {
            this.score = score;
            return this;
        }

        public SimilarityDetailBuilder setAvatarUrl2(String avatarUrl2) {
            this.avatarUrl2 = avatarUrl2;
            return this;
        }

        public SimilarityDetailBuilder setMatchType(int matchType) {
            this.matchType = matchType;
            return this;
        }

        public SimilarityDetailBuilder setLocationA(float[] locationA) {
            this.locationA = locationA;
            return this;
        }

        public SimilarityDetailBuilder setLocationB(float[] locationB) {
            this.locationB = locationB;
            return this;
        }

        public SimilarityDetailBuilder setAvatarUrl1(String avatarUrl1) {
            this.avatarUrl1 = avatarUrl1;
            return this;
        }

        public SimilarityDetailBuilder setItems(List<SimilarityItemModel.DetailData> items) {
            this.items = items;
            return this;
        }

        public SimilarityDetailDialog build() {
            return new SimilarityDetailDialog(context, this);
        }

        public SimilarityDetailBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }
    }
}
