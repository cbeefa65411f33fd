/*
 * Builds a new Baidu location SDK option object on each call, set for repeated fixes at the
 * caller's interval in bd09ll coordinates, with GPS allowed.
 */
package com.mireren.gwt.utils;

import com.baidu.location.LocationClientOption;

/**
 * 百度定位参数
 */
public class BaiDuLocationSingleton {

    /**
     * 连续定位参数：百度经纬度（bd09ll），需要地址和位置描述
     *
     * @param scanSpan 定位间隔（毫秒）
     */
    public static LocationClientOption getLocationClientOption(int scanSpan) {
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(scanSpan);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        // POI lists are not requested; only the address and the location description are.
        option.setIsNeedLocationPoiList(false);
        return option;
    }
}
