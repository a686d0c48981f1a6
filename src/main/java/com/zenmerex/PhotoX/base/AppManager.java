/*
 * Application class that sets up the app's shared services once per process, in an order the steps
 * depend on. onCreate first publishes the application context. It then sets per-user database
 * table naming, resets scan state and starts cluster monitoring, routing and the picture pool
 * listener. Past the tablet check it goes on to push, network monitoring, crash reporting,
 * notifications, an IM connection for a logged-in user, analytics, an RxJava error handler,
 * logging, activity tracking and the server-backed URL resolver, and ends with the startup tasks.
 * ActivityTracker finishes collected activities when MainPermissionAc is destroyed, and
 * ImageUrlFetcher gives ImageLoader URLs fetched from the server.
 */
package com.zenmerex.PhotoX.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.business.chat.ChatMesManager;
import com.business.drifting_bottle.helper.PicPoolManager;
import com.business.push.PushHelper;
import com.business.router.constant.APIConfigForMeet;
import com.component.localwork.DbTable;
import com.component.localwork.LocalWork;
import com.component.localwork.TableNameCreatePolicy;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.ui.toast.SafeCalls;
import com.component.util.AppUtils;
import com.component.util.DeviceInfoUtils;
import com.component.util.NotificationHelper;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.component.util.startup.StartupTasks;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.talvetra.mdlog.MDLog;
import com.talvetra.mdlog.XLogImpl;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.monitor.ClusterMonitor;
import com.talvetra.www.cluster.task.ScanState;
import com.jalritec.bugly.BuglyInitializer;
import com.zenmerex.PhotoX.activity.MainPermissionAc;
import com.zenmerex.PhotoX.activity.scan.ScanStatistics;
import com.zenmerex.PhotoX.bean.RemoteImagePath;
import com.zenmerex.PhotoX.globalbusiness.AppLifecycleMonitor;
import com.zenmerex.PhotoX.util.NetworkStateMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class AppManager extends MultiDexApplication {
    /**
     * Created and registered near the end of onCreate, and only on the path that passes the tablet
     * check.
     */
    ActivityTracker activityTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files so that classes stored in them can be found before
        // onCreate runs.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The app context is set first: the table policy below reads PreferenceHelper through
        // it, and later steps, such as the connect call, read UiUtils.getContext().
        com.component.util.AppUtils.setAppContext(getApplicationContext());

        // Every table name gets the user id appended, so each user's rows live in separate tables;
        // for example, a table class Photo with user id 42 maps to Photo_42.
        LocalWork.init(new TableNameCreatePolicy() {
            // Read once, when the policy object is built, so later changes to USER_ID are not seen
            // and table names keep the id present at startup.
            String userId = PreferenceHelper.getInstance().getString("USER_ID");

            @Override
            public String createTableName(Class<? extends DbTable> dbTable) {
                return dbTable.getSimpleName() + "_" + userId;
            }
        });

        // Clears the loading flag so a fresh process starts with no scan marked as in progress.
        ScanState.getInstance().setLoading(false);
        AppUtils.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Stores the context in UiUtils, which the IM connect call below reads back.
        AppContextHolder.setContext(getApplicationContext());
        ClusterMonitor.init(getApplicationContext());
        MultiProgressScanTransfer.init();
        RouterRegistry.registerAllRouters();
        PicPoolManager.getInstance().registerDownloadListener();

        // On devices where isTablet returns false, onCreate ends here. Push, network monitoring,
        // crash reporting, IM, analytics, the Rx error handler, logging, the activity tracker, the
        // URL resolver and startup tasks are then all skipped.
        if (!AppUtils.isTablet()) return;


        //推送
        PushHelper.initPush(this);

        //网络监听
        NetworkStateMonitor.register();

        new BuglyInitializer().initialize(getApplicationContext());

        NotificationHelper.createNotificationChannel(getApplicationContext());

        AppLifecycleMonitor.register(this);
        // The IM connection and push start only when both the user id and the IM token are stored.
        String userId = PreferenceHelper.getInstance().getString("USER_ID");
        String imToken = PreferenceHelper.getInstance().getString("im_token");
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(imToken)) {
            // The host:port pair comes from the photox.im system property or the default;
            // splitting on the colon puts the host at index 0 and the port at index 1.
            String[] im = System.getProperty("photox.im", "im-server.example:8443").split(":");
            ChatMesManager.getConnectHandler().connect(UiUtils.getContext(), im[0], im[1], "CLIENT_ID_PLACEHOLDER", userId, imToken);
            PushHelper.startPush();
        }

        Configuration config = new Configuration()
                .trackAllFragments()
                .setChannel("default_explore_bg channel")
                .setMutiprocess(true)
                .supportMultiProcessCircle(true);
        GrowingIO.startWithConfiguration(this, config);

        // Without a handler, RxJava passes errors that no subscriber can receive to the thread's
        // uncaught exception handler; this one only prints and logs them.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Log.e("AppManager", "accept: " + throwable.toString() );
            }
        });


        Log.e("AppManager", "onCreate: mac: " + DeviceInfoUtils.getMacAddress(this) + "  imei: " + AppUtils.getUserAgent());
        ScanStatistics.getInstance().start();
        // Sets up MDLog with console output off, so logging goes through the XLogImpl
        // implementation.
        initLogger();
        activityTracker = new ActivityTracker();
        registerActivityLifecycleCallbacks(activityTracker);
        SafeCalls.init(this);
        // From here on, ImageLoader resolves photo URLs through the server by way of
        // ImageUrlFetcher.
        ImageLoader.urlResolver = new ImageUrlFetcher();

        // Runs last, after every component above has been initialized.
        StartupTasks.run();
    }

    /**
     * Collects stopped activities and finishes them once MainPermissionAc is destroyed.
     */
    class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * Holds each activity stopped since the last destroy event; an activity that stops
         * repeatedly appears more than once.
         */
        List<Activity> activities = new ArrayList<>();

        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

            // Added on every stop and never removed on start, so an activity that is stopped and
            // then resumed stays in the list.
            activities.add(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                // Compared by exact class name, so a subclass of MainPermissionAc does not trigger
                // the finish pass.
                if (activity.getClass().getName().equals(MainPermissionAc.class.getName())) {
                    for (Activity a : activities) {
                        if (a != null) {
                            a.finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared after any activity is destroyed, not only MainPermissionAc, so the
                // finish pass covers only activities stopped since the most recent destroy.
                activities.clear();
            }
        }

    }


    private void initLogger() {
        MDLog.setLevel(7);
        MDLog.setConsoleLogOpen(false);
        MDLog.setLogImp(new XLogImpl());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the statistics collector started in onCreate; Android calls onTerminate only in
        // emulated processes, never on production devices.
        ScanStatistics.getInstance().release();
    }


    /**
     * Registers a scan listener that acts only when a scan finishes: if that scan needs OCR, it
     * starts the slow scan handler's controller, and every other event does nothing.
     */
    public static void registerScanListener() {
        ObserverFacade.register(new ScanHandler.ScanPhotoListener() {
            @Override
            public void startScan(boolean isScanAll) {
            }

            @Override
            public void onProcess(int startfrom, int total, Image img, boolean isScanAll) {
            }

            @Override
            public void onProcessFinish(boolean isScanAll, boolean needOcr) {
                if (needOcr) {
                    HandlerFactory.fetchSlowSacnHandler().fetchController().start();
                }
            }

            @Override
            public void onCancel(boolean cancelOcr) {
            }
        });
    }

    /**
     * Resolves a photo url through the server.
     */
    class ImageUrlFetcher implements ImageLoader.UrlResolver {

        /**
         * Delegates to copy, so a clone is a fresh ImageUrlFetcher that shares no state with the
         * original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        @Override
        public String resolve(String originalUrl) {
            // Posts the original URL under the key url to the photo-url endpoint and waits for the
            // synchronous response.
            Map params = new HashMap<>();
            params.put("url", originalUrl);
            RemoteImagePath res = NetworkHelper.syncPost(APIConfigForMeet.getUrl("/package/photo/url"), params, RemoteImagePath.class);
            // A null response or null data yields an empty string rather than null.
            if (res != null && res.data != null) {
                return res.data.url;
            }
            return "";
        }

        @Override
        public ImageLoader.UrlResolver copy() {
            return new ImageUrlFetcher();
        }
    }

}
