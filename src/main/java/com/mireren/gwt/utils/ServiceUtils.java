/*
 * Checks whether a service class is among the running services, and starts services from the
 * application context.
 */
package com.mireren.gwt.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.mireren.gwt.base.App;

import java.util.List;

/**
 * 服务工具
 */
public class ServiceUtils {

    /**
     * 指定类名的服务是否在运行
     */
    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. From API 26 the system returns only
        // the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // className must be the fully qualified name, as given by Service.class.getName().
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 以 App 的 Context 启动服务（应在前台时调用）
     */
    public static void startService(Intent intent) {
        // From API 26, startService throws IllegalStateException while the app is in the
        // background.
        App.getContext().startService(intent);
    }
}
