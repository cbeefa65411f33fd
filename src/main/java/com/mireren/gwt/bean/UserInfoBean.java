/*
 * Plain holder of user, device and location fields, each with a getter and a setter that copy the
 * value straight through. None of the accessors check or convert anything. Every field is a
 * reference type, so a field that was never set stays null instead of taking a default value. This
 * is what lets a caller tell an absent value apart from a real one when merging into saved data.
 */
package com.mireren.gwt.bean;

/**
 * 用户信息，H5 "Get User Info" / "Set User Info" 的数据；JSON的键即属性名。
 * 字段为null表示H5未传，不覆盖已保存的值
 */
public class UserInfoBean {

    private String accessToken;
    private String userName;
    private String userCode;
    private String mobile;
    private String organizationCode;
    private String organizationName;
    private String userType;
    private String role;
    private String channelId;
    private String deviceType;
    private String deviceInfo;
    private String appVersion;
    private String packVersion;
    /**
     * Boxed Double rather than double, so a missing coordinate is null; a primitive would read as
     * 0.0, which is a valid position on the map.
     */
    private Double longitude;
    private Double latitude;
    private String locationAddress;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Stores null as readily as a value; skipping null fields so that saved values are not
     * overwritten is up to the code that merges two instances.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackVersion() {
        return packVersion;
    }

    public void setPackVersion(String packVersion) {
        this.packVersion = packVersion;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }
}
