// Stand-in for the Baidu map SDK's Polyline (a renderer, not rebuilt): a line overlay keeping its points and per-point texture.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final List<BitmapDescriptor> textures;
    private final List<Integer> textureIndex;

    Polyline(List<LatLng> points, List<BitmapDescriptor> textures, List<Integer> textureIndex) {
        this.points = points;
        this.textures = textures;
        this.textureIndex = textureIndex;
    }
}
