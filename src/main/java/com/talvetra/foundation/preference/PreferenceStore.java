/*
 * Reads and writes typed values in private SharedPreferences files whose name is built per call:
 * the shareWithUser flag chooses between the current user's id from UserSession and a fixed key,
 * and suffix is appended last. Every method first ignores an empty key; writes use commit, and
 * reads return the caller's default when the key is empty or absent.
 */
package com.talvetra.foundation.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvetra.foundation.account.UserSession;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.StringUtils;

public class PreferenceStore {

    private UserSession userSession;            // 用户信息仓库
    /**
     * Appended to every file name, so a subclass that sets it keeps its values apart from
     * instances with another suffix.
     */
    protected String suffix = "";
    /**
     * The Context is fetched from DeviceInfo on each call rather than held.
     */
    private Context getContext() {
        return DeviceInfo.getContext();
    }

    /**
     * Must be set before any call with shareWithUser true, because getUserKey then calls getUserId
     * on it.
     */
    protected void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    protected void writeInt(String key, int value, boolean shareWithUser) {
        // An empty key returns without touching any file; the same guard starts each write.
        if (StringUtils.isEmpty(key))
            return;
        SharedPreferences preference = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(key, value);
            // commit writes to disk synchronously before returning, so a read right after sees the
            // value; its boolean result is ignored.
            editor.commit();
        }
    }

    protected void writeBoolean(String key, boolean value, boolean shareWithUser) {
        if (StringUtils.isEmpty(key))
            return;
        SharedPreferences preference = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    protected void writeString(String key, String value, boolean shareWithUser) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences preference = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    protected void writeLong(String key, long value, boolean shareWithUser) {
        if (StringUtils.isEmpty(key))
            return;
        SharedPreferences preference = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    protected void writeFloat(String key, float value, boolean shareWithUser) {
        if (StringUtils.isEmpty(key))
            return;
        SharedPreferences preference = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    protected int readInt(String key, int dft, boolean shareWithUser) {
        if (!StringUtils.isEmpty(key)) {
            SharedPreferences pref = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
            if (pref != null) {
                // A stored value of another type under this key makes getInt throw
                // ClassCastException instead of returning dft.
                return pref.getInt(key, dft);
            }
        }
        return dft;
    }

    protected boolean readBoolean(String key, boolean dft, boolean shareWithUser) {
        if (!StringUtils.isEmpty(key)) {
            SharedPreferences pref = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
            if (pref != null) {
                return pref.getBoolean(key, dft);
            }
        }
        return dft;
    }

    protected String readString(String key, String dft, boolean shareWithUser) {
        if (!StringUtils.isEmpty(key)) {
            SharedPreferences pref = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
            if (pref != null) {
                return pref.getString(key, dft);
            }
        }
        return dft;
    }

    protected long readLong(String key, long dft, boolean shareWithUser) {
        if (!StringUtils.isEmpty(key)) {
            SharedPreferences pref = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
            if (pref != null) {
                return pref.getLong(key, dft);
            }
        }
        return dft;
    }

    protected float readFloat(String key, float dft, boolean shareWithUser) {
        if (!StringUtils.isEmpty(key)) {
            SharedPreferences pref = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
            if (pref != null) {
                return pref.getFloat(key, dft);
            }
        }
        return dft;
    }

    protected void removeValue(String key, boolean shareWithUser) {
        if (StringUtils.isNotEmpty(key)) {
            SharedPreferences pref = getContext().getSharedPreferences(getPrefName(shareWithUser), Context.MODE_PRIVATE);
            // Checking contains first means an absent key causes no edit or commit.
            if (pref != null && pref.contains(key)) {
                pref.edit().remove(key).commit();
            }
        }
    }

    private String getUserKey(boolean shareWithUser) {
        return shareWithUser ? userSession.getUserId() : "000000";
    }

    protected String getPrefName(boolean shareWithUser) {
        // With shareWithUser false and suffix "Cam", the name is "com.talvetra.camerax.Preference"
        // followed by "000000" and then "Cam"; with true, the user id takes the place of "000000".
        return "com.talvetra.camerax.Preference" + getUserKey(shareWithUser) + suffix;
    }

}
