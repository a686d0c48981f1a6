/*
 * Latitude and longitude pair serialised as a JSON object with lat and lng keys.
 */
package com.talvetra.www.cluster.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MNLocation implements Serializable {
    /**
     * 纬度
     */
    public float latitude;
    /**
     * 经度
     */
    public float longitude;

    private static final long serialVersionUID = 000004L;

    public static JSONObject generateJson(MNLocation location) throws JSONException {
        // Returns null for a null location; generatePostJson checks for null before calling.
        if (location == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // 纬度
        jsonObject.put("lat", location.latitude);
        // 经度
        jsonObject.put("lng", location.longitude);
        return jsonObject;
    }
}
