/*
 * Implements the PushPlatform operations for the Xiaomi channel, each reaching the SDK through the
 * application context held by the PushManager singleton. Registration reads the app id and key
 * from this package's manifest meta-data and passes them to MiPushClient.a only in the main
 * process. Unregistering calls MiPushClient.g, then reports status 11 with 3001 to the callback;
 * setNotifyEnabled does nothing.
 */
package com.mm.push.xiaomi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mm.push.PushLog;
import com.mm.push.PushManager;
import com.mm.push.PushPlatform;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 功能描述:小米通道
 *
  */
public class XiaomiPushChannel implements PushPlatform {

	@Override
	public void register() {

		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = PushManager.getInstance()
					.getContext()
					.getPackageManager()
					.getApplicationInfo(
							PushManager.getInstance().getContext()
									.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;

			// String.valueOf turns a missing key into the text "null", so that text, not a null
			// reference, is logged and passed on.
			String miID = String.valueOf(metaData.get("MI_PUSH_APPID"));
			String miKEY = String.valueOf(metaData.get("MI_PUSH_APPKEY"));

			PushLog.logInfo("mipush register " + miID + " " + miKEY);
			// 只在主进程中注册push服务, 结果在MiMessageReceiver中处理
			if (isMainProcess()) {
				MiPushClient.a(PushManager.getInstance()
						.getContext(), miID, miKEY);
			}
		} catch (PackageManager.NameNotFoundException e1) {

		}

	}

	@Override
	public void setNotifyEnabled(boolean enabled) {

	}

	@Override
	public void unregister() {
		MiPushClient.g(PushManager
				.getInstance().getContext());
		PushLog.logError("小米push 注销成功");
		PushManager.getInstance().getCallback()
                .reportStatus(11, 3001);
	}

	@Override
	public void pause() {
		MiPushClient.j(PushManager
				.getInstance().getContext());
	}

	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) PushManager.getInstance()
				.getContext().getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = PushManager.getInstance().getContext()
				.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// A process counts as main only if its entry has this pid and a name equal to the
			// package name, Android's default name for an app's main process, so processes with a
			// suffixed name fail the match.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

}
