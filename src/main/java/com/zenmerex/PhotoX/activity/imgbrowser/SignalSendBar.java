/*
 * Bottom overlay in the photo browser for sending the current photo as a signal or tagging it for
 * matching. onShow picks a state from the current URL: a guide URL shows a fixed sample caption
 * with the share button hidden, an empty or http URL hides the bar, and a local path loads the
 * thumbnail and asks PoiProvider for the date and place. The match button shows a privacy notice
 * unless a preference flag is set, then posts a match tag and removes the pulsing guide icon that
 * attach adds for guide URLs.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.drifting_bottle.dialog.PrivacyNoticeHelper;
import com.business.drifting_bottle.weight.QuickGuideView;
import com.business.router.MeetRouter;
import com.business.router.bean.WarpPoiRecord;
import com.business.router.eventdispatch.PicTransferEvent;
import com.business.router.protocol.PoiProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.util.AnimationPresets;
import com.component.ui.webview.ScreenUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.callbacks.FaceView;
import com.zenmerex.PhotoX.databinding.SignalShareBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignalSendBar extends BrowserOverlay {
    private SignalShareBinding binding;
    private ImageView matchGuideView;

    public SignalSendBar(FaceView host) {
        super(host);
        binding = DataBindingUtil.bind(view);
        // Called here so the bar's visibility and caption match the current photo before it is
        // attached.
        onShow();
        this.binding.signalShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SignalSendActivity.checkGuidAndNavigate(SignalSendBar.this.host.getCurrentPhoto().originUrl, SignalSendBar.this.activity, null, true);
            }
        });
        this.binding.matchFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onSendClicked();
            }
        });
    }

    @Override
    int getLayoutRes() {
        return R.layout.layout_browser_signalsend;
    }

    @Override
    void initParams() {
        this.params.gravity = Gravity.BOTTOM;
        // -1 is MATCH_PARENT, so the bar spans the full width at the bottom.
        this.params.width = -1;
    }

    private void onSendClicked() {
        // Without the stored flag, sending waits for the privacy notice to be confirmed.
        if (PreferenceHelper.getInstance().getBoolean("first_singal_match", false)) {
            sendMatchTag();
        } else {
            new PrivacyNoticeHelper(activity)
                    .setOnConfirmListener(new PrivacyNoticeHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            sendMatchTag();
                        }
                    });
        }
    }

    private void sendMatchTag() {
        ObserverFacade.get(PicTransferEvent.class).tagMatchNormalNoMatch(host.getCurrentPhoto().originUrl, host.getCurrentPhoto().guid);
        // A sent tag also dismisses the guide icon if it is showing.
        hideMatchGuide();
    }

    @Override
    public void onShow() {
        String url = host.getCurrentPhoto().originUrl;
        if (QuickGuideView.isGuideUrl(url)) {
            view.setVisibility(View.VISIBLE);
            this.binding.signalShareLayout.setVisibility(View.GONE);
            // Guide photos get a fixed sample caption instead of a location lookup.
            binding.poiText.setText("3月2日 / 日本冲绳");
        } else if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            this.binding.signalShareLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(url, binding.picImage);
            // Clears a caption left over from the previous photo until the lookup answers.
            binding.poiText.setText("");
            MeetRouter.fetchRouter(PoiProvider.class).poiGet(host.getHostActivity(), new String[]{url}, poiCallback);
        }
    }

    private Result<List<WarpPoiRecord>> poiCallback = new Result<List<WarpPoiRecord>>() {
        @Override
        public void result(final List<WarpPoiRecord> warpPoiRecord) {
            // Updated on the main thread; the path check drops answers for a photo the user has
            // already paged away from.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (warpPoiRecord != null && warpPoiRecord.size() > 0) {
                        WarpPoiRecord record = warpPoiRecord.get(0);
                        if (!TextUtils.equals(host.getCurrentPhoto().originUrl, record.path)) {
                            return;
                        }
                        String text = "";
                        // A takeTime of 0 means no date; otherwise it is formatted as month and
                        // day, e.g. "03月02日".
                        if (record.takeTime != 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                            text = sdf.format(new Date(record.takeTime));
                        }
                        // Place text prefers poi, then city, then country; with no date the
                        // caption starts with the separator, and with neither the cleared caption
                        // stays empty.
                        if (!TextUtils.isEmpty(record.poi)) {
                            text += " / " + record.poi;
                        } else if (!TextUtils.isEmpty(record.city)) {
                            text += " / " + record.city;
                        } else if (!TextUtils.isEmpty(record.country)) {
                            text += " / " + record.country;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            binding.poiText.setText(text);
                        }
                    }
                }
            });
        }
    };

    @Override
    void attach(FrameLayout container) {
        super.attach(container);
        // Guide photos get the pulsing match hint once the bar is in its container.
        if (QuickGuideView.isGuideUrl(host.getCurrentPhoto().originUrl)) {
            showMatchGuide();
        }
    }

    private void showMatchGuide() {
        // The icon is created only once; later calls do nothing while the field is set.
        if (matchGuideView == null) {
            matchGuideView = new ImageView(activity);
            matchGuideView.setImageResource(R.drawable.icon_img_browser_match_guide);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Anchored bottom-right, 29.5 dp from the right edge and 92.5 dp above the bottom.
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            lp.setMargins(0, 0,
                    ScreenUtils.dpToPx(29.5f),
                    ScreenUtils.dpToPx(92.5f));
            container.addView(matchGuideView, lp);
            matchGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    hideMatchGuide();
                }
            });

            // Pulses between full and 1.2x size, 500 ms each way, reversing without end until
            // cleared.
            Animation animation = AnimationPresets.createScaleAnimation(1,1.2f);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(-1);
            animation.setRepeatMode(Animation.REVERSE);
            matchGuideView.startAnimation(animation);
        }
    }

    private void hideMatchGuide() {
        // Does nothing if the guide was never shown.
        if (matchGuideView != null) {
            matchGuideView.clearAnimation();
            container.removeView(matchGuideView);
        }
    }
}
