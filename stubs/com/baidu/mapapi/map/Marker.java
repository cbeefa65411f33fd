// Stand-in for the Baidu map SDK's Marker (a renderer, not rebuilt): a point overlay with its icon, extra info and z-index.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private BitmapDescriptor icon;
    private final Bundle extraInfo;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The bundle given to MarkerOptions.extraInfo, or null. */
    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }
}
