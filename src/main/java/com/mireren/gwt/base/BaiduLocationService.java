/*
 * Wraps the single Baidu LocationClient that the app shares, forwarding listener and option calls
 * to it. It also tracks a started flag so that restart acts only while locating is running.
 */
package com.mireren.gwt.base;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 应用共用的百度定位客户端（App.locationService），后台定位服务和拍照水印都用它
 */
public class BaiduLocationService {

    private final LocationClient client;
    /**
     * 由 start/stop 维护；定时监控的线程也会读取
     */
    private volatile boolean started;

    public BaiduLocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * Calling start or stop on this client directly bypasses the started flag, so isStart and
     * restart would not see the change.
     */
    public LocationClient getLocationClient() {
        return client;
    }

    public void start() {
        client.start();
        started = true;
    }

    public void stop() {
        client.stop();
        started = false;
    }

    /**
     * 重新定位；未启动时不做任何事
     */
    public void restart() {
        // Does nothing while stopped. While running, it stops and starts the client so that a
        // fresh location request is made.
        if (started) {
            client.stop();
            client.start();
        }
    }

    public boolean isStart() {
        return started;
    }
}
