/*
 * Drives the stranger bar of a one-to-one chat: a status strip with an action button, and an input
 * overlay that limits what a non-friend can send. greetStatus and greetId are the shared state.
 * setGreetState mirrors them to the host, and refreshApplyView and updateInputVisibility redraw
 * from them. Status comes from the constructor, from a server lookup when the initial status is 0,
 * from IM notifications handled by the registered observer, and from the results of the button's
 * apply or agree requests. setMessages supplies the chat list, from which own messages are counted
 * to toggle the input limit and to flush tips when the count grows.
 */
package com.business.chat.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.business.chat.ChatMesManager;
import com.business.chat.activity.ImDetailActivity;
import com.business.chat.adaptermodel.BaseChatItem;
import com.business.chat.adaptermodel.ImItemTypeDriftingBottleSelf;
import com.business.chat.adaptermodel.ImItemTypeNotify;
import com.business.chat.adaptermodel.ImItemTypeTime;
import com.business.chat.api.GreetAgreeApi;
import com.business.chat.api.SetGreetApplyApi;
import com.business.chat.api.UserInfoApi;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.bean.sendbean.NotifyIM;
import com.business.chat.callback2.ChatViewHost;
import com.business.chat.data.ChatMessage;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImNotifyObserver;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.OperateUserProvider;
import com.business.router.protocol.Result;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.util.ObserverFacade;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class GreetBar implements View.OnClickListener {
    /**
     * 0 is friend, 1 is one-way friend and 2 is a pending greeting; any other value leaves the
     * strip unchanged in refreshApplyView.
     */
    int greetStatus;
    /**
     * In status 2, this equals selfId when this user sent the greeting.
     */
    private String greetId;
    private TextView applyInfoText;
    private TextView applyBtn;
    private FrameLayout applyBgLayout;
    ChatViewHost host;
    String remoteId;
    String selfId;
    private boolean tipShown;
    private List<CementModel<?>> messageItems;
    private View pointView;
    private View inputView;
    private FrameLayout limitPicLayout;
    private TextView limitMesText;
    /**
     * Own-message total from the last checkNewMessages call. It is -1 until the first call, so
     * that call only records a baseline.
     */
    private int myMsgCount = -1;

    public GreetBar(ChatViewHost initViewHost, int initStatus, String initGreetId, String initRemoteId, String initSelfId) {
        host = initViewHost;
        remoteId = initRemoteId;
        selfId = initSelfId;
        // Runs before the self check, so a self chat still gets views for a nonzero status and
        // still registers an observer.
        bindGreetState(initStatus, initGreetId);
        // Calling equals on initRemoteId requires it to be non-null.
        if (initRemoteId.equals(initSelfId)) {
            //如果是自己不用查询与别人的关系
            return;
        }

        if (initStatus == 0) {
            // Only a starting status of 0 is checked against the server, and the fetched status is
            // passed through bindGreetState a second time.
            UserInfoApi.fetchNetData(initRemoteId, new ResultCallback<Integer, UserInfoApi>() {
                @Override
                public void result(Integer index, UserInfoApi data) {
                    bindGreetState(data.data.getStatus(), data.data.getGreet_id());
                }
            }, null);
        }
    }

    private void bindGreetState(int initStatus, String initGreetId) {
        setGreetState(initStatus, initGreetId);
        // Views are inflated only for a nonzero status. Otherwise pointView and inputView stay
        // null, which makes refreshApplyView and updateInputVisibility return at once.
        if (initStatus != 0) {
            inputView = LayoutInflater.from(host.getActivity()).inflate(R.layout.layout_im_stranger_input, null);
            limitPicLayout = inputView.findViewById(R.id.tv_limit_pic);
            limitMesText = inputView.findViewById(R.id.tv_limit_mes);

            pointView = LayoutInflater.from(host.getActivity()).inflate(R.layout.layout_im_stranger_point, null);
            applyBgLayout = pointView.findViewById(R.id.flayout_apply_bg);
            applyInfoText = pointView.findViewById(R.id.tv_apply_info);
            applyBtn = pointView.findViewById(R.id.tv_apply_btn);
            host.addStrangerViews(pointView, inputView);
            refreshApplyView();
            ObserverFacade.get(OperateUserProvider.class).removeRelation(remoteId);
        }
        registerObserver();
    }

    /**
     * Keeps the local fields and the host's chat status in step; a null host only skips the host
     * call.
     */
    final void setGreetState(int newStatus, String newGreetId) {
        greetStatus = newStatus;
        greetId = newGreetId;
        if (host != null) {
            host.setChatStatus(newStatus, newGreetId);
        }
    }

    private void registerObserver() {
        // The cast requires the host's activity to be an ImDetailActivity, and the observer is
        // tied to that activity's lifecycle.
        ObserverFacade.registerWithLifecycle(((ImDetailActivity) host.getActivity()), new ImNotifyObserver[]{new ImNotifyObserver() {

            @Override
            public void join(String senderId, String receiveId, boolean isLastPage) {
                if (isLastPage) {
                    ///最后一页 消息比较旧 不刷新视图
                    return;
                }
                if (greetStatus == 0) {
                    ////如果已经处于好友状态 不用处理
                    return;
                }
                // A join between this pair, in either direction, makes them friends with an empty
                // greetId.
                if (TextUtils.equals(senderId, selfId) && TextUtils.equals(receiveId, remoteId)) {
                    //自己的 打招呼 被对方同意了
                    refreshGreetState(0, "");
                } else if (TextUtils.equals(receiveId, selfId) && TextUtils.equals(senderId, remoteId)) {
                    ///对方的招呼 被自己同意了
                    refreshGreetState(0, "");
                }
            }

            @Override
            public void quit(String senderId, String receiveId, boolean isPage) {
                if (isPage) {
                    return;
                }
                if (host == null) {
                    return;
                }
                // When the remote user quits outside of paging, this chat screen closes.
                if (TextUtils.equals(senderId, remoteId)) {
                    host.getActivity().finish();
                }
            }

            @Override
            public void strangeApply(String senderId, String receiveId) {
                if ((TextUtils.equals(senderId, selfId) && TextUtils.equals(receiveId, remoteId))
                        || (TextUtils.equals(senderId, remoteId) && TextUtils.equals(receiveId, selfId))) {
                    // For an apply in either direction, the status is fetched again from the
                    // server rather than derived locally.
                    UserInfoApi.fetchNetData(remoteId, new ResultCallback<Integer, UserInfoApi>() {
                        @Override
                        public void result(Integer index, UserInfoApi data) {
                            refreshGreetState(data.data.getStatus(), data.data.getGreet_id());
                        }
                    }, null);
                }

            }

            void refreshGreetState(int newState, String newGreetId) {
                // State is set before the redraw because refreshApplyView reads greetStatus and
                // greetId.
                setGreetState(newState, newGreetId);
                refreshApplyView();
            }
        }});

    }


    final void refreshApplyView() {
        if (pointView == null) {
            return;
        }
        // Input limits are redrawn first, from the current message list.
        updateInputVisibility(countRecentSelfMessages(), shouldShowPoint());
        switch (greetStatus) {
            case 0://朋友
                pointView.setVisibility(View.GONE);
                break;
            case 1:///单项的朋友
                pointView.setVisibility(View.VISIBLE);
                applyBgLayout.setBackgroundResource(R.color.color_1ce9b6);
                applyBtn.setTextColor(host.getActivity().getResources().getColor(R.color.color_1ce9b6));
                applyBtn.setText("加好友");
                applyInfoText.setText("非好友，收到回复前最多连续发送3条消息");
                applyBtn.setOnClickListener(this);
                break;
            case 2://招呼
                // No click listener is set for the sender's own pending greeting, but one set
                // earlier may remain. onClick ignores such clicks because it compares greetId with
                // selfId.
                if (TextUtils.equals(greetId, selfId)) {//自己招呼别人 对方没有同意
                    pointView.setVisibility(View.VISIBLE);
                    applyBgLayout.setBackgroundResource(R.color.color_1ce9b6);
                    applyBtn.setTextColor(host.getActivity().getResources().getColor(R.color.color_1ce9b6));
                    applyBtn.setText("已申请");
                    applyInfoText.setText("非好友，收到回复前最多连续发送3条消息");
                } else {//别人招呼自己 自己没有同意
                    pointView.setVisibility(View.VISIBLE);
                    applyBgLayout.setBackgroundResource(R.color.color_ffc000);
                    applyBtn.setTextColor(host.getActivity().getResources().getColor(R.color.color_ffc000));
                    applyBtn.setText("通过验证");
                    applyInfoText.setText("对方向你发出了好友申请");
                    applyBtn.setOnClickListener(this);
                }
                break;
        }
    }

    /**
     * Hiding the input always pairs with showBottomInput(true), and showing it with showBottomInput(false).
     * A count of 3 or more shows the limit text. Counts of 1 or 2 keep the input hidden, and 0
     * shows the picture limit unless showPoint is set.
     */
    public void updateInputVisibility(int currentPageSendNum, boolean showPoint) {
        if (inputView == null) {
            return;
        }
        // Friend status takes precedence over any message count.
        if (greetStatus == 0) {//朋友
            inputView.setVisibility(View.GONE);
            host.showBottomInput(true);
        } else if (currentPageSendNum == 0) {//第一次发消息
            if (!showPoint) {
                host.showBottomInput(false);
                inputView.setVisibility(View.VISIBLE);
                limitMesText.setVisibility(View.GONE);
                limitPicLayout.setVisibility(View.VISIBLE);
                limitPicLayout.setOnClickListener(this);
            } else {
                inputView.setVisibility(View.GONE);
                host.showBottomInput(true);
            }
        } else if (currentPageSendNum >= 3) {
            host.showBottomInput(false);
            inputView.setVisibility(View.VISIBLE);
            limitMesText.setVisibility(View.VISIBLE);
            limitPicLayout.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.GONE);
            host.showBottomInput(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_apply_btn) {
            // Status 1 sends an apply. On the result this user becomes the greeter (status 2,
            // greetId selfId), so the button switches to the applied label.
            if (greetStatus == 1) {//加好友
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("remoteid", remoteId);
                SetGreetApplyApi.post(map, new ResultCallback<Integer, SetGreetApplyApi>() {
                    @Override
                    public void result(Integer index, SetGreetApplyApi data) {
                        setGreetState(2, selfId);
                        refreshApplyView();
                    }
                }, null);
            } else if (greetStatus == 2 && !TextUtils.equals(greetId, selfId)) {//通过验证
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("remoteid", remoteId);
                // Only the receiver of a pending greeting can agree; on the result the status
                // moves to 0 and greetId is kept.
                GreetAgreeApi.post(map, new ResultCallback<Integer, GreetAgreeApi>() {
                    @Override
                    public void result(Integer index, GreetAgreeApi data) {
                        setGreetState(0, greetId);
                        refreshApplyView();
                    }
                }, null);
            }
        } else if (v.getId() == R.id.tv_limit_pic) {//添加图片
            host.choosePhotos(3);
        }
    }

    /**
     * Stores the given list itself, so later counts read whatever it holds at that time. An empty
     * list posts the greeting notice instead of redrawing.
     */
    public void setMessages(List<CementModel<?>> items) {
        messageItems = items;
        if (items.size() == 0) {
            sendGreetingNotice();
        } else {
            updateInputVisibility(countRecentSelfMessages(), shouldShowPoint());
            showTipOnce();
            checkNewMessages();
        }
    }

    /**
     * Unlike countRecentSelfMessages, this counts every own message in the list, not only the
     * trailing run. Example: 4 last time and 5 now flushes the tips, while 5 and 5 does not.
     */
    private void checkNewMessages() {
        if (messageItems == null)
            return;
        int mySend = 0;
        for (int i = messageItems.size() - 1; i >= 0; i--) {
            CementModel<?> item = messageItems.get(i);
            if (item instanceof ImItemTypeTime || item instanceof ImItemTypeNotify) {
                continue;
            }
            if (!(item instanceof BaseChatItem)) {
                continue;
            }
            BaseChatItem message = (BaseChatItem) item;
            if (message.dataJson == null) {
                continue;
            }
            if (!TextUtils.equals(message.dataJson.getFrom(), selfId)) {
                continue;
            }
            mySend++;
        }
        if (myMsgCount >= 0) {
            if (mySend > myMsgCount) {
                TipsManager.getInstance().flushFor(((ImDetailActivity) host.getActivity()));
            }
        }
        myMsgCount = mySend;

    }

    ///每个页面只显示一次
    private void showTipOnce() {
        // The flag is set before the branch, so the remove path also uses up the single
        // per-instance showing.
        if (!tipShown) {
            tipShown = true;
            boolean selfDriftingBottle = isDriftingBottleSelf();
            if (!selfDriftingBottle) {
                TipsManager.getInstance().showFor(((ImDetailActivity) host.getActivity()));
            } else {//自己发的漂流瓶
                TipsManager.getInstance().removeFor((ImDetailActivity) host.getActivity());
            }
        }
    }

    /**
     * Returns a constant true, so both callers in this class pass showPoint as true.
     */
    public boolean shouldShowPoint() {
        return true;
    }

    public boolean isDriftingBottleSelf() {
        // Friend status or an unset list gives false. Otherwise any own bottle item whose bean has
        // subType 1 gives true; the cast assumes that item's displayBean is a DriftingBottleMesIM.
        if (greetStatus == 0 || messageItems == null) {
            return false;
        }
        for (CementModel<?> cem : messageItems) {
            if (cem instanceof ImItemTypeDriftingBottleSelf) {
                DriftingBottleMesIM bean = (DriftingBottleMesIM) ((ImItemTypeDriftingBottleSelf) cem).displayBean;
                if (bean.subType == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 近期对方没有回复，自己发的消息
     */
    public int countRecentSelfMessages() {
        // Walks back from the end of the list, skipping time, notify and non-BaseChatItem entries,
        // and stops at the first item with no data or from someone else. The result is capped at
        // 3. Example: a list ending [remote, self, time, self] gives 2, and five trailing own
        // messages give 3.
        if (greetStatus == 0 || messageItems == null) {
            return 0;
        }
        int selfNum = 0;

        for (int i = messageItems.size() - 1; i >= 0; i--) {
            CementModel<?> cem = messageItems.get(i);
            if (cem instanceof ImItemTypeTime || cem instanceof ImItemTypeNotify) {
                continue;
            }
            if (!(cem instanceof BaseChatItem)) {
                continue;
            }
            BaseChatItem item = (BaseChatItem) cem;
            if (item.dataJson == null) {
                return selfNum;
            }
            if (!TextUtils.equals(item.dataJson.getFrom(), selfId)) {
                return selfNum;
            }

            selfNum++;
            if (selfNum >= 3) {
                return selfNum;
            }

        }
        return selfNum;
    }

    private void sendGreetingNotice() {
        // Friends get no notice, and a null user from the lookup also sends nothing.
        if (greetStatus == 0) {
            return;
        }
        MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(remoteId, new Result<ImUser>() {
            @Override
            public void result(ImUser imUser) {
                if (imUser == null) {
                    return;
                }
                NotifyIM im = new NotifyIM();
                im.setNotice_type("-1");
                im.setText("和 " + imUser.name + " 打个招呼吧");
                ChatMessage message = new ChatMessage(selfId, remoteId, new Gson().toJson(im), Integer.valueOf("10003"));
                // The notice is flagged as local, with greeting set to -1, before it goes to the
                // shared message handler.
                message.isLocaMes = 1;
                message.greeting = -1;
                ChatMesManager.getMesHandler().sendMes(message);
            }
        });
    }
}
