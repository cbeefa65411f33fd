/*
 * Keeps a list of every live activity and tells a BaseActivity when the app returns from the
 * background. It also sets up the file downloader, the Baidu location service and the trace client
 * once at startup. ActivityTracker adds each activity when it is created and removes it when it is
 * destroyed, so the last element is the newest activity still alive, and finishCurrentIndex pops
 * from that end. A started counter falling to 0 outside a configuration change marks the app as in
 * the background, and the next resume clears the mark and notifies the page. The static helpers go
 * through instance, which is set in attachBaseContext before any activity exists.
 */
package com.mireren.gwt.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.trace.LBSTraceClient;
import com.liulishuo.filedownloader.FileDownloader;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.view.activity.HomeActivity;
import com.mireren.gwt.view.activity.MainActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Item：Application，保存打开的Activity栈，并在应用回到前台时通知当前页面
 */
public class App extends Application {

    /**
     * Null until attachBaseContext runs; getInstance and getContext return this same object.
     */
    private static App instance;

    /**
     * 百度定位
     */
    public BaiduLocationService locationService;
    /**
     * 百度鹰眼轨迹
     */
    public LBSTraceClient mClient;
    /**
     * 微信，由 HomeActivity 创建
     */
    public IWXAPI api;

    /**
     * 打开的Activity，最后一个在最上面；只在主线程读写
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop; it reaches 0 only when no activity is
     * visible.
     */
    private int startedCount;
    /**
     * Set in onActivityStopped and cleared by the first resume afterwards, so only one page gets
     * onBecameForeground per return.
     */
    private boolean inBackground;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before any activity is built: some read App.getContext() in field initializers.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        FileDownloader.setup(this);
        locationService = new BaiduLocationService(this);
        mClient = new LBSTraceClient(this);
    }

    /**
     * 关闭指定Activity
     */
    public static void finishActivity(Activity activity) {
        // Removed now rather than waiting for onActivityDestroyed, so the list skips this activity
        // at once; the later removal finds nothing and does nothing.
        instance.activities.remove(activity);
        activity.finish();
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAllActivity() {
        // Finishes a copy after emptying the real list, so onActivityDestroyed removing activities
        // later never changes the list being looped over.
        List<Activity> open = new ArrayList<>(instance.activities);
        instance.activities.clear();
        for (Activity activity : open) {
            activity.finish();
        }
    }

    /**
     * 从栈顶关闭 index 个页面；需要回调时把数据交给新的栈顶页面
     */
    public static void finishCurrentIndex(PopActivityBean popActivityBean) {
        List<Activity> stack = instance.activities;
        // Pops from the newest end and stops early when the list runs out. With [Home, A, B] and
        // index 2, B and then A finish and Home is the new top. An index of 0 or less finishes
        // nothing.
        for (int i = 0; i < popActivityBean.getIndex() && !stack.isEmpty(); i++) {
            stack.remove(stack.size() - 1).finish();
        }
        // With no activity left there is nobody to call back, so the data is dropped.
        if (popActivityBean.isIsCallback() && !stack.isEmpty()) {
            Activity top = stack.get(stack.size() - 1);
            // Only HomeActivity and MainActivity take the callback; any other top activity ignores
            // it.
            if (top instanceof HomeActivity) {
                ((HomeActivity) top).setCallBackAction(popActivityBean);
            } else if (top instanceof MainActivity) {
                ((MainActivity) top).setCallBackAction(popActivityBean);
            }
        }
    }

    /**
     * Keeps the activity stack and notices the return from background: the started count falls
     * to 0, then the next resumed BaseActivity gets onBecameForeground.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Reads and clears the flag before the type check, so a non-BaseActivity resume also
            // uses up the foreground event.
            if (inBackground) {
                inBackground = false;
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).onBecameForeground();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // On rotation the old activity stops before the new one starts, so the count briefly
            // hits 0; isChangingConfigurations keeps that from counting as going to the
            // background.
            if (startedCount == 0 && !activity.isChangingConfigurations()) {
                inBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Also covers activities finished by other means, which the static helpers never saw.
            activities.remove(activity);
        }
    }
}
