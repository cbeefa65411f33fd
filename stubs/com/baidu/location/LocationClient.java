// Stand-in for the Baidu location SDK's LocationClient (a device, not rebuilt): delivers fixes of the position the run sets (system properties gwt.location.lat/lng/address) on the main looper, once or every scan span.
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The SDK repeats fixes only for a scan span of at least this many ms; below it locates once. */
    private static final int MIN_SCAN_SPAN = 1000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastFix;
    private long lastFixAt;
    private int foregroundId = -1;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= MIN_SCAN_SPAN) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** The first fix comes at once (posted), then one every scan span. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** Shows the notification, as the SDK's foreground service does. */
    public void enableLocInForeground(int id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        foregroundId = id;
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification && foregroundId != -1) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
        }
        foregroundId = -1;
    }

    private void deliver() {
        BDLocation fix = currentFix();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    /**
     * A GPS fix (61) when the option opens GPS, else a network fix (161). GPS fixes carry the speed
     * (km/h) from the previous fix, by the looper clock.
     */
    private BDLocation currentFix() {
        BDLocation fix = new BDLocation();
        fix.latitude = Double.parseDouble(System.getProperty("gwt.location.lat", "31.2304"));
        fix.longitude = Double.parseDouble(System.getProperty("gwt.location.lng", "121.4737"));
        fix.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        long now = SystemClock.elapsedRealtime();
        if (option.openGps && lastFix != null && now > lastFixAt) {
            double metres = DistanceUtil.getDistance(new LatLng(lastFix.latitude, lastFix.longitude),
                    new LatLng(fix.latitude, fix.longitude));
            fix.speed = (float) (metres / ((now - lastFixAt) / 1000.0) * 3.6);
        }
        String address = System.getProperty("gwt.location.address", "上海市黄浦区人民大道200号");
        Address parsed = new Address(address);
        if (option.isNeedAddress) {
            fix.address = parsed;
        }
        if (option.isNeedLocationDescribe) {
            String near = parsed.street == null ? address
                    : parsed.street + (parsed.streetNumber == null ? "" : parsed.streetNumber);
            fix.locationDescribe = "在" + near + "附近";
        }
        lastFix = fix;
        lastFixAt = now;
        return fix;
    }
}
