/*
 * Holds one appType string, which is "android" unless the constructor is given another value; no
 * setter is declared.
 */
package com.mireren.gwt.bean.pojo;

public class AppVersionIn {

    private String appType = "android";

    public AppVersionIn() {
    }

    public AppVersionIn(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

}
