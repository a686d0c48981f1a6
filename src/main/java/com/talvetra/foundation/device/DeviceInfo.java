/*
 * Static helpers that answer device and app questions (screen and navigation-bar sizes, unit
 * conversion, keyboard control, network state, version and locale data, process state). Most of
 * them use one application Context. setContext must run before the methods that use the stored
 * context, since they dereference it directly; the methods that take a Context or Activity
 * argument work from that argument instead. getUserAgent joins several of these lookups with the
 * variant from setAppVariant and the channel from ChannelReader into one ASCII string. Real
 * display metrics and the layout inflater are cached in static fields after first use, and the
 * device id is cached in GlobalPreferenceStore.
 */
package com.talvetra.foundation.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.talvetra.foundation.preference.GlobalPreferenceStore;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    public final static int FORBIDDEN_STATUS = 403;
    public static final String EMPTY = "";
    /**
     * Shared by nearly every method here; it stays null until setContext is called.
     */
    private static Context context;
    private static LayoutInflater layoutInflater;
    /**
     * Filled once by getRealMetrics and never refreshed, so later rotations or display changes are
     * not reflected in it.
     */
    private static DisplayMetrics displayMetrics;
    private static Float cachedDensity;
    private static int defaultLimit = 20;
    public static void setContext(Context context) {
        DeviceInfo.context = context;
    }

    /**
     * Chooses the product prefix in getUserAgent: only 0 and 1 are recognised, and any other value
     * leaves the prefix empty.
     */
    public static void setAppVariant(int appVariant) {
        DeviceInfo.appVariant = appVariant;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Picked once at class load: devices below JELLY_BEAN_MR2 get the .jpg suffix, newer ones
     * .webp.
     */
    private static final String SMALL_IMAGE_SUFFIX = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ? "_S.jpg": "_S.webp";
    private static final String LARGE_IMAGE_SUFFIX = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ? "_L.jpg": "_L.webp";


    public static Resources getResources() {
        return context.getResources();
    }

    /**
     * Width and height come from the resource display metrics, which can be smaller than the
     * physical panel when system bars are left out; the getReal* variants report the full size.
     */
    public static int getScreenWidth(){
        return getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(){

        return getDisplayMetrics().heightPixels;
    }

    public static int getRealScreenHeight(){
        return getRealMetrics().heightPixels;
    }
    public static int getRealScreenWidth(){
        return getRealMetrics().widthPixels;
    }

    /**
     * Display.getRealMetrics needs API 17, as the annotation states. The metrics are captured on
     * the first call, and later calls return the same object.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static DisplayMetrics getRealMetrics(){
        if (null == displayMetrics) {
            displayMetrics = new DisplayMetrics();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
        }

        return displayMetrics;
    }


    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static int getColor(int res) {
        return getResources().getColor(res);
    }

    /**
     * applyDimension multiplies by the density, then Math.round rounds to the nearest int: 10 dp
     * at density 2.75 is 27.5, which becomes 28 px.
     */
    public static int dipToPx(float dipValue) {

        return (int) Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getDisplayMetrics()));
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results half up: 44 px at density 3 is
     * 14.67 + 0.5, giving 15. Negative input returns 0.
     */
    public static int pxToDip(final float pxValue) {
        if (pxValue >= 0)
            return (int) ((pxValue / getDisplayMetrics().density) + 0.5f);
        return 0;
    }

    public static Drawable getDrawable(int res) {
        return getContext().getResources().getDrawable(res);
    }

    public static void showSoftInput(Context mContext, View view) {
        if (mContext == null || view == null) {
            return;
        }
        // The view is focused first because the input method is shown for the focused view; flag 1
        // is SHOW_IMPLICIT.
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 1);
    }

    /**
     * 判断是否存在网络
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        Context context = getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network gives null and so false; otherwise the answer is that network's
        // isAvailable flag.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }

        return false;
    }

    /**
     * Deletes '&', characters in the full-width and CJK punctuation ranges, the quote pairs ‘’ and
     * “” only when they are adjacent, and all whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro".
     * The \\s* alternative also matches empty runs, which remove nothing.
     */
    private static final String stripSpecialChars(String str) {
        Pattern p = Pattern.compile("&|[\uff00-\uffef]|[\ufe30-\uffa0]|[\u3000-\u303F]|‘’|“”|\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 获取应用版本名称
     *
     * @return
     */
    public static String getAppVersionName() {
        try {
            // Any Throwable, including one from a missing context, yields an empty name.
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取应用版本号
     *
     * @return
     */
    public static int getAppVersionCode() {
        try {
            // Falls back to 1 when the package lookup throws.
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
            return 1;
        }

    }

    /**
     * 获取设备型号
     *
     * @return String
     */
    public static String getDeviceModel() {


        try {
            // The stripped model is what getUserAgent embeds; any exception returns EMPTY.
            return stripSpecialChars(Build.MODEL);
        } catch (Exception e) {
            return DeviceInfo.EMPTY;
        }

    }

    /**
     * 获取设备OS版本
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasGoogleMaps() {
        try {
            // Reports whether the Maps add-on class can be loaded; any Throwable,
            // NoClassDefFoundError included, means false.
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getCountry(){
        // The country can be empty when the default locale has none, which gives for example
        // "en_;" in the user agent.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(){
        return Locale.getDefault().getLanguage();
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(CharSequence text) {

        // HONEYCOMB and later use ClipData with an empty label; older releases use the text-only
        // android.text.ClipboardManager.
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(DeviceInfo.EMPTY, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

    }


    private static int appVariant;

    /**
     * Builds "<prefix><versionName> Android/<versionCode> (<model>; Android <release>; Gapps
     * <0|1>; <lang>_<country>; <channel>)". With appVariant 0, the flag off, version 2.1, code 35,
     * model "Pixel7", release 13, no Maps, en_US and channel "android", it gives "CameraX/2.1
     * Android/35 (Pixel7; Android 13; Gapps 0; en_US; android)".
     */
    public static String getUserAgent() {
        StringBuffer userAgent = new StringBuffer();

        String version = "";
        String devVersion = "";
        switch (appVariant) {
            case 0:
                version = "CameraX/";
                devVersion = "CameraXDev/";
                break;
            case 1:
                version = "PhotoX/";
                devVersion = "PhotoX/";
                break;

        }
        // The UniverseFeedView flag swaps in the dev prefix; for variant 1 both prefixes are the
        // same, so only variant 0 changes.
        userAgent.append(UniverseFeedView.enabled ? devVersion :version);

        userAgent.append(getAppVersionName());
        userAgent.append(" ");
        userAgent.append("Android/");
        userAgent.append(getAppVersionCode());
        userAgent.append(" ");
        userAgent.append("(");
        userAgent.append(getDeviceModel() + ";");
        userAgent.append(" ");
        userAgent.append("Android " + getOsVersion() + ";");
        userAgent.append(" ");
        userAgent.append("Gapps " + ((hasGoogleMaps()) ? 1 : 0) + ";");
        userAgent.append(" ");
        userAgent.append(getLanguage()
                + "_"
                + getCountry() + ";");
        userAgent.append(" ");

        userAgent.append(getChannel());

        userAgent.append(")");

        String tmp = null;
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android, so decoding
            // as UTF-8 returns the same text; any failure keeps the original string.
            tmp = new String(userAgent.toString().getBytes(), "UTF-8");
        } catch (Exception e) {
            tmp = userAgent.toString();
        }

        String userAgentFinal = tmp;
        StringBuilder sb = new StringBuilder();
        // Only printable ASCII 0x20 to 0x7E is copied as is. Other chars are percent-encoded one
        // at a time, so 'é' becomes "%C3%A9" and a tab becomes "%09", which keeps the result
        // ASCII.
        for (int i = 0, len = userAgentFinal.length(); i < len; i++) {
            char c = userAgentFinal.charAt(i);
            if (c > '\u001f' && c < '\u007F') {//0x20和0x7F
                sb.append(c);
            } else {
                try {

                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));

                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the character is dropped from the result.
                    e.printStackTrace();
                }
            }
        }


        return sb.toString();
    }


    /**
     * Any exception from ChannelReader, such as one caused by a null context, becomes an empty
     * channel.
     */
    public static String getChannel() {
        try {
            return ChannelReader.getChannel();
        } catch (Exception e) {
            return "";
        }
    }


    public static String getDeviceId() {
        // The value cached under this preference key wins; the telephony id is read only while the
        // cache is empty.
        String imei = GlobalPreferenceStore.loadString("ooo_iii_bbb", "");
        if (StringUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId throws SecurityException without the phone-state permission; the
                // catch swallows it and the empty value is returned, and a null id is returned as
                // null. Only non-empty ids are saved, so a failed read is retried on the next
                // call.
                imei = tm.getDeviceId();
                if (!StringUtils.isEmpty(imei)) {
                    GlobalPreferenceStore.saveString("ooo_iii_bbb", imei);
                }
            } catch (Exception e) {
            }

        }
        return imei;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 检查指定应用程序是否安装
     */
    public static boolean isAppInstalled(String packageName){

        // A missing launch intent means the package is absent or has no launcher activity, and
        // both cases report false. The intent is then resolved to confirm that an activity handles
        // it.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }

        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null || list.size() <= 0) {
            return false;
        }

        return true;

    }

    public static LayoutInflater getLayoutInflater() {
        // Created from the stored context on first use and reused afterwards.
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(context);
        return layoutInflater;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            DeviceInfo.hideKeyboardFromToken(activity, view.getWindowToken());
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     * @param windowToken
     */
    public static void hideKeyboardFromToken(Activity activity, IBinder windowToken) {
        // Delegates with a null receiver, so no result callback is delivered.
        hideKeyboardFromTokenWithReceiver(activity, windowToken, null);
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     * @param windowToken
     * @param resultReceiver
     */
    public static void hideKeyboardFromTokenWithReceiver(Activity activity, IBinder windowToken, ResultReceiver resultReceiver) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0, resultReceiver);
    }
    /**
     * Maps a mobile subtype to "2g", "3g" or "4g"; any subtype not listed here, newer ones
     * included, gives "unknown".
     */
    private static String getNetworkGeneration(int networkType) {
        switch(networkType) {
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "unknown";
            // 2G
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "unknown";
        }
    }

    public static String getNetworkType() {
        // Stays "none" when no network is active, and also for active types other than Wi-Fi and
        // mobile.
        String netWorkType = "none";
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (null != info) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netWorkType= getNetworkGeneration(info.getSubtype());
            }
        }
        return netWorkType;
    }

    public static String getPackageName()
    {
        return getContext().getPackageName();
    }

    public static int getStatusBarHeight(){
        Resources resources = DeviceInfo.getContext().getResources();
        // Reads the framework dimension by name; an id of 0 means it was not found, giving height
        // 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        return height;
    }

    // Navigation bar
    public static int getNavigationBarHeight(Context context){
        Point point = getNavigationBarSize(context);
        return point.y;
    }

    /**
     * Compares the usable size with the real size, width first. A real size of 1080x2400 and a
     * usable size of 1080x2274 give (1080, 126) for a bottom bar. A side bar gives (gap width,
     * usable height), and no gap gives (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getDisplaySize(context);
        Point realScreenSize = getRealDisplaySize(context);

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    public static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        Point displaySize = new Point();
        d.getSize(displaySize);
        return displaySize;
    }

    public static Point getRealDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        Point realDisplaySize = new Point();
        // API 17 and later use getRealSize, and API 14 to 16 call the hidden getRawWidth and
        // getRawHeight by reflection. A reflection failure or an older release leaves 0, which
        // getNavigationBarSize treats as no bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealSize(realDisplaySize);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realDisplaySize.x = (Integer) mGetRawW.invoke(d);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realDisplaySize.y = (Integer) mGetRawH.invoke(d);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }

        }
        return realDisplaySize;

    }

    /**
     * An app's default process is named after its package, so a match means the main process; an
     * unknown name (EMPTY) gives false.
     */
    public static boolean isMainProcess(Context context){
        String packageName = context. getPackageName();
        String processName = getProcessName(context);
        if (processName.equals(context. getPackageName())) {
            return true;
        }
        return false;
    }

    public static String getProcessName(Context context){
        // Scans the running processes for this pid; a missing service, a null list or no match
        // returns EMPTY.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return EMPTY;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        if (processInfos == null) {
            return EMPTY;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return EMPTY;
    }

    /**
     * Throws on null. Compares the top activity of the first running task with this package and
     * returns true only when they differ; an empty task list returns false.
     */
    public static boolean isAppForeground(Context context){
        if (context == null) {
            throw new IllegalArgumentException("params is null");
        }

        context = context.getApplicationContext();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);

        if (taskList != null && !taskList.isEmpty()) {
            // 栈顶 Activity 不属于本应用
            if (!taskList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }


    public static Context getAppContext() {
        return getContext();
    }

    /**
     * Delegates to dipToPx, so the result is the same rounded int.
     */
    public static int dipToPxF(float dipValue) {
        return dipToPx(dipValue);
    }
}
