package com.business.drifting_bottle;

import android.os.Looper;

import com.business.drifting_bottle.api.CommentTopApi;
import com.business.drifting_bottle.api.HistoryRecApi;
import com.business.drifting_bottle.api.LeaveMsgApi;
import com.business.drifting_bottle.api.MySignalApi;
import com.business.drifting_bottle.api.PerDayRecApi;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.api.SignalMatchApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalSendApi;
import com.business.drifting_bottle.api.UniverseGroupApi;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The universe jobs as the package's API classes run them against the replacement server: two
 * users, each with a photo the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UniverseJobsTest {

    private ApiServer server;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = ApiServer.startHere(0);
        alice = user(server, "alice", "a1");
        bob = user(server, "bob", "b1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishedSignalShowsInMySignalsAndInTheMatchingFeed() throws Exception {
        as(alice);
        publish("a1", "31.23", "121.47");
        final AtomicReference<MySignalApi> mine = new AtomicReference<>();
        MySignalApi.fetchNetData(0, 20, new ResultCallback<Integer, MySignalApi>() {
            @Override
            public void result(Integer code, MySignalApi value) {
                mine.set(value);
            }
        }, failure());
        assertEquals("a1", wait(mine).data.singles.get(0).getGuid());

        as(bob);
        publish("b1", "31.24", "121.48");
        match("b1");
        final AtomicReference<SignalInfiniteApi> feed = new AtomicReference<>();
        SignalInfiniteApi.post(new ResultCallback<Integer, SignalInfiniteApi>() {
            @Override
            public void result(Integer code, SignalInfiniteApi value) {
                feed.set(value);
            }
        }, failure());
        SignalInfiniteApi.ImagePair pair = wait(feed).data.images.get(0);
        assertEquals("b1", pair.origin.getGuid());
        assertEquals("a1", pair.signal.getGuid());
    }

    @Test
    public void matchSearchFindsTheSignalOfAnotherUser() throws Exception {
        as(alice);
        publish("a1", "31.23", "121.47");
        as(bob);
        publish("b1", "31.23", "121.47");
        match("b1");
        final AtomicReference<SignalMatchResultApi> result = new AtomicReference<>();
        SignalMatchResultApi.fetchNetData("b1", 0, new ResultCallback<Integer, SignalMatchResultApi>() {
            @Override
            public void result(Integer code, SignalMatchResultApi value) {
                result.set(value);
            }
        }, failure());
        List<String> guids = new ArrayList<>();
        for (SignalMatchResultApi.SignalItem item : wait(result).data.images) {
            guids.add(item.getGuid());
        }
        assertEquals(1, guids.size());
        assertEquals("a1", guids.get(0));
    }

    @Test
    public void commentReachesTheOwnerOfTheSignal() throws Exception {
        as(alice);
        publish("a1", "31.23", "121.47");
        as(bob);
        publish("b1", "31.23", "121.47");
        final AtomicReference<LeaveMsgApi> sent = new AtomicReference<>();
        CommentTopApi.commitSingleComment("a1", "b1", "same street", alice.id, "0", new ResultCallback<Integer, LeaveMsgApi>() {
            @Override
            public void result(Integer code, LeaveMsgApi value) {
                sent.set(value);
            }
        }, failure());
        wait(sent);

        as(alice);
        final AtomicReference<UniverseGroupApi> received = new AtomicReference<>();
        UniverseGroupApi.fetchNetData(0, 20, new ResultCallback<Integer, UniverseGroupApi>() {
            @Override
            public void result(Integer code, UniverseGroupApi value) {
                received.set(value);
            }
        }, failure());
        UniverseGroupApi.Comment comment = wait(received).data.comments.get(0);
        assertEquals("same street", comment.content);
        assertEquals(bob.id, comment.uid);
        assertEquals("a1", comment.guid);
    }

    @Test
    public void dailyPickLikedIsInTheHistory() throws Exception {
        as(bob);
        publish("b1", "31.23", "121.47");
        as(alice);
        final AtomicReference<PerDayRecApi> picks = new AtomicReference<>();
        PerDayRecApi.getRecData(null, new ResultCallback<Integer, PerDayRecApi>() {
            @Override
            public void result(Integer code, PerDayRecApi value) {
                picks.set(value);
            }
        }, failure());
        PerDayRecApi.PerDayRecInfo pick = wait(picks).getData().getUsers().get(0);
        assertEquals(bob.id, pick.getUid());
        assertEquals("bob", pick.getName());

        Map<String, String> params = new HashMap<>();
        params.put("remoteid", pick.getUid());
        final AtomicReference<RootApiBean> liked = new AtomicReference<>();
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/hot/like"), params, new ResultCallback<Integer, RootApiBean>() {
            @Override
            public void result(Integer code, RootApiBean value) {
                liked.set(value);
            }
        }, failure());
        wait(liked);
        final AtomicReference<HistoryRecApi> history = new AtomicReference<>();
        HistoryRecApi.getHistoryRec(0, "20", new ResultCallback<Integer, HistoryRecApi>() {
            @Override
            public void result(Integer code, HistoryRecApi value) {
                history.set(value);
            }
        }, failure());
        assertEquals(bob.id, wait(history).getData().getUsers().get(0).getUid());
    }

    /** A user logged in on the server, with a photo the server holds; the universe screen tests use it too. */
    public static Store.User user(ApiServer server, String name, String photo) {
        Store.User u = server.store.newUser();
        u.profile.put("name", name);
        server.store.login(u);
        String url = server.fileUrl(photo + ".jpg");
        server.store.table("photo").put(photo, Store.map("guid", photo, "origin", url, "small", url));
        return u;
    }

    private static void as(Store.User u) {
        PreferenceHelper.getInstance().put("SESSION_ID", u.session);
    }

    /** As SignalSendView sends it: a raw callback that casts the bean itself. */
    private static void publish(String guid, String lat, String lng) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("guid", guid);
        params.put("lat", lat);
        params.put("lng", lng);
        final AtomicReference<SignalSendApi> sent = new AtomicReference<>();
        SignalSendApi.fetchNetData(params, new ResultCallback() {
            @Override
            public void result(Object code, Object msg) {
                sent.set((SignalSendApi) msg);
            }
        }, failure());
        assertNotNull(wait(sent).data.img_url);
    }

    private static void match(String guid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("guid", guid);
        final AtomicReference<SignalMatchApi> matched = new AtomicReference<>();
        SignalMatchApi.fetchNetData(params, new ResultCallback<Integer, SignalMatchApi>() {
            @Override
            public void result(Integer code, SignalMatchApi value) {
                matched.set(value);
            }
        }, failure());
        wait(matched);
    }

    private static ResultCallback<Integer, String> failure() {
        return new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String em) {
                throw new AssertionError(code + " " + em);
            }
        };
    }

    private static <T> T wait(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", ref.get() != null);
        return ref.get();
    }
}
