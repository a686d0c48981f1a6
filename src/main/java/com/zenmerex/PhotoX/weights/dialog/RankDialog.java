/*
 * Dialog presenting a signal-resolution ranking: progress bar, count over total, a sentence giving
 * the rank as a percentage, two avatars and optional buttons. Every public show method funnels
 * into showRankDialog, which stores the display state in fields, shows the dialog and redraws.
 * onCreate, run during the first show, wires the buttons and redraws from the same fields. Some
 * variants then write avatars and text straight into the binding.
 */
package com.zenmerex.PhotoX.weights.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.business.router.account.AccountUtils;
import com.component.network.ImageLoader;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.databinding.SimilarBinding;

public class RankDialog extends Dialog {

    private String nickname;
    private String avatarUrl;
    private SimilarBinding binding;
    private RankCallback listener;
    /**
     * Controls loadMoreHintText.
     */
    private boolean showGreeting = false;
    /**
     * Read by refreshContent and setDescription; a show method must set it before the first
     * show(), because onCreate redraws from it.
     */
    private HighMatchSignalApi.RankInfo stats;
    /**
     * Controls analysisSignalText.
     */
    private boolean showReport;
    /**
     * Controls sendRankInfoText; showRank and showRankSimple turn it off, and showRankDetail turns
     * it on.
     */
    private boolean showThird = true;

    public RankDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other_rank, null);
        // The binding exists from construction, so show methods can touch views before onCreate.
        binding = DataBindingUtil.bind(view);
        setContentView(view);
    }


    public RankDialog(Context context) {
        this(context, R.style.half_transparent_dialog_theme);
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.dpToPx(315.5f);
        // Listeners are set once; the state they pass on comes from fields the show methods fill.
        bindButtons();
        refreshContent();
    }


    private void bindButtons() {
        // Reports onRankClose after dismissing; the other button reports onRankShare with the
        // current stats.
        binding.analysisSignalText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
                if (listener != null) {
                    listener.onRankClose();
                }
            }
        });

        binding.sendRankInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
                if (listener != null) {
                    listener.onRankShare(stats);
                }

            }
        });

    }

    /**
     * Same as showRank, plus each avatar opens OtherInfoActivity for its user id. These listeners
     * stay on the header views for later shows.
     */
    public void showRankPair(final String user_id, final String target_id, String firstHeaderImage, String targetHeaderImage, String content, String targetName, int total, int count, float rank) {
        showRank(firstHeaderImage, targetHeaderImage, content, targetName, total, count, rank);
        bindProfileClicks(user_id, target_id);
    }

    /**
     * Passes no name or avatar, so refreshContent skips its own avatars and description; this
     * method then fills them from its arguments. setDescription must come after showRankDialog
     * because it reads the stats field assigned there.
     */
    public void showRank(String firstHeaderImage, String targetHeaderImage, String signalCnt, String name, int total, int count, float rank) {
        HighMatchSignalApi.RankInfo stats = new HighMatchSignalApi.RankInfo();
        stats.setTotal(total);
        stats.setCount(count);
        stats.setRank(rank);
        this.showThird = false;
        showRankDialog(null, null, false, false, stats);
        loadAvatars(firstHeaderImage, targetHeaderImage);
        setDescription(signalCnt, name);
    }

    /**
     * Puts the account's avatar beside headerImage and names the user in the description, with the
     * share button hidden.
     */
    public void showRankSimple(String name, String headerImage, int total, int count, float rank) {
        HighMatchSignalApi.RankInfo stats = new HighMatchSignalApi.RankInfo();
        stats.setTotal(total);
        stats.setCount(count);
        stats.setRank(rank);
        this.showThird = false;
        showRankDialog(name, headerImage, false, false, stats);
    }

    /**
     * Uses the given stats as is and shows the share button; showReport controls
     * analysisSignalText.
     */
    public void showRankDetail(String name, String headerImage, boolean showReport, HighMatchSignalApi.RankInfo stats) {
        this.showThird = true;
        showRankDialog(name, headerImage, false, showReport, stats);
    }

    public void showRankDialog(String name, String headerImage, boolean showGreeting, boolean showReport, HighMatchSignalApi.RankInfo stats) {
        this.showGreeting = showGreeting;
        this.nickname = name;
        this.avatarUrl = headerImage;
        this.showReport = showReport;
        this.stats = stats;
        // The first call runs onCreate here, which already redraws, so the first show draws twice.
        show();
        VdsAgent.showDialog((Dialog) this);
        refreshContent();
    }


    private void refreshContent() {
        if (binding == null) return;
        // Only when an avatar URL is stored; the first slot then gets AccountUtils.getAvatar().
        if (!StringUtils.isEmpty(avatarUrl)) {
            loadAvatars(AccountUtils.getAvatar(), avatarUrl);
        }
        // Percentage of count over total, truncated, then raised to at least 5. For example, 3 of
        // 40 gives 7, and 1 of 50 gives 2, which is shown as 5. The division is in float, so a
        // total of 0 does not throw.
        int progress = (int) ((float) stats.getCount() / (float) stats.getTotal() * 100);
        progress = Math.max(5, progress);
        binding.similarProgress.setProgress(progress);
        String count = "" + stats.getCount();
        // Count 3 and total 40 give "3/40张", with the "3" enlarged 2.5 times and colored.
        SpannableStringBuilder text = new SpannableStringBuilder(count).append("/").append("" + stats.getTotal()).append("张");
        text.setSpan(new RelativeSizeSpan(2.5f), 0, count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#fdb107")), 0, count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.similarDetailText.setText(text);
        if (!StringUtils.isEmpty(nickname)) {
            // The quoted nickname stands as the publisher and "你" as the resolver.
            setDescription("\"" + nickname + "\"", "你");
        }

        binding.analysisSignalText.setVisibility(showReport ? View.VISIBLE : View.GONE);
        binding.loadMoreHintText.setVisibility(showGreeting ? View.VISIBLE : View.GONE);
        binding.sendRankInfoText.setVisibility(showThird ? View.VISIBLE : View.GONE);
    }

    private void setDescription(String source_name, String target_name) {
        if (binding == null) return;
        // Rank is a fraction printed as a rounded whole percentage: 0.456 becomes "46".
        binding.rankContentText.setText(source_name + "共发布了" + stats.getTotal() + "条信号，其中有" + stats.getCount() + "条已被" + target_name + "成功解析。解析度超过了" + String.format("%.0f", stats.getRank() * 100.0) + "%的来访用户。");
    }

    private void loadAvatars(String firstHeaderImage, String targetHeaderImage) {
        if (binding == null) return;
        ImageLoader.loadUrlWithDefaults(firstHeaderImage, binding.header1Image);
        ImageLoader.loadUrlWithDefaults(targetHeaderImage, binding.header2Image);
    }

    private void bindProfileClicks(final String user_id, final String target_id) {
        binding.header1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(user_id, ""));
            }
        });
        binding.header2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(target_id, ""));

            }
        });
    }


    public interface RankCallback {
        void onRankShare(HighMatchSignalApi.RankInfo stats);

        void onRankClose();
    }

    /**
     * May stay unset; the buttons still dismiss.
     */
    public void setListener(RankCallback listener) {
        this.listener = listener;
    }
}
