/*
 * Stores and reads string and string-set values in one private preferences file named by FILENAME;
 * reads return null when the key has never been saved.
 */
package com.cyrevo.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtil {

    private static final String FILENAME = "sp";

    public static void save(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // commit writes to disk before returning, blocking the calling thread, and its success
        // flag is ignored.
        sp.edit().putString(key,value).commit();
    }

    public static String get(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return sp.getString(key,null);
    }

    public static void saveSet(Context context, String key, Set<String> value) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        sp.edit().putStringSet(key,value).commit();
    }

    public static Set<String> getSet(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // Android documents that the returned set must not be modified, so copy it before changing
        // and saving it.
        return sp.getStringSet(key,null);
    }

}
