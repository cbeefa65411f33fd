/*
 * Location sample built in one step by its only constructor, which takes longitude before loctime,
 * unlike the field order. No accessors are declared.
 */
package com.mireren.gwt.bean.pojo;

public class PushLocationIn {

    private Double latitude;
    private String loctime;
    private Double longitude;
    private Double speed;
    private String vehicleAddress;

    public PushLocationIn(Double latitude, Double longitude, String loctime, Double speed, String vehicleAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.loctime = loctime;
        this.speed = speed;
        this.vehicleAddress = vehicleAddress;
    }
}
