/*
 * Reads and writes typed values in one private preferences file through a shared instance. Every
 * call resolves the file through sp, and the overloads without a Context pass null, so sp uses the
 * Application from UserAppHelper.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * The app's SharedPreferences file. The forms without a Context use the Application.
 */
public class SharedPreferencesUtil {
    private static final String FILE = "com_common_sp";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private static SharedPreferences sp(Context context) {
        // A null context falls back to the current Application, so the same file is used whichever
        // context is passed.
        return (context != null ? context : UserAppHelper.curApp()).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String def) {
        // If the key holds a value of another type, the getter throws ClassCastException rather
        // than returning def.
        return sp(context).getString(key, def);
    }

    public void setString(Context context, String key, String val) {
        // apply updates the in-memory copy at once, so a read right after sees the new value; the
        // file is written in the background and failures are not reported.
        sp(context).edit().putString(key, val).apply();
    }

    public int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public void setInt(Context context, String key, int val) {
        sp(context).edit().putInt(key, val).apply();
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public void setBoolean(Context context, String key, boolean val) {
        sp(context).edit().putBoolean(key, val).apply();
    }

    public String getString(String key, String def) {
        return getString(null, key, def);
    }

    public void setString(String key, String val) {
        setString(null, key, val);
    }

    public int getInt(String key, int def) {
        return getInt(null, key, def);
    }

    public void setInt(String key, int val) {
        setInt(null, key, val);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(null, key, def);
    }

    public void setBoolean(String key, boolean val) {
        setBoolean(null, key, val);
    }

    public long getLong(String key, long def) {
        // The long forms have no Context overload and always use the Application.
        return sp(null).getLong(key, def);
    }

    public void setLong(String key, long val) {
        sp(null).edit().putLong(key, val).apply();
    }
}
