package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.zenmerex.PhotoX.AppStart;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.PhotoGridPresenter;
import com.zenmerex.PhotoX.adaptermodel.StoryTimelineItemModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the story of a relation (StoryTimelineActivity) lists the photos the friend shared into
 * the relation, one timeline entry per day.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTimelineJobTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void relationStoryListsTheSharedPhotosByDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User me = AppStart.signIn(server);
        Store.User friend = server.store.newUser();
        Map<String, Object> packs = new LinkedHashMap<>();
        packs.put(me.id, server.store.nextId());
        packs.put(friend.id, server.store.nextId());
        Map<String, Object> relation = server.store.add("relation", "relationid", Store.map("time", Store.now(), "packs", packs));
        // What the friend sent into the relation: two photos of 1 May 2024, one of 20 April 2024.
        List<String> guids = new ArrayList<>(Arrays.asList(
                photo(friend, "p1", 1714564800000L), photo(friend, "p2", 1714568400000L), photo(friend, "p3", 1713614400000L)));
        server.store.add("bundle", "bundleid", Store.map("owner", friend.id, "time", Store.now(), "guids", guids,
                "packid", packs.get(friend.id), "name", ""));

        // The person album's story button opens it from its activity.
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        StoryTimelineActivity.start(album, (String) relation.get("relationid"), "", null);
        Intent started = shadowOf(album).getNextStartedActivity();
        StoryTimelineActivity story = Robolectric.buildActivity(StoryTimelineActivity.class, started).setup().get();
        RecyclerView list = story.findViewById(R.id.recycler_view);
        Map<String, Integer> days = new HashMap<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && days.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (CementModel<?> model : ((CementAdapter) list.getAdapter()).getModels()) {
                if (model instanceof StoryTimelineItemModel) {
                    PhotoGroup day = ((StoryTimelineItemModel) model).photoGroup;
                    days.put(day.name, day.nodes.size());
                }
            }
        }

        assertEquals(2, days.size());
        assertEquals("[]", AppStart.untappable(story.getWindow().getDecorView()).toString());
        assertEquals(new ArrayList<>(Arrays.asList(1, 2)), sorted(days.values()));
    }

    // 我收到的 (StoryFilterAc): the friend's four photos of a day, none of those I sent, show three to
    // a row under their date title
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receivedPhotosShowThreeToARow() throws Exception {
        Store.User me = AppStart.signIn(server);
        Store.User friend = server.store.newUser();
        Map<String, Object> packs = new LinkedHashMap<>();
        packs.put(me.id, server.store.nextId());
        packs.put(friend.id, server.store.nextId());
        server.store.add("relation", "relationid", Store.map("time", Store.now(), "packs", packs));
        List<String> guids = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            guids.add(photo(friend, "r" + i, 1714564800L + i));
        }
        server.store.add("bundle", "bundleid", Store.map("owner", friend.id, "time", Store.now(), "guids", guids,
                "packid", packs.get(friend.id), "name", ""));
        List<String> sent = new ArrayList<>(Arrays.asList(photo(me, "s0", 1714651200L), photo(me, "s1", 1714651201L)));
        server.store.add("bundle", "bundleid", Store.map("owner", me.id, "time", Store.now(), "guids", sent,
                "packid", packs.get(me.id), "name", ""));

        StoryFilterAc received = Robolectric.buildActivity(StoryFilterAc.class,
                StoryFilterAc.createIntent((String) packs.get(friend.id), "我收到的")).setup().get();
        final RecyclerView list = received.findViewById(R.id.recycler_view);
        AppStart.waitFor(() -> list.getChildCount() > 1);
        AppStart.draw(received.getWindow().getDecorView(), "story-filter");
        assertEquals(5, list.getChildCount());
        // the title, then photos 1 to 3 side by side, the fourth below them
        assertEquals(list.getChildAt(1).getTop(), list.getChildAt(3).getTop());
        assertTrue(list.getChildAt(3).getLeft() > list.getChildAt(2).getLeft());
        assertTrue(list.getChildAt(4).getTop() > list.getChildAt(1).getTop());
    }

    // 更多 of a story day (MorePhotoDetailActivity's grid): a photo tapped as a new list is set opens
    // the photo tapped, among the photos shown
    @Test
    public void morePhotosTapOpensThePhotoShown() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoGridPresenter grid = new PhotoGridPresenter();
        final RecyclerView cells = new RecyclerView(screen);
        cells.setLayoutManager(new GridLayoutManager(screen, 3));
        cells.setAdapter(grid.getNodeAdapter());
        screen.setContentView(cells);
        grid.setNodes(new ArrayList<>(Arrays.asList(node("a"), node("b"), node("c"))));
        AppStart.waitFor(() -> cells.getChildCount() == 3);
        grid.setNodes(new ArrayList<>(Arrays.asList(node("d"))));
        cells.getChildAt(2).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        List<PhotoItem> photos = (List<PhotoItem>) opened.getSerializableExtra("key_image_item");
        assertEquals("/sdcard/DCIM/c.jpg", photos.get(opened.getIntExtra("key_image_position", -1)).originUrl);
    }

    private static PhotoNode node(String name) {
        return new PhotoNode("/sdcard/DCIM/" + name + ".jpg", 1714564800L, null, null);
    }

    private static List<Integer> sorted(java.util.Collection<Integer> values) {
        List<Integer> list = new ArrayList<>(values);
        java.util.Collections.sort(list);
        return list;
    }

    /** A photo on the server, taken at the given time (ms). */
    private static String photo(Store.User owner, String guid, long time) {
        String url = server.fileUrl(guid + ".jpg");
        server.store.table("photo").put(guid, Store.map("guid", guid, "url", url, "small", url, "middle", url, "origin", url,
                "owner", owner.id, "insert_time", time, "hide", 0,
                "info", Store.map("time", time, "length", 1, "city", "", "hash", guid, "owner", owner.id)));
        return guid;
    }
}
