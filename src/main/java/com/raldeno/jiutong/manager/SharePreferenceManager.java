/*
 * Wraps the private user_pre preferences file. The readers fall back to the default they are
 * given, and put writes one key per call and commits it synchronously.
 */
package com.raldeno.jiutong.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户配置，与 BaseApplication 共用 user_pre 文件
 */
public class SharePreferenceManager {

    public static final String FILE_NAME = "user_pre";
    private SharedPreferences mPreferences;

    public SharePreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Only Boolean keeps its type. Numbers and other objects are stored as their
        // String.valueOf text, so read them back with getString. A null value removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.commit();
    }
}
