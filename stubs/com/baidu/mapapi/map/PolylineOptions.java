// Stand-in for the Baidu map SDK's PolylineOptions (a renderer, not rebuilt): builds a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private List<BitmapDescriptor> textures;
    private List<Integer> textureIndex;

    /** A drawing effect only: nothing is drawn. */
    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /** A drawing effect only: nothing is drawn. */
    public PolylineOptions dottedLine(boolean dotted) {
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(points, textures, textureIndex);
    }
}
