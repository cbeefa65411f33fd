// Stand-in for the Baidu location SDK's BDAbstractLocationListener (a device, not rebuilt): receives location fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
