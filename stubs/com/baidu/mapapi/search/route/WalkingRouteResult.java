// Stand-in for the Baidu search SDK's WalkingRouteResult (a server, not rebuilt): never produced, as only driving routes are asked.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
