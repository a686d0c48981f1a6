/*
 * Shows the date a local photo was taken and a place name, fetched through PoiProvider, and opens
 * a SignalSendPopup when the bar is tapped. onShow hides both labels first. For a non-empty
 * originUrl that does not start with "http", it loads the popup's avatar and requests the POI
 * record. The callback moves to the main thread and drops the record if the browser has moved to
 * another photo. It then fills the labels and passes the time and place to the popup. The views
 * come from layout_browser_poi.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.business.drifting_bottle.popup.SignalSendPopup;
import com.business.router.MeetRouter;
import com.business.router.bean.WarpPoiRecord;
import com.business.router.protocol.PoiProvider;
import com.business.router.protocol.Result;
import com.component.ui.webview.ScreenUtils;
import com.component.util.MainThreadTasks;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.callbacks.FaceView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class PoiInfoBar extends BrowserOverlay {
    private TextView timeView, locationView;
    private SignalSendPopup signalView;

    public PoiInfoBar(FaceView faceView) {
        super(faceView);
        // Reads children of view, so view must already exist when the superclass constructor
        // returns.
        timeView = view.findViewById(R.id.tv_time);
        locationView = view.findViewById(R.id.tv_local);
        signalView = new SignalSendPopup(activity);
        // The popup is created once and reused for every photo the bar shows.
        signalView.hideOptions();
        onShow();

        view.setOnClickListener(v -> signalView.showPopup());
    }

    @Override
    int getLayoutRes() {
        return R.layout.layout_browser_poi;
    }

    @Override
    void initParams() {
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.setMargins(0, 0, 0, ScreenUtils.dpToPx(52));
    }

    @Override
    public void onShow() {
        // Both labels are reset first, so nothing from the previous photo stays visible while a
        // request is pending or when the photo is remote.
        timeView.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);

        String path = host.getCurrentPhoto().originUrl;
        // Paths starting with "http" skip the lookup, so both labels stay hidden.
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            // 显示POI信息
            requestPoi(path);
        }
    }

    private void requestPoi(String imgId) {
        signalView.loadAvatar(imgId);
        // Asks for a single path, and the callback reads only the first record.
        MeetRouter.fetchRouter(PoiProvider.class).poiGet(host.getHostActivity(), new String[]{imgId}, poiCallback);
    }

    private Result<List<WarpPoiRecord>> poiCallback = new Result<List<WarpPoiRecord>>() {
        @Override
        public void result(List<WarpPoiRecord> records) {
            // Posting to the main thread makes the view updates below run there, whatever thread
            // delivers the result.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (records != null && records.size() > 0) {
                        WarpPoiRecord poi = records.get(0);
                        // If the user moved to another photo before the result arrived, the
                        // record's path no longer matches and the record is dropped.
                        if (!(TextUtils.equals(host.getCurrentPhoto().originUrl, poi.path))) {
                            return;
                        }
                        // Fallback order is poi, then city, then country, then coordinates; if all
                        // are empty, loc stays "".
                        String loc = "";
                        if (!TextUtils.isEmpty(poi.poi)) {
                            loc = poi.poi;
                        } else if (!TextUtils.isEmpty(poi.city)) {
                            loc = poi.city;
                        } else if (!TextUtils.isEmpty(poi.country)) {
                            loc = poi.country;
                        } else if (!TextUtils.isEmpty(poi.lat) && !TextUtils.isEmpty(poi.lng)) {
                            try {
                                double latNum = Double.parseDouble(poi.lng);
                                double lngNum = Double.parseDouble(poi.lat);
                                // "#.##" keeps at most two decimals, for example 116.4074 becomes
                                // "116.41" and 39.9 stays "39.9"; a parse failure is logged and
                                // loc stays "".
                                String lat = new DecimalFormat("#.##").format(latNum);
                                String lng = new DecimalFormat("#.##").format(lngNum);
                                loc = lat + "," + lng;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty loc leaves the location label hidden.
                        showLocation(loc);
                        // A takeTime of 0 counts as no time, and the time label stays hidden;
                        // otherwise the label shows a two-digit month and day.
                        if (poi.takeTime != 0L) {
                            showTime(new SimpleDateFormat("MM月dd日").format(poi.takeTime));
                        }
                        // The popup always receives the raw takeTime and loc, even when they are 0
                        // or "".
                        signalView.bindTimeAndPlace(poi.takeTime, loc);
                    }
                }
            });
        }
    };

    /**
     * 显示信号地点信息
     */
    private void showLocation(String location) {
        if (!TextUtils.isEmpty(location)) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(location);
        }
    }

    /**
     * 显示信号时间信息
     */
    private void showTime(String time) {
        // Unlike showLocation this has no emptiness check; its only caller passes a formatted
        // date.
        timeView.setVisibility(View.VISIBLE);
        timeView.setText(time);
    }
}
