/*
 * Turns a Baidu driving route into a group of map overlays for OverlayManager. setData stores the
 * route. addToMap then calls getOverlayOptions, which builds one polyline through every step's way
 * points plus optional start and end markers, and zoomToSpan calls getSpanPoints for the area to
 * fit. The marker icons come from getStartMarker and getTerminalMarker, which return null here, so
 * markers appear only in subclasses that override them. Without setData, no overlays are built and
 * the span list is empty.
 */
package com.mireren.gwt.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物：沿各路段途经点的折线，以及起点、终点标注（getStartMarker / getTerminalMarker 返回 null 时不画）
 */
public class DrivingRouteOverlay extends OverlayManager {
    /**
     * Null until setData. Every getOverlayOptions and getSpanPoints call reads it afresh, so
     * calling setData and then addToMap redraws with the new route.
     */
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (routeLine == null) {
            return options;
        }
        List<LatLng> points = getWayPoints();
        // A polyline needs at least two points, so a route with fewer way points gets only its
        // markers.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().width(10).points(points));
        }
        BitmapDescriptor start = getStartMarker();
        if (start != null && routeLine.getStarting() != null) {
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation()).icon(start).zIndex(10));
        }
        BitmapDescriptor terminal = getTerminalMarker();
        if (terminal != null && routeLine.getTerminal() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()).icon(terminal).zIndex(10));
        }
        return options;
    }

    /**
     * 缩放范围：起点、终点和全部途经点
     */
    @Override
    protected List<LatLng> getSpanPoints() {
        // getWayPoints returns a new list on each call, so adding the endpoints here does not
        // change the points the polyline uses.
        List<LatLng> points = getWayPoints();
        if (routeLine != null && routeLine.getStarting() != null) {
            points.add(routeLine.getStarting().getLocation());
        }
        if (routeLine != null && routeLine.getTerminal() != null) {
            points.add(routeLine.getTerminal().getLocation());
        }
        return points;
    }

    /**
     * 路线经过的所有点，依次为各路段的途经点
     */
    private List<LatLng> getWayPoints() {
        List<LatLng> points = new ArrayList<>();
        if (routeLine != null && routeLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        return points;
    }

    /**
     * 起点图标，返回 null 时不画起点标注
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 终点图标，返回 null 时不画终点标注
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
