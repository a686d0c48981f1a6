/*
 * Shows a share card with a person's avatar, name and photo and person counts, and offers two ways
 * to share it. start puts the head, name, person count and a stored photo count into the Intent.
 * initData fills the name and avatar twice: once on the visible page and once inside shareLayout.
 * It styles the counts and wires the share button to a SharePopup built on first tap. One popup
 * choice fetches a token and shares a mini program page with it; the other fetches a QR code URL,
 * loads it into ivQrcode, and shares a bitmap of shareLayout drawn by captureView.
 */
package com.zenmerex.PhotoX.sharephotos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.component.network.callback.ResultCallback;
import com.component.network.HttpClient;
import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtil;
import com.component.util.SharedPreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.LikenessBinding;
import com.zenmerex.PhotoX.api.ApiUrls;
import com.zenmerex.PhotoX.api.beans.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.utils.AvatarUrls;
import com.zenmerex.PhotoX.utils.EventTracker;
import com.zenmerex.PhotoX.utils.MiniProgramShare;
import com.zenmerex.PhotoX.sharephotos.api.bean.MiniQrcodeBean;
import com.zenmerex.PhotoX.weights.popup.SharePopup;

import java.util.HashMap;

public class LikenessActivity extends BaseBindActivity<LikenessBinding> {

    /**
     * Built on the first share tap and reused after that; both share callbacks close it.
     */
    private SharePopup sharePopup;

    public static void start(String head, String name, int personCount){
        Intent intent = new Intent(UiUtils.getContext(), LikenessActivity.class);
        intent.putExtra("key_head", head);
        intent.putExtra("key_name", name);
        intent.putExtra("key_person_num", personCount);
        // Stored counts of zero or below become 0, so a stored -1 shows as 0.
        intent.putExtra("key_pic_num", SharedPreferenceHelper.getInstance().getInt("key_photo_count")<=0?0:
                SharedPreferenceHelper.getInstance().getInt("key_photo_count"));
        UiUtils.getContext().startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        // Taller screens get the large background
        if(ScreenUtil.getScreenHeight() / ScreenUtil.getScreenWidth() <=1)
            binding.ivBackground.setImageResource(R.drawable.bg_likeness);
        else
            binding.ivBackground.setImageResource(R.drawable.bg_likeness_large);
        binding.tvName.setText(getIntent().getStringExtra("key_name"));
        ImageLoader.load(AvatarUrls.getImageUrl(getIntent().getStringExtra("key_head"), false), binding.ivHead);
        // This second copy sits inside shareLayout, the view later captured as the shared image.
        binding.tvShareName.setText(getIntent().getStringExtra("key_name"));
        ImageLoader.load(AvatarUrls.getImageUrl(getIntent().getStringExtra("key_head"), false), binding.ivShareHead);

        // Example: with 125 photos the text is the one-character prefix, then "125", then the
        // suffix; both spans cover indexes 1 to 4, the digits only.
        SpannableString span = new SpannableString("有"+getIntent().getIntExtra("key_pic_num", 0)+"张照片");
        // Colours the digits; the next span sets them to 30 dp, since the true flag means the size
        // is in dip.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff7d17)), 1, 1+(getIntent().getIntExtra("key_pic_num", 0)+"").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(30, true), 1, 1+(getIntent().getIntExtra("key_pic_num", 0)+"").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvPhotoCount.setText(span);

        // The prefix here is three characters, so with 7 people the spans cover index 3 to 4.
        SpannableString span1 = new SpannableString("出现过"+getIntent().getIntExtra("key_person_num", 0)+"个人");
        span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff7d17)), 3, 3+(getIntent().getIntExtra("key_person_num", 0)+"").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span1.setSpan(new AbsoluteSizeSpan(30, true), 3, 3+(getIntent().getIntExtra("key_person_num", 0)+"").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvPersonCount.setText(span1);

        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The click event is tracked before the popup is built or opened.
                EventTracker.track("intimate_share_action_click");
                if(sharePopup==null){
                    sharePopup= new SharePopup(LikenessActivity.this);
                    sharePopup.setOnPopListener(new SharePopup.SharePopupListener() {
                        @Override
                        public void onShareFriend() {
                            EventTracker.track("intimate_share_friend_action_click");
                            // Sends an empty parameter map; the token from the response is
                            // appended as a query parameter to the mini program page path, with
                            // bg_mini_likeness as the share image.
                            HttpClient.request(ApiUrls.getUrl("/share/mini/exchange"), new HashMap(), new ResultCallback<Integer, ShareWXMiniProgramBean>() {
                                @Override
                                public void result(Integer status, ShareWXMiniProgramBean data) {
                                    // The popup closes before the share starts.
                                    sharePopup.close();
                                    MiniProgramShare.shareMiniProgram("/pages/likeness/index?token="+data.data.token, "看看你在我相册中的亲密度", null, R.drawable.bg_mini_likeness);
                                }
                            });
                        }

                        @Override
                        public void onShareGroup() {
                            EventTracker.track("intimate_share_group_action_click");
                            // The response supplies a QR code image URL that must appear in the
                            // captured card.
                            HttpClient.request(ApiUrls.getUrl("/share/mini/qrcode"), new HashMap(), new ResultCallback<Integer, MiniQrcodeBean>() {
                                @Override
                                public void result(Integer status, MiniQrcodeBean data) {
                                    // The capture runs in the load callback, so the QR code is
                                    // already in ivQrcode when shareLayout is drawn; the size is
                                    // 80 dp converted to pixels.
                                    ImageLoader.loadWithSize(data.data.url, binding.ivQrcode, ScreenUtil.dpToPx(80.0F), new ResultCallback<Integer, Drawable>() {
                                        @Override
                                        public void result(Integer status, Drawable data) {
                                            sharePopup.close();
                                            MiniProgramShare.shareImage(captureView(binding.shareLayout));
                                        }
                                    });
                                }
                            });
                        }
                    });
                }

                // Runs on every tap, including the first one, right after the popup is built.
                sharePopup.open();

            }
        });
        // Push the toolbar below the status bar
        ((FrameLayout.LayoutParams)binding.toolbar.getRoot().getLayoutParams()).topMargin = ScreenUtil.getStatusBarHeight();
        binding.toolbar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The page-show event is tracked after all setup is done.
        EventTracker.track("intimate_details_page_show");
    }

    /**
     * The bitmap is screen width by the view's current height, so the view must already be laid
     * out; a height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public Bitmap captureView(View view){
        Bitmap bitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Renders the view and its children onto the bitmap through the canvas.
        view.draw(canvas);

        return bitmap;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_likeness;
    }
}
