/*
 * Entity for one row of PUSH_LOCATION. The id is a boxed Long, so null means the row has not been
 * inserted yet. Coordinates and speed are primitives, matching the NOT NULL columns, while loctime
 * and vehicleAddress may be null.
 */
package com.mireren.gwt.bean.pojo.greendao;

/**
 * 本地缓存的一条定位记录（greenDAO表PUSH_LOCATION），等待批量上传
 */
public class PushLocation {

    /**
     * Null until inserted; PushLocationDao.updateKeyAfterInsert then sets it to the new row id.
     */
    private Long id;
    /**
     * DateUtil.DATE_FORMAT_STR1 格式的定位时间
     */
    private String loctime;
    private double latitude;
    private double longitude;
    private double speed;
    private String vehicleAddress;

    public PushLocation() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoctime() {
        return loctime;
    }

    public void setLoctime(String loctime) {
        this.loctime = loctime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getVehicleAddress() {
        return vehicleAddress;
    }

    public void setVehicleAddress(String vehicleAddress) {
        this.vehicleAddress = vehicleAddress;
    }
}
