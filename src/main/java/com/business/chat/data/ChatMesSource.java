package com.business.chat.data;

import android.text.TextUtils;

import com.business.chat.bean.sendbean.NotifyIM;
import com.business.chat.callback.ConversationListener;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.protocol.ImNotifyObserver;
import com.business.router.protocol.ImPersionProvider;
import com.component.localwork.DbTableHelper;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.google.gson.Gson;
import com.talvetra.im.IMJPacket;
import com.talvetra.momomessage.MessageListener;
import com.talvetra.momomessage.MessageService;
import com.talvetra.momomessage.SendCallback;
import com.talvetra.momomessage.SendStateListener;
import com.talvetra.momomessage.a.MessageBuilder;
import com.talvetra.momomessage.message.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat data of one user between the IM SDK and the screens: the messages in memory (stored
 * one row each), the newest message of each conversation (CvtMesQueue), the screens' fetches that
 * get the lists again on every change, sending and the unread counts.
 */
public class ChatMesSource implements MesDispatcher, MesProvider, MesHandler2, MesUnreadProvider2,
        MessageListener, MessageBuilder {
    private static final String SEND_FAILED = "消息发送失败";
    /**
     * The app's own senders (MEET, WeChat share, people you may know, new photos), not users.
     */
    private static final List<String> APP_SENDERS = Arrays.asList("10001", "10003", "10005", "-99998");

    public MesDispatcher mesDispacther = this;
    public MesProvider mesProvider = this;
    public ConnectHandler connectHandler = new ConnectHandler(this);
    public MesHandler2 mesHandle = this;
    public MesUnreadProvider2 mesUnreadProvider = this;

    private final String selfId = PreferenceHelper.getInstance().getString("USER_ID");
    private final Map<String, ChatMessage> messages = new LinkedHashMap<>();
    private CvtMesQueue cvtQueue = new CvtMesQueue();
    private final List<Fetch> fetches = new ArrayList<>();

    // ---- from the IM SDK ----

    @Override
    public BaseMessage buildMessage() {
        return new ChatMessage();
    }

    @Override
    public void onMOMSingleMessageReceive(BaseMessage message) {
        receive((ChatMessage) message);
    }

    @Override
    public void onMOMGroupMessageReceive(BaseMessage message) {
        receive((ChatMessage) message);
    }

    private void receive(ChatMessage message) {
        synchronized (this) {
            // A message sent again by the server (its ack was lost) is stored once.
            if (messages.containsKey(message.getId())) {
                return;
            }
        }
        // A notice of an event goes to the listeners; only that of a group's new members also stays, in its chat.
        if (message.getType() == 10003 && notice(message)) {
            return;
        }
        message.setSendState(BaseMessage.MESSAGE_STATE_SENT);
        // A user with no relation to us greets: the message goes to the strangers' box.
        if (!message.isGroupMes() && !APP_SENDERS.contains(message.getFrom())
                && !MeetRouter.fetchRouter(ImPersionProvider.class).hasFriend(message.getFrom())) {
            message.greeting = 1;
        }
        DbTableHelper.save(message);
        mesDispatch(message);
        ObserverFacade.get(ConversationListener.class).onConversationChanged(target(message));
    }

    /**
     * Hands a notice of an event (README: notice types) to the ImNotifyObserver listeners as
     * (from, to, isGroup): 1 the sender greeted us, 2 the sender and we are friends now (their
     * messages leave the strangers' box), 3 a group gained members, 4 one left it or was removed;
     * in a group's notice we are the user it concerns. False for another notice and for 3, which
     * stays in the group's chat as the row (ImItemTypeNotify) showing its text, the new members.
     */
    private boolean notice(ChatMessage message) {
        String type = new Gson().fromJson(message.getData(), NotifyIM.class).getNotice_type();
        ImNotifyObserver listeners = ObserverFacade.get(ImNotifyObserver.class);
        if ("1".equals(type)) {
            listeners.strangeApply(message.getFrom(), message.getTo());
        } else if ("2".equals(type)) {
            joinFriend(message.getFrom());
            listeners.join(message.getFrom(), message.getTo(), false);
        } else if ("3".equals(type)) {
            listeners.join(selfId, message.getTo(), true);
            return false;
        } else if ("4".equals(type)) {
            listeners.quit(selfId, message.getTo(), true);
        } else {
            return false;
        }
        return true;
    }

    // ---- MesDispatcher ----

    @Override
    public void mesDispatch(ChatMessage msg) {
        ChatMessage earlier;
        synchronized (this) {
            // A photo bundle is sent again as its photos upload: the newer message takes the earlier's place.
            earlier = sameBundle(msg);
            if (earlier != null) {
                messages.remove(earlier.getId());
            }
            messages.put(msg.getId(), msg);
        }
        if (earlier != null) {
            DbTableHelper.remove(earlier);
        }
        // the queue keeps the last message put, not the newest: all are put again in time order, so
        // a resent older message (or its late send state) stays behind the newest
        rebuild();
    }

    /**
     * The earlier message of the same photo bundle (type 10002) in the same conversation, or null.
     */
    private ChatMessage sameBundle(ChatMessage msg) {
        String bundle = msg.getType() == 10002 ? bundleId(msg) : null;
        if (TextUtils.isEmpty(bundle)) {
            return null;
        }
        String key = MessageHelper.getConversationKeyIgnoreGreeting(msg);
        for (ChatMessage message : messages.values()) {
            if (message.getType() == 10002 && !message.getId().equals(msg.getId()) && bundle.equals(bundleId(message))
                    && key.equals(MessageHelper.getConversationKeyIgnoreGreeting(message))) {
                return message;
            }
        }
        return null;
    }

    private static String bundleId(ChatMessage message) {
        try {
            return new JSONObject(message.getData()).optString("bundleid");
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- MesHandler2 ----

    @Override
    public void sendMes(ChatMessage chatMessage) {
        sendMes(chatMessage, false);
    }

    @Override
    public void sendMes(final ChatMessage chatMessage, boolean vice) {
        // vice: sent to a group (UploadPhotoManager passes true for a group's bundle)
        if (vice) {
            chatMessage.setAction(BaseMessage.MESSAGE_GROUP);
        }
        boolean local = chatMessage.isLocaMes == 1;
        chatMessage.setSendState(local ? BaseMessage.MESSAGE_STATE_SENT : BaseMessage.MESSAGE_STATE_SENDING);
        DbTableHelper.save(chatMessage);
        mesDispatch(chatMessage);
        if (local) {
            return;
        }
        MessageService service = connectHandler.getMessageService();
        if (service == null) {
            updateState(chatMessage, BaseMessage.MESSAGE_STATE_FAILED);
            return;
        }
        service.sendMessage(chatMessage, new SendStateListener() {
            @Override
            public void sendMessageState(String messageid, int state, int errorCode, String text) {
                updateState(chatMessage, state);
            }
        });
        ObserverFacade.get(ConversationListener.class).onConversationChanged(target(chatMessage));
    }

    private void updateState(ChatMessage message, int state) {
        message.setSendState(state);
        DbTableHelper.save(message);
        mesDispatch(message);
    }

    @Override
    public void joinFriend(String targetId) {
        String key = MessageHelper.pairConversationKey(selfId, targetId);
        synchronized (this) {
            for (ChatMessage message : messages.values()) {
                if (message.greeting == 1 && key.equals(MessageHelper.getConversationKeyIgnoreGreeting(message))) {
                    message.greeting = 0;
                    message.setConversationId(null);
                    DbTableHelper.save(message);
                }
            }
        }
        rebuild();
    }

    @Override
    public void deleteFriend(String targetId) {
        deleteCvtMes(MessageHelper.pairConversationKey(selfId, targetId));
    }

    @Override
    public void deleteCvtMes(String conversationId) {
        ChatMessage last = remove(conversationId, null, null);
        if (last != null) {
            ObserverFacade.get(ConversationListener.class).onConversationRemoved(target(last));
        }
    }

    @Override
    public void deleteViceCvtMes(String conversationId) {
        remove(null, conversationId, null);
    }

    @Override
    public void deletaMes(String messageId) {
        remove(null, null, messageId);
    }

    /**
     * Drops the messages of a conversation, of a stranger's (vice) conversation or with an id,
     * from memory and from the table; returns the last one dropped.
     */
    private ChatMessage remove(String conversationId, String viceId, String messageId) {
        List<ChatMessage> removed = new ArrayList<>();
        synchronized (this) {
            Iterator<ChatMessage> it = messages.values().iterator();
            while (it.hasNext()) {
                ChatMessage message = it.next();
                if ((conversationId != null && conversationId.equals(message.getConversationId()))
                        || (viceId != null && message.greeting == 1 && viceId.equals(MessageHelper.getConversationKeyIgnoreGreeting(message)))
                        || (messageId != null && messageId.equals(message.getId()))) {
                    it.remove();
                    removed.add(message);
                }
            }
        }
        for (ChatMessage message : removed) {
            DbTableHelper.remove(message);
        }
        rebuild();
        return removed.isEmpty() ? null : removed.get(removed.size() - 1);
    }

    private void rebuild() {
        synchronized (this) {
            cvtQueue = new CvtMesQueue();
            for (ChatMessage message : sorted(messages.values())) {
                cvtQueue.put(message);
            }
        }
        notifyFetches(false);
    }

    @Override
    public void sendPacket(String data, final Result<String> result) {
        MessageService service = connectHandler.getMessageService();
        IMJPacket packet;
        try {
            packet = new IMJPacket(data);
        } catch (JSONException e) {
            packet = null;
        }
        if (service == null || packet == null) {
            result.result(SEND_FAILED);
            return;
        }
        service.sendRawPacket(packet, new SendCallback() {
            @Override
            public void onFailed() {
                result.result(SEND_FAILED);
            }

            @Override
            public void onSuccess(String response) {
                result.result(response == null ? SEND_FAILED : response);
            }
        });
    }

    // ---- MesProvider ----

    /**
     * pageSize 1: the newest message of each conversation, newest first; 2: the same of the
     * strangers' conversations; else every message the filter passes, oldest first, which marks
     * them read. The result comes now and again after every change, until stopFetchMes.
     */
    @Override
    public void fetchMes(MesFilter<ChatMessage> filter, int pageSize, Result<List<ChatMessage>> result) {
        Fetch fetch = new Fetch(filter, pageSize, result);
        synchronized (this) {
            fetches.add(fetch);
        }
        if (deliver(fetch)) {
            notifyFetches(true);
        }
    }

    /**
     * Ends the latest fetch: the screen that started last stops first.
     */
    @Override
    public void stopFetchMes() {
        synchronized (this) {
            if (!fetches.isEmpty()) {
                fetches.remove(fetches.size() - 1);
            }
        }
    }

    private void notifyFetches(boolean listsOnly) {
        List<Fetch> copy;
        synchronized (this) {
            copy = new ArrayList<>(fetches);
        }
        boolean readChanged = false;
        for (Fetch fetch : copy) {
            if (!listsOnly || fetch.pageSize == 1 || fetch.pageSize == 2) {
                readChanged |= deliver(fetch);
            }
        }
        if (readChanged) {
            notifyFetches(true);
        }
    }

    /**
     * Hands the fetch its list; true when that marked messages read.
     */
    private boolean deliver(Fetch fetch) {
        List<ChatMessage> list = new ArrayList<>();
        List<ChatMessage> read = new ArrayList<>();
        synchronized (this) {
            List<ChatMessage> all;
            if (fetch.pageSize == 1) {
                all = cvtQueue.get();
            } else if (fetch.pageSize == 2) {
                all = cvtQueue.getStrange();
            } else {
                all = sorted(messages.values());
            }
            for (ChatMessage message : all) {
                if (fetch.filter == null || fetch.filter.filter(message)) {
                    list.add(message);
                    if (fetch.pageSize != 1 && fetch.pageSize != 2 && message.isRead == 0) {
                        message.read();
                        read.add(message);
                    }
                }
            }
        }
        for (ChatMessage message : read) {
            DbTableHelper.save(message);
        }
        fetch.result.result(list);
        return !read.isEmpty();
    }

    private static List<ChatMessage> sorted(Iterable<ChatMessage> messages) {
        List<ChatMessage> list = new ArrayList<>();
        for (ChatMessage message : messages) {
            list.add(message);
        }
        Collections.sort(list, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage o1, ChatMessage o2) {
                return Long.compare(o1.getTime(), o2.getTime());
            }
        });
        return list;
    }

    // ---- MesUnreadProvider2 ----

    @Override
    public int unreadCount(final String cvtId) {
        return unreadCount(new MesFilter<ChatMessage>() {
            @Override
            public boolean filter(ChatMessage chatMessage) {
                return TextUtils.isEmpty(cvtId) || cvtId.equals(chatMessage.getConversationId());
            }
        });
    }

    @Override
    public synchronized int unreadCount(MesFilter<ChatMessage> filter) {
        int count = 0;
        for (ChatMessage message : messages.values()) {
            if (message.isRead == 0 && !TextUtils.equals(selfId, message.getFrom())
                    && (filter == null || filter.filter(message))) {
                count++;
            }
        }
        return count;
    }

    private static ConversationListener.ConversationTarget target(final ChatMessage message) {
        return new ConversationListener.ConversationTarget() {
            @Override
            public boolean isGroup() {
                return message.isGroupMes();
            }

            @Override
            public int getType() {
                return message.getType();
            }

            @Override
            public String getTo() {
                return message.getTo();
            }
        };
    }

    private static class Fetch {
        final MesFilter<ChatMessage> filter;
        final int pageSize;
        final Result<List<ChatMessage>> result;

        Fetch(MesFilter<ChatMessage> filter, int pageSize, Result<List<ChatMessage>> result) {
            this.filter = filter;
            this.pageSize = pageSize;
            this.result = result;
        }
    }
}
