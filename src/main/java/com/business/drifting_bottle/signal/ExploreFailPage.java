/*
 * Shows the result of an explore search that found nothing, with wording and controls chosen by
 * the host's mode. bindView positions the layout, fills the picture strip through render and sets
 * the messages. It then wires clicks to the listener, the score-detail screen and the photo
 * picker. In mode 0, render registers resultCallback with UniverseFeedManager so pictures arrive
 * later as a comma-separated string, and refresh unregisters it; other modes show the given string
 * at once. Click handlers read listener and matchResult only when the click happens, so a null
 * field makes that click do nothing.
 */
package com.business.drifting_bottle.signal;

import android.graphics.Paint;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.databinding.ExploreFailBinding;
import com.business.drifting_bottle.fragment.universefragment.UniverseFeedManager;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.Result;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ExploreFailPage extends DataBindingPage<ExploreFailBinding> {
    private ExploreFailListener listener;
    private SignalMatchResultApi.SignalItem matchResult;
    /**
     * Receives comma-separated picture paths from UniverseFeedManager in mode 0; for example,
     * "a.jpg,b.jpg" shows two pictures.
     */
    private Result<String> resultCallback = new Result<String>() {
        @Override
        public void result(String str) {
            showPics(str);
        }

        public void showPics(String str) {
            ExploreFailPage.this.binding.picsDisplay.setPics(str.split(","));
        }
    };

    public interface ExploreFailListener {
        void onPhotoClick(String str);

        void onRetry();
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_explore_fail;
    }

    public ExploreFailPage(ExploreHost exploreHost) {
        super(exploreHost);
    }

    public void bindView(final String str) {
        applyTopMargin(this.binding.llayoutExploreFail);
        render(str);
        // Modes 0 and 1 hide the shake view and the resolve link, and mode 2 shows both. Any other
        // mode leaves the texts and visibility as the layout set them.
        switch (this.host.getMode()) {
            case 0:
                this.binding.shakeView.setVisibility(View.GONE);
                this.binding.tvResolve.setVisibility(View.GONE);
                this.binding.tvPoint1.setText("未捕获到信号");
                this.binding.tvPoint2.setText("缘分需要等待，不妨稍后再试...");
                break;
            case 1:
                this.binding.shakeView.setVisibility(View.GONE);
                this.binding.tvResolve.setVisibility(View.GONE);
                this.binding.tvPoint1.setText("头像特征未捕获到信号");
                // Mode 1 picks the second line from the stored "setting_couple" preference: a
                // non-zero value says no couple match was found either, while 0 (the default)
                // suggests trying couple matching.
                if (PreferenceHelper.getInstance().getInt("setting_couple", 0) != 0) {
                    this.binding.tvPoint2.setText("宇宙中暂未找到你的新照片\n也还未找到夫妻相匹配的Ta，请稍后再试");
                    break;
                }
                this.binding.tvPoint2.setText("宇宙中暂未找到你的新照片\n不妨试试“夫妻相匹配”，寻找你天生的CP");
                break;
            case 2:
                this.binding.shakeView.setVisibility(View.VISIBLE);
                this.binding.tvResolve.setVisibility(View.VISIBLE);
                this.binding.tvPoint1.setText("未捕获到信号");
                this.binding.tvPoint2.setText("茫茫宇宙你并不孤单，只是它暂未出现\n发送信号，等待宇宙的回复");
                break;
        }
        this.binding.tvExploreFailPoint.setVisibility(View.VISIBLE);
        // setFlags replaces the paint's other flags with the underline flag rather than adding to
        // them.
        this.binding.tvResolve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The shake animation starts even in modes where the view is hidden.
        this.binding.shakeView.startShake();
        this.binding.shakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (ExploreFailPage.this.listener != null) {
                    ExploreFailPage.this.listener.onPhotoClick(str);
                }
            }
        });
        this.binding.tvResolve.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the score detail only after setMatchResult has supplied an item.
                if (ExploreFailPage.this.matchResult != null) {
                    ActivityStarter.startActivity(MatchScoreDetailAc.newIntentFromMatchResult(ExploreFailPage.this.matchResult));
                }
            }
        });
        this.binding.tvBackInit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (ExploreFailPage.this.listener != null) {
                    ExploreFailPage.this.listener.onRetry();
                }
            }
        });
        this.binding.ivSelectMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Goes through the router to the photo picker; no listener is involved.
                MeetRouter.fetchRouter(GotoActivityProvider.class).gotoPickOnePhotoAc();
            }
        });
    }

    @Override
    void render(String str) {
        // Mode 0 waits for pictures from UniverseFeedManager, while other modes treat str as the
        // picture source directly.
        if (this.host.getMode() == 0) {
            UniverseFeedManager.getInstance().addResultCallback(this.resultCallback);
        } else {
            this.binding.picsDisplay.setPics(str);
        }
    }

    public void refresh() {
        // Only mode 0 registered the callback in render, so only that mode needs to remove it.
        if (this.host.getMode() == 0) {
            UniverseFeedManager.getInstance().removeResultCallback(this.resultCallback);
        }
    }

    public void setMatchResult(SignalMatchResultApi.SignalItem signalItem) {
        this.matchResult = signalItem;
    }

    public void setListener(ExploreFailListener exploreFailListener) {
        this.listener = exploreFailListener;
    }
}
