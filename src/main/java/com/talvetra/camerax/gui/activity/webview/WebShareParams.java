/*
 * Holds share fields, filled from a JSON string or set directly by callers.
 */
package com.talvetra.camerax.gui.activity.webview;

import org.json.JSONObject;

public class WebShareParams {

    public String shareUrl;

    public String shareText;

    public String sharePicUrl;

    public String callBack;

    public String shareTitle;

    public String resource;

    public String currentUrl;

    public String name;

    public WebShareParams() {

    }

    /**
     * Any parse failure is swallowed; fields set before it keep their values and later ones stay
     * null.
     */
    public WebShareParams(String data) {

        try {

            JSONObject jsonObject = new JSONObject(data);
            // Absent keys give empty strings, not null.
            shareUrl = jsonObject.optString("url");
            shareText = jsonObject.optString("text");
            sharePicUrl = jsonObject.optString("pic");
            callBack = jsonObject.optString("callback");
            shareTitle = jsonObject.optString("title");

            if (jsonObject.has("resource")) {

                // A non-object "resource" yields null here, so toString throws and resource stays
                // null.
                JSONObject resObject = jsonObject.optJSONObject("resource");
                resource = resObject.toString();
            }
        } catch (Exception ex) {
            // ignore malformed share data
        }
    }
}
