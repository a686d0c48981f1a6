package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.zenmerex.PhotoX.activity.hottopic.HotTopicAc;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicDetailAc;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicThemeAc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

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
import static com.business.drifting_bottle.activity.UniverseScreensTest.unseen;
import static com.business.drifting_bottle.activity.UniverseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /**
     * Jobs 29 and 4: the library's 确定 starts the infinite match on the home there is (the one the manifest's launch
     * mode lets the system keep), whose tabs go on working after going back to it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void librarySureStartsTheMatchOnTheOneHome() throws Exception {
        as(alice);
        publish("a1");
        as(bob);
        publish("b1");
        match("b1");
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        UnlimitedPhotosActivity library = Robolectric.setupActivity(UnlimitedPhotosActivity.class);
        final RecyclerView tiles = library.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Past the two headers (the note and the add tile): the matched photo has come.
                return tiles.getAdapter().getItemCount() > 2;
            }
        });
        library.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
        // What the system does with that intent: a single-task home takes it and what is above it goes; else a
        // second home opens, which back then leaves.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(started.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            library.finish();
            home.newIntent(started);
        } else {
            Robolectric.buildActivity(HomePageActivity.class, started).setup().pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().findViewById(com.zenmerex.PhotoX.R.id.tab_item_universe).isSelected());
        com.zenmerex.PhotoX.AppStart.draw(home.get().getWindow().getDecorView(), "home-after-sure");
        home.get().findViewById(com.zenmerex.PhotoX.R.id.main_tab_layout_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().findViewById(com.zenmerex.PhotoX.R.id.tab_item_profile).isSelected());
        home.pause().stop().destroy();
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signalSentFromTheSendScreenIsInMySignals() throws Exception {
        as(alice);
        final SignalSendActivity send = Robolectric.buildActivity(SignalSendActivity.class,
                SignalSendActivity.createIntent(server.fileUrl("a1.jpg"), "ferry lights", "ferry lights", null, true)).setup().get();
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

        final MySignalActivity mine = Robolectric.buildActivity(MySignalActivity.class, MySignalActivity.newIntent(0)).setup().get();
        final RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // the signal and its view count under the bar, on the dark page of the white title; no empty words over it
        assertEquals("[]", unseen(mine, "my-signals"));
        // the page is drawn under a see-through status bar, its title bar pushed down below it
        assertTrue((mine.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertFalse(mine.findViewById(R.id.tv_empty_text).isShown());
    }

    /** Job 28: the keyboard's action key on the send screen's words (it comes with no key event) leaves them there. */
    @Test
    public void keyboardActionKeyOnTheSendScreenKeepsTheWords() throws Exception {
        as(alice);
        final SignalSendActivity send = Robolectric.buildActivity(SignalSendActivity.class,
                SignalSendActivity.createIntent(server.fileUrl("a1.jpg"), "ferry lights", "ferry lights", null, true)).setup().get();
        TextView words = send.findViewById(R.id.edit_text);
        words.setText("by the river");
        words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("by the river", words.getText().toString());
    }

    /** Job 31: with nothing sent, my signals and my bubbles (冒过的泡) say so under their bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mySignalsAndBubblesSayWhenEmpty() throws Exception {
        as(alice);
        for (android.app.Activity mine : new android.app.Activity[]{
                Robolectric.buildActivity(MySignalActivity.class, MySignalActivity.newIntent(0)).setup().get(),
                Robolectric.buildActivity(MyBubbleAc.class, MyBubbleAc.newIntent()).setup().get()}) {
            waitFor(() -> mine.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
            assertEquals("[]", unseen(mine, mine.getClass().getSimpleName() + "-empty"));
            assertTrue(mine.findViewById(R.id.tv_empty_text).isShown());
        }
    }

    /** Job 31: my signals page on after a full first page of 30, from the 31st signal. */
    @Test
    public void mySignalsNextPageStartsAtTheThirtyFirst() throws Exception {
        as(alice);
        String url = server.fileUrl("a1.jpg");
        for (int i = 0; i < 31; i++) {
            server.store.table("photo").put("p" + i, Store.map("guid", "p" + i, "origin", url, "small", url));
            publish("p" + i);
        }
        final MySignalActivity mine = Robolectric.buildActivity(MySignalActivity.class, MySignalActivity.newIntent(0)).setup().get();
        final RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        mine.onReachEnd();
        waitFor(() -> list.getAdapter().getItemCount() == 31);
    }

    /** Job 29: the shake search with a new photo (not published) finds the signal another user published. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shakeSearchFindsTheSignalOfAnotherUser() throws Exception {
        alice.profile.put("avatarVerified", 1);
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
        // alice is certified: her signal's card shows the badge
        assertTrue(shake.findViewById(R.id.iv_signal_origin).isShown());
        com.zenmerex.PhotoX.AppStart.draw(shake.getWindow().getDecorView(), "shake-found");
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

    /** Job 29: the score detail shown again with new data keeps a single header above its rows. */
    @Test
    public void scoreDetailShownAgainHasOneHeader() {
        com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem origin =
                new com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem();
        origin.setImg_url(server.fileUrl("a1.jpg"));
        MatchScoreDetailAc detail = Robolectric.buildActivity(MatchScoreDetailAc.class,
                MatchScoreDetailAc.newIntentFromMatchResult(origin)).setup().get();
        RecyclerView rows = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rv_recycler_view);
        // new data with no detail rows: the header alone is left
        detail.getOrCreateDialog(origin.getImg_url(), "", -1, 0, new ArrayList<>(), null, null, null, 0, 0, 0, false, null);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** Job 29: a shake search finding no signal says so under the photo searched with, with a way back and a way to pick another photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shakeSearchFindingNothingSaysSo() throws Exception {
        as(bob);
        PreferenceHelper.getInstance().put("user_avatar", server.fileUrl("b1.jpg"));
        final ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, ShakeActivity.createIntent(1, null, null)).setup().get();
        waitFor(() -> texts(shake.getWindow().getDecorView()).contains("头像特征未捕获到信号"));
        assertEquals("[]", unseen(shake, "shake-nothing"));
        assertEquals("[]", faults(shake.getWindow().getDecorView()));
    }

    /**
     * Jobs 21, 29: a topic of today's hot list (HotTopicAc) shows its photos (or, all hidden, three placeholders) and
     * its party tile on a dark page under the bar, the topic's party page pages them; a photo opens its party detail.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hotPhotoOpensItsPartyDetail() throws Exception {
        as(alice);
        publish("a1");
        Map<String, Object> signal = server.store.where("signal", "uid", alice.id).get(0);
        signal.put("content", "ferry lights");
        // bob has hidden the topic's one photo: its page holds three placeholders and the party tile
        bob.settings.put("hidden_a1", 1);
        as(bob);
        final RecyclerView topics = Robolectric.setupActivity(HotTopicAc.class).findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        waitFor(() -> topics.getChildCount() > 0);
        final View cover = topics.getChildAt(0).findViewById(com.zenmerex.PhotoX.R.id.img_hot_topic_cover);
        cover.performClick();
        final HotTopicDetailAc empty = Robolectric.buildActivity(HotTopicDetailAc.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView tiles = empty.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        waitFor(() -> tiles.getChildCount() == 4 && ((ViewGroup) empty.getWindow().getDecorView()).getChildCount() == 1
                && ((android.widget.ImageView) tiles.getChildAt(0).findViewById(com.zenmerex.PhotoX.R.id.iv_display_view)).getDrawable() != null);
        assertEquals("[]", unseen(empty, "hot-topic-empty"));
        // shown again, with 30 more signals on the topic, one of them bob's (he is in its party): the party page shows 30 a page
        bob.settings.remove("hidden_a1");
        for (int i = 0; i < 30; i++) {
            server.store.table("signal").put("t" + i, new HashMap<>(signal));
            server.store.table("signal").get("t" + i).put("guid", "t" + i);
        }
        server.store.table("signal").get("t0").put("uid", bob.id);
        cover.performClick();
        final HotTopicDetailAc hot = Robolectric.buildActivity(HotTopicDetailAc.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView list = hot.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && ((ViewGroup) hot.getWindow().getDecorView()).getChildCount() == 1);
        // the photo and the topic's party tile, in the room under the bar; the title can be read
        assertEquals("[]", unseen(hot, "hot-topic"));
        // its status bar is black, with white icons
        assertEquals(android.graphics.Color.BLACK, hot.getWindow().getStatusBarColor());
        assertEquals(0, hot.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        list.getChildAt(1).findViewById(com.zenmerex.PhotoX.R.id.iv_display_view).performClick();
        final HotTopicThemeAc theme = Robolectric.buildActivity(HotTopicThemeAc.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView page = theme.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        waitFor(() -> page.getAdapter().getItemCount() == 30 && ((ViewGroup) theme.getWindow().getDecorView()).getChildCount() == 1);
        // the first page with its next-page control, the next page with its previous-page control, each shown with a size
        assertEquals("[]", unseen(theme, "hot-topic-party"));
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(theme.findViewById(com.zenmerex.PhotoX.R.id.bottom_container)).toString());
        theme.findViewById(com.zenmerex.PhotoX.R.id.tv_next_page).performClick();
        waitFor(() -> page.getAdapter().getItemCount() == 1 && ((ViewGroup) theme.getWindow().getDecorView()).getChildCount() == 1);
        assertEquals("[]", unseen(theme, "hot-topic-party-2"));
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(theme.findViewById(com.zenmerex.PhotoX.R.id.bottom_container)).toString());
        assertTrue(theme.findViewById(com.zenmerex.PhotoX.R.id.iv_previous_page).isShown());
        // back to the first page and on again: the last page comes back
        theme.findViewById(com.zenmerex.PhotoX.R.id.iv_previous_page).performClick();
        waitFor(() -> page.getAdapter().getItemCount() == 30);
        theme.findViewById(com.zenmerex.PhotoX.R.id.tv_next_page).performClick();
        waitFor(() -> page.getAdapter().getItemCount() == 1 && ((ViewGroup) theme.getWindow().getDecorView()).getChildCount() == 1);
        list.getChildAt(0).findViewById(com.zenmerex.PhotoX.R.id.iv_display_view).performClick();
        Intent party = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemePartyDetailActivity.class.getName(), party.getComponent().getClassName());
        final ThemePartyDetailActivity detail = Robolectric.buildActivity(ThemePartyDetailActivity.class, party).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("alice"));
        assertEquals("[]", faults(detail.getWindow().getDecorView()));
    }

    /** Job 21: a topic the server sends with no photo and no party tile opens empty. */
    @Test
    public void hotTopicWithoutPhotosOrPartyOpensEmpty() throws Exception {
        as(bob);
        server.on("/single/hotspot/hot", r -> Store.map("share", 0, "imgs", new ArrayList<>()));
        final HotTopicDetailAc hot = Robolectric.buildActivity(HotTopicDetailAc.class,
                HotTopicDetailAc.newIntent("quiet", "quiet", "")).setup().get();
        waitFor(() -> ((ViewGroup) hot.getWindow().getDecorView()).getChildCount() == 1);
        assertEquals(0, ((RecyclerView) hot.findViewById(com.zenmerex.PhotoX.R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Jobs 28, 29: a topic's page lists its own signals, its party tile carries the topic; a user not in its party sees
     * its photos and the pick-photo prompt, picks a gallery photo taken where the topic's photo was, sees it verified
     * for the topic, publishes it into the topic and then pages through the topic's photos.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPublishedIntoATopicJoinsItsParty() throws Exception {
        as(alice);
        publish("a1");
        server.store.get("signal", "a1").put("content", "ferry lights");
        as(user(server, "carol", "c1"));
        publish("c1");
        server.store.get("signal", "c1").put("content", "harbour");
        as(user(server, "dave", "d1"));
        publish("d1");
        as(bob);
        final HotTopicAc today = Robolectric.setupActivity(HotTopicAc.class);
        final RecyclerView topics = today.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        waitFor(() -> texts(topics).contains("#ferry lights"));
        assertEquals("[]", unseen(today, "topics"));
        topics.getChildAt(texts(topics).indexOf("#ferry lights") < texts(topics).indexOf("#harbour") ? 0 : 1)
                .findViewById(com.zenmerex.PhotoX.R.id.img_hot_topic_cover).performClick();
        final HotTopicDetailAc hot = Robolectric.buildActivity(HotTopicDetailAc.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView list = hot.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        // alice's photo and the party tile: not carol's or dave's
        waitFor(() -> list.getAdapter().getItemCount() > 0 && ((ViewGroup) hot.getWindow().getDecorView()).getChildCount() == 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[]", unseen(hot, "topic-page"));
        list.getChildAt(1).findViewById(com.zenmerex.PhotoX.R.id.iv_display_view).performClick();
        Intent partyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ferry lights", ((com.business.drifting_bottle.api.HotImgsApi.HotImgsData.HotspotInfo)
                partyIntent.getSerializableExtra(HotTopicDetailAc.SPOT_DATA_KEY)).getContent());
        final HotTopicThemeAc join = Robolectric.buildActivity(HotTopicThemeAc.class, partyIntent).setup().get();
        final RecyclerView joinList = join.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        // not in the party: the topic's photo and the prompt to pick one; a tap on the photo tells how to join
        waitFor(() -> join.findViewById(com.zenmerex.PhotoX.R.id.pick_photo_container).getVisibility() == View.VISIBLE
                && joinList.getAdapter().getItemCount() == 1);
        assertEquals("[]", unseen(join, "topic-party-join"));
        joinList.getChildAt(0).findViewById(com.zenmerex.PhotoX.R.id.iv_display_view).performClick();
        final android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(hint.getWindow().getDecorView()).contains("发布一张“ferry lights”相关的信号,即可加入派对~"));
        assertEquals("[]", faults(hint.getWindow().getDecorView()));
        com.zenmerex.PhotoX.AppStart.draw(hint.getWindow().getDecorView(), "topic-party-hint");
        hint.findViewById(com.zenmerex.PhotoX.R.id.tv_confirm).performClick();

        // two gallery photos: one taken far away, one by the river where alice's was
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(com.zenmerex.PhotoX.fragment.GalleryTimelineTest.Media.class, android.provider.MediaStore.AUTHORITY);
        String tower = galleryPhoto(app, "tower.jpg", "39/1,54/1,0/1", "116/1,24/1,0/1");
        String pier = galleryPhoto(app, "pier.jpg", "31/1,13/1,48/1", "121/1,28/1,12/1");
        // native graphics loaded on the test thread first, as GalleryTimelineTest does: the pick decodes on workers
        android.graphics.BitmapFactory.decodeFile(pier).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(120 * 90 * 4));
        // the far one isn't verified for the topic; its other choice shares the topic
        final android.app.Dialog missed = pickForTopic(join, tower);
        assertTrue(texts(missed.getWindow().getDecorView()).contains("照片未获得“ferry lights”认证"));
        missed.findViewById(com.zenmerex.PhotoX.R.id.tv_img_repick).performClick();
        waitFor(() -> !server.store.where("share", "topicid", "ferry lights").isEmpty());
        // the match: the photo verified for the topic, with the topic's photo's labels
        final android.app.Dialog matched = pickForTopic(join, pier);
        assertTrue(texts(matched.getWindow().getDecorView()).containsAll(Arrays.asList("照片获得“ferry lights”认证", "ferry lights")));
        com.zenmerex.PhotoX.AppStart.draw(matched.getWindow().getDecorView(), "topic-match");
        assertEquals("[]", faults(matched.getWindow().getDecorView()));
        matched.findViewById(com.zenmerex.PhotoX.R.id.ll_analysis_signal).performClick();
        assertEquals(MatchScoreDetailAc.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        matched.findViewById(com.zenmerex.PhotoX.R.id.tv_send_signal).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        final SignalSendActivity send = Robolectric.buildActivity(SignalSendActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        send.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();
        waitFor(() -> send.findViewById(R.id.tv_theme) != null && send.findViewById(R.id.tv_theme).isShown());
        assertEquals("[]", unseen(send, "topic-sent"));
        send.findViewById(R.id.tv_theme).performClick();
        final HotTopicThemeAc party = Robolectric.buildActivity(HotTopicThemeAc.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView page = party.findViewById(com.zenmerex.PhotoX.R.id.recycler_view);
        // in the party: alice's photo and bob's own, without the prompt
        waitFor(() -> page.getAdapter().getItemCount() == 2 && ((ViewGroup) party.getWindow().getDecorView()).getChildCount() == 1);
        assertEquals(View.GONE, party.findViewById(com.zenmerex.PhotoX.R.id.pick_photo_container).getVisibility());
        assertEquals("[]", unseen(party, "topic-party"));
    }

    /** A photo of the gallery (MediaStore), taken at the EXIF place given. */
    private static String galleryPhoto(android.app.Application app, String name, String lat, String lng) throws Exception {
        String path = com.zenmerex.PhotoX.fragment.GalleryTimelineTest.photo(app, name, 1714564800000L);
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE, lat);
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE, lng);
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        return path;
    }

    /** The party page's pick-photo prompt, the photo at path picked in the picker (tips: the topic); the match dialog shown. */
    private static android.app.Dialog pickForTopic(HotTopicThemeAc party, String path) throws Exception {
        final android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        party.findViewById(com.zenmerex.PhotoX.R.id.tv_pick_photo).performClick();
        final android.app.Activity picker = Robolectric.buildActivity(com.zenmerex.PhotoX.activity.pickphoto.PickOnePhotoLiteAc.class,
                shadowOf(party).getNextStartedActivity()).setup().get();
        final RecyclerView grid = picker.findViewById(com.zenmerex.PhotoX.R.id.tableview);
        waitFor(() -> grid.getChildCount() > 3);
        assertTrue(texts(picker.getWindow().getDecorView()).contains("ferry lights"));
        assertEquals("[]", unseen(picker, "topic-pick-photo"));
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object model = ((com.component.ui.cement.CementAdapter) grid.getAdapter()).getModel(grid.getChildAdapterPosition(grid.getChildAt(i)));
            if (model instanceof com.zenmerex.PhotoX.adaptermodel.PhotoSageModel
                    && path.equals(((com.zenmerex.PhotoX.adaptermodel.PhotoSageModel) model).photoNode.localPath)) {
                grid.getChildAt(i).performClick();
            }
        }
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.zenmerex.PhotoX.weights.dialog.HotOpImageDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && ((android.widget.ImageView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.zenmerex.PhotoX.R.id.iv_img)).getDrawable() != null);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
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
