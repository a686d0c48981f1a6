/*
 * Shows a closeness page for one person: name and avatar (each set in two views), a photo count
 * and a tappable count of people. The tappable part opens ScanFoundNewPersonsAc. The invite area
 * lazily creates one SharePopup, kept in the sharePopup field and reused by the nested network
 * callbacks. Its friend choice posts to the exchange endpoint and shares a mini program page
 * carrying the returned token. Its circle choice posts to the qrcode endpoint, loads the returned
 * image into ivCode, then draws flayoutShot into a bitmap with captureView and shares it as an
 * image.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.util.RichTextUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.MiniQrcodeBean;
import com.zenmerex.PhotoX.bean.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.databinding.SharePosterBinding;
import com.zenmerex.PhotoX.util.AvatarUrlBuilder;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopup;

import java.util.HashMap;

/**
 * 亲密度界面 , use ClickableSpan to bind spans click event through TextView 'tv_person_num' .
 */

public class LikenessActivity extends BaseBindActivity<SharePosterBinding> {
    /**
     * Launches from UiUtils's current context with avatar, name and person count as extras. The
     * photo count is read from preferences here rather than passed in.
     */
    public static void start(String head, String name, int person_num) {
        Intent intent = new Intent(UiUtils.getCurrentContext(), LikenessActivity.class);
        intent.putExtra("key_head", head);
        intent.putExtra("key_name", name);
        intent.putExtra("key_person_num", person_num);
        // Clamps the stored photo count at zero, so a stored -1 is sent as 0.
        intent.putExtra("key_pic_num", PreferenceHelper.getInstance().getInt("key_photo_count") <= 0 ? 0 :PreferenceHelper.getInstance().getInt("key_photo_count"));
        UiUtils.getCurrentContext().startActivity(intent);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        // Picks the background from the ratio of real screen height to width: a ratio at or below
        // 1 gets the normal image, anything above it gets the large one.
        if (ScreenUtils.getRealScreenHeight() / ScreenUtils.getScreenWidth() <= 1) {
            binding.ivBgLikeness.setImageResource(R.drawable.bg_likeness);
        } else {
            binding.ivBgLikeness.setImageResource(R.drawable.bg_likeness_large);
        }
        binding.tvName.setText(getIntent().getStringExtra("key_name"));
        ImageLoader.loadUrl(AvatarUrlBuilder.getAvatarUrl(getIntent().getStringExtra("key_head"), false), binding.ivHead);
        binding.tvNameCircle.setText(getIntent().getStringExtra("key_name"));
        // The same name and avatar go into a second pair of views as well as the header pair.
        ImageLoader.loadUrl(AvatarUrlBuilder.getAvatarUrl(getIntent().getStringExtra("key_head"), false), binding.ivHeadCircle);

        SpannableString span_num = new SpannableString("有" + getIntent().getIntExtra("key_pic_num", 0) + "张照片");
        // The range [1, 1 + digit count) covers exactly the number after the one-character prefix
        // "有". For 12 photos the text is "有12张照片" and [1,3) colors "12".
        span_num.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff7d17)), 1, (getIntent().getIntExtra("key_pic_num", 0) + "").length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same range as above. The size is 30 in dp because the second argument is true.
        span_num.setSpan(new AbsoluteSizeSpan(30, true), 1, (getIntent().getIntExtra("key_pic_num", 0) + "").length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvPicNum.setText(span_num);

        SpannableString span_person = new SpannableString("出现过" + getIntent().getIntExtra("key_person_num", 0) + "个人");
        // The clickable range starts at 3, the length of the prefix "出现过". For 5 people the text
        // is "出现过5个人" and [3,4) covers only "5".
        span_person.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                ActivityStarter.startActivity(ScanFoundNewPersonsAc.newIntent(true));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the link color and underline. Clearing the shadow layer removes
                // any text shadow from the clickable digits only.
                ds.clearShadowLayer();
            }
        }, 3, (getIntent().getIntExtra("key_person_num", 0) + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a movement method the TextView does not route touches to the ClickableSpan, so
        // the count could not be tapped.
        binding.tvPersonNum.setMovementMethod(RichTextUtils.ClickSpanMovementMethod.getInstance());
        span_person.setSpan(new UnderlineSpan(),3, (getIntent().getIntExtra("key_person_num", 0) + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Added after the ClickableSpan over the same range, so this orange is what the number
        // shows instead of the link color.
        span_person.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff7d17)), 3, (getIntent().getIntExtra("key_person_num", 0) + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_person.setSpan(new AbsoluteSizeSpan(30, true), 3, (getIntent().getIntExtra("key_person_num", 0) + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvPersonNum.setText(span_person);

        binding.flayoutInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ProfileTrackUtil.trackUserProfile("intimate_share_action_click");
                // The popup and its listener are created on the first tap only. Later taps just
                // show the same popup again.
                if (sharePopup == null) {
                    sharePopup = new SharePopup(LikenessActivity.this);
                    sharePopup.setOnPopListener(new SharePopup.SharePopListener() {
                        @Override
                        public void onShareFriend() {
                            //分享为微信小程序
                            ProfileTrackUtil.trackUserProfile("intimate_share_friend_action_click");
                            // Posts an empty parameter map. The result comes back through
                            // handleShareResult below.
                            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/mini/exchange"), new HashMap(), new ResultCallback<Integer, ShareWXMiniProgramBean>() {
                                @Override
                                public void result(Integer arg1, ShareWXMiniProgramBean arg2) {
                                    handleShareResult((Integer) arg1, (ShareWXMiniProgramBean) arg2);
                                }

                                public void handleShareResult(Integer errorCode, ShareWXMiniProgramBean response) {
                                    // Dismisses before the null check, so the popup closes even
                                    // when the request returns no data.
                                    sharePopup.dismiss();
                                    if (response == null || response.data == null) {
                                        return;
                                    }
                                    // The token from the response is appended as a query parameter
                                    // of the mini program page path.
                                    MiniProgramUtil.shareMiniProgram("/pages/likeness/index?token=" + response.data.token, "看看你在我相册中的亲密度", null, R.drawable.bg_mini_likeness);
                                }
                            });
                        }

                        @Override
                        public void onShareCircle() {
                            ProfileTrackUtil.trackUserProfile("intimate_share_group_action_click");
                            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/mini/qrcode"), new HashMap(), new ResultCallback<Integer, MiniQrcodeBean>() {
                                @Override
                                public void result(Integer arg1, MiniQrcodeBean arg2) {
                                    handleQrcodeResult((Integer) arg1, (MiniQrcodeBean) arg2);
                                }

                                public void handleQrcodeResult(Integer errorCode, MiniQrcodeBean response) {
                                    // On a missing response the method returns before any dismiss,
                                    // so the popup stays open; in this branch dismiss happens only
                                    // in the image callback below.
                                    if (response == null || response.data == null) {
                                        return;
                                    }
                                    // Loads the QR image into ivCode at 80 dp. The capture runs
                                    // inside this callback, after the load has reported back.
                                    ImageLoader.loadWithPlaceholderCallback(response.data.url, binding.ivCode, ScreenUtils.dpToPx(80), new ResultCallback<Integer, Drawable>() {
                                        @Override
                                        public void result(Integer arg1, Drawable arg2) {
                                            handleDrawableResult((Integer) arg1, (Drawable) arg2);
                                        }

                                        public void handleDrawableResult(Integer errorCode, Drawable response) {
                                            sharePopup.dismiss();
                                            // The error code and drawable are not checked, so the
                                            // capture is shared whatever the load result was.
                                            MiniProgramUtil.shareImage(captureView(binding.flayoutShot), false);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                sharePopup.showPopup();
            }
        });

        ((FrameLayout.LayoutParams) binding.baseBar.getRoot().getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight();
        binding.baseBar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The page-show event is tracked only after all views and listeners are set up.
        ProfileTrackUtil.trackUserProfile("intimate_details_page_show");
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_likeness;
    }


    /**
     * @return 获取View截图--Bitmap
     */
    public Bitmap captureView(View view) {
        // The bitmap is screen-wide, not view-wide, and as tall as the view's laid-out height. If
        // the view has not been laid out, its height is 0 and createBitmap throws
        // IllegalArgumentException.
        Bitmap screenshot = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Renders the view and its children onto the canvas, which writes into the screenshot
        // bitmap.
        view.draw(c);
        return screenshot;
    }

    /**
     * Kept as a field so the click listener can create the popup once and the nested network
     * callbacks can dismiss it.
     */
    private SharePopup sharePopup;

}
