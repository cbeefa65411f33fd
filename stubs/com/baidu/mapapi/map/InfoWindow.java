// Stand-in for the Baidu map SDK's InfoWindow (a renderer, not rebuilt): a view to show over the map at a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    private final LatLng position;

    /** yOffset only moves the drawn window, and nothing is drawn. */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public LatLng getPosition() {
        return position;
    }
}
