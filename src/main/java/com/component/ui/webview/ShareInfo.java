package com.component.ui.webview;

/**
 * A share configuration the web page hands to the bridge (one per target app, or the page's own).
 */
public class ShareInfo {
    public String url;
    public String text;
    public String pic;
    public String callback;
    public String title;
    public String resource;
    public String token;
    public String pageUrl;
}
