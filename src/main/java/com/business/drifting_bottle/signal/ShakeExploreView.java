/*
 * Shows matched signals one at a time from an insertion-ordered queue and lets the user like,
 * comment on or dismiss each one. showSignals seeds the queue and installs the drag listener, and
 * showNext binds whichever entry is oldest. A drag up removes the current entry and advances to
 * the next. When exactly five entries remain and more pages may exist, SignalSearchController is
 * started and its results are appended to the same queue. A drag down, or running out of entries,
 * is reported through ExploreCallback, so setCallback and setSourceId must be called before
 * showSignals for paging and hand-off to work.
 */
package com.business.drifting_bottle.signal;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.SignalCommentActivity;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalViewApi;
import com.business.drifting_bottle.callback.PairCallback;
import com.business.drifting_bottle.databinding.ExploreBinding;
import com.business.drifting_bottle.helper.MatchResultBinder;
import com.business.drifting_bottle.popup.CertificationPopup;
import com.business.drifting_bottle.popup.LikePointPopup;
import com.business.drifting_bottle.popup.VisitorListPopup;
import com.business.drifting_bottle.weight.DragToCircleView;
import com.business.router.MeetRouter;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.util.AnimationPresets;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ShakeExploreView extends DataBindingPage<ExploreBinding> {

    private ExploreCallback callback;
    private String sourceId;
    private Animation fadeOutAnim;
    private GestureDetector gestureDetector;
    /**
     * Queue keyed by signal guid; its first key is the signal on screen. Putting a guid that is
     * already queued replaces its pair but keeps its position.
     */
    private LinkedHashMap<String, SignalInfiniteApi.ImagePair> pendingSignals = new LinkedHashMap<>();
    /**
     * Guid of the pair currently bound; resetCurrent sets it to null.
     */
    private String currentGuid;
    private VisitorListPopup browseDialog;
    private CertificationPopup imageDialog;
    private MatchResultBinder signalHelper;
    private SignalMatchResultApi.SignalItem signal;
    private SignalMatchResultApi.SignalItem origin;
    /**
     * True from loadMore until the search controller reports a result or a failure; onDragUp reads
     * it when the queue empties.
     */
    private boolean loadingMore;
    /**
     * Whether another page may exist: set from the size of the first page, then from state 1 in
     * each paged result, and set to false on failure.
     */
    private boolean hasMore;
    /**
     * Origin image of the last bound pair, reused by loadMore as the search input.
     */
    private String imageUrl;
    private Animation countAnim;
    /**
     * Side length in pixels of the square signal image: screen width minus 54dp.
     */
    private int circleSize = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(54.0f);
    private final String prefKey = "first_bottle_point_like";
    /**
     * Cached from preferences by showFirstLikeHint and set by markFirstLike.
     */
    boolean firstPointLiked;
    private final SignalSearchController infiniteLoader;


    public ShakeExploreView(ExploreHost host) {
        super(host);
        signalHelper = new MatchResultBinder(host.getActivity());
        infiniteLoader = new SignalSearchController(activity);
        // Paged results always clear loadingMore; only a non-empty list is added to the queue.
        infiniteLoader.setListener(new SignalSearchController.SearchListener() {
            @Override
            public void onFailed() {
                loadingMore = false;
                hasMore = false;
            }

            @Override
            public void onResult(int state, List<SignalInfiniteApi.ImagePair> signals, long time) {
                loadingMore = false;
                hasMore = (state == 1);
                if(signals != null && signals.size() > 0) {
                    cacheSignals(signals);
                }
            }
        });
        // Bound to the signal image; it only receives events through the touch listener set in
        // bindSignal.
        gestureDetector = new GestureDetector(host.getActivity(), new GestureListener(binding.exploreLayout.signalImage));
        // Comment-posted event, registered for the activity's lifecycle. It only bumps the count
        // when both guids match the pair currently shown, so comments on other signals leave the
        // display alone.
        ObserverFacade.registerWithLifecycle(activity, new PairCallback(){

            @Override
            public void onResult(String imageGuid, String guid) {
                SignalInfiniteApi.ImagePair imagePair = pendingSignals.get(currentGuid);
                if(null != imagePair){
                    if(TextUtils.equals(imagePair.origin.getGuid(), imageGuid) &&
                            TextUtils.equals(imagePair.signal.getGuid(), guid)){
                        imagePair.signal.comment_count++;
                        bindCommentCount(imagePair.signal.comment_count, false);
                    }
                }
            }
        });

        binding.exploreLayout.tagLayout.addPlaceholders();
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_shake_explore_suc;
    }

    /**
     * Skips pairs without a signal and prefetches an image only for guids not yet queued, so a
     * repeated guid is not fetched twice.
     */
    private void cacheSignals(List<SignalInfiniteApi.ImagePair> signals){
        for (SignalInfiniteApi.ImagePair signal : signals) {
            if(signal.signal != null) {
                if (pendingSignals.get(signal.signal.getGuid()) == null) {
                    ImageLoader.loadIntoCallback(activity, signal.signal.getImg_url(), null);
                }
                pendingSignals.put(signal.signal.getGuid(), signal);
            }
        }
    }

    public void showSignals(List<SignalInfiniteApi.ImagePair> signals){

        // A first page of ten or more is treated as having followers; for example, nine signals
        // set hasMore to false and paging never starts.
        hasMore = signals.size() >= 10;
        cacheSignals(signals);
        showFirstLikeHint();
        // Replaces any earlier listener, so each showSignals call owns the drag handling.
        binding.dragView.setListener(new DragToCircleView.OnDragListener() {
            @Override
            public void onDragUp() {
                markFirstLike();
                // The current entry is removed before the size checks, so the counts below exclude
                // it.
                pendingSignals.remove(currentGuid);

                if (!pendingSignals.isEmpty()) {
                    // Paging fires only when exactly five remain after removal; for example, with
                    // a first page of 10 the fifth drag up leaves five entries and starts
                    // loadMore.
                    if (pendingSignals.size() == 5 && hasMore) {
                        loadMore();
                    }
                    showNext();

                } else {
                    // The queue is empty but a page is still loading, so control passes to the
                    // caller through onNeedMore instead of the empty toast.
                    if(loadingMore){
                        resetCurrent();
                        if(callback != null) callback.onNeedMore();
                    }else{
                        resetCurrent();
                        ToastUtils.show("未发现更多信号...");
                        if(callback != null){
                            callback.onEmpty();
                        }
                    }
                }
            }

            @Override
            public void onDragDown() {
                resetCurrent();
                if(callback != null){
                    callback.onEmpty();
                }
            }
        });
        showNext();
    }

    /**
     * Always binds the oldest queued entry; the drag view's entrance animation plays in both
     * branches.
     */
    private void showNext() {
        Iterator<String> iterator = pendingSignals.keySet().iterator();
        if (iterator.hasNext()) {
            currentGuid = iterator.next();

            bindSignal(pendingSignals.get(currentGuid).signal, pendingSignals.get(currentGuid).origin);

        } else {
            resetCurrent();
            ToastUtils.show("未发现更多信号...");
            if(callback != null){
                callback.onEmpty();
            }
        }

        binding.dragView.playInAnimation();
    }

    private void loadMore(){
        // Set before start so that onDragUp, finding the queue empty, waits for the page instead
        // of reporting onEmpty.
        loadingMore = true;
        infiniteLoader.setImageUrl(imageUrl);
        infiniteLoader.setGuid(sourceId);
        infiniteLoader.setMode(host.getMode());
        infiniteLoader.start();
    }


    @Override
    void render(String sendHistory) {

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindSignal(final SignalMatchResultApi.SignalItem signal,
                            final SignalMatchResultApi.SignalItem origin){

        // The fields signal and origin are read later by the like, tap, badge and visitor
        // handlers, so each bind redirects those actions to the new pair. Each bind also records a
        // view through postView and replaces every click listener.
        imageUrl = origin.getImg_url();
        this.origin = origin;
        this.signal = signal;
        signalHelper.setMode(0);

        // The layout size is set before the image load so the loader and the view agree on a
        // square of circleSize.
        binding.exploreLayout.signalImage.getLayoutParams().width = circleSize;
        binding.exploreLayout.signalImage.getLayoutParams().height = circleSize;
        ImageLoader.loadTagged(signal.getImg_url(), binding.exploreLayout.signalImage,
                circleSize, circleSize,
                R.color.color_191919);
        postView(signal.getGuid(), signal.getPub_time());
        final ImageView badge = binding.exploreLayout.meetBadge;
        binding.exploreLayout.meetBadge.setVisibility(signal.is_meet == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.loadResized(signal.getAvatar(), binding.exploreLayout.avatarView,
                ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(40));
        binding.exploreLayout.tagLayout.setTags(signal.matchTag);
        if(TextUtils.isEmpty(signal.getContent())){
            binding.exploreLayout.contentText.setVisibility(View.GONE);
        }else{
            binding.exploreLayout.contentText.setVisibility(View.VISIBLE);
            binding.exploreLayout.contentText.setText(signal.getContent());
        }
        binding.exploreLayout.userName.setText(signal.getUser_name());
        binding.exploreLayout.verifiedIcon.setVisibility(signal.getAvatarVerified() == 1 ? View.VISIBLE : View.GONE);
        signalHelper.bindScore(signal.getScore(), binding.exploreLayout.scoreText);
        signalHelper.loadAvatar(binding.exploreLayout.matchedThumb, origin.getImg_url_s());
        signalHelper.loadSelfAvatar(signal.getLiked() == 1, origin.getImg_url_s(), binding.exploreLayout.likeButton.getImageView());
        bindGender(signal.getGender(), signal.age);
        bindViewers(signal.visitor);
        bindCommentCount(signal.comment_count, false);

        binding.exploreLayout.profileArea.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                openProfile(signal, origin);
            }
        });
        binding.exploreLayout.signalImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the detector receives the whole down/up
                // sequence that double-tap detection needs.
                return true;
            }
        });
        signalHelper.bindResultClick(binding.exploreLayout.resultView, origin, signal);
        binding.exploreLayout.likeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onLike();
            }
        });
        binding.exploreLayout.commentButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ActivityStarter.startActivity(SignalCommentActivity.createIntent(signal.getGuid(), origin.getGuid(), "", origin.getImg_url()));
            }
        });

        badge.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(imageDialog == null) imageDialog = new CertificationPopup(activity);
                    imageDialog.loadImage(signal.getImg_url());
                    imageDialog.showPopup();
                }
        });

        // Posted so that the card has been laid out. The clip circle centers on the card; for a
        // card 1000px wide with a top of 200px, the center y is 700 and the minimum radius is
        // 500px minus 10dp.
        binding.exploreLayout.cardView.post(new Runnable(){
            @Override
            public void run() {
                binding.clipView.setCircleY(binding.exploreLayout.cardView.getWidth() / 2.0f + binding.exploreLayout.cardView.getTop());
                binding.clipView.setMinRadius(binding.exploreLayout.cardView.getWidth() / 2 - ScreenUtils.dpToPx(10));
            }
        });

    }

    /**
     * An age of 0 shows empty text. An unknown gender with a nonzero age keeps the previous
     * background and icon. An unknown gender with age 0 hides the label but keeps its space.
     */
    private void bindGender(String gender, int age){

        binding.exploreLayout.genderAge.setVisibility(View.VISIBLE);
        binding.exploreLayout. genderAge.setText(age == 0 ? "" : age + "");
        if(TextUtils.equals("M", gender)){

            binding.exploreLayout. genderAge.setBackgroundResource(R.drawable.bg_solid_8dp_a9eeff);
            binding.exploreLayout. genderAge.setCompoundDrawablesWithIntrinsicBounds(host.getActivity().getResources().getDrawable(R.drawable.icon_male),
                    null, null, null);

        }else if(TextUtils.equals("F", gender)){

            binding.exploreLayout. genderAge.setBackgroundResource(R.drawable.bg_solid_8dp_ffc6ed);
            binding.exploreLayout. genderAge.setCompoundDrawablesWithIntrinsicBounds(host.getActivity().getResources().getDrawable(R.drawable.icon_female),
                    null, null, null);

        }else if(age == 0){
            binding.exploreLayout. genderAge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hidden at zero. When isLike is true, a 150ms linear scale from 1x to 2x is built once, then
     * restarted on each call.
     */
    private void bindCommentCount(int count, boolean isLike){

        binding.exploreLayout. commentCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        binding.exploreLayout. commentCount.setText(count + "");

        if(isLike){
            if(countAnim == null){
                countAnim = AnimationPresets.createScaleAnimation(1.0f, 2.0f);
                countAnim.setDuration(150);
                countAnim.setInterpolator(new LinearInterpolator());
            }
            this.binding.exploreLayout.commentCount.clearAnimation();
            this.binding.exploreLayout.commentCount.startAnimation(countAnim);
        }
    }

    private void bindViewers(SignalMatchResultApi.Visitors visitors){

        // On the first viewing of a signal (viewed == 0), the origin's owner is added at the front
        // and total is incremented. viewed is then set to 1, so binding the same item again does
        // not count twice; for example, total 3 with viewed 0 becomes 4.
        if(visitors != null && visitors.viewed == 0){
            visitors.total++;
            SignalMatchResultApi.Visitors.Visitor visitor = new SignalMatchResultApi.Visitors.Visitor();
            visitor.avatar = origin.getAvatar();
            visitor.uid = origin.getUid();
            visitor.username = origin.getUser_name();
            if(visitors.users == null){
                visitors.users = new ArrayList<>();
            }
            visitors.users.add(0, visitor);
            visitors.viewed = 1;
        }

        // A null or non-positive total leaves the label invisible and unclickable.
        if(visitors == null || visitors.total <= 0){

            binding.exploreLayout.visitorsText.setClickable(false);
            binding.exploreLayout.visitorsText.setEnabled(false);
            binding.exploreLayout. visitorsText.setVisibility(View.INVISIBLE);

        }else{

            binding.exploreLayout.visitorsText.setClickable(true);
            binding.exploreLayout.visitorsText.setEnabled(true);
            binding.exploreLayout. visitorsText.setVisibility(View.VISIBLE);
            binding.exploreLayout. visitorsText.setText(visitors.total + "人看过");
            binding.exploreLayout. visitorsText.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(browseDialog == null){
                        browseDialog = new VisitorListPopup(host.getActivity());
                    }
                    // Reads the field signal at click time, not the value at bind time.
                    browseDialog.setUser(signal.getGuid(), signal.getImg_url());
                    browseDialog.show();
                }
            });
        }
    }

    /**
     * A confirmed single tap, one that is not part of a double tap, opens the original picture
     * anchored on view; a double tap likes.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener{
        /** 需要拦截的view */
        View view;

        public GestureListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            showOriginPic(view);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onLike();
            return super.onDoubleTap(e);
        }
    }
    /**
     * 查看实景
     */
    private void showOriginPic(View anchor) {
        // Does nothing before the first bind. Otherwise it builds a header with avatar, name, time
        // and content and hands it, with the image and face rect, to the router's picture viewer.
        if (signal != null) {

            View view = LayoutInflater.from(activity).inflate(R.layout.layout_imgbrowser_bottle1, null);

            ImageLoader.loadUrl(signal.getAvatar(), (ImageView) view.findViewById(R.id.iv_explore_head));
            view.findViewById(R.id.iv_explore_head).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    openProfile(signal, origin);
                }
            });
            ((TextView)view.findViewById(R.id.tv_explore_name)).setText("从\""+signal.getUser_name()+"星\"发出");
            // pub_time is multiplied by 1000 because it is given in seconds; any formatting
            // exception leaves the layout's default text.
            try{
                ((TextView)view.findViewById(R.id.tv_explore_time)).setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(signal.getPub_time() * 1000L));
            }catch (Exception e){}

            if(TextUtils.isEmpty(signal.getContent())){
                view.findViewById(R.id.tv_explore_content).setVisibility(View.GONE);
            }else{
                TextView contentView = view.findViewById(R.id.tv_explore_content);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(signal.getContent());
            }

            MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicWithBottle(signal.getImg_url(), null, signal.getFace_rect(), view, anchor);
        }
    }

    /**
     * 点击喜欢
     */
    private void onLike() {

        // The animation and the self-avatar run on every like. The state change, the count bump
        // and the server request run only while liked is not 1, so repeated likes send one
        // request.
        LikePointPopup.showIfFirst(activity, origin.getImg_url_s(), signal.getUser_name());
        playLikeAnim();
        signalHelper.loadSelfAvatar(true, origin.getImg_url_s(), binding.exploreLayout.likeButton.getImageView());
        markFirstLike();
        if (signal.getLiked() != 1) {
            signal.setLiked(1);
            // A like also raises the displayed comment count and plays the scale animation on it.
            signal.comment_count++;
            bindCommentCount(signal.comment_count, true);
            signalHelper.sendLike(signal.getGuid(), origin.getGuid());
        }
    }

    private void openProfile(SignalMatchResultApi.SignalItem signal, SignalMatchResultApi.SignalItem origin){
        // Passes both sides' guids, images and face rects, with the match type converted to a
        // string.
        GotoActivityProvider gotoActivityProvider = MeetRouter.fetchRouter(GotoActivityProvider.class);
        gotoActivityProvider.toOtherInfoWithInfo(activity,
                signal.getUid(),
                signal.getGuid(),//对方信号id
                origin.getGuid(),//自己信号id
                signal.getMatchType() + "",//匹配类型
                signal.getImg_url(),
                origin.getImg_url(),
                (float) signal.getScore(),
                signal.getFace_rect(),//对方人脸信息
                origin.getFace_rect()//自己的人脸信息
        );
    }

    private void playLikeAnim() {

        // Built once and reused; its end listener hides the like view again.
        if(fadeOutAnim == null) {
            fadeOutAnim = AnimationPresets.createBounceSet();
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    binding.exploreLayout.likeAnimView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        binding.exploreLayout.likeAnimView.setVisibility(View.VISIBLE);
        // Clearing first restarts the animation if a previous like is still playing.
        binding.exploreLayout. likeAnimView.clearAnimation();
        binding.exploreLayout.likeAnimView.startAnimation(fadeOutAnim);
    }

    /**
     * 发送一次浏览。
     *
     * @param signalId 信号id
     * @param timestamp 时间戳
     */
    private void postView(String signalId, long timestamp) {

        // The outcome is ignored; the third argument is whether the host mode is 0.
        SignalViewApi.post(signalId,
                timestamp,
                host.getMode() == 0,
                new ResultCallback(){

                    @Override
                    public void result(Object code, Object msg) {

                    }
                }, null
        );
    }

    private void markFirstLike(){
        // Writes the preference at most once per instance and hides the hint overlay.
        if(!firstPointLiked) {
            firstPointLiked = true;
            PreferenceHelper.getInstance().putBoolean(prefKey, true);
            binding.pointLayout.setVisibility(View.GONE);
        }
    }

    private void showFirstLikeHint(){
        // Read again on each showSignals, so the hint reappears until a like or a tap on the hint
        // is stored.
        firstPointLiked = PreferenceHelper.getInstance().getBoolean(prefKey, false);
        if(!firstPointLiked) {
            binding.pointLayout.setVisibility(View.VISIBLE);
            binding.pointLayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    binding.pointLayout.setVisibility(View.GONE);
                    markFirstLike();
                }
            });
        }
    }

    public void resetCurrent(){
        // Also clears loadingMore. The binding check lets the method be called when no binding
        // exists.
        currentGuid = null;
        loadingMore = false;
        if(binding != null) {
            binding.dragView.resetClip();
        }
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setCallback(ExploreCallback callback) {
        this.callback = callback;
    }

    public interface ExploreCallback {

        void onNeedMore();
        void onEmpty();
    }
}
