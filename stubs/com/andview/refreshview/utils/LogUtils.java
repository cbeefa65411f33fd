// Replacement for the XRefreshView library's LogUtils (not served by any registry): error logging.
package com.andview.refreshview.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "XRefreshView";

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
