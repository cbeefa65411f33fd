/*
 * Starts the two entry screens: the home screen as the only activity of a fresh task, and the
 * login page, which is MainActivity given a JSON route.
 */
package com.mireren.gwt.utils;

import android.content.Context;
import android.content.Intent;

import com.mireren.gwt.view.activity.HomeActivity;
import com.mireren.gwt.view.activity.MainActivity;

/**
 * 根页面切换
 */
public class SetRootUtil {

    /**
     * 以首页作为新任务的根页面，清除原有页面
     */
    public static void setRootController(Context context) {
        Intent intent = HomeActivity.newIntent(context);
        // CLEAR_TASK finishes every activity in the task before HomeActivity starts, and it works
        // only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开登录页（H5 路由 /systemLogin）
     */
    public static void startLoginActivity(Context context) {
        Intent intent = MainActivity.newIntent(context, "{\"url\":\"/systemLogin\",\"data\":{}}");
        // NEW_TASK lets callers pass any Context. Without CLEAR_TASK, the existing pages stay in
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
