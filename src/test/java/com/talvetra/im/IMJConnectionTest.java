package com.talvetra.im;

import android.content.Context;
import android.os.Looper;

import com.talvetra.momomessage.ConnectionConfig;
import com.talvetra.momomessage.MessageListener;
import com.talvetra.momomessage.MessageSdk;
import com.talvetra.momomessage.MessageService;
import com.talvetra.momomessage.SendCallback;
import com.talvetra.momomessage.a.MessageBuilder;
import com.talvetra.momomessage.message.BaseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.imserver.ImServer;

import static com.zenmerex.PhotoX.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMJConnectionTest {

    // MessageSdk -> MessageServiceImpl -> IMJConnectionManager -> ImServer -> the peer's NewMessageHandler
    @Test
    public void aTextSentByOneClientReachesTheOtherAndIsAcked() throws Exception {
        final ImServer server = new ImServer(0);
        server.start();
        final List<BaseMessage> received = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();
        MessageService a = login(server.getPort(), "1001", new ArrayList<BaseMessage>());
        MessageService b = login(server.getPort(), "1002", received);
        try {
            Message m = new Message();
            m.setAction(BaseMessage.MESSAGE_SINGLE_CHAT);
            m.setFrom("1001");
            m.setTo("1002");
            m.setType(10001);
            m.setData("{\"content\":\"hello\"}");
            m.setTime(System.currentTimeMillis());
            a.sendMessage(m, (id, state, code, text) -> states.add(state));

            waitFor(() -> received.size() == 1 && states.contains(BaseMessage.MESSAGE_STATE_SENT));
            assertEquals("1001", received.get(0).getFrom());
            assertEquals("{\"content\":\"hello\"}", received.get(0).getData());
            assertEquals(1, received.get(0).getLv());
            waitFor(() -> server.unackedCount("1002") == 0);
        } finally {
            a.stop();
            b.stop();
            server.stop();
        }
    }

    // the server keeps what B hasn't acked and hands it over when B logs in again
    @Test
    public void aMessageToAnOfflineUserArrivesWhenItLogsIn() throws Exception {
        final ImServer server = new ImServer(0);
        server.start();
        final List<Integer> states = new ArrayList<>();
        final List<BaseMessage> received = new ArrayList<>();
        MessageService a = login(server.getPort(), "1001", new ArrayList<BaseMessage>());
        MessageService b = null;
        try {
            Message m = new Message();
            m.setAction(BaseMessage.MESSAGE_SINGLE_CHAT);
            m.setFrom("1001");
            m.setTo("1002");
            m.setType(10001);
            m.setData("{\"content\":\"later\"}");
            a.sendMessage(m, (id, state, code, text) -> states.add(state));
            waitFor(() -> states.contains(BaseMessage.MESSAGE_STATE_SENT));
            assertEquals(1, server.unackedCount("1002"));

            b = login(server.getPort(), "1002", received);
            waitFor(() -> received.size() == 1 && server.unackedCount("1002") == 0);
            assertEquals("{\"content\":\"later\"}", received.get(0).getData());
        } finally {
            a.stop();
            if (b != null) {
                b.stop();
            }
            server.stop();
        }
    }

    // a gmsg goes to every member of the group but its sender
    @Test
    public void aGroupMessageReachesEveryOtherMember() throws Exception {
        final ImServer server = new ImServer(0);
        server.start();
        server.setGroup("g1", Arrays.asList("1001", "1002", "1003"));
        final List<BaseMessage> toA = new ArrayList<>();
        final List<BaseMessage> toB = new ArrayList<>();
        final List<BaseMessage> toC = new ArrayList<>();
        MessageService a = login(server.getPort(), "1001", toA);
        MessageService b = login(server.getPort(), "1002", toB);
        MessageService c = login(server.getPort(), "1003", toC);
        try {
            Message m = new Message();
            m.setAction(BaseMessage.MESSAGE_GROUP);
            m.setFrom("1001");
            m.setTo("g1");
            m.setType(10001);
            m.setData("{\"content\":\"all\"}");
            a.sendMessage(m, (id, state, code, text) -> { });

            waitFor(() -> toB.size() == 1 && toC.size() == 1);
            assertEquals("g1", toB.get(0).getTo());
            assertEquals(BaseMessage.MESSAGE_GROUP, toC.get(0).getAction());
            assertEquals(0, toA.size());
        } finally {
            a.stop();
            b.stop();
            c.stop();
            server.stop();
        }
    }

    // no server yet: the client keeps reconnecting, and the message waiting to go out is sent once it is in
    @Test
    public void aMessageSentBeforeTheServerIsUpGoesOutAfterReconnect() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        final List<Integer> states = new ArrayList<>();
        MessageService a = login(port, "1001", new ArrayList<BaseMessage>());
        ImServer server = null;
        try {
            Message m = new Message();
            m.setAction(BaseMessage.MESSAGE_SINGLE_CHAT);
            m.setFrom("1001");
            m.setTo("1002");
            m.setType(10001);
            m.setData("{\"content\":\"queued\"}");
            a.sendMessage(m, (id, state, code, text) -> states.add(state));
            Thread.sleep(1500);
            server = new ImServer(port);
            server.start();
            final ImServer up = server;
            waitFor(() -> states.contains(BaseMessage.MESSAGE_STATE_SENT) && up.unackedCount("1002") == 1);
        } finally {
            a.stop();
            if (server != null) {
                server.stop();
            }
        }
    }

    // the push token packet as PushBridge builds it (its data single-quoted) is stored for the user and answered
    @Test
    public void theDevicePacketStoresThePushTokenForTheUser() throws Exception {
        final ImServer server = new ImServer(0);
        server.start();
        final List<String> replies = new ArrayList<>();
        MessageService a = login(server.getPort(), "1001", new ArrayList<BaseMessage>());
        try {
            a.sendRawPacket(new IMJPacket("{\"_\":\"set\",\"data\":'{\"push_info\":{\"token\":\"tok-1\",\"type\":\"4\"},"
                    + "\"rom\":\"android\"}',\"id\":\"dev-1\",\"ns\":\"device\"}"), new SendCallback() {
                @Override
                public void onFailed() {
                    replies.add("failed");
                }

                @Override
                public void onSuccess(String response) {
                    replies.add(response);
                }
            });
            waitFor(() -> replies.size() == 1);
            assertTrue(replies.get(0).contains("\"ec\":0"));
            assertTrue(server.getDeviceData("1001").contains("\"token\":\"tok-1\""));
        } finally {
            a.stop();
            server.stop();
        }
    }

    private static MessageService login(int port, String uid, final List<BaseMessage> inbox) {
        Context context = RuntimeEnvironment.getApplication();
        MessageSdk.getInstance().init(context, new ConnectionConfig("127.0.0.1", port, "key"));
        MessageService service = MessageSdk.getInstance().getMessageService();
        service.registerHandler(new MessageListener() {
            @Override
            public void onMOMSingleMessageReceive(BaseMessage message) {
                inbox.add(message);
            }

            @Override
            public void onMOMGroupMessageReceive(BaseMessage message) {
                inbox.add(message);
            }
        }, new MessageBuilder() {
            @Override
            public BaseMessage buildMessage() {
                return new Message();
            }
        });
        service.login(uid, "im-token-" + uid);
        return service;
    }

    private static class Message extends BaseMessage {
        private String id, to, from, data, action;
        private long time;
        private int type, sendState;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTo() { return to; }
        public void setTo(String to) { this.to = to; }
        public String getFrom() { return from; }
        public void setFrom(String from) { this.from = from; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
        public String getData() { return data; }
        public void setData(String data) { this.data = data; }
        public String getAction() { return action; }
        public void setAction(String action) { this.action = action; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getSendState() { return sendState; }
        public void setSendState(int state) { this.sendState = state; }
    }
}
