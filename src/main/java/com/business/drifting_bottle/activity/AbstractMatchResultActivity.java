/*
 * Builds the shared match-result screen. initData creates the MatchResultBinder, makes the signal
 * image square, starts the star particles and the loading view, and then calls loadContent. After
 * that it forwards each (action, match) pair from the observer to onSignalAction. Subclasses fill
 * successLayout through the protected and package methods, and most of these pass one view from
 * the binding to matchHelper. Animations and the visitor popup are built on first use and then
 * reused. onDestroy stops the particle systems that initData started.
 */
package com.business.drifting_bottle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalViewApi;
import com.business.drifting_bottle.databinding.ExploreStarBinding;
import com.business.drifting_bottle.helper.DefaultMatchedSigImgHelper;
import com.business.drifting_bottle.helper.MatchResultBinder;
import com.business.drifting_bottle.callback.PairCallback;
import com.business.drifting_bottle.popup.VisitorListPopup;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.util.AnimationPresets;
import com.component.ui.util.ParticleUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;

/**
 * Base screen for a match result. Subclasses supply the data through onSignalAction and loadContent
 * and fill the success layout through the protected show and load methods.
 */
public abstract class AbstractMatchResultActivity extends BaseBindActivity<ExploreStarBinding> {
    static String KEY_DATA = "key_data";
    /**
     * The particle systems started over starBg in initData. They are kept so that onDestroy can
     * stop the same instances.
     */
    private ParticleSystem[] particleSystems;
    /**
     * Built on the first playCountAnimation call and reused after that.
     */
    private Animation countAnimation;
    /**
     * Built on the first playLikeAnimation call and reused after that, together with its listener.
     */
    private Animation likeAnimation;
    /**
     * Side length in pixels of the square signal image: screen width minus 54dp. For example, a
     * 1080px screen at density 3 gives 1080 - 162 = 918.
     */
    private int imageWidth;
    /**
     * Created first thing in initData. Every delegate below reads it, so calling one before
     * initData would dereference null.
     */
    private MatchResultBinder matchHelper;
    /**
     * Created on the first tap on the visitors text, then reused for later taps.
     */
    private VisitorListPopup viewersDialog;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_signal_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This must run before loadContent, because subclasses may call the delegate methods from
        // loadContent.
        matchHelper = new MatchResultBinder(this);
        binding.includedBar.leftIcon.setImageResource(R.drawable.back_icon_white);
        imageWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(54.0F);
        particleSystems = ParticleUtils.startParticles(binding.starBg, binding.starBg);
        // Width and height are both set to imageWidth so the image stays square. loadBackground
        // requests the same size.
        binding.successLayout.signalImage.getLayoutParams().width = imageWidth;
        binding.successLayout.signalImage.getLayoutParams().height = imageWidth;
        // Nothing in this class stops the loading view. Stopping it is left to the subclass once
        // its content arrives.
        binding.successLayout.loadingView.start();
        // Called after the helper and the image size are set, so a subclass can bind views at
        // once.
        loadContent();
        binding.includedBar.leftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });
        // Each event arrives as an action and a match string, and both are passed unchanged to
        // onSignalAction.
        ObserverFacade.registerWithLifecycle(this, new PairCallback() {
            @Override
            public void onResult(String action, String match) {
                onSignalAction(action, match);
            }
        });
    }

    /**
     * Receives every pair delivered by the observer registered in initData.
     */
    protected abstract void onSignalAction(String signal, String match);

    /**
     * Called exactly once, from initData, after the views are prepared.
     */
    protected abstract void loadContent();

    public View getTitleBar() {
        return binding.includedBar.root;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected void loadAvatar(boolean isMyImg, String imageUrl) {
        matchHelper.loadSelfAvatar(isMyImg, imageUrl, binding.successLayout.avatarView);
    }

    protected void loadBackground(String url) {
        // Requests an imageWidth by imageWidth image. The color resource is passed alongside the
        // target view.
        ImageLoader.loadTagged(url, binding.successLayout.signalImage, imageWidth, imageWidth, R.color.color_191919);
    }

    protected void bindMatchClick(String guid, String originId) {
        matchHelper.bindClick(binding.successLayout.resultView, guid, originId);
    }

    protected void bindResultClick(SignalMatchResultApi.SignalItem signal, SignalMatchResultApi.SignalItem origin) {
        matchHelper.bindResultClick(binding.successLayout.resultView, signal, origin);
    }

    protected void sendLike(String guid, String originId) {
        matchHelper.sendLike(guid, originId);
    }

    protected void showScore(double score) {
        // Formatting and display of the score are left to MatchResultBinder.
        matchHelper.bindScore(score, binding.successLayout.scoreText);

    }
    protected void setMatchMode(int mode) {
        matchHelper.setMode(mode);
    }

    protected void loadMatchedAvatar(String url) {
        matchHelper.loadMatchedAvatar(binding.successLayout.matchedThumb, url);
    }

    protected DefaultMatchedSigImgHelper.DefaultMatchedImg getMatchedImg() {
        return matchHelper.getMatchedImg();
    }


    ////////////////////////////////////////////隐藏loading的动画//////////////////////////////////////////////////
    protected void playLikeAnimation() {
        // The first call builds the bounce set and attaches a listener that hides likeAnimView
        // when the animation ends.
        if (likeAnimation == null) {
            likeAnimation = AnimationPresets.createBounceSet();
            likeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.successLayout.likeAnimView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // The view must be made visible on every play, because onAnimationEnd hides it.
        // clearAnimation cancels any play still running, so repeated taps restart the bounce from
        // the beginning.
        binding.successLayout.likeAnimView.setVisibility(View.VISIBLE);
        binding.successLayout.likeAnimView.clearAnimation();
        binding.successLayout.likeAnimView.startAnimation(likeAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the same array that initData started.
        ParticleUtils.stopParticles(particleSystems);
    }

    /**
     * If the server reports viewed == 0 but iHasViewed is true, the current user is added locally:
     * total goes up by one and a visitor carrying only the stored avatar is put first. For
     * example, total 2 becomes 3, with the own avatar at index 0. This changes the passed-in
     * object.
     */
    void bindViewers(SignalMatchResultApi.Visitors visitors, String matchGuid, String userId, boolean iHasViewed) {
        if (visitors != null && visitors.viewed == 0 && iHasViewed) {
            visitors.total++;
            SignalMatchResultApi.Visitors.Visitor visitor = new SignalMatchResultApi.Visitors.Visitor();
            visitor.avatar = PreferenceHelper.getInstance().getString("user_avatar");

            // A null list is replaced with an empty one so the insert at index 0 cannot fail.
            if (visitors.users == null) {
                visitors.users = new ArrayList<>();
            }
            visitors.users.add(0, visitor);
        }
        // With a total above zero the text shows the count plus a fixed suffix and becomes
        // tappable. Otherwise it is disabled and INVISIBLE, so it keeps its layout space.
        if (visitors != null && visitors.total > 0) {
            binding.successLayout.visitorsText.setClickable(true);
            binding.successLayout.visitorsText.setEnabled(true);
            binding.successLayout.visitorsText.setVisibility(View.VISIBLE);
            binding.successLayout.visitorsText.setText(visitors.total + "人看过");
            binding.successLayout.visitorsText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The popup is reused, but setUser runs on every tap with the guid and user
                    // captured by this listener. Each bindViewers call replaces the listener.
                    if (viewersDialog == null) {
                        viewersDialog = new VisitorListPopup(AbstractMatchResultActivity.this);
                    }
                    viewersDialog.setUser(matchGuid, userId);
                    viewersDialog.show();
                }
            });
        } else {
            binding.successLayout.visitorsText.setClickable(false);
            binding.successLayout.visitorsText.setEnabled(false);
            binding.successLayout.visitorsText.setVisibility(View.INVISIBLE);
        }
    }
    void showGender(String gender, int age) {
        // Only an exact "M" gets the male styling. Any other value, including null or "m", falls
        // to the female branch.
        if (TextUtils.equals("M", gender)) {
            binding.successLayout.genderAge.setBackgroundResource(R.drawable.bg_solid_8dp_a9eeff);
            binding.successLayout.genderAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_male), null, null, null);
        } else {
            binding.successLayout.genderAge.setBackgroundResource(R.drawable.bg_solid_8dp_ffc6ed);
            binding.successLayout.genderAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_female), null, null, null);
        }
        // An age of 0 leaves the text empty, so only the gender icon shows.
        binding.successLayout.genderAge.setText(age != 0 ? age + "" : "");
    }

    void setOnlineVisible(int online) {
        // Only the value 1 shows the view. Any other value removes it from the layout with GONE.
        binding.successLayout.ivTurelyHead.setVisibility(online == 1 ? View.VISIBLE : View.GONE);
    }

    ////////////////////////////////////////触发一次曝光请求时调用////////////////////////////////////////////////
    void postSignalView(String signalGuid, long startTimestamp) {
        // Sends the view request with the flag false. The callback leaves the returned status and
        // response unused.
        SignalViewApi.post(signalGuid, startTimestamp, false, new ResultCallback<Integer, SignalViewApi>() {
            @Override
            public void result(Integer status, SignalViewApi response) {

            }
        }, null);
    }

    void showLikeCount(int count, boolean animate) {
        // A count of zero or less hides the view, but the text is still set to the number.
        binding.successLayout.commentCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        binding.successLayout.commentCount.setText(count + "");
        if (animate) {
            // Only animates when the caller asks, for example after a new like rather than on the
            // first load.
            playCountAnimation();
        }
    }

    private void playCountAnimation() {
        // Scales from 1x to 2x over 150 ms at constant speed. It is built once and restarted on
        // each call.
        if (countAnimation == null) {
            countAnimation = AnimationPresets.createScaleAnimation(1.0F, 2.0F);
            countAnimation.setDuration(150);
            countAnimation.setInterpolator(new LinearInterpolator());
        }
        binding.successLayout.commentCount.clearAnimation();
        binding.successLayout.commentCount.startAnimation(countAnimation);
    }

    void openComment(String signalGuid, String userAvatar, String userId, String userName) {
        // SignalCommentActivity.createIntent builds the intent from the four values, and
        // ActivityStarter launches it.
        ActivityStarter.startActivity(SignalCommentActivity.createIntent(signalGuid, userAvatar, userId, userName));
    }

}
