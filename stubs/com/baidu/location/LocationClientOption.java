// Stand-in for the Baidu location SDK's LocationClientOption (a device, not rebuilt): the options the stand-in honours (scan span, GPS, address, description); the others have no effect.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean openGps;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;

    /** In ms; under 1000 (0 included) means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    /** No effect: the position the run sets is taken as it is. */
    public void setCoorType(String coorType) {
    }

    /** No effect: fixes carry no POI list. */
    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    /** No effect: there is no location service process. */
    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    /** No effect: there is no fix cache. */
    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    /** No effect: no simulated GPS is filtered. */
    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
