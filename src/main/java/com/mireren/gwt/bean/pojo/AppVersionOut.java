/*
 * Serializable holder of six strings: APK and package download URLs, current app and package
 * version strings, a force flag and upgrade detail text. Nothing is parsed or checked, and each
 * getter returns its value exactly as set.
 */
package com.mireren.gwt.bean.pojo;

import java.io.Serializable;

/**
 * @description: 版本信息bean
 */
public class AppVersionOut implements Serializable {

    private String apkUrl;
    private String currentAppVision;
    private String currentPackVision;
    /**
     * Kept as a String, not a boolean, so callers compare its text; no conversion to true or false
     * happens here.
     */
    private String isForce;
    private String packUrl;
    private String upgradeDetail;

    public AppVersionOut() {
    }

    /**
     * Each argument is stored in the field of the same name, in the same order as the field
     * declarations.
     */
    public AppVersionOut(String apkUrl, String currentAppVision, String currentPackVision, String isForce, String packUrl, String upgradeDetail) {
        this.apkUrl = apkUrl;
        this.currentAppVision = currentAppVision;
        this.currentPackVision = currentPackVision;
        this.isForce = isForce;
        this.packUrl = packUrl;
        this.upgradeDetail = upgradeDetail;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getCurrentAppVision() {
        return currentAppVision;
    }

    public void setCurrentAppVision(String currentAppVision) {
        this.currentAppVision = currentAppVision;
    }

    public String getCurrentPackVision() {
        return currentPackVision;
    }

    public void setCurrentPackVision(String currentPackVision) {
        this.currentPackVision = currentPackVision;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public String getUpgradeDetail() {
        return upgradeDetail;
    }

    public void setUpgradeDetail(String upgradeDetail) {
        this.upgradeDetail = upgradeDetail;
    }
}
