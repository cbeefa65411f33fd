/*
 * Wraps a Context to register one notification channel and to build notifications on it. The
 * constructor registers the channel straight away, so every builder handed out later targets a
 * channel that already exists.
 */
package com.mireren.gwt.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import com.mireren.gwt.R;

public class NotificationUtils extends ContextWrapper {

    private android.app.NotificationManager mManager;
    public static final String ANDROID_CHANNEL_ID = "com.mireren.gwt";
    public static final String ANDROID_CHANNEL_NAME = "COM.wlt.GWT.CHANNEL";

    /**
     * Channel classes exist only from Android O (API 26), so this should be constructed only on O
     * or later, as initNatification does.
     */
    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannels() {
        //创建NotificationChannel
        //id是自定义的，name是应用自行设置的，importance是重要等级，一般为默认
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, android.app.NotificationManager.IMPORTANCE_DEFAULT);
        //开启指示灯
        androidChannel.enableLights(true);
        //开启震动
        androidChannel.enableVibration(true);
        //指示灯颜色
        androidChannel.setLightColor(Color.GREEN);
        //锁屏显示通知
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        //创建通知渠道
        getManager().createNotificationChannel(androidChannel);
    }

    /**
     * Looks up the system notification service on first use and reuses it afterwards.
     */
    private android.app.NotificationManager getManager() {
        if (mManager == null) {
            mManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getAndroidChannelNotification(String title,
                                                              String body) {
        // Returns the builder unbuilt so the caller can change it further; the builder uses the
        // application context, ANDROID_CHANNEL_ID and auto-cancel.
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.app_icon_white)
                .setAutoCancel(true);
    }
}
