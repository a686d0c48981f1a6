/*
 * Hosts a full-screen bridge web view that loads an introduction page and turns bridge messages
 * from that page into app navigation. onCreate builds the view and loads the page. It then
 * registers an "event" handler that reads a path field from JSON and picks a router target, and
 * installs a web client and a chrome client that share the pageLoaded flag. Two of the paths close
 * this screen, switch the home tab and register ResumeFinishCallbacks, which finishes the next
 * activity that resumes in the app and then removes itself. The chrome client forces the
 * page-finished handling once progress passes 50, so that work runs before the load is complete.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.HomeAcHandler;
import com.component.ui.activity.BaseActivity;
import com.component.util.ActivityStarter;
import com.component.util.UiUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.www.cluster.bean.ScanInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetIntroductionWebAc extends BaseActivity {
    BridgeWebView webView;
    /**
     * One shared instance serves both closing paths, and it is registered only when the page asks
     * to leave.
     */
    ResumeFinishCallbacks lifecycleCallbacks;
    /**
     * Set by the first onPageFinished call and never reset, so the bridge client's own
     * page-finished work runs at most once for this activity.
     */
    boolean pageLoaded = false;

    public static void start(Context c) {
        ActivityStarter.startActivity(new Intent(c, MeetIntroductionWebAc.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        lifecycleCallbacks = new ResumeFinishCallbacks();
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        webView = new BridgeWebView(this);
        setContentView(webView);
        webView.loadUrl("https://webapp.example/static/intro/guide.html");
        boolean tracked = false;
        // The two checks test against two different WebView base classes. tracked stops the second
        // from firing when the first matched, so at most one VdsAgent.loadUrl call is made.
        if (VdsAgent.isRightClass("com/github/lzyzsd/jsbridge/BridgeWebView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl((View) webView, "https://webapp.example/static/intro/guide.html");
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/github/lzyzsd/jsbridge/BridgeWebView", "loadUrl",
                "(Ljava/lang/String;)V", "com/tencent/smtt/sdk/WebView")) {
            VdsAgent.loadUrl((View) webView, "https://webapp.example/static/intro/guide.html");
        }
        // Created once per activity and captured by the handler, so scanCount is read at the
        // moment each goto_share_photo message arrives.
        ScanInfo scanInfo = new ScanInfo();
        webView.registerHandler("event", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The message must be a JSON object with a path string. Bad JSON or a missing
                    // path throws JSONException, which is caught and printed, and an empty path
                    // returns with no action.
                    JSONObject jsonObject = new JSONObject(data);
                    String path = jsonObject.getString("path");
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // Each path is tested in its own if, but one string can equal only one of the
                    // values, so at most one branch runs per message and unknown paths do nothing.
                    if (path.equals("goto_rich_gallery")) {
                        //无限相册 跳转
                        MeetRouter.fetchRouter(GotoActivityProvider.class).toUnlimitedPhotosActivity();
                    }
                    if (path.equals("goto_start_my_photo_match")) {
                        // Registered before finish so the callback is in place when the next
                        // activity resumes; the first activity to resume after this is then
                        // finished as well, and setCurTab(0) selects tab index 0.
                        UiUtils.getApp().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                        finish();
                        MeetRouter.fetchRouter(HomeAcHandler.class).setCurTab(0);
                    }
                    if (path.equals("goto_send_my_signal")) {
                        MeetRouter.fetchRouter(GotoActivityProvider.class).toSelectPhotoActivity();
                    }
                    if (path.equals("goto_find_more_friends")) {
                        // Same sequence as goto_start_my_photo_match, but with tab index 1.
                        UiUtils.getApp().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                        finish();
                        MeetRouter.fetchRouter(HomeAcHandler.class).setCurTab(1);
                    }
                    if (path.equals("goto_create_circle")) {
                        // 朋友圈
                        MeetRouter.fetchRouter(GotoActivityProvider.class).toGroupListActivity();
                    }
                    if (path.equals("goto_share_photo")) {
                        // A scan count of zero leads to the album list; any other count opens the
                        // new-persons screen.
                        if (scanInfo.scanCount() == 0) {
                            MeetRouter.fetchRouter(GotoActivityProvider.class).toAlbumListActivity();
                        } else {
                            MeetRouter.fetchRouter(GotoActivityProvider.class).gotoNewPersonsAc();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("MeetIntroductionWebAc", "shouldOverrideUrlLoading: " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("MeetIntroductionWebAc", "onPageFinished: " + url);
                // The chrome client below also calls this method, so it can run several times per
                // load. For example, progress 60 triggers the first real pass, while progress 80,
                // progress 100 and the WebView's own finish call all return here.
                if (pageLoaded) {
                    return;
                }
                // Only the first call reaches the superclass, and the flag is set right after it,
                // so the superclass work runs once.
                super.onPageFinished(view, url);
                pageLoaded = true;
            }
        };
        webView.setWebViewClient(webViewClient);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                Log.e("MeetIntroductionWebAc", "onProgressChanged: " + newProgress);
                // Any progress above 50 calls onPageFinished with the fixed page address, and the
                // pageLoaded guard turns every call after the first into a no-op.
                if (newProgress > 50) {
                    webViewClient.onPageFinished(view, "https://webapp.example/static/intro/guide.html");
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
    }

    /**
     * Finishes the first activity resumed anywhere in the app after registration and unregisters
     * itself in the same call, so one registration finishes one activity. The other callbacks only
     * log or do nothing.
     */
    static class ResumeFinishCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.e("MeetIntroductionWebAc", "onActivityCreated: ");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.e("MeetIntroductionWebAc", "onActivityStarted: ");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("MeetIntroductionWebAc", "onActivityResumed: ");
            // finish comes before unregistering, and both happen inside this single resume
            // callback.
            activity.finish();
            UiUtils.getApp().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e("MeetIntroductionWebAc", "onActivityPaused: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e("MeetIntroductionWebAc", "onActivityStopped: " + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
