/*
 * Resolves a channel string from the installed APK by finding the first zip entry whose name
 * starts with a given prefix and taking the text after that name's first 'c'. The result, or the
 * fallback "android", is cached in the static channel field under a lock, so the APK is scanned
 * once per process.
 */
package com.talvetra.foundation.device;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    public static String channel;

    /**
     * When UniverseFeedView.enabled is set, the fixed value "1" is returned and the APK is not
     * read; otherwise the lookup uses the context held by DeviceInfo.
     */
    public static String getChannel() {
        if(UniverseFeedView.enabled){
            return "1";
        }
        return readChannelFromApk(DeviceInfo.getContext(), "META-INF/honeyapp");
    }

    private static String readChannelFromApk(Context context, String prefix) {
        // Double-checked: the unlocked test serves cached calls, and the re-test under the lock
        // stops two threads from both scanning the zip.
        if (!StringUtils.isEmpty(channel))
            return channel;
        synchronized (lock) {
            if (StringUtils.isEmpty(channel)) {

                String apkPath = context.getApplicationInfo().sourceDir;

                // This local shadows the static field until the if block ends, so the return below
                // reads the static field.
                String channel = "";
                ZipFile apkFile = null;
                try {
                    apkFile = new ZipFile(apkPath);
                    Enumeration entries = apkFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String name = entry.getName();
                        // The first matching entry in the zip's enumeration order wins.
                        if (name.startsWith(prefix)) {
                            channel = name;
                            break;
                        }
                    }
                } catch (IOException e) {
                    // On a read failure the name stays empty, and the code below falls back to
                    // "android".
                    e.printStackTrace();
                } finally {
                    if (apkFile != null) {
                        try {
                            apkFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // split drops trailing empty strings, so no match (""), a name with no 'c', or one
                // ending in 'c' all give fewer than two parts and cache "android".
                String[] array = channel.split("c");
                if (array == null || array.length < 2) {
                    ChannelReader.channel = "android";
                    return "android";
                }
                // Keeps everything after the first 'c': for "META-INF/honeyappcabc", array[0] is
                // the 17-character prefix, so substring(18) gives "abc", with later 'c's kept.
                String result = channel.substring(array[0].length() + 1);
                ChannelReader.channel = result;
            }
            return channel;
        }
    }

    private static Object lock = new Object();
}
