package com.mireren.gwt.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可聚合的地图标注
 */
public interface ClusterItem {

    /**
     * 标注位置
     */
    LatLng getPosition();

    /**
     * 标注图标
     */
    BitmapDescriptor getBitmapDescriptor();
}
