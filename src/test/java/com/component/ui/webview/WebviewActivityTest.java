package com.component.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.component.ui.R;
import com.component.util.UiUtils;
import com.talvetra.camerax.gui.activity.webview.WebObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Before
    public void appContext() {
        // What the application sets at its start.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
    }

    // Job 19: a page of the app's own hosts opens with the JS bridge as "aobj"; the page's calls
    // reach the screen and their answers come back as javascript: callbacks. Other hosts get no
    // bridge.
    @Test
    public void ownPageGetsTheBridgeOthersDoNot() {
        String url = "https://www.app.example/h5/help.html";
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, intent(url)).create();
        WebviewActivity activity = controller.get();
        ShadowWebView page = shadowOf(webView(activity));
        assertEquals(url, page.getLastLoadedUrl());
        controller.start().resume().visible();
        // The page hears of the resume through the bridge's event function.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:mm&&mm.fireDocumentEvent('bridgeEvent','resume'"));
        WebViewJsBridge bridge = (WebViewJsBridge) page.getJavascriptInterface("aobj");

        bridge.setTitle("{\"title\":\"Help\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Help", ((TextView) activity.findViewById(R.id.web_title_textview)).getText().toString());

        bridge.getMD5String("{\"callback\":\"onMd5\",\"string\":\"abc\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String callback = page.getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:onMd5('"));
        assertTrue(callback, callback.contains("900150983cd24fb0d6963f7d28e17f72"));

        WebviewActivity other = Robolectric.buildActivity(WebviewActivity.class, intent("https://pages.other.example/index.html")).setup().get();
        assertNull(shadowOf(webView(other)).getJavascriptInterface("aobj"));
        // the close button shows and can be tapped
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(other.getWindow().getDecorView()).toString());
    }

    // Job 19: an account page of the app's own hosts opens with the session handed over and shows.
    @Test
    public void accountPageIsLoaded() {
        String url = "https://www.app.example/api/account/info";
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent(url)).create().get();
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // Job 19: a page given as the intent's data opens like one given as its url.
    @Test
    public void pageGivenAsDataIsLoaded() {
        String url = "https://www.app.example/h5/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).setData(android.net.Uri.parse(url));
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).create().get();
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // Job 19: a page's confirm asks the user, and the page gets the button the user taps.
    @Test
    public void pageConfirmGetsTheUsersChoice() {
        String url = "https://www.app.example/h5/help.html";
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent(url)).setup().get();
        final Boolean[] answer = {null};
        JsResult result = new JsResult(r -> answer[0] = r.getResult());
        WebView web = webView(activity);
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, url, "Leave?", result));
        assertNull(answer[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_halert).performClick();
        assertEquals(Boolean.TRUE, answer[0]);
    }

    // Job 19: the camera's web page gets its bridge "DokiJSMessage" on the app's own hosts only.
    @Test
    public void cameraWebPageGetsTheBridgeOnOwnHostsOnly() {
        assertTrue(shadowOf(cameraWebView("https://www.chatapp.example/h5/help.html")).getJavascriptInterface("DokiJSMessage") instanceof WebObject);
        assertNull(shadowOf(cameraWebView("https://pages.other.example/index.html")).getJavascriptInterface("DokiJSMessage"));
    }

    // Job 19: the camera's web page given as the intent's data opens like one given as its url.
    @Test
    public void cameraPageGivenAsDataIsLoaded() {
        String url = "https://www.chatapp.example/h5/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talvetra.camerax.gui.activity.webview.WebviewActivity.class).setData(android.net.Uri.parse(url));
        ViewGroup content = Robolectric.buildActivity(com.talvetra.camerax.gui.activity.webview.WebviewActivity.class, intent).setup().get().findViewById(com.talvetra.camerax.R.id.layout_content);
        assertEquals(url, shadowOf((WebView) content.getChildAt(content.getChildCount() - 1)).getLastLoadedUrl());
    }

    // Job 19: a photo taken for the page, with the screen restored meanwhile, comes back to the
    // page as the path of its compressed copy.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takenPhotoReachesThePageAsItsCompressedCopy() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle saved = new Bundle();
        saved.putString("cam", photo.getPath());
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent("https://www.app.example/h5/help.html")).setup(saved).get();
        ShadowWebView page = shadowOf(webView(activity));
        WebViewJsBridge bridge = (WebViewJsBridge) page.getJavascriptInterface("aobj");
        bridge.readImages("{\"callback\":\"onImages\"}");

        bridge.handleActivityResult(127, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        String callback = page.getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:onImages('"));
        // The page's argument is the result's JSON, each character but letters and digits written
        // as a backslash, "u" and its four hex digits.
        String result = java.util.regex.Pattern.compile("\\\\u([0-9a-f]{4})").matcher(callback.substring("javascript:onImages('".length(), callback.length() - 2))
                .replaceAll(m -> java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        String path = new org.json.JSONObject(result).getJSONArray("images").getJSONObject(0).optString("path");
        assertTrue(result, path.endsWith(".jpg_") && new File(path).isFile());
    }

    private static Intent intent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url);
    }

    private static WebView cameraWebView(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talvetra.camerax.gui.activity.webview.WebviewActivity.class).putExtra("url", url);
        ViewGroup content = Robolectric.buildActivity(com.talvetra.camerax.gui.activity.webview.WebviewActivity.class, intent).setup().get().findViewById(com.talvetra.camerax.R.id.layout_content);
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    private static WebView webView(WebviewActivity activity) {
        ViewGroup content = activity.findViewById(R.id.layout_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
        }
        throw new AssertionError("no WebView");
    }
}
