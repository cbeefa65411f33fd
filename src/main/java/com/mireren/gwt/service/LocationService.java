/*
 * Runs background location tracking through the app-wide location client for certain user roles.
 * On each start the saved role decides: roles "4" and "99" register the listener, apply a 5-minute
 * scan option, hand the client to NotificationManager.initNatification and start it if not already
 * running; any other role stops the client. Each valid GPS or network fix is logged, saved to
 * preferences, added through LocationLogic and passed on for node compensation. A timed push is
 * sent once 30 minutes have passed since the time held in BaiduLocationTimeSingleton, the same
 * time TimingService reads for its health check.
 */
package com.mireren.gwt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidubce.util.StringUtils;
import com.mireren.gwt.base.App;
import com.mireren.gwt.listener.BaiduLocationTimeSingleton;
import com.mireren.gwt.service.logic.LocationLogic;
import com.mireren.gwt.utils.BaiDuLocationSingleton;
import com.mireren.gwt.utils.NotificationManager;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.StringUtil;

/**
 * 开启后台定位服务
 */
public class LocationService extends Service {
    /**
     * 普通情况的间隔定位时间30分钟
     */
    public static final int INTERVAL_LOCATION_SPAN = 1_800_000;
    /**
     * 补偿情况的间隔定位时间5分钟
     */
    public static final int MULTIPLE_LOCATION_SPAN = 300_000;
    /**
     * 补偿机制下发定位时间 5分钟
     */
    public static final int COMPENSATION_NODE_LOCATION_SPAN = 300_000;
    private SPUtil sp = SPUtil.init();
    /**
     * Filled lazily by getDefaultTimeSingleton on first use.
     */
    private BaiduLocationTimeSingleton baiduLocationTimeSingleton = null;
    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {


        @Override
        public void onReceiveLocation(BDLocation location) {
            /**
             * 下面用来监测位置信息采集是否正常
             */
            LocationLogic.getInstance().writeLocation2File(location.getLatitude(), location.getLongitude(), location.getSpeed(), "LocationService");
            // Only GPS and network fixes are used; every other result type is ignored.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // A latitude or longitude of exactly 0 is treated as no position.
                if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                    final long timeNow = System.currentTimeMillis();
                    final String lastTime = getDefaultTimeSingleton().getTime() + "";
                    String addressStr;
                    if (StringUtil.isEmpty(location.getLocationDescribe())) {
                        addressStr = getLocationAddress(location);
                    } else {
                        // Example: address "AB" with describe text "near C" gives "AB(near C)".
                        addressStr = getLocationAddress(location) + "(" + location.getLocationDescribe() + ")";
                    }
                    // Preferences hold longs, so each double is stored as its raw bits;
                    // TimingService turns them back with Double.longBitsToDouble.
                    SPUtil.init().put("latitude", Double.doubleToLongBits(location.getLatitude()));
                    SPUtil.init().put("longitude", Double.doubleToLongBits(location.getLongitude()));
                    // An empty address leaves the previously saved address in place.
                    if (!StringUtils.isEmpty(addressStr)) {
                        SPUtil.init().put("locationAddress", addressStr);
                    }
                    SPUtil.init().put("locationTime", timeNow + "");
                    LocationLogic.getInstance().addLocation(location.getLatitude(), location.getLongitude(), location.getSpeed(), addressStr);
                    // Example: last push time 10:00 and a fix at 10:29 sends nothing; a fix at
                    // 10:30 pushes and moves the stored time to 10:30.
                    if (timeNow - Long.parseLong(lastTime) >= INTERVAL_LOCATION_SPAN) {
                        getDefaultTimeSingleton().setTime(timeNow);
                        LocationLogic.getInstance().pushLocationForTiming();
                    }
                    // Runs on every valid fix, whether or not a timed push was sent.
                    LocationLogic.getInstance().compensateNodeStatus(location.getLatitude(), location.getLongitude(), addressStr, timeNow);
                }
            }
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, LocationService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 判断user
     *
     * @throws Exception
     */
    private void judgeUser() throws Exception {
        String role = sp.getString("role");
        Log.d("承运商类型 userType", "userType: " + sp.getString("userType"));
        if ("4".equals(role) || "99".equals(role)) {
            // The isStart check keeps repeated start commands from registering the listener or
            // starting the client twice.
            if (!App.getInstance().locationService.isStart()) {
                App.getInstance().locationService.registerListener(listener);
                //设置定位参数
                LocationClientOption mOption = BaiDuLocationSingleton.getLocationClientOption(MULTIPLE_LOCATION_SPAN);
                App.getInstance().locationService.setLocationOption(mOption);
                NotificationManager.getInstance().initNatification(App.getContext(), App.getInstance().locationService.getLocationClient());
                App.getInstance().locationService.start();
            }
        } else {
            if (App.getInstance().locationService.isStart()) {
                App.getInstance().locationService.stop();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            judgeUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default Service return value here is START_STICKY, so the system may restart the
        // service with a null intent after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared client whenever this service is destroyed, whatever the role.
        App.getInstance().locationService.unregisterListener(listener);
        App.getInstance().locationService.stop();
    }

    /**
     * 得到单件定位时间（百度定位对象）
     *
     * @return
     */
    private BaiduLocationTimeSingleton getDefaultTimeSingleton() {
        if (baiduLocationTimeSingleton == null) {
            baiduLocationTimeSingleton = BaiduLocationTimeSingleton.getInstance();
        }
        return baiduLocationTimeSingleton;
    }

    /**
     * 获取位置信息里的详细地址
     *
     * @param location 地址实例
     * @return 详细地址
     */
    public String getLocationAddress(BDLocation location) {
        // Joins province, district, street and street number in that order with no separator,
        // skipping null parts; example: "A", null, "C", "5" gives "AC5".
        if (location.getAddress() == null) {
            return "";
        }
        Address add = location.getAddress();
        String address = "";
        if (add.province != null) {
            address += add.province;
        }

        if (add.district != null) {
            address += add.district;
        }

        if (add.street != null) {
            address += add.street;
        }

        if (add.streetNumber != null) {
            address += add.streetNumber;
        }

        return address;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
