package com.mireren.gwt.bean;

/**
 * 地图上的节点数据
 */
public class MapBean {

    /**
     * 轨迹上的一个节点
     */
    public static class Line {
    }
}
