package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalSendApi;
import com.business.router.account.AccountUtils;
import com.business.drifting_bottle.helper.PicPoolManager;
import com.business.drifting_bottle.weight.MatchPoolAddView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.network.callback.ResultCallback;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.activity.userguide.MatchPollAddActivity;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The universe screens on the replacement server: two users, each with a photo the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UniverseScreensTest {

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

    /** Job 30: a comment written on another user's signal is in that user's own comment list (and in the commenter's bubbles). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentWrittenOnTheSignalReachesItsOwner() throws Exception {
        // bob's photo is red
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        java.nio.file.Files.write(server.store.newFile("b1.jpg").toPath(), png.toByteArray());
        as(alice);
        publish("a1");
        as(bob);
        publish("b1");
        final SignalCommentActivity screen = Robolectric.buildActivity(SignalCommentActivity.class,
                SignalCommentActivity.createIntent("a1", "b1", "", server.fileUrl("b1.jpg"))).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.et_leave_msg).getVisibility() == View.VISIBLE
                        && texts(screen.getWindow().getDecorView()).contains("alice");
            }
        });
        assertEquals("[]", faults(screen.getWindow().getDecorView()));
        screen.findViewById(R.id.et_leave_msg).performClick();
        ((TextView) screen.findViewById(R.id.et_comment)).setText("same street");
        screen.findViewById(R.id.btn_comment_send).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.store.where("comment", "guid", "a1").isEmpty();
            }
        });
        // Commented from the matching signal (same place: score 1), so the comment carries it.
        assertEquals("b1", server.store.where("comment", "guid", "a1").get(0).get("my_img"));
        // Bob's bubbles (冒过的泡) hold the signal he commented on, under the bar, without the empty words.
        final MyBubbleAc bubbles = Robolectric.buildActivity(MyBubbleAc.class, MyBubbleAc.newIntent()).setup().get();
        waitFor(() -> ((RecyclerView) bubbles.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);
        assertEquals("[]", unseen(bubbles, "my-bubbles"));
        assertFalse(bubbles.findViewById(R.id.tv_empty_text).isShown());
        // The leave-message screen shows the comments on the signal, one image cell each; a message left there reaches the server too.
        LeaveMsgAc leave = Robolectric.buildActivity(LeaveMsgAc.class, new Intent(screen, LeaveMsgAc.class).putExtra("key_of_guid", "a1")
                .putExtra("key_of_peer_uid", alice.id).putExtra("key_of_my_img_guid", "b1")).setup().get();
        final RecyclerView cells = leave.findViewById(R.id.rv_recycler_view);
        waitFor(() -> cells.getChildCount() > 0);
        ((TextView) leave.findViewById(R.id.et_leave_msg)).setText("left a note");
        leave.findViewById(R.id.tv_send_msg).performClick();
        waitFor(() -> server.store.where("comment", "guid", "a1").size() == 2);

        as(alice);
        // Alice's messages name the commenter with the score; her like back is kept on the comment.
        final UniverseMesGroupAc messages = Robolectric.setupActivity(UniverseMesGroupAc.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = texts(messages.getWindow().getDecorView());
                return shown.contains("bob") && shown.contains("100%");
            }
        });
        assertEquals("[]", faults(messages.getWindow().getDecorView()));
        // the comment's photo is bob's, the one he commented from
        waitFor(() -> {
            View photo = messages.findViewById(R.id.match_secondmary_img_ig);
            android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            photo.draw(new android.graphics.Canvas(shown));
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == android.graphics.Color.RED;
        });
        com.zenmerex.PhotoX.AppStart.draw(messages.getWindow().getDecorView(), "comment-photo");
        messages.findViewById(R.id.commet_like_ig).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(server.store.where("comment", "guid", "a1").get(0).get("like_back"));
            }
        });

        final SignalCommentActivity own = Robolectric.buildActivity(SignalCommentActivity.class,
                SignalCommentActivity.createSelfIntent("a1", null, "", null)).setup().get();
        // Both comments are reached by scrolling down the list (with its header they don't fit on the window at once).
        final RecyclerView comments = own.findViewById(R.id.recyclerview);
        final java.util.Set<String> seen = new java.util.HashSet<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                seen.addAll(texts(comments));
                comments.scrollBy(0, 100);
                return seen.containsAll(Arrays.asList("same street", "left a note"));
            }
        });
    }

    /** Job 21: a stranger's page offers a greeting, not a message. */
    @Test
    public void strangersPageOffersAGreeting() throws Exception {
        as(bob);
        final OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class,
                OtherInfoActivity.buildIntent(alice.id, null)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "打招呼".equals(((TextView) page.findViewById(com.zenmerex.PhotoX.R.id.tv_send_msg)).getText().toString());
            }
        });
        // once the signal list has loaded (its loading cover is off the window) ...
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.view.ViewGroup) page.getWindow().getDecorView()).getChildCount() == 1;
            }
        });
        // ... the greeting, the back arrow, the more menu and the story row can be seen and tapped
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(page.getWindow().getDecorView()).toString());
    }

    /** Jobs 21, 29: another user's signals matched with mine page through, 20 a page, without repeats, and end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void matchedSignalsPageThroughWithoutRepeatsAndEnd() throws Exception {
        as(alice);
        publish("a1");
        as(bob);
        for (int i = 0; i < 25; i++) {
            server.store.table("photo").put("bs" + i, Store.map("guid", "bs" + i, "origin", server.fileUrl("bs" + i + ".jpg"),
                    "small", server.fileUrl("bs" + i + ".jpg")));
            publish("bs" + i);
        }
        as(alice);
        final com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc page = Robolectric.buildActivity(com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc.class,
                com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc.newIntent(bob.id)).setup().get();
        final com.component.ui.cement.SimpleCementAdapter adapter = (com.component.ui.cement.SimpleCementAdapter)
                ((RecyclerView) page.findViewById(com.zenmerex.PhotoX.R.id.recycler_view)).getAdapter();
        for (final int shown : new int[]{20, 25}) {
            if (shown > 20) {
                page.onLoadMore();
            }
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return adapter.getDataList().size() >= shown;
                }
            });
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown, adapter.getDataList().size());
            assertEquals(shown < 25, adapter.hasMore());
        }
        unseen(page, "matched-signals");
    }

    /** Job 21: the rank button on the matched-signals page of a user the server doesn't know ends its loading, so the page can be used again. */
    @Test
    public void matchedSignalsRankOfAnUnknownUserEndsItsLoading() throws Exception {
        as(alice);
        final com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc page = Robolectric.buildActivity(com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc.class,
                com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc.newIntent("nobody")).setup().get();
        final View decor = page.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(com.zenmerex.PhotoX.R.id.progressbar) == null);
        page.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();
        assertTrue(decor.findViewById(com.zenmerex.PhotoX.R.id.progressbar) != null);
        waitFor(() -> decor.findViewById(com.zenmerex.PhotoX.R.id.progressbar) == null);
    }

    /** Job 21: a matched-signals cell reused for an item without its origin opens nothing of the item it showed before. */
    @Test
    public void matchedSignalCellReusedForAnItemWithoutOriginOpensNothing() throws Exception {
        as(alice);
        final com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc page = Robolectric.buildActivity(com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc.class,
                com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc.newIntent("nobody")).setup().get();
        com.business.drifting_bottle.api.HighMatchSignalApi.SignalPage.SignalItem shown = new com.business.drifting_bottle.api.HighMatchSignalApi.SignalPage.SignalItem();
        shown.setOrigin(new com.business.drifting_bottle.api.HighMatchSignalApi.SignalPage.SignalItem.SignalOrigin());
        shown.setSignal(new com.business.drifting_bottle.api.HighMatchSignalApi.SignalPage.SignalItem.SignalDetail());
        com.zenmerex.PhotoX.adaptermodel.OtherMatchedSignalsItemModel before = new com.zenmerex.PhotoX.adaptermodel.OtherMatchedSignalsItemModel(shown);
        com.zenmerex.PhotoX.adaptermodel.OtherMatchedSignalsItemModel.ViewHolder cell = before.getViewHolderCreator().create(android.view.LayoutInflater.from(page)
                .inflate(before.getLayoutRes(), (ViewGroup) page.findViewById(com.zenmerex.PhotoX.R.id.recycler_view), false));
        before.bindData(cell);
        new com.zenmerex.PhotoX.adaptermodel.OtherMatchedSignalsItemModel(new com.business.drifting_bottle.api.HighMatchSignalApi.SignalPage.SignalItem()).bindData(cell);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cell.itemView.findViewById(com.zenmerex.PhotoX.R.id.iv_matched_signal).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Job 31: a photo added to the picture pool from its add view ends uploaded. */
    @Test
    public void photoAddedToThePoolEndsUploaded() throws Exception {
        as(alice);
        publish("a1");
        final String url = server.fileUrl("a1.jpg");
        MatchPoolAddView add = new MatchPoolAddView(Robolectric.setupActivity(MySignalActivity.class));
        add.setPath(url);
        add.performClick();
        waitFor(() -> PicPoolManager.getInstance().getStatusByPath(url) == 2);
    }

    /** Job 31: the daily card liked leaves the deck and is in the history; the next one is ignored. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dailyCardLikedLeavesTheDeckAndShowsInHistory() throws Exception {
        bob.profile.put("birthday", "2000-01-01");
        bob.profile.put("city", "上海");
        bob.profile.put("avatarVerified", 1);
        final String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(2000, 1, 1), java.time.LocalDate.now()).getYears());
        as(bob);
        publish("b1");
        as(user(server, "carol", "c1"));
        publish("c1");
        as(alice);
        final PerDayRecAc deck = Robolectric.setupActivity(PerDayRecAc.class);
        final RecyclerView cards = deck.findViewById(R.id.rv_swipe_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // once the cards are in and the loading cover is off the window
                return texts(cards).contains("bob") && texts(cards).contains(age) && ((ViewGroup) deck.getWindow().getDecorView()).getChildCount() == 1;
            }
        });
        assertEquals("[]", faults(deck.getWindow().getDecorView()));
        // The top card dragged to the right and let go.
        float x = cards.getWidth() / 2f;
        float y = cards.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x + i * 30, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time + 210, MotionEvent.ACTION_UP, x + 600, y, 0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.store.where("hot_mark", "uid", alice.id).isEmpty();
            }
        });
        assertEquals("like", server.store.where("hot_mark", "uid", alice.id).get(0).get("mark"));
        // The page's own ignore button (each card has an overlay of the same id).
        ViewGroup page = (ViewGroup) cards.getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.iv_unlike) {
                page.getChildAt(i).performClick();
            }
        }
        waitFor(() -> server.store.where("hot_mark", "uid", alice.id).size() == 2);
        assertEquals(0, cards.getAdapter().getItemCount());

        HistoryRecAc history = Robolectric.setupActivity(HistoryRecAc.class);
        final RecyclerView list = history.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("bob");
            }
        });
        assertEquals("[]", faults(history.getWindow().getDecorView()));
        // bob's row with his age, city and certification badge
        assertTrue(texts(list).containsAll(Arrays.asList(age, "上海")));
        assertTrue(list.findViewById(R.id.iv_avatar_verify).isShown());
        com.zenmerex.PhotoX.AppStart.draw(history.getWindow().getDecorView(), "history-rec");
    }

    /** Job 31: the rounded corners of a card photo keep their size when the same corners draw the next photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardCornersKeepTheirSizeFromOnePhotoToTheNext() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.component.network.transform.RoundedCornersTransformation corners = new com.component.network.transform.RoundedCornersTransformation(app, 10);
        corners.setSquareCorners(true, true, true, true);
        android.graphics.Bitmap first = corners.transform(app, photo(), 200, 200).get();
        android.graphics.Bitmap next = corners.transform(app, photo(), 200, 200).get();
        // Drawn at 400 px, radius 20: the pixel at (8, 8) is inside the rounded corner.
        assertEquals(255, android.graphics.Color.alpha(first.getPixel(8, 8)));
        assertEquals(255, android.graphics.Color.alpha(next.getPixel(8, 8)));
    }

    /** Job 31: corners made with a radius alone round all four corners of the photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cornersMadeWithARadiusAloneAreRounded() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.graphics.Bitmap drawn = new com.component.network.transform.RoundedCornersTransformation(app, 10).transform(app, photo(), 200, 200).get();
        assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(0, 0)));
        assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(399, 399)));
    }

    /** Job 31: a tall photo drawn into a square card is cropped to its own width, not widened past it. */
    @Test
    public void tallPhotoInASquareCardIsCroppedToItsWidth() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.graphics.Bitmap tall = android.graphics.Bitmap.createBitmap(200, 400, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Bitmap drawn = new com.component.network.transform.RoundedCornersTransformation(app, 10).transform(app,
                new com.bumptech.glide.load.resource.bitmap.BitmapResource(tall, new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter()), 200, 200).get();
        assertEquals(200, drawn.getWidth());
        assertEquals(200, drawn.getHeight());
    }

    /** Job 31: a card photo with rounded corners and the same photo cropped square are two entries of the image disk cache. */
    @Test
    public void roundedCardPhotoIsCachedApartFromTheSquareOne() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.bumptech.glide.load.resource.bitmap.CenterCrop square = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
        com.bumptech.glide.load.MultiTransformation<android.graphics.Bitmap> rounded = new com.bumptech.glide.load.MultiTransformation<>(square,
                new com.bumptech.glide.load.MultiTransformation<>(new com.component.network.transform.RoundedCornersTransformation(app, 10)));
        assertFalse(Arrays.equals(com.zenmerex.PhotoX.AppStart.diskKey(square), com.zenmerex.PhotoX.AppStart.diskKey(rounded)));
    }

    private static com.bumptech.glide.load.engine.Resource<android.graphics.Bitmap> photo() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        return new com.bumptech.glide.load.resource.bitmap.BitmapResource(bitmap, new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter());
    }

    /** Job 31: with the last daily card swiped away, the ignore button still shown does nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dailyDeckSwipedEmptyTakesTheIgnoreButton() throws Exception {
        as(bob);
        publish("b1");
        as(alice);
        final PerDayRecAc deck = Robolectric.setupActivity(PerDayRecAc.class);
        final RecyclerView cards = deck.findViewById(R.id.rv_swipe_view);
        waitFor(() -> texts(cards).contains("bob") && ((ViewGroup) deck.getWindow().getDecorView()).getChildCount() == 1);
        // The only card dragged to the left and let go.
        float x = cards.getWidth() / 2f;
        float y = cards.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time + 210, MotionEvent.ACTION_UP, x - 600, y, 0));
        waitFor(() -> cards.getAdapter().getItemCount() == 0 && server.store.where("hot_mark", "uid", alice.id).size() == 1);
        // The page's own ignore button (each card has an overlay of the same id).
        ViewGroup page = (ViewGroup) cards.getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.iv_unlike) {
                assertTrue(page.getChildAt(i).isShown());
                page.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.store.where("hot_mark", "uid", alice.id).size());
    }

    /** Job 31: after a photo is removed from the library, the next page brings the one photo past the first page. */
    @Test
    public void libraryNextPageAfterARemovalSkipsNoPhoto() throws Exception {
        for (int i = 0; i < 31; i++) {
            as(user(server, "u" + i, "p" + i));
            publish("p" + i);
            server.store.table("match").put("a1/p" + i, Store.map("uid", alice.id, "origin", "a1", "signal", "p" + i, "time", Store.now(), "seen", 0));
        }
        as(alice);
        // the removal note was seen before
        PreferenceHelper.getInstance().putBoolean("sp_unlimited_remove_point", true);
        UnlimitedPhotosActivity library = Robolectric.setupActivity(UnlimitedPhotosActivity.class);
        final LoadMoreRecyclerView tiles = library.findViewById(R.id.recyclerview);
        waitFor(() -> photos(tiles) == 30);
        // 编辑, then the first photo's delete mark
        library.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.zenmerex.PhotoX.AppStart.find(tiles, v -> v.getId() == R.id.iv_delete && v.isShown()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(29, photos(tiles));
        for (int i = 0; i < 100; i++) {
            tiles.scrollBy(0, 400);
        }
        waitFor(() -> photos(tiles) == 30);
    }

    /** Job 31: the own-avatar card in the library grid shows the avatar at the size of the add tile beside it. */
    @Test
    public void libraryAvatarCardIsTheSizeOfATile() {
        as(alice);
        UnlimitedPhotosActivity library = Robolectric.setupActivity(UnlimitedPhotosActivity.class);
        RecyclerView tiles = library.findViewById(R.id.recyclerview);
        com.component.ui.cement.SimpleCementAdapter adapter = (com.component.ui.cement.SimpleCementAdapter) tiles.getAdapter();
        com.business.drifting_bottle.model.HeadMatchModel card = new com.business.drifting_bottle.model.HeadMatchModel();
        adapter.addHeader(card);
        shadowOf(Looper.getMainLooper()).idle();
        View addTile = tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pic);
        View avatar = tiles.findViewHolderForAdapterPosition(adapter.indexOfModel(card)).itemView.findViewById(R.id.iv_pic);
        assertTrue(addTile.getWidth() > 0);
        assertEquals(addTile.getWidth(), avatar.getWidth());
        assertEquals(addTile.getHeight(), avatar.getHeight());
    }

    private static int photos(RecyclerView tiles) {
        int n = 0;
        for (Object model : ((com.component.ui.cement.CementAdapter) tiles.getAdapter()).getModels()) {
            n += model instanceof com.business.drifting_bottle.model.UnlimitedItemModel ? 1 : 0;
        }
        return n;
    }

    /** Jobs 31 and 3: for a new user the library's add tile opens the picker of the server's default images. */
    @Test
    public void libraryAddTileOpensThePickerOfDefaultImages() throws Exception {
        as(alice);
        AccountUtils.setIsNewUserRegister(true);
        String url = server.fileUrl("b1.jpg");
        server.store.table("default_image").put("c1", Store.map("name", "trips", "images",
                Arrays.asList(Store.map("guid", "b1", "img_url_s", url, "img_url", url, "tags", "seaside"))));
        UnlimitedPhotosActivity library = Robolectric.setupActivity(UnlimitedPhotosActivity.class);
        final RecyclerView tiles = library.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tiles.getChildCount() > 1;
            }
        });
        assertEquals("[]", faults(library.getWindow().getDecorView()));
        // the status bar in the black the library gives it
        assertEquals(android.graphics.Color.BLACK, library.getWindow().getStatusBarColor());
        tiles.getChildAt(1).performClick();
        final View picker = Robolectric.buildActivity(MatchPollAddActivity.class, shadowOf(library).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(picker).contains("seaside");
            }
        });
        assertEquals("[]", faults(picker));
    }

    /** The style-2 guide, closed, leaves no avatar listener of its own behind to hold it. */
    @Test
    public void closedGuideKeepsNoAvatarListener() throws Exception {
        as(alice);
        Robolectric.buildActivity(DescAndGuideDriftAc.class, DescAndGuideDriftAc.newIntent(2)).setup().pause().stop().destroy();
        java.lang.reflect.Field registry = ObserverFacade.class.getDeclaredField("DEFAULT");
        java.lang.reflect.Field observers = ObserverFacade.Registry.class.getDeclaredField("observers");
        registry.setAccessible(true);
        observers.setAccessible(true);
        for (Object observer : (List<?>) observers.get(registry.get(null))) {
            assertFalse(observer.getClass().getName(), observer.getClass().getEnclosingClass() == DescAndGuideDriftAc.class);
        }
    }

    static void as(Store.User u) {
        PreferenceHelper.getInstance().put("SESSION_ID", u.session);
        PreferenceHelper.getInstance().put("USER_ID", u.id);
    }

    static void publish(String guid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("guid", guid);
        params.put("lat", "31.23");
        params.put("lng", "121.47");
        final AtomicReference<Object> sent = new AtomicReference<>();
        SignalSendApi.fetchNetData(params, new ResultCallback() {
            @Override
            public void result(Object code, Object msg) {
                sent.set(msg);
            }
        }, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.get() != null;
            }
        });
    }

    /** The shown controls of a window, laid out at its size, that a person can't see or tap (AppStart.untappable). */
    static String faults(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return com.zenmerex.PhotoX.AppStart.untappable(root).toString();
    }

    /** What of the activity's window, laid out at its size, can't be seen (AppStart.unseen); the window drawn to target/NAME.png. */
    static String unseen(android.app.Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        faults(root);
        com.zenmerex.PhotoX.AppStart.draw(root, name);
        return com.zenmerex.PhotoX.AppStart.unseen(root).toString();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("not reached in 10 s", done.call());
    }
}
