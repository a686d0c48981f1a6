package com.component.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.google.gson.Gson;
import com.talvetra.foundation.account.UserSession;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.preference.PreferenceStore;

/**
 * Key-value settings over PreferenceStore. The app instance (getInstance)
 * holds values shared by every account, among them USER_ID and SESSION_ID; the user instance
 * (getUserPreferences) holds values in a file of the user whose USER_ID is stored now,
 * so each account sees only its own.
 */
public class PreferenceHelper extends PreferenceStore {

    private static final String KEY_USER_ID = "USER_ID";
    private static final Gson GSON = new Gson();

    private static volatile PreferenceHelper appInstance;
    private static volatile PreferenceHelper userInstance;

    private final boolean shareWithUser;

    private PreferenceHelper(boolean shareWithUser) {
        this.shareWithUser = shareWithUser;
        if (shareWithUser) {
            setUserSession(new UserSession() {
                @Override
                public String getUserId() {
                    return getInstance().getString(KEY_USER_ID);
                }

                @Override
                public String getSessionId() {
                    return getInstance().getString("SESSION_ID");
                }
            });
        }
    }

    public static PreferenceHelper getInstance() {
        if (appInstance == null) {
            synchronized (PreferenceHelper.class) {
                if (appInstance == null) {
                    appInstance = new PreferenceHelper(false);
                }
            }
        }
        return appInstance;
    }

    public static PreferenceHelper getUserPreferences() {
        if (userInstance == null) {
            synchronized (PreferenceHelper.class) {
                if (userInstance == null) {
                    userInstance = new PreferenceHelper(true);
                }
            }
        }
        return userInstance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /** A value written as a number (putLong, putInt) reads back as its text. */
    public String getString(String key, String def) {
        Object value = DeviceInfo.getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE).getAll().get(key);
        return value == null || value instanceof String ? readString(key, def, shareWithUser) : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        return readBoolean(key, false, shareWithUser);
    }

    public boolean getBoolean(String key, boolean def) {
        return readBoolean(key, def, shareWithUser);
    }

    public int getInt(String key) {
        return readInt(key, 0, shareWithUser);
    }

    public int getInt(String key, int def) {
        return readInt(key, def, shareWithUser);
    }

    public long getLong(String key) {
        return readLong(key, 0L, shareWithUser);
    }

    public long getLong(String key, long def) {
        return readLong(key, def, shareWithUser);
    }

    public void put(String key, String value) {
        writeString(key, value, shareWithUser);
    }

    public void putBoolean(String key, boolean value) {
        writeBoolean(key, value, shareWithUser);
    }

    public void putInt(String key, int value) {
        writeInt(key, value, shareWithUser);
    }

    public void putLong(String key, long value) {
        writeLong(key, value, shareWithUser);
    }

    public void remove(String key) {
        removeValue(key, shareWithUser);
    }

    public boolean contains(String key) {
        return DeviceInfo.getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE).contains(key);
    }

    /** A Bundle is kept as its parcel bytes, any other object as JSON. */
    public void putObject(String key, Object value) {
        if (value instanceof Bundle) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeBundle((Bundle) value);
                writeString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP), shareWithUser);
            } finally {
                parcel.recycle();
            }
        } else {
            writeString(key, value == null ? null : GSON.toJson(value), shareWithUser);
        }
    }

    /**
     * Null when the key holds nothing. Read as the file stands now, so an object put by another
     * process (MultiProgressScanTransfer's events from :cluster) is seen.
     */
    public <T> T getObject(String key, Class<T> type) {
        String stored = DeviceInfo.getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_MULTI_PROCESS).getString(key, null);
        if (stored == null || stored.isEmpty()) {
            return null;
        }
        if (type == Bundle.class) {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                return type.cast(parcel.readBundle(PreferenceHelper.class.getClassLoader()));
            } finally {
                parcel.recycle();
            }
        }
        return GSON.fromJson(stored, type);
    }
}
