/*
 * Lays out the app's folder tree on external storage under a "PhotoX" home and returns paths or
 * File objects for each subfolder. Most getters share one pattern: build a File the first time,
 * keep it in a private static field, call mkdirs on every call so a deleted folder is made again,
 * then return it. The result of mkdirs is never checked, so a returned path may not exist.
 * Per-user folders hang off getCurrentUserPath, and the file getters build their names inside
 * getCacheDir.
 */
package com.business.router.constant;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MeetConfigs {

    public static boolean USENEWIM = true;

    /**
     * This is read once when the class loads, and every path below is built from it.
     */
    public final static String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String DIR_PATCH = "/patch";
    private static final String DIR_NAME_TEMP = "/temp";
    private static final String DIR_NAME_USERS = "/users";

    private static final String DIr_NAME_FACE = "/photoFace";

    private static final String DIR_PIC = "/Meet";
    private static final String DIR_VIDEO = "/videos";

    public static final String PHOTO_PREFIX = "PhotoX_";

    /**
     * This is the same "/temp" as DIR_NAME_TEMP, so PATH_CRASH_TEMP_IMAGE and
     * PATH_CAMERA_TEMP_IMAGE point to one folder.
     */
    private static final String DIR_NAME_CRASH_TEMP = "/temp";
    private static final String DIR_VIDEO_DOWNLOAD = "/videos/download";
    private static final String DIR_PIC_DOWNLOAD = "/Meet/download";
    private static final String DIR_APK_DOWNLOAD = "/apks";

    private static final String DIR_NAME_TEMP_VIDEO = "/temp_video";
    private static final String DIR_NAME_FEED_VIDEO = "/feedvideo";

    private static final String DIR_CONFIG_TEMP = "/config";

    public static final String DIR_APPHOME = "PhotoX";

    /**
     * For example, this gives "/videos/record", and the export entries below it grow to
     * "/videos/export/effect" and so on.
     */
    private static final String DIR_VIDEO_RECORD = DIR_VIDEO + "/record";
    private static final String DIR_VIDEO_EXPORT = DIR_VIDEO + "/export";
    private static final String DIR_VIDEO_EXPORT_EFFECT = DIR_VIDEO_EXPORT + "/effect";
    private static final String DIR_VIDEO_EXPORT_TASK_EFFECT = DIR_VIDEO_EXPORT + "/task";
    private static final String DIR_VIDEO_EXPORT_VIDEO = DIR_VIDEO_EXPORT + "/exportVideo";
    private static final String DIR_MUSIC = "/music";

    /**
     * Each of these is set on the first call to its getter and never reset, so later changes to
     * the public path strings do not move a folder that is already cached.
     */
    private static File faceCacheHome;
    private static File crashTempHome;
    private static File cameraTempVideoHome;
    private static File configHome;
    private static File cameraTempPictureHome;
    private static File videoUploadDir;
    private static File videoDownloadDir;
    private static File videoRecordDir;
    private static File sdcardCache;
    private static File watermarkHome;
    private static File cacheDir;
    private static File coverDir;
    private static File avatarDir;
    private static Map<String, File> fileMap = new HashMap<>();

    private static final String DIR_CLUSTER_COVER = "/cluster/cover";


    /**
     * For example, "/storage/emulated/0" becomes "/storage/emulated/0/PhotoX". A root that already
     * ends in "/" gets no second slash.
     */
    public final static String PATH_APP_HOME = PATH_SDCARD + (PATH_SDCARD.endsWith("/") ? "" : "/") + DIR_APPHOME;

    // Created eagerly so the app home directory exists once the class is loaded
    private static File appHome = getAppHome();

    /**
     * The static initializer of appHome calls this method while the class is loading. It works
     * only because PATH_APP_HOME is declared earlier in the file; if it came later it would still
     * be null here, and the path would become "null".
     */
    public static final File getAppHome() {
        if (appHome == null) {
            appHome = new File(PATH_APP_HOME);
        }
        if (!appHome.exists()) {
            appHome.mkdirs();
        }
        // The ".nomedia" entry is made with mkdirs, so it is a directory. The exists check makes
        // this run only until that directory is present.
        if (!new File(appHome, ".nomedia").exists()) {
            new File(appHome, ".nomedia").mkdirs();
        }
        return appHome;
    }


    public final static String PATH_USERS = PATH_APP_HOME + DIR_NAME_USERS;

    /**
     * This stays null until getCurrentUserPath runs, which sets it as a side effect.
     */
    public static String PATH_USERS_MOMOID;

    public final static String FILE_USER_AVATAR = "avatar.jpg";

    public final static String FILE_NAME_FACE_FEATURE = "FaceFeature.feature";

    public final static String FILE_TEMP_IMAGE_EDIT = "image_temp_edit.jpg";

    private static String[] mDevMomoids = new String[]{"100000001", "100000002", "100000003", "100000004",
            "100000005", "100000006", "100000007", "100000008", "100000009", "100000010",
            "100000011", "100000012", "100000013", "100000014", "100000015",
            "100000016", "100000017", "100000018", "100000019", "100000020",
            "100000021", "100000022", "100000023", "100000024", "100000025",
            "100000026", "100000027", "100000028", "100000029", "100000030",
            "100000031", "100000005", "100000032", "100000033", "100000034",
            "100000035", "100000036", "100000037", "100000038", "100000039",
            "100000008", "100000040", "100000041", "100000042", "100000043",
            "100000044", "100000045", "100000046", "100000047", "100000048",
            "100000049", "100000050", "100000051", "100000052", "100000053", "100000054"};

    /**
     * Builds the same string as PATH_USERS.
     */
    public static final String PATH_PHOTO_DOWNLOAD = PATH_APP_HOME + DIR_NAME_USERS;
    public static final String PATH_CAMERA_TEMP_IMAGE = PATH_APP_HOME + DIR_NAME_TEMP;
    public static final String PATH_CAMERA_FACE_IMAGE = PATH_APP_HOME + DIr_NAME_FACE;
    public static final String PATH_CAMERA_TEMP_VIDEO = PATH_APP_HOME + DIR_NAME_TEMP_VIDEO;

    public final static String PATH_CRASH_TEMP_IMAGE = PATH_APP_HOME + DIR_NAME_CRASH_TEMP;
    public final static String PATH_CONFIG = PATH_APP_HOME + DIR_CONFIG_TEMP;


    /**
     * This is not final. getVideoRecordPath reads it only while videoRecordDir is still null.
     */
    public static String PATH_VIDEO_RECORD = PATH_APP_HOME + DIR_VIDEO_RECORD;
    public static String PATH_VIDEO_DOWNLOAD = PATH_APP_HOME + DIR_VIDEO_DOWNLOAD;
    public static String PATH_APK_DOWNLOAD = PATH_APP_HOME + DIR_APK_DOWNLOAD;

    /**
     * Resolves to PATH_APP_HOME + "/users/cache", for example ".../PhotoX/users/cache". mkdirs
     * also creates the "users" parent.
     */
    public final static File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(getCurrentUserPath() + "/cache");
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public final static File getClusterCoverDir() {
        if (coverDir == null) {
            coverDir = new File(getCurrentUserPath() + "/cover");
        }
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        return coverDir;
    }

    public final static File getClusterAvatarDir() {
        if (avatarDir == null) {
            avatarDir = new File(getCurrentUserPath() + "/avatar");
        }
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        return avatarDir;
    }


    /**
     * uid is the empty string, so the first branch is skipped and no slash is added. The method
     * stores and returns PATH_USERS, ".../PhotoX/users", without creating it.
     */
    public final static String getCurrentUserPath() {
        String uid = "";
        if (!TextUtils.isEmpty(uid)) {
            return getAllUsersHome().getAbsolutePath();
        }
        PATH_USERS_MOMOID = PATH_USERS + (!TextUtils.isEmpty(uid) ? "/" : "");
        return PATH_USERS_MOMOID;
    }


    /**
     * Nothing is cached here, so a new File is built on every call.
     */
    public static final File getAllUsersHome() {
        File userHome = new File(PATH_USERS);
        if (!userHome.exists()) {
            userHome.mkdirs();
        }
        return userHome;
    }

    /**
     * Uses DIR_PIC and not DIR_PIC_DOWNLOAD, so it returns ".../PhotoX/Meet". It is not cached.
     */
    public final static File getPicDownloadDir() {
        File picHome = new File(PATH_APP_HOME + DIR_PIC);
        if (!picHome.exists()) {
            picHome.mkdirs();
        }
        return picHome;
    }

    public static final File getSdcardCacheHome() {
        if (sdcardCache == null) {
            sdcardCache = new File(getAppHome(), "cache");
        }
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

    public final static String getPictureCachePath() {
        if (cameraTempPictureHome == null) {
            cameraTempPictureHome = new File(PATH_CAMERA_TEMP_IMAGE);
        }
        if (!cameraTempPictureHome.exists()) {
            cameraTempPictureHome.mkdirs();
        }
        return cameraTempPictureHome.getAbsolutePath();
    }

    public final static String getFaceCachePath() {
        if (faceCacheHome == null) {
            faceCacheHome = new File(PATH_CAMERA_FACE_IMAGE);
        }
        if (!faceCacheHome.exists()) {
            faceCacheHome.mkdirs();
        }
        return faceCacheHome.getAbsolutePath();
    }


    /**
     * new File(parent, null) throws NullPointerException, so a null name makes this method return
     * null and not a File.
     */
    public final static File getClusterCoverFile(String smallDir) {
        try {
            return new File(getClusterCoverDir(), smallDir);
        } catch (Exception e) {
            return null;
        }
    }

    public final static File getClusterAvatarFile(String id) {
        try {
            return new File(getClusterAvatarDir(), id);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Builds its path from constants and not from the PATH_VIDEO_DOWNLOAD field, so assigning that
     * field has no effect here.
     */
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
     * Calling this also creates the record folder. The result is
     * ".../PhotoX/videos/record/uploadTmp".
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
     * Only the parent cache folder is created. The feature file itself may not exist yet.
     */
    public final static File getFaceFeatrueFile() {
        return new File(MeetConfigs.getCacheDir(), FILE_NAME_FACE_FEATURE);
    }

    public final static File getUserAvatarFile() {
        return new File(MeetConfigs.getCacheDir(), FILE_USER_AVATAR);
    }

    public final static File getTempImageEditFile() {
        return new File(MeetConfigs.getCacheDir(), FILE_TEMP_IMAGE_EDIT);
    }

}
