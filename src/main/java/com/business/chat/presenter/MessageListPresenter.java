/*
 * Backs one chat screen. It fetches the messages whose vice conversation id equals the intent's
 * cvtId and rebuilds the item list, with time separators, on each result. It shows a window of
 * that list that grows from the newest end. fetchMessages, refresh and stopFetch share the item
 * list, the page counter and the flags, and results are applied on the main thread. sendMessage
 * serializes a value with Gson and sends it from the self user to the peer. A GreetBar, when set,
 * receives the full item list after each result.
 */
package com.business.chat.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.business.chat.ChatAdapter;
import com.business.chat.ChatMesManager;
import com.business.chat.ImConfig;
import com.business.chat.adaptermodel.ImItemTypeTime;
import com.business.chat.bean.sendbean.TimeIM;
import com.business.chat.callback2.IndexCallback;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesFilter;
import com.business.chat.data.Result;
import com.business.chat.helper.MessageHelper;
import com.business.router.bean.ImUser;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.util.MainThreadTasks;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MessageListPresenter implements ChatMarker {
    public String extraId;
    protected String conversationId;
    private Gson gson;
    /**
     * Bit 1 is set once the window reaches the first item, which stops refresh from paging any
     * further.
     */
    private int flags;
    private ImUser selfUser;
    private ImUser peerUser;
    private SimpleCementAdapter adapter;
    /**
     * Full list of message and time items from the latest result; replaced, not edited, on each
     * result.
     */
    private List<CementModel<?>> items;
    private IndexCallback indexCallback;
    private GreetBar listener;
    /**
     * Tail of items now given to the adapter, as a subList view of the list it was cut from.
     */
    private List<CementModel<?>> visibleItems = new ArrayList<>();
    /**
     * Number of 15-item pages already shown; advances on every paging call.
     */
    private int pageIndex = 0;
    // 1 while this list's fetch is registered, 2 once stopped: stopFetchMes ends the latest fetch,
    // so it is called only for one that started, and none starts after the screen closed.
    private int fetchState;

    public MessageListPresenter(IndexCallback callback, ImUser oUser, ImUser selfUser, Intent intent, String extraId) {
        this.indexCallback = callback;
        this.peerUser = oUser;
        this.selfUser = selfUser;
        this.extraId = extraId;
        this.conversationId = intent.getStringExtra("cvtId");
        initAdapter();
    }


    private void initAdapter() {
        if (gson == null) {
            gson = new Gson();
        }
        adapter = new ChatAdapter();
    }

    public SimpleCementAdapter getAdapter() {
        return adapter;
    }

    public void setUsers(ImUser myUser, ImUser oUser) {
        this.selfUser = myUser;
        this.peerUser = oUser;
    }

    public void fetchMessages() {
        if (fetchState == 2) {
            return;
        }
        fetchState = 1;
        ChatMesManager.getMesProvider().fetchMes(new MesFilter() {
            @Override
            public boolean filter(Object o) {
                return matches((ChatMessage) o);
            }


            public boolean matches(ChatMessage message) {
                // A message without a vice conversation id gets one derived by MessageHelper,
                // stored on the message before the comparison.
                if (TextUtils.isEmpty(message.getViceConversationId())) {
                    message.viceCvtId = MessageHelper.getConversationKeyIgnoreGreeting(message);
                }
                return conversationId.equals(message.getViceConversationId());
            }
        }, 0, new Result() {
            @Override
            public void result(Object o) {
                handleMessages((List<ChatMessage>) o);
            }


            public void handleMessages(final List<ChatMessage> messages) {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {

                        // Size before the rebuild, 0 on the first result, used to notice a changed
                        // count.
                        final int oldSize = items!=null?items.size():0;

                        items = buildItems(messages);
                        // Paging shares pageIndex with refresh, so each delivered result also
                        // widens the shown window by one page until it covers everything.
                        pageItems();
                        adapter.updateDataList(visibleItems);
                        // The callback gets the last visible index only when the item count
                        // changed, so a repeated result with the same count leaves the position
                        // alone.
                        if (items.size() != oldSize) {
                            indexCallback.onIndex(visibleItems.size() - 1);
                        }

                        if(listener!=null){
                            listener.setMessages(items);
                        }


                    }
                });

            }
        });
    }

    public void sendMessage(String type, final Object value) {
        // Nothing is sent until a peer is known; the type string must parse as an integer, or
        // Integer.valueOf throws.
        if (peerUser== null)
            return;
        ChatMessage message = new ChatMessage(selfUser.uid, peerUser.uid, gson.toJson(value), Integer.valueOf(type));
        ChatMesManager.getMesHandler().sendMes(message);

    }

    // 相邻消息间隔不少于5分钟，或距上一个时间标记超过20分钟时插入时间项
    private ArrayList<CementModel<?>> buildItems(List<ChatMessage> messageList) {
        ArrayList<CementModel<?>> items = new ArrayList<>();
        try {
            // Anchor for the 20-minute rule: the first message after the last separator, reset to
            // null whenever a separator is added.
            ChatMessage lastTimeMesssage = null;
            for (int i = 0; i < messageList.size(); i++) {
                ChatMessage imMessage = messageList.get(i);
                if (i == 0) {
                    items.add(new ImItemTypeTime(new TimeIM(imMessage.getTime())));
                }
                items.add(ImConfig.fetItem(imMessage, selfUser.uid));
                if(lastTimeMesssage==null)
                    lastTimeMesssage = imMessage;
                if (i != messageList.size() - 1) {
                    long sentTime = imMessage.getTime();
                    long nextMesSentTime = messageList.get(i + 1).getTime();
                    // For messages at 10:00, 10:03 and 10:09, the list is a 10:00 separator, the
                    // first two messages, a 10:09 separator and the last message, because a
                    // 3-minute gap is short of 5 and a 6-minute gap is not. Each separator carries
                    // the later of the two times and goes before the next message.
                    if (Math.abs(imMessage.getTime() - nextMesSentTime) >= 1000 * 60 * 5) {
                        items.add(new ImItemTypeTime(new TimeIM(Math.max(sentTime, nextMesSentTime))));
                        lastTimeMesssage = null;
                    }else if(Math.abs(sentTime - lastTimeMesssage.getTime())>1000 *60 * 20){
                        items.add(new ImItemTypeTime(new TimeIM(Math.max(sentTime, lastTimeMesssage.getTime()))));
                        lastTimeMesssage = null;

                    }
                }
            }
        } catch (Exception ex) {
            // Any failure ends the build early, and the items made so far are still returned.
            ex.printStackTrace();
        }

        return items;
    }

    public void stopFetch() {
        if (fetchState == 1) {
            ChatMesManager.getMesProvider().stopFetchMes();
        }
        fetchState = 2;
    }

    public void refresh() {

        // Once every item is shown, refresh leaves the list as it is.
        if((flags & 1)==1){
            return;
        }

        pageItems();

        adapter.updateDataList(visibleItems);
    }

    // 每次从末尾起多显示15条，全部显示后在 flags 第1位做标记
    private void pageItems() {
        // An empty list leaves the window and the page count unchanged.
        if (items == null || items.size() == 0) {
            return;
        }
        // With 40 items: pageIndex 0 gives start 25 and shows 15 items; pageIndex 1 gives start 10
        // and shows 30; pageIndex 2 gives start −5, clamped to 0, which shows all 40 and sets the
        // flag.
        int end = items.size();
        int start = end - pageIndex * 15 - 15;
        if (start < 0) {
            start = 0;
            flags = flags | 1;
        }
        visibleItems = items.subList(start, end);
        pageIndex++;
    }

    public void setListener(GreetBar listener) {
        this.listener = listener;
    }
}
