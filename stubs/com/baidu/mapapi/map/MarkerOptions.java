// Stand-in for the Baidu map SDK's MarkerOptions (a renderer, not rebuilt): builds a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** A drawing effect only: nothing is drawn. */
    public MarkerOptions perspective(boolean perspective) {
        return this;
    }

    /** A drawing effect only: nothing is drawn. */
    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position, icon, extraInfo, zIndex);
    }

    public enum MarkerAnimateType {
        grow
    }
}
