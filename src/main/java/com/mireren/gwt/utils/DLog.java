/*
 * Writes debug and error log lines, using the "gwt" tag when no tag is given; String.valueOf logs
 * a null message as the text "null".
 */
package com.mireren.gwt.utils;

import android.util.Log;

/**
 * 日志（消息可为 null）
 */
public class DLog {

    private static final String TAG = "gwt";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
