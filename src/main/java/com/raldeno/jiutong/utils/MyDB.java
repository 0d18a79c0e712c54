/*
 * Holds two process-wide static maps keyed by string, one to web responses and one to strings.
 */
package com.raldeno.jiutong.utils;

import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.Map;

public class MyDB {
    public final static Map<String, WebResourceResponse> db = new HashMap<>();
    public final static Map<String, String> files = new HashMap<>();
}
