/*
 * Binds one feed card that pairs a posted picture (signal) with the viewer's matched picture
 * (origin), and shows score, tags, comments, a visitor count and a reply bubble. The constructor
 * copies both items from an ImagePair and looks up friendship once. bindHolder then picks one of
 * three layouts: feed_type 2, a missing or deleted origin, or a normal match. boundHolder links
 * the model to its current view; helpers that draw check it and do nothing while unbound. Likes,
 * comments and visitor counts are written into the signal item, so the next bind shows them. The
 * bubble runs revealBubble, then refreshBubbleView, then a tap that likes, adds a comment and
 * plays the bounce animation.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.SignalCommentActivity;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalVisitorListApi;
import com.business.drifting_bottle.databinding.BubbleCommentBinding;
import com.business.drifting_bottle.helper.DefaultMatchedSigImgHelper;
import com.business.drifting_bottle.helper.MatchResultBinder;
import com.business.drifting_bottle.popup.VisitorListPopup;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.ImgBrowserSignalBean;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImPersionProvider;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.AnimationPresets;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 展示匹配图 model
 */

public class FeedTabModel extends CementModel<FeedTabModel.ViewHolder> {
    /**
     * The posted item this card shows; its fields are also mutated (liked, comments, visitors) as
     * the user interacts.
     */
    private final SignalMatchResultApi.SignalItem signal;
    /**
     * The matched item; may be null, and branches that read it test for null or deleted first.
     */
    private final SignalMatchResultApi.SignalItem origin;
    /**
     * Passed into each ViewHolder's MatchResultBinder when the holder is created.
     */
    private DefaultMatchedSigImgHelper.DefaultMatchedImg defaultImg;
    /**
     * Longest picture side in pixels, 56% of screen width; e.g. 1080 px gives 604 (604.8
     * truncated).
     */
    private int avatarSize = (int) (ScreenUtils.getScreenWidth() * 0.56f);
    /**
     * Set true only by revealBubble and back to false after a bubble tap; selects the bubble
     * drawable and whether it may animate.
     */
    private boolean bubbleShown = false;// 本页显示的气泡

    private ModelListener modelListener;
    private ViewHolder boundHolder;
    /**
     * Decided once in the constructor; stays false when the signal has no uid.
     */
    private boolean isFriend;
    /**
     * Created on the first tap of the visitor count and reused for later taps.
     */
    private VisitorListPopup popup;

    public interface ModelListener {
        /**
         * Fired only by the comment icon in the normal-match layout, with the adapter position at
         * click time.
         */
        void onModelClick(View clickView, int position, SignalMatchResultApi.SignalItem item, SignalMatchResultApi.SignalItem origin);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        unbindHolder((ViewHolder) holder);
    }

    public FeedTabModel(SignalInfiniteApi.ImagePair pair, DefaultMatchedSigImgHelper.DefaultMatchedImg defaultImg) {
        super();
        this.signal = pair.signal;
        this.origin = pair.origin;
        this.defaultImg = defaultImg;
        if (!TextUtils.isEmpty(signal.getUid())) {
            // Friendship lookup is skipped for an empty uid, so a missing uid never reaches the
            // router call.
            isFriend = MeetRouter.fetchRouter(ImPersionProvider.class).hasFriend(signal.getUid());
        }
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        boundHolder = holder;
        com.component.network.ImageLoader.loadWithError(signal.getAvatar(), holder.binding.headAvatar, ScreenUtils.dpToPx(60));
        // The verified icon shows only when getAvatarVerified returns exactly 1.
        holder.binding.turelyHeadIcon.setVisibility(signal.getAvatarVerified() == 1 ? View.VISIBLE : View.GONE);
        holder.binding.nameText.setText(signal.getUser_name());
        holder.binding.tagsView.setTags(signal.matchTag);
        if (TextUtils.isEmpty(signal.getContent())) {//没有内容，不显示
            holder.binding.contentText.setVisibility(View.GONE);
        } else {
            holder.binding.contentText.setVisibility(View.VISIBLE);
            holder.binding.contentText.setText(signal.getContent());
        }

        // Scale the picture to the image's aspect ratio
        int width = avatarSize;
        int height = avatarSize;
        // Keeps aspect ratio with avatarSize as the long side; e.g. 800x400 with avatarSize 604
        // gives 604x302, 300x600 gives 302x604, and square or zero dimensions stay 604x604.
        if (signal.width != 0 && signal.height != 0 && signal.width != signal.height) {
            if (signal.width > signal.height) {
                height = (int) (avatarSize * (signal.height * 1.0f / signal.width));
            } else {
                width = (int) (avatarSize * (signal.width * 1.0f / signal.height));
            }
        }
        holder.binding.picImage.getLayoutParams().width = width;
        holder.binding.picImage.getLayoutParams().height = height;
        // The load request stays a square of avatarSize even when the view was shrunk; the
        // placeholder color comes from getBubbleColorRes.
        com.component.network.ImageLoader.loadTagged(signal.getImg_url_s(), holder.binding.picImage, avatarSize, avatarSize, getBubbleColorRes());

        // These three helpers read boundHolder, so they must run after it is set above.
        setGenderBadge(signal.getGender(), signal.age);
        bindViewers(signal.visitor);
        refreshComments();

        // A recycled view may still carry a running like animation from another card.
        holder.binding.likeAnimationView.clearAnimation();
        holder.binding.likeAnimationView.setVisibility(View.GONE);// 关闭动画

        refreshBubbleView();

        // For feed_type 2 there is no match to show: origin text, comments and tags are hidden and
        // the comment link opens a self intent.
        if (signal.feed_type == 2) {
            holder.binding.noOriginText.setVisibility(View.GONE);
            holder.binding.commentRootLayout.setVisibility(View.GONE);
            holder.binding.tagsView.setVisibility(View.INVISIBLE);
            holder.binding.toCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ActivityStarter.startActivity(SignalCommentActivity
                            .createSelfIntent(signal.getGuid(), null, "", origin != null ? origin.getImg_url() : null));
                    // Reloads the visitor total after opening the comment screen.
                    loadVisitors();
                }
            });
        } else if (origin == null || origin.deleted == 1) {// 删除
            // Removed-origin layout: the origin slot shows the signal's own thumbnail, the score
            // reads "--", setMode(1) is used, the result click gets a null origin, and tapping
            // comments only shows a toast.
            holder.binding.noOriginText.setVisibility(View.VISIBLE);
            holder.binding.commentIcon.setVisibility(View.GONE);
            holder.binding.tagsView.setVisibility(View.VISIBLE);
            holder.helper.loadAvatar(holder.binding.originIcon, signal.getImg_url_s());
            holder.binding.matchScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.binding.matchScoreText.setTextColor(Color.parseColor(getTextColor()));
            holder.binding.matchScoreText.setText("--");
            holder.helper.setMode(1);
            holder.helper.bindResultClick(holder.binding.scoreLayout, null, signal);
            holder.binding.toCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ToastUtils.show("匹配图已移除");
                }
            });

        } else {
            // Normal layout: the mode follows feed_type and the score is styled with getTextColor
            // at sizes 17 and 12.
            holder.binding.noOriginText.setVisibility(View.GONE);
            holder.binding.commentIcon.setVisibility(View.VISIBLE);
            holder.binding.commentRootLayout.setVisibility(View.VISIBLE);
            holder.binding.tagsView.setVisibility(View.VISIBLE);
            holder.helper.setMode(signal.feed_type);
            holder.helper.bindScoreStyled(signal.getScore(), holder.binding.matchScoreText,
                    getTextColor(), getTextColor(), 17, 12);
            holder.helper.loadAvatar(holder.binding.originIcon, origin.getImg_url_s());
            holder.helper.bindResultClick(holder.binding.scoreLayout, origin, signal);

            holder.binding.commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (modelListener != null) {
                        // getAdapterPosition is read at click time, so it reflects moves since
                        // binding.
                        modelListener.onModelClick(holder.binding.commentIcon, holder.getAdapterPosition(), signal, origin);
                    }
                }
            });
            holder.binding.toCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ActivityStarter.startActivity(
                            SignalCommentActivity.createIntent(signal.getGuid(), origin.getGuid(), "", origin.getImg_url())
                    );
                    loadVisitors();
                }
            });
        }

        // The greeting button appears only in the normal layout; its label depends on isFriend.
        if (origin == null || origin.deleted == 1 || signal.feed_type == 2) {
            holder.binding.sayHiText.setVisibility(View.GONE);
        } else {
            holder.binding.sayHiText.setVisibility(View.VISIBLE);
            holder.binding.sayHiText.setText(isFriend ? "发消息" : "打招呼");

            holder.binding.sayHiText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The greeting message pairs both items' guid, image URL and face rect, with
                    // the score narrowed to float.
                    DriftingBottleMesIM mesIM = new DriftingBottleMesIM();
                    mesIM.myGuid = origin.getGuid();
                    mesIM.guid = signal.getGuid();
                    mesIM.imageURL = signal.getImg_url();
                    mesIM.myImageURL = origin.getImg_url();
                    mesIM.gender = signal.getGender();
                    mesIM.score = (float) signal.getScore();
                    mesIM.faceRect = signal.getFace_rect();
                    mesIM.myFaceRect = origin.getFace_rect();

                    ChatMesManager.fetchUserAndGreet(signal.getUid(), null, mesIM, null);
                }
            });
        }

        holder.binding.picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Fields for the picture viewer; the my* fields are filled only when an origin
                // exists.
                ImgBrowserSignalBean bean = new ImgBrowserSignalBean();
                bean.path = signal.getImg_url();
                bean.thumb = signal.getImg_url_s();
                bean.uid = signal.getUid();
                bean.avatar = signal.getAvatar();
                bean.name = signal.getUser_name();
                bean.time = signal.getPub_time();
                bean.score = signal.getScore();
                bean.guid = signal.getGuid();
                bean.imgUrl = signal.getImg_url();
                if (origin != null) {
                    bean.myGuid = origin.getGuid();
                    bean.myImgUrl = origin.getImg_url();
                }
                // The holder's context must be an Activity for this cast to succeed.
                MeetRouter.fetchRouter(BussinessBottleProvider.class).seeOriginPicSignal((Activity) holder.itemView.getContext(), bean, v);
            }
        });

        holder.binding.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the profile of the signal's owner.
                MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(signal.getUid());
            }
        });

    }

    public void revealBubble() {
        // Runs at most once until a bubble tap resets bubbleShown, and only when canReveal holds.
        if (!bubbleShown && canReveal()) {
            bubbleShown = true;
            if (boundHolder != null) {
                // Hidden first; refreshBubbleView then sets the lens drawable, loads the origin
                // thumbnail and shows it again.
                boundHolder.binding.bubbleView.setVisibility(View.GONE);
            }
            refreshBubbleView();
        }
    }

    private boolean canReveal() {
        // True only for a non-feed_type-2, unliked signal with a present, non-deleted origin; once
        // liked it stays false, so the bubble stays hidden on later binds.
        return !isSystemFeed() && signal.getLiked() == 0 && origin != null && origin.deleted != 1;
    }

    private void refreshBubbleView() {
        if (boundHolder != null) {
            // Animation is allowed only while the bubble is revealed.
            boundHolder.binding.bubbleView.setAllowAnimation(bubbleShown);
            if (bubbleShown) {
                boundHolder.binding.bubbleView.setBubbleImageDrawable(
                        boundHolder.itemView.getResources().getDrawable(R.drawable.icon_bottle_lens2));
                // origin is non-null here because bubbleShown becomes true only after canReveal
                // passed.
                com.component.network.ImageLoader.loadUrl(origin.getImg_url_s(), boundHolder.binding.bubbleView.getImageView());
            } else {
                resetBubbleImage(boundHolder);
                com.component.network.ImageLoader.loadUrl("", boundHolder.binding.bubbleView.getImageView());
            }

            if (canReveal()) {
                boundHolder.binding.bubbleView.setVisibility(View.VISIBLE);
                // A fresh listener is attached on each refresh.
                boundHolder.binding.bubbleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Setting liked to 1 first means repeat taps skip the like and only replay
                        // the animation.
                        if (signal.getLiked() == 0 && null != boundHolder) {// 回复点赞
                            signal.setLiked(1);
                            // The origin user is added as a commenter, so the comment row updates
                            // at once.
                            addComment(new SignalMatchResultApi.BubbleUser(origin.getAvatar(),
                                    1, origin.getUid()));
                            boundHolder.helper.sendLike(signal.getGuid(), origin.getGuid());
                            boundHolder.binding.bubbleView.setVisibility(View.GONE);// 点击时去掉气泡
                            bubbleShown = false;
                        }
                        // Plays on every tap, whether or not a like was sent.
                        playBubbleAnim();
                    }
                });
            } else {
                boundHolder.binding.bubbleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default bubble drawable; subclasses can override this hook.
     */
    protected void resetBubbleImage(ViewHolder holder) {
        holder.binding.bubbleView.setBubbleImageDrawable(
                holder.itemView.getResources().getDrawable(R.drawable.icon_feed_bubble));
    }

    private void loadVisitors() {
        // Clears the popup's user list before the new visitor request is sent.
        if (popup != null) {
            popup.clearUser();
        }
        SignalVisitorListApi.post(signal.getGuid(), 0, 1, new ResultCallback<Integer, SignalVisitorListApi>() {
            @Override
            public void result(Integer cmd, SignalVisitorListApi data) {
                // Without a visitors object there is nothing to update, so the result is dropped.
                if (signal.visitor == null) {
                    return;
                }
                signal.visitor.total = data.data.total;
                if (boundHolder != null) {
                    // Label is updated only while bound; the total is stored either way.
                    boundHolder.binding.scanNumsText.setText(signal.visitor.total + "人看过");
                }
            }
        }, null);
    }

    protected int getBubbleColorRes() {
        // Placeholder color for the picture; subclasses can override.
        return R.color.color_eeeeee;
    }

    private boolean isSystemFeed() {
        return signal.feed_type == 2;
    }

    private void refreshComments() {
        if (boundHolder == null) {
            return;
        }
        // The comment row and divider show only with at least one comment.
        if (signal.all_comment != null && signal.all_comment.size() > 0) {
            boundHolder.binding.scanLineView.setVisibility(View.VISIBLE);
            boundHolder.binding.commentersLayout.setVisibility(View.VISIBLE);
            boundHolder.binding.commentersLayout.setCommenters(signal.all_comment);
        } else {
            boundHolder.binding.scanLineView.setVisibility(View.GONE);
            boundHolder.binding.commentersLayout.setVisibility(View.GONE);
        }

    }

    private void setGenderBadge(String gender, int age) {
        if (boundHolder == null) {
            return;
        }
        boundHolder.binding.ageText.setVisibility(View.VISIBLE);
        // Age 0 shows empty text; "M" and "F" choose background and icon, and any other gender
        // with age 0 hides the badge but keeps its space.
        boundHolder.binding.ageText.setText(age == 0 ? "" : age + "");
        if (TextUtils.equals("M", gender)) {
            boundHolder.binding.ageText.setBackgroundResource(R.drawable.bg_solid_8dp_a9eeff);
            boundHolder.binding.ageText.setCompoundDrawablesWithIntrinsicBounds(
                    boundHolder.itemView.getContext().getResources().getDrawable(R.drawable.icon_male), null, null, null);
        } else if (TextUtils.equals("F", gender)) {
            boundHolder.binding.ageText.setBackgroundResource(R.drawable.bg_solid_8dp_ffc6ed);
            boundHolder.binding.ageText.setCompoundDrawablesWithIntrinsicBounds(
                    boundHolder.itemView.getContext().getResources().getDrawable(R.drawable.icon_female), null, null, null);
        } else {
            if (age == 0) {
                boundHolder.binding.ageText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindViewers(final SignalMatchResultApi.Visitors visitors) {

        // First bind only: counts the viewer by adding 1 to total and inserting the origin's user
        // at the front, e.g. total 4 becomes 5. viewed is set to 1 even without an origin, so
        // rebinds never count twice.
        if (visitors != null && visitors.viewed == 0) {
            if (origin != null) {
                visitors.total++;
                SignalMatchResultApi.Visitors.Visitor visitor = new SignalMatchResultApi.Visitors.Visitor();
                visitor.avatar = origin.getAvatar();
                visitor.uid = origin.getUid();
                visitor.username = origin.getUser_name();
                if (visitors.users == null) {
                    visitors.users = new ArrayList<>();
                }
                visitors.users.add(0, visitor);
            }
            visitors.viewed = 1;
        }

        // The data change above happens before this check, so it is applied even if no holder is
        // bound.
        if (boundHolder == null) {
            return;
        }
        if (visitors != null) {
            boundHolder.binding.scanNumsText.setClickable(true);
            boundHolder.binding.scanNumsText.setEnabled(true);
            boundHolder.binding.scanNumsText.setVisibility(View.VISIBLE);
            boundHolder.binding.scanNumsText.setText(visitors.total + "人看过");
            boundHolder.binding.scanNumsText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The popup and its listener are made once; the listener updates the total
                    // only for results whose guid matches this signal.
                    if (popup == null) {
                        // Requires the holder's context to be an Activity.
                        popup = new VisitorListPopup((Activity) boundHolder.itemView.getContext());
                        popup.setOnPopListener(new VisitorListPopup.VisitorsLoadListener() {
                            @Override
                            public void onVisitorsLoaded(String droidGuid, int total) {
                                if (TextUtils.equals(droidGuid, signal.getGuid())) {
                                    visitors.total = total;
                                    if (boundHolder != null) {
                                        boundHolder.binding.scanNumsText.setText(visitors.total + "人看过");
                                    }
                                }
                            }
                        });
                    }
                    // The user and image are set again on every tap before showing.
                    popup.setUser(signal.getGuid(), signal.getImg_url());
                    popup.show();
                }
            });
        } else {
            // With no visitors data the label keeps its space but is hidden and not clickable.
            boundHolder.binding.scanNumsText.setClickable(false);
            boundHolder.binding.scanNumsText.setEnabled(false);
            boundHolder.binding.scanNumsText.setVisibility(View.INVISIBLE);
        }
    }

    public void unbindHolder(@NonNull FeedTabModel.ViewHolder holder) {
        super.unbind(holder);
        // Cleared so async callbacks and helpers stop drawing into a recycled view.
        boundHolder = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_feedtab;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<FeedTabModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<FeedTabModel.ViewHolder>() {
            @NonNull
            @Override
            public FeedTabModel.ViewHolder create(@NonNull View itemView) {
                return new FeedTabModel.ViewHolder(itemView);
            }
        };
    }


    public class ViewHolder extends CementViewHolder {
        public BubbleCommentBinding binding;
        public SimpleCementAdapter commentAdapter = new SimpleCementAdapter();
        public MatchResultBinder helper;
        public Animation bubbleAnim;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // The item view's context must be an AppCompatActivity for this cast.
            helper = new MatchResultBinder(
                    FeedTabModel.this.defaultImg,
                    (AppCompatActivity) itemView.getContext());
            // Calls the overridable stopLoading so subclasses can restyle the tags view before
            // placeholders are added.
            stopLoading(binding);
            binding.tagsView.addPlaceholders();
            // Each holder owns its bounce animation; its end hides the like view again.
            bubbleAnim = AnimationPresets.createBounceSet();
            bubbleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.likeAnimationView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Creates all_comment when it is null. The new comment
     * goes first in the list and the comment count rises by 1.
     */
    public void addComment(SignalMatchResultApi.BubbleUser comment) {
        // The current account's avatar, when non-empty, replaces the avatar passed in before the
        // comment is stored.
        signal.comment_count++;
        String avatar = AccountUtils.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            comment.avatar = avatar;
        }
        if (signal.all_comment == null) {
            signal.all_comment = new ArrayList<>();
        }
        signal.all_comment.add(0, comment);
        refreshComments();
    }

    // Hook for subclasses to prepare the tags view differently
    protected void stopLoading(BubbleCommentBinding binding) {
        // Default styling applied from the ViewHolder constructor.
        binding.tagsView.useLightStyle();
    }

    public void playBubbleAnim() {
        // Does nothing while unbound; clearing first restarts the animation on repeated taps.
        if (boundHolder != null) {
            boundHolder.binding.likeAnimationView.setVisibility(View.VISIBLE);
            boundHolder.binding.likeAnimationView.clearAnimation();
            boundHolder.binding.likeAnimationView.startAnimation(boundHolder.bubbleAnim);
        }
    }

    public void setOnModelListener(ModelListener listener) {
        // Only one listener is kept; a later call replaces it.
        modelListener = listener;
    }

    protected String getTextColor() {
        // Default score text color in the removed and normal layouts; subclasses can override.
        return "#666666";
    }

}
