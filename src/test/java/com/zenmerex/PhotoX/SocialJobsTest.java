package com.zenmerex.PhotoX;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.business.chat.ChatMesManager;
import com.business.chat.activity.ImDetailActivity;
import com.business.chat.activity.ImGroupDetailActivity;
import com.business.chat.activity.PeopleMayKnowAc;
import com.business.chat.activity.StrangerHiAc;
import com.business.chat.api.GreetAgreeApi;
import com.business.chat.api.SetGreetApplyApi;
import com.business.chat.bean.sendbean.TxtIM;
import com.business.chat.data.ChatMesSource;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesFilter;
import com.business.chat.data.MesUnreadProvider2;
import com.business.chat.data.Result;
import com.business.chat.fragment.ImFragment;
import com.business.chat.helper.MessageHelper;
import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.callback.ResultCallback;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.foundation.api.http.HttpClientManager;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.activity.ChoosePhotosActivity;
import com.zenmerex.PhotoX.activity.FriendsActivity;
import com.zenmerex.PhotoX.activity.GroupListActivity;
import com.zenmerex.PhotoX.activity.GroupProfileActivity;
import com.zenmerex.PhotoX.activity.ShareJobTest;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.activity.StoryFilterAc;
import com.zenmerex.PhotoX.activity.StoryTimelineActivity;
import com.zenmerex.PhotoX.activity.WelcomeActivity;
import com.zenmerex.PhotoX.base.RouterRegistry;
import com.zenmerex.PhotoX.bean.api.GreetPackageApi;
import com.zenmerex.PhotoX.dao.GroupDB;
import com.zenmerex.PhotoX.service.UploadPhotoService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ApiServer;
import stubs.server.Store;

import static com.zenmerex.PhotoX.AppStart.find;
import static com.zenmerex.PhotoX.AppStart.server;
import static com.zenmerex.PhotoX.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20, 24 and 25 from the app's start with a signed-in user on the replacement servers:
 * friends and groups, the conversation list's strangers' box and suggestions, a photo bundle in a chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServers();
    }

    @Before
    public void forgetTheSignedInUser() {
        // the app caches the signed-in user for the life of the process; each test signs in its own
        RouterRegistry.userCache.clear();
    }

    // job 20: a friend made through greet apply and agree is listed once the app's IM login fetches the relations;
    // a person found in my photos, beside, shows the stars of their intimacy within the row
    @Test
    public void theFriendsListShowsAFriendMadeByGreetApplyAndAgree() throws Exception {
        Store.User bob = user("bob");
        Store.User ann = AppStart.signIn(server);
        as(bob);
        HashMap<String, String> params = new HashMap<>();
        params.put("remoteid", ann.id);
        final AtomicBoolean done = new AtomicBoolean();
        SetGreetApplyApi.post(params, new ResultCallback<Integer, SetGreetApplyApi>() {
            @Override
            public void result(Integer index, SetGreetApplyApi data) {
                done.set(true);
            }
        }, null);
        waitFor(done::get);
        as(ann);
        params.put("remoteid", bob.id);
        done.set(false);
        GreetAgreeApi.post(params, new ResultCallback<Integer, GreetAgreeApi>() {
            @Override
            public void result(Integer index, GreetAgreeApi data) {
                done.set(true);
            }
        }, null);
        waitFor(done::get);

        ClusterNode found = new ClusterNode(null);
        found.setClusterId(7);
        found.intimacy = 3;
        new ClusterDB(found).save();

        connect(ann);
        try {
            waitFor(() -> RelationDB.queryByUId(bob.id) != null);
            Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
            waitFor(() -> find(friends.getWindow().getDecorView(), "bob") != null && find(friends.getWindow().getDecorView(), "亲密度") != null);
            draw(friends, "friends");
            RatingBar stars = row(find(friends.getWindow().getDecorView(), "亲密度")).findViewById(R.id.ratebar_intimacy);
            assertEquals(AppStart.starsWidth(stars), stars.getWidth());
        } finally {
            ChatMesManager.getConnectHandler().disconnect();
        }
    }

    // job 20: the friends list turned with the device (recreated) shows one list, not a new one over the restored one
    @Test
    public void theFriendsListTurnedShowsOneList() throws Exception {
        AppStart.signIn(server);
        org.robolectric.android.controller.ActivityController<FriendsActivity> turned = Robolectric.buildActivity(FriendsActivity.class).setup();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (android.support.v4.app.Fragment fragment : turned.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof com.zenmerex.PhotoX.fragment.ImFriendFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    // job 20: sixty relations, more than the page of 50 the app's IM login fetches, all come in
    @Test
    public void relationsPagePastTheFirstPage() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User last = null;
        for (int i = 0; i < 60; i++) {
            last = server.store.newUser();
            Map<String, Object> packs = new LinkedHashMap<>();
            packs.put(ann.id, server.store.nextId());
            packs.put(last.id, server.store.nextId());
            server.store.add("relation", "relationid", Store.map("time", Store.now(), "packs", packs));
        }
        Store.User sixtieth = last;
        connect(ann);
        try {
            waitFor(() -> RelationDB.queryByUId(sixtieth.id) != null);
            Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            draw(friends, "sixty-friends");
        } finally {
            ChatMesManager.getConnectHandler().disconnect();
        }
    }

    // job 20: a group created from the group list's add button shows in the list
    @Test
    public void aNewGroupShowsInTheGroupList() throws Exception {
        AppStart.signIn(server);
        draw(newGroup("trip"), "groups");
    }

    // job 24: a stranger's greeting goes to the strangers' box and the suggestions row opens PeopleMayKnowAc;
    // the strangers' row and the MEET row show their names and icons, the suggestions their people's names and stars
    @Test
    public void theConversationListOpensTheStrangersBoxAndTheSuggestions() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User stranger = server.store.newUser();
        stranger.profile.put("name", "Sam");
        connect(ann);
        connect(stranger);
        try {
            TxtIM.sendMes(stranger.id, ann.id, new TxtIM("hi, I am new"));
            for (String system : new String[]{"10005", "10001"}) {
                as(system);
                ChatMesManager.getConnectHandler().connect(RuntimeEnvironment.getApplication(), imHost()[0], imHost()[1], "key", system, "token");
            }
            TxtIM.sendMes("10001", ann.id, new TxtIM("welcome"));
            as("10005");
            ChatMesManager.getMesHandler().sendMes(new ChatMessage("10005", ann.id, "{\"uid\":\"" + stranger.id + "\",\"score\":0.8}", 10007));

            as(ann);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
            waitFor(() -> {
                for (String name : new String[]{"来自宇宙的Hi", "MEET"}) {
                    View shown = find(host.getWindow().getDecorView(), name);
                    if (shown == null || ((android.widget.ImageView) row(shown).findViewById(R.id.img_head)).getDrawable() == null) {
                        return false;
                    }
                }
                return find(host.getWindow().getDecorView(), "可能认识的人") != null;
            });
            draw(host, "conversations");
            Application app = RuntimeEnvironment.getApplication();
            row(find(host.getWindow().getDecorView(), "来自宇宙的Hi")).performClick();
            assertEquals(StrangerHiAc.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            row(find(host.getWindow().getDecorView(), "可能认识的人")).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(PeopleMayKnowAc.class.getName(), next.getComponent().getClassName());
            Activity people = Robolectric.buildActivity(PeopleMayKnowAc.class, next).setup().get();
            waitFor(() -> find(people.getWindow().getDecorView(), "Sam") != null);
            draw(people, "people-may-know");
            // the row's stars are the numStars it rates on, no more drawn across the row's width
            RatingBar stars = people.findViewById(R.id.ratebar_intimacy);
            assertEquals(AppStart.starsWidth(stars), stars.getWidth());
        } finally {
            for (String uid : new String[]{"10001", "10005", stranger.id, ann.id}) {
                as(uid);
                ChatMesManager.getConnectHandler().disconnect();
            }
        }
    }

    // job 24: a long-press on the empty conversation list's 还没收到消息 offers to delete no message
    @Test
    public void aLongPressOnTheEmptyConversationListDoesNothing() throws Exception {
        AppStart.signIn(server);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
        waitFor(() -> find(host.getWindow().getDecorView(), "还没收到消息") != null);
        draw(host, "conversations-empty");
        assertTrue(!row(find(host.getWindow().getDecorView(), "还没收到消息")).performLongClick());
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    // job 25: a two-photo bundle is sent as it uploads (1/2, then 2/2) and shows as one message in the receiver's chat
    @Test
    public void aTwoPhotoBundleShowsOnceInTheChat() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User bob = server.store.newUser();
        connect(ann);
        connect(bob);
        final List<ChatMessage> photos = new ArrayList<>();
        try {
            as(ann);
            UploadPhotoBean first = new UploadPhotoBean();
            first.uploadStatus = 3;
            first.filename = "p1";
            UploadPhotoBean second = new UploadPhotoBean();
            for (int uploaded = 1; uploaded <= 2; uploaded++) {
                second.uploadStatus = uploaded == 2 ? 3 : 0;
                UploadEvent event = new UploadEvent(UploadEvent.EVENT_PIC_SUC, "bundle-1", "", 2, uploaded, 0, bob.id, 1);
                ObserverFacade.get(EventUpload.class).uploadEventNotify(event, new ArrayList<>(Arrays.asList(first, second)));
                shadowOf(Looper.getMainLooper()).idle();
            }
            as(bob);
            final String key = MessageHelper.pairConversationKey(ann.id, bob.id);
            ChatMesManager.getMesProvider().fetchMes(new MesFilter<ChatMessage>() {
                @Override
                public boolean filter(ChatMessage message) {
                    return key.equals(MessageHelper.getConversationKeyIgnoreGreeting(message)) && message.getType() == 10002;
                }
            }, 0, new Result<List<ChatMessage>>() {
                @Override
                public void result(List<ChatMessage> result) {
                    photos.clear();
                    photos.addAll(result);
                }
            });
            waitFor(() -> photos.size() == 1 && photos.get(0).getData().contains("\"uploaded\":2"));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, photos.size());
            RouterRegistry.userCache.clear();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImDetailActivity.class).putExtra("ToId", ann.id).putExtra("cvtId", key);
            ImDetailActivity chat = Robolectric.buildActivity(ImDetailActivity.class, intent).setup().get();
            waitFor(() -> chat.findViewById(R.id.et_input) != null);
            draw(chat, "bundle-chat");
            // after the photos: back, the peer's avatar, emoji, add photo, the input and the new-photos bar show and can be tapped
            assertEquals("[]", AppStart.untappable(chat.getWindow().getDecorView()).toString());
        } finally {
            disconnect(bob, ann);
        }
    }

    // job 25: the group chat after a photo bundle is sent to the group (album type 2) shows it; back, the group menu,
    // emoji, add photo, the input and the new-photos bar show and can be tapped
    @Test
    public void theGroupChatAfterAPhotoBundleShowsItsControls() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Map<String, Object> members = new LinkedHashMap<>();
        members.put(ann.id, Store.now());
        String group = String.valueOf(server.store.add("group", "groupid", Store.map("name", "trip", "cover", "", "owner", ann.id,
                "update_time", Store.now(), "members", members, "photos", new ArrayList<>())).get("groupid"));
        connect(ann);
        try {
            UploadPhotoBean photo = new UploadPhotoBean();
            photo.uploadStatus = 3;
            photo.filename = "g1";
            UploadEvent event = new UploadEvent(UploadEvent.EVENT_PIC_SUC, "group-bundle-1", "", 1, 1, 0, group, 2);
            ObserverFacade.get(EventUpload.class).uploadEventNotify(event, new ArrayList<>(Arrays.asList(photo, photo)));
            shadowOf(Looper.getMainLooper()).idle();
            RouterRegistry.userCache.clear();
            ImGroupDetailActivity chat = Robolectric.buildActivity(ImGroupDetailActivity.class,
                    ImGroupDetailActivity.createGroupIntent(group, MessageHelper.groupConversationKey(group))).setup().get();
            // the bundle's photo row is in the group's chat
            waitFor(() -> find(chat.getWindow().getDecorView(), "trip") != null
                    && chat.findViewById(R.id.recycler_im).findViewById(R.id.img_photo) != null);
            draw(chat, "group-bundle-chat");
            assertEquals("[]", AppStart.untappable(chat.getWindow().getDecorView()).toString());
        } finally {
            ChatMesManager.getConnectHandler().disconnect();
        }
    }

    // jobs 20 and 25: a group made in the app with two friends takes a text and a photo bundle from one member, and each
    // other member's app shows both in the group's chat and its unread count; a member removed in the group screen no
    // longer receives, and their own text to the group shows as failed
    @Test
    public void aGroupMadeInTheAppReachesItsMembersOnly() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User bob = server.store.newUser();
        Store.User cat = server.store.newUser();
        for (Store.User u : new Store.User[]{bob, cat}) {
            u.profile.put("name", u == bob ? "bob" : "cat");
            server.store.login(u);
            server.store.add("relation", "relationid", Store.map("time", Store.now(),
                    "packs", Store.map(ann.id, server.store.nextId(), u.id, server.store.nextId())));
        }
        connect(ann);
        try {
            waitFor(() -> RelationDB.queryByUId(bob.id) != null && RelationDB.queryByUId(cat.id) != null);
            newGroup("hike");
            String group = String.valueOf(server.store.where("group", "owner", ann.id).get(0).get("groupid"));
            invite(group, 2);
            waitFor(() -> server.groupMembers(group).size() == 3);

            connect(bob);
            connect(cat);
            as(ann);
            send(group, "hello hikers");
            UploadPhotoBean photo = new UploadPhotoBean();
            photo.uploadStatus = 3;
            photo.filename = "h1";
            UploadEvent event = new UploadEvent(UploadEvent.EVENT_PIC_SUC, "hike-bundle-1", "", 1, 1, 0, group, 2);
            ObserverFacade.get(EventUpload.class).uploadEventNotify(event, new ArrayList<>(Arrays.asList(photo, photo)));
            shadowOf(Looper.getMainLooper()).idle();
            for (Store.User u : new Store.User[]{bob, cat}) {
                as(u);
                FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
                waitFor(() -> {
                    View name = find(host.getWindow().getDecorView(), "hike");
                    return name != null && "2".contentEquals(((TextView) row(name).findViewById(R.id.tv_new)).getText());
                });
                RouterRegistry.userCache.clear();
                ImGroupDetailActivity chat = Robolectric.buildActivity(ImGroupDetailActivity.class,
                        ImGroupDetailActivity.createGroupIntent(group, MessageHelper.groupConversationKey(group))).setup().get();
                waitFor(() -> find(chat.getWindow().getDecorView(), "hello hikers") != null
                        && chat.findViewById(R.id.recycler_im).findViewById(R.id.img_photo) != null);
                if (u == bob) {
                    draw(chat, "group-chat-received");
                }
                chat.finish();
            }

            // ann removes cat in the group screen: the delete cell, then cat's cell, then the popup's confirm
            as(ann);
            android.support.v7.widget.RecyclerView members = groupScreen(group).findViewById(R.id.recycler_view);
            members.getChildAt(members.getChildCount() - 2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(find(members, "cat")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_btn).performClick();
            waitFor(() -> server.groupMembers(group).size() == 2);
            // the grid rebuilt without cat has left removal mode: a tap on bob opens his page
            waitFor(() -> find(members, "cat") == null && find(members, "bob") != null);
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            }
            row(find(members, "bob")).performClick();
            Intent bobsPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(OtherInfoActivity.class.getName(), bobsPage == null ? null : bobsPage.getComponent().getClassName());
            AtomicReference<String> toBob = texts(bob, group);
            AtomicReference<String> toCat = texts(cat, group);
            as(ann);
            send(group, "cat has left");
            waitFor(() -> toBob.get().contains("cat has left"));
            assertTrue(toCat.get().contains("hello hikers") && !toCat.get().contains("cat has left"));

            as(cat);
            RouterRegistry.userCache.clear();
            send(group, "wait for me");
            ImGroupDetailActivity chat = Robolectric.buildActivity(ImGroupDetailActivity.class,
                    ImGroupDetailActivity.createGroupIntent(group, MessageHelper.groupConversationKey(group))).setup().get();
            waitFor(() -> find(chat.getWindow().getDecorView(), "重发") != null);
            draw(chat, "group-chat-removed");
            assertTrue(!toBob.get().contains("wait for me"));
        } finally {
            disconnect(cat, bob, ann);
        }
    }

    // jobs 20, 21, 24, 25: Sam, a stranger, sends Ann three texts from his chat (at the limit he can't type) and greets her;
    // Ann's open chat offers 通过验证 and she taps it. Without a new login Sam is then in Ann's friends and the share popup's
    // Meet好友, his texts leave her strangers' box, her open page of Sam offers 发消息, and Sam's open chat is a friend's
    @Test
    public void anAcceptedGreetingMakesFriendsWithoutANewLogin() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User sam = user("Sam");
        connect(ann);
        connect(sam);
        try {
            as(sam);
            RouterRegistry.userCache.clear();
            ImDetailActivity samChat = chat(sam, ann);
            waitFor(() -> find(samChat.getWindow().getDecorView(), "加好友") != null);
            for (int i = 1; i <= 3; i++) {
                ((EditText) samChat.findViewById(R.id.et_input)).setText("hi ann " + i);
                samChat.findViewById(R.id.btn_send).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            waitFor(() -> samChat.findViewById(R.id.tv_limit_mes).isShown());
            draw(samChat, "greet-limit");
            assertTrue(!samChat.findViewById(R.id.et_input).isShown() && !samChat.findViewById(R.id.btn_send).isShown());

            as(ann);
            RouterRegistry.userCache.clear();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
            ImDetailActivity chat = chat(ann, sam);
            OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, OtherInfoActivity.buildIntent(sam.id, null)).setup().get();
            waitFor(() -> find(chat.getWindow().getDecorView(), "加好友") != null && find(page.getWindow().getDecorView(), "打招呼") != null
                    && find(host.getWindow().getDecorView(), "来自宇宙的Hi") != null);
            // Sam's 加好友 goes out as him; what comes back is handled as Ann's app
            as(sam);
            find(samChat.getWindow().getDecorView(), "加好友").performClick();
            as(ann);
            RouterRegistry.userCache.clear();
            // Sam's open chat heard Ann's greet notice too (both apps share this process) and asked for its state as
            // Ann; that answer lands before her 通过验证, where on two phones it would not come at all
            okhttp3.Dispatcher requests = HttpClientManager.getInstance().getClient().dispatcher();
            waitFor(() -> find(chat.getWindow().getDecorView(), "通过验证") != null
                    && requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            find(chat.getWindow().getDecorView(), "通过验证").performClick();
            waitFor(() -> RelationDB.queryByUId(sam.id) != null && find(host.getWindow().getDecorView(), "来自宇宙的Hi") == null
                    && find(page.getWindow().getDecorView(), "发消息") != null && samChat.findViewById(R.id.et_input).isShown());
            draw(host, "greet-conversations");
            draw(page, "greet-page");
            draw(samChat, "greet-friends-chat");
            Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
            waitFor(() -> find(friends.getWindow().getDecorView(), "Sam") != null);
            draw(friends, "greet-friends");
            ViewGroup popup = ShareJobTest.browserSharePopup(RuntimeEnvironment.getApplication());
            waitFor(() -> find(popup, "Sam") != null);
            AppStart.draw(popup, "i21-greet-meet-friends");
        } finally {
            disconnect(sam, ann);
        }
    }

    // jobs 11, 20, 25: a group Ann makes in GroupListActivity and adds her friend Bob to lists, without a new login, on the
    // share popup's MEET圈子 page of both apps, and a photo Bob shares to it there reaches the group; the group's chat on
    // each app shows a row naming who joined (Ann's, made the group, also her own)
    @Test
    public void aGroupMadeInTheAppTakesAPhotoSharedOnMeetCircles() throws Exception {
        Store.User ann = AppStart.signIn(server);
        ann.profile.put("name", "ann");
        Store.User bob = user("bob");
        server.store.add("relation", "relationid", Store.map("time", Store.now(),
                "packs", Store.map(ann.id, server.store.nextId(), bob.id, server.store.nextId())));
        connect(ann);
        connect(bob);
        try {
            as(ann);
            MesUnreadProvider2 annApp = ChatMesManager.getMesUnreadProvider();
            waitFor(() -> RelationDB.queryByUId(bob.id) != null);
            newGroup("hike");
            String group = String.valueOf(server.store.where("group", "owner", ann.id).get(0).get("groupid"));
            waitFor(() -> GroupDB.query().size() == 1);
            // the invite goes out as Ann; what comes back is handled as Bob's app
            invite(group, 1);

            as(bob);
            RouterRegistry.userCache.clear();
            waitFor(() -> server.groupMembers(group).size() == 2 && GroupDB.query().size() == 1);
            ViewGroup popup = ShareJobTest.browserSharePopup(RuntimeEnvironment.getApplication());
            row(find(popup, "MEET圈子")).performClick();
            waitFor(() -> shown(popup, "hike"));
            AppStart.draw(popup, "i21-meet-circles");
            row(find(popup, "hike")).performClick();
            popup.findViewById(R.id.tv_send_group).performClick();
            Intent upload = ShareJobTest.started(RuntimeEnvironment.getApplication(), UploadPhotoService.class);
            Robolectric.buildService(UploadPhotoService.class, upload).create().startCommand(0, 1);
            waitFor(() -> !((List<?>) server.store.get("group", group).get("photos")).isEmpty());
            // his app's upload events run as the signed-in user: he stays it until Ann's app has his photo's message
            waitFor(() -> annApp.unreadCount(message -> message.getType() != 10003) == 1);

            as(ann);
            RouterRegistry.userCache.clear();
            ViewGroup annPopup = ShareJobTest.browserSharePopup(RuntimeEnvironment.getApplication());
            row(find(annPopup, "MEET圈子")).performClick();
            waitFor(() -> shown(annPopup, "hike"));
            for (Store.User u : new Store.User[]{bob, ann}) {
                as(u);
                RouterRegistry.userCache.clear();
                ImGroupDetailActivity chat = Robolectric.buildActivity(ImGroupDetailActivity.class,
                        ImGroupDetailActivity.createGroupIntent(group, MessageHelper.groupConversationKey(group))).setup().get();
                waitFor(() -> find(chat.getWindow().getDecorView(), "bob 加入了圈子") != null
                        && (u == bob || find(chat.getWindow().getDecorView(), "ann 加入了圈子") != null));
                draw(chat, "group-joined-" + u.profile.get("name"));
                chat.finish();
            }
        } finally {
            disconnect(bob, ann);
        }
    }

    // jobs 10, 11, 12, 24: Priya, with no relation to Ann, shares two photos with her from the photo chooser. Without a new
    // login Priya's row in Ann's conversation list is outside the strangers' box, the share popup's Meet好友 lists her,
    // and the story's 我收到的 opens her photos
    @Test
    public void aFirstShareMakesFriendsWithoutANewLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User ann = AppStart.signIn(server);
        Store.User bob = server.store.newUser();
        server.store.add("relation", "relationid", Store.map("time", Store.now(),
                "packs", Store.map(ann.id, server.store.nextId(), bob.id, server.store.nextId())));
        Store.User priya = user("Priya");
        connect(priya);
        connect(ann);
        try {
            // the IM logins have fetched Ann's relations (her friend Bob)
            waitFor(() -> RelationDB.queryByUId(bob.id) != null);
            // her share first asks for her package for Ann (BundleUploadPresenter), which makes their relation: the ask
            // goes out as her, what comes back is handled as Ann's app
            as(priya);
            HashMap<String, String> params = new HashMap<>();
            params.put("remoteid", ann.id);
            GreetPackageApi.post(params, new ResultCallback<Integer, GreetPackageApi>() {
                @Override
                public void result(Integer index, GreetPackageApi data) {
                }
            }, null);
            as(ann);
            MesUnreadProvider2 annApp = ChatMesManager.getMesUnreadProvider();
            waitFor(() -> RelationDB.queryByUId(priya.id) != null);

            as(priya);
            RouterRegistry.userCache.clear();
            ChoosePhotosActivity choose = Robolectric.buildActivity(ChoosePhotosActivity.class,
                    new Intent().putExtra("key_type", 1).putExtra("key_id", ann.id)).setup().get();
            // two photos of her gallery, each its own picture
            Robolectric.setupContentProvider(com.zenmerex.PhotoX.fragment.GalleryTimelineTest.Media.class, android.provider.MediaStore.AUTHORITY);
            File first = ShareJobTest.photo(app, "priya1.jpg");
            String second = com.zenmerex.PhotoX.fragment.GalleryTimelineTest.photo(app, "priya2.jpg", first.lastModified());
            for (String path : new String[]{first.getPath(), second}) {
                choose.getSelectedPhotos().add(new PhotoNode(path, new File(path).lastModified(), null, null));
            }
            choose.updateSubmitState();
            choose.findViewById(R.id.bar_flayout_right_click).performClick();
            Robolectric.buildService(UploadPhotoService.class, ShareJobTest.started(app, UploadPhotoService.class)).create().startCommand(0, 1);
            // her app's upload events run on the main looper as the signed-in user: she stays it until Ann's app has the
            // bundle's message with both photos
            waitFor(() -> annApp.unreadCount(message -> message.getData().contains("\"uploaded\":2")) == 1);

            as(ann);
            RouterRegistry.userCache.clear();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
            waitFor(() -> find(host.getWindow().getDecorView(), "Priya") != null);
            draw(host, "share-conversations");
            assertEquals(null, find(host.getWindow().getDecorView(), "来自宇宙的Hi"));
            ViewGroup popup = ShareJobTest.browserSharePopup(app);
            waitFor(() -> find(popup, "Priya") != null);
            AppStart.draw(popup, "i21-share-meet-friends");
            Activity story = Robolectric.buildActivity(StoryTimelineActivity.class, new Intent(app, StoryTimelineActivity.class)
                    .putExtra("key_relation_id", RelationDB.queryByUId(priya.id).relation_id)).setup().get();
            waitFor(() -> find(story.getWindow().getDecorView(), "我收到的") != null);
            find(story.getWindow().getDecorView(), "我收到的").performClick();
            Activity photos = Robolectric.buildActivity(StoryFilterAc.class, StartAndLoginTest.nextStarted(app, StoryFilterAc.class)).setup().get();
            android.support.v7.widget.RecyclerView list = photos.findViewById(R.id.recycler_view);
            waitFor(() -> list.getChildCount() == 3);
            draw(photos, "share-received");
        } finally {
            disconnect(priya, ann);
        }
    }

    /** The user's chat with the peer, as the conversation list opens it. */
    private static ImDetailActivity chat(Store.User user, Store.User peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImDetailActivity.class)
                .putExtra("ToId", peer.id).putExtra("cvtId", MessageHelper.pairConversationKey(user.id, peer.id));
        return Robolectric.buildActivity(ImDetailActivity.class, intent).setup().get();
    }

    /**
     * Whether the popup shows the text once a frame has passed: its window is drawn (which moves the sliding pane
     * on) 100 ms later, as a device draws it (Robolectric draws no popup window).
     */
    private static boolean shown(ViewGroup popup, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View window = popup.getRootView();
        window.draw(new android.graphics.Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return find(popup, text) != null;
    }

    // job 25: a photo bundle whose upload fails while its chat is open shows 重发 on its row at once
    @Test
    public void aFailedPhotoUploadShowsResendAtOnce() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User bob = server.store.newUser();
        connect(ann);
        try {
            File jpeg = File.createTempFile("upload", ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpeg)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ArrayList<UploadPhotoBean> photos = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                UploadPhotoBean photo = new UploadPhotoBean();
                photo.uploadStatus = i == 0 ? 3 : 0;
                photo.filename = "f" + i;
                photo.path = jpeg.getPath();
                photos.add(photo);
            }
            ObserverFacade.get(EventUpload.class).uploadEventNotify(
                    new UploadEvent(UploadEvent.EVENT_PIC_SUC, "failing-bundle", "", 2, 1, 0, bob.id, 1), photos);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImDetailActivity.class)
                    .putExtra("ToId", bob.id).putExtra("cvtId", MessageHelper.pairConversationKey(ann.id, bob.id));
            ImDetailActivity chat = Robolectric.buildActivity(ImDetailActivity.class, intent).setup().get();
            waitFor(() -> chat.findViewById(R.id.recycler_im) != null && chat.findViewById(R.id.recycler_im).findViewById(R.id.img_photo) != null);
            photos.get(1).uploadStatus = 2;
            ObserverFacade.get(EventUpload.class).uploadEventNotify(
                    new UploadEvent(UploadEvent.EVENT_PIC_FAIL, "failing-bundle", "", 2, 1, 1, bob.id, 1), photos);
            waitFor(() -> find(chat.getWindow().getDecorView(), "重发") != null);
            draw(chat, "failed-photo");
        } finally {
            ChatMesManager.getConnectHandler().disconnect();
        }
    }

    // job 25: in a group chat one's own text and another member's show their avatars, and the member's opens their profile
    @Test
    public void aGroupChatShowsEachMembersAvatar() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User bob = server.store.newUser();
        PreferenceHelper.getInstance().put("user_avatar", avatar(ann));
        avatar(bob);
        Map<String, Object> members = new LinkedHashMap<>();
        members.put(ann.id, Store.now());
        members.put(bob.id, Store.now());
        String group = String.valueOf(server.store.add("group", "groupid", Store.map("name", "hike", "cover", "", "owner", ann.id,
                "update_time", Store.now(), "members", members, "photos", new ArrayList<>())).get("groupid"));
        connect(ann);
        try {
            ChatMesManager.getMesHandler().sendMes(new ChatMessage(ann.id, group, "{\"text\":\"ann's line\"}", 20001));
            // bob's line as the IM SDK hands a member's group message on
            ((ChatMesSource) ChatMesManager.getMesDispatcher()).onMOMGroupMessageReceive(
                    new ChatMessage(bob.id, group, "{\"text\":\"bob's line\"}", 20001));
            RouterRegistry.userCache.clear();
            ImGroupDetailActivity chat = Robolectric.buildActivity(ImGroupDetailActivity.class,
                    ImGroupDetailActivity.createGroupIntent(group, MessageHelper.groupConversationKey(group))).setup().get();
            waitFor(() -> {
                for (String text : new String[]{"ann's line", "bob's line"}) {
                    View shown = find(chat.getWindow().getDecorView(), text);
                    if (shown == null || ((android.widget.ImageView) row(shown).findViewById(R.id.img_head)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            draw(chat, "group-avatars");
            row(find(chat.getWindow().getDecorView(), "bob's line")).findViewById(R.id.img_head).performClick();
            Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        } finally {
            ChatMesManager.getConnectHandler().disconnect();
        }
    }

    // jobs 24 and 25: the conversation row stays on the newest message when an older failed one is sent again (重发),
    // and still follows new messages after a group chat whose members never loaded was opened and closed
    @Test
    public void theConversationRowFollowsTheNewestMessage() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User bob = server.store.newUser();
        connect(bob);
        try {
            as(ann);
            TxtIM.sendMes(ann.id, bob.id, new TxtIM("sent offline"));
            connect(ann);
            RouterRegistry.userCache.clear();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImDetailActivity.class)
                    .putExtra("ToId", bob.id).putExtra("cvtId", MessageHelper.pairConversationKey(ann.id, bob.id));
            org.robolectric.android.controller.ActivityController<ImDetailActivity> chat = Robolectric.buildActivity(ImDetailActivity.class, intent).setup();
            waitFor(() -> find(chat.get().getWindow().getDecorView(), "重发") != null);
            Thread.sleep(20);
            TxtIM.sendMes(ann.id, bob.id, new TxtIM("sent online"));
            waitFor(() -> find(host.getWindow().getDecorView(), "sent online") != null);
            find(chat.get().getWindow().getDecorView(), "重发").performClick();
            // sent: its row's send state shows nothing (neither 重发 nor the progress)
            waitFor(() -> ((ViewGroup) row(find(chat.get().getWindow().getDecorView(), "sent offline")).findViewById(R.id.fl_state_container)).getChildCount() == 0);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(find(host.getWindow().getDecorView(), "sent online") != null);
            draw(chat.get(), "resent");
            chat.pause().stop().destroy();

            org.robolectric.android.controller.ActivityController<ImGroupDetailActivity> group = Robolectric.buildActivity(ImGroupDetailActivity.class,
                    ImGroupDetailActivity.createGroupIntent("404404", MessageHelper.groupConversationKey("404404"))).setup();
            waitFor(() -> group.get().findViewById(R.id.recycler_im) != null);
            group.pause().stop().destroy();
            as(bob);
            TxtIM.sendMes(bob.id, ann.id, new TxtIM("a new reply"));
            as(ann);
            waitFor(() -> find(host.getWindow().getDecorView(), "a new reply") != null);
            draw(host, "newest-row");
        } finally {
            disconnect(bob, ann);
        }
    }

    // jobs 4 and 24: two texts that come while home is left with two backs (IM stays) throw nothing, and the home
    // the launcher opens again shows them on its 消息 tab and counts the next one
    @Test
    public void textsAfterHomeWasLeftShowOnTheNextHome() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User bob = server.store.newUser();
        PreferenceHelper.getInstance().putBoolean("key_is_request_main_permission", true);
        connect(bob);
        connect(ann);
        org.robolectric.android.controller.ActivityController<HomePageActivity> home = null;
        try {
            org.robolectric.android.controller.ActivityController<HomePageActivity> left = Robolectric.buildActivity(HomePageActivity.class,
                    new Intent().putExtra("fragment_index", 2)).setup();
            left.get().onBackPressed();
            left.get().onBackPressed();
            assertTrue(left.get().isFinishing());
            left.pause().stop().destroy();
            as(bob);
            TxtIM.sendMes(bob.id, ann.id, new TxtIM("are you there?"));
            TxtIM.sendMes(bob.id, ann.id, new TxtIM("call me"));
            as(ann);
            waitFor(() -> ChatMesManager.getMesUnreadProvider().unreadCount("") == 2);

            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            Intent next = StartAndLoginTest.waitForStart(app, HomePageActivity.class);
            assertNotNull(next);
            home = Robolectric.buildActivity(HomePageActivity.class, next).setup();
            TextView tip = home.get().findViewById(R.id.tab_tip_chat);
            waitFor(() -> "2".contentEquals(tip.getText()) && tip.getVisibility() == View.VISIBLE);
            draw(home.get(), "home-again");
            // and it takes the next one
            as(bob);
            TxtIM.sendMes(bob.id, ann.id, new TxtIM("hello?"));
            as(ann);
            waitFor(() -> "3".contentEquals(tip.getText()));
        } finally {
            if (home != null) {
                home.pause().stop().destroy();
            }
            disconnect(bob, ann);
        }
    }

    /** The group screen (GroupProfileActivity, as the group's page opens it) once its member cells are laid out. */
    private static Activity groupScreen(String group) throws Exception {
        Activity screen = Robolectric.buildActivity(GroupProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupProfileActivity.class).putExtra("key_group_id", group).putExtra("key_group_name", "hike")).setup().get();
        android.support.v7.widget.RecyclerView cells = screen.findViewById(R.id.recycler_view);
        waitFor(() -> find(screen.getWindow().getDecorView(), "hike") != null && cells.getChildCount() > 1);
        return screen;
    }

    /** GroupListActivity once a group made with its add button, named so, shows in it. */
    private static Activity newGroup(String name) throws Exception {
        Activity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        groups.findViewById(R.id.bar_flayout_right_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_text)).setText(name);
        popup.findViewById(R.id.flayout_invite).performClick();
        waitFor(() -> find(groups.getWindow().getDecorView(), name) != null);
        return groups;
    }

    /** The group screen's add cell: the first friends in its popup picked and sent, as the signed-in user. */
    private static void invite(String group, int friends) throws Exception {
        android.support.v7.widget.RecyclerView cells = groupScreen(group).findViewById(R.id.recycler_view);
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.support.v7.widget.RecyclerView list = pick.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == friends);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < friends; i++) {
            list.getChildAt(i).performClick();
        }
        pick.findViewById(R.id.tv_send).performClick();
    }

    /** Types a text in the group's chat and taps send, as the signed-in user. */
    private static void send(String group, String text) throws Exception {
        ImGroupDetailActivity chat = Robolectric.buildActivity(ImGroupDetailActivity.class,
                ImGroupDetailActivity.createGroupIntent(group, MessageHelper.groupConversationKey(group))).setup().get();
        // the chat sends nothing until it has the group (its list is set up then)
        waitFor(() -> chat.findViewById(R.id.et_input) != null && ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.recycler_im)).getAdapter() != null);
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.finish();
    }

    /** The texts the user's app holds in the group's conversation, kept up to date. */
    private static AtomicReference<String> texts(Store.User user, String group) {
        as(user);
        final AtomicReference<String> texts = new AtomicReference<>();
        final String key = MessageHelper.groupConversationKey(group);
        ChatMesManager.getMesProvider().fetchMes(new MesFilter<ChatMessage>() {
            @Override
            public boolean filter(ChatMessage message) {
                return key.equals(message.getConversationId()) && message.getType() == 10001;
            }
        }, 0, new Result<List<ChatMessage>>() {
            @Override
            public void result(List<ChatMessage> result) {
                StringBuilder now = new StringBuilder();
                for (ChatMessage m : result) {
                    now.append(m.getData());
                }
                texts.set(now.toString());
            }
        });
        return texts;
    }

    // job 25: a chat of five texts, both avatars loaded from their URLs, shows all five on the window
    @Test
    public void aChatOfFiveTextsShowsThemAll() throws Exception {
        Store.User ann = AppStart.signIn(server);
        Store.User bella = server.store.newUser();
        bella.profile.put("name", "Bella");
        for (Store.User u : new Store.User[]{ann, bella}) {
            avatar(u);
        }
        connect(ann);
        connect(bella);
        String[] texts = {"Hi Bella! Saturday works for me", "Great, ten at the park?", "Ten is fine", "I'll bring the camera", "See you then"};
        try {
            for (int i = 0; i < texts.length; i++) {
                Store.User from = i % 2 == 0 ? ann : bella;
                as(from);
                TxtIM.sendMes(from.id, (from == ann ? bella : ann).id, new TxtIM(texts[i]));
                Thread.sleep(50);
            }
            as(ann);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImDetailActivity.class)
                    .putExtra("ToId", bella.id).putExtra("cvtId", MessageHelper.pairConversationKey(ann.id, bella.id));
            ImDetailActivity chat = Robolectric.buildActivity(ImDetailActivity.class, intent).setup().get();
            // once Bella's avatar has loaded (the title bar's), every text is on the window
            waitFor(() -> {
                android.widget.ImageView avatar = chat.findViewById(R.id.bar_iv_right_icon);
                if (avatar == null || avatar.getDrawable() == null) {
                    return false;
                }
                for (String text : texts) {
                    View shown = find(chat.getWindow().getDecorView(), text);
                    if (shown == null || !shown.getGlobalVisibleRect(new android.graphics.Rect())) {
                        return false;
                    }
                }
                return true;
            });
            draw(chat, "five-texts");
            // each text is on one line with its sender's avatar: Bella's on the left of hers, Ann's on the right of hers
            for (String text : new String[]{texts[1], texts[2]}) {
                View shown = find(chat.getWindow().getDecorView(), text);
                android.graphics.Rect words = new android.graphics.Rect(), head = new android.graphics.Rect();
                shown.getGlobalVisibleRect(words);
                row(shown).findViewById(R.id.img_head).getGlobalVisibleRect(head);
                assertTrue(text, text == texts[1] ? head.right <= words.left : head.left >= words.right);
                assertTrue(text, head.top < words.bottom && words.top < head.bottom);
            }
        } finally {
            disconnect(bella, ann);
        }
    }

    /** An uploaded photo as the user's avatar; its URL. */
    private static String avatar(Store.User u) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Files.write(server.store.newFile("av" + u.id + ".jpg").toPath(), jpeg.toByteArray());
        server.store.table("photo").put("av" + u.id, Store.map("guid", "av" + u.id, "origin", server.fileUrl("av" + u.id + ".jpg")));
        u.profile.put("avatar", "av" + u.id);
        return server.fileUrl("av" + u.id + ".jpg");
    }

    /** A user registered and logged in on the server, with that name. */
    private static Store.User user(String name) {
        Store.User u = server.store.newUser();
        u.profile.put("name", name);
        server.store.login(u);
        return u;
    }

    /** The IM login the app makes at its start for the stored user (AppManager). */
    private static void connect(Store.User user) {
        as(user);
        ChatMesManager.getConnectHandler().connect(RuntimeEnvironment.getApplication(), imHost()[0], imHost()[1],
                "CLIENT_ID_PLACEHOLDER", user.id, "token-" + user.id);
    }

    /** Each user's IM connection closed, as that user. */
    private static void disconnect(Store.User... users) {
        for (Store.User u : users) {
            as(u);
            ChatMesManager.getConnectHandler().disconnect();
        }
    }

    private static String[] imHost() {
        return System.getProperty(ApiServer.IM_SETTING).split(":");
    }

    private static void as(Store.User user) {
        as(user.id);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);
    }

    // jobs 12 and 25: the photo chooser (as the chat's router starts it) shows the first day's date
    @Test
    public void thePhotoChooserShowsTheFirstDaysDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.signIn(server);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(com.zenmerex.PhotoX.fragment.GalleryTimelineTest.Media.class, android.provider.MediaStore.AUTHORITY);
        com.zenmerex.PhotoX.fragment.GalleryTimelineTest.photo(app, "day.jpg", 1714564800000L);
        Activity choose = Robolectric.buildActivity(com.zenmerex.PhotoX.activity.ChoosePhotosActivity.class,
                new Intent().putExtra("key_type", 1).putExtra("key_id", server.store.newUser().id)).setup().get();
        waitFor(() -> {
            android.widget.ImageView photo = choose.findViewById(R.id.iv_photo);
            return photo != null && photo.getDrawable() != null;
        });
        draw(choose, "chooser");
        assertEquals("[]", AppStart.unseen(choose.getWindow().getDecorView()).toString());
    }

    private static void as(String uid) {
        PreferenceHelper.getInstance().put("USER_ID", uid);
    }

    /** The list row holding the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void draw(Activity activity, String name) throws Exception {
        AppStart.draw(activity.getWindow().getDecorView(), "i21-" + name);
    }
}
