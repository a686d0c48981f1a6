/*
 * Runs one chat conversation: it inflates the layout off the main thread, and only then binds
 * views, reads the intent extras and builds the presenter, the message list and the input
 * listeners. The binding stays null until onInflateFinished runs, so anything that touches it
 * before then, or after destroy, has to check for null. The peer user arrives later through
 * UserInfoCallback, which hands both users to the presenter. The emoji panel is built once the
 * message queue goes idle. chatStatus is set from the intent and can change through setChatStatus,
 * and it decides which action choosePhotos receives.
 */
package com.business.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.business.chat.ChatMesManager;
import com.business.chat.R;
import com.business.chat.adaptermodel.ImItemTypePhotoSelf;
import com.business.chat.bean.sendbean.SignalFirstTipsIM;
import com.business.chat.bean.sendbean.TxtIM;
import com.business.chat.callback2.ChatViewHost;
import com.business.chat.callback2.IndexCallback;
import com.business.chat.databinding.ChatActivityBinding;
import com.business.chat.data.ChatMessage;
import com.business.chat.helper.ChatEmojis;
import com.business.chat.helper.EmoticonPanel;
import com.business.chat.helper.MessageHelper;
import com.business.chat.presenter.ChatMarker;
import com.business.chat.presenter.GreetBar;
import com.business.chat.presenter.MessageListPresenter;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImDetailGotoProtocol;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.ImUploadProvider;
import com.business.router.protocol.Result;
import com.business.router.protocol.ToChatRoomObserver;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.toast.SafeCalls;
import com.component.ui.util.AsyncLayoutInflater;
import com.component.ui.util.RecycleViewScrollHelper;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen for one conversation. The layout is inflated asynchronously, so binding is null
 * until onInflateFinished runs. Subclasses change behavior through setupChatList, createPresenter,
 * choosePhotos and openPeerDetail.
 */
public class ImDetailActivity extends BaseBindActivity<ChatActivityBinding> implements View.OnClickListener, IndexCallback, ChatViewHost {

    /**
     * Read from the "ToId" extra in initData; the send, photo and profile actions all use it.
     */
    public String targetId;
    public String conversationId;
    public MessageListPresenter chatPresenter;

    public ImUser selfUser;
    public ImUser peerUser;
    LinearLayoutManager layoutManager;
    EmoticonPanel emoticonPanel;
    /**
     * Starts from the "key_status" extra and is forced to 0 when chatting with yourself. The host
     * can change it later through setChatStatus.
     */
    private int chatStatus;

    /**
     * The "ToId" and "cvtId" keys written here are the ones initData and hasValidArgs read back.
     */
    public static Intent createIntent(String targetId, String conversationId) {
        Intent intent = new Intent(UiUtils.getContext(), ImDetailActivity.class);
        intent.putExtra("ToId", targetId);
        intent.putExtra("cvtId", conversationId);
        return intent;
    }

    /**
     * Adds the optional extras: "key_status" is read in initData, "key_greet" goes to GreetBar,
     * and "key_clusterid" is passed on by choosePhotos.
     */
    public static Intent createIntentWithStatus(String targetId, String conversationId, int status, String firstGreet, String clusterId) {
        Intent intent = createIntent(targetId, conversationId);
        intent.putExtra("key_status", status);
        intent.putExtra("key_greet", firstGreet);
        intent.putExtra("key_clusterid", clusterId);
        return intent;
    }

    AsyncLayoutInflater asyncInflater;

    @Override
    public void initBinding(final Bundle savedInstanceState) {
        // Kept in a field so onDestroy can call cancel on it.
        asyncInflater = new AsyncLayoutInflater(this);
        // The FrameLayout serves only as a parent for layout parameters. The inflated view becomes
        // the content view directly.
        asyncInflater.inflate(getLayoutId(savedInstanceState), new FrameLayout(this), new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            @UiThread
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // binding is assigned before initData runs, because every step in initData
                // dereferences it.
                binding = DataBindingUtil.bind(view);
                setContentView(view);
                initData(savedInstanceState);
            }
        });
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_im_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.barLeftIcon.setImageResource(R.drawable.ic_toolbar_back);
        // Fetched before the self-chat check, which compares targetId with selfUser.uid.
        selfUser = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        chatStatus = getIntent().getIntExtra("key_status", 0);
        targetId = getIntent().getStringExtra("ToId");
        conversationId = getIntent().getStringExtra("cvtId");
        // When the target is the current user, the status is reset to 0. For example, status 2
        // with targetId equal to selfUser.uid ends up 0, so the photo button will send action 1.
        if (TextUtils.equals(targetId, selfUser.uid)) chatStatus = 0;
        // On missing or empty ids, initData only logs a message and returns. chatPresenter stays
        // null and no listeners are bound, which is why onDestroy checks chatPresenter for null.
        if (!hasValidArgs()) {
            SafeCalls.logMessage("参数错误！");
            return;
        }

        // createPresenter is the presenter factory that subclasses override. It must run before
        // setupChatList, which reads the presenter's adapter.
        chatPresenter = createPresenter();
        setupChatList();
        bindListeners();
    }

    @Override
    protected void onReady() {
        initReadyState();
    }

    /**
     * Fails when there are no extras, when "ToId" is empty, or when "cvtId" is empty. The
     * conversationId field is not checked here; the extra is read again instead.
     */
    private boolean hasValidArgs() {
        if (getIntent().getExtras() == null) return false;
        if (TextUtils.isEmpty(targetId)) return false;
        if (TextUtils.isEmpty(getIntent().getStringExtra("cvtId"))) return false;
        return true;
    }

    @Override
    public void onBackPressed() {
        // emoticonPanel stays null until the idle handler has built it. Until then, back behaves
        // normally.
        if (emoticonPanel != null && emoticonPanel.consumeBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        binding.messageRecycler.removeAllViews();
    }

    /**
     * Needs chatPresenter to exist already. It starts loading messages at once and then asks for
     * the peer's profile asynchronously. When targetId is "10003" the whole input area is hidden.
     */
    public void setupChatList() {
        layoutManager = new LinearLayoutManager(this);
        binding.messageRecycler.setLayoutManager(layoutManager);
        binding.messageRecycler.setAdapter(chatPresenter.getAdapter());
        chatPresenter.fetchMessages();
        binding.inputParent.setVisibility(targetId.equals("10003") ? View.GONE : View.VISIBLE);
        // The reply arrives in UserInfoCallback, which holds the activity only weakly.
        MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(targetId, new UserInfoCallback(this));
    }

    /**
     * peerUser has not been assigned by the shown code yet, so it is passed here as it is. The
     * real peer is handed over later through setUsers in UserInfoCallback.
     */
    public MessageListPresenter createPresenter() {
        MessageListPresenter presenter = new MessageListPresenter(this, peerUser, selfUser, getIntent(), getIntent().getStringExtra("ToId"));

        presenter.setListener(new GreetBar(this, chatStatus, getIntent().getStringExtra("key_greet"), getIntent().getStringExtra("ToId"), selfUser.uid));
        // The first-chat tip is stored locally once per conversation.
        if(!PreferenceHelper.getInstance().getBoolean(conversationId, false) && !targetId.equals("10001")){
            ChatMessage tipMessage = new ChatMessage(selfUser.uid, targetId, new Gson().toJson(new SignalFirstTipsIM()), Integer.valueOf("8006"));
            tipMessage.isLocaMes = 1;
            ChatMesManager.getMesHandler().sendMes(tipMessage);
            PreferenceHelper.getInstance().putBoolean(conversationId, true);
        }

        return presenter;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private void bindListeners() {
        binding.barLeftClick.setOnClickListener(this);
        binding.barRightClick.setOnClickListener(this);
        binding.addPhoto.setOnClickListener(this);
        binding.sendButton.setOnClickListener(this);
        binding.newPhotosLayout.setOnClickListener(this);
        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The photo and send buttons swap based on the trimmed text. "  " shows the photo
                // button, and "a " shows the send button.
                binding.addPhoto.setVisibility(s.toString().trim().length() > 0 ? View.GONE : View.VISIBLE);
                binding.sendButton.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        setupScrollHelper();
        // Returning false removes the handler after its first run, so the emoji panel is built
        // exactly once, when the main queue is next idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                setupEmoticonPanel();
                return false;
            }
        });
        // Keep the last message visible when the list shrinks (e.g. keyboard shown).
        binding.messageRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    // The scroll is posted so it runs after the current layout pass has finished
                    // with the new, smaller height.
                    binding.messageRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (binding.messageRecycler == null) {
                                return;
                            }
                            if (binding.messageRecycler.getAdapter() == null) {
                                return;
                            }
                            int last_index = binding.messageRecycler.getAdapter().getItemCount() - 1;
                            binding.messageRecycler.scrollToPosition(last_index);
                        }
                    });
                }
            }
        });
    }

    private void setupEmoticonPanel() {
        // The grid's own layout width and height are copied into LinearLayout parameters before it
        // is added to bottomInput.
        View emojiGrid = ChatEmojis.createEmojiGrid(new EmojiInputBridge());
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                emojiGrid.getLayoutParams().width, emojiGrid.getLayoutParams().height);
        binding.bottomInput.addView(emojiGrid, llparams);
        // Starts hidden. EmoticonPanel shows and hides it, and the listener below swaps the switch
        // icon to match.
        emojiGrid.setVisibility(View.GONE);
        emoticonPanel = new EmoticonPanel(this, binding.inputEdit, emojiGrid,
                binding.emojiSwitch, binding.messageRecycler);
        emoticonPanel.setEmoticonPanelVisibilityChangeListener(new EmoticonPanel.EmoticonVisibilityListener() {
            @Override
            public void onPanelHidden() {
                binding.emojiSwitch.setImageResource(R.drawable.icon_chat_emoji_switch);
            }

            @Override
            public void onPanelShown() {
                binding.emojiSwitch.setImageResource(R.drawable.icon_chat_emoji_switch1);
            }
        });
    }

    private void setupScrollHelper() {
        RecycleViewScrollHelper h = new RecycleViewScrollHelper(new RecycleViewScrollHelper.OnScrollBoundaryListener() {
            @Override
            public void onReachTop() {
                // Reaching the top only triggers a refresh when the presenter also implements
                // ChatMarker. Other presenters ignore the top edge.
                if (chatPresenter instanceof ChatMarker) chatPresenter.refresh();
            }

            @Override
            public void onReachBottom() {

            }

            @Override
            public void onEdgeStateChanged(boolean atTop, boolean atBottom) {

            }
        });
        binding.messageRecycler.addOnScrollListener(h);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.bar_flayout_left_click) {
            finish();
        } else if (id == R.id.iv_add_photo) {
            // A nonzero chatStatus picks action 3, and status 0 picks action 1.
            if (chatStatus != 0) choosePhotos(3);
            else choosePhotos(1);
        } else if (id == R.id.btn_send) {
            String text = binding.inputEdit.getText().toString().trim();
            // An empty or whitespace-only text logs a message and returns early, so the extra
            // clickListeners are not notified for that click.
            if (TextUtils.isEmpty(text)) {
                SafeCalls.logMessage("不能发送空的消息");
                return;
            }
            chatPresenter.sendMessage("10001", new TxtIM(text));
            // Clearing the field fires afterTextChanged, which brings the photo button back and
            // hides send.
            binding.inputEdit.setText("");
        } else if (id == R.id.llayout_new_photos) {
            MeetRouter.fetchRouter(ImDetailGotoProtocol.class).gotoNewGatherView(peerUser.uid);
            choosePhotos(1);
            binding.newPhotosLayout.setVisibility(View.GONE);
        } else if (id == R.id.bar_flayout_right_click) {
            openPeerDetail();
        }
        // Every registered extra listener sees each click after the built-in handling, including
        // the back button that has just called finish().
        for (View.OnClickListener l : clickListeners) {
            l.onClick(v);
        }
    }

    public void openPeerDetail() {
        MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(targetId);
    }

    /**
     * Public so other code can attach its own click handlers. They are called in insertion order
     * from onClick.
     */
    public List<View.OnClickListener> clickListeners = new ArrayList<>();

    @Override
    public void choosePhotos(int action) {
        MeetRouter.fetchRouter(GotoActivityProvider.class).toChoosePhotosAc(this, targetId, action, getIntent().getStringExtra("key_clusterid"));
    }

    @Override
    protected void onDestroy() {
        MeetRouter.fetchRouter(ImUploadProvider.State.class).clearListen();
        // Both presenter and binding may be null here, if validation failed or inflation had not
        // finished.
        if (chatPresenter != null) chatPresenter.stopFetch();
        ImItemTypePhotoSelf.RectProAnimHelper.clearData();
        asyncInflater.cancel();
        if (binding != null) binding.messageRecycler.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onIndex(int index) {
        binding.messageRecycler.scrollToPosition(index);
    }

    @Override
    public void addStrangerViews(View topView, View bottomView) {
        binding.pointLayout.addView(topView);
        binding.otherInput.addView(bottomView);
    }

    @Override
    public void setChatStatus(int value, String msg_guid) {
        chatStatus = value;
    }

    @Override
    public void showBottomInput(boolean show) {
        // The bottom input is visible while show is true and hidden otherwise.
        binding.bottomInput.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Links the emoji grid to the text field.
     */
    class EmojiInputBridge implements ChatEmojis.EmojiHost {
        StringBuilder textBuffer = new StringBuilder();

        @Override
        public Context getContext() {
            return binding.inputEdit.getContext();
        }

        @Override
        public void insertEmoji(String res) {
            // The shared builder is cleared before each use, then filled with the current text
            // plus the emoji token.
            textBuffer.delete(0, textBuffer.length());
            Editable editable = binding.inputEdit.getText();
            textBuffer.append(editable).append(res);
            // The whole text is re-parsed and replaced, and the cursor is moved to the end. So an
            // emoji is always appended at the end, wherever the cursor was.
            SpannableString s = ChatEmojis.getParser().toSpannable(textBuffer.toString());
            binding.inputEdit.setText(s);
            binding.inputEdit.setSelection(s.length());
        }

        @Override
        public void deleteEmoji() {
            // Deletion is done by sending a DEL key down and up to the field, so the field removes
            // text exactly as a keyboard backspace would.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
            binding.inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            binding.inputEdit.onKeyUp(KeyEvent.KEYCODE_DEL, event2);
        }
    }

    static class UserInfoCallback implements Result {
        /**
         * Held weakly, so a slow profile lookup does not keep a closed activity alive.
         */
        WeakReference<ImDetailActivity> activityRef;

        @Override
        public void result(Object user) {
            onUserLoaded((ImUser) user);
        }

        public UserInfoCallback(ImDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void onUserLoaded(ImUser user) {
            // The callback does nothing when the user is null, when the activity has been
            // collected, or when it is finishing.
            if (user == null) return;
            if (activityRef.get() == null) return;
            if (activityRef.get().isFinishing()) return;
            {
                activityRef.get().peerUser = user;
                // The profile button is hidden when the peer's uid is "10001".
                activityRef.get().binding.barRightClick.setVisibility(user.uid.equals("10001") ? View.GONE : View.VISIBLE);
                MessageHelper.loadAvatar(user, activityRef.get().binding.barRightIcon);
                activityRef.get().binding.barTitle.setText(activityRef.get().peerUser.name);
                // This is the point where the presenter receives the real peer. createPresenter
                // ran with peerUser unset.
                activityRef.get().chatPresenter.setUsers(activityRef.get().selfUser, activityRef.get().peerUser);
                ObserverFacade.get(ToChatRoomObserver.class).ToChatRoom(activityRef.get().peerUser.uid);
            }
        }
    }
}
