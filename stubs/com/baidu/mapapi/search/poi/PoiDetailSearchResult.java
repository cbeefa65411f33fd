// Stand-in for the Baidu search SDK's PoiDetailSearchResult (a server, not rebuilt): never produced, as no such search is asked.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
