/*
 * Shows one signal's comment thread. It pages comments from the server into a recycler list, with
 * the signal's details as a header and an unmatched-count footer. Readers can post comments, reply
 * to a comment and "like" the signal. initData reads the intent extras and starts the first page
 * load. That response sets matchResult, which the header, image loading, commit and like paths all
 * read afterward. Successful posts and likes are inserted at the top of the list locally instead
 * of reloading, and the PairCallback observer is notified.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.business.chat.bean.sendbean.SignalCommentIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.CommentTopApi;
import com.business.drifting_bottle.api.LeaveMsgApi;
import com.business.drifting_bottle.api.SignalCommentsApi;
import com.business.drifting_bottle.api.SignalLikeApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.callback.PairCallback;
import com.business.drifting_bottle.databinding.LeaveMessageBinding;
import com.business.drifting_bottle.helper.DefaultMatchedSigImgHelper;
import com.business.drifting_bottle.helper.RecyclerViewKeyBoardHelper;
import com.business.drifting_bottle.model.DetailSignalNewsHeaderModel;
import com.business.drifting_bottle.model.EmptyCommentModel;
import com.business.drifting_bottle.model.SignalCommentModel;
import com.business.drifting_bottle.popup.VisitorListPopup;
import com.business.router.account.AccountUtils;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.emptymodel.FooterEmptyModel;
import com.component.ui.toast.SafeCalls;
import com.component.ui.util.AnimationPresets;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.mdlog.MDLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * <p>信息评论页, 可点击评论和回复
 */
public class SignalCommentActivity extends BaseBindActivity<LeaveMessageBinding> implements DetailSignalNewsHeaderModel.VisitorClickListener {
    /**
     * Log tag, also read by the static commitComment callbacks.
     */
    private static String TAG = "SignalCommentActivity";

    /**
     * Guid of the signal whose comments are shown; sent as "guid" in every page request and copied
     * onto locally added comments.
     */
    private String guid;
    private String matchGuid;// 当前登录用户对应的signal guid
    /**
     * Optional text sent as "stick" when non-empty and handed to every comment model.
     */
    private String stickText = "";
    /**
     * Image URL of the current user's own signal, used for the like bubble and for new comments
     * unless the match score is low.
     */
    private String myImgUrl;

    //评论列表
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Generated once per activity instance, so every page request from this screen carries the
     * same value.
     */
    private String uuid = UUID.randomUUID().toString();

    private boolean selfSignal; //true - 自己的信息，false-他人的信息

    private DetailSignalNewsHeaderModel headerModel;
    private FooterEmptyModel footerModel;
    /**
     * Null until the first page loads; the header, like, commit, visitor and image paths all read
     * it after that point.
     */
    private SignalMatchResultApi.SignalItem matchResult;

    /**
     * Read once when the activity is constructed and passed to each comment model as the viewer's
     * id.
     */
    private String userId = PreferenceHelper.getInstance().getString("USER_ID");
    private SimpleCementAdapter commentAdapter = new SimpleCementAdapter();
    /**
     * Backing list shared by paging (appended) and local posts (inserted at index 0); the whole
     * list is handed to the adapter after each change.
     */
    private ArrayList<CementModel<?>> commentList = new ArrayList<>();
    /**
     * Header shown only while the list has no comments and the server reports nothing unmatched.
     */
    private EmptyCommentModel emptyModel = new EmptyCommentModel();
    private VisitorListPopup matchDialog;
    private RecyclerViewKeyBoardHelper keyboardHelper;
    private Animation mAnimation;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Builds the launch intent; a null or empty matchGuid leaves out match_guid and uuid from
     * requests and hides the message bar.
     */
    public static Intent createIntent(String guid, String matchGuid, String stickText, String myImgUrl) {
        Intent intent = new Intent(UiUtils.getContext(), SignalCommentActivity.class);
        intent.putExtra("guid", guid);
        intent.putExtra("match_guid", matchGuid);
        intent.putExtra("stick", stickText);
        intent.putExtra("my_img_url", myImgUrl);
        return intent;
    }

    /**
     * The match_guid extra is set to null here, so for this intent isOtherUserSignal is false and
     * requests carry no match_guid or uuid.
     */
    public static Intent createSelfIntent(String guid, String matchGuid, String stickText, String myImgUrl) {
        Intent intent = createIntent(guid, null, stickText, myImgUrl);
        intent.putExtra("self_signal", true);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_signal_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pulls the root container up by the status-bar height so the content draws beneath the
        // status bar.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.rootContainer.getLayoutParams();
        params.topMargin = -UiUtils.getStatusBarHeight();
        binding.rootContainer.setLayoutParams(params);
        // The input view is made non-focusable, so a tap reaches its click listener and the
        // keyboard helper opens its own input instead.
        binding.messageInput.setFocusableInTouchMode(false);
        binding.messageInput.setFocusable(false);

        guid = getIntent().getStringExtra("guid");
        matchGuid = getIntent().getStringExtra("match_guid");
        stickText = getIntent().getStringExtra("stick");
        myImgUrl = getIntent().getStringExtra("my_img_url");
        selfSignal = getIntent().getBooleanExtra("self_signal", false);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(commentAdapter);

        //键盘弹出帮助
        keyboardHelper = new RecyclerViewKeyBoardHelper();
        keyboardHelper.attachKeyBoard(binding.recyclerView);

        // Nothing else loads here; matchResult and the header appear only once this first request
        // succeeds.
        showLoadingOverlay();
        loadComments();

        bindListeners();
    }

    /**
     * Requests the next page with the current offset. On success it advances the offset, sets
     * matchResult and adds the header once. It appends the new models and then updates the empty
     * state and the header images. On failure a 404 shows the server message and closes the
     * screen, and any other failure only updates the empty state.
     */
    private void loadComments() {
        String url = getCommentUrl();
        SignalCommentsApi.post(buildRequestParams(), url, new ResultCallback<Integer, SignalCommentsApi>() {
            @Override
            public void result(Integer code, SignalCommentsApi response) {
                SignalCommentsApi data = (SignalCommentsApi) response;
                hideLoadingOverlay();
                binding.recyclerView.completeLoadMore();
                // A full page means more may exist: with pageSize 20, a reply of 20 items keeps
                // load-more on, a reply of 7 turns it off.
                commentAdapter.setHasMore(data.data.comments.size() >= pageSize);

                // Example: offsets go 0 → 20 after a full page, then 20 → 27 after a 7-item page.
                pageIndex += data.data.comments.size();

                // matchResult must be set before toCommentModels below, because every model is
                // built with matchResult.getUid().
                matchResult = data.data.single;
                showHeader(data.data.single);

                commentList.addAll(toCommentModels(data.data.comments));
                commentAdapter.updateDataList(commentList);
                showEmptyState(data.data.more);
                loadHeaderImage();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String response) {
                String data = response;
                hideLoadingOverlay();
                binding.recyclerView.completeLoadMore();

                if ((Integer) code == 404) { //无此记录
                    ToastUtils.show(data);
                    finish();
                } else {
                    showEmptyState(null);
                }
            }
        });
    }

    /**
     * Removes the empty header first so it is never added twice. With a positive unmatched count
     * and an existing footer, the footer text is set after a 10 ms post on the list. Otherwise,
     * with no comments, the empty header is added with a zero count. A null argument skips
     * straight to the empty-list check.
     */
    private void showEmptyState(CommentTopApi.CommentMore more) {
        commentAdapter.removeHeader(emptyModel);
        if (more != null && more.getNum() > 0) {
            if (footerModel != null) {
                final CommentTopApi.CommentMore finalMore = more;
                binding.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerModel.setText(finalMore.getNum() + "条未匹配内容");
                    }
                }, 10);
            }
        } else if (commentList.size() == 0) {
            emptyModel.setUnmatchedCount(0);
            commentAdapter.addHeader(emptyModel);
        }
    }

    /**
     * Own signals request every comment; another user's signal uses the over_80 endpoint.
     */
    private String getCommentUrl() {
        String url = "/single/comment/all";
        if (!selfSignal) {
            url = "/single/comment/over_80";
        }
        return url;
    }

    /**
     * Shows the message bar only for another user's signal. A score below 0.8 fetches the default
     * matched image asynchronously and uses its small URL. Otherwise myImgUrl is used. The bubble
     * image is set only when the signal is already liked.
     */
    private void loadHeaderImage() {
        if (isOtherUserSignal()) {
            binding.messageContainer.setVisibility(View.VISIBLE);
            if (matchResult.getScore() < 0.8) {
                DefaultMatchedSigImgHelper.fetchDefaultMatchedImg(new Result<DefaultMatchedSigImgHelper.DefaultMatchedImg>() {
                    @Override
                    public void result(DefaultMatchedSigImgHelper.DefaultMatchedImg defaultMatchedImg) {
                        // The default image arrives asynchronously, so the activity may have
                        // finished by then; nothing is loaded in that case.
                        if (defaultMatchedImg != null && !isDestroyed() && !isFinishing()) {
                            if (matchResult.getLiked() != 0) {
                                ImageLoader.loadUrlWithDefaults(defaultMatchedImg.smallUrl, binding.bubbleView.getImageView());
                            }
                            ImageLoader.loadUrlWithDefaults(defaultMatchedImg.smallUrl, binding.originImage);
                        }
                    }
                });
            } else {
                if (matchResult.getLiked() != 0) {
                    ImageLoader.loadUrlWithDefaults(myImgUrl, binding.bubbleView.getImageView());
                }
                ImageLoader.loadUrlWithDefaults(myImgUrl, binding.originImage);
            }
        } else {
            binding.messageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only when a match guid was passed, the signal has loaded, and its uid differs, ignoring
     * case, from the stored USER_ID.
     */
    private boolean isOtherUserSignal() {
        if (!StringUtils.isEmpty(matchGuid) && matchResult != null && !PreferenceHelper.getInstance().getString("USER_ID").equalsIgnoreCase(matchResult.getUid())) {
            return true;
        }
        return false;
    }

    /**
     * Wraps each server comment in a model whose action callback opens the keyboard helper at that
     * row as a reply to the comment's author. A null list gives an empty collection. Comments with
     * an empty uid get no reply input.
     */
    private Collection<? extends CementModel<?>> toCommentModels(List<SignalCommentsApi.Comment> list) {
        ArrayList<CementModel<?>> result = new ArrayList<>();
        if (list != null) {
            for (SignalCommentsApi.Comment comment : list) {
                SignalCommentModel model = new SignalCommentModel(comment, stickText, userId, matchResult.getUid(), matchGuid, myImgUrl);
                model.setOnModelListener(new SignalCommentModel.ItemActionListener() {
                    @Override
                    public void onActionClick(int position, SignalCommentModel model, SignalCommentIM noticeSignal) {
                        if (!TextUtils.isEmpty(model.comment.getUid())) {
                            keyboardHelper.showCommentAt(position, new RecyclerViewKeyBoardHelper.CommentClickListener(model.comment.getUid(), noticeSignal));
                        }
                    }
                });
                result.add(model);
            }
        }
        return result;
    }

    /**
     * Runs its body only on the first successful load: the title, header and footer are added
     * once, and later pages leave them alone.
     */
    private void showHeader(SignalMatchResultApi.SignalItem data) {
        if (headerModel == null) {
            binding.titleText.setText(data.getUser_name());
            headerModel = new DetailSignalNewsHeaderModel(data, this);
            headerModel.setMyGuid(this.matchGuid);
            headerModel.setMyImageUrl(myImgUrl);
            commentAdapter.addHeader(headerModel);
            //可能显示footer empty
            footerModel = new FooterEmptyModel();
            commentAdapter.addFooter(footerModel);
        }
    }

    /**
     * Raw HashMap of string values: index and count are converted to strings, e.g. "20" and "20"
     * for the second page.
     */
    private HashMap buildRequestParams() {
        HashMap params = new HashMap();
        params.put("index", pageIndex + "");
        params.put("count", pageSize + "");
        params.put("guid", guid);

        if (!TextUtils.isEmpty(matchGuid)) {
            params.put("match_guid", matchGuid);
            params.put("uuid", uuid);
        }
        if (!TextUtils.isEmpty(stickText)) {
            params.put("stick", stickText);
        }
        return params;
    }

    /**
     * Wires close, load-more, scroll fading of the title bar, comment posting, the like bubble,
     * keyboard hiding on list touch, and message-bar visibility while the keyboard is shown.
     */
    private void bindListeners() {
        binding.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @com.growingio.android.sdk.instrumentation.Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments();
            }
        });
        //列表滚动到header底部, title完全显现
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Scroll distance over which the title bar goes from transparent to opaque.
            int headerHeight = ScreenUtils.dpToPx(183.0F);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // When row 0, the header, is no longer laid out it has scrolled away, so the bar
                // is forced fully opaque.
                final View view = recyclerView.getLayoutManager().findViewByPosition(0);
                if (view == null) {
                    setHeaderAlpha(1);
                } else {
                    // Example: with the header top at half of headerHeight above the list, offset
                    // is 0.5 and the bar is half opaque.
                    float offset = (float) Math.abs(view.getTop()) / headerHeight;
                    setHeaderAlpha(offset);
                }
            }
        });

        //发表评论或回复
        binding.messageInput.setOnClickListener(new View.OnClickListener() {
            @com.growingio.android.sdk.instrumentation.Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Index -1 and the hint open a top-level comment rather than a reply. The send
                // click reads matchResult's guid, uid and score, so it relies on the first page
                // having loaded.
                keyboardHelper.showCommentWithHint("留言或分享你的故事", -1, new View.OnClickListener() {
                    @com.growingio.android.sdk.instrumentation.Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        commitComment(SignalCommentActivity.this, keyboardHelper.getInputText(), matchResult.getGuid(), matchResult.getUid(), myImgUrl,
                                matchGuid, matchResult.getScore(), new Result<SignalCommentActivity.LeaveMsgBeanWrapper>() {
                                    @Override
                                    public void result(SignalCommentActivity.LeaveMsgBeanWrapper leaveMsgBeanWrapper) {
                                        if (leaveMsgBeanWrapper != null) {
                                            SafeCalls.logMessage("留言成功");
                                            // Clears the input on success; the new comment is then
                                            // inserted locally at the top of the list.
                                            binding.messageInput.setText("");

                                            addLocalComment(leaveMsgBeanWrapper.comment, leaveMsgBeanWrapper.matchImgBigUrl, leaveMsgBeanWrapper.matchImgSmallUrl,
                                                    leaveMsgBeanWrapper.matchGuid, leaveMsgBeanWrapper.commentId, leaveMsgBeanWrapper.commentCommitTime);
                                            MDLog.i(TAG, "commit comment suc");
                                        } else {
                                            SafeCalls.logMessage("留言失败，重试");
                                        }
                                    }
                                });
                    }
                });
            }
        });
        binding.sendText.setOnClickListener(new View.OnClickListener() {
            @com.growingio.android.sdk.instrumentation.Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        // Tapping the bubble likes the signal; likeSignal returns early before load and on the
        // user's own signal.
        binding.bubbleView.setOnClickListener(new View.OnClickListener() {
            @com.growingio.android.sdk.instrumentation.Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                likeSignal();
            }
        });

        // Returning false leaves the touch to the list, so scrolling still works while the
        // keyboard is dismissed.
        binding.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScreenUtils.hideKeyboard(SignalCommentActivity.this);
                return false;
            }
        });

        keyboardHelper.setKeyBoardListener(new RecyclerViewKeyBoardHelper.KeyBoardListener() {
            @Override
            public void onShow() {
                binding.messageContainer.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                // When the keyboard hides, the bar comes back only under the same rule
                // loadHeaderImage uses.
                binding.messageContainer.setVisibility(isOtherUserSignal() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Clamps the offset to [0, 1] and skips work when the alpha is already equal. The background
     * layer and the title then fade together.
     */
    protected void setHeaderAlpha(float offset) {
        if (offset > 1f) {
            offset = 1f;
        }
        if (offset < 0f) {
            offset = 0f;
        }
        if (offset == binding.alphaLayer.getAlpha()) {
            return;
        }

        if (offset >= 1f) {
            offset = 1f;
        }
        binding.alphaLayer.setAlpha(offset);
        binding.titleText.setAlpha(offset);
    }

    public View getBarLayer() {
        return binding.barLayer;
    }

    @Override
    public void onVisitorClick(SignalMatchResultApi.Visitors visitor) {
        ScreenUtils.hideKeyboard(this);
        if (matchDialog == null) {
            matchDialog = new VisitorListPopup(this);
        }
        matchDialog.setUser(guid, matchResult.getImg_url_s());
        matchDialog.show();
    }

    /**
     * Static so other screens can post with the same rules. It returns silently without a match
     * guid or user id, and logs a message for empty text. It then fetches the default matched
     * image before posting. Below a 0.8 score the post uses the default image's guid and URLs and
     * friend "1"; otherwise it uses the caller's guid and image with friend "0". Success yields a
     * filled wrapper and failure yields null, unless the activity has been destroyed.
     */
    public static void commitComment(final FragmentActivity activity, String comment, final String signalGuid, String userId, final String myImgUrl, final String matchGuid, final double score, final Result<LeaveMsgBeanWrapper> callback) {
        if (StringUtils.isEmpty(matchGuid) || StringUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            SafeCalls.logMessage("内容不能为空");
            return;
        }
        DefaultMatchedSigImgHelper.fetchDefaultMatchedImg(new Result<DefaultMatchedSigImgHelper.DefaultMatchedImg>() {
            @Override
            public void result(DefaultMatchedSigImgHelper.DefaultMatchedImg defaultMatchedImg) {

                String finalMatchGuid = matchGuid;
                String finalBigUrl = myImgUrl;
                String finalSmallUrl = myImgUrl;

                // The threshold is strict: a score of 0.75 switches to the default image, while
                // exactly 0.8 keeps the caller's own image.
                if (isLowScore(score)) {
                    finalMatchGuid = defaultMatchedImg.guid;
                    finalBigUrl = defaultMatchedImg.bigUrl;
                    finalSmallUrl = defaultMatchedImg.smallUrl;
                }
                final String finalMatchGuid1 = finalMatchGuid;
                final String finalBigUrl1 = finalBigUrl;
                final String finalSmallUrl1 = finalSmallUrl;

                CommentTopApi.commitSingleComment(signalGuid, finalMatchGuid, comment, userId, friendParam(isLowScore(score)), new ResultCallback<Integer, LeaveMsgApi>() {
                    @Override
                    public void result(Integer code, LeaveMsgApi response) {
                        LeaveMsgApi data = (LeaveMsgApi) response;
                        // A response arriving after the activity is destroyed is dropped, so the
                        // callback never touches a dead screen.
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        if (callback != null) {
                            LeaveMsgBeanWrapper wrapper = new LeaveMsgBeanWrapper();
                            wrapper.comment = comment;
                            wrapper.matchGuid = finalMatchGuid1;
                            wrapper.matchImgBigUrl = finalBigUrl1;
                            wrapper.matchImgSmallUrl = finalSmallUrl1;
                            wrapper.commentId = data.getData().getCommentid();
                            // The server time is narrowed to an int to match the comment model's
                            // time field.
                            wrapper.commentCommitTime = (int) data.getTimesec();
                            wrapper.signalGuid = signalGuid;
                            MDLog.i(TAG, "leave msg data：" + wrapper.toString());
                            callback.result(wrapper);
                        }
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String response) {
                        String data = response;
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        if (callback != null) {
                            callback.result(null);
                        }
                        MDLog.e(TAG, "commit comment failed,code:" + code + ",error:" + data);
                    }
                });
            }
        });
    }

    /**
     * Builds a comment for the current user from stored profile values and the returned id and
     * time. It inserts it at the top of the shared list, so the newest local post appears first
     * even though paging appends. It relies on matchResult being loaded for the score and author
     * uid.
     */
    private void addLocalComment(String comment, String finalBigUrl1, String finalSmallUrl1, String finalMatchGuid1, String commentId1, int commentTime) {

        if (commentAdapter == null) {
            return;
        }
        SignalCommentsApi.Comment commentModel = new SignalCommentsApi.Comment();
        commentModel.setCommentid(commentId1);
        commentModel.setAvatar(PreferenceHelper.getInstance().getString("user_avatar"));
        commentModel.setAvatarVerified(PreferenceHelper.getInstance().getBoolean("avatar_is_auth") ? 1 : 0);
        commentModel.setUser_name(PreferenceHelper.getInstance().getString("user_nickname"));
        commentModel.setTime(commentTime);
        commentModel.setContent(comment);
        commentModel.setImg_url_s(finalSmallUrl1);
        commentModel.setImg_url(finalBigUrl1);
        commentModel.setScore(matchResult.getScore());
        String userID = PreferenceHelper.getInstance().getString("USER_ID");
        commentModel.setUid(userID);
        commentModel.setThumbsup(new SignalCommentsApi.Comment.Thumbsup());
        // The matched guid, the default one for low scores, is stored in the comment's my_img
        // field.
        commentModel.setMy_img(finalMatchGuid1);
        commentModel.setGuid(this.guid);
        commentList.add(0, new SignalCommentModel(commentModel, this.stickText, userID,
                matchResult.getUid(), this.matchGuid, myImgUrl));
        commentAdapter.updateDataList(commentList);

        // Passing null makes showEmptyState only remove the empty header, since the list is no
        // longer empty.
        showEmptyState(null);

        // Notifies the registered PairCallback with the matched guid and this signal's guid after
        // every local insert.
        Object action = ObserverFacade.get(PairCallback.class);
        ((PairCallback) action).onResult(finalMatchGuid1, guid);
    }

    /**
     * Each tap reloads the bubble image and replays the animation. The like request is sent only
     * while the signal is not yet liked, and liked is set to 1 before the request, so repeated
     * taps send one request. A successful like is shown as a local comment with fixed text. No
     * error callback is passed.
     */
    private void likeSignal() {
        if (matchResult == null || AccountUtils.getUserId().equals(matchResult.getUid())) {
            return;
        }
        //加载自己anim头像，逻辑:小于80数据-加载default图片，大于80数据-本地图片,使用匹配数据的图片作为添加评论的图片
        if (matchResult.getScore() < 0.8) {
            DefaultMatchedSigImgHelper.fetchDefaultMatchedImg(new Result<DefaultMatchedSigImgHelper.DefaultMatchedImg>() {
                @Override
                public void result(DefaultMatchedSigImgHelper.DefaultMatchedImg defaultMatchedImg) {
                    if (defaultMatchedImg == null || isFinishing() || isDestroyed()) {
                        return;
                    }
                    loadImage(defaultMatchedImg.smallUrl);
                }
            });
        } else {
            loadImage(myImgUrl);
        }

        playLikeAnimation();

        if (matchResult.getLiked() != 1) {
            matchResult.setLiked(1);

            //逻辑:小于80数据-加载default图片，大于80数据-本地图片,使用匹配数据的图片作为添加评论的图片
            DefaultMatchedSigImgHelper.fetchDefaultMatchedImg(new Result<DefaultMatchedSigImgHelper.DefaultMatchedImg>() {
                @Override
                public void result(DefaultMatchedSigImgHelper.DefaultMatchedImg defaultMatchedImg) {
                    if (defaultMatchedImg == null || isFinishing() || isDestroyed()) {
                        return;
                    }
                    String finalMatchGuid1 = matchGuid;
                    String finalBigUrl1 = myImgUrl;
                    String finalSmallUrl1 = myImgUrl;
                    // Recomputes the low-score choice inside the callback, mirroring
                    // commitComment, so the like uses the same guid and images a comment would.
                    if (isLowScore(matchResult.getScore())) {
                        finalMatchGuid1 = defaultMatchedImg.guid;
                        finalBigUrl1 = defaultMatchedImg.bigUrl;
                        finalSmallUrl1 = defaultMatchedImg.smallUrl;
                    }
                    final String finalMatchGuid = finalMatchGuid1;
                    final String finalBigUrl = finalBigUrl1;
                    final String finalSmallUrl = finalSmallUrl1;
                    SignalLikeApi.fetchNetData(SignalCommentActivity.this, matchResult.getGuid(), finalMatchGuid1, friendParam(isLowScore(matchResult.getScore())), new ResultCallback<Integer, SignalLikeApi>() {
                        @Override
                        public void result(Integer code, SignalLikeApi response) {
                            SignalLikeApi data = (SignalLikeApi) response;
                            addLocalComment("冒了个泡", finalBigUrl, finalSmallUrl, finalMatchGuid, data.data.getCommentid(), (int) data.getTimesec());
                        }
                    }, null);
                }
            });
        }
    }

    /**
     * The bounce animation is built once and reused; its end hides the overlay again.
     * clearAnimation restarts it if a tap arrives mid-play.
     */
    protected void playLikeAnimation() {
        if (mAnimation == null) {
            mAnimation = AnimationPresets.createBounceSet();
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.zanAnimation.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        binding.zanAnimation.setVisibility(View.VISIBLE);
        binding.zanAnimation.clearAnimation();
        binding.zanAnimation.startAnimation(mAnimation);
    }

    /**
     * Loads the image resized to a 37 dp square with a black placeholder into the bubble.
     */
    protected void loadImage(String imgUrl) {
        ImageLoader.loadResizedPlaceholder(imgUrl, binding.bubbleView.getImageView(), ScreenUtils.dpToPx(37.0F), ScreenUtils.dpToPx(37.0F), R.color.color_000000);
    }

    public static String friendParam(boolean isLowScore) {
        // Sent as the friend argument of the comment and like requests: "1" for a score below
        // 0.8, "0" otherwise.
        return isLowScore ? "1" : "0";
    }

    /**
     * Single strict threshold shared by the commit and like paths; scores of 0.8 and above count
     * as a good match.
     */
    private static boolean isLowScore(double score) {
        return score < 0.8;
    }

    /**
     * Carries the outcome of a successful post from commitComment to its caller: the text, the
     * image and guid actually used, which may be the default ones, and the server's comment id and
     * time.
     */
    public static class LeaveMsgBeanWrapper implements Serializable {
        private static final long serialVersionUID = -848448605158289486L;
        public String comment;                     //点赞的评论内容
        public String matchImgBigUrl;              //点赞的用户图片
        public String matchImgSmallUrl;
        /**
         * Guid actually posted with: the caller's match guid, or the default image's guid for a
         * low score.
         */
        public String matchGuid;

        /**
         * Guid of the signal that was commented on.
         */
        public String signalGuid;

        public String commentId;                   //点赞后返回的 留言guid
        public int commentCommitTime;              //点赞后返回的服务器时间戳

        @Override
        public String toString() {
            return "LeaveMsgBeanWrapper{" +
                    "comment='" + comment + '\'' +
                    ", matchImgBigUrl='" + matchImgBigUrl + '\'' +
                    ", matchImgSmallUrl='" + matchImgSmallUrl + '\'' +
                    ", matchGuid='" + matchGuid + '\'' +
                    ", signalGuid='" + signalGuid + '\'' +
                    ", commentId='" + commentId + '\'' +
                    ", commentCommitTime=" + commentCommitTime +
                    '}';
        }
    }
}
