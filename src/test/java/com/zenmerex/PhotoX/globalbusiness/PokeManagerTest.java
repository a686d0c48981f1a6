package com.zenmerex.PhotoX.globalbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.business.router.MeetRouter;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.imgbrowser.ImageBrowserActivity;
import com.zenmerex.PhotoX.dao.PicStatusDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: a like on a photo of a chat, from the image browser's bar, goes through the PokeManager
 * the app's start registers to the server, and the photo is marked liked locally.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        server.stop();
    }

    @Test
    public void likeFromTheImageBrowserReachesTheServerAndIsKeptLocally() throws Exception {
        String url = server.fileUrl("p1.jpg");
        ImageBrowserActivity activity = openBrowser(url);
        shadowOf(Looper.getMainLooper()).idle();

        likeButton(activity.getWindow().getDecorView()).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!PicStatusDb.checkLike("m1", url) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(PicStatusDb.checkLike("m1", url));
        List<Map<String, Object>> likes = server.store.where("interact", "kind", "like");
        assertEquals(1, likes.size());
        assertEquals("bob", likes.get(0).get("remoteid"));
        assertEquals("bundle1", likes.get(0).get("bundleid"));
        assertEquals("p1", likes.get(0).get("guid"));
    }

    // the poke popups of a tapped face show their button: the invite for a face no one is known
    // behind, with the stars of its intimacy within its page, the send under a poke's message
    @Test
    public void thePokePopupsShowTheirButtons() throws Exception {
        String url = server.fileUrl("p1.jpg");
        ImageBrowserActivity activity = openBrowser(url);
        com.business.router.bean.FaceInfoData face = new com.business.router.bean.FaceInfoData();
        face.clusterId = "7";
        face.faceRect = new float[]{0.1f, 0.1f, 0.5f, 0.5f};
        face.intimacy = 3;
        com.zenmerex.PhotoX.weights.popupwindow.PokeInvitePopupWindow invite = new com.zenmerex.PhotoX.weights.popupwindow.PokeInvitePopupWindow(activity);
        invite.showFaces(java.util.Collections.singletonList(face), 0, url, 100, 100);
        com.zenmerex.PhotoX.weights.popupwindow.PokeWxPopupWindow poke = new com.zenmerex.PhotoX.weights.popupwindow.PokeWxPopupWindow(activity);
        poke.loadImage(url, null, 0, 0);
        poke.bindPoke(null, null, null, null, null, 0, 0, new com.zenmerex.PhotoX.bean.PhotoUploadBean(url, null, 0, "p1", null, false));
        Runnable[] opens = {invite::show, poke::show};
        for (int i = 0; i < 2; i++) {
            opens[i].run();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            popup.getChildAt(1).clearAnimation();
            com.zenmerex.PhotoX.AppStart.draw(popup, i == 0 ? "poke-invite" : "poke-wx");
            assertTrue(popup.findViewById(R.id.flayout_do).getHeight() > 0);
            assertEquals("[]", com.zenmerex.PhotoX.AppStart.unseen(popup).toString());
        }
        android.widget.RatingBar stars = invite.contentView.findViewById(R.id.rating_bar);
        assertEquals(com.zenmerex.PhotoX.AppStart.starsWidth(stars), stars.getWidth());
    }

    /** The image browser on that photo, opened as the chat's photo rows open it. */
    private static ImageBrowserActivity openBrowser(String url) {
        // The screen the photo is tapped on; the browser is started from the top activity.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Remote user, bundle, message, photo urls and guids.
        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgComment("bob", "bundle1", "m1",
                new String[]{url}, new String[]{"p1"}, 0, (View) null);
        Intent browser = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(ImageBrowserActivity.class, browser).setup().get();
    }

    /** CommentLikeBar's row: the comment button, then the like button. */
    private static ImageView likeButton(View view) {
        LinearLayout row = (LinearLayout) com.zenmerex.PhotoX.AppStart.find(view, v -> v instanceof LinearLayout && ((LinearLayout) v).getChildCount() == 2
                && ((LinearLayout) v).getChildAt(0) instanceof ImageView && ((LinearLayout) v).getChildAt(1) instanceof ImageView);
        return (ImageView) row.getChildAt(1);
    }
}
