/*
 * Drives the page shown after a signal is sent. It loads the image with tap-to-preview. When the
 * launching intent allows a theme, it also shows a link that opens that theme and closes this
 * page. Tapping the invite area also closes the page. Theme data comes from SignalSendActivity's
 * intent extras, read again on each bindData call.
 */
package com.business.drifting_bottle.signal;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.drifting_bottle.databinding.SignalSucBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SignalSuccessPresenter extends ActivityBindingPage<SignalSucBinding> {

    public SignalSuccessPresenter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_signal_suc;
    }

    public void bindData(String imageUrl) {
        render(imageUrl);
        // A missing extra counts as false, which hides the theme link and skips its setup.
        boolean themeAllow = activity.getIntent().getBooleanExtra(SignalSendActivity.themeAllowKey, false);
        binding.themeText.setVisibility(themeAllow ? View.VISIBLE : View.GONE);
        if (themeAllow) {
            // The title is read once, at bind time, and used both in the link text and in the
            // navigation call. The id and cover are read from the intent only when the link is
            // tapped.
            final String themeTitle = activity.getIntent().getStringExtra(SignalSendActivity.themeTitleKey);
            binding.themeText.setText("进入“" + themeTitle + "”主题派对");
            binding.themeText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String themeId = activity.getIntent().getStringExtra(SignalSendActivity.themeIdKey);
                    String themeCover = activity.getIntent().getStringExtra(SignalSendActivity.themeCoverKey);
                    // The page finishes after handing off to the theme page, so going back does
                    // not return here.
                    MeetRouter.fetchRouter(GotoActivityProvider.class).gotoHotTopicThemeAc(themeTitle, themeId, themeCover);
                    activity.finish();
                }
            });
        }
        binding.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the invite area only finishes the page.
                activity.finish();
            }
        });
    }

    // 加载印记图片
    void render(final String cover) {
        // With no cover, no image is loaded and no preview click listener is set here.
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        ImageLoader.loadUrl(cover, binding.signalImage);
        // 预览大图
        binding.signalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(cover, v);
            }
        });
    }

    private SuccessListener listener;

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    public interface SuccessListener {
    }

}
