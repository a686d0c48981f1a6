/*
 * Exposes static save, load and removeKey helpers that all go through one lazily created instance.
 * Every call passes shared, which is false and never changed here, so values land in the file
 * named with the fixed non-user key and no UserSession is needed.
 */
package com.talvetra.foundation.preference;

public class GlobalPreferenceStore extends PreferenceStore {

    /**
     * Since this is false, getUserKey never reads userSession, which this class never sets.
     */
    private static boolean shared = false;
    private static GlobalPreferenceStore instance ;

    protected static  GlobalPreferenceStore getInstance() {
        if (instance == null) {
            instance = new GlobalPreferenceStore();
        }
        return instance;
    }

    public static void saveInt(String key, int value) {
        getInstance().writeInt(key, value, shared);
    }

    public static void saveBoolean(String key, boolean value) {
        getInstance().writeBoolean(key, value, shared);
    }

    public static void saveString(String key, String value) {
        getInstance().writeString(key, value, shared);
    }

    public static void saveLong(String key, long value) {
        getInstance().writeLong(key, value, shared);
    }
    public static void saveFloat(String key, float value) {
        getInstance().writeFloat(key, value, shared);
    }


    /**
     * Each load returns dft when the key is empty or not stored.
     */
    public static int loadInt(String key, int dft) {
        return getInstance().readInt(key, dft, shared);
    }

    public static boolean loadBoolean(String key, boolean dft) {
        return getInstance().readBoolean(key, dft, shared);
    }

    public static String loadString(String key, String dft) {
        return getInstance().readString(key, dft, shared);
    }

    public static long loadLong(String key, long dft) {
        return getInstance().readLong(key, dft, shared);
    }

    public static float loadFloat(String key, float dft) {
        return getInstance().readFloat(key, dft, shared);
    }


    public static void removeKey(String key) {
        getInstance().removeValue(key, shared);
    }

}
