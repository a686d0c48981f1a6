package com.business.chat;

import android.content.Context;
import android.os.Looper;

import com.business.chat.bean.sendbean.TxtIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesFilter;
import com.business.chat.data.Result;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.component.localwork.DbTable;
import com.component.localwork.LocalWork;
import com.component.localwork.TableNameCreatePolicy;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.imserver.ImServer;
import stubs.server.ApiServer;
import stubs.server.Store;

import static com.zenmerex.PhotoX.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatOverImTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        UiUtils.setContext(context);
        // one table per user, as WXLoginPresenter names them; both users live in this process
        LocalWork.init(new TableNameCreatePolicy() {
            @Override
            public String createTableName(Class<? extends DbTable> clazz) {
                return clazz.getSimpleName() + "_" + PreferenceHelper.getInstance().getString("USER_ID");
            }
        });
        MeetRouter.addRouter(new com.business.router.protocol.ImPersionProvider() {
            @Override
            public void provideGroupMemberId(String groupId, String uid, com.business.router.protocol.Result<ImUser> result) {
                result.result(new ImUser(uid, "", uid));
            }

            @Override
            public void provideUserId(String uid, com.business.router.protocol.Result<ImUser> result) {
                result.result(new ImUser(uid, "", uid));
            }

            @Override
            public ImUser provideUserId(String uid) {
                String self = PreferenceHelper.getInstance().getString("USER_ID");
                return new ImUser(self, "", self);
            }

            @Override
            public boolean hasFriend(String uid) {
                return true;
            }
        });
    }

    // ConnectHandler logs both in; A's text goes out through TxtIM.sendMes and shows in B's conversation list and chat
    @Test
    public void aTextFromAReachesBsConversationListAndChat() throws Exception {
        ImServer server = new ImServer(0);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.getPort());
        try {
            as("2001");
            ChatMesManager.getConnectHandler().connect(context, "127.0.0.1", port, "key", "2001", "token-a");
            as("2002");
            ChatMesManager.getConnectHandler().connect(context, "127.0.0.1", port, "key", "2002", "token-b");

            as("2001");
            TxtIM.sendMes("2001", "2002", new TxtIM("hello B"));
            as("2002");

            final List<ChatMessage> conversations = new ArrayList<>();
            final List<ChatMessage> chat = new ArrayList<>();
            ChatMesManager.getMesProvider().fetchMes(null, 1, new Result<List<ChatMessage>>() {
                @Override
                public void result(List<ChatMessage> result) {
                    conversations.clear();
                    conversations.addAll(result);
                }
            });
            final String key = MessageHelper.pairConversationKey("2001", "2002");
            ChatMesManager.getMesProvider().fetchMes(new MesFilter<ChatMessage>() {
                @Override
                public boolean filter(ChatMessage message) {
                    return key.equals(MessageHelper.getConversationKeyIgnoreGreeting(message));
                }
            }, 0, new Result<List<ChatMessage>>() {
                @Override
                public void result(List<ChatMessage> result) {
                    chat.clear();
                    chat.addAll(result);
                }
            });
            waitFor(() -> conversations.size() == 1 && chat.size() == 1);
            assertEquals("2001", conversations.get(0).getFrom());
            assertEquals(key, conversations.get(0).getConversationId());
            assertEquals(10001, chat.get(0).getType());
            assertTrue(chat.get(0).getData().contains("hello B"));
            assertEquals(0, ChatMesManager.getMesUnreadProvider().unreadCount(""));
        } finally {
            as("2001");
            ChatMesManager.getConnectHandler().disconnect();
            as("2002");
            ChatMesManager.getConnectHandler().disconnect();
            server.stop();
        }
    }

    // A types a text in ImDetailActivity and taps send; it reaches B's chat with A
    @Test
    public void aTextSentFromTheChatScreenReachesB() throws Exception {
        ImServer server = new ImServer(0);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.getPort());
        final String key = MessageHelper.pairConversationKey("4001", "4002");
        final List<ChatMessage> chat = new ArrayList<>();
        try {
            as("4001");
            ChatMesManager.getConnectHandler().connect(context, "127.0.0.1", port, "key", "4001", "token-a");
            as("4002");
            ChatMesManager.getConnectHandler().connect(context, "127.0.0.1", port, "key", "4002", "token-b");

            as("4001");
            android.content.Intent intent = new android.content.Intent(context, com.business.chat.activity.ImDetailActivity.class)
                    .putExtra("ToId", "4002").putExtra("cvtId", key);
            final com.business.chat.activity.ImDetailActivity screen = org.robolectric.Robolectric
                    .buildActivity(com.business.chat.activity.ImDetailActivity.class, intent).setup().get();
            // the screen inflates its layout off the main thread
            waitFor(() -> screen.findViewById(R.id.et_input) != null);
            android.widget.EditText input = screen.findViewById(R.id.et_input);
            input.setText("typed hello");
            screen.findViewById(R.id.btn_send).performClick();
            assertEquals("", input.getText().toString());

            as("4002");
            ChatMesManager.getMesProvider().fetchMes(new MesFilter<ChatMessage>() {
                @Override
                public boolean filter(ChatMessage message) {
                    return key.equals(MessageHelper.getConversationKeyIgnoreGreeting(message)) && message.getType() == 10001;
                }
            }, 0, new Result<List<ChatMessage>>() {
                @Override
                public void result(List<ChatMessage> result) {
                    chat.clear();
                    chat.addAll(result);
                }
            });
            waitFor(() -> chat.size() == 1);
            assertEquals("4001", chat.get(0).getFrom());
            assertTrue(chat.get(0).getData().contains("typed hello"));
        } finally {
            as("4001");
            ChatMesManager.getConnectHandler().disconnect();
            as("4002");
            ChatMesManager.getConnectHandler().disconnect();
            server.stop();
        }
    }

    // job 24: A's text shows as one row in B's conversation list screen (ImFragment)
    @Test
    public void aTextShowsInBsConversationListScreen() throws Exception {
        ImServer server = new ImServer(0);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.getPort());
        try {
            as("5001");
            ChatMesManager.getConnectHandler().connect(context, "127.0.0.1", port, "key", "5001", "token-a");
            as("5002");
            ChatMesManager.getConnectHandler().connect(context, "127.0.0.1", port, "key", "5002", "token-b");
            as("5001");
            TxtIM.sendMes("5001", "5002", new TxtIM("hello B"));

            as("5002");
            android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
                    .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new com.business.chat.fragment.ImFragment()).commitNow();
            final android.support.v7.widget.RecyclerView list = host.findViewById(R.id.recycler_im);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
        } finally {
            as("5001");
            ChatMesManager.getConnectHandler().disconnect();
            as("5002");
            ChatMesManager.getConnectHandler().disconnect();
            server.stop();
        }
    }

    // job 24: two conversations whose newest messages carry the same time both stay in the list
    @Test
    public void twoConversationsWithTheSameNewestTimeBothShow() {
        as("6001");
        com.business.chat.data.CvtMesQueue queue = new com.business.chat.data.CvtMesQueue();
        for (String peer : new String[]{"6002", "6003"}) {
            ChatMessage message = new ChatMessage(peer, "6001", "{\"text\":\"hi\"}", 10001);
            message.setTime(1000L);
            queue.put(message);
        }
        assertEquals(2, queue.get().size());
    }

    // the group chat sends its type plus 10000: a gmsg to the group, shown in each member's group conversation
    @Test
    public void aGroupTextReachesBothMembers() throws Exception {
        // started together as the app's start does: the IM server takes the group's members from the HTTP server's store
        ApiServer api = ApiServer.start(0);
        ImServer server = new ImServer(0);
        server.joinGroups(api::groupMembers);
        server.start();
        java.util.Map<String, Object> members = new java.util.LinkedHashMap<>();
        for (String uid : new String[]{"3001", "3002", "3003"}) {
            members.put(uid, Store.now());
        }
        String group = String.valueOf(api.store.add("group", "groupid", Store.map("name", "g9", "owner", "3001",
                "members", members, "photos", new ArrayList<>())).get("groupid"));
        Context context = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.getPort());
        final List<ChatMessage> toB = new ArrayList<>();
        final List<ChatMessage> toC = new ArrayList<>();
        try {
            for (String uid : new String[]{"3001", "3002", "3003"}) {
                as(uid);
                ChatMesManager.getConnectHandler().connect(context, "127.0.0.1", port, "key", uid, "token-" + uid);
            }
            as("3001");
            ChatMesManager.getMesHandler().sendMes(new ChatMessage("3001", group, "{\"text\":\"hi all\"}", 20001));
            final String key = MessageHelper.groupConversationKey(group);
            for (final List<ChatMessage> inbox : java.util.Arrays.asList(toB, toC)) {
                as(inbox == toB ? "3002" : "3003");
                ChatMesManager.getMesProvider().fetchMes(new MesFilter<ChatMessage>() {
                    @Override
                    public boolean filter(ChatMessage message) {
                        return key.equals(message.getConversationId());
                    }
                }, 0, new Result<List<ChatMessage>>() {
                    @Override
                    public void result(List<ChatMessage> result) {
                        inbox.clear();
                        inbox.addAll(result);
                    }
                });
            }
            waitFor(() -> toB.size() == 1 && toC.size() == 1);
            assertTrue(toB.get(0).isGroupMes());
            assertEquals(10001, toC.get(0).getType());
        } finally {
            for (String uid : new String[]{"3001", "3002", "3003"}) {
                as(uid);
                ChatMesManager.getConnectHandler().disconnect();
            }
            server.stop();
            api.stop();
        }
    }

    private static void as(String uid) {
        PreferenceHelper.getInstance().put("USER_ID", uid);
    }
}
