/*
 * Checks whether particular map apps are installed by matching fixed package names against the
 * installed-package list, and wraps one coordinate conversion from JZLocationConverter.
 */
package com.mireren.gwt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    /**
     * Packs lat and lon into a LatLng and returns whatever JZLocationConverter.bd09ToGcj02 gives
     * back for it.
     */
    public static JZLocationConverter.LatLng bd09ToGcj02(double lat, double lon) {
        JZLocationConverter.LatLng llTe = new JZLocationConverter.LatLng(lat, lon);
        JZLocationConverter.LatLng gcj02LatLng = JZLocationConverter.bd09ToGcj02(llTe);
        return gcj02LatLng;
    }

    /**
     * 是否安装高德地图
     */
    public static boolean isGaoDeMap(Context context) {
        return isAvilible(context, "com.autonavi.minimap");
    }

    /**
     * 是否安装百度地图
     */
    public static boolean isBaiDuMap(Context context) {

        return isAvilible(context, "com.baidu.BaiduMap");
    }

    /**
     * 是否安装腾讯地图
     */
    public static boolean isTencentMap(Context context) {

        return isAvilible(context, "com.tencent.map");
    }

    /**
     * Copies every installed package name into a list and then looks for an exact match; a null
     * package list gives false. Each call queries the package manager again, so the answer
     * reflects what is installed at that moment.
     */
    private static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出并且存入到pName中。

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有(第三方地图)目标程序的包名
    }
}
