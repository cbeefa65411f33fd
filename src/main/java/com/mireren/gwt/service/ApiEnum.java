/*
 * Maps each remote endpoint to a relative request path plus a gateway name. Callers such as the
 * monitoring timer pass getUrl() to the API service; the gateway name is stored but no getter
 * returns it, and several entries leave it empty.
 */
package com.mireren.gwt.service;

/**
 * 接口路径枚举
 */

public enum ApiEnum {
    /* 登录 */
    login("user/login", "app.user.login.api.login"),
    /*最新app版本*/
    appVersion("system/appversion", "system.appversion"),
    /* 角色 */
    role("appUserLoginAPI/role", "app.user.login.api.role"),
    /*查询是否有任务*/
    isTask("appMission/switchFlag", "appMission.switchFlag"),
    /* 上传坐标 */
    pushCoordinate("location/pushCoordinate", "location.push.coordinate"),
    /*获取服务器时间*/
    getServerTime("location/getServerTime", ""),
    /*上传坐标*/
    pushLocation("location/pushLocation", ""),
    /*发送当前定位信息（间隔1分钟）*/
    monitorLog("location/monitorLog", ""),
    logisticsNodeCompensate("location/logisticsNodeCompensate", ""),
    dispatchCodeList("location/getCoordinate", ""),

    /**
     * Unlike the other entries, this path begins with a slash and is handed to callers exactly as
     * written.
     */
    prepay("/api/order/prepay", "");

    private String connectionUrl;
    private String gatewayUrl;

    ApiEnum(String ApiUrl, String gatewayUrl) {
        this.connectionUrl = ApiUrl;
        this.gatewayUrl = gatewayUrl;
    }

    /**
     * Only the request path is exposed; this is the value passed as the URL argument in API calls.
     */
    public String getUrl() {
        return connectionUrl;
    }
}
