/*
 * Creates a short Toast from the application context, first preparing a Looper on threads that
 * have none; the caller still has to call show().
 */
package com.mireren.gwt.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短时 Toast，可在后台线程调用
 */
public class ToastUtil {

    public static Toast makeText(Context context, String msg) {
        // Toast 需要当前线程有 Looper，后台线程（如 Rx io 线程）先准备一个
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }
}
