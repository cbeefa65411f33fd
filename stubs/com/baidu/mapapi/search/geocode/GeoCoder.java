// Stand-in for the Baidu geocoding server (not rebuilt): finds the address in stubs/data/baidu.json and answers on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.standin.BaiduData;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = find(option.city, option.address);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /**
     * An exact match wins; otherwise the first known address that contains the query or is
     * contained in it. A non-empty city must appear in the address. Nothing found (or an empty
     * query) gives RESULT_NOT_FOUND.
     */
    static GeoCodeResult find(String city, String address) {
        BaiduData.Place found = null;
        if (address != null && !address.isEmpty()) {
            for (BaiduData.Place place : BaiduData.get().addresses) {
                if (city != null && !city.isEmpty() && !place.address.contains(city)) {
                    continue;
                }
                if (place.address.equals(address)) {
                    found = place;
                    break;
                }
                if (found == null && (place.address.contains(address) || address.contains(place.address))) {
                    found = place;
                }
            }
        }
        GeoCodeResult result = new GeoCodeResult();
        if (found == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = new LatLng(found.lat, found.lng);
        }
        return result;
    }

    /** Later answers are dropped. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
