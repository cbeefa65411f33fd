// Stand-in for the Baidu search SDK's SearchResult (a server, not rebuilt): the base of every answer, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR,
        ST_EN_TOO_NEAR,
        PERMISSION_UNFINISHED
    }
}
