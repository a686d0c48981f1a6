/*
 * Shows one hot picture passed in through the intent on the match-result layout, then asks the
 * server whether the viewer's own material can resolve its signal. Until that answer arrives, and
 * whenever it says no, hotspotLikeData stays null: replies and profile opens fall back to the
 * picture alone, and likes either do nothing or show a tip. Once it says yes, the returned origin
 * and signal pair drives the score, tags, avatars, replies, the profile jump and likes. The like
 * counter is kept in bottle.comment_count, so each increment from any path updates the same number
 * that is shown.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.HotImgsApi;
import com.business.drifting_bottle.api.HotspotLikeEnableApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.router.MeetRouter;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.popup.PointDialog;
import com.component.util.UiUtils;

import java.text.SimpleDateFormat;

public class ThemePartyDetailActivity extends AbstractMatchResultActivity {

    private GestureDetector gestureDetector;

    /**
     * Picture read from the intent. If the extra is missing it stays null, loadContent stops
     * before binding anything, and showOriginPic does nothing.
     */
    private HotImgsApi.HotImgsData.HotImg bottle;
    /**
     * Match result, stored only when the server reports enable other than 0. Whether it is null is
     * what switches replies, profile opens and likes over to the signal pair.
     */
    private HotspotLikeEnableApi hotspotLikeData;
    /**
     * Created on the first tip and reused for every later one.
     */
    private PointDialog dialog;

    /**
     * Stores the picture under KEY_DATA. loadContent reads it back with getSerializableExtra.
     */
    public static Intent createIntent(HotImgsApi.HotImgsData.HotImg hotImg) {
        Intent intent = new Intent(UiUtils.getContext(), ThemePartyDetailActivity.class);
        intent.putExtra(KEY_DATA, hotImg);
        return intent;
    }

    @Override
    protected void loadContent() {
        // Taps on the signal image go through this detector so that single and double taps can be
        // told apart. The image is kept as the anchor for the picture viewer.
        gestureDetector = new GestureDetector(this, new PhotoGestureListener(binding.successLayout.signalImage));

        bottle = (HotImgsApi.HotImgsData.HotImg) getIntent().getSerializableExtra(KEY_DATA);
        if (bottle == null) {
            return;
        }
        loadBackground(bottle.getImg_url());
        ImageLoader.loadUrl(bottle.getAvatar(), binding.successLayout.avatarImage);
        if (TextUtils.isEmpty(bottle.getContent())) {
            binding.successLayout.contentText.setVisibility(View.GONE);
        } else {
            binding.successLayout.contentText.setVisibility(View.VISIBLE);
            binding.successLayout.contentText.setText(bottle.getContent());
        }
        binding.successLayout.userNameText.setText(bottle.getUser_name());
        binding.successLayout.resultView.setVisibility(View.GONE);
        // The badge shows only when is_meet equals 1.
        binding.successLayout.meetBadge.setVisibility(bottle.is_meet == 1 ? View.VISIBLE : View.GONE);
        // The counter starts from the picture's comment_count with no animation. onSignalAction
        // and likeSignal later add to this same field.
        showLikeCount(bottle.comment_count, false);
        showGender(bottle.gender, bottle.age);
        bindViewers(bottle.visitor, bottle.getGuid(), bottle.getImg_url(), false);
        setOnlineVisible(bottle.avatarVerified);

        binding.successLayout.userInfoButton.setOnClickListener(v -> openProfile(bottle));
        binding.successLayout.commentButton.setOnClickListener(v -> sendReply(bottle));
        binding.successLayout.signalImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the detector gets the whole gesture
                // stream, including the up events it needs to confirm taps.
                return true;
            }
        });

        // Fetched last, after the listeners are bound. Until a result arrives, those listeners
        // take their no-match branches.
        loadMatchResult(bottle.getGuid());
    }


    @Override
    protected void onSignalAction(String originGuid, String signalGuid) {
        // Adds one to the count only when the action concerns exactly the origin and signal guids
        // loaded here. It is ignored when there is no match data or when the guids differ.
        if (hotspotLikeData != null) {
            SignalMatchResultApi.SignalItem origin = hotspotLikeData.data.origin;
            SignalMatchResultApi.SignalItem signal = hotspotLikeData.data.signal;
            if (TextUtils.equals(origin.getGuid(), originGuid) && TextUtils.equals(signal.getGuid(), signalGuid)) {
                bottle.comment_count = bottle.comment_count + 1;
                showLikeCount(bottle.comment_count, false);
            }
        }
    }

    /**
     * With no match data, the comment targets the picture's own guid. With match data, it goes to
     * the signal guid and carries the origin guid and image.
     */
    private void sendReply(HotImgsApi.HotImgsData.HotImg bottle) {
        if (hotspotLikeData == null) {
            openComment(bottle.getGuid(), null, "", null);
        } else {
            SignalMatchResultApi.SignalItem origin = hotspotLikeData.data.origin;
            SignalMatchResultApi.SignalItem signal = hotspotLikeData.data.signal;
            openComment(signal.getGuid(), origin.getGuid(), "", origin.getImg_url());
        }
    }

    /**
     * Without match data, it opens the plain profile for the picture's uid. Otherwise it opens a
     * profile view that carries the whole match, with the match type turned into a string and the
     * score narrowed to float.
     */
    private void openProfile(HotImgsApi.HotImgsData.HotImg bottle) {
        if (hotspotLikeData == null) {
            MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(bottle.getUid());
        } else {
            SignalMatchResultApi.SignalItem origin = hotspotLikeData.data.origin;
            SignalMatchResultApi.SignalItem signal = hotspotLikeData.data.signal;
            MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(this,
                    signal.getUid(), signal.getGuid(), origin.getGuid(),
                    signal.getMatchType() + "", signal.getImg_url(), origin.getImg_url(),
                    (float) signal.getScore(), null, null);
        }
    }

    private void loadMatchResult(String guid) {
        // Only a success callback is passed. resultView, hidden in loadContent, becomes visible
        // only when a result comes back.
        HotspotLikeEnableApi.fetchNetData(guid, new ResultCallback<Integer, HotspotLikeEnableApi>() {
            @Override
            public void result(Integer o1, HotspotLikeEnableApi hotspotLikeEnableApi) {
                handleResult(o1, hotspotLikeEnableApi);
            }

            public void handleResult(Integer o1, HotspotLikeEnableApi hotspotLikeEnableApi) {
                binding.successLayout.resultView.setVisibility(View.VISIBLE);
                // enable equal to 0 means no usable match. The score shows a placeholder, both the
                // result view and the like button only explain in a tip, and the response is not
                // stored.
                if (hotspotLikeEnableApi.data.enable == 0) {
                    binding.successLayout.scoreText.setText("--");
                    binding.successLayout.resultView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTip("在你的素材库中未找到能解析此信号的照片，暂时无法查看详情");
                        }
                    });
                    binding.successLayout.likeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTip("在你的素材库中未找到能解析此信号的照片，暂时无法冒泡回应");
                        }
                    });
                } else {
                    // Stored first because likeSignal, sendReply and openProfile all read it, and
                    // the like listener bound below calls likeSignal.
                    hotspotLikeData = hotspotLikeEnableApi;
                    SignalMatchResultApi.SignalItem origin = hotspotLikeEnableApi.data.origin;
                    SignalMatchResultApi.SignalItem signal = hotspotLikeEnableApi.data.signal;
                    binding.successLayout.tagLayout.setTags(signal.matchTag);
                    setMatchMode(0);
                    showScore(signal.getScore());
                    loadMatchedAvatar(origin.getImg_url());
                    postSignalView(signal.getGuid(), signal.getPub_time());
                    // The avatar shows its liked state when the signal's liked flag is 1.
                    loadAvatar(signal.getLiked() == 1, origin.getImg_url());
                    bindResultClick(origin, signal);
                    binding.successLayout.likeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            likeSignal();
                        }
                    });
                }
            }
        }, null);
    }

    private void showTip(String tip) {
        if (dialog == null) {
            dialog = new PointDialog(this);
        }
        dialog.setTitleAndContent("MEET提示", tip, "确定", "");
        dialog.show();
    }

    /**
     * Every like plays the animation and shows the liked avatar. The count and the server call
     * happen only the first time, because liked is set to 1. For example, a count of 4 becomes 5
     * on the first like and stays 5 after a second tap or double tap.
     */
    private void likeSignal() {
        if (hotspotLikeData == null) {
            return;
        }
        SignalMatchResultApi.SignalItem origin = hotspotLikeData.data.origin;
        SignalMatchResultApi.SignalItem signal = hotspotLikeData.data.signal;
        playLikeAnimation();
        loadAvatar(true, origin.getImg_url());
        if (signal.getLiked() != 1) {
            signal.setLiked(1);
            bottle.comment_count = bottle.comment_count + 1;
            showLikeCount(bottle.comment_count, true);
            sendLike(signal.getGuid(), origin.getGuid());
        }
    }

    /**
     * Builds a header with the sender's avatar, name and send time, then passes it with the full
     * image to the bottle provider's viewer, anchored at the tapped view.
     */
    private void showOriginPic(View view) {
        if (bottle == null) {
            return;
        }
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_imgbrowser_bottle1, null);
        ImageLoader.loadUrl(bottle.getAvatar(), (ImageView) headerView.findViewById(R.id.iv_explore_head));
        ((TextView) headerView.findViewById(R.id.tv_explore_name)).setText("从\"" + bottle.getUser_name() + "星\"发出");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            // pub_time is treated as seconds and turned into milliseconds, so 1000 becomes
            // 1000000. Any exception while formatting leaves the time text unset.
            long dateTime = bottle.getPub_time() * 1000L;
            ((TextView) headerView.findViewById(R.id.tv_explore_time)).setText(format.format(Long.valueOf(dateTime)));
        } catch (Exception ignore) {
        }
        headerView.findViewById(R.id.iv_explore_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(bottle);
            }
        });
        if (TextUtils.isEmpty(bottle.getContent())) {
            headerView.findViewById(R.id.tv_explore_content).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.tv_explore_content).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.tv_explore_content)).setText(bottle.getContent());
        }

        MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicWithBottle(bottle.getImg_url(), null, null, headerView, view);
    }

    /**
     * Single tap opens the original picture, double tap likes it.
     */
    class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {
        View anchorView;

        public PhotoGestureListener(View anchorView) {
            super();
            this.anchorView = anchorView;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Goes through the same likeSignal path as the like button, so it does nothing before
            // a match is loaded.
            likeSignal();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap does
            // not also open the viewer.
            showOriginPic(anchorView);
            return super.onSingleTapConfirmed(e);
        }
    }

}
