// Stand-in for the Baidu search SDK's PoiResult (a server, not rebuilt): the POIs found, nearest first.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    ArrayList<PoiInfo> pois;

    /** An ArrayList when found, null with RESULT_NOT_FOUND. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
