/*
 * Checks whether a package is installed, and whether the top activity of the foreground task
 * matches a given name.
 */
package com.talvetra.camerax.foundation.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {
  private PackageUtils() {
  }


  public static boolean isSinaWeiboInstalled(Context context) {
    return isPackageInstalled(context, "com.sina.weibo");
  }

  /**
   * Scans the full installed-package list linearly. Returns false when no PackageManager is
   * available.
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    if (pm == null) return false;

    List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
    for (PackageInfo pi : packageInfoList) {
      if (pi.packageName.equals(packageName)) {
        return true;
      }
    }

    return false;
  }



  public static boolean isActivityRunning(String str, Context context) {
    // Asks only for the top task. The match is a substring test on the ComponentName string, so
    // any component whose name contains str counts as running.
    List<ActivityManager.RunningTaskInfo> runningTaskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    String cmpNameTemp = null;
    if (null != runningTaskInfo && !runningTaskInfo.isEmpty()) {
      cmpNameTemp = (runningTaskInfo.get(0).topActivity.toString());
    }

    if (null == cmpNameTemp) {
      return false;
    }

    return cmpNameTemp.contains(str);
  }
}
