/*
 * Builds a horizontal pair of image buttons, comment and like, anchored at the bottom-right of the
 * browser. The comment button opens CommentActivity with messageId, which is empty until
 * setMessageId is called. The like button marks the current photo as liked, sends one praise event
 * with ids read from the host activity's intent, and plays a heart animation centred over the
 * container. onShow syncs the like button's selected state from the photo's isLike flag.
 * sendComment sends a comment event with the same ids and then finishes the activity.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.business.router.protocol.IImageBrowserSubscriber;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.view.CommentActivity;
import com.zenmerex.PhotoX.callbacks.FaceView;

import java.util.ArrayList;

/**
 * 底部评论栏，只包括评论和点赞按钮
 */

public class CommentLikeBar extends BrowserOverlay {
    /**
     * Its selected state mirrors the current photo's isLike flag; onShow sets it and the click
     * handler updates it.
     */
    private final ImageView likeButton;
    /**
     * Starts empty and is set through setMessageId; CommentActivity and doComment both use it.
     */
    private String messageId = "";

    public CommentLikeBar(FaceView faceView) {
        super(faceView);
        LinearLayout buttons = new LinearLayout(activity);
        int pad = ScreenUtils.dpToPx(15.5f);

        ImageView commentBtn = new ImageView(activity);
        commentBtn.setPadding(pad, pad, pad, pad);
        commentBtn.setImageResource(R.drawable.ic_image_browser_chat);
        likeButton = new ImageView(activity);
        likeButton.setPadding(pad, pad, pad, pad);
        likeButton.setImageResource(R.drawable.ic_image_browser_like);
        buttons.addView(commentBtn);
        buttons.addView(likeButton);
        view = buttons;

        commentBtn.setOnClickListener(v -> CommentActivity.start(activity, messageId, 10));

        likeButton.setOnClickListener(v -> {
            // Praise is sent only when the button is not yet selected; later taps on a liked photo
            // only replay the animation, because playLikeAnimation runs in both cases.
            if (!likeButton.isSelected()) {
                likeButton.setSelected(true);
                host.getCurrentPhoto().isLike = true;
                // The message id comes from activity's intent, while the other three values come
                // from host.getHostActivity()'s intent.
                String id = activity.getIntent().getStringExtra("key_message_id");
                String remoteId = host.getHostActivity().getIntent().getStringExtra("key_chat_remote_id");
                String guid = host.getHostActivity().getIntent().getStringExtra("key_chat_bundle_id");
                ArrayList<String> guids = host.getHostActivity().getIntent().getStringArrayListExtra("key_chat_guids");
                String bundleId = "";
                // The bundle id is picked by photo index: with 3 guids and index 2 it is
                // guids.get(2), and with index 3 it stays "".
                if (guids != null && guids.size() > host.getPhotoIndex()) {
                    bundleId = guids.get(host.getPhotoIndex());
                }
                ObserverFacade.get(IImageBrowserSubscriber.class).doPraise(remoteId, guid, bundleId, id, host.getCurrentPhoto().originUrl);
            }
            playLikeAnimation();
        });
        onShow();
    }

    /**
     * Both are created on the first like and then reused for every later play.
     */
    private ImageView likeAnimView;
    private AnimationSet likeAnimSet;

    /**
     * 播放点赞动画，在所有view的上层添加点赞动画
     */
    public void playLikeAnimation() {
        if (likeAnimView == null) {
            likeAnimView = new ImageView(activity);
            likeAnimView.setImageResource(R.drawable.ic_image_browser_photo_like);
            // Added at the centre of container, above the views already in it, so container must
            // be set by the time of the first tap.
            container.addView(likeAnimView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
        if (likeAnimSet == null) {
            likeAnimSet = new AnimationSet(true);
            // The first two animations run over the first 300ms and the third starts at 300ms and
            // lasts 100ms, so one play takes 400ms; AnimationSet(true) makes all three share the
            // DecelerateInterpolator.
            ScaleAnimation anim1 = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim1.setDuration(300);
            AlphaAnimation anim2 = new AlphaAnimation(0, 1);
            anim2.setDuration(300);
            ScaleAnimation anim3 = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim3.setDuration(100);
            anim3.setStartOffset(300);
            likeAnimSet.addAnimation(anim1);
            likeAnimSet.addAnimation(anim2);
            likeAnimSet.addAnimation(anim3);
            likeAnimSet.setInterpolator(new DecelerateInterpolator());
            likeAnimSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the heart after each play, and the view stays in the container for the
                    // next one.
                    likeAnimView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (likeAnimView != null) {
            // clearAnimation lets a quick second tap restart the animation from the start.
            likeAnimView.clearAnimation();
            likeAnimView.setVisibility(View.VISIBLE);
            likeAnimView.startAnimation(likeAnimSet);
        }
    }


    @Override
    int getLayoutRes() {
        return 0;
    }

    @Override
    void initParams() {
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
    }

    public void setMessageId(String id) {
        messageId = id;
    }

    @Override
    public void onShow() {
        // Also called from the constructor, so the button matches the photo shown when the bar is
        // built.
        likeButton.setSelected(host.getCurrentPhoto().isLike);
    }

    public void sendComment() {
        // Uses the same id lookup as the like handler, but passes the stored messageId instead of
        // the intent's "key_message_id".
        String remoteId = host.getHostActivity().getIntent().getStringExtra("key_chat_remote_id");
        String guid = host.getHostActivity().getIntent().getStringExtra("key_chat_bundle_id");
        ArrayList<String> guids = host.getHostActivity().getIntent().getStringArrayListExtra("key_chat_guids");
        String bundleId = "";
        if (guids != null && guids.size() > host.getPhotoIndex()) {
            bundleId = guids.get(host.getPhotoIndex());
        }
        ObserverFacade.get(IImageBrowserSubscriber.class).doComment(remoteId, guid, bundleId, messageId, host.getCurrentPhoto().originUrl);
        activity.finish();
    }
}
