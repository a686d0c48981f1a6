/*
 * Asks the server for app version config at most once a day. When an update is flagged, it shows a
 * two-button dialog that can start an APK download. For forced updates, the other button sends the
 * user to the home screen. The last check time is kept in global preferences in seconds:
 * startCheckVersion reads it and showUpdateDialog writes it, following the chain request,
 * onSuccess, showUpdateDialog, then finishApp or downloadAKP.
 */
package com.talvetra.camerax.foundation.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.camerax.R;
import com.talvetra.camerax.foundation.api.beans.ConfigAppGet;
import com.talvetra.camerax.foundation.api.request.ConfigAppGetRequest;
import com.talvetra.foundation.api.base.ApiCallback;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.DownloadUtils;
import com.talvetra.foundation.device.StringUtils;
import com.talvetra.foundation.gui.view.dialog.HalfAlertDialog;
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner;
import com.talvetra.foundation.preference.GlobalPreferenceStore;

public class CheckVersionUtils {

    public static void startCheckVersion(Context context, LifeHolderOwner lifeHolderOwner) {


        //上次检测app版本的时间
        long lastCheckTime = GlobalPreferenceStore.loadLong("lastCheckTime", 0L);

        long nowDate = System.currentTimeMillis() / 1000;

        long s = nowDate - lastCheckTime;
        // The limit is 86400 s. Example: last 1000 and now 90000 give 89000, so a request is sent.
        // The time is only saved by showUpdateDialog, so when no update is flagged the next call
        // checks again.
        if (s > 1 * 24 * 60 * 60) {
            new ConfigAppGetRequest("8").holdBy(lifeHolderOwner).post(new ApiCallback<ConfigAppGet>() {
                @Override
                public void onSuccess(ConfigAppGet o) {

                    // The version code and download URL must both be non-empty. Errors are ignored
                    // silently.
                    if (o == null || o.getData() == null || TextUtils.isEmpty(o.getData().getVersion_code()) || TextUtils.isEmpty(o.getData().getDownload_url())) {
                        return;
                    }
                    // Any update value other than empty or "0" shows the dialog.
                    if (!TextUtils.isEmpty(o.getData().getUpdate()) && !"0".equals(o.getData().getUpdate())) {
                        //更新
                        showUpdateDialog(context, o.getData());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            });
        }


    }


    /**
     * 更新软件弹出框
     */
    public static void showUpdateDialog(Context context, final ConfigAppGet.DataBean dataBean) {

        if (dataBean == null || context == null) {
            return;
        }

        boolean fore = false;
        // A non-numeric force value makes parseInt throw NumberFormatException. Only exactly 1
        // means forced.
        if (!TextUtils.isEmpty(dataBean.getForce()) && Integer.parseInt(dataBean.getForce()) == 1) {
            fore = true;
        }
        final boolean isForce = fore;

        // A normal prompt therefore stays away for a day whatever the user taps. A forced prompt
        // saves the time only when "update now" is tapped, so otherwise it returns on the next
        // check.
        if (!isForce) {
            //非强制升级才需要记录这个时间
            long nowDate = System.currentTimeMillis() / 1000;
            GlobalPreferenceStore.saveLong("lastCheckTime", nowDate);
        }
        //提示框
        HalfAlertDialog halfAlertDialog = HalfAlertDialog.createWithTwoTexts(context, dataBean.getText(),
                isForce ? DeviceInfo.getString(R.string.update_force_later) : DeviceInfo.getString(R.string.update_later),
                DeviceInfo.getString(R.string.update_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button only acts in forced mode. In normal mode any dismissal
                        // is left to the dialog itself.
                        if (isForce) {

                            finishApp(context);

                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isForce) {
                            long nowDate = System.currentTimeMillis() / 1000;
                            GlobalPreferenceStore.saveLong("lastCheckTime", nowDate);

                        }
                        downloadAKP(dataBean.getDownload_url());
                    }
                });
        // Outside touches never close the dialog. Forced mode also blocks the back key.
        halfAlertDialog.setCanceledOnTouchOutside(false);
        if (isForce) {
            halfAlertDialog.setCancelable(false);
        }
        halfAlertDialog.show();
    }

    /**
     * 关闭app
     */
    private static void finishApp(Context context) {

        // Launching the home screen moves the user to the launcher. The app's activities are not
        // finished by this call.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(home);

    }

    public static void downloadAKP(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // The MIME type for Android package files, handed to the download helper.
        String mimeType = "application/vnd.android.package-archive";
        if (!StringUtils.isEmpty(url)) {
            // The download title is the app name followed by the update suffix string.
            final String title = DeviceInfo.getString(R.string.app_name) + DeviceInfo.getString(R.string.apk_update);
            DownloadUtils.download(DeviceInfo.getContext(), url, title, mimeType);
        }
    }

}
