// Stand-in for the Baidu map SDK's MapPoi (a renderer, not rebuilt): a tapped map label; the stand-in reports none.
package com.baidu.mapapi.map;

public class MapPoi {
}
