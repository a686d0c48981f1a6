package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.component.localwork.DbTableHelper;
import com.component.util.AppUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.service.ClusterGardenerServer;
import com.talvetra.www.cluster.service.ClusterService;
import com.talvetra.www.cluster.service.ClusterSlowService;
import com.talvetra.www.cluster.table.PhotoDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.analysis.SharePhotoSummary;
import com.zenmerex.PhotoX.bean.MemoryBean;
import com.zenmerex.PhotoX.bean.PersonBean;
import com.zenmerex.PhotoX.bean.PhotoItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.ApiServer;
import stubs.server.Store;

import static com.zenmerex.PhotoX.AppStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the memory screen waits for the gallery scan, PhotoAnalyzer loads the year's photos with
 * the AES geo request and the memory page shows the year, its place included, and its day with the
 * most photos, whose "more" link opens all of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryJobTest {

    private ApiServer server;
    private final List<String> cells = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        server = ApiServer.startHere(0);
        Store.User me = server.store.newUser();
        server.store.login(me);
        PreferenceHelper.getInstance().put("SESSION_ID", me.session);
        PreferenceHelper.getInstance().put("USER_ID", me.id);
        PreferenceHelper.getInstance().put("user_gender", "F");
        // the account's creation time, as the login and the profile tab store it
        PreferenceHelper.getInstance().putLong("key_create_time", ((Number) me.profile.get("create_time")).longValue());
        // The cluster engine's services, which the app runs in its own process, bound here; the
        // engine joined again as AppManager.onCreate joins it.
        serve(app, ClusterService.class);
        serve(app, ClusterSlowService.class);
        serve(app, ClusterGardenerServer.class);
        MultiProgressScanTransfer.init();
        shadowOf(Looper.getMainLooper()).idle();
        // The place service answers the cells it can read: the request is AES with the device key.
        server.on("/location/geo/convert", r -> {
            List<Map<String, Object>> geo = new ArrayList<>();
            for (JsonElement cell : decrypt(r.get("string"))) {
                String id = cell.getAsJsonObject().get("id").getAsString();
                cells.add(id);
                geo.add(Store.map("latitude", id, "longitude", "上海"));
            }
            return Store.map("geo", geo);
        });
    }

    private static void serve(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    private static JsonArray decrypt(String sent) throws ApiServer.ApiError {
        String key = StringUtils.hash(AppUtils.getDeviceId() + PreferenceHelper.getInstance().getString("key_create_time", ""));
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.substring(0, 16).getBytes()));
            String json = new String(cipher.doFinal(Base64.decode(sent, Base64.DEFAULT)), StandardCharsets.UTF_8);
            return new JsonParser().parse(json).getAsJsonArray();
        } catch (Exception e) {
            throw new ApiServer.ApiError(400, e.toString());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void closedMemoryPageFollowsTheAnalysisNoMore() throws Exception {
        Activity memory = Robolectric.buildActivity(MemoryResultNewActivity.class,
                new Intent().putExtra("key_cluster_id", "-1")).setup().pause().stop().destroy().get();
        TextView progress = memory.findViewById(R.id.tv_progress);
        assertEquals("正在书写中...0.0%", progress.getText().toString());
        // The face scan a quarter done, as the cluster service reports it after the page closed.
        ObserverFacade.get(ScanHandler.ScanPhotoListener.class).onProcess(200, 50, null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在书写中...0.0%", progress.getText().toString());
    }

    @Test
    public void memoryOfTheYearShowsItsPhotosAndPlace() throws Exception {
        // Seven photos of 2020 taken in Shanghai, four of them on 2020-10-03, as the scan keeps them.
        long[] times = {1580000000L, 1590000000L, 1601700000L, 1601701000L, 1601702000L, 1601703000L, 1605000000L};
        List<PhotoDB> photos = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            PhotoDB photo = new PhotoDB();
            photo.uuid = "p" + i;
            photo.local_path = "/sdcard/DCIM/p" + i + ".jpg";
            photo.last_modify_time = String.valueOf(times[i]);
            photo.latitude = "31.23";
            photo.longitude = "121.47";
            photos.add(photo);
        }
        DbTableHelper.save(photos);

        Activity progress = Robolectric.buildActivity(MemoryProgressActivity.class,
                new Intent().putExtra("key_clusterid", "-1")).setup().get();
        // The slow scan's end, as the cluster service reports it to the app.
        ObserverFacade.get(ScanHandler.ScanPhotoListener.class).onProcessFinish(true, false);

        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(progress).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the memory page was not opened", next);
        assertEquals(MemoryResultNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, cells.size());

        Activity memory = Robolectric.buildActivity(MemoryResultNewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(memory.getWindow().getDecorView());
        assertTrue(shown, shown.contains("你拍下了7张图片"));
        assertTrue(shown, shown.contains("今年的回忆都留在了上海"));
        // The day with four photos shows three tiles and its "more" link, which opens all four.
        TextView more = ((View) find(memory.getWindow().getDecorView(), "这是个什么特殊的日子？这一天你拍摄了全年最多的照片").getParent()).findViewById(R.id.tv_more);
        assertTrue(more.isShown() && more.getHeight() > 0);
        assertEquals("更多", more.getText().toString());
        more.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MemoryPhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/p5.jpg,/sdcard/DCIM/p4.jpg,/sdcard/DCIM/p3.jpg,/sdcard/DCIM/p2.jpg", detail.getStringExtra("key_paths"));

        // The poster of my own memory (as a 2018 memory's share button makes it) shows my words,
        // not the pair of faces of a memory with someone.
        com.zenmerex.PhotoX.weights.popupwindow.MemorySharePopup share = new com.zenmerex.PhotoX.weights.popupwindow.MemorySharePopup(memory);
        share.showPoster("-1", java.util.Arrays.asList("我的一年", "上海"), "");
        share.show();
        shadowOf(Looper.getMainLooper()).idle();
        View poster = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(poster.findViewById(R.id.tv_word1).isShown());
        assertTrue(!poster.findViewById(R.id.iv_head_me).isShown());
        com.zenmerex.PhotoX.AppStart.draw(poster, "memory-poster");
    }

    /** Job 10: the memory with a friend dates the first photo of the friend with the time it was taken. */
    @Test
    public void friendsFirstPhotoShowsItsOwnTime() throws Exception {
        Constructor<SharePhotoSummary> summaryOf = SharePhotoSummary.class.getDeclaredConstructor(String.class, int.class);
        summaryOf.setAccessible(true);
        SharePhotoSummary summary = summaryOf.newInstance("", 7);
        PhotoItemBean photo = new PhotoItemBean();
        photo.path = "/sdcard/DCIM/f.jpg";
        photo.time = 1601703005000L;
        PersonBean friend = new PersonBean();
        friend.clusterId = 7;
        photo.primaryPersons.add(friend);
        summary.accept(photo);
        MemoryBean memory = new MemoryBean();
        summary.fill(memory);

        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(photo.time);
        List<String> shown = null;
        for (MemoryBean.MemoryTimeData item : memory.timeList) {
            // the first photo's entry: month, day, hour, minute and second
            if (item.yellowStrings.size() == 5) {
                shown = item.yellowStrings;
            }
        }
        assertEquals(Arrays.asList("" + (taken.get(Calendar.MONTH) + 1), "" + taken.get(Calendar.DAY_OF_MONTH),
                "" + taken.get(Calendar.HOUR_OF_DAY), "" + taken.get(Calendar.MINUTE), "" + taken.get(Calendar.SECOND)), shown);
    }

    /** Job 10: the memory with a friend lists each day with photos of the friend once. */
    @Test
    public void friendsDaysAreListedOnce() throws Exception {
        SharePhotoSummary summary = friendsSummary(1601703005000L, 1601789405000L);
        MemoryBean memory = new MemoryBean();
        memory.timeList = new ArrayList<>();
        java.text.SimpleDateFormat days = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.lang.reflect.Method fillTimeItems = SharePhotoSummary.class.getDeclaredMethod("fillTimeItems", MemoryBean.class, java.text.SimpleDateFormat.class);
        fillTimeItems.setAccessible(true);
        fillTimeItems.invoke(summary, memory, days);
        String date = memory.timeList.get(0).date;
        assertEquals(days.format(1601703005000L) + " " + days.format(1601789405000L) + " ", date.substring(3, date.indexOf('\0')));
    }

    /** Job 10: each dated item of the memory with a friend has its title, which names the page of its photos. */
    @Test
    public void friendsDatedItemsHaveTheirTitles() throws Exception {
        MemoryBean memory = new MemoryBean();
        friendsSummary(1601703005000L).fill(memory);
        for (MemoryBean.MemoryTimeData item : memory.timeList) {
            assertNotNull(item.toString(), item.title);
        }
    }

    /** Job 10: a photo of the friend taken on February 14 gets the memory's valentine item, one of March 14 none. */
    @Test
    public void friendsValentinePhotoHasItsItem() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.FEBRUARY, 14, 12, 0, 0);
        MemoryBean valentine = new MemoryBean();
        friendsSummary(day.getTimeInMillis()).fill(valentine);
        day.set(Calendar.MONTH, Calendar.MARCH);
        MemoryBean march = new MemoryBean();
        friendsSummary(day.getTimeInMillis()).fill(march);
        // the days, the first photo and the largest day, and the valentine item
        assertEquals(4, valentine.timeList.size());
        assertEquals(3, march.timeList.size());
    }

    private Activity onTop;

    private SharePhotoSummary friendsSummary(long... times) throws Exception {
        // the items' links open their photos from the activity on top
        onTop = Robolectric.buildActivity(Activity.class).setup().get();
        Constructor<SharePhotoSummary> summaryOf = SharePhotoSummary.class.getDeclaredConstructor(String.class, int.class);
        summaryOf.setAccessible(true);
        SharePhotoSummary summary = summaryOf.newInstance("", 7);
        for (long time : times) {
            PhotoItemBean photo = new PhotoItemBean();
            photo.path = "/sdcard/DCIM/f.jpg";
            photo.time = time;
            PersonBean friend = new PersonBean();
            friend.clusterId = 7;
            photo.primaryPersons.add(friend);
            summary.accept(photo);
        }
        return summary;
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
