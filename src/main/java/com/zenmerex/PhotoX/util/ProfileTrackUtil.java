/*
 * Sends a profile event to GrowingIO that carries user statistics read from preferences and from
 * the face cluster handler. trackUserProfile wraps buildProfileJson in a one-item Flowable, so the
 * JSON is built and tracked under whatever schedulers SchedulerTransformers.applySchedulers
 * applies. Errors from building or tracking are printed by the error consumer.
 */
package com.zenmerex.PhotoX.util;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.text.TextUtils;

import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.collection.GrowingIO;
import com.talvetra.www.cluster.handle.HandlerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTrackUtil {
    public static void trackUserProfile(String event) {
        // The emitted value 1 is ignored; it only triggers the map step that builds the profile.
        Flowable.just(1)
                .map((Function<Integer, JSONObject>) i -> buildProfileJson())
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe((Consumer<JSONObject>) profile -> GrowingIO.getInstance().track(event, profile), Throwable::printStackTrace);
    }

    private static JSONObject buildProfileJson() {
        JSONObject json = new JSONObject();
        try {
            String time = PreferenceHelper.getInstance().getString("key_create_time", "0");
            // An empty stored value falls back to "0"; non-numeric text throws
            // NumberFormatException, which the JSONException catch does not handle, so it reaches
            // the subscriber's error consumer.
            Long longTime = Long.valueOf(TextUtils.isEmpty(time) ? "0" : time);
            long curTime = System.currentTimeMillis();
            // The stored time is in seconds and is multiplied by 1000. For example, a value from
            // exactly 10 days ago gives 864000000 ms / 86400000 = 10; a missing value gives the
            // day count since the epoch.
            json.put("registerDays", (int) ((curTime - longTime * 1000) / (24 * 3600 * 1000)));
            json.put("version", "android 20500");
            json.put("city", PreferenceHelper.getInstance().getString("user_city", ""));
            json.put("gender", PreferenceHelper.getInstance().getString("user_gender", ""));
            json.put("picNum", PreferenceHelper.getInstance().getInt("key_photo_count", 0));
            json.put("picTime", PreferenceHelper.getInstance().getInt("key_photo_time", 0));
            json.put("picPersonNum", HandlerFactory.fetchClusterHandler().getAllClusterResult().size());
            // picMine is 0 when the cluster handler has no self node.
            if (HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null) {
                json.put("picMine", HandlerFactory.fetchClusterHandler().getSelfClusterNode().getFaceLength());
            } else {
                json.put("picMine", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
