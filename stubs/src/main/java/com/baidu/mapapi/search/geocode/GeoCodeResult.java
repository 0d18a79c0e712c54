// Stand-in for the Baidu Map SDK's GeoCodeResult (not served on Maven Central): the answer to a forward geocode
// (the app only receives it as a listener parameter).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
