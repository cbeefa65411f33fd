// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (a renderer, not rebuilt): descriptors keep the resource id or asset name; images load lazily with the context of the first MapView.
package com.baidu.mapapi.map;

import android.content.Context;

public class BitmapDescriptorFactory {
    static Context context;

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor(0, assetName);
    }
}
