/*
 * Base class that tracks the overlays one group puts on a Baidu map. Subclasses say what to draw
 * through getOverlayOptions and which points to frame through getSpanPoints; this class adds,
 * removes and zooms. overlayList holds the Overlay handles that addOverlay returns, so
 * removeFromMap and onMarkerClick touch only this group's overlays. zoomToSpan does nothing until
 * addToMap has added at least one overlay.
 */
package com.mireren.gwt.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：整体加到地图、从地图移除、缩放到全部可见
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap baiduMap;
    /**
     * Only addToMap fills this list and only removeFromMap empties it.
     */
    private final List<Overlay> overlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * 要加到地图上的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * zoomToSpan 需要全部可见的点
     */
    protected abstract List<LatLng> getSpanPoints();

    /**
     * 先移除本组已加的覆盖物，再把 getOverlayOptions 全部加到地图
     */
    public final void addToMap() {
        // Removing first keeps repeated addToMap calls from stacking duplicate overlays on the
        // map.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                overlayList.add(baiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlayList) {
            overlay.remove();
        }
        overlayList.clear();
    }

    /**
     * 调整地图范围，使本组所有点都可见
     */
    public void zoomToSpan() {
        List<LatLng> points = getSpanPoints();
        // If getOverlayOptions returned an empty list, overlayList stays empty and no zoom
        // happens, even when span points exist.
        if (overlayList.isEmpty() || points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 点中的是本组的标注时返回 true（事件已处理）
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // A Marker is one of the Overlay handles addOverlay returned, so contains compares it
        // against the stored handles. This takes effect only if the manager is registered as the
        // map's marker click listener.
        return overlayList.contains(marker);
    }
}
