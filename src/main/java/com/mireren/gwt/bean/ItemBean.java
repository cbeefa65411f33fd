/*
 * Map item handed to the clustering code through ClusterItem: getPosition supplies the coordinate
 * and getBitmapDescriptor supplies the icon, both given to the constructor. Alongside these it
 * carries trace fields (description, type, time, dispatch id and trace id). These start as empty
 * strings or -1, so an item built only through the constructor reads back those values rather than
 * null.
 */
package com.mireren.gwt.bean;

import android.content.Context;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.mireren.gwt.clusterutil.clustering.ClusterItem;

import java.util.List;

public class ItemBean implements ClusterItem {

    private Context mContext;
    private LatLng mLatLng;
    private int num = 0;
    private String traceDesc = "";
    private String traceType = "";
    /**
     * Starts at -1 and keeps that value until setNowTime is called.
     */
    private long nowTime = -1;
    private String dispatchId = "";
    private String traceId = "";
    private List<MapBean.Line> listNode;

    public LatLng getmLatLng() {
        return mLatLng;
    }

    /**
     * getPosition and getmLatLng read the same field, so this also moves the position that the
     * clustering interface reports.
     */
    public void setmLatLng(LatLng latLng) {
        mLatLng = latLng;
    }

    /**
     * The only constructor; position and icon are given here, while the trace fields keep their
     * defaults until their setters run.
     */
    public ItemBean(LatLng mLatLng, BitmapDescriptor bitmap) {
        this.mLatLng = mLatLng;
        this.bitmap = bitmap;
    }

    /**
     * Package-private field that the constructor sets and getBitmapDescriptor returns.
     */
    BitmapDescriptor bitmap;

    public String getTraceDesc() {
        return traceDesc;
    }

    public void setTraceDesc(String traceDesc) {
        this.traceDesc = traceDesc;
    }

    public String getTraceType() {
        return traceType;
    }

    public void setTraceType(String traceType) {
        this.traceType = traceType;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public String getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(String dispatchId) {
        this.dispatchId = dispatchId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getNum() {
        return num;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {

        return bitmap;
    }
}
