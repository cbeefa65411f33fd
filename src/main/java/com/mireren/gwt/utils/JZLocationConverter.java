/*
 * Converts coordinates from Baidu's BD-09 system to GCJ-02. It removes fixed offsets from
 * longitude and latitude, then corrects the polar radius and angle with small sine and cosine
 * terms. Results use this class's own nested LatLng rather than the Baidu map type.
 */
package com.mireren.gwt.utils;

/**
 * 坐标系转换（BD-09 → GCJ-02）
 */
public class JZLocationConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 百度坐标（BD-09）转火星坐标（GCJ-02），高德、腾讯地图使用
     */
    public static LatLng bd09ToGcj02(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // The constructor takes latitude first, so z·sin(θ) becomes the latitude and z·cos(θ) the
        // longitude.
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static class LatLng {
        private final double latitude;
        private final double longitude;

        /**
         * 纬度在前，经度在后
         */
        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
