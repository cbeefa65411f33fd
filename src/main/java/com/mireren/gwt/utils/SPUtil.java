/*
 * Keeps app settings in the private SharedPreferences file "gwt_config". Access goes through one
 * shared instance that init() builds lazily from the application context. The getters supply fixed
 * defaults ("" and 0), except getBoolean, which takes the caller's default. Every put applies a
 * single-key edit.
 */
package com.mireren.gwt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mireren.gwt.base.App;

/**
 * 应用配置存储（SharedPreferences 单例，基于 App 的 Context）
 */
public class SPUtil {

    private static final String SP_NAME = "gwt_config";
    /**
     * Built on the first init(). Later calls reuse the same SharedPreferences object.
     */
    private static SPUtil instance;
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil init() {
        if (instance == null) {
            instance = new SPUtil(App.getContext());
        }
        return instance;
    }

    /**
     * 没有该键时返回 ""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * 没有该键时返回 0
     */
    public long getLong(String key) {
        // A key stored with another type, e.g. a String, makes getLong throw ClassCastException.
        return sp.getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
