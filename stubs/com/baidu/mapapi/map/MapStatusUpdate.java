// Stand-in for the Baidu map SDK's MapStatusUpdate (a renderer, not rebuilt): a change of centre and/or zoom, or a fit to bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public final class MapStatusUpdate {
    /** The SDK's zoom range. */
    private static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;
    /** Used when the map view has not been laid out. */
    private static final int DEFAULT_SIZE_PX = 1000;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current, int widthPx, int heightPx) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            newZoom = fitZoom(bounds, widthPx > 0 ? widthPx : DEFAULT_SIZE_PX, heightPx > 0 ? heightPx : DEFAULT_SIZE_PX);
        }
        return new MapStatus(newTarget, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }

    /** At zoom z one pixel spans 2^(18 - z) metres; the largest zoom that shows the whole box. */
    private static float fitZoom(LatLngBounds b, int widthPx, int heightPx) {
        double midLat = (b.northeast.latitude + b.southwest.latitude) / 2;
        double ew = DistanceUtil.getDistance(new LatLng(midLat, b.southwest.longitude), new LatLng(midLat, b.northeast.longitude));
        double ns = DistanceUtil.getDistance(new LatLng(b.southwest.latitude, 0), new LatLng(b.northeast.latitude, 0));
        double metresPerPx = Math.max(ew / widthPx, ns / heightPx);
        return metresPerPx <= 0 ? MAX_ZOOM : (float) Math.floor(18 - Math.log(metresPerPx) / Math.log(2));
    }
}
