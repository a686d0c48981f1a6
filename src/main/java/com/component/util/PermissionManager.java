/*
 * Runs one runtime permission request through a full-screen, titleless InnerActivity, reports the
 * outcome to the caller's onGranted or onDenied callbacks, and can cover the screen with a custom
 * dialog after a denial. start files the manager in the static pendingRequests map and passes only
 * its key to InnerActivity, which reads the builder back from the map. InnerActivity finishes at
 * once if the permission is already held; otherwise it asks the system or, when an earlier denial
 * looks permanent, goes straight to the denial path. PermissionGroup chains builders by wrapping
 * their callbacks so each outcome advances an index.
 */
package com.component.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限请求类
 *
 * 利用builder模式创建一个PermissionManager
 * 用start方法去请求单个权限
 * 如果要请求多个权限, 可以利用PermissionGroup把多个PermissionRequestBuilder组合起来
 *
 * 示例:

 new PermissionGroup()
 .add(new PermissionRequestBuilder()

 .setActivity(activity)
 .setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
 .setDialogLayoutId(dialogLayoutId)
 .setCloseViewId(closeViewId)

 .setOnGranted(onGranted))

 .build().start();
 *
 */
public class PermissionManager {

    /**
     * The shared link between start and InnerActivity, keyed by the id passed in the from_flag
     * extra; entries are removed on grant, on back press and in onDestroy.
     */
    static Map<Integer, PermissionManager> pendingRequests = new HashMap<>();

    private PermissionRequestBuilder builder;

    private PermissionManager() {
    }

    public void start() {
        if (builder == null) return;
        // The key is the sum of the activity and permission hash codes, so a second request for
        // the same permission from the same activity replaces the earlier pending manager. Both
        // activity and permission must be set before start.
        int hashCode = builder.activity.hashCode() + builder.permission.hashCode();
        pendingRequests.put(hashCode, this);
        Intent intent = new Intent(builder.activity, InnerActivity.class);
        intent.putExtra("from_flag", hashCode);
        builder.activity.startActivity(intent);
    }

    /**
     * Collects one request's settings; build wraps them in a PermissionManager, while into adds
     * the builder to a PermissionGroup instead.
     */
    public static class PermissionRequestBuilder{
        private Activity activity;
        private String permission;
        private Handler.Callback onGranted, onDenied;
        private int dialogLayoutId, closeViewId;


        public PermissionRequestBuilder setPermission(String permission){
            this.permission = permission;
            return this;
        }

        public PermissionRequestBuilder setOnGranted(Handler.Callback callback){
            this.onGranted = callback;
            return this;
        }

        public PermissionRequestBuilder setOnDenied(Handler.Callback callback){
            this.onDenied = callback;
            return this;
        }

        /**
         * 0 means no dialog: a denial then finishes InnerActivity, and a PermissionGroup goes on.
         */
        public PermissionRequestBuilder setDialogLayoutId(int id) {
            this.dialogLayoutId = id;
            return this;
        }

        public PermissionRequestBuilder setCloseViewId(int id) {
            this.closeViewId = id;
            return this;
        }

        public PermissionRequestBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public void into(PermissionGroup group) {
            group.add(this);
        }

        public PermissionManager build() {
            PermissionManager manager = new PermissionManager();
            manager.builder = this;
            return manager;
        }
    }


    /**
     * Sets no content view of its own: it calls requestPermissions, receives the result and hosts
     * the optional dialog on its decor view.
     */
    public static class InnerActivity extends FragmentActivity {
        int requestId;
        /**
         * Set when the dialog's close view opened the app settings screen, so onResume rechecks
         * the permission once on return.
         */
        boolean returnedFromSettings;
        private String rationaleFlagKey;
        private View dialogView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A missing extra reads as -1; the activity closes when no pending manager with a
            // builder exists under the id.
            requestId = getIntent().getIntExtra("from_flag", -1);
            rationaleFlagKey = "shouldFlag" + requestId;
            if (requestId == -1) finish();
            if (pendingRequests.get(requestId) == null) {
                finish();
                return;
            }
            if (pendingRequests.get(requestId).builder == null) {
                finish();
                return;
            }
            // A permission already held skips the system prompt and goes straight through the
            // granted path.
            if (grantIfPermitted()) return;
            // This callback runs only when requestPermission treats the permission as permanently
            // denied: it reports the denial, then shows the dialog.
            requestPermission(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (pendingRequests.get(requestId).builder.onDenied != null) {
                        pendingRequests.get(requestId).builder.onDenied
                                .handleMessage(null);
                    }
                    showPermissionDialog();
                    return false;
                }
            });
        }

        /**
         * Asks the system when a rationale would be shown or when no earlier denial was recorded.
         * Otherwise it treats the permission as permanently denied and runs the callback instead.
         * The flag is set once a rationale would be shown, and
         * finishWithGranted removes it.
         */
        private void requestPermission(Handler.Callback callbackIfAlwaysDenied) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    pendingRequests.get(requestId).builder.permission);
            // Example: on the first request there is no rationale and no stored flag, so the
            // prompt appears; after one plain denial the rationale is true, the prompt appears
            // again and the flag is stored; after a denial with don't ask again the rationale
            // turns false while the flag stays true, so the callback runs.
            if (shouldShowRequestPermissionRationale
                    || !PreferenceHelper.getInstance().getBoolean(rationaleFlagKey,false)) {
                // Request code 123 is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this,
                        new String[]{pendingRequests.get(requestId).builder.permission},
                        123);
            } else {
                callbackIfAlwaysDenied.handleMessage(null);
            }
            if (shouldShowRequestPermissionRationale) {
                PreferenceHelper.getInstance().putBoolean(rationaleFlagKey, true);
            }
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // Back is forwarded to the requesting activity, whose builder must still be in the
            // map, before the entry is dropped.
            pendingRequests.get(requestId).builder.activity.onBackPressed();
            pendingRequests.remove(requestId);
            finish();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            pendingRequests.remove(requestId);
            fixInputMethodManagerLeak(this);
        }

        /**
         * 清除InputMethodManager中对View的引用, 避免Activity内存泄漏
         */
        public static void fixInputMethodManagerLeak(Context destContext) {
            if (destContext == null) {
                return;
            }

            InputMethodManager imm = (InputMethodManager)
                    destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            // The four private InputMethodManager fields are read by reflection; a field absent on
            // the running platform throws, the throwable is printed, and the loop goes on with the
            // next name.
            String [] arr = new String[]{"mCurRootView", "mServedView",
                    "mNextServedView", "mLastSrvView"};
            Field f;
            Object obj_get;
            for (int i = 0;i < arr.length;i ++) {
                String param = arr[i];
                try{
                    f = imm.getClass().getDeclaredField(param);
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    obj_get = f.get(imm);
                    Log.e("PermissionManager", "fixInputMethodManagerLeak: "+obj_get );
                    // Only a field holding a View is set to null; other values are logged and left
                    // as they are.
                    if(obj_get != null && obj_get instanceof View) {
                        Log.e("PermissionManager", "fixInputMethodManagerLeak: "+((View)obj_get).getContext());
                        f.set(imm, null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the first result is read, since exactly one permission is requested; an empty
            // result array goes down the denial branch.
            if (requestCode == 123) {
                if (grantResults == null) return;
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        finishWithGranted();
                    } else {
                        // The denial callback runs before the dialog, so in a PermissionGroup the
                        // index has already moved on when the dialog appears.
                        if (pendingRequests.get(requestId)
                                .builder.onDenied != null) {
                            pendingRequests.get(requestId).builder.onDenied
                                    .handleMessage(null);
                        }
                        if (showPermissionDialog()) return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            // The flag is cleared on every resume, so only the first resume after leaving for
            // settings triggers a recheck; if the permission is still missing, the dialog stays in
            // place.
            if (returnedFromSettings)
                grantIfPermitted();
            returnedFromSettings = false;
        }

        private boolean grantIfPermitted() {
            if (ActivityCompat.checkSelfPermission(this, pendingRequests.get(requestId).builder.permission)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    finishWithGranted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        /**
         * Returns false only when a dialog with a close view was just added; it returns true when
         * the activity finished, when a dialog is already showing, or when no close view id is
         * set.
         */
        private boolean showPermissionDialog() {
            // With no dialog layout, a denial finishes the activity and, as finishWithGranted does,
            // reports it destroyed to the lifecycle observers.
            if (pendingRequests.get(requestId).builder.dialogLayoutId == 0) {
                finish(); // this call onStop
                ObserverFacade.get(Application.ActivityLifecycleCallbacks.class).onActivityDestroyed(InnerActivity.this);
                return true; // skip dialog
            }

            // The dialog is inflated into the window's decor view at full size and covers the
            // whole screen; a dialog still showing is not added a second time.
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            int        dialogLayoutId = pendingRequests.get(requestId).builder.dialogLayoutId;
            if (dialogView != null && dialogView.isShown()) {
                return true;
            }
            View     dialogRoot = LayoutInflater.from(this).inflate(dialogLayoutId, parent, false);
            dialogView = dialogRoot;
            parent.addView(dialogRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int closeViewId = pendingRequests.get(requestId).builder.closeViewId;
            if (closeViewId != 0 && dialogRoot != null) {
                dialogRoot.findViewById(closeViewId)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // The close view asks again: if the system may still prompt, its
                                // prompt appears; otherwise the app details settings screen for
                                // this package opens, and returnedFromSettings makes onResume
                                // recheck on return.
                                requestPermission(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        returnedFromSettings = true;
                                        return false;
                                    }
                                });
                            }
                        });
                return false;
            }
            return true;
        }

        private void finishWithGranted() {
            // The callback is read from the map before the entry is removed below, because after
            // removal the lookup would return null. Removing the flag makes requestPermission ask
            // the system on the next request.
            finish(); // this call onStop
            if (pendingRequests.get(requestId).builder.onGranted != null) {
                pendingRequests.get(requestId).builder.onGranted
                        .handleMessage(null);
            }
            PreferenceHelper.getInstance().remove(rationaleFlagKey);
            pendingRequests.remove(requestId);
            // This activity is passed to onActivityDestroyed of the object ObserverFacade.get
            // returns; PermissionGroup's lifecycleCallbacks, registered through ObserverFacade,
            // start the next request on such a call.
            ObserverFacade.get(Application.ActivityLifecycleCallbacks.class).onActivityDestroyed(InnerActivity.this);
        }
    }


    /**
     * Runs several requests one after another over a shared currentIndex: build wraps every
     * callback and returns the manager for the current request, which the caller must start.
     */
    public static class PermissionGroup {
        private List<PermissionRequestBuilder> requests = new ArrayList<>();
        private int currentIndex;

        public PermissionGroup wrapCallbacks() {
            for (int i = 0; i < requests.size() ; i++) {
                requests.get(i).onGranted = wrapCallback(requests.get(i).onGranted);
                requests.get(i).onDenied = wrapCallback(requests.get(i).onDenied);
            }
            return this;
        }

        public PermissionGroup add(PermissionRequestBuilder req) {
            requests.add(req);
            return this;
        }

        /**
         * A null callback becomes a wrapper that only advances, so every request in the group
         * moves the index on either outcome.
         */
        private Handler.Callback wrapCallback(final Handler.Callback callback) {
            return callback == null ?
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            if (isCurrent(this)) advance();
                            return false;
                        }
                    } :

                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            callback.handleMessage(message);
                            if (isCurrent(this)) advance();
                            return false;
                        }
                    };
        }

        /**
         * Identity comparison keeps a late callback from an earlier request from advancing twice.
         * Example: request 0 is denied with a dialog, so its onDenied moves the index to 1; if the
         * user then grants from settings, request 0's onGranted runs but matches neither of
         * request 1's callbacks, so the index stays at 1.
         */
        private boolean isCurrent(Handler.Callback callback) {
            if (currentIndex >= requests.size()) return false;
            PermissionRequestBuilder current = requests.get(currentIndex);
            return current.onGranted == callback || current.onDenied == callback;
        }

        /**
         * Example with two requests: the first outcome moves the index from 0 to 1 and registers
         * the observer; the second moves it to 2, past the end, and unregisters it.
         */
        private void advance() {
            currentIndex++;
            if (currentIndex >= requests.size()) {
                ObserverFacade.unregister(lifecycleCallbacks);
                return;
            }
            ObserverFacade.register(lifecycleCallbacks);
        }

        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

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

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }



            @Override
            public void onActivityDestroyed(Activity activity) {
                if (requests == null) return;
                if (requests.size() <= currentIndex) return;
                if (requests.get(currentIndex).build() == null) return;
                // The class is matched by simple name; the request at currentIndex, already
                // advanced by the finished request's callback, gets a fresh manager and starts.
                if (activity.getClass().getSimpleName()
                        .equals(InnerActivity.class.getSimpleName())) {
                    PermissionManager permissionManager = requests.get(currentIndex).build();
                    permissionManager.start();
                }
            }
        };

        public PermissionManager build() {
            // An empty group throws instead of returning a manager. On a first build currentIndex
            // is 0, so the first request's manager comes back.
            if (requests.size() == 0) {
                throw new RuntimeException("buildGroup 为空");
            }
            wrapCallbacks();
            return requests.get(currentIndex).build();
        }
    }
}
