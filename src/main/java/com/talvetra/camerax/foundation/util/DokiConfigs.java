/*
 * Builds fixed paths under a cameraX folder on external storage and hands out directories for temp
 * images, face images, video recording, download and upload, crash data and config. The path
 * strings are set in static blocks. Each getter creates its File lazily, caches it in a static
 * field, and calls mkdirs whenever the directory is missing, so callers may expect it to exist
 * unless creation failed. getResourceFile works differently: it looks up versioned resource
 * folders under app-private storage and remembers the ones it finds. All state is static and
 * unsynchronized.
 */
package com.talvetra.camerax.foundation.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talvetra.foundation.device.FileUtils;
import com.talvetra.foundation.preference.GlobalPreferenceStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DokiConfigs {

  /**
   * Read once when the class loads, so every derived path below uses the external storage root the
   * platform reports at that moment.
   */
  public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

  public static boolean USENEWIM = true;

  public static final String DIR_APPHOME = "cameraX";
  private static final String DIR_NAME_USERS = "/users";
  private static final String DIR_NAME_TEMP = "/temp";
  public static final String PHOTO_PREFIX = "CameraX_";

  private static final String DIr_NAME_FACE = "/dokiFace";

  private static final String DIR_NAME_TEMP_VIDEO = "/temp_video";

  /**
   * Same value as DIR_NAME_TEMP, so getCrashTempHome and getPictureCachePath resolve to one
   * directory.
   */
  private static final String DIR_NAME_CRASH_TEMP = "/temp";
  private static final String DIR_CONFIG_TEMP = "/config";

  private static final String DIR_NAME_FEED_VIDEO = "/feedvideo";

  private static final String DIR_VIDEO = "/videos";
  private static final String DIR_VIDEO_RECORD = "/videos/record";
  private static final String DIR_VIDEO_DOWNLOAD = "/videos/download";
  private static final String DIR_VIDEO_EXPORT = "/videos/export";

  private static final String DIR_VIDEO_EXPORT_EFFECT = "/videos/export/effect";

  private static final String DIR_VIDEO_EXPORT_TASK_EFFECT = "/videos/export/task";


  private static final String DIR_VIDEO_EXPORT_VIDEO = "/videos/export/exportVideo";

  private static final String DIR_MUSIC = "/music";

  private static final String DIR_APK_DOWNLOAD = "/apks";

  public static final String DIR_PATCH = "/patch";

  /**
   * Cache for getResourceFile, keyed by businessName + "_" + productionName. It holds only folders
   * that existed when first looked up.
   */
  private static Map<String, File> fileMap = new HashMap<>();

  /**
   * Not final, because getCurrentUserPath overwrites it on every call.
   */
  public static String PATH_USERS_MOMOID;
  public static final String PATH_APP_HOME;
  public static final String PATH_USERS;
  public static final String PATH_CAMERA_TEMP_IMAGE;


  public static final String PATH_CAMERA_FACE_IMAGE;

  public static final String PATH_CAMERA_TEMP_VIDEO;

  public static final String PATH_CRASH_TEMP_IMAGE;

  public static final String PATH_CONFIG;

  /**
   * These paths are not final and can be reassigned after class load. getVideoRecordPath reads
   * PATH_VIDEO_RECORD only on its first call, while its cached File is still null.
   */
  public static String PATH_VIDEO_RECORD;
  public static String PATH_VIDEO_DOWNLOAD;

  public static String PATH_APK_DOWNLOAD;

  static {
    // Must run before the appHome field initializer below, which calls getAppHome and needs this
    // value, because static initializers execute in text order. A root of /storage/emulated/0
    // gives /storage/emulated/0/cameraX, and a root that already ends in / gets no second slash.
    PATH_APP_HOME = PATH_SDCARD + (PATH_SDCARD.endsWith("/") ? DIR_APPHOME : ("/" + DIR_APPHOME));
  }

  // Created (with its .nomedia marker) as soon as the class is loaded
  private static File appHome = getAppHome();

  static {
    // Each path here is PATH_APP_HOME plus a fixed suffix; for example, PATH_USERS ends in
    // /cameraX/users.
    PATH_USERS = PATH_APP_HOME + DIR_NAME_USERS;

    PATH_CAMERA_TEMP_IMAGE = PATH_APP_HOME + DIR_NAME_TEMP;

    PATH_CAMERA_FACE_IMAGE = PATH_APP_HOME + DIr_NAME_FACE;

    PATH_CAMERA_TEMP_VIDEO = PATH_APP_HOME + DIR_NAME_TEMP_VIDEO;

    PATH_CRASH_TEMP_IMAGE = PATH_APP_HOME + DIR_NAME_CRASH_TEMP;

    PATH_CONFIG = PATH_APP_HOME + DIR_CONFIG_TEMP;

    PATH_VIDEO_RECORD = PATH_APP_HOME + DIR_VIDEO_RECORD;

    PATH_VIDEO_DOWNLOAD = PATH_APP_HOME + DIR_VIDEO_DOWNLOAD;

    PATH_APK_DOWNLOAD = PATH_APP_HOME + DIR_APK_DOWNLOAD;
  }

  private static File cacheDir;
  private static File sdcardCache;
  private static File cameraTempPictureHome;

  private static File faceCacheHome;

  private static File cameraTempVideoHome;
  private static File crashTempHome;
  private static File configHome;

  private static File videoRecordDir;
  private static File videoDownloadDir;

  private static File videoUploadDir;

  private static File watermarkHome;

  /**
   * Lives under the users path (PATH_USERS + /cache), not directly under the app home. The mkdirs
   * result is ignored, so the File is returned even if creation failed.
   */
  public static final File getCacheDir() {
    if (cacheDir == null)
      cacheDir = new File(getCurrentUserPath() + "/cache");
    if (!cacheDir.exists())
      cacheDir.mkdirs();
    return cacheDir;
  }

  public static final String getCurrentUserPath() {
    // With userid empty, neither check passes, so the method sets PATH_USERS_MOMOID to PATH_USERS
    // and returns it without creating the directory.
    String userid = "";
    if (!TextUtils.isEmpty(userid)) {
      return getAllUsersHome().getAbsolutePath();
    }
    PATH_USERS_MOMOID = PATH_USERS;
    if (!TextUtils.isEmpty(userid))
      PATH_USERS_MOMOID = PATH_USERS_MOMOID + "/";
    return PATH_USERS_MOMOID;
  }

  /**
   * Builds a new File on each call instead of caching one, and creates PATH_USERS if it is
   * missing.
   */
  public static final File getAllUsersHome() {
    File f;
    f = new File(PATH_USERS);
    if (!f.exists()) {
      f.mkdirs();
    }
    return f;
  }

  /**
   * Also runs from the static field initializer during class load. Both the home directory and the
   * .nomedia entry are checked on every call, so either one is recreated if it was deleted.
   */
  public static final File getAppHome() {
    if (appHome == null) {
      appHome = new File(PATH_APP_HOME);
    }
    if (!appHome.exists()) {
      appHome.mkdirs();
    }
    File noMediaFile = new File(appHome, ".nomedia");
    if (!noMediaFile.exists()) {
      noMediaFile.mkdirs();
    }
    return appHome;
  }

  /**
   * Separate from getCacheDir: this folder sits directly in the app home as cameraX/cache.
   */
  public static final File getSdcardCacheHome() {
    if (sdcardCache == null)
      sdcardCache = new File(getAppHome(), "cache");
    if (!sdcardCache.exists()) {
      sdcardCache.mkdirs();
    }
    return sdcardCache;
  }

  public static String getVideoRecordPath() {
    if (videoRecordDir == null) {
      videoRecordDir = new File(PATH_VIDEO_RECORD);
    }
    if (!videoRecordDir.exists()) {
      videoRecordDir.mkdirs();
    }
    return videoRecordDir.getAbsolutePath();
  }

  public static String getVideoCachePath() {

    if (cameraTempVideoHome == null) {
      cameraTempVideoHome = new File(PATH_CAMERA_TEMP_VIDEO);
    }
    if (!cameraTempVideoHome.exists()) {
      cameraTempVideoHome.mkdirs();
    }
    return cameraTempVideoHome.getAbsolutePath();
  }

  public static final String getPictureCachePath() {
    if (cameraTempPictureHome == null) {
      cameraTempPictureHome = new File(PATH_CAMERA_TEMP_IMAGE);
    }
    if (!cameraTempPictureHome.exists()) {
      cameraTempPictureHome.mkdirs();
    }
    return cameraTempPictureHome.getAbsolutePath();
  }

  public static final String getFaceCachePath() {
    if (faceCacheHome == null) {
      faceCacheHome = new File(PATH_CAMERA_FACE_IMAGE);
    }
    if (!faceCacheHome.exists()) {
      faceCacheHome.mkdirs();
    }
    return faceCacheHome.getAbsolutePath();
  }


  public static String getVideoDownloadPath() {
    if (videoDownloadDir == null) {
      videoDownloadDir = new File(PATH_APP_HOME + DIR_VIDEO_DOWNLOAD);
    }
    if (!videoDownloadDir.exists()) {
      videoDownloadDir.mkdirs();
    }
    return videoDownloadDir.getAbsolutePath();
  }

  /**
   * Calls getVideoRecordPath first, which also creates the record directory. The upload folder is
   * uploadTmp inside it.
   */
  public static String getVideoUploadPath() {
    if (videoUploadDir == null) {
      videoUploadDir = new File(getVideoRecordPath(), "uploadTmp");
    }
    if (!videoUploadDir.exists()) {
      videoUploadDir.mkdirs();
    }
    return videoUploadDir.getAbsolutePath();
  }

  public static final File getCrashTempHome() {
    if (crashTempHome == null) {
      crashTempHome = new File(PATH_CRASH_TEMP_IMAGE);
    }
    if (!crashTempHome.exists()) {
      crashTempHome.mkdirs();
    }
    return crashTempHome;
  }


  public static final File getConfigHome() {
    if (configHome == null) {
      configHome = new File(PATH_CONFIG);
    }
    if (!configHome.exists()) {
      configHome.mkdirs();
    }
    return configHome;
  }


  /**
   * Resolves <dir from FileUtils.getFileDirectory>/<businessName>/<productionName>/<version>,
   * where version is the preference stored under productionName and defaults to "0". For business
   * fx, production lens and a stored version of 3, the result ends in fx/lens/3. Only existing
   * folders are cached. A miss returns null and is looked up again on the next call. A cached hit
   * is returned without reloading the version, so a later version change is not seen for that key.
   */
  public static final File getResourceFile(Context appContext, String businessName, String productionName) {
    String key = businessName + "_" + productionName;
    if (fileMap.containsKey(key)) {
      return fileMap.get(key);
    } else {
      File f = FileUtils.getFileDirectory(appContext);
      String version = GlobalPreferenceStore.loadString(productionName, "0");
      File file = new File(f, businessName + File.separator + productionName + File.separator + version);
      if (file.exists()) {
        fileMap.put(key, file);
        return file;
      }
    }
    return null;
  }

  private static String[] mDevMomoids = {"100000001", "100000002", "100000003", "100000004", "100000005", "100000006", "100000007", "100000008",
      "100000009", "100000010", "100000011", "100000012", "100000013", "100000014", "100000015", "100000016", "100000017", "100000018", "100000019",
      "100000020", "100000021", "100000022", "100000023", "100000024", "100000025", "100000026", "100000027", "100000028", "100000029", "100000030",
      "100000031", "100000005", "100000032", "100000033", "100000034", "100000035", "100000036", "100000037", "100000038", "100000039",
      "100000008", "100000040", "100000041", "100000042", "100000043", "100000044", "100000045","100000046", "100000047", "100000048", "100000049",
      "100000050", "100000051", "100000052","100000053","100000054"};

}
