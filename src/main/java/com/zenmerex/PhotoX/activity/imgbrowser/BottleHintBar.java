/*
 * Shows a round 50dp button holding the current photo as an avatar and, until it has been
 * dismissed once, a text bubble beside it that disappears after 6 seconds or on a tap. Tapping the
 * button sends a no-match tag event for the current photo through ObserverFacade and then
 * dismisses the bubble. The hintDismissed flag is stored in PreferenceHelper under prefKey, so a
 * dismissed bubble stays gone in later sessions. showHint runs from attach and adds the bubble to
 * container.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.dialog.PrivacyNoticeHelper;
import com.business.router.eventdispatch.PicTransferEvent;
import com.component.network.ImageLoader;
import com.component.ui.weights.CircleImageView;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.callbacks.FaceView;

public class BottleHintBar extends BrowserOverlay {
    private ImageView avatarView;
    private final String prefKey = "first_browser_point_bottle";

    /**
     * Read once per instance from preferences; it stays false until dismissHint stores true.
     */
    private boolean hintDismissed = PreferenceHelper.getInstance().getBoolean(prefKey, false);
    private TextView hintView;

    public BottleHintBar(FaceView faceView) {
        super(faceView);
        FrameLayout bg = new FrameLayout(activity);
        bg.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_50dp_ffc000_75ffc000));
        avatarView = new CircleImageView(activity);
        bg.addView(avatarView, new FrameLayout.LayoutParams(ScreenUtils.dpToPx(29), ScreenUtils.dpToPx(29), Gravity.CENTER));

        view = bg;
        view.setOnClickListener(v -> onBottleClick());
        // Loads the avatar right away, so the button shows the photo that is on screen when the
        // bar is built.
        onShow();
    }

    private void onBottleClick() {
        // When the "first_singal_match" flag is false, the tag call is left to the notice helper's
        // confirm listener; otherwise it runs at once.
        if (!PreferenceHelper.getInstance().getBoolean("first_singal_match", false)) {
            PrivacyNoticeHelper noticeHelper = new PrivacyNoticeHelper(activity);
            noticeHelper.setOnConfirmListener(new PrivacyNoticeHelper.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    matchAndTag();
                }
            });
        } else {
            matchAndTag();
        }
    }

    private void matchAndTag() {
        // originUrl and guid are both read at tap time, so the tag applies to whichever photo is
        // on screen; dismissHint then ends the bubble for good.
        ObserverFacade.get(PicTransferEvent.class).tagMatchNormalNoMatch(host.getCurrentPhoto().originUrl, host.getCurrentPhoto().guid);
        dismissHint();
    }

    @Override
    int getLayoutRes() {
        // 0 means no layout resource; the view is built in code in the constructor.
        return 0;
    }

    @Override
    void initParams() {
        // The bubble's 70dp right margin in showHint is measured against these values: 50dp width
        // plus 16dp margin is 66dp, leaving 4dp between them when both sit at the right edge.
        params.width = ScreenUtils.dpToPx(50);
        params.height = ScreenUtils.dpToPx(50);
        params.setMargins(0, 0, ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(40.5f));
    }

    @Override
    void attach(FrameLayout container) {
        super.attach(container);
        // showHint adds its bubble to container, so it runs after super.attach.
        showHint();
    }

    /**
     * 在icon旁边显示点击提示气泡，6s后消失
     */
    private void showHint() {
        // A bubble dismissed earlier, in this session or a stored one, is never rebuilt, and
        // hintView then stays null.
        if (hintDismissed) {
            return;
        }
        hintView = new TextView(activity);
        hintView.setBackground(activity.getResources().getDrawable(R.drawable.bg_point_right));
        hintView.setText("点击我，解析宇宙信号～");
        hintView.setTextColor(activity.getResources().getColor(R.color.color_333333));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        // -2 is WRAP_CONTENT, so the bubble sizes itself to its text.
        FrameLayout.LayoutParams gravity = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT);
        gravity.setMargins(0, 0, ScreenUtils.dpToPx(70), ScreenUtils.dpToPx(35));
        container.addView(hintView, gravity);

        // The timer is posted on view, so removeCallbacks on the same view in dismissHint can
        // cancel it.
        view.postDelayed(hideHintTask, 6000);
    }

    private void dismissHint() {
        // Both the timer and a tap reach this method, and only the first of them saves the flag
        // and removes the bubble.
        if (hintDismissed) {
            return;
        }
        // Cancels a timer that is still pending when a tap comes first.
        view.removeCallbacks(hideHintTask);
        hintDismissed = true;
        PreferenceHelper.getInstance().putBoolean(prefKey, true);
        if (container != null) {
            container.removeView(hintView);
        }
    }

    Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            dismissHint();
        }
    };

    @Override
    public void onShow() {
        ImageLoader.load(host.getCurrentPhoto().originUrl, avatarView);
    }
}
