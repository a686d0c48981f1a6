package com.zenmerex.PhotoX.globalbusiness;

import android.os.Looper;

import com.business.router.protocol.IImageBrowserSubscriber;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.zenmerex.PhotoX.dao.PicStatusDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: a like from the image browser's bar goes through the registered PokeManager to the
 * server once, and the photo is marked liked locally.
 */
@RunWith(RobolectricTestRunner.class)
public class PokeManagerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = ApiServer.startHere(0);
        Store.User alice = server.store.newUser();
        server.store.login(alice);
        PreferenceHelper.getInstance().put("SESSION_ID", alice.session);
    }

    @After
    public void tearDown() {
        ObserverFacade.removeGroup(IImageBrowserSubscriber.class);
        server.stop();
    }

    @Test
    public void likeFromTheBrowserIsSentOnceAndKeptLocally() throws Exception {
        PokeManager.getInstance().registerSubscriber();
        // As CommentLikeBar calls it: remote id, bundle id, photo guid, message id, photo url.
        String url = server.fileUrl("p1.jpg");
        ObserverFacade.get(IImageBrowserSubscriber.class).doPraise("bob", "bundle1", "p1", "m1", url);
        long end = System.currentTimeMillis() + 10000;
        while (!PicStatusDb.checkLike("m1", url) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(PicStatusDb.checkLike("m1", url));

        ObserverFacade.get(IImageBrowserSubscriber.class).doPraise("bob", "bundle1", "p1", "m1", url);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, Object>> likes = server.store.where("interact", "kind", "like");
        assertEquals(1, likes.size());
        assertEquals("bob", likes.get(0).get("remoteid"));
        assertEquals("bundle1", likes.get(0).get("bundleid"));
        assertEquals("p1", likes.get(0).get("guid"));
    }
}
