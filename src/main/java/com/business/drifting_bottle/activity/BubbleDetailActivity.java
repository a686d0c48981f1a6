/*
 * Detail screen for one matched bubble: another user's image shown beside the current user's
 * matched image, with score, tags, viewers, likes and comments. The bubble either arrives whole as
 * a serializable extra or, when only guids are passed, is fetched with SignalMatchResultByGuidApi
 * and rebuilt into the same bubble type, so bindBubble serves both paths. The bubble field is the
 * shared state that the click handlers, the gesture listener and onSignalAction read and change.
 * Taps on the image area go through a GestureDetector: a single tap opens the original picture and
 * a double tap likes it. Score, tags, viewers and like display use inherited methods such as
 * showScore and showLikeCount.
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
import com.business.drifting_bottle.api.SignalBubbleApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalMatchResultByGuidApi;
import com.business.drifting_bottle.databinding.ExploreStarBinding;
import com.business.drifting_bottle.helper.DefaultMatchedSigImgHelper;
import com.business.drifting_bottle.popup.CertificationPopup;
import com.business.router.MeetRouter;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;

public class BubbleDetailActivity extends AbstractMatchResultActivity {
    private GestureDetector gestureDetector;
    private CertificationPopup chatDialog;

    /**
     * Null until loadContent reads the extra or loadByGuid's fetch succeeds. The like,
     * comment-count and user-info paths all read and change it.
     */
    private SignalBubbleApi.SignalBubbleData.SignalBubble bubble;

    /**
     * Carries the whole bubble, so loadContent binds it at once with no request.
     */
    public static Intent newIntent(SignalBubbleApi.SignalBubbleData.SignalBubble bubble) {
        Intent intent = new Intent(UiUtils.getContext(), BubbleDetailActivity.class);
        intent.putExtra(AbstractMatchResultActivity.KEY_DATA, bubble);
        return intent;
    }

    /**
     * The guids are read back in loadByGuid; with no bubble extra, loadContent takes that path.
     */
    public static Intent newIntentByGuid(String matchGuid, String myGuid) {
        Intent intent = new Intent(UiUtils.getContext(), BubbleDetailActivity.class);
        intent.putExtra("key_guid", matchGuid);
        intent.putExtra("key_myguid", myGuid);
        return intent;
    }

    @Override
    protected void loadContent() {
        // The detector is built before either path binds the bubble, because bindBubble routes the
        // image area's touches into it.
        gestureDetector = new GestureDetector(this, new GestureListener(binding.successLayout.imageArea));
        bubble = (SignalBubbleApi.SignalBubbleData.SignalBubble) getIntent().getSerializableExtra(AbstractMatchResultActivity.KEY_DATA);
        if (bubble != null) {
            bindBubble(bubble);
        } else {
            loadByGuid();
        }
    }

    /**
     * The content stays hidden while the match is fetched, passing my guid first and then the
     * match guid. Only a 404 failure shows the error and closes the screen. Any other failure
     * removes the loading overlay but leaves the content hidden.
     */
    private void loadByGuid() {
        binding.successLayout.getRoot().setVisibility(View.GONE);
        String matchGuid = getIntent().getStringExtra("key_guid");
        String myGuid = getIntent().getStringExtra("key_myguid");
        showLoadingOverlay();
        SignalMatchResultByGuidApi.fetchNetData(myGuid, matchGuid, 0, new ResultCallback<Integer, SignalMatchResultByGuidApi>() {
            @Override
            public void result(Integer code, SignalMatchResultByGuidApi data) {
                hideLoadingOverlay();
                // The rebuilt bubble is stored in the field first, so later clicks and
                // onSignalAction use it.
                fillBubbleFromMatch(data.data);
                bindBubble(bubble);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String error) {
                hideLoadingOverlay();
                if (code == 404) {
                    ToastUtils.show(error);
                    finish();
                }
            }
        });
    }

    /**
     * Maps the comparison result onto a bubble. single is the other side and supplies every field
     * except two, which come from match: the current user's image URL as my_img_url and its guid
     * as my_img. Those two my_ fields are what sendLike, openComment and onSignalAction are given
     * or compare against.
     */
    private void fillBubbleFromMatch(SignalMatchResultByGuidApi.CompareData data) {
        bubble = new SignalBubbleApi.SignalBubbleData.SignalBubble();
        SignalMatchResultApi.SignalItem single = data.single;
        SignalMatchResultApi.SignalItem match = data.match;
        bubble.setUid(single.getUid());
        bubble.setGuid(single.getGuid());
        bubble.setImg_url(single.getImg_url());
        bubble.setMy_img_url(match.getImg_url());
        bubble.setImg_url_s(single.getImg_url_s());
        bubble.setScore(single.getScore());
        bubble.setLiked(single.getLiked());
        bubble.setContent(single.getContent());
        bubble.setTake_time(single.getTake_time());
        bubble.setPub_time(single.getPub_time());
        bubble.setAvatar(single.getAvatar());
        bubble.setUser_name(single.getUser_name());
        bubble.setMy_img(match.getGuid());
        bubble.setComment_count(single.comment_count);
        bubble.setMatchType(single.getMatchType());
        bubble.setIs_meet(single.is_meet);
        bubble.gender = single.getGender();
        bubble.avatarVerified = single.getAvatarVerified();
        bubble.age = single.age;
        bubble.visitor = single.visitor;
        bubble.matchTag = single.matchTag;
        bubble.feed_type = single.feed_type;
    }


    /**
     * Counts an action only when both guids belong to this bubble; for example, a comment on
     * another pairing does nothing here. When they match, the shown count goes up by one without
     * animation.
     */
    @Override
    protected void onSignalAction(String myGuid, String guid) {
        if (bubble != null && TextUtils.equals(bubble.getMy_img(), myGuid) && TextUtils.equals(bubble.getGuid(), guid)) {
            bubble.setComment_count(bubble.getComment_count() + 1);
            showLikeCount(bubble.getComment_count(), false);
        }
    }

    private void bindBubble(final SignalBubbleApi.SignalBubbleData.SignalBubble bubble) {
        View contentView = binding.successLayout.getRoot();
        contentView.setVisibility(View.VISIBLE);
        // The meet icon, and with it its popup, appears only when is_meet is 1.
        binding.successLayout.meetIcon.setVisibility(bubble.getIs_meet() == 1 ? View.VISIBLE : View.GONE);
        postSignalView(bubble.getGuid(), bubble.getPub_time());
        loadBackground(bubble.getImg_url());
        ImageLoader.loadUrl(bubble.getAvatar(), binding.successLayout.avatarImage);
        if (TextUtils.isEmpty(bubble.getContent())) {
            binding.successLayout.contentText.setVisibility(View.GONE);
        } else {
            binding.successLayout.contentText.setVisibility(View.VISIBLE);
            binding.successLayout.contentText.setText(bubble.getContent());
        }
        binding.successLayout.userNameText.setText(bubble.getUser_name());
        // Scores under 0.8 select mode 1 and the rest select mode 0; for example, 0.75 gives 1 and
        // 0.8 gives 0. openUserInfo uses the same cut-off.
        setMatchMode(bubble.getScore() < 0.8f ? 1 : 0);
        showScore(bubble.getScore());
        loadMatchedAvatar(bubble.getMy_img_url());
        binding.successLayout.tagLayout.setTags(bubble.matchTag);
        showGender(bubble.gender, bubble.age);
        bindViewers(bubble.visitor, bubble.getGuid(), bubble.getImg_url(), true);
        setOnlineVisible(bubble.avatarVerified);
        showLikeCount(bubble.getComment_count(), false);
        loadAvatar(bubble.getLiked() == 1, bubble.getMy_img_url());

        binding.successLayout.userInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openUserInfo();
            }
        });
        // Every touch is passed to the detector and consumed. Returning true keeps the rest of the
        // event stream coming, which the detector needs to tell single taps from double taps.
        binding.successLayout.imageArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        bindMatchClick(bubble.getMy_img(), bubble.getGuid());

        binding.successLayout.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                likeBubble();
            }
        });
        binding.successLayout.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openComment(bubble.getGuid(), bubble.getMy_img(), "", bubble.getMy_img_url());
            }
        });
        binding.successLayout.meetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The popup is created once and reused, and it reloads this bubble's image each
                // time it is shown.
                if (chatDialog == null) {
                    chatDialog = new CertificationPopup(BubbleDetailActivity.this);
                }
                chatDialog.loadImage(bubble.getImg_url());
                chatDialog.showPopup();
            }
        });
    }

    /**
     * Does nothing without a uid. For a bubble scoring below 0.8, the default matched image, when
     * there is one, replaces the bubble's own my_ guid and URL before the profile screen opens.
     * The match type is passed as a string, so 2 becomes "2".
     */
    private void openUserInfo() {
        if (TextUtils.isEmpty(bubble.getUid())) {
            return;
        }
        String myGuid = bubble.getMy_img();
        String myImgUrl = bubble.getMy_img_url();
        DefaultMatchedSigImgHelper.DefaultMatchedImg defaultImg = getMatchedImg();
        if (bubble.getScore() < 0.8 && defaultImg != null) {
            myGuid = defaultImg.guid;
            myImgUrl = defaultImg.bigUrl;
        }
        MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(this, bubble.getUid(), bubble.getGuid(), myGuid, bubble.getMatchType() + "", bubble.getImg_url(), myImgUrl, (float) bubble.getScore(), null,null);
    }

    /**
     * Builds a header view with the poster's avatar, name, time and text. It passes that view to
     * the bottle provider's original-picture viewer, together with the full and small image URLs
     * and the tapped view. Tapping the header avatar opens the profile, as the user-info button
     * does.
     */
    private void showOriginPic(final View view) {
        if (bubble != null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_imgbrowser_bottle1, null);
            ImageLoader.loadUrl(bubble.getAvatar(), (ImageView) (contentView.findViewById(R.id.iv_explore_head)));
            contentView.findViewById(R.id.iv_explore_head).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openUserInfo();
                }
            });
            ((TextView) (contentView.findViewById(R.id.tv_explore_name))).setText(bubble.getUser_name());
            // pub_time is in seconds and is turned into milliseconds, so 1000 becomes 1000000. If
            // formatting throws, the time text is left as the layout has it.
            try {
                ((TextView) (contentView.findViewById(R.id.tv_explore_time))).setText(new SimpleDateFormat(
                        "yyyy.MM.dd HH:mm").format(bubble.getPub_time() * 1000L));
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(bubble.getContent())) {
                contentView.findViewById(R.id.tv_explore_content).setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) (contentView.findViewById(R.id.tv_explore_content));
                textView.setVisibility(View.VISIBLE);
                textView.setText(bubble.getContent());
            }
            MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicWithBottle(bubble.getImg_url(), bubble.getImg_url_s(), null, contentView, view);
        }
    }

    /**
     * The avatar update and the like animation run on every call. The liked flag, count increase
     * and sendLike happen only on the first like, so repeated taps or double taps never send
     * twice. The shown count comes from comment_count, which onSignalAction also raises.
     */
    private void likeBubble() {
        loadAvatar(true, bubble.getMy_img_url());
        playLikeAnimation();
        if (bubble.getLiked() != 1) {
            bubble.setLiked(1);
            bubble.setComment_count(bubble.getComment_count() + 1);
            showLikeCount(bubble.getComment_count(), true);
            sendLike(bubble.getGuid(), bubble.getMy_img());
        }
    }


    /**
     * Bridges gestures on the image area to this screen. A confirmed single tap, meaning one that
     * is not part of a double tap, opens the original picture, and a double tap likes the bubble.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        View contentView;

        public GestureListener(View contentView) {
            this.contentView = contentView;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            likeBubble();
            return super.onDoubleTap(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            showOriginPic(contentView);
            return super.onSingleTapConfirmed(event);
        }
    }
}
