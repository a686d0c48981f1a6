/*
 * Hosts one web page in a WebView created at run time, with a toolbar title, a close button and a
 * progress bar, and bridges the page to native code through a WebObject. Start-up runs in two
 * phases: initViews builds the toolbar, the WebView, its settings and the WebObject, and
 * initEvents reads the intent, attaches the JavaScript bridge only for trusted hosts, loads the
 * page and wires the chrome, client and WebObject callbacks. Non-web schemes are routed out of the
 * WebView by processShouldOverrideUrlLoading. The page can then drive the title, title-bar
 * colours, fullscreen, orientation and menu state through those callbacks and through
 * execLocalFunc. Lifecycle events are forwarded to the WebObject, and onDestroy detaches and
 * destroys both objects.
 */
package com.talvetra.camerax.gui.activity.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetra.camerax.R;
import com.talvetra.camerax.foundation.util.DeviceUuidUtils;
import com.talvetra.camerax.foundation.util.DokiConfigs;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.StringUtils;
import com.talvetra.foundation.gui.activity.BaseActivity;
import com.talvetra.foundation.gui.view.dialog.HalfAlertDialog;
import com.talvetra.foundation.toast.BaseToast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends BaseActivity {

    public static final String KEY_INTENT_TITLE = "webview_title";
    /**
     * Used both as the intent extra name and as the key read from a JSON-form URL in initIntent.
     */
    public static final String KEY_INTENT_URL = "url";
    /**
     * URLs starting with this prefix carry the real target URL-encoded after it, so several
     * methods strip it and decode the rest before checking the host.
     */
    public static final String URL_PASSPORT_PREFIX = "https://passport.camapp.example/passport/redirect?redirect_uri=";
    public static final String URL_REDIRECT_PREFIX = "https://passport.camapp.example/passport/redirect?redirect_uri=";
    /**
     * Local asset page shown after a load error; onBackPressed finishes the activity while it is
     * current, and defaultShowShare returns false for it.
     */
    private static final String mNeterr = "file:///android_asset/neterr/neterr.html";

    private ImageView closeButton;
    private TextView tvTitle;
    private String title;
    protected String url;
    private String realStartUrl;
    private String background;
    /**
     * Time of the last external app launch in processShouldOverrideUrlLoading, used to keep
     * launches at least 500 ms apart.
     */
    private long startTime = 0;
    private boolean canShare = false;
    /**
     * Per-host count of resource loads, filled only by onLoadResource; shouldInterceptRequest
     * answers with an empty response once a host's count exceeds BG_MAX_COUNT.
     */
    private Map<String, Integer> backgroundLoadResourceMap = new HashMap<>();

    protected WebView webView = null;
    private ProgressBar progressBarView;
    /**
     * True while the title is still the loading placeholder; onReceivedTitle clears it, and
     * onPageFinished replaces the placeholder with a generic title if no title arrived.
     */
    boolean resetTitle = false;
    private BroadcastReceiver bridgeReciver = null;
    private WebShareParams shareParams = new WebShareParams();
    private List<String> shareApps = new ArrayList<String>();
    private Map<String, WebShareParams> shareParamsMap = new HashMap<String, WebShareParams>();
    private WebObject.WebMenu webMenu = null;
    /**
     * originalUrl is the last page URL the permission string was tied to; when onPageStarted sees
     * a different currenturl, the WebObject permission string is reset.
     */
    private String originalUrl = "";
    private String currenturl = "";
    /**
     * When true, processShouldOverrideUrlLoading drops any non-web link whose scheme isSecureUri
     * rejects; checkUrlAvailability resets it, and the instance state saves and restores it.
     */
    private boolean isFromSdkShare = false;
    /**
     * Stays true until the first page other than about:blank finishes loading; meanwhile
     * onBackPressed finishes the activity instead of navigating back.
     */
    private AtomicBoolean isFirstUrl = new AtomicBoolean(true);
    protected TextView web_right_btn;
    private int themeMode = 0;
    /**
     * Set by finish so that onPause skips onPagePause when the activity is leaving for good.
     */
    private boolean isPageFinished = false;
    /**
     * 处理来自web页面js的api调用
     */
    private WebObject webObject;

    /**
     * A host may have this many resource loads counted before it is blocked; the 11th load goes
     * over the limit.
     */
    public static final int BG_MAX_COUNT = 10;

    public WebObject getWebObject() {
        return webObject;
    }

    /**
     * Builds an id of the form "<millis>_<n>", with n drawn from 0 up to 123455, so WebViews
     * created in the same millisecond usually still get distinct tags; initViews stores it on the
     * view.
     */
    private String generateWebViewID() {
        try {
            Random r = new Random();
            return System.currentTimeMillis() + "_" + r.nextInt(123456);
        } catch (Exception e) {
            e.printStackTrace();
            return "" + System.currentTimeMillis();
        }
    }

    /**
     * 清除webview cookie
     */
    protected void clearCookie() {
        // CookieSyncManager.createInstance must run before getInstance, which throws if no
        // instance exists. Only session cookies are removed; persistent ones stay.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * webivew是否设置cookie
     */
    private boolean isSetCookie(String url) {
        // Matches fixed API and passport prefixes, or one exact host; a URL with no host gives a
        // null host, and the equals check then returns false.
        if (url.startsWith("http://www.chatapp.example/api/") || url.startsWith("https://www.chatapp.example/api/")
                || url.startsWith("https://passport.camapp.example/") || "passport.chatapp.example".equals(Uri.parse(url).getHost())) {
            return true;
        }
        return false;
    }


    /***
     * 加载页面
     */
    protected void initWebview() {
        // A start URL with a non-web scheme is handed off by processShouldOverrideUrlLoading, and
        // the activity closes because nothing is left to show. Otherwise cookie-handled hosts get
        // their session cookies cleared before the load.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (processShouldOverrideUrlLoading(webView, url)) {
            finish();
        } else {
            if (isSetCookie(url)) {
                clearCookie();
                DeviceUuidUtils.getUUID();
                DeviceInfo.getDeviceModel();
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 根据登陆跳转以及分享的跳转过滤url
     */
    private void parseRealUrl(String url) {
        this.realStartUrl = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(URL_REDIRECT_PREFIX)) {
                this.realStartUrl = URLDecoder.decode(url.substring(URL_REDIRECT_PREFIX.length()));
            } else if (url.startsWith(URL_PASSPORT_PREFIX)) {
                this.realStartUrl = URLDecoder.decode(url.substring(URL_PASSPORT_PREFIX.length()));
            }
        }
    }

    /**
     * 初始化intent参数
     *
     * @return 是否正常参数
     */
    protected boolean initIntent() {
        // A data URI takes priority over the "url" extra, and a null URL makes initEvents finish
        // the activity. getData is wrapped because any Throwable there is treated as no data.
        Intent intent = getIntent();
        Uri data = null;
        try {
            data = intent.getData();
        } catch (Throwable e) {
            data = null;
        }
        if (data == null && intent != null) {
            url = intent.getStringExtra(KEY_INTENT_URL);
        } else if (data != null) {
            url = data.toString();
        }
        if (url == null) {
            return false;
        }
        // A URL holding braces is read as JSON with "url" and "background" fields; optString gives
        // "" for a missing field. If parsing fails, the raw string is kept as the URL.
        if (url.contains("{") && url.contains("}")) {
            try {
                JSONObject jsonUrl = new JSONObject(url);
                url = jsonUrl.optString(KEY_INTENT_URL);
                background = jsonUrl.optString("background");
            } catch (Exception e) {
            }
        }
        // realStartUrl is derived before checkUrlAvailability resets the share flag and runs the
        // browser check.
        parseRealUrl(url);
        checkUrlAvailability();
        return true;
    }


    @Override
    public int getLayoutID() {
        return R.layout.honey_activity_webview;
    }

    protected void onLogout() {
        finish();
    }

    @Override
    public void initEvents() {
        // Relies on webView and webObject already existing from initViews. The bridge is attached
        // before the first loadUrl, so the start page can reach it.
        if (!initIntent()) {
            finish();
            return;
        }
        if (true == canAddJavascriptInterface(url)) {
            webView.addJavascriptInterface(webObject, "DokiJSMessage");
        }
        initWebview();

        // The chrome client is set after initWebview has issued loadUrl. This is still in time for
        // the callbacks, because loading proceeds asynchronously on the UI thread.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);

                // Geolocation is granted only when the origin's host ends with one of the trusted
                // suffixes. A null host is denied, and retain=false means the decision is not
                // remembered.
                String host = Uri.parse(origin).getHost();
                callback.invoke(origin, host != null && (host.endsWith(".chatapp.example") || host.endsWith(".chatcdn.example") || host.endsWith(".camapp.example")), false);

            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested size, for example 3 MB required gives a 6 MB quota.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Same doubling based on the estimated database size.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A real title from the page replaces the loading placeholder, so resetTitle is
                // cleared here and onPageFinished will not overwrite it.
                setWebTitle(title);
                resetTitle = false;
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView webview, String content, String intentResult, final JsResult result) {

                if (!isFinishing()) {
                    // The alert text comes from the third parameter, intentResult; the dialog is
                    // only shown while the activity is not finishing.
                    AlertDialog ad = new AlertDialog.Builder(WebviewActivity.this)
                            .setTitle("弹框")
                            .setMessage(intentResult)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    result.confirm();
                                }
                            }).create();
                    ad.show();
                    // The result is confirmed at once as well as from the button, so page script
                    // continues without waiting for the dialog; returning true stops the WebView's
                    // own alert.
                    result.confirm();
                    return true;
                }
                return false;
            }

            // These openFileChooser overloads carry no @Override because they are not part of the
            // public WebChromeClient API; older WebView versions look them up by signature. All
            // three funnel into the two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                openFileChooser(uploadFile, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType) {
                // Only one upload may be pending; a second request while mUploadMsg is set is
                // ignored. WebObject delivers the chosen file through onActivityResult.
                if (webObject.mUploadMsg != null) {
                    return;
                }
                webObject.mUploadMsg = uploadFile;
                webObject.selectFileCommon();
            }

            /**
             * WebView选择文件.
             */
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooser(uploadFile, "");
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                                      JsPromptResult jsPromptResult) {
                // Prompts are confirmed with no value and no UI, so script always gets an
                // immediate answer.
                if (isFinishing()) {
                    return false;
                }
                jsPromptResult.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
                // The first listener cancels and the second confirms; cancelling the dialog counts
                // as cancel, so the JsResult is always settled once the dialog closes.
                HalfAlertDialog dialog = HalfAlertDialog.createWithTwoListeners(WebviewActivity.this, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it and sets the progress.
                if (newProgress == 100) {
                    progressBarView.setVisibility(View.GONE);
                } else {
                    progressBarView.setVisibility(View.VISIBLE);
                    progressBarView.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // Counting runs only below API 11. When a host's count goes past BG_MAX_COUNT (the
                // 11th load), the view is destroyed and the activity closes. Parse failures of the
                // URL are ignored.
                if (Build.VERSION.SDK_INT < 11) {
                    URL hostURL = null;
                    try {
                        hostURL = new URL(url);
                        String host = hostURL.getAuthority();
                        if (backgroundLoadResourceMap.containsKey(host)) {
                            int value = backgroundLoadResourceMap.get(host);
                            backgroundLoadResourceMap.put(host, ++value);
                            if (value > BG_MAX_COUNT) {
                                view.destroy();
                                finish();
                            }
                        } else {
                            backgroundLoadResourceMap.put(host, 1);
                        }
                    } catch (Exception e) {
                    }
                }
                super.onLoadResource(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    // Shows the local error page in place of the failed one and clears the
                    // no-limits layout flag so the page sits under the normal window bounds.
                    webView.loadUrl(mNeterr);
                } catch (Exception e) {

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Empty URLs and loads while offline are consumed with a toast; everything else is
                // decided by processShouldOverrideUrlLoading.
                if (StringUtils.isEmpty(url)) {
                    BaseToast.showShort("网络地址错误");
                    return true;
                }
                if (!DeviceInfo.isNetworkAvailable()) {
                    BaseToast.showResource(R.string.errormsg_network_unfind);
                    return true;
                }
                return processShouldOverrideUrlLoading(webView, url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Returning a response with a null stream cancels the request with an empty body.
                // This happens for over-limit hosts and whenever the network is unavailable; null
                // from super lets the WebView fetch normally.
                URL hostURL = null;
                try {
                    hostURL = new URL(url);
                    String host = hostURL.getAuthority();
                    if (backgroundLoadResourceMap.containsKey(host) && backgroundLoadResourceMap.get(host)
                            > BG_MAX_COUNT) {
                        return new WebResourceResponse("","utf-8",null);
                    }
                } catch (Exception e) {
                }
                if (!DeviceInfo.isNetworkAvailable()) {
                    BaseToast.postResource(R.string.errormsg_network_unfind);
                    return new WebResourceResponse("","utf-8",null);
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Passport redirect URLs are not tracked, so the page the redirect leads to
                // becomes the current URL.
                if (!url.startsWith(URL_PASSPORT_PREFIX)) {
                    currenturl = url;
                    if (TextUtils.isEmpty(originalUrl)) {
                        originalUrl = url;
                    }
                    if (!originalUrl.equals(currenturl) && webObject != null) {
                        webObject.setPermissionString("");
                        originalUrl = url;
                    }
                }
                // The menu from the previous page is dropped, so a page that never calls onJsInit
                // falls back to the default menu logic in onPageFinished.
                webMenu = null;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (webView == null) {
                    return;
                }
                // The first page to finish, other than about:blank, clears the history so back
                // cannot return to redirect hops before it. isFirstUrl ensures this happens only
                // once.
                if (!"about:blank".equals(url) && isFirstUrl.get()) {
                    isFirstUrl.set(false);
                    view.clearHistory();
                }
                // Runs with the menu from onJsInit if the page sent one before finishing, else
                // null.
                configWebMenu(webMenu);

                if (resetTitle) {
                    setWebTitle("网页");
                    resetTitle = false;
                }

                // From API 19 the WebView's own title always wins at the end of a load, even over
                // the generic fallback set just above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setWebTitle(webView.getTitle());
                }
            }
        });

        webObject.setWebJavaScriptCallback(new WebObject.WebJavaScriptCallback() {

            @Override
            public void onJsInit(final boolean canBack, final boolean canShare, final boolean canGoback, final boolean isScrollBarShow, final WebObject.WebMenu menu) {
                // Stores the share flag and menu at once, then applies them through a Handler
                // bound to the calling thread's looper. webView is rechecked because the activity
                // may be destroyed by then.
                if (isFinishing()) {
                    return;
                }
                WebviewActivity.this.canShare = canShare;
                webMenu = menu;
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }

                        configWebMenu(menu);
                        if (isScrollBarShow == false) {
                            webView.setHorizontalScrollBarEnabled(false);
                            webView.setVerticalScrollBarEnabled(false);
                        } else {
                            webView.setHorizontalScrollBarEnabled(true);
                            webView.setVerticalScrollBarEnabled(true);
                            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                        }
                    }
                });
            }

            @Override
            public void onShareInit(WebShareParams shareParams, List<String> shareApps, Map<String, WebShareParams> map) {
                // Replaces the share data with the page's values; the activity does not copy these
                // objects.
                WebviewActivity.this.shareApps = shareApps;
                WebviewActivity.this.shareParams = shareParams;
                WebviewActivity.this.shareParamsMap = map;
            }

            @Override
            public void onConfigButton(final WebObject.WebMenu menu) {
                configWebMenu(menu);
            }
        });

        if (webObject == null) {
            return;
        }
        // webObject is nulled in onDestroy; this guard skips the UI callback setup when it is
        // missing. Window changes below are marshalled to the UI thread.
        webObject.setWebUICallback(new WebObject.WebUICabback() {

            @Override
            public void showTitleBar() {
                // Leaving fullscreen also clears FLAG_LAYOUT_NO_LIMITS so content returns inside
                // the system bars; hidenTitleBar sets both back.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ScreenUtils.setFullscreen(WebviewActivity.this, false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }
                });
            }

            @Override
            public void hidenTitleBar() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ScreenUtils.setFullscreen(WebviewActivity.this, true);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }
                });
            }

            @Override
            public void webviewGoBack() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
            }

            @Override
            public void setTitle(String jsonString) {
                // The JSON is parsed on the calling thread and only the "title" field is applied
                // on the UI thread; malformed JSON is printed and ignored.
                try {
                    final JSONObject json = new JSONObject(jsonString);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            WebviewActivity.this.setTitle(json.optString("title"));
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setTitleBar(String param) {
                updateTitleBarUI(param);

            }
        });
    }

    /**
     * Parameters are comma-separated integer colours inside "nav", "uiBtn" and "backBtn" objects.
     * An empty parameter or a missing "nav" restores the default title colour. Any parse error or
     * missing object jumps to the catch, keeping whatever was already applied.
     */
    private void updateTitleBarUI(String param) {
        try {
            if (TextUtils.isEmpty(param)) {
                tvTitle.setTextColor(getResources().getColor(R.color.toolbar_title_color));
            } else {
                JSONObject json = new JSONObject(param);
                if (json.has("nav")) {
                    JSONObject jsonObject = json.optJSONObject("nav");
                    String color = jsonObject.optString("color");
                    String background = jsonObject.optString("background");

                    String[] fontArr = color.split(",");
                    String[] bgArr = background.split(",");

                    int bColor = 0;
                    // Three parts are read as r,g,b, for example "255,0,0" gives red text. Any
                    // other part count leaves bColor at 0, which is fully transparent.
                    if (fontArr.length == 3) {
                        bColor = Color.rgb(Integer.valueOf(fontArr[0]), Integer.valueOf(fontArr[1]),
                                Integer.valueOf(fontArr[2]));
                        if (bgArr.length == 3) {
                            int bgColor = Color.rgb(Integer.valueOf(bgArr[0]), Integer.valueOf(bgArr[1]),
                                    Integer.valueOf(bgArr[2]));
                        }
                    } else if (fontArr.length == 4) {
                        // With four parts the fourth is the alpha, so "255,0,0,128" gives
                        // half-transparent red.
                        bColor = Color.argb(Integer.valueOf(fontArr[3]), Integer.valueOf(fontArr[0]), Integer
                                .valueOf(fontArr[1]), Integer.valueOf(fontArr[2]));
                        if (bgArr.length == 4) {
                            int bgColor = Color.argb(Integer.valueOf(bgArr[3]), Integer.valueOf(bgArr[0]),
                                    Integer.valueOf(bgArr[1]), Integer.valueOf(bgArr[2]));
                        }
                    }
                    tvTitle.setTextColor(bColor);
                } else {
                    tvTitle.setTextColor(getResources().getColor(R.color.toolbar_title_color));
                }
                if (json.has("uiBtn")) {
                    JSONObject jsonObject = json.optJSONObject("uiBtn");
                    String color = jsonObject.optString("color");
                    String background = jsonObject.optString("background");
                    String[] fontArr = color.split(",");
                    String[] bgArr = background.split(",");

                    int bgColor = 0;
                    if (fontArr.length == 3) {
                        bgColor = Color.rgb(Integer.valueOf(bgArr[0]), Integer.valueOf(bgArr[1]),
                                Integer.valueOf(bgArr[2]));
                    } else if (fontArr.length == 4) {

                        bgColor = Color.argb(Integer.valueOf(bgArr[3]), Integer.valueOf(bgArr[0]),
                                Integer.valueOf(bgArr[1]), Integer.valueOf(bgArr[2]));
                    }

                }

                if (json.has("backBtn")) {
                    JSONObject jsonObject = json.optJSONObject("backBtn");
                    String color = jsonObject.optString("color");
                    String background = jsonObject.optString("background");
                    String[] fontArr = color.split(",");
                    String[] bgArr = background.split(",");
                    int bgColor = 0;
                    if (fontArr.length == 3) {
                        bgColor = Color.rgb(Integer.valueOf(bgArr[0]), Integer.valueOf(bgArr[1]),
                                Integer.valueOf(bgArr[2]));
                    } else if (fontArr.length == 4) {

                        bgColor = Color.argb(Integer.valueOf(bgArr[3]), Integer.valueOf(bgArr[0]),
                                Integer.valueOf(bgArr[1]), Integer.valueOf(bgArr[2]));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理是否继续跳转
     * url是否拦截，跳转到第三方应用
     *
     * @return true url已被拦截处理， false继续加载url
     */
    @SuppressLint("NewApi")
    public boolean processShouldOverrideUrlLoading(WebView view, String url) {
        // A null or empty scheme and the http, https and ftp schemes return false, so the WebView
        // loads them itself. Every other scheme is consumed (true) and handled here.
        Uri uri = Uri.parse(url);
        if (uri == null || StringUtils.isEmpty(uri.getScheme())
                || "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
                || "ftp".equals(uri.getScheme())) {
            return false;
        }

        // For SDK-shared content, only schemes accepted by isSecureUri go on; others are silently
        // dropped.
        if (isFromSdkShare) {
            if (!isSecureUri(uri)) {
                return true;
            }
        }

        // No activity may be started once the activity is destroyed.
        if (isDestroyed()) {
            return true;
        }
        // Links on this host with the custom scheme are consumed with no action. Any other scheme
        // on this host is opened in an external app if one resolves it.
        if ("chatapp.example".equals(uri.getHost())) {
            if ("momochat".equals(uri.getScheme())) {
                if (!StringUtils.isEmpty(uri.getQueryParameter("goto"))) {
                }
            } else {
                String gameId = uri.getQueryParameter("appid");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> launchablePackages = getPackageManager().queryIntentActivities(intent,
                        PackageManager.GET_INTENT_FILTERS);
                if (launchablePackages != null && !launchablePackages.isEmpty()) {
                    // If less than 500 ms have passed since the last launch, the launch is delayed
                    // by the remainder. For example, 200 ms after a launch the next one waits 300
                    // ms. Either way the activity finishes after starting the chooser.
                    if ((System.currentTimeMillis() - startTime) < 500) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                startTime = System.currentTimeMillis();
                                startActivity(Intent.createChooser(intent, null == title ? "打开应用" : title));
                                finish();
                            }
                        }, 500 - (System.currentTimeMillis() - startTime));
                    } else {
                        startTime = System.currentTimeMillis();
                        startActivity(Intent.createChooser(intent, null == title ? "打开应用" : title));
                        finish();
                    }
                    // The app-id hook is called right away, even when the launch itself is
                    // delayed.
                    if (!StringUtils.isEmpty(gameId)) {
                        onGameAppOpen(gameId);
                    }
                } else {
                    // The "goto" value is URL-decoded twice because it arrives double-encoded; an
                    // unsupported encoding leaves it as it was.
                    String downloadUrl = uri.getQueryParameter("goto");
                    if (!StringUtils.isEmpty(downloadUrl)) {
                        try {
                            downloadUrl = URLDecoder.decode(URLDecoder.decode(downloadUrl, "UTF-8"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }
            }
            return true;
        } else {
            // Links on any other host go to whatever app handles ACTION_VIEW. A failure such as no
            // matching activity is swallowed, and the link still counts as handled.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Throwable e) {
                return true;
            }
            return true;
        }
    }

    private void onGameAppDownload(String gameId) {
    }

    private void onGameAppOpen(String gameId) {
    }

    /**
     * 是否可以添加JavascriptInterface
     * 只检查信任的域名，当前信任域名中不包含的URL，不允许添加
     *
     * @return true ：可以添加，false 不可以添加
     */
    protected boolean canAddJavascriptInterface(String url) {
        // The passport prefix is stripped first, so the check applies to the real target. Only
        // http-style URLs whose host ends with a trusted suffix pass; other schemes make the URL
        // constructor throw and return false.
        if (url.startsWith(URL_PASSPORT_PREFIX)) {
            url = URLDecoder.decode(url.substring(URL_PASSPORT_PREFIX.length()));
        }
        String host = null;
        try {
            URL objUrl = new URL(url);
            host = objUrl.getHost();

            return host.endsWith(".chatapp.example") || host.endsWith(".chatcdn.example") || host.endsWith(".camapp.example");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据 url 进行处理
     */
    private void checkUrlAvailability() {
        // Also resets isFromSdkShare for every new start URL.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        isFromSdkShare = false;
        initBrowser();
    }

    /**
     * True only when the query parameter equals "1". A null URI gives false, and so does any
     * exception, such as one from getQueryParameter on an opaque URI.
     */
    private boolean isUriFromSdk(Uri uri) {
        boolean result = false;
        try {
            if (uri != null) {
                String isfromsdk = uri.getQueryParameter("__from__momo__sdk__");
                if ("1".equals(isfromsdk)) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Whitelist of link schemes allowed for SDK-shared content; null and every other scheme are
     * rejected.
     */
    private boolean isSecureUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme) || "sms".equals(scheme) || "mail".equals(scheme) || "tel".equals(scheme)) {
            return true;
        }
        if ("momochat".equals(scheme)) {
            return true;
        }
        return false;
    }


    /**
     * 针对前端未设置 toolbar 显示进行业务判断
     */
    private boolean defaultShowShare(String url) {
        // Decides whether the default share entry applies, and as a side effect applies
        // orientation and fullscreen rules. Empty URLs, the error page, passport redirects and
        // malformed URLs all give false.
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (mNeterr.equals(url)) {
            return false;
        }

        if (url.startsWith(URL_PASSPORT_PREFIX)) {
            return false;
        }

        URL objUrl = null;
        String host = null;
        try {
            objUrl = new URL(url);
            host = objUrl.getHost();
        } catch (MalformedURLException e) {
            return false;
        }
        // This host list is wider than the ones used for the bridge and geolocation. For these
        // hosts a "_ui" parameter decides; a non-numeric one gives false; without it the screen is
        // forced to portrait and false is returned.
        if (host.endsWith(".chatapp.example") || host.endsWith(".chatcdn.example") || host.endsWith(".58.com") || host.endsWith(".camapp.example")) {
            String _ui_params = Uri.parse(url).getQueryParameter("_ui");
            if (!TextUtils.isEmpty(_ui_params)) {
                try {
                    return actionByUrlParams(_ui_params);
                } catch (NumberFormatException e) {
                    return false;
                }
            }

            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return false;

        } else {
            try {
                String _ui_params = Uri.parse(url).getQueryParameter("_ui");
                if (!TextUtils.isEmpty(_ui_params)) {
                    return actionByUrlParams(_ui_params);
                }

                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } catch (Exception e) {
            }
            // For other hosts the default is true after forcing portrait, unless "_ui" decides
            // otherwise. Exceptions here are swallowed and still end in true.
            return true;
        }
    }

    // 处理前端传递的 _ui 参数：按二进制位控制全屏与横竖屏，含第1位时返回 true

    private boolean actionByUrlParams(String params) {
        // Example: "18" is binary 10010, so the loop collects set-bit positions from the top as
        // "41". With no 3 or 7, fullscreen is turned off; 4 selects sensor orientation; 1 makes
        // the result true. A non-numeric string throws NumberFormatException to the caller.
        String urlParams = "";
        if (!TextUtils.isEmpty(params)) {
            String str = Integer.toBinaryString(Integer.valueOf(params));
            StringBuffer hit = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) != '0') {
                    hit.append(str.length() - 1 - i);
                }
            }
            urlParams = hit.toString();
        }

        // Bit 3 alone leaves the fullscreen state as it is; only bit 7 turns fullscreen on.
        if (!urlParams.contains("3") && !urlParams.contains("7")) {
            ScreenUtils.setFullscreen(this, false);
        } else {
            if (urlParams.contains("7")) {
                ScreenUtils.setFullscreen(this, true);
            }
        }

        // Bits 5 and 6 are applied after bit 4, so landscape wins when both are set. With none of
        // the three bits set, the screen goes back to portrait.
        if (urlParams.contains("4") || urlParams.contains("5") || urlParams.contains("6")) {
            if (urlParams.contains("4")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (urlParams.contains("5") || urlParams.contains("6")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        if (urlParams.contains("1")) {
            return true;
        }
        return false;
    }



    @Override
    public void onBackPressed() {
        // Back closes the activity when there is no view, when the error page is showing, or
        // before the first page has finished. Otherwise it walks the WebView history.
        if (webView == null) {
            finish();
            return;
        }
        if (mNeterr.equals(currenturl)) {
            finish();
            return;
        }
        if (isFirstUrl.get()) {
            finish();
            return;
        }

        // After the first step back, the close button is revealed with a 300 ms scale-up from its
        // centre, so the user can leave without stepping through the whole history.
        if (webView.canGoBack()) {
            webView.goBack();
            if (closeButton.getVisibility() != View.VISIBLE) {
                ScaleAnimation showAnimation = new ScaleAnimation(0, 1f, 0, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                showAnimation.setDuration(300);
                closeButton.startAnimation(showAnimation);
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    /**
     * 非信任域名时检查 UC 浏览器安装包及其安装情况
     */
    private void initBrowser() {
        // Only hosts outside the trusted suffixes are checked. A URL without a host, or a failure
        // to resolve the app home directory, ends the check early.
        String redirectUrl = url.startsWith(URL_PASSPORT_PREFIX)
                ? URLDecoder.decode(url.substring(URL_PASSPORT_PREFIX.length()))
                : url;
        String host = Uri.parse(redirectUrl).getHost();
        if (host == null) {
            return;
        }
        if (host.endsWith(".chatapp.example") || host.endsWith(".chatcdn.example") || host.endsWith(".camapp.example")) {
            // 兼容 使用webview
        } else {
            final File uc;
            try {
                uc = new File(DokiConfigs.getAppHome(), "uc.apk");
            } catch (Exception e) {
                return;
            }
            if (uc != null && uc.exists()) {
                DeviceInfo.isAppInstalled("com.UCMobile");
            }
        }
    }


    @Override
    public void initViews() {
        // The title must exist before setWebTitle so text goes to the toolbar view. With no title,
        // a loading placeholder is shown and resetTitle is set.
        initToolbar();
        if (!StringUtils.isEmpty(title)) {
            setWebTitle(title);
        } else {
            setWebTitle(DeviceInfo.getString(R.string.honey_loading));
            resetTitle = true;
        }

        // The background must be exactly three comma-separated integers (r,g,b) to be applied to
        // the content layout; other part counts are ignored.
        if (!TextUtils.isEmpty(background)) {
            String[] bgArr = background.split(",");
            if (bgArr != null && bgArr.length == 3) {
                int bgColor =
                        Color.rgb(Integer.valueOf(bgArr[0]), Integer.valueOf(bgArr[1]), Integer.valueOf(bgArr[2]));
                findViewById(R.id.layout_content).setBackgroundColor(bgColor);
            }
        }

        progressBarView = (ProgressBar) findViewById(R.id.progresssbar);

        // The WebView is created here with the activity as context and added to the content layout
        // to fill it; onDestroy removes it from that parent again.
        webView = new WebView(WebviewActivity.this);
        webView.setTag(R.id.tag_webview_id, generateWebViewID());

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layout_content);
        web_right_btn = (TextView) findViewById(R.id.web_right_btn);
        viewGroup.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.requestFocus();
        // API 11 to 16 expose a system JavaScript interface with this name, so it is removed from
        // the view.
        if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }


        WebSettings settings = webView.getSettings();
        if (null != settings) {

            // Mixed-content mode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            settings.setJavaScriptEnabled(true);

            settings.setUseWideViewPort(true);

            settings.setLoadWithOverviewMode(true);

            settings.setGeolocationEnabled(true);
            // The WebObject is created here, after JavaScript is enabled, and holds this activity
            // and the view; initEvents and the lifecycle methods rely on it.
            webObject = new WebObject(this, webView);

            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            settings.setSupportZoom(true);

            settings.setBuiltInZoomControls(false);

            settings.setDomStorageEnabled(true);

            // 1024 * 1024 * 8 = 8,388,608 bytes of application cache, stored in a private app
            // directory like the database path below.
            settings.setAppCacheMaxSize(1024 * 1024 * 8);

            String appCachePath = getDir("webcache", Context.MODE_PRIVATE).getPath();

            String databasePath = getDir("webdata", Context.MODE_PRIVATE).getPath();

            settings.setAppCachePath(appCachePath);

            settings.setDatabasePath(databasePath);

            settings.setAppCacheEnabled(true);

            settings.setDatabaseEnabled(true);

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            settings.setAllowFileAccess(true);

            settings.getUserAgentString();
            // The platform user agent is replaced entirely by the one from DeviceInfo.
            settings.setUserAgentString(DeviceInfo.getUserAgent());

        }


    }

    protected void initToolbar() {


        // Close always leaves the activity, after hiding the keyboard, whatever the WebView
        // history holds.
        closeButton = (ImageView) findViewById(R.id.web_close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceInfo.hideKeyboard(WebviewActivity.this);
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.web_title_textview);
    }

    private void setWebTitle(String title) {
        setTitle(title);
    }


    @Override
    public void setTitle(CharSequence title) {
        // Both setTitle overrides write to the toolbar text once initToolbar has run; before that
        // they fall back to the default activity title.
        if (tvTitle != null) {
            tvTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (tvTitle != null) {
            tvTitle.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also delivers file-chooser results started by openFileChooser back to the pending upload
        // callback in WebObject.
        webObject.onActivityResult(requestCode, resultCode, data);
    }

    private void configWebMenu(WebObject.WebMenu menu) {
        // Remembers the menu for onPageFinished. With no buttons and no page-declared sharing,
        // defaultShowShare still runs so its orientation and fullscreen rules for the current URL
        // are applied.
        webMenu = menu;

        if (!canShare && (null == menu || menu.buttons.size() <= 0) && defaultShowShare(webView.getUrl())
                && null != menu) {
            boolean isDefault = menu.isDefault;
        }
        if (null != menu && menu.buttons.size() > 0) {
            if (menu.buttons.size() != 1 || menu.dropdown) {
                StringUtils.isEmpty(menu.title);
            }
        } else if (!canShare) {
            defaultShowShare(webView.getUrl());
        }

    }

    /**
     * Runs a native action chosen by id, with funcValue as its argument. Unknown ids do nothing,
     * and JSON errors in cases 0 and 6 are swallowed.
     */
    public void execLocalFunc(int actionid, String funcValue) {
        if (webView == null) {
            return;
        }
        try {

            switch (actionid) {
                case 1:
                    // 分享
                    webObject.callShare(funcValue);
                    break;
                case 0:
                    // 回调前端指定的 js 方法
                    JSONObject obj = new JSONObject(funcValue);
                    String js = obj.optString("callback");
                    String value = obj.optString("callbackValue");

                    // The callback value is inserted as raw script, so string values must already
                    // be quoted. For example, {"callback":"onDone","callbackValue":"1"} runs
                    // onDone(1).
                    webView.loadUrl("javascript:" + js + "(" + value + ")");
                    break;
                case 4:
                    finish();
                    break;

                case 8: {
                    // funcValue is executed as script with nothing added around it.
                    webView.loadUrl("javascript:" + funcValue);
                    break;
                }
                case 2: {
                    webView.reload();
                    break;
                }
                case 3: {
                    // Case 3 offers the current page to external apps through a chooser, and case
                    // 5 copies its URL to the clipboard.
                    Uri uri = Uri.parse(webView.getUrl());
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "打开应用"));
                    break;
                }
                case 5: {
                    DeviceInfo.copyToClipboard(webView.getUrl());
                    break;
                }
                case 6: {
                    JSONObject params = new JSONObject(funcValue);
                    String action = params.optString("action");
                    if (!StringUtils.isEmpty(action)) {
                    }
                    break;
                }
                case 7: {
                    try {
                        JSONObject json = new JSONObject(funcValue);
                        String _url = json.optString("url");
                        if (!StringUtils.isEmpty(_url)) {
                            // If the JSON names a URL, it is loaded first. funcValue is then also
                            // run as script, whether or not it parsed.
                            webView.loadUrl(_url);
                        }
                    } catch (JSONException e) {
                    }
                    // 之后同样按 js 执行 funcValue
                    webView.loadUrl("javascript:" + funcValue);
                    break;
                }
            }
        } catch (JSONException e) {
        }
    }


    @Override
    public void finish() {
        // The flag is set before super.finish so the coming onPause can tell a final exit from a
        // normal pause.
        isPageFinished = true;
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webObject != null) {
            webObject.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPagePause is sent only while the activity is not finishing; onPause reaches the
        // WebObject in both cases.
        if (!isPageFinished && webObject != null) {
            webObject.onPagePause();
        }

        if (webObject != null) {
            webObject.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        // The WebObject is released first and nulled, which stops the null-guarded callbacks from
        // using it.
        if (webObject != null) {
            webObject.onDestory();
            webObject = null;
        }

        // The bridge is removed and the view detached from its parent before destroy. Nulling
        // webView then makes the guards in onPageFinished, onJsInit, onBackPressed and
        // execLocalFunc return early.
        if (webView != null) {
            webView.removeAllViews();
            if (Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("DokiJSMessage");
            }
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webObject != null) {
            webObject.onSaveInstanceState(outState);
        }
        // Only the SDK-share flag is saved by the activity; the rest of the page state is up to
        // WebObject.
        outState.putBoolean("is_from_sdk_share", isFromSdkShare);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webObject != null) {
            webObject.onRestoreInstanceState(savedInstanceState);
        }
        // Restores the flag so the scheme filter in processShouldOverrideUrlLoading survives
        // recreation; a missing key reads as false.
        isFromSdkShare = savedInstanceState.getBoolean("is_from_sdk_share");
    }


}
