package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchApi;
import com.business.drifting_bottle.api.SignalSendApi;
import com.business.router.eventdispatch.PicTransferEvent;
import com.component.network.callback.ResultCallback;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicDetailAc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ApiServer;
import stubs.server.Store;

import static com.business.drifting_bottle.UniverseJobsTest.user;
import static com.business.drifting_bottle.activity.UniverseScreensTest.as;
import static com.business.drifting_bottle.activity.UniverseScreensTest.faults;
import static com.business.drifting_bottle.activity.UniverseScreensTest.publish;
import static com.business.drifting_bottle.activity.UniverseScreensTest.texts;
import static com.business.drifting_bottle.activity.UniverseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The universe feed, send and shake screens on the replacement server: two users, each with a photo
 * the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UniverseFeedScreensTest {

    private ApiServer server;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.startHere(0);
        alice = user(server, "alice", "a1");
        bob = user(server, "bob", "b1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 27: the universe tab shows the signal matched with one's own, then a new one on a pull, then older ones, each once. */
    @Test
    public void feedTabShowsTheMatchOfThePublishedSignal() throws Exception {
        as(alice);
        publish("a1");
        as(user(server, "carol", "c1"));
        publish("c1");
        as(bob);
        publish("b1");
        match("b1");
        // carol's match was seen yesterday: history, not the first page.
        Map<String, Object> seen = server.store.where("match", "signal", "c1").get(0);
        seen.put("time", Store.now() - 86400);
        seen.put("seen", 1);
        // The home screen on its universe tab.
        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("fragment_index", 1)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(home.getWindow().getDecorView()).contains("alice");
            }
        });
        // The match shown is reported seen, so a pull to refresh does not bring it again.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(server.store.where("match", "signal", "a1").get(0).get("seen"));
            }
        });
        // A new match; a tap on the shown universe tab refreshes as a pull does: the new one on top, then paging on
        // brings the older seen one, then none.
        as(user(server, "dave", "d1"));
        publish("d1");
        as(bob);
        match("b1");
        home.findViewById(com.zenmerex.PhotoX.R.id.main_tab_layout_universe).performClick();
        final RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards(list).equals(Arrays.asList("dave", "alice", "carol")) && !texts(list).contains("加载中...");
            }
        });
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("dave", "alice", "carol"), cards(list));
        // Each card's controls (user row, score, like, comment) are laid out with a size and show something.
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(list).toString());
    }

    /** The names on the feed's cards, top to bottom; all are laid out, which pages on as a scroll to the end does. */
    private static List<String> cards(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = texts(list);
        names.retainAll(Arrays.asList("alice", "carol", "dave"));
        return names;
    }

    /** Job 28: a signal sent from the send screen is in the sender's own signals. */
    @Test
    public void signalSentFromTheSendScreenIsInMySignals() throws Exception {
        as(alice);
        final SignalSendActivity send = Robolectric.buildActivity(SignalSendActivity.class,
                SignalSendActivity.createIntent(server.fileUrl("a1.jpg"), null, null, null, false)).setup().get();
        assertEquals("[]", faults(send.getWindow().getDecorView()));
        ((TextView) send.findViewById(R.id.edit_text)).setText("by the river");
        send.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.store.where("signal", "uid", alice.id).isEmpty();
            }
        });
        assertEquals("by the river", server.store.where("signal", "uid", alice.id).get(0).get("content"));
        waitFor(() -> send.findViewById(R.id.flayout_signal_invite) != null);
        assertEquals("[]", faults(send.getWindow().getDecorView()));

        final MySignalActivity mine = Robolectric.setupActivity(MySignalActivity.class);
        final RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
    }

    /** Job 29: the shake search with a new photo (not published) finds the signal another user published. */
    @Test
    public void shakeSearchFindsTheSignalOfAnotherUser() throws Exception {
        as(alice);
        publish("a1");
        as(bob);
        // The face match the start button (BottlePreferenceActivity) sends opens the shake screen
        // through the manager the universe tab sets up: type 1 searches with the user's avatar.
        PreferenceHelper.getInstance().put("user_avatar", server.fileUrl("b1.jpg"));
        Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("fragment_index", 1)).setup();
        ObserverFacade.get(PicTransferEvent.class).faceMatch();
        shadowOf(Looper.getMainLooper()).idle();
        final ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(shake.getWindow().getDecorView()).contains("alice");
            }
        });
        assertEquals("[]", faults(shake.getWindow().getDecorView()));
        // The score detail of the match found: the photo match with its score.
        Robolectric.buildActivity(MatchScoreDetailAc.class, MatchScoreDetailAc.newIntentByGuids("b1", "a1")).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return dialog != null && String.join(" ", texts(dialog.getWindow().getDecorView())).contains("%");
            }
        });
        assertEquals("[]", faults(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** Job 29: a photo of the hot list opens its party detail with the signal's owner. */
    @Test
    public void hotPhotoOpensItsPartyDetail() throws Exception {
        as(alice);
        publish("a1");
        as(bob);
        final HotTopicDetailAc hot = Robolectric.buildActivity(HotTopicDetailAc.class, HotTopicDetailAc.newIntent("", "", null)).setup().get();
        final RecyclerView list = hot.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(com.zenmerex.PhotoX.R.id.iv_display_view).performClick();
        Intent party = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemePartyDetailActivity.class.getName(), party.getComponent().getClassName());
        final ThemePartyDetailActivity detail = Robolectric.buildActivity(ThemePartyDetailActivity.class, party).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("alice"));
        assertEquals("[]", faults(detail.getWindow().getDecorView()));
    }

    private static void match(String guid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("guid", guid);
        final AtomicReference<Object> matched = new AtomicReference<>();
        SignalMatchApi.fetchNetData(params, new ResultCallback<Integer, SignalMatchApi>() {
            @Override
            public void result(Integer code, SignalMatchApi value) {
                matched.set(value);
            }
        }, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return matched.get() != null;
            }
        });
    }
}
