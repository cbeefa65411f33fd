// Stand-in for the Baidu POI search server (not rebuilt): nearby search over the POIs in stubs/data/baidu.json, answered on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.standin.BaiduData;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = nearby(option);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    /**
     * The POIs whose name or tag contains the keyword, within the radius of the location, nearest
     * first, at most pageCapacity of them (the first page). None gives RESULT_NOT_FOUND.
     */
    static PoiResult nearby(PoiNearbySearchOption option) {
        ArrayList<PoiInfo> found = new ArrayList<>();
        String keyword = option.keyword;
        if (keyword != null && !keyword.isEmpty() && option.location != null) {
            for (BaiduData.Poi poi : BaiduData.get().pois) {
                LatLng at = new LatLng(poi.lat, poi.lng);
                if ((poi.name.contains(keyword) || poi.tag.contains(keyword))
                        && DistanceUtil.getDistance(option.location, at) <= option.radius) {
                    PoiInfo info = new PoiInfo();
                    info.name = poi.name;
                    info.address = poi.address;
                    info.phoneNum = poi.phone;
                    info.location = at;
                    found.add(info);
                }
            }
        }
        found.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(option.location, p.location)));
        PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = new ArrayList<>(found.subList(0, Math.min(found.size(), option.pageCapacity)));
        }
        return result;
    }

    /** Later answers are dropped. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
