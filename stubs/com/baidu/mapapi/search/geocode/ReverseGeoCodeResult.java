// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (a server, not rebuilt): never produced, as no reverse geocoding is asked.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
