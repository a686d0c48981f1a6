/*
 * Shows a web page in a WebView inside a toolbar screen, and sends links with other schemes to
 * other apps. initViews builds the toolbar, the WebView and its settings, and creates the JS
 * bridge. initEvents then reads the target URL from the intent, exposes the bridge only for
 * allow-listed hosts, starts the load, and installs the chrome client, the view client and the
 * bridge listeners. Those callbacks share currentUrl, firstUrl, firstPageLoad, pageInfo and
 * immersive, which together drive back navigation, the title, fullscreen and orientation.
 * initEvents uses the webView and jsBridge that initViews creates, so initViews must run first.
 */
package com.component.ui.webview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.toast.SafeCalls;
import com.component.util.AppUtils;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.foundation.gui.activity.BaseActivity;
import com.talvetra.foundation.gui.view.dialog.HalfAlertDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 网页面板
 */
public class WebviewActivity extends BaseActivity {

    /**
     * title is the first toolbar text and the chooser caption in openExternalUrl. backgroundColor
     * comes only from a JSON-form URL and is read in initViews as an "r,g,b" triple.
     */
    private String title, backgroundColor;

    /**
     * Target page, taken from the intent data or the "url" extra; a JSON-form value is replaced by
     * its "url" field.
     */
    private String url;
    /**
     * The URL with the passport redirect prefix removed and decoded; holds the raw URL when no
     * prefix is present.
     */
    private String redirectUrl;

    /**
     * Time of the last external app launch; openExternalUrl uses it to keep launches at least 500
     * ms apart.
     */
    private long lastOpenTime = 0L; // 前一次打开外部App的时间

    private ProgressBar progressBar;
    private TextView titleView;
    private WebView webView = null;

    private ImageView closeButton;

    private WebViewJsBridge jsBridge;

    private boolean immersive = false;
    /**
     * Counts resource loads per host:port authority, below API 11 only; once an authority passes
     * 10, its requests get empty responses.
     */
    private Map<String, Integer> authorityErrorCounts = new HashMap<>();

    /**
     * True while the toolbar shows the loading placeholder; a received title clears it, otherwise
     * onPageFinished shows a generic title.
     */
    boolean titlePending = false;

    private BroadcastReceiver networkReceiver = null;

    /**
     * Share data replaced as a whole by the bridge's onShareConfig callback.
     */
    private ShareInfo pageConfig = new ShareInfo();
    private List<String> urlList = new ArrayList<>();
    private Map<String, ShareInfo> pageConfigMap = new HashMap<>();

    /**
     * Title bar config from the bridge for the current page; cleared on every page start and
     * reapplied when the page finishes.
     */
    private WebViewJsBridge.TitleBarConfig pageInfo = null;

    /**
     * Builds a WebView tag of the form millis + "_" + random, where the random part is in
     * 0..123455, e.g. "12345_678". If that throws, it falls back to the millis alone.
     */
    private String generateWebViewId() {
        try {
            Random rd = new Random();
            // The Random instance is created fresh on each call and not kept.
            return System.currentTimeMillis() + "_" + rd.nextInt(123456);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + System.currentTimeMillis();
    }

    /**
     * Starts cookie syncing and drops session cookies, so an account page load begins without
     * session cookies left from earlier.
     */
    private void syncCookies() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * True for the fixed account API prefixes, or when the parsed host is the passport host. url
     * must be non-null.
     */
    private boolean isAccountApiUrl(String url) {
        if (url.startsWith("http://www.app.example/api/") || url.startsWith("https://www.app.example/api/") || url.startsWith("https://passport.live.example/")) {
            return true;
        }
        return "passport.app.example".equals(Uri.parse(url).getHost());
    }

    /**
     * Picks one of three ways to open url: hand a non-web scheme to another app and close, load an
     * account page after cookie sync, or load normally and report the load to VdsAgent. An empty
     * url loads nothing.
     */
    private void loadInitialUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // openExternalUrl returns true when the scheme is not http, https or ftp. The screen then
        // closes, because there is no page to show.
        if (openExternalUrl(webView, url)) {
            finish();
        } else if (isAccountApiUrl(url)) {
            // Cookies are synced before loadUrl so the account request carries the current cookie
            // state.
            syncCookies();
            com.component.util.CookieUtils.sync();
            AppUtils.getDeviceModel();
            webView.loadUrl(url);
        } else {
            WebView webView = this.webView;
            String url = this.url;
            webView.loadUrl(url);
            boolean handled = false;
            // The load is reported to VdsAgent once at most. The handled flag skips the second
            // class check after the first one matches.
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                    "android/webkit/WebView")) {
                VdsAgent.loadUrl(webView, url);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                    "com/tencent/smtt/sdk/WebView")) {
                VdsAgent.loadUrl(webView, url);
            }
        }
    }

    /**
     * When rawUrl starts with the redirect prefix, redirectUrl becomes the decoded rest, e.g.
     * prefix + "x%2Fy" gives "x/y". Otherwise it keeps rawUrl, including null or empty.
     */
    private void resolveRedirectUrl(String rawUrl) {
        redirectUrl = rawUrl;
        if (!TextUtils.isEmpty(rawUrl)) {
            if (rawUrl.startsWith("https://passport.live.example/passport/redirect?redirect_uri=")) {
                redirectUrl = URLDecoder.decode(rawUrl.substring("https://passport.live.example/passport/redirect?redirect_uri=".length()));
            } else if (rawUrl.startsWith("https://passport.live.example/passport/redirect?redirect_uri=")) {
                redirectUrl = URLDecoder.decode(rawUrl.substring("https://passport.live.example/passport/redirect?redirect_uri=".length()));
            }
        }
    }

    /**
     * Fills url from the intent and returns false only when neither the data URI nor the "url"
     * extra gives a value. The data URI wins when both exist.
     */
    private boolean parseIntentUrl() {
        Intent intent = getIntent();
        Uri data = null;

        // Reading the data URI is guarded with a catch, and a failure falls back to the extra.
        try {
            data = intent.getData();
        } catch (Throwable e) {
            // ignored
        }

        if (data == null) {
            url = intent.getStringExtra("url");
        } else {
            url = data.toString();
        }

        if (url == null) {
            return false;
        }

        // A value that contains both braces is read as JSON. On parse failure url keeps the raw
        // string; a missing "url" field gives "", which later loads nothing.
        if (url.contains("{") && url.contains("}")) {
            try {
                JSONObject json = new JSONObject(url);
                url = json.optString("url");
                backgroundColor = json.optString("background");
            } catch (Exception e) {
                //ignore
            }
        }

        // The redirect is resolved and load preparation runs only after url holds its final form.
        resolveRedirectUrl(url);
        prepareLoad();
        return true;
    }

    /**
     * 初始化控件的一些监听事件 / 绑定数据 可以在这里进行这类操作
     */
    @Override
    public void initEvents() {
        // Without a URL the screen closes at once, before any client or listener is installed.
        if (!parseIntentUrl()) {
            finish();
            return;
        }
        // Host trust is checked against the initial URL only, when the page first opens.
        if (jsBridge != null && isTrustedHost(url)) { // 仅对受信任的域名注入JS对象
            this.webView.addJavascriptInterface(jsBridge, "aobj");
        }
        loadInitialUrl();
        WebView webView = this.webView;
        // Chrome client: grants geolocation to trusted origins, raises storage quotas, answers JS
        // dialogs, tracks the title and drives the progress bar.
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Geolocation is allowed only when the origin's host passes isTrustedHost. The
                // final false means the choice is not retained.
                callback.invoke(origin, isTrustedHost(origin), false);
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested app cache size, e.g. 3 MB required gives a 6 MB
                // quota.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                // Alerts are confirmed at once without any UI. While finishing, false hands the
                // alert back to the WebView's default handling.
                if (!isFinishing()) {
                    result.confirm();
                    return true;
                }

                return false;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                if (!isFinishing()) {
                    // Prompts are always cancelled while the screen is live, so page JS receives
                    // no input value.
                    result.cancel();
                    return true;
                }

                return false;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
                // The first listener cancels and the second confirms. Cancelling the dialog also
                // cancels, so a back press still answers the waiting JS call.
                final HalfAlertDialog dialog = HalfAlertDialog.createWithTwoListeners(WebviewActivity.this, message,
                        new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View arg0) {
                                VdsAgent.onClick(this, arg0);
                                result.cancel();
                            }
                        },
                        new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View arg0) {
                                VdsAgent.onClick(this, arg0);
                                result.confirm();
                            }
                        });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                dialog.show();

                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A real title arrives, so the generic fallback in onPageFinished is no longer
                // needed.
                updateTitle(title);
                titlePending = false;

                super.onReceivedTitle(view, title);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                                long estimatedDatabaseSize, long totalQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);

                // At 100 the bar is hidden; at any lower value it is shown and set to that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

        };
        webView.setWebChromeClient(webChromeClient);
        VdsAgent.setWebChromeClient(webView, webChromeClient);
        // View client: routes navigations, blocks requests by authority or when offline, swaps in
        // an error page, and tracks the page URLs for back handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Load counting runs only below API 11. On newer devices the map never fills, so
                // shouldInterceptRequest never blocks by authority.
                if (Build.VERSION.SDK_INT < 11) {
                    try {
                        URL url2 = new URL(url);
                        String host = url2.getAuthority();
                        if (authorityErrorCounts.containsKey(host)) {
                            int count = authorityErrorCounts.get(host);
                            authorityErrorCounts.put(host, ++count);

                            // The eleventh load of one authority destroys the WebView and closes
                            // the screen.
                            if (count > 10) {
                                view.destroy();
                                finish();
                            }
                        } else {
                            authorityErrorCounts.put(host, 1);
                        }
                    } catch (Exception e) {
                        //ignored
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                try {
                    // Clears the no-limits window flag so the error page lays out inside the
                    // system bars, then loads the bundled asset page.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    WebView webView = WebviewActivity.this.webView;
                    String largeErrorFileName = "file:///android_asset/neterr/neterr.html";
                    webView.loadUrl(largeErrorFileName);
                    // Same single VdsAgent report as in loadInitialUrl, here for the error page.
                    boolean handled = false;
                    if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                            "android/webkit/WebView")) {
                        VdsAgent.loadUrl(webView, largeErrorFileName);
                        handled = true;
                    }
                    if (!handled && VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                            "com/tencent/smtt/sdk/WebView")) {
                        VdsAgent.loadUrl(webView, largeErrorFileName);
                    }
                } catch (Exception e) {
                    //ignored
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the navigation. An empty URL or no network stops it with
                // a message; otherwise openExternalUrl consumes non-web schemes and returns false
                // so the WebView loads web ones.
                if (StringUtils.isEmpty(url)) {
                    SafeCalls.logMessage("网络地址错误");
                    return true;
                } else if (!NetworkHelper.isNetworkAvailable()) {
                    SafeCalls.setLogLevel(R.string.errormsg_network_unfind);
                    return true;
                }
                return openExternalUrl(view, url);
            }


            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view,
                                                              final String url) {
                try {
                    URL url2 = new URL(url);
                    String host = url2.getAuthority();

                    // Once an authority's counter passes 10, each of its requests gets an empty
                    // response instead of network data.
                    if (authorityErrorCounts.containsKey(host) && authorityErrorCounts.get(host) > 10) {
                        return new WebResourceResponse("", "utf-8", null);
                    }
                } catch (Exception e) {
                    //ignored
                }
                // With no network, every request gets an empty response, and the page stays blank
                // rather than failing.
                if (!NetworkHelper.isNetworkAvailable()) {
                    SafeCalls.setLogMode(R.string.errormsg_network_unfind);
                    return new WebResourceResponse("", "utf-8", null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Passport redirect URLs are skipped, so they never become currentUrl or firstUrl.
                if (!url.startsWith("https://passport.live.example/passport/redirect?redirect_uri=")) {
                    currentUrl = url;
                    if (TextUtils.isEmpty(firstUrl)) {
                        firstUrl = url;
                    }
                    // Moving to a different page clears the bridge's allowed methods and makes
                    // that page the new baseline. E.g. firstUrl A, then B: methods become "" and
                    // firstUrl becomes B.
                    if (!firstUrl.equals(currentUrl) && jsBridge != null) {
                        jsBridge.setAllowedMethods("");
                        firstUrl = url;
                    }
                }
                // Dropped so the previous page's title bar config does not carry over to the new
                // page.
                pageInfo = null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView may already be destroyed by onDestroy when this late callback
                // arrives.
                if (WebviewActivity.this.webView == null) {
                    return;
                }
                // The first real page to finish clears history, so back cannot return to entries
                // loaded before it. Clearing firstPageLoad then lets onBackPressed go back through
                // history.
                if (!"about:blank".equals(url) && firstPageLoad.get()) {
                    firstPageLoad.set(false);
                    view.clearHistory();
                }
                applyPageInfo(pageInfo);
                // No title arrived during the load, so the generic label replaces the loading
                // placeholder.
                if (titlePending) {
                    updateTitle("网页");
                    titlePending = false;
                }
                // On API 19 and up, the WebView's own title then overwrites any text set above.
                if (Build.VERSION.SDK_INT >= 19) {
                    updateTitle(WebviewActivity.this.webView.getTitle());
                }
            }
        });


        // Bridge callbacks from page JS that change page chrome, share data and the title bar.
        jsBridge.setPageListener(new WebViewJsBridge.PageListener() {
            @Override
            public void onEnableConfig(final boolean backEnabled, final boolean rotateEnabled, final boolean closeEnabled, final boolean scrollEnabled, final WebViewJsBridge.TitleBarConfig config) {
                if (!isFinishing()) {
                    // rotateEnabled is stored as immersive. While it is true, applyPageInfo skips
                    // the URL-based orientation logic.
                    immersive = rotateEnabled;
                    pageInfo = config;

                    // The view changes are posted through a Handler, so they run later and recheck
                    // that the WebView still exists.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (WebviewActivity.this.webView == null) {
                                return;
                            }
                            applyPageInfo(config);

                            // Turning scrolling off only hides the scroll bars; turning it on
                            // shows both bars as an overlay.
                            if (!scrollEnabled) {
                                WebviewActivity.this.webView.setHorizontalScrollBarEnabled(false);
                                WebviewActivity.this.webView.setVerticalScrollBarEnabled(false);
                            } else {
                                WebviewActivity.this.webView.setHorizontalScrollBarEnabled(true);
                                WebviewActivity.this.webView.setVerticalScrollBarEnabled(true);
                                WebviewActivity.this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                            }
                        }
                    });
                }
            }

            @Override
            public void onShareConfig(ShareInfo pageConfig, List<String> list, Map<String, ShareInfo> map) {
                WebviewActivity.this.urlList = list;
                WebviewActivity.this.pageConfig = pageConfig;
                WebviewActivity.this.pageConfigMap = map;
            }

            @Override
            public void onTitleBarConfig(WebViewJsBridge.TitleBarConfig config) {
                applyPageInfo(config);
            }
        });

        if (jsBridge == null) {
            return;
        }

        // Each title bar change is moved to the UI thread with runOnUiThread, since the bridge may
        // call from another thread.
        jsBridge.setTitleBarListener(new WebViewJsBridge.TitleBarListener() {
            @Override
            public void showTitleBar2() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Showing the title bar leaves fullscreen and clears the no-limits flag;
                        // hiding it does the reverse.
                        ScreenUtils.setFullscreen(WebviewActivity.this, false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }
                });
            }

            @Override
            public void hideTitleBar2() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ScreenUtils.setFullscreen(WebviewActivity.this, true);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }
                });
            }

            @Override
            public void goBack2() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reuses the activity's back logic: history navigation, the error page and
                        // the first-page check.
                        onBackPressed();
                    }
                });
            }

            @Override
            public void setTitle2(final String titleJson) {
                // JSON is parsed before posting, so malformed input is only logged. A missing
                // "title" sets an empty title.
                try {
                    final JSONObject json = new JSONObject(titleJson);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setTitle(json.optString("title"));
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateTitleBarUI(String titleJson) {
                applyToolbarStyle(titleJson);
            }
        });
    }

    /**
     * Sets the title text color from "nav.color". Empty input, or JSON without "nav", restores the
     * default color.
     */
    private void applyToolbarStyle(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                titleView.setTextColor(getResources().getColor(R.color.toolbar_title_color));
                return;
            }
            JSONObject data = new JSONObject(json);
            if (data.has("nav")) {
                JSONObject nav = data.optJSONObject("nav");
                String navColor = nav.optString("color");
                String navBackgroundColor = nav.optString("background");
                int color = 0;
                int backgroundColor = 0;
                // Colors are comma lists with alpha last: "255,0,0" is rgb(255,0,0), "255,0,0,128"
                // is argb(128,255,0,0). Any other count leaves color 0, which is fully
                // transparent.
                String[] colorItems = navColor.split(",");
                String[] backgroundColorItems = navBackgroundColor.split(",");
                if (colorItems.length == 3) {
                    // A non-numeric component throws NumberFormatException, which the outer catch
                    // swallows, and the text color is left unchanged.
                    color = Color.rgb(Integer.valueOf(colorItems[0]), Integer.valueOf(colorItems[1]), Integer.valueOf(colorItems[2]));
                    if (backgroundColorItems.length == 3) {
                        backgroundColor = Color.rgb(Integer.valueOf(backgroundColorItems[0]), Integer.valueOf(backgroundColorItems[1]), Integer.valueOf(backgroundColorItems[2]));
                    }
                } else if (colorItems.length == 4) {
                    int a = Integer.valueOf(colorItems[3]);
                    color = Color.argb(a, Integer.valueOf(colorItems[0]), Integer.valueOf(colorItems[1]), Integer.valueOf(colorItems[2]));
                    if (backgroundColorItems.length == 4) {
                        backgroundColor = Color.argb(Integer.valueOf(backgroundColorItems[3]), Integer.valueOf(backgroundColorItems[0]), Integer.valueOf(backgroundColorItems[1]), Integer.valueOf(backgroundColorItems[2]));
                    }
                }
                titleView.setTextColor(color);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.toolbar_title_color));
            }

            if (data.has("uiBtn")) {
                JSONObject uiBtn = data.optJSONObject("uiBtn");
                String color = uiBtn.optString("color");
                String background = uiBtn.optString("background");
                int btnColor = 0;
                int btnBackground = 0;

                String[] colorItems = color.split(",");
                String[] backgroundItems = background.split(",");
                if (colorItems.length == 3) {
                    btnColor = Color.rgb(Integer.valueOf(backgroundItems[0]), Integer.valueOf(backgroundItems[1]), Integer.valueOf(backgroundItems[2]));
                } else if (colorItems.length == 4) {
                    int a = Integer.valueOf(backgroundItems[3]);
                    btnBackground = Color.argb(a, Integer.valueOf(backgroundItems[0]), Integer.valueOf(backgroundItems[1]), Integer.valueOf(backgroundItems[2]));
                }
            }
            if (data.has("backBtn")) {
                JSONObject backBtn = data.optJSONObject("backBtn");
                String color = backBtn.optString("color");
                String background = backBtn.optString("background");
                int btnColor = 0;
                int btnBackground = 0;
                String[] colorItems = color.split(",");
                String[] backgroundItems = background.split(",");
                if (colorItems.length == 3) {
                    btnColor = Color.rgb(Integer.valueOf(backgroundItems[0]), Integer.valueOf(backgroundItems[1]), Integer.valueOf(backgroundItems[2]));
                } else if (colorItems.length == 4) {
                    int a = Integer.valueOf(backgroundItems[3]);
                    btnBackground = Color.argb(a, Integer.valueOf(backgroundItems[0]), Integer.valueOf(backgroundItems[1]), Integer.valueOf(backgroundItems[2]));
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns false for http, https, ftp, or a URL with no scheme, so the WebView loads it. Any
     * other scheme returns true and is handled here or dropped.
     */
    @SuppressLint("NewApi")
    public boolean openExternalUrl(WebView view, String url) {
        Uri requestUri = Uri.parse(url);
        if (requestUri != null && !StringUtils.isEmpty(requestUri.getScheme()) && !requestUri.getScheme().equals("http") && !requestUri.getScheme().equals("https") && !requestUri.getScheme().equals("ftp")) {
            // When the page came through an SDK share, schemes outside isAllowedScheme are
            // consumed and nothing is opened.
            if (fromSdkShare && !isAllowedScheme(requestUri)) {
                //禁止SDK跳转外部协议
                return true;
            }
            // After destruction the scheme is still consumed, but no activity is started.
            if (!this.isDestroyed()) {
                if ("app.example".equals(requestUri.getHost())) {
                    if ("exampleapp".equals(requestUri.getScheme())) {
                        StringUtils.isEmpty(requestUri.getQueryParameter("goto"));
                    } else {
                        final String appid = requestUri.getQueryParameter("appid");
                        // NEW_TASK lets the target app start in its own task rather than on top of
                        // this one.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, requestUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 32);
                        // If some activity can handle the intent, a chooser opens it and this
                        // screen closes.
                        if (activities != null && !activities.isEmpty()) {
                            // Launches are kept 500 ms apart. E.g. last launch 200 ms ago gives a
                            // delay of 500 - 200 = 300 ms before the chooser opens.
                            if (System.currentTimeMillis() - lastOpenTime < 500) { // 距上次打开不足500毫秒时延时打开
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lastOpenTime = System.currentTimeMillis();
                                        startActivity(Intent.createChooser(intent, title == null ? "打开应用" : title));
                                        finish();
                                    }
                                }, 500 - (System.currentTimeMillis() - lastOpenTime));
                            } else {
                                lastOpenTime = System.currentTimeMillis();
                                startActivity(Intent.createChooser(intent, title == null ? "打开应用" : title));
                                finish();
                            }
                            if (!StringUtils.isEmpty(appid)) {
                                doNothing(appid);
                            }
                        } else {
                            String gotoUrl = requestUri.getQueryParameter("goto");
                            if (!StringUtils.isEmpty(gotoUrl)) {
                                try {
                                    URLDecoder.decode(URLDecoder.decode(gotoUrl, "UTF-8"), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    Throwable t = e;
                                }
                            }
                        }
                    }
                } else {
                    // Other hosts get a plain VIEW intent, and a failed start, such as no handler,
                    // is ignored.
                    Intent intent = new Intent(Intent.ACTION_VIEW, requestUri);
                    try {
                        startActivity(intent);
                    } catch (final Throwable t) {
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }


    private void doNothing(String gotoUrl) {

    }

    /**
     * Prefix shared by isTrustedHost and checkUcBrowser; remove it and decode the rest to get the
     * real target.
     */
    private final String REDIRECT_URL = "https://passport.live.example/passport/redirect?redirect_uri=";
    /**
     * True until the first non-blank page finishes. While true, back closes the screen instead of
     * navigating.
     */
    private AtomicBoolean firstPageLoad = new AtomicBoolean(true);
    private int counter = 0;

    /**
     * Removes the redirect prefix and decodes the target, then checks the URL's host against three
     * allowed suffixes. Only a subdomain matches: a host that equals a suffix without its leading
     * dot fails. Empty or malformed input returns false.
     */
    private boolean isTrustedHost(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host;
        if (url.startsWith(REDIRECT_URL)) {
            host = url.substring(REDIRECT_URL.length());
            host = URLDecoder.decode(host);
        } else {
            host = url;
        }

        try {
            URL iurl = new URL(host);
            host = iurl.getHost();
            if (host.endsWith(".app.example") || host.endsWith(".cdn.example") || host.endsWith(".live.example")) {
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs during intent parsing. For a non-empty url it resets fromSdkShare and runs the host
     * check in checkUcBrowser.
     */
    private void prepareLoad() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);


        fromSdkShare = false;

        checkUcBrowser();

    }

    /**
     * Lists the schemes an SDK-shared page may open: web schemes, sms, mail, tel and the app's own
     * scheme. A null Uri or null scheme returns false.
     */
    private boolean isAllowedScheme(Uri uri) {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();

        if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme)) {
            return true;
        }

        if ("sms".equals(scheme) || "mail".equals(scheme) || "tel".equals(scheme)) {
            return true;
        }

        if ("exampleapp".equals(scheme)) {
            return true;
        }

        return false;
    }

    /**
     * Applies fullscreen and orientation from the "_ui" query parameter, or forces portrait when
     * it is absent. The error page and redirect URLs are left unchanged.
     */
    private boolean applyOrientationForUrl(String rawUrl) {
        if (StringUtils.isEmpty(rawUrl)) {
            return false;
        }
        if ("file:///android_asset/neterr/neterr.html".equals(rawUrl)) {
            return false;
        }
        if (rawUrl.startsWith("https://passport.live.example/passport/redirect?redirect_uri=")) {
            return false;
        }
        try {
            String host = new URL(rawUrl).getHost();
            // Allow-listed hosts, including the partner suffix: a non-numeric _ui or a missing _ui
            // returns false, and a valid _ui returns the result of applyOrientationBits.
            if (host.endsWith(".app.example") || host.endsWith(".cdn.example") || host.endsWith(".partner.example") || host.endsWith(".live.example")) {
                String ui = Uri.parse(rawUrl).getQueryParameter("_ui");
                if (!TextUtils.isEmpty(ui)) {
                    try {
                        return applyOrientationBits(ui);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                } else {
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    return false;
                }
            } else {
                // Other hosts return true when _ui is missing or any parse step throws, and
                // otherwise the result of applyOrientationBits.
                try {
                    String ui = Uri.parse(rawUrl).getQueryParameter("_ui");
                    if (!TextUtils.isEmpty(ui)) {
                        return applyOrientationBits(ui);
                    } else {
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Reads ui as a decimal bit mask. For each set bit, its index counted from the lowest bit is
     * appended to tu. E.g. 136 is 10001000 in binary, so i=0 appends 7, i=4 appends 3, and tu is
     * "73".
     */
    private boolean applyOrientationBits(String ui) {
        String tu = "";
        if (!TextUtils.isEmpty(ui)) {
            String ui1 = Integer.toBinaryString(Integer.valueOf(ui));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < ui1.length(); i++) {
                if (ui1.charAt(i) != '0') {
                    buffer.append(ui1.length() - 1 - i);
                }
            }
            tu = buffer.toString();
        }
        // Bit 7 turns fullscreen on; bit 3 without 7 keeps the current state; neither bit turns it
        // off. For 136, bit 7 makes the page fullscreen.
        if (tu.contains("3") || tu.contains("7")) {
            if (tu.contains("7")) {
                ScreenUtils.setFullscreen(this, true);
            }
        } else {
            ScreenUtils.setFullscreen(this, false);
        }
        // Bit 4 selects sensor rotation. Bit 5 or 6 selects landscape, and because it is applied
        // after bit 4 it wins when both are set. None of these bits forces portrait.
        if (tu.contains("4") || tu.contains("5") || tu.contains("6")) {
            if (tu.contains("4")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (tu.contains("5") || tu.contains("6")) {// 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {// 竖屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Bit 1 is the return value: 34 is 100010 in binary, tu "51", which gives landscape,
        // fullscreen off and true; for 136 it returns false.
        if (tu.contains("1")) {
            return true;
        }

        return false;
    }

    /**
     * Closes the screen when there is no WebView, when the error page is showing, or before the
     * first page has finished. Otherwise it steps back through history, and finishes when there is
     * none.
     */
    @Override
    public void onBackPressed() {
        if (webView == null) {
            finish();
            return;
        }
        if ("file:///android_asset/neterr/neterr.html".equals(currentUrl)) {
            finish();
            return;
        }
        if (firstPageLoad.get()) {
            finish();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            // On the first back step the close button appears with a 300 ms scale-in from its
            // center, giving a one-tap exit.
            if (closeButton.getVisibility() != View.VISIBLE) {
                ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                        Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                animation.setDuration(300L);
                closeButton.startAnimation(animation);
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    /**
     * URL of the latest non-redirect page start; onBackPressed compares it with the error page.
     */
    private String currentUrl = "";
    /**
     * Baseline page for the bridge's method allowance; changing it resets the allowed methods.
     */
    private String firstUrl = "";

    /**
     * Stores config as pageInfo. Orientation from the current URL is reapplied only when not
     * immersive and config is null or has no buttons. Uses webView.getUrl, so the WebView must
     * exist.
     */
    private void applyPageInfo(WebViewJsBridge.TitleBarConfig config) {

        pageInfo = config;
        if (!immersive) {
            if (config == null || config.buttons.size() <= 0) {
                final String rawUrl = webView.getUrl();
                if (applyOrientationForUrl(rawUrl) && config != null) {
                    boolean visible = config.visible;
                }
            }
        }

        if (config != null && config.buttons.size() > 0) {
            if (config.buttons.size() != 1 || config.dropdown) {
                StringUtils.isEmpty(config.title);
            }
        } else {
            if (!immersive) {
                applyOrientationForUrl(webView.getUrl());
            }
        }
    }

    /**
     * Set while the page comes from an SDK share, to restrict external schemes. prepareLoad resets
     * it, and instance state saves and restores it.
     */
    private boolean fromSdkShare = false;

    /**
     * Uses the target with the redirect prefix removed. For hosts outside the three allowed
     * suffixes, when a "uc.apk" file exists in the temp dir, it passes the package name to
     * AppUtils.isValidText. A URL with no host returns early.
     */
    private void checkUcBrowser() {
        final String pkg = "com.UCMobile";
        final String url = this.url;
        String host;
        if (url.startsWith(REDIRECT_URL)) {
            host = url.substring(REDIRECT_URL.length());
            host = URLDecoder.decode(host);
        } else {
            host = url;
        }
        boolean bad = true;
        Uri uri = Uri.parse(host);
        host = uri.getHost();
        if (host == null) {
            return;
        }
        if (host.endsWith(".app.example") || host.endsWith(".cdn.example") || host.endsWith(".live.example")) {
            bad = false;
        }

        if (bad) {
            File ucFile = null;
            try {
                ucFile = new File(com.component.util.CacheDirs.getTempDir(), "uc.apk");
            } catch (Exception e) {
                return;
            }
            if (ucFile != null && ucFile.exists()) {
                AppUtils.isValidText(pkg);
            }
        }

    }


    /**
     * Builds the toolbar, the loading title, an optional content background, and a full-size
     * WebView with a generated id tag, then configures settings and creates the JS bridge.
     */
    @Override
    public void initViews() {

        bindToolbarViews();
        // With no preset title, the loading text is shown and titlePending waits for the page
        // title.
        if (!StringUtils.isEmpty(title)) {
            updateTitle(title);
        } else {
            updateTitle(AppUtils.getStringById(R.string.loading));
            titlePending = true;
        }

        if (!TextUtils.isEmpty(backgroundColor)) {
            String bgColor = backgroundColor;
            String[] items = bgColor.split(",");
            if (items != null && items.length == 3) {
                findViewById(R.id.layout_content).setBackgroundColor(Color.rgb(Integer.valueOf(items[0]), Integer.valueOf(items[1]), Integer.valueOf(items[2])));
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progresssbar);

        WebView webView = new WebView(this);
        webView.setTag(R.id.tag_webview_id, generateWebViewId());
        ((ViewGroup) findViewById(R.id.layout_content)).addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.webView = webView;
        webView.requestFocus();

        // API 11 to 16 register a "searchBoxJavaBridge_" interface on their own; it is removed
        // here.
        if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        WebSettings settings = webView.getSettings();
        // With no settings object, the method ends before the bridge is created, and jsBridge
        // stays null.
        if (settings == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, mixed HTTP content on HTTPS pages loads in compatibility mode.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);

        // The bridge is built after JavaScript is enabled, and initEvents later registers it as
        // "aobj".
        jsBridge = new WebViewJsBridge(this, webView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        // An 8 MB app cache and a web database, both in private app directories.
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 8M缓存
        settings.setAppCachePath(getDir("webcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(getDir("webdata", MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.getUserAgentString();
    }

    /**
     * Binds the close button and the title view. The close button hides the keyboard and closes
     * the screen whatever history exists.
     */
    protected void bindToolbarViews() {
        closeButton = (ImageView) findViewById(R.id.web_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                AppUtils.hideKeyboard(WebviewActivity.this);
                finish();
            }
        });

        titleView = findViewById(R.id.web_title_textview);
    }

    private void updateTitle(String title) {
        setTitle(title);
    }

    /**
     * Once the toolbar is bound, titles go to its text view; before that, they go to the activity
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    /**
     * Passes every activity result to the bridge, which needs jsBridge to be non-null here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.jsBridge.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by finish so onPause can tell leaving from a pause that will later resume.
     */
    private boolean finishing = false;

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != this.jsBridge) {
            this.jsBridge.notifyResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused is reported only when the screen is not finishing, but the resumed state is reset
        // on every pause.
        if (!finishing && null != this.jsBridge) {
            this.jsBridge.notifyPaused();
        }
        if (this.jsBridge != null) {
            this.jsBridge.resetResumed();
        }
    }

    /**
     * The bridge is released first, then the WebView is unhooked: the "aobj" interface is removed
     * and the view is detached from its parent before destroy. Nulling it lets late callbacks
     * detect teardown.
     */
    @Override
    protected void onDestroy() {
        if (this.jsBridge != null) {
            this.jsBridge.release();
            this.jsBridge = null;
        }
        if (webView != null) {
            webView.removeAllViews();
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("aobj");
            }
            if (webView.getParent() != null) {
                ((ViewGroup) (webView.getParent())).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.base_activity_webview;
    }

    /**
     * Saves the bridge state and the SDK-share flag, so the scheme restriction survives
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (jsBridge != null) {
            jsBridge.saveInstanceState(outState);
        }
        outState.putBoolean("is_from_sdk_share", fromSdkShare);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (jsBridge != null) {
            jsBridge.restoreInstanceState(savedInstanceState);
        }
        // Missing key reads false, so restoring without a saved flag lifts the SDK scheme
        // restriction.
        fromSdkShare = savedInstanceState.getBoolean("is_from_sdk_share");
    }
}
