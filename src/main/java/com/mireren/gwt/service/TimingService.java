/*
 * Runs a once-a-minute health check on background location. onStartCommand schedules a Timer that
 * first fires one minute after start and then every minute. Each run reads the last saved
 * coordinates from preferences and the last push time from BaiduLocationTimeSingleton, and marks
 * the state abnormal when that time is more than one minute away from now. It builds a log text
 * and reports the same values to the monitorLog endpoint on an IO thread. onDestroy cancels both
 * the task and the timer.
 */
package com.mireren.gwt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mireren.gwt.base.App;
import com.mireren.gwt.listener.BaiduLocationTimeSingleton;
import com.mireren.gwt.network.HttpResult;
import com.mireren.gwt.service.api.TaskApi;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.DateUtil;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.ServiceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 监控定位记时服务
 */
public class TimingService extends Service {
    /**
     * 运行间隔时间
     */
    public static final long INTERVAL_MILLIS = 60_000;
    private Timer timer;
    private TimerTask task;

    public static Intent newIntent(Context context) {
        return new Intent(context, TimingService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the existing task, so only one timer runs per service
        // instance.
        if (null == task) {
            task = new TimerTask() {
                @Override
                public void run() {
                    init();
                }
            };
            timer = new Timer();
            // Delay and period are both one minute; init runs on the Timer's own background
            // thread.
            timer.schedule(task, INTERVAL_MILLIS, INTERVAL_MILLIS);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != task) {
            task.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * 间隔时间后调用的方法主要是用来监听位置信息是否正常
     */

    private void init() {
        //经度
        double longitude = Double.longBitsToDouble(SPUtil.init().getLong("longitude"));
        //纬度
        double latitude = Double.longBitsToDouble(SPUtil.init().getLong("latitude"));
        //上次更新时间
        long lastTimeSingleton = BaiduLocationTimeSingleton.getInstance().getTime();
        //当前时间
        long currentTime = System.currentTimeMillis();
        //阈值一分钟
        boolean latIsError = Math.abs(currentTime - lastTimeSingleton) > INTERVAL_MILLIS;
        String logStr = "我到了一分钟" + "\n" +
                "mobile is " + SPUtil.init().getString("mobile") + "\n" +
                "serviceIsRun is " + ServiceUtils.isServiceRunning(LocationService.class.getName()) + "\n" +
                "serviceIsStart is " + App.getInstance().locationService.isStart() + "\n" +
                "lat is " + latitude + "\n" +
                "lng is " + longitude + "\n" +
                "latIsError is " + latIsError + "\n" +
                "currentTime is " + DateUtil.currentTime4String(currentTime, DateUtil.DATE_FORMAT_STR1) + "\n" +
                "timeSingleton is " + DateUtil.currentTime4String(lastTimeSingleton, DateUtil.DATE_FORMAT_STR1) + "\n" +
                "\n";
        writeLocation2File(logStr);
        Map<String, Object> map = new HashMap<>();
        map.put("deviceType", SPUtil.init().getString("deviceInfo"));
        // isNormal is the inverse of latIsError; example: last time 10:00:00 and now 10:01:30
        // differ by 90000 ms, above 60000, so "false" is sent.
        map.put("isNormal", String.valueOf(!latIsError));
        map.put("isRun", String.valueOf(ServiceUtils.isServiceRunning(LocationService.class.getName())));
        map.put("isStart", String.valueOf(App.getInstance().locationService.isStart()));
        map.put("lat", String.valueOf(latitude));
        map.put("lng", String.valueOf(longitude));
        map.put("mobile", SPUtil.init().getString("mobile"));
        // Sends the last recorded push time, not the current time, formatted as text.
        map.put("time", String.valueOf(DateUtil.currentTime4String(lastTimeSingleton, DateUtil.DATE_FORMAT_STR1)));
        // subscribeOn(io) runs the request off the timer thread; both callbacks only log, so a
        // failed report is not retried until the next tick.
        TaskApi.service.monitorLog(ApiEnum.monitorLog.getUrl(), map)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<HttpResult<Object>>() {
                    @Override
                    public void call(HttpResult<Object>  result) {
                        DLog.d("222", "monitorLog -- 成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DLog.d("222", "monitorLog -- 错误" + throwable.getMessage());
                    }
                });
    }

    private static  void writeLocation2File(String address) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
