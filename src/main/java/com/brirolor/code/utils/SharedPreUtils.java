/*
 * Stores and reads strings in one private SharedPreferences file, which it reaches on every call
 * through the application context from AppGlobal.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirolor.code.app.AppGlobal;

/**
 * 保存在应用SharedPreferences中的键值，重启后仍在；需先调用AppGlobal.init
 */
public class SharedPreUtils {
    private static final String SP_NAME = "shared_pre_data";

    private static SharedPreferences getSp() {
        return AppGlobal.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        getSp().edit().putString(key, value).apply();
    }

    /**
     * 没有该键时返回""
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }
}
