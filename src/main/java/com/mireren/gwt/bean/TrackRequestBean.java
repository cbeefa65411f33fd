/*
 * Mutable holder for one track query: vehicle number, start and end time, and a tag. Setters store
 * values with no checks, so a start after the end, or zero times, pass through unchanged to
 * whoever reads them.
 */
package com.mireren.gwt.bean;

/**
 * 一次历史轨迹查询：车牌和时间段（秒），tag区分各段的返回结果
 */
public class TrackRequestBean {

    private long startTime;
    private long endTime;
    private String vehicleNum;
    private int tag;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getVehicleNum() {
        return vehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
