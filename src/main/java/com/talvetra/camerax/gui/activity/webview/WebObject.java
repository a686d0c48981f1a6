package com.talvetra.camerax.gui.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's bridge, added to the WebView as "DokiJSMessage". The page configures the title bar,
 * its menu and sharing with init / setUiBtn and drives the bar with the other calls; the activity
 * hears of them through the two callbacks.
 */
public class WebObject {

    private static final int REQUEST_SELECT_FILE = 1001;
    private static final String KEY_PERMISSION = "web_object_permission";

    private final Activity activity;
    private final WebView webView;
    private WebJavaScriptCallback javaScriptCallback;
    private WebUICabback uiCallback;
    private String permissionString = "";
    private WebShareParams shareParams = new WebShareParams();

    /**
     * The page's file chooser, answered in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMsg;

    public WebObject(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setWebJavaScriptCallback(WebJavaScriptCallback callback) {
        this.javaScriptCallback = callback;
    }

    public void setWebUICallback(WebUICabback callback) {
        this.uiCallback = callback;
    }

    public void setPermissionString(String permissionString) {
        this.permissionString = permissionString;
    }

    /**
     * Page config: {"enable":{"back","share","refresh","scrollbar"}, "ui_btn":{menu}, "share":{url,
     * text, pic, title, callback, apps:[..], configs:{app:{..}}}}.
     */
    @JavascriptInterface
    public void init(String config) {
        boolean back = false;
        boolean share = false;
        boolean refresh = false;
        boolean scrollbar = true;
        WebMenu menu = null;
        List<String> apps = new ArrayList<>();
        Map<String, WebShareParams> configs = new HashMap<>();
        WebShareParams params = new WebShareParams();
        try {
            JSONObject json = new JSONObject(config);
            JSONObject enable = json.optJSONObject("enable");
            if (enable != null) {
                back = enable.optInt("back") == 1;
                share = enable.optInt("share") == 1;
                refresh = enable.optInt("refresh") == 1;
                scrollbar = enable.optInt("scrollbar", 1) == 1;
            }
            JSONObject menuJson = json.optJSONObject("ui_btn");
            menu = menuJson != null ? parseMenu(menuJson) : new WebMenu();
            JSONObject shareJson = json.optJSONObject("share");
            if (shareJson != null) {
                params = new WebShareParams(shareJson.toString());
                JSONArray appArray = shareJson.optJSONArray("apps");
                JSONObject appConfigs = shareJson.optJSONObject("configs");
                for (int i = 0; appArray != null && i < appArray.length(); i++) {
                    String app = appArray.getString(i);
                    apps.add(app);
                    JSONObject appJson = appConfigs != null ? appConfigs.optJSONObject(app) : null;
                    if (appJson != null) {
                        configs.put(app, new WebShareParams(appJson.toString()));
                    }
                }
            }
        } catch (JSONException e) {
            // a page with no or bad config keeps the defaults
        }
        shareParams = params;
        WebJavaScriptCallback callback = javaScriptCallback;
        if (callback != null) {
            callback.onJsInit(back, share, refresh, scrollbar, menu);
            callback.onShareInit(params, apps, configs);
        }
    }

    @JavascriptInterface
    public void setUiBtn(String config) {
        try {
            WebMenu menu = parseMenu(new JSONObject(config));
            WebJavaScriptCallback callback = javaScriptCallback;
            if (callback != null) {
                callback.onConfigButton(menu);
            }
        } catch (JSONException e) {
            // bad menu config: the menu stays as it is
        }
    }

    @JavascriptInterface
    public void showTitleBar() {
        WebUICabback callback = uiCallback;
        if (callback != null) {
            callback.showTitleBar();
        }
    }

    @JavascriptInterface
    public void hideTitleBar() {
        WebUICabback callback = uiCallback;
        if (callback != null) {
            callback.hidenTitleBar();
        }
    }

    @JavascriptInterface
    public void goBack() {
        WebUICabback callback = uiCallback;
        if (callback != null) {
            callback.webviewGoBack();
        }
    }

    @JavascriptInterface
    public void setTitle(String json) {
        WebUICabback callback = uiCallback;
        if (callback != null) {
            callback.setTitle(json);
        }
    }

    @JavascriptInterface
    public void setTitleBar(String json) {
        WebUICabback callback = uiCallback;
        if (callback != null) {
            callback.setTitleBar(json);
        }
    }

    /**
     * Shares what the menu button names (share JSON as in init), else what the page set in init.
     */
    public void callShare(String funcValue) {
        WebShareParams params = TextUtils.isEmpty(funcValue) ? shareParams : new WebShareParams(funcValue);
        String text = TextUtils.isEmpty(params.shareText) ? "" : params.shareText;
        String url = TextUtils.isEmpty(params.shareUrl) ? webView.getUrl() : params.shareUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url : text + " " + url);
        activity.startActivity(Intent.createChooser(intent, params.shareTitle));
    }

    public void selectFileCommon() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SELECT_FILE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_FILE || mUploadMsg == null) {
            return;
        }
        mUploadMsg.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        mUploadMsg = null;
    }

    public void onResume() {
    }

    public void onPagePause() {
    }

    public void onPause() {
    }

    /**
     * A chooser still open gets no file.
     */
    public void onDestory() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        javaScriptCallback = null;
        uiCallback = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_PERMISSION, permissionString);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        permissionString = savedInstanceState.getString(KEY_PERMISSION, "");
    }

    private WebMenu parseMenu(JSONObject json) {
        WebMenu menu = new WebMenu();
        menu.title = json.optString("title");
        menu.dropdown = json.optInt("dropdown") == 1;
        menu.isDefault = json.optInt("default") == 1;
        JSONArray buttons = json.optJSONArray("buttons");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            JSONObject button = buttons.optJSONObject(i);
            if (button != null) {
                WebMenuButton item = new WebMenuButton();
                item.text = button.optString("text");
                item.action = button.optInt("action");
                item.param = button.optString("param");
                menu.buttons.add(item);
            }
        }
        return menu;
    }

    public static class WebMenu {
        public String title;
        public boolean dropdown;
        public boolean isDefault;
        public List<WebMenuButton> buttons = new ArrayList<>();
    }

    public static class WebMenuButton {
        public String text;
        public int action;
        public String param;
    }

    public interface WebJavaScriptCallback {
        void onJsInit(boolean canBack, boolean canShare, boolean canGoback, boolean isScrollBarShow, WebMenu menu);

        void onShareInit(WebShareParams shareParams, List<String> shareApps, Map<String, WebShareParams> map);

        void onConfigButton(WebMenu menu);
    }

    public interface WebUICabback {
        void showTitleBar();

        void hidenTitleBar();

        void webviewGoBack();

        void setTitle(String jsonString);

        void setTitleBar(String param);
    }
}
