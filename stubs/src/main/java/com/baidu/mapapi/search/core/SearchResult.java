// Stand-in for the Baidu Map SDK's SearchResult (not served on Maven Central): the base of search results, with the
// error code the app checks.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
