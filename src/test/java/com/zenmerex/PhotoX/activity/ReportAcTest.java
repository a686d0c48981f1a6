package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.zenmerex.PhotoX.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: reporting another person from the report screen sends the checked reasons, in the
 * order they were checked, to the server and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportAcTest {

    private ApiServer server;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = ApiServer.startHere(0);
        alice = server.store.newUser();
        bob = server.store.newUser();
        server.store.login(alice);
        PreferenceHelper.getInstance().put("SESSION_ID", alice.session);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Location granted, the device's last fix in Shanghai, by the people the tests put there. */
    private static void locateHere() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void reportOfAPersonReachesTheServerWithTheCheckedReasons() throws Exception {
        Store.User chen = server.store.newUser();
        for (Store.User u : new Store.User[]{bob, chen}) {
            u.profile.put("lat", "31.2");
            u.profile.put("lng", "121.4");
        }
        // With location denied the page shows no one (it isn't somewhere at 0°, 0°).
        RecyclerView none = Robolectric.setupActivity(NearbyPeopleAc.class).findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, none.getChildCount());
        // Here, Bob and Chen show among the people nearby, under the title bar.
        locateHere();
        NearbyPeopleAc people = Robolectric.setupActivity(NearbyPeopleAc.class);
        RecyclerView nearby = people.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 10000; nearby.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, nearby.getChildCount());
        assertTrue(((android.view.View) people.findViewById(R.id.bar_tv_title).getParent()).getBottom() <= nearby.getTop());
        // the white title and the people's words can be read on the page's dark ground
        com.zenmerex.PhotoX.AppStart.draw(people.getWindow().getDecorView(), "nearby");
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.unseen(people.getWindow().getDecorView()).toString());
        // the filter button opens the filter popup: close, the three gender choices, both switches and done can be seen and tapped
        people.findViewById(R.id.bar_flayout_right_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(filter).toString());
        ReportAc activity = Robolectric.buildActivity(ReportAc.class, ReportAc.createPersonIntent(bob.id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // each reason row and the report button (with its word) can be seen and tapped
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(activity.getWindow().getDecorView()).toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(!activity.findViewById(R.id.tv_do_report).isEnabled());

        list.getChildAt(4).findViewById(R.id.rv_container).performClick();
        list.getChildAt(1).findViewById(R.id.rv_container).performClick();
        activity.findViewById(R.id.tv_do_report).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        List<Map<String, Object>> reports = server.store.where("log", "path", "/log/client/report");
        assertEquals(1, reports.size());
        assertEquals(alice.id, reports.get(0).get("uid"));
        assertEquals("person", reports.get(0).get("type"));
        assertEquals(bob.id, reports.get(0).get("remoteid"));
        assertEquals("宣扬恐怖主义,色情或露骨内容", reports.get(0).get("text"));
    }

    // job 21: with 70 people nearby, 下一页 shows the next 30, then the last 10; 上一页 goes back a page at a time,
    // and 下一页 from there goes on after the page shown
    @Test
    public void nearbyPeoplePageThirtyAtATime() throws Exception {
        for (int i = 0; i < 70; i++) {
            Store.User u = server.store.newUser();
            u.profile.put("lat", "31.2");
            u.profile.put("lng", "121.4");
        }
        locateHere();
        final NearbyPeopleAc people = Robolectric.setupActivity(NearbyPeopleAc.class);
        final SimpleCementAdapter adapter = (SimpleCementAdapter) ((RecyclerView) people.findViewById(R.id.recycler_view)).getAdapter();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> adapter.getDataList().size() > 0);
        List<CementModel<?>> first = adapter.getDataList();
        assertEquals(30, first.size());
        people.findViewById(R.id.tv_next_page).performClick();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> people.findViewById(R.id.iv_previous_page).isShown());
        List<CementModel<?>> second = adapter.getDataList();
        assertEquals(30, second.size());
        assertTrue(Collections.disjoint(first, second));
        com.zenmerex.PhotoX.AppStart.draw(people.getWindow().getDecorView(), "nearby-page-2");
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(people.findViewById(R.id.bottom_container)).toString());
        people.findViewById(R.id.tv_next_page).performClick();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> !people.findViewById(R.id.tv_next_page).isShown());
        assertEquals(10, adapter.getDataList().size());
        people.findViewById(R.id.iv_previous_page).performClick();
        assertEquals(second, adapter.getDataList());
        people.findViewById(R.id.tv_next_page).performClick();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> !people.findViewById(R.id.tv_next_page).isShown());
        assertEquals(10, adapter.getDataList().size());
        people.findViewById(R.id.iv_previous_page).performClick();
        assertEquals(second, adapter.getDataList());
        people.findViewById(R.id.iv_previous_page).performClick();
        assertEquals(first, adapter.getDataList());
        assertTrue(!people.findViewById(R.id.iv_previous_page).isShown());
    }

    // the intimacy test's button on the energy rules page opens the likeness page, whose name can be read
    @Test
    public void theLikenessPageShowsTheName() throws Exception {
        PreferenceHelper.getInstance().put("user_nickname", "Ann Lee");
        EnergyDesActivity rules = Robolectric.buildActivity(EnergyDesActivity.class, new android.content.Intent().putExtra("type", 3)).setup().get();
        rules.findViewById(R.id.tv_btn).performClick();
        LikenessActivity likeness = Robolectric.buildActivity(LikenessActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.zenmerex.PhotoX.AppStart.draw(likeness.getWindow().getDecorView(), "likeness");
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.unseen(likeness.getWindow().getDecorView()).toString());
        // its share popup's circle share loads the mini-program QR into the card and hands the card's picture to WeChat
        likeness.findViewById(R.id.flayout_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_circle).performClick();
        java.io.File cache = RuntimeEnvironment.getApplication().getCacheDir();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> cache.list((dir, name) -> name.startsWith("wx_share_")).length == 1);
        assertTrue(((android.widget.ImageView) likeness.findViewById(R.id.iv_code)).getDrawable() != null);
        com.zenmerex.PhotoX.AppStart.draw(likeness.findViewById(R.id.flayout_shot), "likeness-card");
    }

    // the energy leader board's head shows one, two, then three people ranked (no empty places),
    // and the fourth's row below can be read
    @Test
    public void theLeaderBoardShowsThePeopleRanked() throws Exception {
        server.store.users.remove(bob.id);
        int[] places = {R.id.llayout_rank1, R.id.llayout_rank2, R.id.llayout_rank3};
        for (int ranked = 1; ranked <= 4; ranked++) {
            if (ranked > 1) {
                server.store.newUser();
            }
            EnergyLeaderBoardActivity board = Robolectric.setupActivity(EnergyLeaderBoardActivity.class);
            RecyclerView list = board.findViewById(R.id.recyclerview);
            final int rows = ranked;
            com.zenmerex.PhotoX.AppStart.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildCount() == (rows > 3 ? 2 : 1);
            });
            for (int i = 0; i < 3; i++) {
                assertEquals(ranked + " " + i, i < ranked, board.findViewById(places[i]).isShown());
            }
            assertEquals("[]", com.zenmerex.PhotoX.AppStart.unseen(board.getWindow().getDecorView()).toString());
            com.zenmerex.PhotoX.AppStart.draw(board.getWindow().getDecorView(), "leaderboard-" + ranked);
        }
    }

    // a friend's profile shows their avatar, age and distance from where the app reports alice (the profile
    // editor's fix in Shanghai; the friend's stored place is Hangzhou), and its story row opens our story (the
    // relation's); a person with no stored place shows no distance
    @Test
    public void aFriendsProfileShowsAvatarAgeAndDistanceAndOpensOurStory() throws Exception {
        redAvatar(bob);
        bob.profile.put("birthday", "2000-01-01");
        bob.profile.put("lat", "30.25");
        bob.profile.put("lng", "120.17");
        Map<String, Object> packs = new java.util.LinkedHashMap<>();
        packs.put(alice.id, "pa");
        packs.put(bob.id, "pb");
        Map<String, Object> relation = server.store.add("relation", "relationid", Store.map("time", Store.now(), "packs", packs));
        PreferenceHelper.getInstance().put("USER_ID", alice.id);
        locateHere();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        com.zenmerex.PhotoX.activity.userguide.CompleteProfileEditActivity edit =
                Robolectric.setupActivity(com.zenmerex.PhotoX.activity.userguide.CompleteProfileEditActivity.class);
        edit.findViewById(R.id.item_city).performClick();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, OtherInfoActivity.buildIntent(bob.id, null)).setup().get();
        String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(2000, 1, 1), java.time.LocalDate.now()).getYears());
        android.widget.ImageView avatar = page.findViewById(R.id.iv_other_avatar);
        com.zenmerex.PhotoX.AppStart.waitFor(() -> age.equals(((TextView) page.findViewById(R.id.tv_age)).getText().toString()) && red(avatar));
        com.zenmerex.PhotoX.AppStart.draw(page.getWindow().getDecorView(), "friend-profile");
        assertTrue(page.findViewById(R.id.tv_distance).isShown());
        assertEquals("168.87km", ((TextView) page.findViewById(R.id.tv_distance)).getText().toString());
        page.findViewById(R.id.photo_list_container).performClick();
        assertEquals(relation.get("relationid"), shadowOf(page).getNextStartedActivity().getStringExtra("key_relation_id"));
        Store.User chen = server.store.newUser();
        chen.profile.put("birthday", "2000-01-01");
        OtherInfoActivity placeless = Robolectric.buildActivity(OtherInfoActivity.class, OtherInfoActivity.buildIntent(chen.id, null)).setup().get();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> age.equals(((TextView) placeless.findViewById(R.id.tv_age)).getText().toString()));
        com.zenmerex.PhotoX.AppStart.draw(placeless.getWindow().getDecorView(), "profile-no-distance");
        assertTrue(!placeless.findViewById(R.id.tv_distance).isShown());
    }

    // a friend's profile opened with a cluster id this phone has no cluster for shows no local face
    @Test
    public void aFriendsProfileWithAClusterNotOnThisPhoneShowsNoLocalFace() throws Exception {
        Map<String, Object> packs = new java.util.LinkedHashMap<>();
        packs.put(alice.id, "pa");
        packs.put(bob.id, "pb");
        server.store.add("relation", "relationid", Store.map("time", Store.now(), "packs", packs));
        PreferenceHelper.getInstance().put("USER_ID", alice.id);
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, OtherInfoActivity.buildIntent(bob.id, "404")).setup().get();
        com.zenmerex.PhotoX.AppStart.waitFor(() -> "TA的照片".equals(((TextView) page.findViewById(R.id.tv_other_tag)).getText().toString()));
        assertEquals(android.view.View.GONE, page.findViewById(R.id.ll_local_rec_container).getVisibility());
    }

    // the profile counts the visitors new since they were last listed; 谁看过我 lists each visitor once
    @Test
    public void visitorsShowOnceEachWithTheNewCountOnTheProfile() throws Exception {
        // bob saw two of alice's signals a minute ago
        for (String guid : new String[]{"s1", "s2"}) {
            server.store.table("view").put(guid + "/" + bob.id, Store.map("guid", guid, "owner", alice.id, "viewer", bob.id,
                    "type", "common", "time", Store.now() - 60));
        }
        PreferenceHelper.getInstance().put("USER_ID", alice.id);
        for (String count : new String[]{"2 +1", "2"}) {
            android.support.v4.app.FragmentActivity home = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.business.user.fragment.UserProfileFragment()).commitNow();
            com.zenmerex.PhotoX.AppStart.waitFor(() -> count.equals(((TextView) home.findViewById(R.id.tv_visitor_num)).getText().toString()));
            com.zenmerex.PhotoX.AppStart.draw(home.getWindow().getDecorView(), "profile-visitors-" + count.length());
            VisitorsAc visitors = Robolectric.setupActivity(VisitorsAc.class);
            RecyclerView list = visitors.findViewById(R.id.recycler_view);
            com.zenmerex.PhotoX.AppStart.waitFor(() -> list.getChildCount() > 0);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getChildCount());
            com.zenmerex.PhotoX.AppStart.draw(visitors.getWindow().getDecorView(), "visitors");
        }
    }

    // the leader board's first place shows the avatar its person uploaded
    @Test
    public void theLeaderBoardShowsTheUploadedAvatar() throws Exception {
        server.store.users.remove(bob.id);
        redAvatar(alice);
        EnergyLeaderBoardActivity board = Robolectric.setupActivity(EnergyLeaderBoardActivity.class);
        com.zenmerex.PhotoX.AppStart.waitFor(() -> board.findViewById(R.id.iv_head1) != null && red(board.findViewById(R.id.iv_head1)));
        com.zenmerex.PhotoX.AppStart.draw(board.getWindow().getDecorView(), "leaderboard-avatar");
    }

    /** An avatar the user uploaded: a red photo the server keeps under its guid. */
    private void redAvatar(Store.User u) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        java.nio.file.Files.write(server.store.newFile("av" + u.id + ".png").toPath(), png.toByteArray());
        String url = server.fileUrl("av" + u.id + ".png");
        server.store.table("photo").put("av" + u.id, Store.map("guid", "av" + u.id, "origin", url, "small", url));
        u.profile.put("avatar", "av" + u.id);
    }

    /** The view shows red at its middle. */
    private static boolean red(android.view.View view) {
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == android.graphics.Color.RED;
    }
}
