// Stand-in for the Baidu trace SDK's TrackPoint (a server, not rebuilt): a recorded position with its speed (km/h).
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class TrackPoint {
    private final LatLng location;
    private final double speed;

    public TrackPoint(double latitude, double longitude, double speed) {
        this.location = new LatLng(latitude, longitude);
        this.speed = speed;
    }

    public LatLng getLocation() {
        return location;
    }

    public double getSpeed() {
        return speed;
    }
}
